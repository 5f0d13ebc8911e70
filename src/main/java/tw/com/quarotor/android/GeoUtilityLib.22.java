package tw.com.quarotor.android;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;
import tw.com.quarotor.android.bean.CloudVsmReceiptResponseInfoBean;

public abstract class GeoUtilityLib implements GeoLib.GeoLibCallbacklistener {

	private static final String TAG;
	/**
	 * 是否顯示debug訊息
	 */
	protected static boolean SHOW_DEBUG_MSG = false;
	protected static GeoLib geoLib;
	protected static List<Handler> handlerList;


	
	/**
	 * PTZ speed levels. The wire value is the level minus one, so SPEED_1 is sent as 0 and SPEED_5
	 * as 4.
	 */
	public static enum PTZ_CONTROL_MOVE_SPEED {
		/**
		 * PTZ_CONTROL_MOVE, SPEED_1
		 */
		PTZ_CONTROL_MOVE_SPEED_1(0),
		/**
		 * PTZ_CONTROL_MOVE, SPEED_2
		 */
		PTZ_CONTROL_MOVE_SPEED_2(1),
		/**
		 * PTZ_CONTROL_MOVE, SPEED_3
		 */
		PTZ_CONTROL_MOVE_SPEED_3(2),
		/**
		 * PTZ_CONTROL_MOVE, SPEED_4
		 */
		PTZ_CONTROL_MOVE_SPEED_4(3),
		/**
		 * PTZ_CONTROL_MOVE, SPEED_5
		 */
		PTZ_CONTROL_MOVE_SPEED_5(4);

		private int value;

		private PTZ_CONTROL_MOVE_SPEED(int value) {
			this.value = value;
		}

		public int value() {
			return this.value;
		}
	}

