package tw.com.quarotor.android;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import tw.com.quarotor.android.GeolibObjectKey.OTA_STATUS;
import tw.com.quarotor.android.bean.CloudDeviceConfigInfoBean;
import tw.com.quarotor.android.bean.CloudDeviceConfigInfoBean.AV_ORIENTATION;
import tw.com.quarotor.android.bean.CloudDeviceConfigInfoBean.MonitorScheInfo;
import tw.com.quarotor.android.bean.CloudDeviceConfigInfoBean.ResolutionOps;
import tw.com.quarotor.android.bean.CloudDeviceConfigInfoBean.WEEK_DAY;
import tw.com.quarotor.android.bean.MobileNotifyConfig;

/**
 * 提供大多數跟cloud相關的功能
 */
public abstract class GeoUtilityLib implements GeoLib.GeoLibCallbacklistener{

	protected static boolean SHOW_DEBUG_MSG;
	private static final String TAG;
	protected static GeoLib geoLib;
	protected static List<Handler> handlerList;
	
	@Override
	public void getCloudDeviceConfig_callBack_jni(long requestId, String requestMsg, String responseString) {
		if ( SHOW_DEBUG_MSG )	Log.d(TAG, "getCloudDeviceConfig_callBack_jni:requestId=" + requestId + "," + responseString);

		CloudDeviceConfigInfoBean bean = new CloudDeviceConfigInfoBean();
		
		boolean requestResult = false;
		try {
			JSONObject responseObject = new JSONObject(responseString);
			int code_value = responseObject.getInt("code");
			String data_value = responseObject.getString("data");
			
			// Anything other than HTTP 200 reports failure without parsing data.
			if ( code_value != 200)
			{
				requestResult = false;
			}
			else
			{
				JSONObject dataObj = new JSONObject(data_value);
				// A 200 reply can still carry success=false in its data, which is also reported as
				// failure.
				if ( dataObj.getBoolean("success") == false)
				{
					if ( SHOW_DEBUG_MSG )
					{
						Log.e(TAG, "HttpResponse success_value is false!!" +
								"requestId=" + requestId);
					}
					requestResult = false;
				}
				else
				{
					// basic, monitor, mobile and av are required. If any one is missing, a
					// JSONException jumps to the outer catch and the request reports failure.
					JSONObject basicObj = dataObj.getJSONObject("basic");
					JSONObject monitorObj = dataObj.getJSONObject("monitor");
					JSONArray mobileObjAry = dataObj.getJSONArray("mobile");
					JSONObject avObj = dataObj.getJSONObject("av");
					
					// analysis basic
					String camera_name_str = basicObj.optString("camera_name");
					String device_model_str = basicObj.optString("device_model_str");
					String fw_version_str = basicObj.optString("fw_version_str");
					int fw_version = basicObj.optInt("fw_version", -1);
					int ota_status = basicObj.optInt("ota_state", -1);
					int device_model = basicObj.optInt("device_model", -1);
					int time_zone = basicObj.optInt("time_zone", -1);
					// 沒有此值時保持null
					Boolean enable_ir_led = null;
					try{ enable_ir_led = basicObj.getBoolean("enable_ir_led");} catch( JSONException ex){ex.printStackTrace();} 
					Boolean enable_alarm_led_Boolean = null;
					try{ enable_alarm_led_Boolean = basicObj.getBoolean("enable_alarm_led");}catch( JSONException ex){ex.printStackTrace();}
					
					// analysis monitor
					Boolean enable_monitor = null;
					try{ enable_monitor = monitorObj.getBoolean("enable_monitor");}catch( JSONException ex){ex.printStackTrace();}
					Boolean enable_mobile_notify = null;
					try{ enable_mobile_notify = monitorObj.getBoolean("enable_mobile_notify");}catch( JSONException ex){ex.printStackTrace();}
					Boolean enable_monitor_sche = null;
					try{ enable_monitor_sche = monitorObj.getBoolean("enable_monitor_sche");}catch( JSONException ex){ex.printStackTrace();}
					
					//motion_mask
					ArrayList<Integer> motionMaskIndexList = null;
					try 
					{
						JSONArray motionMaskStatArray = monitorObj.getJSONArray("motion_mask");
						
						// Each of the 32 array entries holds 32 mask bits, so cells are numbered
						// 0..1023 as z*32+p. For example, entry 1 with value 5 (bits 0 and 2) adds
						// cells 32 and 34. Any other length leaves the list null, the same as when
						// the key is absent.
						if(motionMaskStatArray.length()==32){
							//成功
							motionMaskIndexList = new ArrayList<Integer>();
							for(int z=0;z<motionMaskStatArray.length();z++){
								long motionStatus = motionMaskStatArray.getLong(z);
								for(int p=0;p<32;p++){
									// Only the low 32 bits of each long are read, because 1 << p
									// is an int shift. The test is "> 0", so with p=31 the int
									// mask is negative, and a set bit 31 makes the sign-extended
									// result negative; that cell is never added.
									if((motionStatus & (1 << p))>0){
										int motionIndex = z*32+p;
										motionMaskIndexList.add(motionIndex);
									}
								}
							}
						}else{
							Log.e(TAG,"motion mask 陣列數,不是32!!!這有問題~~");
						}
					}catch (JSONException e) {
						e.printStackTrace();
						motionMaskIndexList = null;
					}
					
					//privacy_mask
					ArrayList<Integer> privacyMaskIndexList = null;
					try{ 
						JSONArray privacyMaskStatArray = monitorObj.getJSONArray("privacy_mask"); 
						// This applies the same 32×32 bit layout and length rule as motion_mask:
						// cell = z*32+p, bit 31 of each entry is never added, and any length other
						// than 32 leaves the list null.
						if(privacyMaskStatArray.length()==32){
							//成功
							privacyMaskIndexList = new ArrayList<Integer>();
							for(int z=0;z<privacyMaskStatArray.length();z++){
								long privacyMaskStatus = privacyMaskStatArray.getLong(z);
								for(int p=0;p<32;p++){
									if((privacyMaskStatus & (1 << p))>0){
										int privacyMaskIndex = z*32+p;
										privacyMaskIndexList.add(privacyMaskIndex);
									}
								}
							}
						}else{
							Log.e(TAG,"privacy mask 陣列數,不是32!!!這有問題~~");
						}
					}catch( JSONException ex){ex.printStackTrace(); privacyMaskIndexList = null;}
					
					//monitor_sche
					ArrayList<MonitorScheInfo> monitorScheArrayList = null;
					try{ 
						// An empty monitor_sche array yields an empty list, which is not null.
						// Callers can tell "no schedules" apart from "field missing or malformed".
						JSONArray monitorScheList = monitorObj.getJSONArray("monitor_sche");
						monitorScheArrayList = new ArrayList<MonitorScheInfo>();
						for(int b=0;b<monitorScheList.length();b++){
							JSONObject monitorScheJsonObj = monitorScheList.getJSONObject(b);
							boolean monitorSche_enable = monitorScheJsonObj.getBoolean("enable");
							int monitorSche_weekday = monitorScheJsonObj.getInt("weekday");
							int monitorSche_start_half_hour = monitorScheJsonObj.getInt("start_half_hour");
							int monitorSche_end_half_hour = monitorScheJsonObj.getInt("end_half_hour");
							
							ArrayList<WEEK_DAY> weekDayArray = new ArrayList<CloudDeviceConfigInfoBean.WEEK_DAY>();
							// Bit a of weekday stands for WEEK_DAY.indexOf(a), bits 0..6. For
							// example, weekday=5 gives days 0 and 2. Bits above 6 are ignored.
							for(int a=0;a<7;a++){
								// checking if one bit is set
								if((monitorSche_weekday & (1 << a))>0){
									weekDayArray.add(WEEK_DAY.indexOf(a));
								}
							}
							MonitorScheInfo monitorScheInfo = new MonitorScheInfo();
							monitorScheInfo.setEnable(monitorSche_enable);
							monitorScheInfo.setWeekDayList(weekDayArray);
							monitorScheInfo.setStartHalfHour(monitorSche_start_half_hour);
							monitorScheInfo.setEndHalfHour(monitorSche_end_half_hour);
							
							monitorScheArrayList.add(monitorScheInfo);
						}
					}catch( JSONException ex){ex.printStackTrace(); monitorScheArrayList = null;}
					
					// analysis mobile
					ArrayList<MobileNotifyConfig> mobilesList = new ArrayList<MobileNotifyConfig>();
					if( mobileObjAry!=null ){
						for( int i=0;i<mobileObjAry.length();i++ ) {
							MobileNotifyConfig config = new MobileNotifyConfig();
							// A non-object entry still adds a default MobileNotifyConfig, so the
							// list size always matches the array length.
							JSONObject configObj = mobileObjAry.optJSONObject(i);
							if( configObj != null ) {
								String mobile_type = configObj.optString("mobile_type");
								String mobile_token = configObj.optString("mobile_token");
								String mobile_ap_name = configObj.optString("mobile_ap_name");
								// enable is sent as 1/0, not as a JSON boolean. A missing value or
								// any other number reads as false.
								boolean enable = configObj.optInt("enable")==1?true:false;
								config.setMobile_ap_name(mobile_ap_name);
								config.setMobile_enable(enable);
								config.setMobile_type(mobile_type);
								config.setMobile_token(mobile_token);
							}
							mobilesList.add(config);
						}
					}
					
					// analysis av
					int orientationValue = avObj.optInt("orientation", -1);
					int orientation_limit = avObj.optInt("orientation_limit", -1);
					JSONArray resolution_ops_jsonArray = avObj.optJSONArray("resolution_ops");
					int resolution20150203 = avObj.optInt("resolution");
					
					AV_ORIENTATION avOrientation = AV_ORIENTATION.valueOf(orientationValue);
					ArrayList<AV_ORIENTATION> supportOrientationList = new ArrayList<AV_ORIENTATION>();
					
					// A negative orientation_limit, including the -1 default used when the key is
					// absent, means no limit, so every AV_ORIENTATION is supported. Otherwise bit
					// i enables AV_ORIENTATION.indexOf(i). For example, 3 enables indices 0 and 1.
					if( orientation_limit < 0) {
						// 代表未限制
						AV_ORIENTATION[] values = AV_ORIENTATION.values();
						for( AV_ORIENTATION value : values) {
							supportOrientationList.add(value);
						}
					} else {
						int supportOrientationCount = AV_ORIENTATION.values().length;
						for( int i=0;i<supportOrientationCount;i++) {
							if((orientation_limit & (1 << i)) > 0) {
								supportOrientationList.add(AV_ORIENTATION.indexOf(i));
							}
						}
					}
					
					//支援的解析度
					ArrayList<ResolutionOps> resolutionOpsList=null;
					if(resolution_ops_jsonArray!=null){
						resolutionOpsList = new ArrayList<ResolutionOps>();;
						for(int i=0;i<resolution_ops_jsonArray.length();i++){
							try{
								// Each option is a [displayText, "value"] pair, with the value
								// parsed from a string. A malformed pair is logged and skipped,
								// and the remaining pairs are still read.
								JSONArray resolution_arr = resolution_ops_jsonArray.getJSONArray(i);
								String resolutionDisplay_text=resolution_arr.getString(0);
								int resolution_value=Integer.valueOf(resolution_arr.getString(1));
								ResolutionOps ops = new ResolutionOps();
								ops.setDisplayText(resolutionDisplay_text);
								ops.setResolutionValue(resolution_value);
								resolutionOpsList.add(ops);
							}catch(Exception ex){
								ex.printStackTrace();
								Log.d(TAG,"ResolutionOps 資料有誤!! 原始資料為: "+resolution_ops_jsonArray.toString());
							}
						}
					}
					
					
					bean.setCamera_name(camera_name_str);
					bean.setDevice_model_str(device_model_str);
					bean.setDevice_model(device_model);
					bean.setEnable_alarm_led(enable_alarm_led_Boolean);
					bean.setEnable_ir_led(enable_ir_led);
					bean.setFw_version_str(fw_version_str);
					bean.setFw_version(fw_version);
					bean.setOtaStateEnum(OTA_STATUS.getEnum(ota_status));
					bean.setTime_zone(time_zone);
					bean.setEnable_mobile_notify(enable_mobile_notify);
					bean.setEnable_monitor(enable_monitor);
					bean.setEnable_monitor_sche(enable_monitor_sche);
					bean.setMonitorScheList(monitorScheArrayList);
					bean.setMotionAreaUnDetectIndexList(motionMaskIndexList);
					bean.setPrivacyMaskIndexList(privacyMaskIndexList);
					bean.setMobilesList(mobilesList);
					bean.setOrientation(avOrientation);
					bean.setSupportOrientationList(supportOrientationList);
					bean.setResolutionOpsList(resolutionOpsList);
					bean.setStream1Resolution(resolution20150203);
					
					requestResult = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			requestResult = false;
		}
		finally{
			for (Handler gotHandler : handlerList) {
				// Handlers that checkIsSkipHandle rejects for this requestId receive no message.
				if (checkIsSkipHandle(gotHandler, requestId))
					continue;
				Message msg = Message.obtain(gotHandler);
				
				Bundle data = new Bundle();
				data.putLong("requestId", requestId);
				data.putBoolean("requestResult", requestResult);
				data.putSerializable("CloudDeviceConfigBean", bean);
				
				// cloud device config event
				msg.what = 31;
				msg.setData(data);
				gotHandler.sendMessage(msg);
			}
		}
		
	}
	
	
	/**
	 * 取得此google帳號,所綁定的資訊
	 * @param googleToken the google token
	 * @param certFilePath the cert file path for openssl
	 * @return the request id, or -1 on failure
	 */
	public long getCloudGroupList(String googleToken, String certFilePath){
		// An empty token returns -1 and sends nothing. A missing cert path only logs a warning and
		// is sent as "".
		if( TextUtils.isEmpty(googleToken) ) {
			if ( SHOW_DEBUG_MSG  ) Log.e(TAG, "getCloudGroupList()_google token is not set");
			return -1;
		} else if( TextUtils.isEmpty(certFilePath) ) {
			Log.w(TAG, "getCloudGroupList()_小心喔~ 因為沒塞certFilePath for openssl~~可能會有問題");
			certFilePath= "";
		}
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "cloudcam_get_group_list_by_google_token");
			jsonObject.put("google_token", googleToken);
			jsonObject.put("vp_cert_file_path", certFilePath);
			// The returned request id is what the callback's requestId is matched against.
			return geoLib.sendDeviceHttpCommmandV2(jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	/**
	 * 取得此帳號,所綁定的群組資訊
	 * @param account the account
	 * @param password the password
	 * @param vp_cert_file_path the cert file path for openssl
	 * @return the request id, or -1 on failure
	 */
	public long getCloudGroupList(String account, String password, String vp_cert_file_path){
		// Both account and password are required, otherwise the method returns -1 with no request
		// sent. A missing cert path is sent as "".
		if( TextUtils.isEmpty(account) || TextUtils.isEmpty(password) ) {
			if ( SHOW_DEBUG_MSG  ) Log.e(TAG, "getCloudGroupList()_account or password is not set");
			return -1;
		} else if( TextUtils.isEmpty(vp_cert_file_path) ) {
			Log.w(TAG, "getCloudGroupList()_小心喔~ 因為沒塞certFilePath for openssl~~可能會有問題");
			vp_cert_file_path= "";
		}
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "cloudcam_get_group_list");
			jsonObject.put("username", account);
			jsonObject.put("password", password);
			jsonObject.put("vp_cert_file_path", vp_cert_file_path);
			return geoLib.sendDeviceHttpCommmandV2(jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	/**
	 * getCloudGroupList(String, String)的同步版本
	 * 
	 * @param googleToken the google token
	 * @param certFilePath the cert file path
	 * @throws InterruptedException
	 * @throws ExecutionException
	 * @throws TimeoutException
	 */
	public Bundle getCloudGroupListWithBlocking(String googleToken, String certFilePath) throws InterruptedException, ExecutionException, TimeoutException {
		// The -1 from a rejected input is passed straight on to waitBlockingRequest.
		return waitBlockingRequest(getCloudGroupList(googleToken, certFilePath));
	}
	
	/**
	 * getCloudGroupList(String, String, String)的同步版本
	 * 
	 * @param account the account
	 * @param password the password
	 * @param certFilePath the cert file path
	 * @throws InterruptedException
	 * @throws ExecutionException
	 * @throws TimeoutException
	 */
	public Bundle getCloudGroupListWithBlocking(String account, String password, String certFilePath) throws InterruptedException, ExecutionException, TimeoutException {
		// Like the token version, this waits on whatever id getCloudGroupList returns, including
		// -1.
		return waitBlockingRequest(getCloudGroupList(account, password, certFilePath));
	}
}
