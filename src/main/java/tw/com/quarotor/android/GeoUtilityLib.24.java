package tw.com.quarotor.android;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import tw.com.quarotor.android.bean.DeviceVideoInfoRawDataBean;
import tw.com.quarotor.android.bean.DeviceVideoInfoYUVDataBean;
import tw.com.quarotor.android.bean.PlaybackListInfoBean;
import tw.com.quarotor.android.bean.VerifyAuthTokenResponseInfoBean;

public abstract class GeoUtilityLib implements GeoLib.GeoLibCallbacklistener {
    private static final String TAG;
    protected static List<Handler> handlerList;
    protected static boolean SHOW_DEBUG_MSG;
    protected static boolean SHOW_DEBUG_MSG_FOR_VIDEO_AND_AUDIO;
    protected static GeoLib geoLib = null;

    @Override
    public void verifyAuthTokenToGvVSMServer_callBack_jni(long requestId, String authToken, String responseJson) {
        if (SHOW_DEBUG_MSG)
            Log.d(TAG, "verifyAuthTokenToGvVSMServer_callBack_jni=" + requestId + "," + responseJson);
        VerifyAuthTokenResponseInfoBean verifyAuthTokenResponseInfoBean = new VerifyAuthTokenResponseInfoBean();
        boolean requestResult = false;
        JSONObject jsonObject = null;
        // Stays -1 when the JSON cannot be parsed or lacks an integer "code", so receivers can
        // tell a parse failure from a server error code.
        int code = -1;
        try {
            jsonObject = new JSONObject(responseJson);
            code = jsonObject.getInt("code");
            jsonObject = jsonObject.getJSONObject("data");
            // The "data" object is read before the code is checked, so a response without "data"
            // lands in the catch even when the code is not 200.
            if (code == 200) {
                requestResult = true;
                // Only a 200 code fills the bean; on any other code, or on a parse failure, an
                // empty bean is still sent with requestResult false.
                JSONObject tokenObj = jsonObject.optJSONObject("token_info").optJSONObject("access");
                JSONObject userObj = tokenObj.optJSONObject("user");
                String user_account = userObj.optString("name");
                String user_token_id = userObj.optString("id");
                tokenObj = tokenObj.optJSONObject("token");
                String auth_token_id = tokenObj.optString("id");
                long auth_token_expired_time = tokenObj.optLong("expires");
                verifyAuthTokenResponseInfoBean.setUser_account(user_account);
                verifyAuthTokenResponseInfoBean.setUser_token_id(user_token_id);
                verifyAuthTokenResponseInfoBean.setAuth_token_id(auth_token_id);
                verifyAuthTokenResponseInfoBean.setAuth_token_expired_time(auth_token_expired_time);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Every handler is notified, even when parsing failed
            for (Handler handler : handlerList) {
                // Handlers that checkIsSkipHandle reports for this requestId get no message.
                if (checkIsSkipHandle(handler, requestId))
                    continue;
                Message message = Message.obtain(handler);
                Bundle bundle = new Bundle();
                bundle.putLong("requestId", requestId);
                bundle.putInt("code", code);
                bundle.putBoolean("requestResult", requestResult);
                // The bean is put in the Bundle as a Serializable, so its type must stay
                // Serializable.
                bundle.putSerializable("VerifyAuthTokenResponseInfoBean", verifyAuthTokenResponseInfoBean);
                // Receivers match on what 56 to find this verify-auth-token result.
                message.what = 56;
                message.setData(bundle);
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Turns on Java-side debug logging and, once geoLib has been set, debug logging in the native
     * layer too. Nothing here turns either back off.
     */
    public void writeDebugLogs() {
        SHOW_DEBUG_MSG = true;
        if (geoLib != null)
            geoLib.writeJniDebugLogs();
    }

    /**
     * Only sets the video and audio logging flag; unlike writeDebugLogs, it does not touch the
     * native layer.
     */
    public void writeDebugLogsForVideoAndAudio() {
        SHOW_DEBUG_MSG_FOR_VIDEO_AND_AUDIO = true;
    }

    /**
     * Holds the GeoUtilityLib weakly so that queued messages do not keep it alive. Once it has
     * been collected, messages are dropped.
     */
    static class MyBlockingHandler extends Handler {
        WeakReference<GeoUtilityLib> weakReference;

        MyBlockingHandler(Looper looper, GeoUtilityLib geoUtilityLib) {
            super(looper);
            weakReference = new WeakReference<>(geoUtilityLib);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GeoUtilityLib geoUtilityLib = weakReference.get();
            if (geoUtilityLib != null)
                geoUtilityLib.myHandleMessage(msg);
        }
    }

    public static class GeoHandler extends Handler {
        public interface LiveDataCallBackFunction {
            void liveVideoYuvData_callBack(DeviceVideoInfoYUVDataBean deviceVideoInfoYUVDataBean);

            void liveVideoRawData_callBack(DeviceVideoInfoRawDataBean deviceVideoInfoRawDataBean);
        }

        public interface RpbDataCallBackFunction {
            void rpbVideoYuvData_callBack(PlaybackListInfoBean playbackListInfoBean, double nowPlayTime, double updatePlayDuration);

            void rpbVideoRawData_callBack(DeviceVideoInfoRawDataBean deviceVideoInfoRawDataBean, double nowPlayTime, double updatePlayDuration);
        }

        private RpbDataCallBackFunction mRpbDataCallBackFunction;
        private LiveDataCallBackFunction mLiveDataCallBackFunction;
        /**
         * Stays null until setDeviceId is called, which keeps "no device" apart from device 0.
         */
        private Long deviceId = null;

        public void setDeviceId(long deviceId) {
            this.deviceId = deviceId;
        }

        public void setLiveDataCallBackFunction(LiveDataCallBackFunction liveDataCallBackFunction) {
            mLiveDataCallBackFunction = liveDataCallBackFunction;
        }

        public void setRpbDataCallBackFunction(RpbDataCallBackFunction rpbDataCallBackFunction) {
            mRpbDataCallBackFunction = rpbDataCallBackFunction;
        }
    }

    /**
     * Each constant carries a fixed int from getValue, separate from ordinal(), so reordering the
     * constants does not change the ints they stand for.
     */
    public enum CLOUD_CENTER_QUERY_STATISTICS_TYPE {
        CLOUD_CENTER_QUERY_STATISTICS_TYPE_POS_TRANS_LOG_HOUR(0),
        CLOUD_CENTER_QUERY_STATISTICS_TYPE_POS_TRANS_LOG_DAY(1),
        CLOUD_CENTER_QUERY_STATISTICS_TYPE_POS_COUNTER_LOG_HOUR(2),
        CLOUD_CENTER_QUERY_STATISTICS_TYPE_POS_COUNTER_LOG_DAY(3);
        private int value;

        CLOUD_CENTER_QUERY_STATISTICS_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The values start at 2, so ordinal() does not match getValue and cannot stand in for it.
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

    public enum RPB_VIDEO_TYPE {
        RPB_VIDEO_TYPE_BY_FRAME,
        RPB_VIDEO_TYPE_FILE_BASE
    }

    /**
     * Speed N maps to the int N-1, so PTZ_CONTROL_MOVE_SPEED_1 gives 0.
     */
    public enum PTZ_CONTROL_MOVE_SPEED {
        PTZ_CONTROL_MOVE_SPEED_1(0),
        PTZ_CONTROL_MOVE_SPEED_2(1),
        PTZ_CONTROL_MOVE_SPEED_3(2),
        PTZ_CONTROL_MOVE_SPEED_4(3),
        PTZ_CONTROL_MOVE_SPEED_5(4);
        private int value;

        PTZ_CONTROL_MOVE_SPEED(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }
    }

    public enum PTZ_CONTROL_MOVE {
        PTZ_CONTROL_MOVE_UP(0),
        PTZ_CONTROL_MOVE_DOWN(1),
        PTZ_CONTROL_MOVE_LEFT(2),
        PTZ_CONTROL_MOVE_RIGHT(3),
        PTZ_CONTROL_MOVE_UP_RIGHT(4),
        PTZ_CONTROL_MOVE_DOWN_RIGHT(5),
        PTZ_CONTROL_MOVE_UP_LEFT(6),
        PTZ_CONTROL_MOVE_DOWN_LEFT(7);
        private int value;

        PTZ_CONTROL_MOVE(int value) {
            this.value = value;
        }

        /**
         * This overload takes an int rather than the String of the built-in valueOf. It returns
         * null outside 0..7, so callers must check the result.
         */
        public static PTZ_CONTROL_MOVE valueOf(int value) {
            switch (value) {
                case 0:
                    return PTZ_CONTROL_MOVE_UP;
                case 1:
                    return PTZ_CONTROL_MOVE_DOWN;
                case 2:
                    return PTZ_CONTROL_MOVE_LEFT;
                case 3:
                    return PTZ_CONTROL_MOVE_RIGHT;
                case 4:
                    return PTZ_CONTROL_MOVE_UP_RIGHT;
                case 5:
                    return PTZ_CONTROL_MOVE_DOWN_RIGHT;
                case 6:
                    return PTZ_CONTROL_MOVE_UP_LEFT;
                case 7:
                    return PTZ_CONTROL_MOVE_DOWN_LEFT;
                default:
                    return null;
            }
        }

        public int value() {
            return this.value;
        }
    }

    public static class LoginResultBean implements Serializable {
        private static final long serialVersionUID = -6867906546489965996L;
        private long httpRequestId;
        private long deviceId;

        public long getDeviceId() {
            return deviceId;
        }

        public long getHttpRequestId() {
            return httpRequestId;
        }

        public void setDeviceId(long deviceId) {
            this.deviceId = deviceId;
        }

        public void setHttpRequestId(long httpRequestId) {
            this.httpRequestId = httpRequestId;
        }
    }
}
