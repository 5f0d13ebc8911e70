package tw.com.quarotor.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import tw.com.quarotor.android.bean.CloudDeviceExtraStatusBean;
import tw.com.quarotor.android.bean.CloudDeviceInfoBean;

/**
 * Base for the native callback listener: it parses JSON replies that arrive from the native layer
 * and posts the result to every registered Handler.
 */
public abstract class GeoUtilityLib implements GeoLib.GeoLibCallbacklistener {

	protected static  boolean               SHOW_DEBUG_MSG; // java层交易讯息开关
	private static final String TAG;

	protected static List<Handler> handlerList;

	@Override
	public void getCloudCameraList_callBack_jni(long requestId, String extra ,String message)
	{

		if (SHOW_DEBUG_MSG)
		{
			Log.d(TAG, "getCloudCameraList_callBack_jni:requestId=" + requestId + "," + message);
		}

		boolean requestResult = false;//面向上层服务的执行结果
		JSONObject jsonObject; //json解析对象
		boolean isAuthSuccess = false;
		ArrayList<CloudDeviceInfoBean> cloudDeviceList = null;
		ArrayList<CloudDeviceExtraStatusBean> infoList = null;
		long version=0;
		try {
			jsonObject = new JSONObject(message);
			int code = jsonObject.getInt("code");
			// getString throws if "data" is missing, which sends control to the catch before code
			// is checked.
			String dataString = jsonObject.getString("data");
			// Any code other than 200 skips all parsing, so the bundle carries requestResult
			// false, isAuthSuccess false and version 0.
			if (code == 200) {
				JSONObject dataObject = new JSONObject(dataString);
				int msgId = dataObject.optInt("msg_id");
				// optLong gives 0 when "version" is absent, and that 0 is what goes out as
				// CloudCamListVersion.
				version = dataObject.optLong("version");
				// msg_id 100 means the list version has not changed: only per-camera status goes
				// out under "CloudDeviceStatusBean", and "CloudDeviceBean" is left out of the
				// bundle.
				if (msgId == 100) {
					if (SHOW_DEBUG_MSG) {
						Log.d(TAG, "因為version code　一樣,所以不回傳 camera list data!" + "msg_id:" + msgId + "version:" + version+",但是會回傳extra status info");
					}
					isAuthSuccess = true;
					infoList = new ArrayList<>();
					JSONArray cameralist = dataObject.getJSONArray("cameralist");
					for (int i = 0; i < cameralist.length(); i++) {
						JSONObject cameraObject = cameralist.getJSONObject(i);
						String mac = cameraObject.optString("mac");
						// A camera without a "status" object still gets an entry, with a null
						// Status.
						JSONObject status = cameraObject.optJSONObject("status");
						CloudDeviceInfoBean.Status deviceStatus = null;
						if (status != null) {
							deviceStatus = new CloudDeviceInfoBean.Status();
							boolean isOpal = status.optBoolean("is_opal", false);
							// The -1 defaults mark wifi_quality, bat_cap and pwr_status as not
							// reported, so they can be told apart from a real 0.
							int wifiQuality = status.optInt("wifi_quality", -1);
							int batCap = status.optInt("bat_cap", -1);
							int pwrStatus = status.optInt("pwr_status", -1);
							boolean isOnline = status.optBoolean("online", false);
							GeolibObjectKey.OPAL_PWR_STATUS pwrStatusEnum = GeolibObjectKey.OPAL_PWR_STATUS.getEnumByMaskValue(pwrStatus);
							deviceStatus.setBatCap(batCap);
							deviceStatus.setOpal(isOpal);
							deviceStatus.setPwrStatus(pwrStatusEnum);
							deviceStatus.setWifiQuality(wifiQuality);
							deviceStatus.setOnline(isOnline);
						}
						CloudDeviceExtraStatusBean extraStatusBean = new CloudDeviceExtraStatusBean();
						extraStatusBean.setMac(mac);
						extraStatusBean.setStatus(deviceStatus);
						infoList.add(extraStatusBean);

					}


				}else if (msgId == 8) {
					if (SHOW_DEBUG_MSG) {
						Log.d(TAG, "因為Auth Fail,所以不回傳 camera list data!");
					}
				} else {
					isAuthSuccess = true;
					cloudDeviceList = new ArrayList<>();
					JSONArray cameralist = dataObject.getJSONArray("cameralist");
					for (int i = 0; i < cameralist.length(); i++) {
						JSONObject cameraObject = cameralist.getJSONObject(i);
						String displayname = cameraObject.optString("displayname");
						String ip = cameraObject.optString("ip");
						int webport = cameraObject.optInt("webport");
						String mac = cameraObject.optString("mac");
						int cmdport = cameraObject.optInt("cmdport");
						int modelId = cameraObject.optInt("modelId");
						int camindex = cameraObject.optInt("camindex");
						String em = cameraObject.optString("em");
						// Strips every backslash from "eu", so an escaped value such as "a\/b"
						// becomes "a/b".
						String eu = cameraObject.optString("eu").replace("\\","");
						int exCmdport = cameraObject.optInt("ex_cmdport");
						int exHttpsport = cameraObject.optInt("ex_httpsport");
						String exIp = cameraObject.optString("ex_ip");
						int exRtspPort = cameraObject.optInt("ex_rtsp_port");
						int exWebport = cameraObject.optInt("ex_webport");
						String firmware = cameraObject.optString("firmware");
						String firmwareType = cameraObject.optString("firmware_type");
						String guid = cameraObject.optString("guid");
						int httpsport = cameraObject.optInt("httpsport");
						String model = cameraObject.optString("model");
						String name = cameraObject.optString("name");
						String relayServer = cameraObject.optString("relay_server");
						int rtspPort = cameraObject.optInt("rtsp_port");
						String uid = cameraObject.optString("uid");
						String hostId = cameraObject.optString("host_id");
						long licenseExpireTime = cameraObject.optLong("license_expire_time");
						boolean isFisheye = cameraObject.optBoolean("is_fisheye");
						JSONArray groups = cameraObject.optJSONArray("groups");
						JSONObject status = cameraObject.optJSONObject("status");
						CloudDeviceInfoBean.Status deviceStatus = null;
						if (status != null) {
							deviceStatus = new CloudDeviceInfoBean.Status();
							boolean isOpal = status.optBoolean("is_opal", false);
							int wifiQuality = status.optInt("wifi_quality", -1);
							int batCap = status.optInt("bat_cap", -1);
							status.optInt("pwr_status", -1);
							int pwrStatus = status.optInt("pwr_status", -1);
							boolean isOnline = status.optBoolean("online", false);
							GeolibObjectKey.OPAL_PWR_STATUS pwrStatusEnum = GeolibObjectKey.OPAL_PWR_STATUS.getEnumByMaskValue(pwrStatus);
							deviceStatus.setBatCap(batCap);
							deviceStatus.setOpal(isOpal);
							deviceStatus.setPwrStatus(pwrStatusEnum);
							deviceStatus.setWifiQuality(wifiQuality);
							deviceStatus.setOnline(isOnline);
						}
						int[] groupArray = null;
						if (groups != null) {
							groupArray = new int[groups.length()];
							for (int j = 0; j < groups.length(); j++) {
								// getInt throws on a non-numeric group entry, and that abandons
								// the whole list rather than just this camera.
								groupArray[j] = groups.getInt(j);
							}
						}
						boolean vpDeviceSupportAlarm = cameraObject.optBoolean("vp_device_support_alarm");
						boolean vpDeviceSupportAudioCallback = cameraObject.optBoolean("vp_device_support_audio_callback");
						boolean vpDeviceSupportRpb = cameraObject.optBoolean("vp_device_support_rpb");
						boolean vpDeviceSupportConfig = cameraObject.optBoolean("vp_device_support_config");
						boolean vpDeviceSupportCreateSubAccount = cameraObject.optBoolean("vp_device_support_create_sub_account");
						boolean vpDeviceSupportAll = cameraObject.optBoolean("vp_device_support_all");
						boolean vpDevicesSupportLive = cameraObject.optBoolean("vp_device_support_live");


						CloudDeviceInfoBean cameraBean = new CloudDeviceInfoBean();
						cameraBean.setDisplayname(displayname);
						cameraBean.setIp(ip);
						cameraBean.setWebport(webport);
						cameraBean.setMac(mac);
						cameraBean.setCmdport(cmdport);
						cameraBean.setModelId(modelId);
						cameraBean.setCamindex(camindex);
						cameraBean.setVp_device_support_alarm(vpDeviceSupportAlarm);
						cameraBean.setVp_device_support_audio_callback(vpDeviceSupportAudioCallback);
						cameraBean.setVp_device_support_rpb(vpDeviceSupportRpb);
						cameraBean.setVp_device_support_config(vpDeviceSupportConfig);
						cameraBean.setVp_device_support_create_sub_account(vpDeviceSupportCreateSubAccount);
						cameraBean.setVp_device_support_all(vpDeviceSupportAll);
						cameraBean.setVp_device_support_live(vpDevicesSupportLive);
						cameraBean.setEm(em);
						cameraBean.setEu(eu);
						cameraBean.setEx_cmdport(exCmdport);
						cameraBean.setEx_httpsport(exHttpsport);
						cameraBean.setEx_ip(exIp);
						cameraBean.setEx_rtsp_port(exRtspPort);
						cameraBean.setEx_webport(exWebport);
						cameraBean.setFirmware(firmware);
						cameraBean.setFirmware_type(firmwareType);
						cameraBean.setGuid(guid);
						cameraBean.setHttpsport(httpsport);
						cameraBean.setModel(model);
						cameraBean.setName(name);
						cameraBean.setRelay_server(relayServer);
						cameraBean.setRtsp_port(rtspPort);
						cameraBean.setUid(uid);
						cameraBean.setHost_id(hostId);
						cameraBean.setLicense_expire_time(licenseExpireTime);
						cameraBean.setIs_fisheye(isFisheye);
						// The status and groups setters are only called when those fields were
						// present, so the bean keeps whatever default it has otherwise.
						if (deviceStatus != null) {
							cameraBean.setStatus(deviceStatus);
						}
						if (groupArray != null) {
							cameraBean.setGroups(groupArray);
						}
						cloudDeviceList.add(cameraBean);
					}
				}
				// Only reached when every step above finished without a JSONException.
				requestResult = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// 不論解析成功與否都通知所有 handler
			for (Handler mHandler : handlerList) {
				// Handlers for which checkIsSkipHandle returns true for this requestId get no
				// message; every other handler in handlerList gets its own Message and Bundle.
				if(checkIsSkipHandle(mHandler,requestId)) continue;
				Message msg = Message.obtain(mHandler);
				Bundle bundle = new Bundle();
				bundle.putLong("requestId", requestId);
				bundle.putBoolean("requestResult", requestResult);
				bundle.putBoolean("isAuthSuccess", isAuthSuccess);
				bundle.putLong("CloudCamListVersion", version);
				if (cloudDeviceList != null) {
					bundle.putSerializable("CloudDeviceBean", cloudDeviceList);
				}
				if(infoList != null){
					bundle.putSerializable("CloudDeviceStatusBean",infoList);
				}
				// 30 is the what code receivers use to recognise a camera-list reply.
				msg.what = 30;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}
	}

}