	public boolean sendPtzCommandFocusOut(long deviceId,
			PTZ_CONTROL_MOVE_SPEED speed) {
		if (SHOW_DEBUG_MSG) {
			Log.d(TAG, "sendPtzCommandFocusOut device Id : " + deviceId);
		}
		// A null speed falls back to SPEED_3, which is sent as 2 because enum values are 0-based.
		if (speed == null) {
			speed = PTZ_CONTROL_MOVE_SPEED.PTZ_CONTROL_MOVE_SPEED_3;
		}
		boolean result = false;
		JSONObject jo = new JSONObject();
		try {
			jo.put("command", "ptz");
			jo.put("ptz_command", "focus_out");
			jo.put("ptz_speed", speed.value());
			// Moves are sent without auto stop, so the device keeps going until a matching stop
			// command, here stop_focus, is sent.
			jo.put("ptz_auto_stop", "no");
			jo.put("ptz_do_times", 1);
			result = sendDeviceCommmand(deviceId, jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Set PTZ function to home point
	 * 
	 * @param deviceId
	 * @return true 表示command 發送成功，false表示command發送失敗
	 */
	public boolean sendPtzCommandGoHome(long deviceId) {
		if (SHOW_DEBUG_MSG) {
			Log.d(TAG, "sendPtzCommandGoHome deviceId ! " + deviceId);
		}
		boolean result = false;
		JSONObject jo = new JSONObject();
		try {
			jo.put("command", "ptz");
			jo.put("ptz_command", "home");
			result = sendDeviceCommmand(deviceId, jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 移動PTZ
	 * 
	 * @param deviceId
	 * @param direction
	 *            如果為null 會回傳 false
	 * @param speed
	 *            如果為null 會使用 PTZ_CONTROL_MOVE_SPEED_3
	 * 
	 * @return true 表示command 發送成功，false表示command發送失敗
	 */
	public boolean sendPtzCommandMove(long deviceId,
			PTZ_CONTROL_MOVE direction, PTZ_CONTROL_MOVE_SPEED speed) {
		if (SHOW_DEBUG_MSG) {
			Log.d(TAG, "sendPtzCommandMove deviceId : " + deviceId
					+ " move:" + direction);
		}
		// A null direction returns false and sends nothing. A null speed only falls back to
		// SPEED_3.
		if (direction == null) {
			return false;
		}

		if (speed == null) {
			speed = PTZ_CONTROL_MOVE_SPEED.PTZ_CONTROL_MOVE_SPEED_3;
		}

		// If a direction has no case here, the command is sent with an empty ptz_command.
		String ptz_command = "";
		switch (direction) {
		case PTZ_CONTROL_MOVE_LEFT:
			ptz_command = "left";
			break;
		case PTZ_CONTROL_MOVE_UP:
			ptz_command = "up";
			break;
		case PTZ_CONTROL_MOVE_RIGHT:
			ptz_command = "right";
			break;
		case PTZ_CONTROL_MOVE_DOWN:
			ptz_command = "down";
			break;
		case PTZ_CONTROL_MOVE_UP_RIGHT:
			ptz_command = "up_right";
			break;
		case PTZ_CONTROL_MOVE_DOWN_RIGHT:
			ptz_command = "down_right";
			break;
		case PTZ_CONTROL_MOVE_UP_LEFT:
			ptz_command = "up_left";
			break;
		case PTZ_CONTROL_MOVE_DOWN_LEFT:
			ptz_command = "down_left";
			break;
		default:
			break;
		}

		boolean result = false;
		JSONObject jo = new JSONObject();
		try {
			// As with focus and zoom, auto stop is "no", so a move needs stop_pan or stop_tilt
			// afterward to end it.
			jo.put("command", "ptz");
			jo.put("ptz_command", ptz_command);
			jo.put("ptz_speed", speed.value());
			jo.put("ptz_auto_stop", "no");
			jo.put("ptz_do_times", 1);
			result = sendDeviceCommmand(deviceId, jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 把PTZ設定到preset點
	 * 
	 * @param deviceId
	 * @param index
	 *            指定該PTZ的preset index
	 * @return true 表示command 發送成功，false表示command發送失敗
	 */
	public boolean sendPtzCommandPresetGo(long deviceId, int index) {
		if (SHOW_DEBUG_MSG) {
			Log.d(TAG, "sendPtzCommandGoPreset deviceId ! " + deviceId);
		}
		boolean result = false;
		JSONObject jo = new JSONObject();
		try {
			jo.put("command", "ptz");
			jo.put("ptz_command", "preset_go");
			// The index is passed through without a range check.
			jo.put("preset_value", index);
			result = sendDeviceCommmand(deviceId, jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean sendPtzCommandStopFocus(long deviceId) {
		if (SHOW_DEBUG_MSG) {
			Log.d(TAG, "sendPtzCommandStopFocus deviceId : " + deviceId);
		}
		boolean result = false;
		JSONObject jo = new JSONObject();
		try {
			jo.put("command", "ptz");
			jo.put("ptz_command", "stop_focus");
			result = sendDeviceCommmand(deviceId, jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean sendPtzCommandStopPan(long deviceId) {
		if (SHOW_DEBUG_MSG) {
			Log.d(TAG, "sendPtzCommandStopPan deviceId : " + deviceId);
		}
		boolean result = false;
		JSONObject jo = new JSONObject();
		try {
			jo.put("command", "ptz");
			jo.put("ptz_command", "stop_pan");
			result = sendDeviceCommmand(deviceId, jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean sendPtzCommandStopSlope(long deviceId) {
		if (SHOW_DEBUG_MSG) {
			Log.d(TAG, "sendPtzCommandStopSlope deviceId : " + deviceId);
		}
		boolean result = false;
		JSONObject jo = new JSONObject();
		try {
			jo.put("command", "ptz");
			jo.put("ptz_command", "stop_slope");
			result = sendDeviceCommmand(deviceId, jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean sendPtzCommandStopTilt(long deviceId) {
		if (SHOW_DEBUG_MSG) {
			Log.d(TAG, "sendPtzCommandStopTilt deviceId : " + deviceId);
		}
		boolean result = false;
		JSONObject jo = new JSONObject();
		try {
			jo.put("command", "ptz");
			jo.put("ptz_command", "stop_tilt");
			result = sendDeviceCommmand(deviceId, jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean sendPtzCommandStopZoom(long deviceId) {
		if (SHOW_DEBUG_MSG) {
			Log.d(TAG, "sendPtzCommandStopZoom deviceId : " + deviceId);
		}
		boolean result = false;
		JSONObject jo = new JSONObject();
		try {
			jo.put("command", "ptz");
			jo.put("ptz_command", "stop_zoom");
			result = sendDeviceCommmand(deviceId, jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean sendPtzCommandZoomIn(long deviceId,
			PTZ_CONTROL_MOVE_SPEED speed) {
		if (SHOW_DEBUG_MSG) {
			Log.d(TAG, "sendPtzCommandZoomIn deviceId : "
					+ deviceId);
		}
		if (speed == null) {
			speed = PTZ_CONTROL_MOVE_SPEED.PTZ_CONTROL_MOVE_SPEED_3;
		}
		boolean result = false;
		JSONObject jo = new JSONObject();
		try {
			jo.put("command", "ptz");
			jo.put("ptz_command", "zoom_in");
			jo.put("ptz_speed", speed.value());
			jo.put("ptz_auto_stop", "no");
			jo.put("ptz_do_times", 1);
			result = sendDeviceCommmand(deviceId, jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean sendPtzCommandZoomOut(long deviceId,
			PTZ_CONTROL_MOVE_SPEED speed) {
		if (SHOW_DEBUG_MSG) {
			Log.d(TAG, "sendPtzCommandZoomOut deviceId ! " + deviceId);
		}
		if (speed == null) {
			speed = PTZ_CONTROL_MOVE_SPEED.PTZ_CONTROL_MOVE_SPEED_3;
		}

		boolean result = false;
		JSONObject jo = new JSONObject();
		try {
			jo.put("command", "ptz");
			jo.put("ptz_command", "zoom_out");
			jo.put("ptz_speed", speed.value());
			jo.put("ptz_auto_stop", "no");
			jo.put("ptz_do_times", 1);
			result = sendDeviceCommmand(deviceId, jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public long sendReceiptDataToGvVSMServer(long deviceId, String data,
			String playerId, String appId, String tag, Boolean offline) {
		// Delegates to the shared instance. The returned value is the request_id that later comes
		// back in sendReceiptDataToGvVSMServer_callBack_jni.
		return geoLib.sendReceiptDataToGvVSMServer(deviceId, data, playerId,
				appId, tag, offline);
	}

	private static final Set<Long> mDeviceIdVisibleSet;

	@Override
	public void sendReceiptDataToGvVSMServer_callBack_jni(long request_id,
			String request_extra, String response_string) {
		if (SHOW_DEBUG_MSG) {
			Log.d(TAG, "sendReceiptDataToGvVSMServer_callBack_jni="
					+ request_id + "," + response_string);
		}
		boolean request_result = false;
		// The bean is created before parsing, so a non-null instance is always sent. Its fields
		// are filled only when code is 200, and the VIP expiry and verify response only when
		// "license_info" is present.
		CloudVsmReceiptResponseInfoBean cloudVsmReceiptResponseInfoBean = new CloudVsmReceiptResponseInfoBean();
		// -1 marks a response whose "code" could not be read, so it stays apart from any server
		// code.
		int code = -1;
		try {
			JSONObject jo = new JSONObject(response_string);
			code = jo.getInt("code");
			// "data" is required and read before the status check, so a non-200 reply without it
			// still ends in the JSONException path. Here code already holds the server value.
			String data = jo.getString("data");
			String hostId = jo.optString("host_id");
			if (code == 200) {
				// On success "data" is itself a JSON string and is parsed a second time. Malformed
				// inner JSON leaves request_result false, but code may already be 200.
				jo = new JSONObject(data);
				String verifyResponse = jo.optString("verify_response");
				JSONObject jo_license_info = jo.optJSONObject("license_info");
				if (jo_license_info != null) {
					// Inside license_info the expiry is required. If it is missing, verifyResponse
					// and hostId are not set either.
					long p1_expire_time = jo_license_info
							.getLong("p1_expire_time");
					cloudVsmReceiptResponseInfoBean
							.setVerifyResponse(verifyResponse);
					cloudVsmReceiptResponseInfoBean
							.setVipExpireTime(p1_expire_time);
				}
				cloudVsmReceiptResponseInfoBean.setHostId(hostId);
				request_result = true;
			} else {
				request_result = false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Every registered handler gets a message even when parsing failed, because this loop
			// runs in finally. Then code stays -1 if "code" was never read, requestResult is
			// false, and the bean is empty. Handlers that checkIsSkipHandle rejects for this
			// request_id are left out.
			for (Handler handler : handlerList) {
				if (checkIsSkipHandle(handler, request_id)) {
					continue;
				}
				Message msg = Message.obtain(handler);

				Bundle bundle = new Bundle();
				bundle.putLong("requestId", request_id);
				bundle.putInt("code", code);
				bundle.putBoolean("requestResult", request_result);
				bundle.putSerializable("cloudVsmReceiptResponseInfoBean",
						cloudVsmReceiptResponseInfoBean);
				// Receivers tell this receipt result apart by what 54, so the number must match
				// what the handlers switch on.
				msg.what = 54;
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}
	}

	public boolean sendTriggerAudioCommand_off(long deviceId) {
		JSONObject jo = new JSONObject();
		boolean result;
		try {
			jo.put("command", "streaming_audio");
			jo.put("action", "stop");
			// The stream command asks the device to wait for the audio channel, with the value 1.
			jo.put("wait_for_available", 1);
			result = sendDeviceCommmand(deviceId, jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			result = false;
		}
		if (SHOW_DEBUG_MSG) {
			Log.d(TAG, "sendTriggerAudio_off deviceId =" + deviceId
					+ ",result: " + result);
		}
		return result;
	}

	public boolean sendTriggerAudioCommand_on(long deviceId) {
		JSONObject jo = new JSONObject();
		boolean result;
		try {
			jo.put("command", "streaming_audio");
			jo.put("action", "start");
			jo.put("wait_for_available", 1);
			result = sendDeviceCommmand(deviceId, jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			result = false;
		}
		if (SHOW_DEBUG_MSG) {
			Log.d(TAG, "sendTriggerAudio_on deviceId =" + deviceId
					+ ",result: " + result);
		}
		return result;
	}

	/**
	 * 設定I/O output狀態
	 * 
	 * @param deviceId
	 * @param ioModuleIndex
	 *            1~9
	 * @param ioOutputIndex
	 *            1~16
	 * @param on
	 * @return true 表示command 發送成功，false表示command發送失敗
	 */
	public boolean sendTriggerOutputCommand(long deviceId, int ioModuleIndex,
			int ioOutputIndex, boolean on) {
		JSONObject jo = new JSONObject();
		boolean result = false;
		try {
			jo.put("command", "io_output");
			// An on state is sent as the string "1" and an off state as "0".
			String ioStatus = on ? "1" : "0";
			// The range checks run after "command" is put but before anything is sent.
			// Out-of-range indexes return false and never reach the device.
			if (ioOutputIndex < 1 || ioOutputIndex > 16) {
				Log.e(TAG, "io_outputIndex is invalid!");
				return false;
			}
			if (ioModuleIndex < 1 || ioModuleIndex > 9) {
				Log.e(TAG, "io_module_index is invalid!");
				return false;
			}
			// Both indexes go out as strings, not numbers, for example module 2 and output 5
			// become "2" and "5". The output index is sent under the key "io_command".
			jo.put("io_module_index", String.valueOf(ioModuleIndex));
			jo.put("io_command", String.valueOf(ioOutputIndex));
			jo.put("io_status", ioStatus);
			result = sendDeviceCommmand(deviceId, jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (SHOW_DEBUG_MSG) {
			Log.d(TAG, "sendTriggerOutputCommand_on deviceId =" + deviceId
					+ ",result: " + result);
		}
		return result;
	}

	@Override
	public void showImageDataUsage_callBack_jni(int usedDataLength,
			int totalDataLength) {
		// Only logs the usage. Nothing is forwarded to the handlers.
		if (SHOW_DEBUG_MSG) {
			Log.d(TAG, "showImageDataUsage_callBack_jni() : "
					+ "usedDataLength/TotalDataLength :" + usedDataLength + "/"
					+ totalDataLength);
		}
	}

	/**
	 * 重新設定目前visible的device id集合
	 * 
	 * @param deviceIdArray
	 */
	protected void setDeviceIdVisibleSet(long[] deviceIdArray) {
		// The set is replaced, not merged, so ids missing from the new array stop counting as
		// visible. A null array throws after the set has already been cleared.
		mDeviceIdVisibleSet.clear();
		for (long l : deviceIdArray) {
			mDeviceIdVisibleSet.add(l);
		}
		if (SHOW_DEBUG_MSG) {
			Log.d(TAG,
					"[setVisibleLiveView]重新設定mDeviceIdVisibleSet"
							+ ", setDeviceIdVisibleSet : "
							+ Arrays.toString(deviceIdArray));
		}
	}

	/**
	 * @param listener
	 */
	public void setGeoLibCallbacklistener(GeoLib.GeoLibCallbacklistener listener) {
		// This sets the listener on GeoLib statically, not on the shared instance.
		GeoLib.setGeoLibCallbacklistener(listener);
	}

	/**
	 * set the size of image buffer
	 */
	public void setMaxTotalImageLength(int length) {
		geoLib.setMaxTotalImageLength(length);
	}

	/**
	 * For OpenGL, set max support size for texture
	 */
	public void setOpenglMaxTextureSize(int size) {
		geoLib.setOpenglMaxTextureSize(size);
	}

	/**
	 * 設定指定的LiveView為visible狀態
	 * 
	 * @param deviceIdArray
	 */
	protected void setVisibleLiveView(long[] deviceIdArray) {
		// If shutdown has run, geoLib is null and this call does nothing. Most other delegating
		// methods here don't check and would throw instead.
		if (geoLib != null) {
			if (SHOW_DEBUG_MSG) {
				Log.d(TAG, "[setVisibleLiveView]deviceIdArray : "
						+ Arrays.toString(deviceIdArray));
			}
			geoLib.setVisibleLiveView(deviceIdArray);
		}
	}

	public void shutdown() {
		if (geoLib != null) {
			// geoLib is static, so this shuts down the shared instance for every user of this
			// class. Calls made afterward that don't check for null will throw.
			geoLib.shutdown();
			geoLib = null;
		}
	}

	/**
	 * HTTP Server service.
	 * 
	 * @param ipAddress
	 * @param port
	 * @return true: port can be open, false : port can not be open
	 */
	public boolean startHttpServer(String ipAddress, int port) {
		return geoLib.startHttpServer(ipAddress, port);
	}

	/**
	 * Start search.
	 * 
	 * @param serverIp      the IP of the device that you go to search device.
	 * @param port          the port of the device that you go to search device.
	 * @param authorName    the user name of the device that you go to search
	 *                      device.
	 * @param authorPwdName the user password of the device that you go to search
	 *                      device.
	 * @return request_id
	 */
	public long startSearch(String serverIp, int port, String authorName,
			String authorPwdName) {
		// Passes 0 for demoDeviceNum.
		return startSearch(serverIp, port, authorName, authorPwdName, 0);
	}

	/**
	 * @param serverIp      the IP of the device that you go to search device.
	 * @param port          the port of the device that you go to search device.
	 * @param authorName    the user name of the device that you go to search
	 *                      device.
	 * @param authorPwdName the user password of the device that you go to search
	 *                      device.
	 * @param demoDeviceNum
	 * @return request_id
	 */
	public long startSearch(String serverIp, int port, String authorName,
			String authorPwdName, int demoDeviceNum) {

		// language-country of the default locale
		String alias = Locale.getDefault().getLanguage() + "-"
				+ Locale.getDefault().getCountry();
		return geoLib.startSearch(serverIp, port, authorName, authorPwdName,
				demoDeviceNum, alias);
	}

	/**
	 * Stop HTTP Server 
	 */
	public void stopHttpServer() {
		geoLib.stopHttpServer();
	}

	/**
	 * Stop search.
	 * @param request_id the id returned by {@link #startSearch(String, int, String, String, int) startSearch(...)}
	 */
	public void stopSearch(long request_id) {
		geoLib.stopSearch(request_id);
	}

}
