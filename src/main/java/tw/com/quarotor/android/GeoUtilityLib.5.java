package tw.com.quarotor.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;
import tw.com.quarotor.android.bean.DeviceAudioInfoBean;
import tw.com.quarotor.android.bean.DeviceConnectResultBean;

public abstract class GeoUtilityLib implements GeoLib.GeoLibCallbacklistener{

	private static final String TAG = GeoUtilityLib.class.getSimpleName();// debugging tag
	protected static boolean SHOW_DEBUG_MSG = false;
	protected static boolean SHOW_DEBUG_MSG_FOR_VIDEO_AND_AUDIO = false;
	protected static GeoLib geoLib ;// main class in Geolib SDK
	protected static List<Handler> handlerList;
	// device ids whose streams are currently visible, mirrored to the native layer
	private static final Set<Long> mDeviceIdVisibleSet = new HashSet<>();

	/**
	 * Host type of a cloud center playback device.
	 */
	public enum CLOUD_CENTER_DEVICE_INFO_RPB_HOST_TYPE {
		CLOUD_CENTER_DEVICE_INFO_RPB_HOST_TYPE_VMS_SERVER(2),
		CLOUD_CENTER_DEVICE_INFO_RPB_HOST_TYPE_RECORDING_SERVER(3),
		CLOUD_CENTER_DEVICE_INFO_RPB_HOST_TYPE_ACCESS_CONTROL_SERVER(4),
		CLOUD_CENTER_DEVICE_INFO_RPB_HOST_TYPE_SNVR(5);

		private int value;

