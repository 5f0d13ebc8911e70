package tw.com.quarotor.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import tw.com.quarotor.android.bean.MobileNotifyConfig;
import tw.com.quarotor.android.myfuture.MyFuture;

public abstract class GeoUtilityLib implements GeoLib.GeoLibCallbacklistener {
    private static final String TAG;
    private static final Set<Long> mDeviceIdVisibleSet;
    protected static GeoLib geoLib;
    protected static List<Handler> handlerList;
    protected static boolean SHOW_DEBUG_MSG;
    private long mLastTimeRpbEventCallback_downloadProgress;
    private final LongSparseArray<MyFuture<Bundle>> blockingFutureSparseArray;

    public boolean modifyDeviceAttributes(long deviceId, String ip, int commandPort, int httpPort, String username, String password , int cameraIndex){
        return modifyDeviceAttributes(deviceId,ip,commandPort,httpPort,username,password,cameraIndex,null);
    }
    public boolean modifyDeviceAttributes(long deviceId, String ip, int commandPort, int httpPort, String username, String password , int cameraIndex, String onvif_device_uri){
        if(SHOW_DEBUG_MSG) Log.d(TAG, "[About Connection]modifyDeviceAttributes,deviceId:"+deviceId);
        boolean boolean_tmp = false;
        JSONObject jsonObj = new JSONObject();
        try {

            jsonObj.put("ip", ip);
            jsonObj.put("command_port", commandPort);
            jsonObj.put("http_port",httpPort);
            jsonObj.put("username",username);
            jsonObj.put("password", password);
            jsonObj.put("camera_index", cameraIndex);
            jsonObj.put("onvif_device_uri", onvif_device_uri==null? "":onvif_device_uri);

            boolean_tmp = modifyDeviceAttributes(deviceId, jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(!boolean_tmp){
            if(SHOW_DEBUG_MSG) Log.e(TAG, "modifyDeviceAttributes failed, deviceId=" + deviceId);
        }
        return boolean_tmp;
    }

    public long modifyCloudCamConfigInfoForPrivacyMask( long deviceId,  List<Integer> privacy_mask_indices){
        // Packs privacy mask indices into 32 words of 32 bits each, so indices 0 to 1023 are
        // accepted. For example, index 37 sets bit 5 of word 1, which adds 32. An index of 1024 or
        // above, or a negative one, makes the array index go out of bounds and throw. A null list
        // throws before any request is built.
        long[] privacy_mask_bitfield = new long[32];
        int index = 0;
        for (Integer privacyMaskIndex:privacy_mask_indices){
            index = privacyMaskIndex / 32;
            // This adds the bit rather than OR-ing it, so a repeated index is added twice and
            // carries into the next bit. Each index should appear only once.
            privacy_mask_bitfield[index] += (1L << (privacyMaskIndex % 32));
        }

        JSONObject reqJsonObj = null;
        try {
            reqJsonObj = new JSONObject();
            reqJsonObj.put("command", "set_cloudcam_config");
            //[START] Build JSONArray
            JSONArray privacyMaskBitfieldJsonArray = new JSONArray();
            // All 32 words are always sent, including zero words, so the device receives the full
            // mask and not just the changed words.
            for(int i=0;i<privacy_mask_bitfield.length;i++){
                privacyMaskBitfieldJsonArray.put(i,privacy_mask_bitfield[i]);
            }
            //[END] Build JSONArray
            JSONObject contentJsonObject = new JSONObject();
            JSONObject monitorJsonObject = new JSONObject();
            contentJsonObject.put("monitor",monitorJsonObject);
            monitorJsonObject.put("privacy_mask",privacyMaskBitfieldJsonArray);
            // The monitor object goes in as a JSON string nested inside the request, not as a
            // child object.
            reqJsonObj.put("set_total_config_string",contentJsonObject.toString());
            Log.d(TAG,"contentJsonObject:"+contentJsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            reqJsonObj = null;
        }
        // If building the JSON fails, requestStr stays null and that null is still passed to
        // sendDeviceHttpCommmand.
        String requestStr = null;
        if(reqJsonObj!=null){
            requestStr = reqJsonObj.toString();
        }
        Log.d(TAG,"requestJsonStr:"+requestStr);
        // Returns the request id from geoLib. The outcome arrives later through
        // modifyCloudDeviceConfig_callBack_jni.
        return geoLib.sendDeviceHttpCommmand(deviceId,requestStr);
    }

    public long modifyCloudCamConfigInfoForPrivacyMaskV2(String qrcode, String em, String eu, List<Integer> privacy_mask_indices){
        // qrcode, em and eu must all be non-empty, otherwise this throws before anything is sent.
        if(TextUtils.isEmpty(qrcode)|| TextUtils.isEmpty(em) || TextUtils.isEmpty(eu)){
            throw new RuntimeException("帳密資訊有誤!!!");
        }
        // Uses the same packing as modifyCloudCamConfigInfoForPrivacyMask: word = index / 32, bit
        // = index % 32, with the same 0 to 1023 range and the same duplicate rule.
        long[] privacy_mask_bitfield = new long[32];
        int index = 0;
        for (Integer privacyMaskIndex:privacy_mask_indices){
            index = privacyMaskIndex / 32;
            privacy_mask_bitfield[index] += (1L << (privacyMaskIndex % 32));
        }

        try {
            JSONObject requestJsonObject = new JSONObject();
            requestJsonObject.put("command", "set_cloudcam_config");
            requestJsonObject.put("qrcode",qrcode);
            requestJsonObject.put("em", em);
            requestJsonObject.put("eu", eu);

            //[START] Build JSONArray
            JSONArray privacyMaskBitfieldJsonArray = new JSONArray();
            for(int i=0;i<privacy_mask_bitfield.length;i++){
                privacyMaskBitfieldJsonArray.put(i,privacy_mask_bitfield[i]);
            }
            //[END] Build JSONArray

            JSONObject contentJsonObject = new JSONObject();
            JSONObject monitorJsonObject = new JSONObject();
            contentJsonObject.put("monitor",monitorJsonObject);
            monitorJsonObject.put("privacy_mask",privacyMaskBitfieldJsonArray);

            String requestString = contentJsonObject.toString();
            requestJsonObject.put("set_total_config_string",requestString);

            String params = requestJsonObject.toString();
            return geoLib.sendDeviceHttpCommmandV2(params);
        } catch (JSONException e) {
            e.printStackTrace();
            // -1 means the request was never sent. It is returned in place of a request id.
            return -1;
        }

    }

    public long modifyCloudCamConfigInfoV2(String qrcode, String em, String eu,String action_camera_name, Boolean action_enable_ir_led, Boolean action_enable_alarm_led,
                                           Boolean action_enable_monitor,Boolean action_enable_mobile_notify,MobileNotifyConfig mobileNotifyConfig
            , Integer action_time_zone,Integer video_orientation,Integer vidoe_stream1_resolution){

        // The credential check comes before any field is built. An empty value throws instead of
        // returning -1.
        if(TextUtils.isEmpty(qrcode)|| TextUtils.isEmpty(em) || TextUtils.isEmpty(eu)){
            throw new RuntimeException("帳密資訊有誤!!!");
        }

        JSONObject requestJsonObject = new JSONObject();
        try {
            requestJsonObject.put("command", "modify_cloudcam_config");
            requestJsonObject.put("qrcode", qrcode);
            requestJsonObject.put("em", em);
            requestJsonObject.put("eu", eu);

            // A null argument leaves its key out entirely, so the device keeps its current value
            // for that setting. Booleans are sent as "on" or "off".
            if(action_camera_name!=null){
                requestJsonObject.put("action_camera_name", action_camera_name);
            }

            if(action_enable_ir_led!=null){
                if(action_enable_ir_led == true){
                    requestJsonObject.put("action_enable_ir_led", "on");
                }else{
                    requestJsonObject.put("action_enable_ir_led", "off");
                }
            }

            if(action_enable_alarm_led!=null){
                if(action_enable_alarm_led == true){
                    requestJsonObject.put("action_enable_alarm_led", "on");
                }else{
                    requestJsonObject.put("action_enable_alarm_led", "off");
                }
            }

            if(action_enable_monitor!=null){
                if(action_enable_monitor == true){
                    requestJsonObject.put("action_enable_monitor", "on");
                }else{
                    requestJsonObject.put("action_enable_monitor", "off");
                }
            }

            if(action_enable_mobile_notify!=null){
                if(action_enable_mobile_notify == true){
                    requestJsonObject.put("action_enable_mobile_notify", "on");
                }else{
                    requestJsonObject.put("action_enable_mobile_notify", "off");
                }
            }

            if(mobileNotifyConfig!=null){
                String mobile_type = mobileNotifyConfig.getMobile_type();
                String mobile_token = mobileNotifyConfig.getMobile_token();
                String mobile_ap_name = mobileNotifyConfig.getMobile_ap_name();
                boolean isMobile_enable = mobileNotifyConfig.isMobile_enable();
                requestJsonObject.put("mobile_notify_config_type", mobile_type);
                requestJsonObject.put("mobile_notify_config_token", mobile_token);
                requestJsonObject.put("mobile_notify_config_ap_name", mobile_ap_name);
                if(isMobile_enable){
                    requestJsonObject.put("mobile_notify_config_enable", "on");
                }else{
                    requestJsonObject.put("mobile_notify_config_enable", "off");
                }
            }
            if(action_time_zone!=null){
                // Negative time zones are dropped without logging. Zero is sent.
                if(action_time_zone >= 0){
                    requestJsonObject.put("action_time_zone", action_time_zone);
                }
            }

            if(video_orientation != null){
                // Only orientations 0 to 3 are sent. Any other value is logged and left out, and
                // the rest of the request still goes out.
                if(video_orientation == 0 || video_orientation == 1 || video_orientation==2 || video_orientation ==3 ){
                    requestJsonObject.put("action_video_orientation", video_orientation);
                }else{
                    Log.e(TAG,"video_orientation value is invaild. Value is :"+video_orientation);
                }
            }

            if(vidoe_stream1_resolution != null){
                // A resolution of zero or below is logged and left out.
                if(vidoe_stream1_resolution >0){
                    requestJsonObject.put("action_video_stream1_resolution", vidoe_stream1_resolution);
                }else{
                    Log.e(TAG,"video_stream1_resolution value is invaild. Value is :"+vidoe_stream1_resolution);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }

        String params = requestJsonObject.toString();
        return geoLib.sendDeviceHttpCommmandV2(params);
    }

    public boolean modifyCloudDeviceAttributes(long deviceId, String ip, Integer commandPort, Integer httpPort, String username, String password , int cameraIndex,String em,String eu){
        if(SHOW_DEBUG_MSG) Log.d(TAG, "[About Connection]modifyDeviceAttributes,deviceId:"+deviceId);
        boolean boolean_tmp = false;
        JSONObject jsonObj = new JSONObject();
        try {
            // Null fields are left out so only the given attributes change. camera_index is always
            // written because it is a primitive.
            if(ip != null)
                jsonObj.put("ip", ip);
            if(commandPort != null)
                jsonObj.put("command_port", commandPort);
            if(httpPort != null)
                jsonObj.put("http_port",httpPort);
            if(username != null)
                jsonObj.put("username",username);
            if(password != null)
                jsonObj.put("password", password);
            if(em != null)
                jsonObj.put("em",em);
            if(eu != null)
                jsonObj.put("eu",eu);
            jsonObj.put("camera_index", cameraIndex);
            boolean_tmp = modifyDeviceAttributes(deviceId, jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(!boolean_tmp){
            if(SHOW_DEBUG_MSG) Log.e(TAG, "modifyDeviceAttributes failed, deviceId=" + deviceId);
        }
        return boolean_tmp;
    }

    @Override
    public void modifyCloudDeviceConfig_callBack_jni(long requestId, String requestString, String response_json_string) {
        if(SHOW_DEBUG_MSG) Log.d(TAG, "modifyCloudDeviceConfig_callBack_jni:requestId=" + requestId + "," + response_json_string);
        boolean requestResult = false;
        try {
            // The data field is itself a JSON string, so it is parsed a second time. A result
            // counts as true only when code is 200 and success is true.
            JSONObject responseJsonObj = new JSONObject(response_json_string);
            int code = responseJsonObj.getInt("code");
            String data = responseJsonObj.getString("data");
            if(code == 200){
                if(new JSONObject(data).getBoolean("success")){
                    requestResult = true;
                }else{
                    if(SHOW_DEBUG_MSG) Log.e(TAG, "HttpResponse success_value is false!!requestId=" + requestId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Every registered handler is told the outcome, even when parsing failed
            for(Handler tmp_handler:handlerList){
                // Handlers that checkIsSkipHandle rejects for this requestId do not receive
                // message 32.
                if(checkIsSkipHandle(tmp_handler, requestId)){
                    continue;
                }
                Message msg = Message.obtain(tmp_handler);
                Bundle b = new Bundle();
                b.putLong("requestId", requestId);
                b.putBoolean("requestResult", requestResult);
                msg.what = 32;
                msg.setData(b);
                tmp_handler.sendMessage(msg);
            }
        }
    }

    public boolean modifyDeviceAttributesForRelayPayment(long deviceId,String relayHostName,String relayCameraName,String relayPayToken){
        // All three relay values are required. A null throws instead of returning false.
        if(relayHostName == null || relayCameraName == null || relayPayToken==null){
            throw new RuntimeException("參數不為Null!");
        }

        boolean boolean_tmp = false;
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("relay_host_name", relayHostName);
            jsonObj.put("relay_camera_name", relayCameraName);
            jsonObj.put("relay_pay_token",relayPayToken);
            boolean_tmp = modifyDeviceAttributes(deviceId, jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();;
        }

        if(!boolean_tmp){
            if(SHOW_DEBUG_MSG) Log.e(TAG, "modifyDeviceAttributesForRelayPayment failed, deviceId=" + deviceId);
        }

        return boolean_tmp;
    }

    public boolean modifyPlaybackDevice(long deviceId,int deviceType) {
        if(SHOW_DEBUG_MSG) Log.d(TAG, "[RPB]modifyPlaybackDevice!!deviceType:"+deviceType);
        boolean boolean_tmp = false;
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("device_type", deviceType);
            // Sends only device_type. Unlike modifyDeviceAttributes, this goes to
            // geoLib.modifyPlaybackDevice.
            boolean_tmp = geoLib.modifyPlaybackDevice(deviceId, jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return boolean_tmp;
    }

    public boolean modifyPlaybackDevice(long deviceId,String ip, Integer commandPort, Integer httpPort, String username, String password , int cameraIndex) {
        if(SHOW_DEBUG_MSG) Log.d(TAG, "[RPB]modifyPlaybackDevice!!");
        boolean boolean_tmp = false;
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            if(ip != null)
                jsonObj.put("ip", ip);
            if(commandPort != null)
                jsonObj.put("command_port", commandPort);
            if(httpPort != null)
                jsonObj.put("http_port",httpPort);

            // Unlike ip and the ports, username and password are always put. JSONObject.put with a
            // null value removes the key, so a null leaves it out.
            jsonObj.put("username",username);
            jsonObj.put("password", password);

            jsonObj.put("camera_index", cameraIndex);
            boolean_tmp = geoLib.modifyPlaybackDevice(deviceId, jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return boolean_tmp;
    }

    public boolean modifyPlaybackDeviceForRelayPayment(long deviceId,String relayHostName,String relayCameraName,String relayPayToken){
        if(relayHostName == null || relayCameraName == null || relayPayToken==null){
            throw new RuntimeException("參數不為Null!");
        }
        boolean boolean_tmp = false;
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("relay_host_name", relayHostName);
            jsonObj.put("relay_camera_name", relayCameraName);
            jsonObj.put("relay_pay_token",relayPayToken);
            boolean_tmp = geoLib.modifyPlaybackDevice(deviceId,jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();;
        }

        if(!boolean_tmp){
            if(SHOW_DEBUG_MSG) Log.e(TAG, "modifyPlaybackDeviceForRelayPayment failed, deviceId=" + deviceId);
        }

        return boolean_tmp;
    }

    /**
     * Completes the pending future registered under the message's requestId, if any.
     */
    public void myHandleMessage(Message msg) {
        Bundle data = msg.getData();
       if(data!=null){

            if(data.containsKey("requestId")){
                long requestId = data.getLong("requestId");
                // Throws if the handling thread has been interrupted, before any future is
                // completed.
                if (Thread.currentThread().isInterrupted()) {
                    throw new RuntimeException("???????");
                }
                // A requestId with no registered future is ignored. That includes the case where
                // the data holds no requestId at all.
                MyFuture<Bundle> result = blockingFutureSparseArray.get(requestId);
                if (result != null) {
                    result.done(data);
                }
            }
        }
    }

    /**
     * Sends a stop streaming command to the device and removes it from the visible set.
     */
    public boolean pauseDevice(long deviceId) {
        JSONObject jsonObj = new JSONObject();
        boolean send_command_result = false;
        try {
            jsonObj.put("command", "streaming_video");
            jsonObj.put("action", "stop");
            send_command_result = sendDeviceCommmand(deviceId,jsonObj.toString());
            if(SHOW_DEBUG_MSG) {
                if (send_command_result) {
                    Log.d(TAG, "sendCommand is pause,deviceId:" + deviceId + ",result:" + send_command_result);
                } else {
                    Log.e(TAG, "sendCommand is pause,deviceId:" + deviceId + ",result:" + send_command_result);
                }
            }
            // The device is taken out of the visible set even when the stop command fails. The JNI
            // side is then told about the new set.
            mDeviceIdVisibleSet.remove(deviceId);
            notifyJNIMapChange();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return send_command_result;
    }

    @Override
    public void playbackRequest_callBack_jni_closePlayback(long requestId, String response_json_string) {
        if(SHOW_DEBUG_MSG) Log.d(TAG, "playbackRequest_callBack_jni_closePlayback : "+response_json_string);
        try {
            JSONObject responseJsonObj = new JSONObject(response_json_string);
            int code = responseJsonObj.getInt("code");
            String type = responseJsonObj.getString("type");

            GeolibObjectKey.GEO_PLAYBACK_RESPONSE_CODE event_code = GeolibObjectKey.conversion_playbackResponseCode(code);

            if(event_code.equals(GeolibObjectKey.GEO_PLAYBACK_RESPONSE_CODE.K_GEO_PLAYBACK_RESPONSE_CODE_OK)){
                // Only a close_info response with an OK code is forwarded, as message 16. The
                // requestId is sent under the "deviceId" key.
                if("close_info".equals(type)){
                    for(Handler tmp_handler:handlerList){
                        boolean canHandler = true;
                        if(tmp_handler instanceof GeoHandler){
                            GeoHandler geoHanlder  = (GeoHandler)tmp_handler;
                            // A GeoHandler bound to a different device is skipped. Handlers with
                            // no deviceId, and plain Handlers, receive every message.
                            if(geoHanlder.deviceId != null && geoHanlder.deviceId != requestId ){
                                canHandler = false;
                            }
                        }
                        if(canHandler){
                            Message msg = Message.obtain(tmp_handler);
                            Bundle rpbResponseBundle = new Bundle();
                            rpbResponseBundle.putLong("deviceId", requestId);
                            rpbResponseBundle.putString("jsonString", response_json_string);
                            msg.what = 16;
                            msg.setData(rpbResponseBundle);
                            tmp_handler.sendMessage(msg);
                        }
                    }
                }else{
                    if(SHOW_DEBUG_MSG) Log.e(TAG, "playbackRequest_callBack_jni_closePlayback :[type] is invalid, [type] value is "+type);
                }
            }else{
                if(SHOW_DEBUG_MSG) Log.e(TAG, "playbackRequest_callBack_jni_closePlayback :[code] is not OK, [code] value is "+ GeolibObjectKey.conversion_playbackResponseCode(code));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void playbackRequest_callBack_jni_errorResponse(long deviceId, String playBackJsonString) {
        if(SHOW_DEBUG_MSG) Log.d(TAG, "playbackRequest_callBack_jni_errorResponse : "+playBackJsonString);
        try {
            JSONObject responseJsonObj = new JSONObject(playBackJsonString);
            // optInt gives 0 when code is missing, so handlers still get message 15 with code 0.
            int playBackHeatMapResponseCode = responseJsonObj.optInt("code");

            for(Handler tmp_handler:handlerList){
                boolean canHandler = true;
                if(tmp_handler instanceof GeoHandler){
                    GeoHandler geoHanlder  = (GeoHandler)tmp_handler;
                    if(geoHanlder.deviceId != null && geoHanlder.deviceId != deviceId ){
                        canHandler = false;
                    }
                }
                if(canHandler){
                    Message msg = Message.obtain(tmp_handler);
                    Bundle b = new Bundle();
                    b.putLong("deviceId", deviceId);
                    b.putInt("playBackHeatMapResponseCode", playBackHeatMapResponseCode);
                    msg.what = 15;
                    msg.setData(b);
                    tmp_handler.sendMessage(msg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void playbackRequest_callBack_jni_eventCallback(long deviceId, String originalPlaybackJsonString) {
        try {
            JSONObject responseJsonObj = new JSONObject(originalPlaybackJsonString);
            String streamEventType = responseJsonObj.optString("stream_event_type");

            // Throttles progress events. Below 90, an event arriving within 100 ms of the last
            // forwarded one is dropped. For example, events at 0, 50 and 120 ms forward the first
            // and third. Events at 90 or above always pass and do not reset the timer. A missing
            // stream_progress reads as NaN, which fails the less-than test, so it is forwarded.
            if(streamEventType!=null && "progress_info".equals(streamEventType)){

                double value = responseJsonObj.optDouble("stream_progress");
                //超過90在給回傳
                if(value < 90){
                    long now_system_time_millis = System.currentTimeMillis();
                    if(now_system_time_millis - mLastTimeRpbEventCallback_downloadProgress <= 100){
                        return;
                    }else{
                        mLastTimeRpbEventCallback_downloadProgress = now_system_time_millis;
                    }
                }
            }

            // Events that are not progress events are never throttled and go out as message 5 to
            // every matching handler.
            for(Handler tmp_handler:handlerList){
                boolean canHandler = true;
                if(tmp_handler instanceof GeoHandler){
                    GeoHandler geoHanlder  = (GeoHandler)tmp_handler;
                    if(geoHanlder.deviceId != null && geoHanlder.deviceId != deviceId ){
                        canHandler = false;
                    }
                }
                if(canHandler){
                    Message msg = Message.obtain(tmp_handler);
                    Bundle b = new Bundle();
                    b.putLong("deviceId", deviceId);
                    b.putString("playBackJsonString", originalPlaybackJsonString);
                    msg.what = 5;
                    msg.setData(b);
                    tmp_handler.sendMessage(msg);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
