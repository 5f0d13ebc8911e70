package tw.com.quarotor.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import tw.com.quarotor.android.bean.DeviceVideoInfoBaseBean;
import tw.com.quarotor.android.bean.DeviceVideoInfoRawDataBean;
import tw.com.quarotor.android.bean.DeviceVideoInfoYUVDataBean;
import tw.com.quarotor.android.bean.UpnpSearchResultBean;

abstract public class GeoUtilityLib implements GeoLib.GeoLibCallbacklistener {
    private static final String TAG;
    private final static Set<Long> mDeviceIdVisibleSet;
    /**
     * 該物件,是該GeoLib Library的入口物件
     * */
    protected static GeoLib geoLib;
    /**
     * 結果回傳,會透過此list做訊號的傳遞
     * */
    protected static List<Handler> handlerList;
    private final Object blockingRequestLocker;
    protected  static boolean SHOW_DEBUG_MSG; //是否要將訊息顯示在debug console中
    protected  static boolean SHOW_DEBUG_MSG_FOR_VIDEO_AND_AUDIO;
    protected  static boolean IS_USE_STAGING_CLOUD_SERVER;

    @Override
    public void deviceVideoInfo_callBack_jni_yuvData(final long deviceId, final long receive_milli_secs, final long decode_milli_secs, final long wait_for_decode_milli_secs, final long wait_for_render_milli_secs, final int sourceCodecType, final int height_y, final int width_y, final int height_uv, final int width_uv, final byte[] data_y, final byte[] data_u, final byte[] data_v, final double timestampInSecond, final boolean resized, final float decode_fps, final float drop_fps,final float recv_fps,
                           final int rotation, final String strPriv, final String strBrownPriv, final String strTextOverlap, final int origin_width, final int origin_height,
                           final boolean is_use_hardware_acceleration, final int yuv_image_format) {
        // Seconds from JNI become whole milliseconds, truncated toward zero, e.g. 12.3456 s gives
        // 12345 ms.
        final long timestamp = Double.valueOf(timestampInSecond * 1000).longValue(); //將jni 回來的秒，轉為毫秒
        if (SHOW_DEBUG_MSG_FOR_VIDEO_AND_AUDIO) {
            Log.d(TAG, "deviceVideoInfo_callBack_jni_yuvData:deviceid:" + deviceId + ",timestamp:" + timestamp + ",rotation:" + rotation);
        }
        DeviceVideoInfoYUVDataBean deviceVideoInfoYUVDataBean = new DeviceVideoInfoYUVDataBean();
        // Data type 1 marks a YUV frame and the raw path uses 2, so receivers can tell the two
        // bean kinds apart by this value.
        deviceVideoInfoYUVDataBean.setDataType(1);
        deviceVideoInfoYUVDataBean.setReceive_milli_secs(receive_milli_secs);
        deviceVideoInfoYUVDataBean.setWait_for_decode_milli_secs(wait_for_decode_milli_secs);
        deviceVideoInfoYUVDataBean.setWait_for_render_milli_secs(wait_for_render_milli_secs);
        deviceVideoInfoYUVDataBean.setDecode_milli_secs(decode_milli_secs);
        deviceVideoInfoYUVDataBean.setDeviceId(deviceId);
        deviceVideoInfoYUVDataBean.setHeight_y(height_y);
        deviceVideoInfoYUVDataBean.setWidth_y(width_y);
        deviceVideoInfoYUVDataBean.setHeight_uv(height_uv);
        deviceVideoInfoYUVDataBean.setWidth_uv(width_uv);
        deviceVideoInfoYUVDataBean.setData_y(data_y);
        deviceVideoInfoYUVDataBean.setData_u(data_u);
        deviceVideoInfoYUVDataBean.setData_v(data_v);
        deviceVideoInfoYUVDataBean.setDataTimestamp(timestamp);

        int conversionSourceCodecType = GeolibObjectKey.conversion_videoSourceCodecType(sourceCodecType);
        deviceVideoInfoYUVDataBean.setSourceType(conversionSourceCodecType);
        deviceVideoInfoYUVDataBean.setResized(resized);
        deviceVideoInfoYUVDataBean.setRotation(rotation); //for rotation set rotation
        deviceVideoInfoYUVDataBean.setDrop_fps(drop_fps);
        deviceVideoInfoYUVDataBean.setDecode_fps(decode_fps);
        deviceVideoInfoYUVDataBean.setRecv_fps(recv_fps);

        //設定原始圖的長寬
        deviceVideoInfoYUVDataBean.setOrigin_width(origin_width);
        deviceVideoInfoYUVDataBean.setOrigin_height(origin_height);

        // An empty or null mask string leaves this list empty rather than null, so receivers can
        // always iterate it.
        List<DeviceVideoInfoBaseBean.PrivacyMaskInfo> blackPrivacyMaskInfoList = new ArrayList<>();
        // If one array entry lacks a key, parsing stops at that entry, but masks already added are
        // kept; the frame is still delivered with a partial list.
        if (strPriv != null && !strPriv.equals("")) {
            try {
                JSONArray jsonArrayPriv = new JSONArray(strPriv);
                for (int i = 0; i < jsonArrayPriv.length(); i++) {
                    JSONObject jsonObjectPriv = jsonArrayPriv.getJSONObject(i);
                    int left = jsonObjectPriv.getInt("privacy_left");
                    int right = jsonObjectPriv.getInt("privacy_right");
                    int top = jsonObjectPriv.getInt("privacy_top");
                    int bottom = jsonObjectPriv.getInt("privacy_bottom");
                    DeviceVideoInfoBaseBean.PrivacyMaskInfo mBlackPrivacyMaskInfo = new DeviceVideoInfoBaseBean.PrivacyMaskInfo();
                    mBlackPrivacyMaskInfo.setBottom(bottom);
                    mBlackPrivacyMaskInfo.setLeft(left);
                    mBlackPrivacyMaskInfo.setRight(right);
                    mBlackPrivacyMaskInfo.setTop(top);
                    blackPrivacyMaskInfoList.add(mBlackPrivacyMaskInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception E) {
                E.printStackTrace();
            }
        }

        List<DeviceVideoInfoBaseBean.PrivacyMaskInfo> brownPrivacyMaskInfoList = new ArrayList<>();
        // Brown masks use the same privacy_* keys as black masks and only go into a separate list;
        // a parse failure here does not affect the black list.
        if (strBrownPriv != null && !strBrownPriv.equals("")) {
            try {
                JSONArray jsonArrayBrownPriv = new JSONArray(strBrownPriv);
                for (int i = 0; i < jsonArrayBrownPriv.length(); i++) {
                    JSONObject jsonObjectBrownPriv = jsonArrayBrownPriv.getJSONObject(i);
                    int left = jsonObjectBrownPriv.getInt("privacy_left");
                    int right = jsonObjectBrownPriv.getInt("privacy_right");
                    int top = jsonObjectBrownPriv.getInt("privacy_top");
                    int bottom = jsonObjectBrownPriv.getInt("privacy_bottom");
                    DeviceVideoInfoBaseBean.PrivacyMaskInfo mBlackPrivacyMaskInfo = new DeviceVideoInfoBaseBean.PrivacyMaskInfo();
                    mBlackPrivacyMaskInfo.setBottom(bottom);
                    mBlackPrivacyMaskInfo.setLeft(left);
                    mBlackPrivacyMaskInfo.setRight(right);
                    mBlackPrivacyMaskInfo.setTop(top);
                    brownPrivacyMaskInfoList.add(mBlackPrivacyMaskInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception E) {
                E.printStackTrace();
            }
        }

        List<DeviceVideoInfoBaseBean.TextOverlapInfo> textOverlapInfoList = new ArrayList<>();
        // Each text entry needs all five textoverlap_* keys; the first entry missing one ends
        // parsing, and the entries before it are kept.
        if (strTextOverlap != null && !strTextOverlap.equals("")) {
            try {
                JSONArray jsonArrayTextOverlap = new JSONArray(strTextOverlap);
                for (int i = 0; i < jsonArrayTextOverlap.length(); i++) {
                    JSONObject jsonObjectTextOverlap = jsonArrayTextOverlap.getJSONObject(i);
                    int left = jsonObjectTextOverlap.getInt("textoverlap_left");
                    int right = jsonObjectTextOverlap.getInt("textoverlap_right");
                    int top = jsonObjectTextOverlap.getInt("textoverlap_top");
                    int bottom = jsonObjectTextOverlap.getInt("textoverlap_bottom");
                    String text = jsonObjectTextOverlap.getString("textoverlap_text");
                    DeviceVideoInfoBaseBean.TextOverlapInfo mTextOverlapInfo = new DeviceVideoInfoBaseBean.TextOverlapInfo();
                    mTextOverlapInfo.setBottom(bottom);
                    mTextOverlapInfo.setLeft(left);
                    mTextOverlapInfo.setRight(right);
                    mTextOverlapInfo.setTop(top);
                    mTextOverlapInfo.setText(text);
                    textOverlapInfoList.add(mTextOverlapInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception E) {
                E.printStackTrace();
            }
        }

        deviceVideoInfoYUVDataBean.setBlackPrivacyMaskInfo(blackPrivacyMaskInfoList);
        deviceVideoInfoYUVDataBean.setBrownPrivacyMaskInfo(brownPrivacyMaskInfoList);
        deviceVideoInfoYUVDataBean.setTextOverlapInfo(textOverlapInfoList);
        deviceVideoInfoYUVDataBean.setUseHardwareAcceleration(is_use_hardware_acceleration);
        // The native pixel format number is mapped to an enum by the bean, and this is the only
        // place the format reaches Java callers.
        deviceVideoInfoYUVDataBean.setYuvImageFormatEnum(DeviceVideoInfoYUVDataBean.YUV_IMAGE_FORMAT.getEnumFromFFMpegPixFormat(yuv_image_format));

        // The same bean object is handed to every matching handler, so one listener changing it
        // affects those that run after it.
        for (Handler handler : GeoUtilityLib.handlerList) {
            if (handler instanceof GeoHandler) {
                GeoHandler gHandler = (GeoHandler)handler;
                // gHandler.deviceId is compared with != against a long, so the boxed value is
                // unboxed and compared numerically; a null deviceId means the handler takes frames
                // from every device, and the null check must stay first or unboxing would throw.
                if (gHandler.deviceId != null && gHandler.deviceId != deviceId) {
                    continue;//不是handler要的deviceId 忽略call back
                }
                // Handlers without a live-data callback are skipped silently, and handlers that
                // are not GeoHandler never get video frames.
                if (gHandler.mLiveDataCallBackFunction != null) {
                    gHandler.mLiveDataCallBackFunction.liveVideoYuvData_callBack(deviceVideoInfoYUVDataBean);
                }
            }
        }
    }



    @Override
    public void deviceVideoInfo_callBack_jni_rawData(final long deviceId, final long receive_milli_secs, final long decode_milli_secs, final long wait_for_decode_milli_secs, final long wait_for_render_milli_secs, final float hw0_render_fps,
                                                     final int width, final int height, final int keyframe, final int serial_no, final int sourceCodecType, final long rawdata_size, final byte[] data_raw, final double timestampInSecond, final int rotate, final String strPriv, final String strBrownPriv, final String strTextOverlap) {
        // Same conversion as the YUV path: 1.0009 s becomes 1000 ms, and the fraction below one
        // millisecond is dropped.
        final long timestamp = Double.valueOf(timestampInSecond * 1000).longValue(); //將jni 回來的秒，轉為毫秒
        if (SHOW_DEBUG_MSG_FOR_VIDEO_AND_AUDIO) {
            Log.d(TAG, "deviceVideoInfo_callBack_jni_rawData:" + deviceId + ",timestamp:" + timestamp);
        }
        DeviceVideoInfoRawDataBean deviceVideoInfoRawDataBean = new DeviceVideoInfoRawDataBean();
        // Data type 2 marks a raw frame, against 1 for decoded YUV frames.
        deviceVideoInfoRawDataBean.setDataType(2);
        deviceVideoInfoRawDataBean.setData_raw(data_raw);
        deviceVideoInfoRawDataBean.setDecode_milli_secs(decode_milli_secs);
        deviceVideoInfoRawDataBean.setDeviceId(deviceId);
        deviceVideoInfoRawDataBean.setHeight(height);
        deviceVideoInfoRawDataBean.setWidth(width);
        deviceVideoInfoRawDataBean.setKeyframe(keyframe);
        deviceVideoInfoRawDataBean.setRawdata_size(rawdata_size);
        deviceVideoInfoRawDataBean.setReceive_milli_secs(receive_milli_secs);
        deviceVideoInfoRawDataBean.setSerial_no(serial_no);
        deviceVideoInfoRawDataBean.setWait_for_decode_milli_secs(wait_for_decode_milli_secs);
        deviceVideoInfoRawDataBean.setWait_for_render_milli_secs(wait_for_render_milli_secs);
        deviceVideoInfoRawDataBean.setDataTimestamp(timestamp);
        deviceVideoInfoRawDataBean.setRotation(rotate);
        int conversionSourceCodecType = GeolibObjectKey.conversion_videoSourceCodecType(sourceCodecType);
        deviceVideoInfoRawDataBean.setSourceType(conversionSourceCodecType);

        List<DeviceVideoInfoBaseBean.PrivacyMaskInfo> blackPrivacyMaskInfoList = new ArrayList<>();
        // Mask parsing is the same as in the YUV callback; keep both paths in step when the JSON
        // keys change.
        if (strPriv != null && !strPriv.equals("")) {
            try {
                JSONArray jsonArrayPriv = new JSONArray(strPriv);
                for (int i = 0; i < jsonArrayPriv.length(); i++) {
                    JSONObject jsonObjectPriv = jsonArrayPriv.getJSONObject(i);
                    int left = jsonObjectPriv.getInt("privacy_left");
                    int right = jsonObjectPriv.getInt("privacy_right");
                    int top = jsonObjectPriv.getInt("privacy_top");
                    int bottom = jsonObjectPriv.getInt("privacy_bottom");
                    DeviceVideoInfoBaseBean.PrivacyMaskInfo mBlackPrivacyMaskInfo = new DeviceVideoInfoBaseBean.PrivacyMaskInfo();
                    mBlackPrivacyMaskInfo.setBottom(bottom);
                    mBlackPrivacyMaskInfo.setLeft(left);
                    mBlackPrivacyMaskInfo.setRight(right);
                    mBlackPrivacyMaskInfo.setTop(top);
                    blackPrivacyMaskInfoList.add(mBlackPrivacyMaskInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception E) {
                E.printStackTrace();
            }
        }

        List<DeviceVideoInfoBaseBean.PrivacyMaskInfo> brownPrivacyMaskInfoList = new ArrayList<>();
        if (strBrownPriv != null && !strBrownPriv.equals("")) {
            try {
                JSONArray jsonArrayBrownPriv = new JSONArray(strBrownPriv);
                for (int i = 0; i < jsonArrayBrownPriv.length(); i++) {
                    JSONObject jsonObjectBrownPriv = jsonArrayBrownPriv.getJSONObject(i);
                    int left = jsonObjectBrownPriv.getInt("privacy_left");
                    int right = jsonObjectBrownPriv.getInt("privacy_right");
                    int top = jsonObjectBrownPriv.getInt("privacy_top");
                    int bottom = jsonObjectBrownPriv.getInt("privacy_bottom");
                    DeviceVideoInfoBaseBean.PrivacyMaskInfo mBlackPrivacyMaskInfo = new DeviceVideoInfoBaseBean.PrivacyMaskInfo();
                    mBlackPrivacyMaskInfo.setBottom(bottom);
                    mBlackPrivacyMaskInfo.setLeft(left);
                    mBlackPrivacyMaskInfo.setRight(right);
                    mBlackPrivacyMaskInfo.setTop(top);
                    brownPrivacyMaskInfoList.add(mBlackPrivacyMaskInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception E) {
                E.printStackTrace();
            }
        }

        List<DeviceVideoInfoBaseBean.TextOverlapInfo> textOverlapInfoList = new ArrayList<>();
        if (strTextOverlap != null && !strTextOverlap.equals("")) {
            try {
                JSONArray jsonArrayTextOverlap = new JSONArray(strTextOverlap);
                for (int i = 0; i < jsonArrayTextOverlap.length(); i++) {
                    JSONObject jsonObjectTextOverlap = jsonArrayTextOverlap.getJSONObject(i);
                    int left = jsonObjectTextOverlap.getInt("textoverlap_left");
                    int right = jsonObjectTextOverlap.getInt("textoverlap_right");
                    int top = jsonObjectTextOverlap.getInt("textoverlap_top");
                    int bottom = jsonObjectTextOverlap.getInt("textoverlap_bottom");
                    String text = jsonObjectTextOverlap.getString("textoverlap_text");
                    DeviceVideoInfoBaseBean.TextOverlapInfo mTextOverlapInfo = new DeviceVideoInfoBaseBean.TextOverlapInfo();
                    mTextOverlapInfo.setBottom(bottom);
                    mTextOverlapInfo.setLeft(left);
                    mTextOverlapInfo.setRight(right);
                    mTextOverlapInfo.setTop(top);
                    mTextOverlapInfo.setText(text);
                    textOverlapInfoList.add(mTextOverlapInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception E) {
                E.printStackTrace();
            }
        }

        deviceVideoInfoRawDataBean.setBlackPrivacyMaskInfo(blackPrivacyMaskInfoList);
        deviceVideoInfoRawDataBean.setBrownPrivacyMaskInfo(brownPrivacyMaskInfoList);
        deviceVideoInfoRawDataBean.setTextOverlapInfo(textOverlapInfoList);

        for (Handler handler : GeoUtilityLib.handlerList) {
            if (handler instanceof GeoHandler) {
                GeoHandler gHandler = (GeoHandler)handler;
                // A handler with a null deviceId receives raw frames from all devices; the null
                // test has to come before the numeric comparison because unboxing a null value
                // throws.
                if (gHandler.deviceId != null && gHandler.deviceId != deviceId) {
                    continue;//不是handler要的deviceId 忽略call back
                }
                if (gHandler.mLiveDataCallBackFunction != null) {
                    gHandler.mLiveDataCallBackFunction.liveVideoRawData_callBack(deviceVideoInfoRawDataBean);
                }
            }
        }
    }

    /**
     * Returns false when no GeoLib instance is set, so callers cannot tell a missing library from
     * a failed disconnect.
     */
    protected boolean disconnect(final long deviceId) {
        GeoLib geoLib = GeoUtilityLib.geoLib;
        if (geoLib != null) {
            return geoLib.disconnect(deviceId);
        }
        return false;
    }

    /**
     * The device is removed from the visible set and the JNI map is notified even when disconnect
     * returned false, so local state always forgets the device.
     */
    public boolean disconnectDevice(final long deviceId) {
        boolean disconnect = disconnect(deviceId);
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "[About Connection]disconnectDevice deviceId:" + deviceId);
        }
        mDeviceIdVisibleSet.remove(deviceId);
        notifyJNIMapChange();
        return disconnect;
    }

    @Override
    public void exampleCallFromJni(int resultCode, String str, UpnpSearchResultBean upnpSearchResultBean) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "exampleCallFromJni() " + str + " " + resultCode + " " + upnpSearchResultBean.getHostname());
        }
        // Every handler, of any type, receives what=1 carrying the UPnP result; there is no device
        // or request filter here.
        for (Handler handler : GeoUtilityLib.handlerList) {
            Message.obtain(handler);
            handler.sendMessage(handler.obtainMessage(1,upnpSearchResultBean));
        }
    }

    private Map<String, Byte[]> map;
    @Override
    public void exampleCallFromJni(byte[] b) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "exampleCallFromJni()  length:" + b.length);
        }
        Byte[] B = null;
        if (map.containsKey("1")) {
            B = map.get("1");
        }
        B = new Byte[b.length];
        int index = 0;
        for (byte b2 : b) {
            B[index] = b2;
            index++;
        }
        map.put("1", B);
    }

    /**
     * 取得Server AuthToken
     * */
    public long getAuthServerAccountToken (final long deviceId) {
        return geoLib.getAuthServerAccountToken(deviceId);
    }
    /**
     * 取得Server AuthToken
     * @return 失敗時回傳-1
     * @param username 帳號
     * @param password 密碼
     * */
    public  long getAuthServerAccountTokenV2 (final String username , final String password) {
        // A null username or password returns -1 without sending anything.
        if(null == username || null == password) return -1;
        JSONObject commandJson = new JSONObject();
        try {
            commandJson.put("command", "get_auth_token");
            commandJson.put("username", username);
            commandJson.put("password", password);
            return geoLib.sendDeviceHttpCommmandV2(commandJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 取得Server AuthToken,並等待結果回傳
     * @param username 帳號
     * @param password 密碼
     * */
    public  Bundle getAuthServerAccountTokenV2WithBlocking (final String username, final String password)
            throws InterruptedException, ExecutionException, TimeoutException {
        return waitBlockingRequest(getAuthServerAccountTokenV2(username, password));
    }

    @Override
    public void getAuthServerAccountToken_callBack_jni(final long requestId, final String requestUrl, final String message) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG,"getAuthServerAccountToken_callBack_jni="+requestId);
        }
        boolean requestResult = false;
        int code = -1;
        String auth_server_tokenId = "";
        String user_tokenId = "";
        try {
            // A null or malformed message throws JSONException, which is caught, and code stays -1
            // in the reply.
            JSONObject rootJson = new JSONObject(message);
            code = rootJson.getInt("code");
            String data = rootJson.getString("data");
            // Tokens are read only on code 200; for any other code the code is reported with empty
            // ids.
            if (code == 200) {
                JSONObject dataJson = new JSONObject(data);
                auth_server_tokenId = dataJson.getJSONObject("access").getJSONObject("token").getString("id");
                user_tokenId = dataJson.getJSONObject("access").getJSONObject("user").getString("id");
                requestResult = true;
            }
        } catch (JSONException e) {
           e.printStackTrace();
        } finally {
            // Messages are sent while holding blockingRequestLocker, so a waiter that locks on it
            // cannot miss the reply between its check and its wait.
            synchronized (blockingRequestLocker) {
                for (Handler handler : GeoUtilityLib.handlerList) {
                    // Handlers that checkIsSkipHandle rejects for this request id get no message.
                    if (checkIsSkipHandle(handler, requestId)) {
                        continue;
                    }
                    // Each handler gets its own Message and Bundle, because a Message cannot be
                    // sent to two targets.
                    Message handleMessage = Message.obtain(handler);
                    Bundle handleBundle = new Bundle();
                    handleBundle.putLong("requestId", requestId);
                    handleBundle.putInt("code", code);
                    handleBundle.putBoolean("requestResult", requestResult);
                    handleBundle.putString("auth_server_tokenId", auth_server_tokenId);
                    handleBundle.putString("user_tokenId", user_tokenId);
                    // what=40 marks the auth token reply; receivers switch on this value.
                    handleMessage.what = 40;
                    handleMessage.setData(handleBundle);
                    handler.sendMessage(handleMessage);
                }
            }
        }
    }

    /**
     * 取得設備資訊,關於該設備所綁定的camera資訊
     * @param authTokenId: tokenId
     * */
    public long getCameraListFromGvVSMServer (final long deviceId, final String authTokenId) {
        return geoLib.getCameraListFromGvVSMServer(deviceId, authTokenId);
    }
    /**
    * 取得設備資訊,關於該設備所綁定的camera資訊
     * @param userId: userId
    * @param authTokenId: tokenId
     * @param setQueryHostId : 要擷取camera的Host Id
     * @return 失敗時回傳-1
    * */
    public long getCameraListFromGvVSMServerV2 (final String userId,final String authTokenId,final String setQueryHostId) {
        // Any null argument returns -1 and no request is sent.
        if(null == userId || null == authTokenId || null == setQueryHostId) return -1L;
        JSONObject commandJson = new JSONObject();
        try {
            commandJson.put("command", "get_camera_list_from_vsm_server");
            commandJson.put("user_id", userId);
            commandJson.put("X-Auth-Token", authTokenId);
            commandJson.put("set_query_host_id", setQueryHostId);
            // The staging flag is read per call, so changing IS_USE_STAGING_CLOUD_SERVER affects
            // only requests sent after the change.
            commandJson.put("is_use_stage_server", IS_USE_STAGING_CLOUD_SERVER);
            return geoLib.sendDeviceHttpCommmandV2(commandJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1L;
    }

    /**
     * 釋放Jni層的緩衝區
     * */
    public void freeNativeBuffer(final Object frameBuffer) {
        geoLib.freeNativeBuffer(frameBuffer);
    }
}
