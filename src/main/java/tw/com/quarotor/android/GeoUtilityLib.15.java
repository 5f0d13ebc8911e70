package tw.com.quarotor.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import tw.com.quarotor.android.bean.DeviceVideoInfoBaseBean;
import tw.com.quarotor.android.bean.DeviceVideoInfoYUVDataBean;
import tw.com.quarotor.android.bean.PlaybackListInfoBean;

public abstract class GeoUtilityLib implements GeoLib.GeoLibCallbacklistener{

	private static final String TAG;
	protected static GeoLib geoLib;
	protected static boolean SHOW_DEBUG_MSG;
	protected static boolean SHOW_DEBUG_MSG_FOR_VIDEO_AND_AUDIO;
	protected static List<Handler> handlerList;


	@Override
	public void playbackRequest_callBack_jni_yuvData(long deviceId, String data, long receive_milli_secs,
			long decode_milli_secs, long wait_for_decode_milli_secs, long wait_for_render_milli_secs,
			int source_codec_type,
			int height_y, int width_y, int height_uv, int width_uv, byte[] data_y, byte[] data_u, byte[] data_v,
			double data_timestamp,
			boolean resized, float x, float y, float z, int rotation, boolean is_trial_version, boolean is_flip_image,
			String privacy_mask_black, String privacy_mask_brown,
			String text_overlap, int origin_width, int origin_height, boolean useHardwareAcceleration,
			int yuv_image_format) {

		// data_timestamp arrives in seconds and is scaled by 1000 before logging and storing, so
		// 1.5 becomes 1500; the stored value is truncated to a long, so sub-millisecond precision
		// is dropped.
		data_timestamp *= 1000d;//轉成毫秒
		if (SHOW_DEBUG_MSG_FOR_VIDEO_AND_AUDIO) {
			Log.d(TAG, "playbackRequest_callBack_jni_yuvData : source_codec_type:" + source_codec_type + "," +
					"data_timestamp:" + (long) data_timestamp + ":is_flip_image:" + is_flip_image + "," +
					" privacy_mask_brown:" + privacy_mask_brown + "," +
					" privacy_mask_black:" + privacy_mask_black);
		}

		try {
			final JSONObject jObject = new JSONObject(data);
			// getInt and getString throw JSONException when code or type is missing, which sends
			// the failure message from the outer catch instead of delivering a frame.
			final int code = jObject.getInt("code");
			final String type = jObject.getString("type");
			// optDouble yields NaN when current_frame or total_frame is absent, and that NaN is
			// passed on unchanged to the frame callback.
			double current_frame = jObject.optDouble("current_frame");
			double total_frame = jObject.optDouble("total_frame");

			// Any response code other than OK stops processing here: no frame is built, and only
			// handlers passing the device filter get the failure message.
			if (!GeolibObjectKey.conversion_playbackResponseCode(code).equals(GeolibObjectKey.GEO_PLAYBACK_RESPONSE_CODE.K_GEO_PLAYBACK_RESPONSE_CODE_OK)) {//query失敗
				if (SHOW_DEBUG_MSG)
					Log.e(TAG, "playbackRequest_callBack_jni_yuvData :[code] is not OK, [code] value is " + GeolibObjectKey.conversion_playbackResponseCode(code));

				for (Handler mHandler : handlerList) {
					// A handler receives the message only when it is not a GeoHandler or its
					// deviceId is null or matches; a null deviceId means the handler listens to
					// every device.
					boolean b = true;// 過濾不需要的message
					if (mHandler instanceof GeoHandler) {
						GeoHandler geoHandler = ((GeoHandler) mHandler);
						// deviceId on GeoHandler is a boxed Long, so != compares references, not
						// values; a handler whose id equals this deviceId by value can still be
						// filtered out unless both refer to the same boxed instance.
						if (geoHandler.deviceId != null && geoHandler.deviceId != deviceId)
							b = false;
					}

					if (b && mHandler != null) {
						Message mesg = Message.obtain(mHandler);
						Bundle bundle = new Bundle();
						bundle.putLong("deviceId", deviceId);//回傳此data是屬於哪一裝置的
						// what = 15 is the failure message sent for a non-OK code, an unknown type
						// and unparsable JSON alike, so receivers cannot tell these three cases
						// apart from the message alone.
						mesg.what = 15;
						mesg.setData(bundle);
						mHandler.sendMessage(mesg);
					}
				}
				return;
			}

			// Only play_info carries frame data; every other type is reported as a failure.
			if ("play_info".equals(type)) {

				List<DeviceVideoInfoBaseBean.PrivacyMaskInfo> blackList = new ArrayList<DeviceVideoInfoBaseBean.PrivacyMaskInfo>();
				List<DeviceVideoInfoBaseBean.PrivacyMaskInfo> brownList = new ArrayList<DeviceVideoInfoBaseBean.PrivacyMaskInfo>();

				//解析 private black mask json
				if (privacy_mask_black != null && !privacy_mask_black.equals("")) {
					// Each mask list is parsed independently; a malformed entry stops that list at
					// the failing index, keeping entries already added, while the frame is still
					// delivered with whatever was parsed.
					try {

						JSONArray arrp = new JSONArray(privacy_mask_black);
						// 讀取JSON中的陣列[{},{}]
						for (int i = 0; i < arrp.length(); i++) {
							// 從陣列中取出第 i 個物件
							JSONObject arr = arrp.getJSONObject(i);
							int left = arr.getInt("privacy_left");
							int right = arr.getInt("privacy_right");
							int top = arr.getInt("privacy_top");
							int bottom = arr.getInt("privacy_bottom");


							DeviceVideoInfoBaseBean.PrivacyMaskInfo privacyMaskInfo = new DeviceVideoInfoBaseBean.PrivacyMaskInfo();
							privacyMaskInfo.setBottom(bottom);
							privacyMaskInfo.setLeft(left);
							privacyMaskInfo.setRight(right);
							privacyMaskInfo.setTop(top);
							blackList.add(privacyMaskInfo);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}


				//解析 private brown mask json
				if (privacy_mask_brown != null && !privacy_mask_brown.equals("")) {
					try {

						JSONArray arrp = new JSONArray(privacy_mask_brown);
						// 讀取JSON中的陣列[{},{}]
						for (int i = 0; i < arrp.length(); i++) {
							// 從陣列中取出第 i 個物件
							JSONObject arr = arrp.getJSONObject(i);
							int left = arr.getInt("privacy_left");
							int right = arr.getInt("privacy_right");
							int top = arr.getInt("privacy_top");
							int bottom = arr.getInt("privacy_bottom");


							DeviceVideoInfoBaseBean.PrivacyMaskInfo privacyMaskInfo = new DeviceVideoInfoBaseBean.PrivacyMaskInfo();
							privacyMaskInfo.setBottom(bottom);
							privacyMaskInfo.setLeft(left);
							privacyMaskInfo.setRight(right);
							privacyMaskInfo.setTop(top);
							brownList.add(privacyMaskInfo);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				List<DeviceVideoInfoBaseBean.TextOverlapInfo> textOverlaplist = new ArrayList<DeviceVideoInfoBaseBean.TextOverlapInfo>();

				//解析 text overlap mask json
				if (text_overlap != null && !text_overlap.equals("")) {
					try {

						JSONArray arrp = new JSONArray(text_overlap);
						// 讀取JSON中的陣列[{},{}]
						for (int i = 0; i < arrp.length(); i++) {
							// 從陣列中取出第 i 個物件
							JSONObject arr = arrp.getJSONObject(i);
							int left = arr.getInt("textoverlap_left");
							int right = arr.getInt("textoverlap_right");
							int top = arr.getInt("textoverlap_top");
							int bottom = arr.getInt("textoverlap_bottom");
							String t = arr.getString("textoverlap_text");

							DeviceVideoInfoBaseBean.TextOverlapInfo textOverlapInfo = new DeviceVideoInfoBaseBean.TextOverlapInfo();
							textOverlapInfo.setBottom(bottom);
							textOverlapInfo.setLeft(left);
							textOverlapInfo.setRight(right);
							textOverlapInfo.setTop(top);
							textOverlapInfo.setText(t);
							textOverlaplist.add(textOverlapInfo);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}


				PlaybackListInfoBean palListInfoBean = new PlaybackListInfoBean();
				palListInfoBean.setCode(code);
				palListInfoBean.setDeviceId(deviceId);
				palListInfoBean.setType(type);

				DeviceVideoInfoYUVDataBean deviceVideoInfoYUVDataBean = new DeviceVideoInfoYUVDataBean();
				// Data type 1 marks this bean as holding YUV planes.
				deviceVideoInfoYUVDataBean.setDataType(1);
				deviceVideoInfoYUVDataBean.setReceive_milli_secs(receive_milli_secs);
				deviceVideoInfoYUVDataBean.setWait_for_decode_milli_secs(wait_for_decode_milli_secs);
				deviceVideoInfoYUVDataBean.setWait_for_render_milli_secs(wait_for_render_milli_secs);
				deviceVideoInfoYUVDataBean.setDecode_milli_secs(decode_milli_secs);
				deviceVideoInfoYUVDataBean.setDeviceId(deviceId);
				deviceVideoInfoYUVDataBean.setHeight_y(height_y);
				deviceVideoInfoYUVDataBean.setWidth_y(width_y);
				deviceVideoInfoYUVDataBean.setWidth_uv(width_uv);
				deviceVideoInfoYUVDataBean.setHeight_uv(height_uv);
				deviceVideoInfoYUVDataBean.setData_y(data_y);
				deviceVideoInfoYUVDataBean.setData_u(data_u);
				deviceVideoInfoYUVDataBean.setData_v(data_v);
				deviceVideoInfoYUVDataBean.setDataTimestamp((long) data_timestamp);
				deviceVideoInfoYUVDataBean.setResized(resized);
				deviceVideoInfoYUVDataBean.setRotation(rotation);
				deviceVideoInfoYUVDataBean.setSourceType(GeolibObjectKey.conversion_videoSourceCodecType(source_codec_type));
				deviceVideoInfoYUVDataBean.setTrialVersion(is_trial_version);
				deviceVideoInfoYUVDataBean.setFlipImage(is_flip_image);
				deviceVideoInfoYUVDataBean.setBlackPrivacyMaskInfo(blackList);
				deviceVideoInfoYUVDataBean.setBrownPrivacyMaskInfo(brownList);
				deviceVideoInfoYUVDataBean.setTextOverlapInfo(textOverlaplist);
				deviceVideoInfoYUVDataBean.setOrigin_width(origin_width);
				deviceVideoInfoYUVDataBean.setOrigin_height(origin_height);
				deviceVideoInfoYUVDataBean.setUseHardwareAcceleration(useHardwareAcceleration);
				// The native side reports the pixel layout as an FFmpeg pixel-format number,
				// mapped here to the enum.
				deviceVideoInfoYUVDataBean.setYuvImageFormatEnum(DeviceVideoInfoYUVDataBean.YUV_IMAGE_FORMAT.getEnumFromFFMpegPixFormat(yuv_image_format));

				palListInfoBean.setDeviceVideoInfoYUVDataBean(deviceVideoInfoYUVDataBean);

				// Frames go to every GeoHandler with a callback, with no deviceId filtering,
				// unlike the failure path; callbacks run on the calling thread, not through the
				// handler's queue.
				for (Handler mHandler : handlerList) {
					if (mHandler instanceof GeoHandler) {
						GeoHandler geoHandler = ((GeoHandler) mHandler);
						if (geoHandler.mRpbDataCallBackFunction != null)
							geoHandler.mRpbDataCallBackFunction.rpbVideoYuvData_callBack(palListInfoBean, current_frame, total_frame);
					}
				}

			} else {//other
				if (SHOW_DEBUG_MSG)
					Log.d(TAG, "playbackRequest_callBack_jni_yuvData :[type] is invalid, [type] value is " + type);

				for (Handler mHandler : handlerList) {
					boolean b = true;// 過濾不需要的message
					if (mHandler instanceof GeoHandler) {
						GeoHandler geoHandler = ((GeoHandler) mHandler);
						if (geoHandler.deviceId != null && geoHandler.deviceId != deviceId)
							b = false;
					}

					if (b && mHandler != null) {
						Message mesg = Message.obtain(mHandler);
						Bundle bundle = new Bundle();
						bundle.putLong("deviceId", deviceId);//回傳此data是屬於哪一裝置的
						mesg.what = 15;
						mesg.setData(bundle);
						mHandler.sendMessage(mesg);
					}
				}
			}

		} catch (JSONException e) {
			// Unparsable JSON is reported with the same per-device failure message as a non-OK
			// code.
			for (Handler mHandler : handlerList) {
				boolean b = true;// 過濾不需要的message
				if (mHandler instanceof GeoHandler) {
					GeoHandler geoHandler = ((GeoHandler) mHandler);
					if (geoHandler.deviceId != null && geoHandler.deviceId != deviceId)
						b = false;
				}

				if (b && mHandler != null) {
					Message mesg = Message.obtain(mHandler);
					Bundle bundle = new Bundle();
					bundle.putLong("deviceId", deviceId);//回傳此data是屬於哪一裝置的
					mesg.what = 15;
					mesg.setData(bundle);
					mHandler.sendMessage(mesg);
				}
			}

			e.printStackTrace();

		}
	}

	/**
	 * 這方法不要再用,有bug!!!
	 */
	public long queryCloudCenterDeviceInfo(String uuid, String username, String password) {
		// Always throws, so callers must use queryDeviceInfoV2WithRelay instead.
		throw new RuntimeException("哈哈~ 這方法不要再用摟,有bug!!! 請改用 queryDeviceInfoV2WithRelay() ");
	}

	/**
	 * The SMB and HDD queries share one shape: fixed http_port 0 and camera_index 0, a fresh UUID
	 * per request, and a second JSON object whose more_query_flags selects the operation. They
	 * return -1 when JSON building fails; otherwise they return whatever queryDevice returns.
	 */
	public long queryDeviceGetSmbSetting(String ip, int command_port, String username, String password) {
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("ip", ip);
			jObject.put("command_port", command_port);
			jObject.put("http_port", 0);
			jObject.put("username", username);
			jObject.put("password", password);
			jObject.put("camera_index", 0);
			// A new random UUID is generated on every call, so repeated queries never share an
			// identifier.
			jObject.put("uuid", UUID.randomUUID().toString());

			JSONObject query_cmdObject = new JSONObject();
			query_cmdObject.put("more_query_flags", GeolibObjectKey.GEO_QUERY_MORE_QUERY_FLAGS.K_GEO_QUERY_MORE_QUERY_FLAGS_GET_SMB_SETTING.value());

			return geoLib.queryDevice(jObject.toString(), query_cmdObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}
	}

	public long queryDeviceHdd(String ip, int command_port, String username, String password) {
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("ip", ip);
			jObject.put("command_port", command_port);
			jObject.put("http_port", 0);
			jObject.put("username", username);
			jObject.put("password", password);
			jObject.put("camera_index", 0);
			jObject.put("uuid", UUID.randomUUID().toString());

			JSONObject query_cmdObject = new JSONObject();
			query_cmdObject.put("more_query_flags", GeolibObjectKey.GEO_QUERY_MORE_QUERY_FLAGS.K_GEO_QUERY_MORE_QUERY_FLAGS_HDD.value());

			return geoLib.queryDevice(jObject.toString(), query_cmdObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}
	}

	public long queryDeviceInfo(String ip, int command_port, String username, String password) {
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("ip", ip);
			jObject.put("command_port", command_port);
			jObject.put("http_port", 0);
			jObject.put("username", username);
			jObject.put("password", password);
			jObject.put("camera_index", 0);
			// The language tag is built as language-country, e.g. "zh-TW"; with an empty country
			// it ends in a bare "-".
			jObject.put("device_language", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
			jObject.put("uuid", UUID.randomUUID().toString());


		} catch (JSONException e) {
			e.printStackTrace();
		}
		return geoLib.queryDevice(jObject.toString(), null);
	}

	public long queryDeviceInfoV2(String ip, int command_port, int http_port, String username, String password, int camera_index) {
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("ip", ip);
			jObject.put("command_port", command_port);
			jObject.put("http_port", http_port);
			jObject.put("username", username);
			jObject.put("password", password);
			jObject.put("camera_index", camera_index);
			// query_command_version 2 selects the V2 query; the caller supplies http_port and
			// camera_index, which the other queries fix.
			jObject.put("query_command_version", 2);
			jObject.put("device_language", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
			jObject.put("uuid", UUID.randomUUID().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return geoLib.queryDevice(jObject.toString(), null);
	}

	public long queryDeviceInfoV2WithRelay(String qrCode, String username, String password) {
		// The relay host is derived from the QR code, e.g. "ABC" becomes
		// "ABC.relay.vendor.example", and fixed ports 10000 and 80 are used with camera 0.
		String _ip = qrCode + ".relay.vendor.example";
		int command_port = 10000;
		int http_port = 80;
		int camera_index = 0;
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("ip", _ip);
			jObject.put("command_port", command_port);
			jObject.put("http_port", http_port);
			jObject.put("username", username);
			jObject.put("password", password);
			jObject.put("camera_index", camera_index);
			// use_replay 3 and qrcode are passed to queryDevice for the relay connection.
			jObject.put("use_replay", 3);
			jObject.put("qrcode", qrCode);
			jObject.put("device_language", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
			jObject.put("uuid", UUID.randomUUID().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return geoLib.queryDevice(jObject.toString(), null);
	}

	public long queryDeviceSetSmbSetting(String ip, int command_port, String username, String password,
	                                            String set_smb_hostname,
	                                            String set_smb_path,
	                                            String set_smb_username,
	                                            String set_smb_password) {
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("ip", ip);
			jObject.put("command_port", command_port);
			jObject.put("http_port", 0);
			jObject.put("username", username);
			jObject.put("password", password);
			jObject.put("camera_index", 0);
			jObject.put("uuid", UUID.randomUUID().toString());

			JSONObject query_cmdObject = new JSONObject();
			query_cmdObject.put("more_query_flags", GeolibObjectKey.GEO_QUERY_MORE_QUERY_FLAGS.K_GEO_QUERY_MORE_QUERY_FLAGS_SET_SMB_SETTING.value());
			// set_smb_enable is always 1 here, so this call can only enable SMB, never disable it.
			query_cmdObject.put("set_smb_enable", 1);
			query_cmdObject.put("set_smb_hostname", set_smb_hostname);
			query_cmdObject.put("set_smb_path", set_smb_path);
			query_cmdObject.put("set_smb_username", set_smb_username);
			query_cmdObject.put("set_smb_password", set_smb_password);

			return geoLib.queryDevice(jObject.toString(), query_cmdObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}
	}

	public long queryDeviceSmbHosts(String ip, int command_port, String username, String password) {
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("ip", ip);
			jObject.put("command_port", command_port);
			jObject.put("http_port", 0);
			jObject.put("username", username);
			jObject.put("password", password);
			jObject.put("camera_index", 0);
			jObject.put("uuid", UUID.randomUUID().toString());

			JSONObject query_cmdObject = new JSONObject();
			query_cmdObject.put("more_query_flags", GeolibObjectKey.GEO_QUERY_MORE_QUERY_FLAGS.K_GEO_QUERY_MORE_QUERY_FLAGS_SMB_HOSTS.value());

			return geoLib.queryDevice(jObject.toString(), query_cmdObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}
	}

	public long queryDeviceSmbPathHosts(String ip, int command_port, String username, String password,
	                                           String smb_path_hosts_hostname,
	                                           String smb_path_hosts_username,
	                                           String smb_path_hosts_password) {
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("ip", ip);
			jObject.put("command_port", command_port);
			jObject.put("http_port", 0);
			jObject.put("username", username);
			jObject.put("password", password);
			jObject.put("camera_index", 0);
			jObject.put("uuid", UUID.randomUUID().toString());

			JSONObject query_cmdObject = new JSONObject();
			query_cmdObject.put("more_query_flags", GeolibObjectKey.GEO_QUERY_MORE_QUERY_FLAGS.K_GEO_QUERY_MORE_QUERY_FLAGS_SMB_PATH_HOSTS.value());
			query_cmdObject.put("smb_path_hosts_hostname", smb_path_hosts_hostname);
			query_cmdObject.put("smb_path_hosts_username", smb_path_hosts_username);
			query_cmdObject.put("smb_path_hosts_password", smb_path_hosts_password);

			return geoLib.queryDevice(jObject.toString(), query_cmdObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}
	}
}
