package tw.com.quarotor.android;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base that turns app-level requests into JSON command strings for the shared static
 * GeoLib and fans native callbacks out to every registered Handler; all state is static, so every
 * instance shares one GeoLib, one handler list and one visible-device set.
 */
public abstract class GeoUtilityLib implements GeoLib.GeoLibCallbacklistener{
    
    private final static String                  TAG;
    protected static GeoLib                         geoLib;
    protected static List<Handler>                  handlerList;
    protected static boolean                     SHOW_DEBUG_MSG;
    /**
     * Ids of devices resumed through resumeDevice; added before notifyJNIMapChange so the native
     * side sees the updated set.
     */
    private static final Set<Long>               mDeviceIdVisibleSet;
    
/**
 * Registration through a placeholder cloud device: returns the native request id, or -1 when any
 * argument is null or empty or the JSON could not be built. The result arrives later in
 * registerMyGVcloudAccount_callBack_jni under the same request id.
 */
public long registerMyGVcloudAccount(String gvAccount, String gvPassword, String gvConPassword, String hint) {
    if (!TextUtils.isEmpty(gvAccount) && !TextUtils.isEmpty(gvPassword) && !TextUtils.isEmpty(gvConPassword) && !TextUtils.isEmpty(hint)) {
        // A favor cloud device is created first only to obtain a request id to send the HTTP
        // command on; the returned id is what callers later match against the callback's
        // requestId.
        long requestId = createFavorCloudDevice("", 10000, 80, 0, "", "", "", false);
        JSONObject rootJsonObject = new JSONObject();
        try {
            rootJsonObject.put("command", "register_mygvcloud_account");
            rootJsonObject.put("gv_account", gvAccount);
            rootJsonObject.put("gv_password", gvPassword);
            rootJsonObject.put("gv_confirm_password", gvConPassword);
            rootJsonObject.put("hint", hint);
            String lang = Locale.getDefault().getLanguage();
            String region = Locale.getDefault().getCountry();
            // Language code sent to the server: only the exact pair zh-TW maps to TC, so zh-CN or
            // plain zh fall through to EN; any Japanese locale maps to JPN regardless of region.
            // For example lang "zh" and region "TW" give "zh-TW", compared case-insensitively.
            String langCode = "";
            if ("zh-TW".equalsIgnoreCase(lang + "-" + region)) {
                langCode = "TC";
            } else if ("ja".equalsIgnoreCase(lang)) {
                langCode = "JPN";
            } else {
                langCode = "EN";
            }
            rootJsonObject.put("lang", langCode);
        } catch (JSONException e) {
            e.printStackTrace();
            // Setting the object to null is how the failure is carried past the try block; the
            // branch below then skips the send and falls through to return -1.
            rootJsonObject = null;
        }
        if (rootJsonObject != null) {
            return geoLib.sendDeviceHttpCommmand(requestId, rootJsonObject.toString());
        } else {
            if (SHOW_DEBUG_MSG) {
                Log.d(TAG, "registerMyGVcloudAccount()_rootJsonObject!=null");
            }
        }
    } else {
        if (SHOW_DEBUG_MSG) {
            Log.e(TAG, "registerMyGVcloudAccount params is invaild");
        }
    }
    return -1;
}

/**
 * Same payload as registerMyGVcloudAccount, but sent with sendDeviceHttpCommmandV2, which needs no
 * placeholder device; returns whatever that call returns, or -1 on empty input or a JSON error.
 */
public long registerMyGVcloudAccountV2(String gvAccount, String gvPassword, String gvConPassword, String hint) {
    if (!TextUtils.isEmpty(gvAccount) && !TextUtils.isEmpty(gvPassword) && !TextUtils.isEmpty(gvConPassword) && !TextUtils.isEmpty(hint)) {
        try {
            JSONObject rootJsonObject = new JSONObject();
            rootJsonObject.put("command", "register_mygvcloud_account");
            rootJsonObject.put("gv_account", gvAccount);
            rootJsonObject.put("gv_password", gvPassword);
            rootJsonObject.put("gv_confirm_password", gvConPassword);
            rootJsonObject.put("hint", hint);
            String lang = Locale.getDefault().getLanguage();
            String region = Locale.getDefault().getCountry();
            String langCode = "";
            if ("zh-TW".equalsIgnoreCase(lang + "-" + region)) {
                langCode = "TC";
            } else if ("ja".equalsIgnoreCase(lang)) {
                langCode = "JPN";
            } else {
                langCode = "EN";
            }
            rootJsonObject.put("lang", langCode);
            return geoLib.sendDeviceHttpCommmandV2(rootJsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
    } else {
        if (SHOW_DEBUG_MSG) {
            Log.e(TAG, "registerMyGVcloudAccount params is invaild");
        }
    }
    return -1;
}

    /**
     * Native callback for the registration request. A Message with what = 39 is posted to every
     * registered handler not skipped for this request, even when the response could not be parsed,
     * so listeners always receive an outcome.
     */
    @Override
    public void registerMyGVcloudAccount_callBack_jni(long requestId, String sendRequest, String json) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "registerMyGVcloudAccount_callBack_jni:requestId=" + requestId + ","+json);
        }
        boolean isSuccess_value = false;
        Message msg;
        Bundle msgBundle;
        // Defaults sent when parsing fails or code is not 200: requestResult false, msg_id -1,
        // empty msg_str and a null msg_id_enum.
        int  msg_id = -1;
        String msg_str = "";
        GeolibObjectKey.REGISTER_ACCOUNT_MSG_ID msg_id_enum = null;
        try {
            JSONObject arraysJSONObject = new JSONObject(json);
            int response_code_value = arraysJSONObject.getInt("code");
            // data is itself a JSON string nested inside the response, so it is parsed a second
            // time below; optString yields an empty string when it is missing, which then makes
            // the inner parse throw.
            String data = arraysJSONObject.optString("data");
            if (response_code_value == 200) {
                JSONObject data_obj = new JSONObject(data);
                boolean success_value = data_obj.getBoolean("success");
                // msg_id and msg are read even when success is false, so a rejected registration
                // still carries the server's reason to the handlers.
                msg_id = data_obj.optInt("msg_id", msg_id);
                msg_str =  data_obj.optString("msg", msg_str);
                msg_id_enum = GeolibObjectKey.REGISTER_ACCOUNT_MSG_ID.getEnum(msg_id);
                if (success_value) {
                    isSuccess_value = true;
                } else {
                    if (SHOW_DEBUG_MSG) {
                        Log.e(TAG, "HttpResponse success_value is false!!requestId=" + requestId);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            for (Handler h : handlerList) {
                // checkIsSkipHandle decides per handler and request whether this handler should
                // not receive the reply.
                if (checkIsSkipHandle(h,requestId)) {
                    continue;
                }
                // A fresh Message and Bundle per handler, because a Message can be sent to only
                // one target and is recycled after delivery.
                msg = Message.obtain(h);
                msgBundle = new Bundle();
                msgBundle.putLong("requestId", requestId);
                msgBundle.putBoolean("requestResult", isSuccess_value);
                msgBundle.putInt("msg_id", msg_id);
                msgBundle.putString("msg_str", msg_str);
                // The enum is passed as Serializable and is null whenever the response gave no
                // usable msg_id.
                msgBundle.putSerializable("msg_id_enum", msg_id_enum);
                msg.what = 39;
                msg.setData(msgBundle);
                h.sendMessage(msg);
            }

        }
    }
    /**
     * Removal is a no-op when the handler was never registered; only the first occurrence is
     * removed if it was added twice.
     */
    public void removeFromHandlerList(Handler handler) {
       boolean removeResult = false;
        if(handlerList.contains(handler)){
            removeResult = handlerList.remove(handler);
        }
        if(SHOW_DEBUG_MSG){
            Log.d(TAG, "HandleSet_remove_Result: "+  removeResult +",handlerSet Size():" +
                    handlerList.size());
        }
    }

    public boolean removePlaybackDevice(long device_id) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "[RPB]removePlaybackDevice!! deviceId:" + device_id);
        }
        return geoLib.removePlaybackDevice(device_id);
    }
    /**
     * Starts video streaming again for a device and records it as visible. The device is added to
     * the visible set and the native map notified even when the send fails; only a JSON error
     * skips both.
     */
    public boolean resumeDevice(long device_id) {
        JSONObject rootJsonObject = new JSONObject();
        boolean sendResult = false;
        try {
            rootJsonObject.put("command", "streaming_video");
            rootJsonObject.put("action", "start");
            // wait_for_available = 1 appears on most device commands here and is passed through
            // unchanged to the native layer.
            rootJsonObject.put("wait_for_available", 1);
            sendResult = sendDeviceCommmand(device_id, rootJsonObject.toString());
            if (SHOW_DEBUG_MSG) {
                if (sendResult) {
                    Log.d(TAG, "sendCommand is resume" + ",deviceId:" + device_id + ",result:" + sendResult);
                } else {
                    Log.e(TAG, "sendCommand is resume" + ",deviceId:" + device_id + ",result:" + sendResult);
                }
            }
            mDeviceIdVisibleSet.add(device_id);
            notifyJNIMapChange();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendResult;
    }
    /**
     * Silently does nothing while geoLib is null; length is passed separately, so it need not
     * equal audio.length.
     */
    public void sendAudioData(long device_id, GeolibObjectKey.GEO_DEVICE_AUDIO_DATA_TYPE geoDeviceAudioDataType, byte[] audio, long length) {
        if (geoLib != null)
            geoLib.sendAudioData(device_id, geoDeviceAudioDataType.value(), audio, length);
    }
/**
 * Central send path for device commands; returns false rather than throwing when GeoLib has not
 * been set.
 */
protected boolean sendDeviceCommmand(long deviceId, String json) {
    if (geoLib != null) {
        return geoLib.sendDeviceCommmand(deviceId, json);
    } else {
        return false;
    }
}
    /**
     * Synchronous request: returns the "response" field of the native reply, or null when the
     * reply is null, lacks that key or is not valid JSON. Unlike sendDeviceCommmand this calls
     * geoLib without a null check.
     */
    public String sendFavorDevicesGetDataRequest_getSnapshotUrl(long device_id) {
        JSONObject paramsJson = new JSONObject();
        String result = null;
        try {
            paramsJson.put("command", "get_cloudcam_snapshot_url");
            String sendResult = geoLib.sendFavorDevicesGetDataRequest(device_id, paramsJson.toString());
            if (sendResult!=null) {
                JSONObject responseJson = new JSONObject(sendResult);
                result = responseJson.getString("response");
            }
            if (SHOW_DEBUG_MSG) {
                if (result!=null) {
                    Log.d(TAG, "sendFavorDevicesGetDataRequest_getSnapshotUrl deviceId: " + device_id
                        + ",result:" + result);
                } else {
                    Log.e(TAG, "sendFavorDevicesGetDataRequest_getSnapshotUrl deviceId: " + device_id
                        + ",result:" + sendResult);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Asks for a fresh playback URL to replace oldUrl; same null-on-failure contract as the
     * snapshot request above.
     */
    public String sendFavorDevicesGetDataRequest_renewRpbUrl(long device_id, String oldUrl,  boolean isPreviewImage) {
        JSONObject paramsJson = new JSONObject();
        String result = null;
        try {
            paramsJson.put("command", "renew_cloudcam_rpb_url");
            paramsJson.put("old_url", oldUrl);
            paramsJson.put("is_preview_image", isPreviewImage);
            String sendResult = geoLib.sendFavorDevicesGetDataRequest(device_id, paramsJson.toString());
            if (sendResult!=null) {
                JSONObject responseJson = new JSONObject(sendResult);
                result = responseJson.getString("response");
            }
            if (SHOW_DEBUG_MSG) {
                if (result!=null) {
                    Log.d(TAG, "sendFavorDevicesGetDataRequest_renewRpbUrl deviceId: " + device_id
                        + ",result:" + result);
                } else {
                    Log.e(TAG, "sendFavorDevicesGetDataRequest_renewRpbUrl deviceId: " + device_id
                        + ",result:" + sendResult);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Playback requests use the key "request" rather than "command", unlike the device commands
     * below; playbackId is sent so replies can be told apart per session.
     */
    public boolean sendFavorDevicesPlaybackRequest_createPlayUrlByFilePath(long deviceId,long playbackId,  String filePath, String fileLoc, boolean isOnlyOneJpg) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "sendFavorDevicesPlaybackRequest_createPlayUrlByFilePath!! device Id : "+deviceId);
        }
        boolean result = false;
        JSONObject geoCamListObject = new JSONObject();
        try {
            geoCamListObject.put("request", "playback_create_play_url");
            geoCamListObject.put("playback_filepath", filePath);
            geoCamListObject.put("playback_fileloc", fileLoc);
            geoCamListObject.put("is_only_one_jpg", isOnlyOneJpg);
            geoCamListObject.put("playback_id", playbackId);
            result = sendFavorDevicesPlaybackRequest(deviceId, geoCamListObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    @Deprecated
    public boolean sendFavorDevicesPlaybackRequest_colse(long deviceId) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "[RPB]sendFavorDevicesPlaybackRequest_colse!! device Id : " + deviceId);
        }
        boolean result = false;
        JSONObject geoCamListObject = new JSONObject();
        try {
            geoCamListObject.put("request", "close_playback");
            result = sendFavorDevicesPlaybackRequest(deviceId, geoCamListObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * The boolean only reports whether the command was handed to the native layer, not whether the
     * device applied it; the same holds for every send method below.
     */
    public boolean sendChangeAvBufferingCommand(final long device_id, boolean isEnable) {
        if (SHOW_DEBUG_MSG) {
            Log.i(TAG, "sendChangeAvBufferingCommand deviceId: " + device_id + ", isEnable:" + isEnable);
        }
        boolean result = false;
        JSONObject geoCamListObject = new JSONObject();
        try {
            geoCamListObject.put("command", "enable_av_buffering");
            geoCamListObject.put("action", isEnable ? "enable" : "disable");
            geoCamListObject.put("wait_for_available", 1);
            result = sendDeviceCommmand(device_id, geoCamListObject.toString());
            if (SHOW_DEBUG_MSG) {
                if (result) {
                    Log.d(TAG, "sendChangeAvBufferingCommand deviceId: " + device_id + "isEnable" + isEnable + ","
                            + "result:" + result);
                } else {
                    Log.e(TAG, "sendChangeAvBufferingCommand deviceId: " + device_id + "isEnable" + isEnable + ","
                            + "result:" + result);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * stream1 and stream2 differ only in the action value; the device picks which of its streams
     * that means.
     */
    public boolean sendChangeStreamingCommand_toStream1(final long device_id) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "changeStreaming1 deviceId: " + device_id);
        }
        boolean result = false;
        JSONObject geoCamListObject = new JSONObject();
        try {
            geoCamListObject.put("command", "streaming_change");
            geoCamListObject.put("action", "stream1");
            geoCamListObject.put("wait_for_available", 1);
            result = sendDeviceCommmand(device_id, geoCamListObject.toString());
            if (SHOW_DEBUG_MSG) {
                if (result) {
                    Log.d(TAG, "changeStreaming1 deviceId: " + device_id + ","
                            + "result:" + result);
                } else {
                    Log.e(TAG, "changeStreaming1 deviceId: " + device_id + ","
                            + "result:" + result);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    public boolean sendChangeStreamingCommand_toStream2(final long device_id) {
        if (SHOW_DEBUG_MSG) {
            Log.i(TAG, "changeStreaming2 deviceId: " + device_id);
        }
        boolean result = false;
        JSONObject geoCamListObject = new JSONObject();
        try {
            geoCamListObject.put("command", "streaming_change");
            geoCamListObject.put("action", "stream2");
            geoCamListObject.put("wait_for_available", 1);
            result = sendDeviceCommmand(device_id, geoCamListObject.toString());
            if (SHOW_DEBUG_MSG) {
                if (result) {
                    Log.d(TAG, "changeStreaming2 deviceId: " + device_id + ","
                            + "result:" + result);
                } else {
                    Log.e(TAG, "changeStreaming2 deviceId: " + device_id + ","
                            + "result:" + result);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * is_key_frame is passed as a JSON boolean, while the other toggles below encode on/off or
     * enable/disable as strings.
     */
    public boolean sendChangeOnlyProcessKeyFrameCommand(long device_id, boolean isKeyFrame) {
        if (SHOW_DEBUG_MSG) {
            Log.i(TAG, "sendChangeOnlyProcessKeyFrameCommand deviceId: " + device_id );
        }
        boolean result = false;
        JSONObject geoCamListObject = new JSONObject();
        try {
            geoCamListObject.put("command", "streaming_video_change_only_process_key_frame");
            geoCamListObject.put("is_key_frame", isKeyFrame );
            geoCamListObject.put("wait_for_available", 1);
            result = sendDeviceCommmand(device_id, geoCamListObject.toString());
            if (SHOW_DEBUG_MSG) {
                if (result) {
                    Log.d(TAG, "sendChangeOnlyProcessKeyFrameCommand deviceId: " + device_id + ","
                        + "result:" + result);
                } else {
                    Log.e(TAG, "sendChangeOnlyProcessKeyFrameCommand deviceId: " + device_id  + ","
                        + "result:" + result);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;

    }
    /**
     * Get and set of CV2 share the command "set_CV2" and differ only in action; the status reply
     * comes back asynchronously, not in this return value.
     */
    public boolean sendCommandGetCV2status(final long device_id) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "sendCommandGetCV2status deviceId: " + device_id);
        }
        boolean result = false;
        JSONObject geoCamListObject = new JSONObject();
        try {
            geoCamListObject.put("command", "set_CV2");
            geoCamListObject.put("action", "get_status");
            geoCamListObject.put("wait_for_available", 1);
            result = sendDeviceCommmand(device_id, geoCamListObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    public boolean sendCommandGetEmailStatus(final long device_id) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "sendCommandGetEmailStatus deviceId: " + device_id);
        }
        boolean result = false;
        JSONObject geoCamListObject = new JSONObject();
        try {
            geoCamListObject.put("command", "set_email");
            geoCamListObject.put("action", "get_status");
            geoCamListObject.put("wait_for_available", 1);
            result = sendDeviceCommmand(device_id, geoCamListObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    public boolean sendCommandGetMonitorStatus(long device_id) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "sendCommandGetMonitorStatus_device Id : " + device_id);
        }
        boolean result = false;
        JSONObject geoCamListObject = new JSONObject();
        try {
            geoCamListObject.put("command", "monitoring");
            geoCamListObject.put("monitoring_command", "monitoring_get_status");
            geoCamListObject.put("wait_for_available", 1);
            result = sendDeviceCommmand(device_id, geoCamListObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Monitoring commands put their action in "monitoring_command" and, unlike the status query,
     * omit wait_for_available, as does the alarm speaker command.
     */
    public boolean sendCommandMonitorDisable(long device_id) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "sendCommandMonitorDisable_device Id : " + device_id);
        }
        boolean result = false;
        JSONObject geoCamListObject = new JSONObject();
        try {
            geoCamListObject.put("command", "monitoring");
            geoCamListObject.put("monitoring_command", "monitoring_disable");
            result = sendDeviceCommmand(device_id, geoCamListObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    public boolean sendCommandMonitorEnable(long device_id) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "sendCommandMonitorEnable_device Id : " + device_id);
        }
        boolean result = false;
        JSONObject geoCamListObject = new JSONObject();
        try {
            geoCamListObject.put("command", "monitoring");
            geoCamListObject.put("monitoring_command", "monitoring_enable");
            result = sendDeviceCommmand(device_id, geoCamListObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * The three decoder methods share one command and differ only in "type": yuv, rawdata or
     * mediacodec_yuv.
     */
    public boolean sendChangeDecoderCommand_YUV(final long device_id) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "setDecoder_YUV deviceId : " + device_id);
        }
        boolean result = false;
        JSONObject geoCamListObject = new JSONObject();
        try {
            geoCamListObject.put("command", "streaming_video_output_change");
            geoCamListObject.put("type", "yuv");
            geoCamListObject.put("wait_for_available", 1);
            result = sendDeviceCommmand(device_id, geoCamListObject.toString());
            if (SHOW_DEBUG_MSG) {
                if (result) {
                    Log.d(TAG, "sendChangeDecoderCommand_YUV deviceId: " + device_id + ","
                            + "result:" + result);
                } else {
                    Log.e(TAG, "sendChangeDecoderCommand_YUV deviceId: " + device_id
                            + ","
                            + "result:" + result);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    public boolean sendChangeDecoderCommand_RawData(final long device_id) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "setDecoder_RawData deviceId : " + device_id);
        }
        boolean result = false;
        JSONObject geoCamListObject = new JSONObject();
        try {
            geoCamListObject.put("command", "streaming_video_output_change");
            geoCamListObject.put("type", "rawdata");
            geoCamListObject.put("wait_for_available", 1);
            result = sendDeviceCommmand(device_id, geoCamListObject.toString());
            if (SHOW_DEBUG_MSG) {
                if (result) {
                    Log.d(TAG, "sendChangeDecoderCommand_RawData deviceId: " + device_id + ","
                            + "result:" + result);
                } else {
                    Log.e(TAG, "sendChangeDecoderCommand_RawData deviceId: " + device_id
                            + ","
                            + "result:" + result);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    public boolean sendChangeDecoderCommand_MediacodecYUV(final long device_id) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "sendChangeDecoderCommand_mediacodecYuv deviceId : " + device_id);
        }
        boolean result = false;
        JSONObject geoCamListObject = new JSONObject();
        try {
            geoCamListObject.put("command", "streaming_video_output_change");
            geoCamListObject.put("type", "mediacodec_yuv");
            geoCamListObject.put("wait_for_available", 1);
            result = sendDeviceCommmand(device_id, geoCamListObject.toString());
            if (SHOW_DEBUG_MSG) {
                if (result) {
                    Log.d(TAG, "sendChangeDecoderCommand_mediacodecYuv deviceId: " + device_id
                            + ","
                            + "result:" + result);
                } else {
                    Log.e(TAG, "sendChangeDecoderCommand_mediacodecYuv deviceId: " + device_id
                            + ","
                            + "result:" + result);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    public boolean sendCommandStartTwoWayAudio(long device_id, boolean isStart) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "device Id : " + device_id + ", isStart:" + isStart);
        }
        boolean result = false;
        JSONObject geoCamListObject = new JSONObject();
        try {
            geoCamListObject.put("command", "streaming_two_way_audio");
            geoCamListObject.put("action", isStart ? "start" : "stop");
            geoCamListObject.put("wait_for_available", 1);
            result = sendDeviceCommmand(device_id, geoCamListObject.toString());
            if (SHOW_DEBUG_MSG) {
                if (result) {
                    Log.d(TAG, "sendCommandStartTwoWayAudio deviceId: " + device_id + ","
                            + "result:" + result);
                } else {
                    Log.e(TAG, "sendCommandStartTwoWayAudio deviceId: " + device_id + ","
                            + "result:" + result);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    public boolean sendCommandSetEmailEnable(long device_id, boolean isEnable) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "sendCommandSetEmailEnable deviceId: " + device_id);
        }
        boolean result = false;
        JSONObject geoCamListObject = new JSONObject();
        try {
            geoCamListObject.put("command", "set_email");
            geoCamListObject.put("action", isEnable ? "on" : "off");
            geoCamListObject.put("wait_for_available", 1);
            result = sendDeviceCommmand(device_id, geoCamListObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    public boolean sendCommandSetCV2Enable(long device_id, boolean isEnable) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "sendCommandSetCV2Enable deviceId: " + device_id);
        }
        boolean result = false;
        JSONObject geoCamListObject = new JSONObject();
        try {
            geoCamListObject.put("command", "set_CV2");
            geoCamListObject.put("action", isEnable ? "on" : "off");
            geoCamListObject.put("wait_for_available", 1);
            result = sendDeviceCommmand(device_id, geoCamListObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    public boolean sendCommandSetAlarmSpeakerEnable(long device_id, boolean isEnable) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "sendCommandSetAlarmSpeakerEnable deviceId: " + device_id);
        }
        boolean result = false;
        JSONObject geoCamListObject = new JSONObject();
        try {
            geoCamListObject.put("command", "set_alarm_speaker");
            geoCamListObject.put("action", isEnable ? "on" : "off");
            result = sendDeviceCommmand(device_id, geoCamListObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

}