		CLOUD_CENTER_DEVICE_INFO_RPB_HOST_TYPE(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * cloudCamWifiSetupV2(String mWifiSSID, String mWifiPassWord, String account, String mobile_token, String mobile_type, String mobile_ap_name)<br/>
	 * Description:<br/>
	 * 	Sends the "cloudcam_wifi_setup" command to the device.<br/>
	 * 	The result is delivered by cloudCamWifiSetup_callBack_jni().<br/>
	 *
	 * @param mWifiSSID			Device's SSID name.
	 * @param mWifiPassWord		Device's SSID password.
	 * @param account			cloudcam owner's account.
	 * @param mobile_token		mobile token.
	 * @param mobile_type		mobile type.
	 * @param mobile_ap_name	mobile AP mode.
	 * @return request id, or -1 on failure.
	 */
    public long cloudCamWifiSetupV2(String mWifiSSID, String mWifiPassWord, String account, String mobile_token, String mobile_type, String mobile_ap_name) {
        // Always 0; the index field is reserved.
        int wifi_setup_index = 0;
        // An empty or null SSID returns -1 without sending anything.
        if (TextUtils.isEmpty(mWifiSSID) ) {
            if(SHOW_DEBUG_MSG) Log.e(TAG, "cloudCamWifiSetup_wifiSsid is not set");
            return -1;
        }
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("command","cloudcam_wifi_setup");
            jsonObj.put("wifi_setup_ssid",mWifiSSID);//WiFi SSID
            // A null password leaves the key out; an empty one is still sent.
            if(mWifiPassWord!=null){
                jsonObj.put("wifi_setup_pwd", mWifiPassWord);//WiFi password
            }
            // The account is sent only when non-empty.
            if(!TextUtils.isEmpty(account)){
                jsonObj.put("wifi_setup_account", account);//email account
            }
			jsonObj.put("wifi_setup_type", 0);
            jsonObj.put("wifi_setup_index", wifi_setup_index);//reserved is setting 0
            jsonObj.put("mobile_token", mobile_token);
            jsonObj.put("mobile_type", mobile_type);
            jsonObj.put("mobile_ap_name", mobile_ap_name);
            // The returned request id is what arrives later as requestID in
            // cloudCamWifiSetup_callBack_jni.
            long ret = geoLib.sendDeviceHttpCommmandV2(jsonObj.toString());
            return ret;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }
	/**
	 * <b>Callback function for cloudcam_wifi_setup result.</b><br>
	 */
	@Override
	public void cloudCamWifiSetup_callBack_jni(long requestID, String jsonString,  String jsonList) {
		boolean requestResult = false;
		if(SHOW_DEBUG_MSG) Log.d(TAG, "cloudCamWifiSetup_callBack_jni:requestId=" + requestID +","+jsonList);
		// Stays -1 unless the reply has code 200 and a parsable data object; with code 200 but no
		// "msg_id", optInt makes it 0.
		int dSetupResultCode = -1;
		try {
			JSONObject jsonRetObj = new JSONObject(jsonList);
			int code= jsonRetObj.getInt("code");
			String data = jsonRetObj.optString("data");
            // Only a code of 200 is parsed further; any other code leaves requestResult false
            // without logging.
            if(code == 200){
                JSONObject dataJsonObj = new JSONObject(data);
                dSetupResultCode = dataJsonObj.optInt("msg_id");
                // getBoolean throws if "success" is missing, which skips to the catch and reports
                // failure, while msg_id read just above is still delivered.
                boolean success_value = dataJsonObj.getBoolean("success");
                if(success_value){
                    requestResult = true;
                }
                else{
                    if(SHOW_DEBUG_MSG) Log.e(TAG, "HttpResponse success_value is false!!requestId="+requestID);
                }
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}finally {
			// Runs in finally, so every handler not skipped by checkIsSkipHandle is told about the
			// request even when the reply is not JSON or code is not 200; in those cases
			// requestResult stays false and setup_wifi_result_code stays -1.
			for (Handler tempHandler:handlerList) {
				if(checkIsSkipHandle(tempHandler,requestID)){
					continue;
				}
				Message m = Message.obtain(tempHandler);					
				Bundle b = new Bundle();
				b.putLong("requestId", requestID);
				b.putBoolean("requestResult", requestResult);
				b.putInt("setup_wifi_result_code", dSetupResultCode);
				// Listeners tell this cloudcam_wifi_setup result apart from other replies by what
				// = 36.
				m.what = 36;
				m.setData(b);
				tempHandler.sendMessage(m);
			}
		}
		
	}
	/**
	 * connect(long hDevice, String jsonString)<br>
	 * Description:<br>
	 * 	Connect to a device.<br>
	 *
	 * @param hDevice Device handle to connect to. This handle is created when you call
	 *  createFavorCloudDevice() or createFavorDevice() .
	 * @param jsonString json command context string. <br>
	 * 	<b>Important item and value</b>:
	 * <code>
	 * 	<pre>
	 * 			"change_camera_index"
	 * 			"streaming_change": "stream1", "stream2"
	 * 			"streaming_video": "start"  to start stream
	 *  </pre>
	 * </code>
	 */
	protected void connect(long hDevice, String jsonString) {
		// Does nothing when the library object is not set; connectDevice still marks the device
		// visible in that case.
		if(geoLib!=null){
			geoLib.connect(hDevice,jsonString);
		}
	}
	/**
	 * connectDevice(long deviceId,int CamIndex,int Stream)<br>
	 * Description:<br>
	 * 	Connect to a device and start streaming video.
	 *
	 * @param deviceId Device handle.
	 * @param CamIndex Network camera index to stream video from in the device.
	 * @param Stream Stream number for video.
	 * 	Stream =2 -&gt;stream2.<p/>
	 * 	any other value -&gt;stream1.<p/>
	 */
	public void connectDevice(long deviceId,int CamIndex,int Stream) {

		if(SHOW_DEBUG_MSG) Log.d(TAG,"fisrt Connect! deviceId:"+deviceId);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("change_camera_index", CamIndex);
			// Any stream value other than 2, including 0 and negatives, picks stream1.
			if(Stream==2){
				jsonObj.put("streaming_change", "stream2");
			}else{
				jsonObj.put("streaming_change", "stream1");
			}
			jsonObj.put("streaming_video", "start");
			connect(deviceId,jsonObj.toString());
			// The id is recorded as visible only after the connect request is issued, and the
			// native side is then notified of the new set; on a JSON error neither happens.
			mDeviceIdVisibleSet.add(deviceId); // add to visible set!!
			notifyJNIMapChange(); // notify jni
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * createFavorCloudCenterDevice(String url,boolean useRelay,String account,String pwd,int cam_index,String qrcode,boolean bBufferedOpt,int useReplay)<br>
	 * Description:<br>
	 * Create a favorite device record for a cloud center device.
	 * @param url cloud center address; null or empty to use the default relay address.
	 * @param useRelay Whether use Relay or not.
	 * @param account Account for this
	 * @param pwd Password for this
	 * @param cam_index Set to zero to stream video from the default network camera.
	 * @param qrcode Barcode for this cloud.
	 * @param bBufferedOpt Buffer option.
	 * @param useReplay "use_replay" value.
	 * @return device handle, or -1 on failure.
	 */
	public long createFavorCloudCenterDevice(String url,boolean useRelay,String account,String pwd,int cam_index,String qrcode,boolean bBufferedOpt,int useReplay) {		
		// Address rule: with no url, qrcode plus the tunnel domain, or the fixed hub host when
		// useRelay is set; with a url, qrcode plus "." plus url, and useRelay is then ignored.
		String ip=qrcode+".tunnel.service.example";
		if(url==null||url.equals("")){
			ip=qrcode+".tunnel.service.example";
			if(useRelay){
				ip="hub.service.example";
			}
		}else{//customer's server
			// For example qrcode "ABC" and url "example.org" give "ABC.example.org".
			ip=qrcode+"."+url;
		}
		if(SHOW_DEBUG_MSG) Log.d(TAG,"[About Connection]"+"createFavorCloudCenterDevice,ip:"+ip+":"+10000);
		// A null account, password or qrcode gives -1 before anything reaches the native layer;
		// empty strings are accepted.
		if (account != null && pwd != null && qrcode != null) {
			JSONObject jsObj = new JSONObject();
			try {
				jsObj.put("ip", ip);//ddns
				// Cloud center devices always use command port 10000 and http port 80 whatever the
				// address.
				jsObj.put("command_port", 10000);//cmd port
				jsObj.put("http_port", 80);//http port
				jsObj.put("username", account);
				jsObj.put("password", pwd);
				jsObj.put("camera_index", cam_index);
				jsObj.put("use_replay", useReplay);
				jsObj.put("qrcode", qrcode);
				if (bBufferedOpt){
					// Buffering is either 1500 ms or off; no other value can be chosen through
					// this method.
					jsObj.put("buffering_time_ms", 1500);
				}else{
					jsObj.put("buffering_time_ms", 0);
				}

				// Built from the default locale, for example "en-US"; a locale with no country
				// gives "en-".
				jsObj.put("device_language", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
				// A new random uuid is made on every call, so creating the same device twice
				// yields two distinct records.
				jsObj.put("uuid", UUID.randomUUID().toString());
				return geoLib.createFavorDevice(jsObj.toString());
			} catch (JSONException e) {
				Log.e(TAG, "createFavorCloudDevice失敗!!");
				e.printStackTrace();
			}
		}
		return -1;
	}
	/**
	 * createFavorCloudCenterDevice(boolean useRelay,String account,String pwd,int cam_index,String qrcode,boolean bBufferedOpt,int useReplay)<br>
	 * Description:<br>
	 * Create a favorite device record using the default cloud center address.
	 * @param useRelay Whether use Relay or not.
	 * @param account Account for this
	 * @param pwd Password for this
	 * @param cam_index Set to zero to stream video from the default network camera.
	 * @param qrcode Barcode for this cloud.
	 * @param bBufferedOpt Buffer option.
	 * @param useReplay "use_replay" value.
	 * @return
	 * @see #createFavorCloudCenterDevice(String, boolean, String, String, int, String, boolean, int)
	 */
	public long createFavorCloudCenterDevice(boolean useRelay,String account,String pwd,int cam_index,String qrcode,boolean bBufferedOpt,int useReplay) {
		// Passing null for url takes the default address branch.
		return createFavorCloudCenterDevice(null,useRelay,account,pwd,cam_index,qrcode,bBufferedOpt,useReplay);
	}
	/**
	 * createFavorCloudDevice(String ip, int command_Port, int http_Port, int cam_index, String qrcode, String em, String eu, boolean bBufferedOpt)<br>
	 * Description:<br>
	 * 	Just single device ,create a favorite device record.
	 * @param ip Device's DDNS
	 * @param command_Port Device's Command Port.
	 * @param http_Port DeviceHTTP Port.
	 * @param cam_index The cam to Preview.
	 * @param qrcode qrcode to Preview.
	 * @param em "em" value.
	 * @param eu "eu" value.
	 * @param bBufferedOpt Buffer option.
	 * @return
	 * @see GeoLib#createFavorDevice(String)
	 */
	public long createFavorCloudDevice(String ip, int command_Port, int http_Port, int cam_index, String qrcode, String em, String eu, boolean bBufferedOpt) {

		if(SHOW_DEBUG_MSG) Log.d(TAG,"[About Connection]createFavorCloudDevice,ip:"+ip+":"+command_Port);
		JSONObject jsObj = new JSONObject();
		try {
			jsObj.put("ip", ip);//ddns
			jsObj.put("command_port", command_Port);//cmd port
			jsObj.put("http_port", http_Port);//http port
			jsObj.put("camera_index", cam_index);
			jsObj.put("qrcode", qrcode);
			jsObj.put("em", em);
			jsObj.put("eu", eu);
			// Cloud devices created here always use use_replay 1 and id/key auth, with empty
			// username and password; em and eu carry the credentials instead.
			jsObj.put("use_replay", 1);
			jsObj.put("cloud_ID_Key_Auth", 1);
			jsObj.put("username", "");
			jsObj.put("password", "");
			if (bBufferedOpt)
				jsObj.put("buffering_time_ms", 1500);
			else
				jsObj.put("buffering_time_ms", 0);

			jsObj.put("uuid", UUID.randomUUID().toString());
			return geoLib.createFavorDevice(jsObj.toString());
		} catch (JSONException e) {
			Log.e(TAG, "createFavorCloudDevice失敗!!");
			e.printStackTrace();
		}
		
		return -1;
	}
	/**
	 * createFavorDevice(String ip, int command_Port, int http_Port,String account,String pwd,int cam_index,String onvifUrl,boolean bios_RD_PAL)<br>
	 * Description:<br>
	 * 	Create a favorite device record.
	 * @param ip Device's DDNS
	 * @param command_Port Device's Command Port.
	 * @param http_Port DeviceHTTP Port.
	 * @param account account for this
	 * @param pwd Password for this
	 * @param cam_index The cam to Preview.
	 * @param onvifUrl Onvif's Url.
	 * @param bios_RD_PAL when false, "connect_type" is set to 1.
	 * @return
	 * @see #createFavorDevice(String, int, int, String, String, int, boolean)
	 * @see GeoLib#createFavorDevice(String)
	 */
	public long createFavorDevice(String ip, int command_Port, int http_Port,String account,String pwd,int cam_index,String onvifUrl,boolean bios_RD_PAL){
		if(SHOW_DEBUG_MSG) Log.d(TAG,"[About Connection]"+"createFavorDevice,ip:"+ip+":"+command_Port+", camera_index:"+cam_index+", web_port:"+http_Port);
		JSONObject jsObj = new JSONObject();
		try {
			jsObj.put("ip", ip);
			jsObj.put("command_port", command_Port);
			jsObj.put("http_port", http_Port);
			jsObj.put("username", account);
			jsObj.put("password", pwd);
			jsObj.put("camera_index", cam_index);
			jsObj.put("buffering_time_ms", 0);
			// The onvif uri is left out for null or empty, so the native default applies.
			if(onvifUrl!=null && !onvifUrl.equals("")){
				jsObj.put("onvif_device_uri", onvifUrl);
			}
			jsObj.put("device_language",Locale.getDefault().getLanguage()+"-"+Locale.getDefault().getCountry());
			jsObj.put("uuid", UUID.randomUUID().toString());
			// connect_type is written only when bios_RD_PAL is false; when true the key is absent
			// rather than set to another value.
			if(!bios_RD_PAL){
				jsObj.put("connect_type", 1);
			}
			return geoLib.createFavorDevice(jsObj.toString());
		} catch (JSONException e) {
			Log.e(TAG, "createFavorDevice失敗!!");
			e.printStackTrace();
		}
		return -1;
	}
	/**
	 * createFavorDevice(String ip, int command_Port, int http_Port,String account,String pwd,int cam_index,boolean bios_RD_PAL)<br>
	 * Description:<br>
	 * 	Create a favorite device record without an onvif url.
	 *
	 * @param ip Device's DDNS
	 * @param command_Port Device's Command Port.
	 * @param http_Port DeviceHTTP Port.
	 * @param account account for this
	 * @param pwd Password for this
	 * @param cam_index The cam to Preview.
	 * @param bios_RD_PAL when false, "connect_type" is set to 1.
	 * @return
	 * @see #createFavorDevice(String, int, int, String, String, int, String, boolean)
	 * @see GeoLib#createFavorDevice(String)
	 */
	public long createFavorDevice(String ip, int command_Port, int http_Port,String account,String pwd,int cam_index,boolean bios_RD_PAL) {
		// Same as the full overload with no onvif uri.
		return createFavorDevice(ip,command_Port,http_Port,account, pwd, cam_index,null,bios_RD_PAL);
	}
	/**
	 * createFavorMyGVcloudDevice(String strVSmuuid, String strVSmToken)<br>
	 * Description:<br>
	 * 	Create a favorite device record from a uuid/token pair.
	 * @param strVSmuuid uuid string value.
	 * @param strVSmToken token string value.
	 * @return long device handle
	 */
	public long createFavorMyGVcloudDevice(String strVSmuuid, String strVSmToken){
		return geoLib.createFavorMyGVcloudDevice(strVSmuuid,strVSmToken);
	}
	/**
	 * createFavorRtspDevice(String ip, int Command_Port, int Http_Port, int Rtsp_Port, String Account, String Password, int Camera_index, String Onvif_Url)<br>
	 * Description:<br>
	 * 	create a favorite device record for RTSPs
	 *
	 * @param ip	Device's ip.
	 * @param Command_Port	Device's Command Port.
	 * @param Http_Port		Device's HTTP Port.
	 * @param Rtsp_Port		Device's RTSP Port.
	 * @param Account		Device's account for this.
	 * @param Password		Device's password for this.
	 * @param Camera_index	The cam to Preview.
	 * @param Onvif_Url		RTSP path.
	 * @return
	 * @see #createFavorDevice(String, int, int, String, String, int, String, boolean)
	 * @see GeoLib#createFavorDevice(String)
	 */
	public long createFavorRtspDevice(String ip, int Command_Port, int Http_Port,int Rtsp_Port,
									  String Account,String Password,int Camera_index,String Onvif_Url){
		if(SHOW_DEBUG_MSG) Log.d(TAG,"[About Connection]"+"createFavorRtspDevice,ip:"+ip+":"+Command_Port+", camera_index:"+Camera_index+", web_port:"+Http_Port);

		JSONObject jsObj = new JSONObject();
		try {
			jsObj.put("ip",ip);
			jsObj.put("command_port",Command_Port);
			jsObj.put("http_port",Http_Port);
			jsObj.put("rtsp_port",Rtsp_Port);
			jsObj.put("username", Account);
			jsObj.put("password", Password);
			jsObj.put("camera_index", Camera_index);
			// The onvif url argument is sent as "rtsp_path", not as "onvif_device_uri" as in
			// createFavorDevice.
			jsObj.put("rtsp_path",Onvif_Url);
			jsObj.put("buffering_time_ms",0);
			jsObj.put("uuid", UUID.randomUUID().toString());
			return geoLib.createFavorDevice(jsObj.toString());
		} catch (JSONException e) {
			Log.e(TAG, "createFavorDevice失敗!!");
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * createGvMsgFavorDevice(String sname, String username, String passwd, String management_server, String account_key, int port,String uuid)<br>
	 * Description:<br>
	 * 	Create a favorite device record through the management server.
	 * @param sname SNAME for this.
	 * @param username account for this.
	 * @param passwd password for this.
	 * @param management_server management server address.
	 * @param account_key account key.
	 * @param port management server port.
	 * @param uuid uuid.
	 * @return
	 */
	public long createGvMsgFavorDevice(String sname, String username, String passwd, String management_server, String account_key, int port, String uuid) {
        return geoLib.createGvMsgFavorDevice(sname,username,passwd,management_server,account_key,port,uuid);
	}
	/**
	 * createGvVSMFavorDevice(String sSname,String qrcode)<br>
	 * Description:<br>
	 * @param sSname:ip or sname
	 * @param qrcode:qrcode
	 */	
	public long createGvVSMFavorDevice(String sSname,String qrcode){
		return geoLib.createGvVSMFavorDevice(sSname,qrcode);
	}
	/**
	 * createPlaybackCloudCenterDevice(boolean useRelay, boolean useVsmReplayVideo, String cAccount, CLOUD_CENTER_DEVICE_INFO_RPB_HOST_TYPE HostType, String pwd, int cam_index,String mRecCode,int mCommand_port,int mHttp_port)<br>
	 * Description:<br>
	 * 	Create a playback device record for a cloud center device.
	 *
	 * @param useRelay Whether use Relay or not.
	 * @param useVsmReplayVideo "use_replay":set to 2 when true, otherwise 3
	 * @param cAccount "username"
	 * @param HostType
	 * <pre>
	 * <code>
	 *									{<br/>
	 *									CLOUD_CENTER_DEVICE_INFO_RPB_HOST_TYPE_VMS_SERVER(2),// device_type:605<br/>
	 *									CLOUD_CENTER_DEVICE_INFO_RPB_HOST_TYPE_RECORDING_SERVER(3),// device_type:600<br/>
	 *									CLOUD_CENTER_DEVICE_INFO_RPB_HOST_TYPE_ACCESS_CONTROL_SERVER(4),<br/>
	 *									CLOUD_CENTER_DEVICE_INFO_RPB_HOST_TYPE_SNVR(5),// device_type:1600<br/>
	 *									}<br/>
	 *</code>
	 *</pre>
	 *
	 * @param pwd "password"
	 * @param cam_index "camera_index"
	 *
	 * @param mRecCode "qrcode"
	 * @param mCommand_port command port.
	 * @param mHttp_port http port
	 * @return
	 * @see #createPlaybackCloudDevice(String, int, int, String, String, int, String, String, String)
	 * @see GeoLib#createPlaybackDevice(String)
	 */
	public long createPlaybackCloudCenterDevice(boolean useRelay, boolean useVsmReplayVideo, String cAccount, CLOUD_CENTER_DEVICE_INFO_RPB_HOST_TYPE HostType, String pwd, int cam_index,String mRecCode,int mCommand_port,int mHttp_port) {
		// Playback uses the tunnel or hub host only; unlike live creation there is no custom url.
		String strIp=mRecCode+".tunnel.service.example";
		if(useRelay){
			strIp="hub.service.example";
		}
		JSONObject jsObj = new JSONObject();
		try {
			jsObj.put("ip", strIp);//ddns
			jsObj.put("command_port", mCommand_port);//cmd port
			// The view log port is always the same as the command port.
			jsObj.put("viewlog_port", mCommand_port);
			jsObj.put("http_port", mHttp_port);//http port
			jsObj.put("username", cAccount);
			jsObj.put("password", pwd);
			jsObj.put("camera_index", cam_index);
			//HOST_TYPE_VMS_SERVER
			if(HostType==CLOUD_CENTER_DEVICE_INFO_RPB_HOST_TYPE.CLOUD_CENTER_DEVICE_INFO_RPB_HOST_TYPE_VMS_SERVER){
				jsObj.put("device_type", 605);
			}
			//HOST_TYPE_RECORDING_SERVER
			else if(HostType==CLOUD_CENTER_DEVICE_INFO_RPB_HOST_TYPE.CLOUD_CENTER_DEVICE_INFO_RPB_HOST_TYPE_RECORDING_SERVER){
				jsObj.put("device_type",600);
			}
			//HOST_TYPE_SNVR
			else if(HostType==CLOUD_CENTER_DEVICE_INFO_RPB_HOST_TYPE.CLOUD_CENTER_DEVICE_INFO_RPB_HOST_TYPE_SNVR){
				jsObj.put("device_type",1600);
			}else{
				Log.d(TAG,"no set hostType!! Because hosttype is "+HostType);
			}
			jsObj.put("qrcode", mRecCode);
			// use_replay is 2 for replay video and 3 for recording video, never 1 as for plain
			// cloud playback.
			if(useVsmReplayVideo){//use replay video
				jsObj.put("use_replay", 2);
			}else{//use recording video
				jsObj.put("use_replay", 3);
			}
			jsObj.put("uuid", UUID.randomUUID().toString());
			return geoLib.createPlaybackDevice(jsObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * createPlaybackCloudDevice(String ip,int command_Port,int http_Port,String account,String pwd,int cam_index,String barCode, String strDeviceModel, String strEu)<br>
	 *
	 * Description:<br>
	 * 	Create a playback device record for a cloud device.
	 *
	 * @param barCode barCode
	 * @param strDeviceModel Model name ("em")
	 * @param strEu "eu" value
	 * @see #createFavorCloudDevice(String, int, int, int, String, String, String, boolean)
	 */
	public long createPlaybackCloudDevice(String ip,int command_Port,int http_Port,String account,String pwd,int cam_index,String barCode, String strDeviceModel, String strEu) {

		JSONObject jsObj = new JSONObject();
		try {
			jsObj.put("ip", ip);//ddns
			jsObj.put("command_port", command_Port);//cmd port
			jsObj.put("http_port", http_Port);//http port
			jsObj.put("username", account);
			jsObj.put("password", pwd);
			jsObj.put("camera_index", cam_index);
			jsObj.put("use_replay", 1);
			jsObj.put("qrcode", barCode);
			jsObj.put("em", strDeviceModel);
			jsObj.put("eu", strEu);
			jsObj.put("cloud_ID_Key_Auth", 1);
			// Turns off device type lookup for cloud playback records; the other playback creators
			// do not send this key.
			jsObj.put("device_type_query", false);
			jsObj.put("uuid", UUID.randomUUID().toString());
			return geoLib.createPlaybackDevice(jsObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}
	/**
	 * createPlaybackDevice(String ip,int command_Port,int http_Port,String account,String pwd,int cam_index)<br>
	 *
	 * Description:<br>
	 * 	Create a playback device record.
	 *
	 * @param ip device ip&ddns.
	 * @param command_Port device command_Port.
	 * @param http_Port device http_Port.
	 * @param account username for device.
	 * @param pwd password for device.
	 * @param cam_index device camera_index.
	 *
	 */
	public long createPlaybackDevice(String ip,int command_Port,int http_Port,String account,String pwd,int cam_index) {
		JSONObject jsObj = new JSONObject();
		try{
			jsObj.put("ip", ip);
			jsObj.put("command_port", command_Port);
			jsObj.put("http_port", http_Port);
			jsObj.put("username", account);
			jsObj.put("password", pwd);
			jsObj.put("camera_index", cam_index);
			// Only address, ports, credentials and camera are sent; every other key is left to the
			// native defaults.
			jsObj.put("uuid", UUID.randomUUID().toString());
			return geoLib.createPlaybackDevice(jsObj.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}
	@Override
	public void deviceAudioInfo_callBack_jni( long requestID, int data_type, int Sample_Rate, int number_per_sample, int channel_mode, long data_size, byte[] data) {
		if(SHOW_DEBUG_MSG_FOR_VIDEO_AND_AUDIO) Log.d(TAG,String.format("deviceAudioInfo_callBack_jni()--- diviceId=%d ,data_type=%d,sample_rate=%d,bytes_per_sample=%d, channel_mode=%d , data_size=%d",
																										requestID,data_type,Sample_Rate,number_per_sample,channel_mode,data_size));
		DeviceAudioInfoBean deviceAudioInfoBean = new DeviceAudioInfoBean();
		deviceAudioInfoBean.setBytes_per_sample(number_per_sample);
		deviceAudioInfoBean.setData(data);
		deviceAudioInfoBean.setData_size(data_size);
		deviceAudioInfoBean.setData_type(data_type);
		// The callback id is the device id here, and it is what bound handlers are matched
		// against.
		deviceAudioInfoBean.setDeviceId(requestID);
		deviceAudioInfoBean.setSample_rate(Sample_Rate);
		deviceAudioInfoBean.setChannel_mode(channel_mode);
		// Every handler gets its own Message and Bundle, but all of them share the same bean and
		// its byte array.
		for (Handler tempHandler:handlerList) {
			// The message is obtained before the device check, so a handler bound to another
			// device still takes one from the pool that is never sent.
			Message m = Message.obtain(tempHandler);					
			Bundle b = new Bundle();
			// skip handlers bound to another device
			if(tempHandler instanceof GeoHandler){
				GeoHandler temp = (GeoHandler) tempHandler;
				if(temp.deviceId!=null){
					if(temp.deviceId.longValue()==requestID){
						b.putSerializable("deviceAudioInfoBean", deviceAudioInfoBean);
						m.what = 11;
						m.setData(b);
						tempHandler.sendMessage(m);
					}else{
						continue;

					}
				}else{
					b.putSerializable("deviceAudioInfoBean", deviceAudioInfoBean);
					m.what = 11;
					m.setData(b);
					tempHandler.sendMessage(m);
				}
			}else{
				b.putSerializable("deviceAudioInfoBean", deviceAudioInfoBean);
				m.what = 11;
				m.setData(b);
				tempHandler.sendMessage(m);
			}
		}
	}
	/**
	 * <b>Callback function for device connection result.</b>
	 */
	@Override
	public void deviceConnectResult_callBack_jni(long hDevice, String jsonString) {
		if(SHOW_DEBUG_MSG) Log.d(TAG,"deviceConnectResult_callBack_jni_deviceId ="+hDevice+","+jsonString);
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			if(jsonObj.has("connection_result")){
				GeolibObjectKey.GEO_DEVICE_CONNECTION_RESULT result = GeolibObjectKey.conversion_device_connect_result(jsonObj.getInt("connection_result"));
				// Only a successful connection carries a DeviceConnectResultBean; if building it
				// returns null, no handler is told at all, unlike the failure branch below.
				if(result.equals(GeolibObjectKey.GEO_DEVICE_CONNECTION_RESULT.K_GEO_DEVICE_CONNECTION_RESULT_OK)){
					DeviceConnectResultBean deviceLoginResultBean = transferToLoginResultBeanFromJsonString(hDevice,jsonString);
					if(deviceLoginResultBean!=null){
						if(SHOW_DEBUG_MSG) Log.d(TAG, "deviceConnectResult_callBack_jni_Login success!!!deviceId ="+hDevice);
						boolean checkIsThisHandler=false;
						// The same filter as the audio callback: a bound GeoHandler only hears
						// about its own device, any other handler hears about all devices.
						for (Handler tempHandler : handlerList) {
							// skip handlers bound to another device
							if(tempHandler instanceof GeoHandler){
								GeoHandler temp = (GeoHandler) tempHandler;
								if(temp.deviceId!=null){
									if(temp.deviceId.longValue()==hDevice){
										checkIsThisHandler=true;
									}else{
										checkIsThisHandler = false;

									}
								}else{
									checkIsThisHandler = true;
								}
							}else{
								checkIsThisHandler = true;
							}
							if(checkIsThisHandler){
								Message m = Message.obtain(tempHandler);
								Bundle b = new Bundle();
								b.putLong("deviceId", hDevice);
								b.putInt("deviceConnectResult", result.value());
								b.putString("jsonString", jsonString);
								b.putSerializable("deviceConnectResultBean", deviceLoginResultBean);
								m.what = 4;
								m.setData(b);
								if(tempHandler!=null)
									tempHandler.sendMessage(m);
							}
						}
					}else{
						if(SHOW_DEBUG_MSG) Log.w(TAG, "deviceConnectResult_callBack_jni_Get Login result not success!!!");
					}
				}else{
					if(SHOW_DEBUG_MSG) Log.d(TAG, "deviceConnectResult_callBack_jni_Login failed!!!deviceId ="+hDevice);
					boolean checkIsThisHandler=false;
					for (Handler tempHandler : handlerList) {
						// skip handlers bound to another device
						if(tempHandler instanceof GeoHandler){
							GeoHandler temp = (GeoHandler) tempHandler;
							if(temp.deviceId!=null){
								if(temp.deviceId.longValue()==hDevice){
									checkIsThisHandler=true;
								}else{
									checkIsThisHandler = false;

								}
							}else{
								checkIsThisHandler = true;
							}
						}else{
							checkIsThisHandler = true;
						}
						if(checkIsThisHandler){
							Message m = Message.obtain(tempHandler);					
							Bundle b = new Bundle();
							b.putLong("deviceId", hDevice);
							b.putInt("deviceConnectResult", result.value());
							b.putString("jsonString", jsonString);
							m.what = 4;
							m.setData(b);
							if(tempHandler!=null)
								tempHandler.sendMessage(m);
						}	
					}
				}
			}else{
				if(SHOW_DEBUG_MSG) Log.d(TAG, "deviceConnectResult_callBack_jni_This is not loginResult format!!deviceId ="+hDevice+",json:"+jsonString);
			}
		} catch (JSONException e) {
			if(SHOW_DEBUG_MSG) Log.w(TAG, "loginResult_JSONException!!deviceId ="+hDevice+"json:"+jsonString);
		}
		
	}
	@Override
	public void deviceDisconnectResult_callBack_jni(long hDevice,boolean bDisconnectSuccess){
		boolean checkIsThisHandler=false;
		// Sent as what = 7 under the same per-device filter used by the connect and event
		// callbacks.
		for (Handler tempHandler : handlerList) {
			// skip handlers bound to another device
			if(tempHandler instanceof GeoHandler){
				GeoHandler temp = (GeoHandler) tempHandler;
				if(temp.deviceId!=null){
					if(temp.deviceId.longValue()==hDevice){
						checkIsThisHandler=true;
					}else{
						checkIsThisHandler = false;

					}
				}else{
					checkIsThisHandler = true;
				}
			}else{
				checkIsThisHandler = true;
			}
			if(checkIsThisHandler){
				Message m = Message.obtain(tempHandler);					
				Bundle b = new Bundle();
				b.putBoolean("deviceDisconnectResult", bDisconnectSuccess);
				b.putLong("deviceId", hDevice);
				m.what = 7;
				m.setData(b);
				if(tempHandler!=null)
					tempHandler.sendMessage(m);
			}
		}
	}
	/**
	 * <b>Callback function for device event info.</b>
	 */
	@Override
	public void deviceEventInfoCallback_callBack_jni(long hDevice,String jsonString){
		if(SHOW_DEBUG_MSG) Log.d(TAG,"[deviceEventInfoCallback_callBack_jni]device Id_"+ hDevice+",jsonString:"+jsonString);
		// Both stay -1 only if the string is not JSON; a parsed object missing these keys gives 0
		// through optInt.
		int mEventType = -1;
		long mTimeUTC = -1;
		try {
			JSONObject jsondata = new JSONObject(jsonString);
			mEventType = jsondata.optInt("event_type");
			mTimeUTC = jsondata.optInt("posix_time");
			jsondata.optLong("io_event_output");
			jsondata.optInt("camera_record_event_video");
			jsondata.optInt("monitor_event_status");
			jsondata.optInt("monitor_event_toggle");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		boolean checkIsThisHandler=false;
		// Handlers are told even when parsing failed, so they must accept -1 for the event type
		// and time and read "jsonString" themselves.
		for (Handler tempHandler : handlerList) {
			// skip handlers bound to another device
			if(tempHandler instanceof GeoHandler){
				GeoHandler temp = (GeoHandler) tempHandler;
				if(temp.deviceId!=null){
					if(temp.deviceId.longValue()==hDevice){
						checkIsThisHandler=true;
					}else{
						checkIsThisHandler = false;

					}
				}else{
					checkIsThisHandler = true;
				}
			}else{
				checkIsThisHandler = true;
			}
			if (checkIsThisHandler) {
				Message m = Message.obtain(tempHandler);
				Bundle b = new Bundle();
				b.putLong("deviceId", hDevice);
				b.putInt("deviceEventInfoEventType", mEventType);
				b.putLong("deviceEventInfoTimeUTC", mTimeUTC);
				b.putString("jsonString", jsonString);
				m.what = 8;
				m.setData(b);
				if (tempHandler != null)
					tempHandler.sendMessage(m);
			}
		}
		
	}
}
