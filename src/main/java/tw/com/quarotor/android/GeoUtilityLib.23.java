package tw.com.quarotor.android;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import tw.com.quarotor.android.bean.DeviceConnectResultBean;
import tw.com.quarotor.android.bean.UpnpSearchResultBean;

/**
 * Base for the library's callback side: native (_jni) callbacks parse JSON results and post them
 * as Messages to every Handler in the shared static handlerList, and the V2 request methods build
 * JSON commands for geoLib.sendDeviceHttpCommmandV2.
 */
public abstract class GeoUtilityLib implements GeoLib.GeoLibCallbacklistener {

    private final static String TAG;

    protected static GeoLib geoLib;
    protected static boolean SHOW_DEBUG_MSG;
    protected static List<Handler> handlerList;

    // 是否使用 Quarotor cloud staging server
    protected static boolean IS_USE_STAGING_CLOUD_SERVER;




    /**
     * Builds a DeviceConnectResultBean from a connection-result JSON string, stamping it with
     * requestId. Returns null if any required key is missing or mistyped, because the
     * JSONException is caught and the bean is only created after all parsing succeeds.
     */
    protected DeviceConnectResultBean transferToLoginResultBeanFromJsonString(long requestId, String jsonString) {
        DeviceConnectResultBean deviceLoginResultBean = null;
        try {
            JSONObject jObject = new JSONObject(jsonString);
            // getInt keys here are required and abort the whole parse when absent; the
            // optString/optInt/optJSONArray keys below are optional and fall back to "", 0 or
            // null.
            int connection_result = jObject.getInt("connection_result");
            int support_fisheye = jObject.getInt("support_fisheye");
            int support_ptz = jObject.getInt("support_ptz");
            int support_dual_stream = jObject.getInt("support_dual_stream");
            int support_playback = jObject.getInt("support_playback");
            int support_http_playback = jObject.getInt("support_http_playback");
            // The audio flags are widened to unsigned, so a value with the top bit set (e.g. -1)
            // still reads as non-zero and therefore as supported below.
            long support_audio_one_way = getUnsignedIntt(jObject.getInt("audio_one_way"));
            long support_audio_callback = getUnsignedIntt(jObject.getInt("audio_callback"));
            int device_type = jObject.getInt("device_type");
            int support_video_portal = jObject.getInt("support_video_portal");
            int support_nas_record = jObject.getInt("support_nas_record");
            int support_alarm_speaker = jObject.getInt("support_alarm_speaker");
            String device_mac = jObject.optString("mac");
            int support_monitor = jObject.optInt("support_monitor");
            int server_version = jObject.optInt("server_version");
            // Each optional array is copied into a list that stays empty, never null, when the key
            // is absent.
            JSONArray output_name = jObject.optJSONArray("output_name");

            ArrayList<String> outputNameList = new ArrayList<String>();
            if (output_name != null){
                for(int i = 0; i < output_name.length(); i++) {
                    outputNameList.add(output_name.getString(i));
                }
            }

            JSONArray input_name = jObject.optJSONArray("input_name");
            ArrayList<String> inputNameList = new ArrayList<String>();
            if (input_name != null){
                for(int i = 0; i < input_name.length(); i++) {
                    inputNameList.add(input_name.getString(i));
                }
            }

            List<DeviceConnectResultBean.IOModules> ioModulesList = new ArrayList<>();
            JSONArray gpio_modules = jObject.optJSONArray("gpio_modules");
            if (gpio_modules != null){

                // Each gpio module yields an IOModules entry. A module item that is not an object
                // throws and fails the whole parse.
                for(int i = 0; i < gpio_modules.length(); i++) {
                    boolean hasInputOutputData = false;
                    DeviceConnectResultBean.IOModules ioModules = new DeviceConnectResultBean.IOModules();
                    JSONObject gpio_modules_item_obj = gpio_modules.getJSONObject(i);
                    JSONArray outputNameArray = gpio_modules_item_obj.optJSONArray("gpio_output_name");
                    JSONArray inputNameArray = gpio_modules_item_obj.optJSONArray("gpio_input_name");

                    if (outputNameArray != null){
                        List<String> outputNameList2 = new ArrayList<>();
                        if (outputNameArray != null){
                            for(int k = 0; k < outputNameArray.length(); k++) {
                                outputNameList2.add(outputNameArray.getString(k));
                                // Only output names set this flag, so a module with input names
                                // but no output names is still dropped.
                                hasInputOutputData = true;
                            }
                        }
                        ioModules.setOutputNameList(outputNameList2);
                    }

                    if (inputNameArray != null){
                        List<String> inputNameList2 = new ArrayList<>();
                        if (inputNameArray != null){
                            for(int k = 0; k < inputNameArray.length(); k++) {
                                inputNameList2.add(inputNameArray.getString(k));
                            }
                        }
                        ioModules.setInputNameList(inputNameList2);
                    }

                    // 有 有效資料的 IO 模組才加入 List
                    if (hasInputOutputData){
                        ioModulesList.add(ioModules);
                    }

                }
            }

            JSONArray cameras_name = jObject.optJSONArray("cameras_name");
            List<String> deviceCamerasNameList = new ArrayList<String>();
            if (cameras_name != null){
                for(int i = 0; i < cameras_name.length(); i++) {
                    deviceCamerasNameList.add(cameras_name.getString(i));
                }
            }

            JSONArray cameras_index = jObject.optJSONArray("cameras_index");
            List<Integer> deviceCamerasIndexList = new ArrayList<Integer>();
            if (cameras_index != null){
                for(int i = 0; i < cameras_index.length(); i++) {
                    deviceCamerasIndexList.add(cameras_index.getInt(i));
                }
            }

            // preset name list
            JSONObject ptz_preset_v2_result_jsonObj = jObject.optJSONObject("ptz_preset_v2_result");
            JSONArray name_list_jsa = null;
            if (ptz_preset_v2_result_jsonObj != null){
                name_list_jsa = ptz_preset_v2_result_jsonObj.optJSONArray("name_list");
            }

            List<String> presetNameList = new ArrayList<String>();
            if (name_list_jsa != null){
                for(int i = 0; i < name_list_jsa.length(); i++) {
                    presetNameList.add(name_list_jsa.getString(i));
                }
            }

            JSONObject audio_codec_info = jObject.optJSONObject("audio_codec_info");
            // Stays null when audio_codec_info is absent, and the bean then carries a null
            // AudioCodecInfo.
            DeviceConnectResultBean.AudioCodecInfo audioCodecInfo = null;
            if (audio_codec_info != null) {
                int audCompressCodec = audio_codec_info.getInt("aud_compress_codec");
                int audFormat = audio_codec_info.getInt("aud_format");
                int micCompressCodec = audio_codec_info.getInt("mic_compress_codec");
                int micFormat = audio_codec_info.getInt("mic_format");

                // These valueOf calls take the raw ints; what an unknown code maps to is up to
                // GeolibObjectKey.
                GeolibObjectKey.GEO_DEVICE_AUDIO_COMPRESS_CODEC aud_compress_codec = GeolibObjectKey.GEO_DEVICE_AUDIO_COMPRESS_CODEC.valueOf(audCompressCodec);
                GeolibObjectKey.GEO_DEVICE_AUDIO_FORMAT_ENUM aud_format = GeolibObjectKey.GEO_DEVICE_AUDIO_FORMAT_ENUM.valueOf(audFormat);
                GeolibObjectKey.GEO_DEVICE_AUDIO_COMPRESS_CODEC mic_compress_codec = GeolibObjectKey.GEO_DEVICE_AUDIO_COMPRESS_CODEC.valueOf(micCompressCodec);
                GeolibObjectKey.GEO_DEVICE_AUDIO_FORMAT_ENUM mic_format = GeolibObjectKey.GEO_DEVICE_AUDIO_FORMAT_ENUM.valueOf(micFormat);

                audioCodecInfo = new DeviceConnectResultBean.AudioCodecInfo();
                audioCodecInfo.setAudCompressCodec(aud_compress_codec);
                audioCodecInfo.setAudFormat(aud_format);
                audioCodecInfo.setMicCompressCodec(mic_compress_codec);
                audioCodecInfo.setMicFormat(mic_format);
            }

            deviceLoginResultBean = new DeviceConnectResultBean();
            GeolibObjectKey.GEO_DEVICE_CONNECTION_RESULT device_connect_result = GeolibObjectKey.conversion_device_connect_result(connection_result);
            deviceLoginResultBean.setDevice_login_result(device_connect_result);
            deviceLoginResultBean.setDevice_cameras_name(deviceCamerasNameList);
            deviceLoginResultBean.setDevice_cameras_index(deviceCamerasIndexList);
            deviceLoginResultBean.setDevice_mac(device_mac);
            deviceLoginResultBean.setDevice_device_type(device_type);
            deviceLoginResultBean.setPresetNameList(presetNameList);
            deviceLoginResultBean.setAudioCodecInfo(audioCodecInfo);
            deviceLoginResultBean.setIoModulesList(ioModulesList);
            deviceLoginResultBean.setServer_version(server_version);

            if (support_fisheye == 1){
                deviceLoginResultBean.setDevice_support_fisheye(true);
            } else {
                deviceLoginResultBean.setDevice_support_fisheye(false);
            }

            if (support_ptz == 1){
                deviceLoginResultBean.setDevice_support_ptz(true);
            } else {
                deviceLoginResultBean.setDevice_support_ptz(false);
            }

            if (support_dual_stream == 1){
                deviceLoginResultBean.setDevice_support_dual_stream(true);
            } else {
                deviceLoginResultBean.setDevice_support_dual_stream(false);
            }

            // Playback counts as supported if either the regular or the HTTP playback flag is 1.
            if (support_playback == 1 || support_http_playback == 1){
                deviceLoginResultBean.setDevice_support_playback(true);
            } else {
                deviceLoginResultBean.setDevice_support_playback(false);
            }

            // The audio flags test for zero, so any non-zero value means supported. The other
            // capability flags need exactly 1.
            if (support_audio_one_way == 0){
                deviceLoginResultBean.setDevice_support_audio_one_way(false);
            } else {
                deviceLoginResultBean.setDevice_support_audio_one_way(true);
            }

            if (support_audio_callback == 0){
                deviceLoginResultBean.setDevice_support_audio_two_way(false);
            } else {
                deviceLoginResultBean.setDevice_support_audio_two_way(true);
            }

            if (support_nas_record == 1){
                deviceLoginResultBean.setDevice_support_nas_record(true);
            } else {
                deviceLoginResultBean.setDevice_support_nas_record(false);
            }

            if (support_video_portal == 1){
                deviceLoginResultBean.setDevice_support_video_portal(true);
            } else {
                deviceLoginResultBean.setDevice_support_video_portal(false);
            }

            if (support_alarm_speaker == 1){
                deviceLoginResultBean.setDevice_support_alarm_speaker(true);
            } else {
                deviceLoginResultBean.setDevice_support_alarm_speaker(false);
            }

            if (support_monitor == 1){
                deviceLoginResultBean.setDevice_support_monitor(true);
            } else {
                deviceLoginResultBean.setDevice_support_monitor(false);
            }

            deviceLoginResultBean.setDeviceId(requestId);
            deviceLoginResultBean.setOutputNameList(outputNameList);
            deviceLoginResultBean.setInputNameList(inputNameList);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return deviceLoginResultBean;
    }


    /*****************************************************
     * 從 GV-VSMS GeoMessageServer 解除 Mobile Device 註冊
     * register notification mode
     *****************************************************/

    public long unregisterMobileDeviceToGvMsgServer(long deviceId, int mobileID) {
        return geoLib.unregisterMobileDeviceToGvMsgServer(deviceId, mobileID);
    }

    /**
     * Returns -1 without sending when authToken is null, and also stays -1 if building the JSON
     * fails. Otherwise it returns the request id from geoLib, which the result callback reports as
     * requestId.
     */
    public long unregisterMobileDeviceToGvMsgServerV2(String authToken, int mobileId) {
        if (authToken == null){
            return -1;
        }

        long req = -1;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "unregister_mobile_device_to_msg_server");
            jsonObject.put("X-Mobile-Token", authToken);
            jsonObject.put("set_msg_server_mobile_id", mobileId);
            // Carries the process-wide staging flag, so a call made after
            // useStagingCloudServerMode() targets the staging server.
            jsonObject.put("is_use_stage_server", IS_USE_STAGING_CLOUD_SERVER);
            req = geoLib.sendDeviceHttpCommmandV2(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return req;
    }

    /**
     * Blocks the caller until the result for this request arrives or a timeout hits. A -1 request
     * id is passed to waitBlockingRequest unchanged.
     */
    public Bundle unregisterMobileDeviceToGvMsgServerV2WithBlocking(String authToken, int mobileId)
                            throws InterruptedException, ExecutionException, TimeoutException {
        long reqId = unregisterMobileDeviceToGvMsgServerV2(authToken, mobileId);
        return waitBlockingRequest(reqId);
    }

    @Override
    public void unregisterMobileDeviceToGvMsgServer_callBack_jni(final long deviceId, String jsonObj, String jsonResult) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "unregisterMobileDeviceToGvMsgServer_callBack_jni=" + deviceId + "," + jsonResult);
        }

        int code = -1;
        boolean isRequestSuccess = false;

        try {
            JSONObject jsonResultObj = new JSONObject(jsonResult);
            code = jsonResultObj.getInt("code");

            // Only HTTP 200 counts as success; any other code, including other 2xx, is reported as
            // a failure.
            if (code == 200) {
                isRequestSuccess = true;
            } else {
                isRequestSuccess = false;
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        } finally {
            for (final Handler handler : handlerList) {
                // Handlers that checkIsSkipHandle rejects for this request id are not notified.
                if (checkIsSkipHandle(handler, deviceId)) {
                    continue;
                }

                Message message = Message.obtain(handler);
                Bundle data = new Bundle();
                data.putLong("requestId", deviceId);
                data.putInt("code", code);
                data.putBoolean("requestResult", isRequestSuccess);
                // Message what codes are fixed per callback: 42 here, 45 and 57 below, and 1 and 2
                // for UPnP search. Receivers switch on these numbers, so they must not change.
                message.what = 42;
                message.setData(data);
                handler.sendMessage(message);
            }
        }
    }

    /*****************************************************
     * 更新 GV-VSMS GeoMessageServer hostID notification status
     * register notification mode
     *****************************************************/

    public long updateNotificationStatusToGvVSMServer(long deviceId, String[] hostIDArray) {
        // An empty or null host id array sends nothing and returns -1.
        long req = -1;
        if (hostIDArray != null && hostIDArray.length > 0){
            req = geoLib.updateNotificationStatusToReadToGvVSMServer(deviceId, hostIDArray);
        }
        return req;
    }

    public long updateNotificationStatusToGvVSMServerV2(String userId, String authToken, String[] hostIdArray) {
        // Any null argument returns -1 without sending. An empty hostIdArray is still sent, unlike
        // in the V1 method above.
        if (userId == null || authToken == null || hostIdArray == null){
            return -1;
        }

        long req = -1;
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray(Arrays.asList(hostIdArray));
            jsonObject.put("command", "update_notification_status");
            jsonObject.put("user_id", userId);
            jsonObject.put("X-Auth-Token", authToken);
            jsonObject.put("set_query_host_id_list", jsonArray);
            jsonObject.put("is_use_stage_server", IS_USE_STAGING_CLOUD_SERVER);
            req = geoLib.sendDeviceHttpCommmandV2(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return req;
    }

    public Bundle updateNotificationStatusToGvVSMServerV2WithBlocking(String userId, String authToken, String[] hostIdArray)
                throws InterruptedException, ExecutionException, TimeoutException {
        long reqId = updateNotificationStatusToGvVSMServerV2(userId, authToken, hostIdArray);
        return waitBlockingRequest(reqId);
    }

    /***********************************************************************************
     * GV-VSMS GeoMessageServer notification table 中該 Device 的通知訊息已讀取
     * mobile polling mode
     ***********************************************************************************/
    public long updateNotificationStatusToReadInGvMsgServer(long requestId, int mobileId) {
        // 尚未實作, 固定回傳 0
        return 0;
    }

    @Override
    public void updateNotificationStatusToReadInGvMsgServer_callBack_jni(final long deviceId, String jsonObj, String jsonResult) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "updateNotificationStatusToReadInGvMsgServer_callBack_jni=" + deviceId + "," + jsonResult);
        }

        int code = -1;
        boolean isRequestSuccess = false;

        try {
            JSONObject jsonResultObj = new JSONObject(jsonResult);
            code = jsonResultObj.getInt("code");

            if (code == 200) {
                isRequestSuccess = true;
            } else {
                isRequestSuccess = false;
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        } finally {
            for (final Handler handler : handlerList) {
                if (checkIsSkipHandle(handler, deviceId)) {
                    continue;
                }

                Message message = Message.obtain(handler);
                Bundle data = new Bundle();
                data.putLong("requestId", deviceId);
                data.putInt("code", code);
                data.putBoolean("requestResult", isRequestSuccess);
                message.what = 45;
                message.setData(data);
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public void updateNotificationStatusToReadToGvVSMServer_callBack_jni(final long deviceId, String jsonObj, String jsonResult) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "updateNotificationStatusToReadToGvVSMServer_callBack_jni=" + deviceId + "," + jsonResult);
        }

        int code = -1;
        boolean isRequestSuccess = false;

        try {
            JSONObject jsonResultObj = new JSONObject(jsonResult);
            code = jsonResultObj.getInt("code");

            if (code == 200) {
                isRequestSuccess = true;
            } else {
                isRequestSuccess = false;
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        } finally {
            for (final Handler handler : handlerList) {
                if (checkIsSkipHandle(handler, deviceId)) {
                    continue;
                }

                Message message = Message.obtain(handler);
                Bundle data = new Bundle();
                data.putLong("requestId", deviceId);
                data.putInt("code", code);
                data.putBoolean("requestResult", isRequestSuccess);
                message.what = 57;
                message.setData(data);
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public void upnpSearchFoundDevice_callBack_jni(final long searchId, String jsonStr) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "upnpSearchFoundDevice_callBack_jni():searchId" + searchId + ",jsonString:" + jsonStr);
        }

        UpnpSearchResultBean upnpSearchResultBean = new UpnpSearchResultBean();

        try {
            JSONObject jObject = new JSONObject(jsonStr);

            String hostname = jObject.optString("name");
            String host = jObject.optString("ip");
            String mac = jObject.optString("mac");
            int device_type = jObject.optInt("device_type");
            String webPort = jObject.optString("http_port");
            String commandPort = jObject.optString("command_port");
            // number_camera, support_video_portal and support_nas_record are required here; a
            // missing one stops parsing at that point.
            int camera_count = jObject.getInt("number_camera");
            int support_video_portal = jObject.getInt("support_video_portal");
            int support_nas_record = jObject.getInt("support_nas_record");
            int support_onvif_search = jObject.optInt("support_onvif_search");
            String onvif_device_endpoint = jObject.optString("onvif_device_endpoint");
            String onvif_device_uri = jObject.optString("onvif_device_uri");

            upnpSearchResultBean.setHostname(hostname);
            upnpSearchResultBean.setIp(host);
            upnpSearchResultBean.setMac(mac);
            // The numeric device_type is stored as its decimal string, so for example 12 becomes
            // "12".
            upnpSearchResultBean.setModelID(device_type + "");
            upnpSearchResultBean.setWebPort(webPort);
            upnpSearchResultBean.setCommandPort(commandPort);
            upnpSearchResultBean.setCameraCount(camera_count);

            if (support_video_portal == 1){
                upnpSearchResultBean.setSupport_video_portal(true);
            } else {
                upnpSearchResultBean.setSupport_video_portal(false);
            }

            if (support_nas_record == 1){
                upnpSearchResultBean.setSupport_nas_record(true);
            } else {
                upnpSearchResultBean.setSupport_nas_record(false);
            }

            if (support_onvif_search == 1){
                upnpSearchResultBean.setSupport_onvif_search(true);
                upnpSearchResultBean.setOnvif_device_endpoint(onvif_device_endpoint);
                upnpSearchResultBean.setOnvif_device_uri(onvif_device_uri);
            } else {
                upnpSearchResultBean.setSupport_onvif_search(false);
                // ONVIF fields are forced to empty strings when search is unsupported, so
                // receivers never see stale endpoint or uri values.
                upnpSearchResultBean.setOnvif_device_endpoint("");
                upnpSearchResultBean.setOnvif_device_uri("");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This loop does not call checkIsSkipHandle; every handler gets every search result.
        for (Handler handler : handlerList) {
            Message message = Message.obtain(handler);
            Bundle data = new Bundle();

            data.putLong("searchId", searchId);
            data.putSerializable("upnpSearchResultBean", upnpSearchResultBean);
            message.what = 1;
            message.setData(data);

            // A null Handler entry is skipped when sending, but Message.obtain has already been
            // called with it.
            if (handler != null) {
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public void upnpSearchStopSearch_callBack_jni(final long searchId) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "upnpSearchStopSearch_callBack_jni()----");
        }

        for (Handler handler : handlerList) {
            Message message = Message.obtain(handler);
            Bundle data = new Bundle();

            data.putLong("searchId", searchId);
            message.what = 2;
            message.setData(data);

            if (handler != null) {
                handler.sendMessage(message);
            }
        }
    }

    /**
     * 將 GeoLib 切換為使用 stage cloud server 模式.
     */
    public void useStagingCloudServerMode(){
        Log.d(TAG, "===================================================================");
        Log.d(TAG, "====================注意!!!! 目前被設定為 stage server 模式=======");
        Log.d(TAG, "===================================================================");

        IS_USE_STAGING_CLOUD_SERVER = true;
    }

    /*************************************************
     *
     * Quarotor Cloud API for Android
     *
     *************************************************/
    /***************************************************************************
     * verify authToken available.
     *
     * */
    public long verifyAuthTokenToGvVSMServer(long deviceId, String authToken) {
        return geoLib.verifyAuthTokenToGvVSMServer(deviceId, authToken);
    }

    /**
     * Returns -1 without sending when authTokenId is null. This V2 command carries no user id.
     */
    public long verifyAuthTokenToGvVSMServerV2(String authTokenId) {
        if (authTokenId == null){
            return -1;
        }

        long req = -1;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "verify_authtoken_info_from_vsm_server");
            jsonObject.put("set_verify_authtoken_id", authTokenId);
            jsonObject.put("is_use_stage_server", IS_USE_STAGING_CLOUD_SERVER);
            req = geoLib.sendDeviceHttpCommmandV2(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return req;
    }

    public Bundle verifyAuthTokenToGvVSMServerV2WithBlocking(String authTokenId)
            throws InterruptedException, ExecutionException, TimeoutException {
        long reqId = verifyAuthTokenToGvVSMServerV2(authTokenId);
        return waitBlockingRequest(reqId);
    }

}
