package tw.com.quarotor.android;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;
import android.util.LongSparseArray;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import tw.com.quarotor.android.GeolibObjectKey.OTA_STATUS;
import tw.com.quarotor.android.bean.CloudCamGroupInfoBean;
import tw.com.quarotor.android.bean.CloudDeivceRelayServerInfo;
import tw.com.quarotor.android.bean.CloudDeviceConfigInfoBean;
import tw.com.quarotor.android.bean.CloudDeviceConfigInfoBean.AV_ORIENTATION;
import tw.com.quarotor.android.bean.CloudDeviceConfigInfoBean.MonitorScheInfo;
import tw.com.quarotor.android.bean.CloudDeviceConfigInfoBean.ResolutionOps;
import tw.com.quarotor.android.bean.CloudDeviceConfigInfoBean.WEEK_DAY;
import tw.com.quarotor.android.bean.CloudDeviceExtraStatusBean;
import tw.com.quarotor.android.bean.CloudDeviceInfoBean;
import tw.com.quarotor.android.bean.CloudDeviceOnlineStatusBean;
import tw.com.quarotor.android.bean.CloudVsmCameraInfoBean;
import tw.com.quarotor.android.bean.CloudVsmDeviceInfoBean;
import tw.com.quarotor.android.bean.CloudVsmDeviceInfoLicenseInfoBean;
import tw.com.quarotor.android.bean.CloudVsmHostNotificationStatusInfoBean;
import tw.com.quarotor.android.bean.CloudVsmHostStatusInfoBean;
import tw.com.quarotor.android.bean.CloudVsmHostStatusInfoBean.CloudVsmHostStatusInfo;
import tw.com.quarotor.android.bean.CloudVsmHostStatusInfoBean.CloudVsmHostStatusInfo.CloudVsmHostStatusCameraInfo;
import tw.com.quarotor.android.bean.CloudVsmHostStatusInfoBean.CloudVsmHostStatusInfo.CloudVsmHostStatusStorageInfo.CloudVsmHostStatusStorageDrivesInfo;
import tw.com.quarotor.android.bean.CloudVsmPurchasableProductInfoBean;
import tw.com.quarotor.android.bean.CloudVsmReceiptResponseInfoBean;
import tw.com.quarotor.android.bean.DeviceAudioInfoBean;
import tw.com.quarotor.android.bean.DeviceConnectResultBean;
import tw.com.quarotor.android.bean.DeviceVideoInfoBaseBean;
import tw.com.quarotor.android.bean.DeviceVideoInfoRawDataBean;
import tw.com.quarotor.android.bean.DeviceVideoInfoYUVDataBean;
import tw.com.quarotor.android.bean.EventInfoBean;
import tw.com.quarotor.android.bean.MobileDeviceInfo;
import tw.com.quarotor.android.bean.MobileNotifyConfig;
import tw.com.quarotor.android.bean.NotificationInfoBean;
import tw.com.quarotor.android.bean.PlaybackListInfoBean;
import tw.com.quarotor.android.bean.QueryDeviceHddBean;
import tw.com.quarotor.android.bean.QueryDeviceInfoBean;
import tw.com.quarotor.android.bean.QueryDeviceSmbHostsBean;
import tw.com.quarotor.android.bean.QueryDeviceSmbPathHostsBean;
import tw.com.quarotor.android.bean.QueryDeviceSmbSettingBean;
import tw.com.quarotor.android.bean.QueryStatisticDataSelectedDeviceBean;
import tw.com.quarotor.android.bean.QueryStatisticDataSelectedDeviceBean_v2;
import tw.com.quarotor.android.bean.QueryStatisticsDataInfoBean;
import tw.com.quarotor.android.bean.QueryStatisticsDataInfoBean.QueryStatisticsDataType;
import tw.com.quarotor.android.bean.QueryStatisticsDataInfoBean.StatisticsDataInfo;
import tw.com.quarotor.android.bean.UpnpSearchResultBean;
import tw.com.quarotor.android.bean.VerifyAuthTokenResponseInfoBean;
import tw.com.quarotor.android.myfuture.MyFuture;

/**
 * Base class that receives GeoLib callbacks. The public MESSAGE_WHAT_* constants are Message.what
 * codes and the MESSAGE_BUNDLE_DATA_KEY_* strings are the Bundle keys that go with them, so
 * senders and receivers must agree on both.
 */
public abstract class GeoUtilityLib implements GeoLib.GeoLibCallbacklistener  {

    private static final String TAG = "GeoUtilityLib";

    /**
     * Static flags apply to every instance at once, not per object.
     */
    protected static boolean IS_USE_STAGING_CLOUD_SERVER;

    protected static boolean SHOW_DEBUG_MSG_FOR_VIDEO_AND_AUDIO;

    public static final int IMAGE_DATA_TYPE_YUV = 1;
    public static final int IMAGE_DATA_TYPE_RAW_DATA = 2;

    //for ptz
    public static final int DEFAULT_PTZ_SPEED = 3;

    /**
     * The three stream-player defaults are all zero. A zero wait or threshold is the value passed
     * when the caller gives no other setting.
     */
    private static final int DEFAULT_STREAM_PLAYER_PARAM_AUDIO_WAIT_MSEC = 0;
    private static final int DEFAULT_STREAM_PLAYER_PARAM_SKIP_FRAME_THRESHOLD = 0;
    private static final int DEFAULT_STREAM_PLAYER_PARAM_VIDEO_WAIT_MSEC = 0;

    //===================<for GeoLib.GeoLibCallbacklistener>===================
    public static final String MESSAGE_BUNDLE_DATA_KEY_SEARCHID = "searchId";
    public static final String MESSAGE_BUNDLE_DATA_KEY_UPNPSEARCH = "upnpSearchResultBean";
    /**
     * The what codes are not consecutive and form several numeric groups, for example 312 and 313
     * next to 31–39. A handler that switches on msg.what depends on each value being unique, so
     * check the whole class before adding a new code.
     */
    public static final int MESSAGE_WHAT_CALL_BACK_UPNPSEARCH_FOUND_DEVICE = 1;
    public static final int MESSAGE_WHAT_CALL_BACK_UPNPSEARCH_STOP_SEARCH = 2;

    public static final String MESSAGE_BUNDLE_DATA_KEY_DEVICEID = "deviceId";
    public static final String MESSAGE_BUNDLE_DATA_KEY_DEVICE_CONNECT_RESULT_INFO = "deviceConnectResultBean";
    public static final String MESSAGE_BUNDLE_DATA_KEY_DEVICE_CONNECT_RESULT = "deviceConnectResult";
    /**
     * The connect result and the disconnect result (7) use separate what codes, so one handler can
     * tell them apart while reading the same deviceId key.
     */
    public static final int MESSAGE_WHAT_CALL_BACK_DEVICE_CONNECT_RESULT = 4;

    public static final String MESSAGE_BUNDLE_DATA_KEY_QUERYID = "queryId";
    public static final String MESSAGE_BUNDLE_DATA_KEY_JSON_STRING = "jsonString";
    public static final String MESSAGE_BUNDLE_DATA_KEY_HTTP_RESPONSE_RAWDATA = "responseRawData";
    public static final String MESSAGE_BUNDLE_DATA_KEY_HTTP_REQUEST_ID = "requestId";
    public static final String MESSAGE_BUNDLE_DATA_KEY_HTTP_REQUEST_RESULT_IS_SUCCESS = "requestResult";
    public static final String MESSAGE_BUNDLE_DATA_KEY_HTTP_RESPONSE_MSG_ID_ENUM = "msg_id_enum";
    public static final String MESSAGE_BUNDLE_DATA_KEY_HTTP_RESPONSE_CODE = "code";
    public static final String MESSAGE_BUNDLE_DATA_KEY_HTTP_RESPONSE_MSG_ID = "msg_id";
    public static final String MESSAGE_BUNDLE_DATA_KEY_HTTP_RESPONSE_ERR_ID = "err_id";
    public static final String MESSAGE_BUNDLE_DATA_KEY_HTTP_RESPONSE_MSG_STRING = "msg_str";
    public static final String MESSAGE_BUNDLE_DATA_KEY_HTTP_SERVER_REQUEST_SEND_LOGIN_INFO_USERNAME = "http_server_request_login_info_username";
    /**
     * The password travels as a plain Bundle value under this key, so any handler that receives
     * the message can read it.
     */
    public static final String MESSAGE_BUNDLE_DATA_KEY_HTTP_SERVER_REQUEST_SEND_LOGIN_INFO_PASSWORD = "http_server_request_login_info_password";
    public static final String MESSAGE_BUNDLE_DATA_KEY_HTTP_SERVER_REQUEST_SEND_LOGIN_INFO_TIMESTAMP_MILLISECONDS = "http_server_request_login_info_timemilliseconds";

    public static final String MESSAGE_BUNDLE_DATA_KEY_DEVICE_DISCONNECT_RESULT = "deviceDisconnectResult";
    public static final int MESSAGE_WHAT_CALL_BACK_DEVICE_DISCONNECT_RESULT = 7;

    public static final String MESSAGE_BUNDLE_DATA_KEY_PLAYBACK_JSON_STRING = "playBackJsonString";
    public static final String MESSAGE_BUNDLE_DATA_KEY_PLAYBACK_FILE_URL = "playBackFileUrl";
    public static final String MESSAGE_BUNDLE_DATA_KEY_PLAYBACK_FILE_LOC = "playBackFileLoc";
    public static final String MESSAGE_BUNDLE_DATA_KEY_PLAYBACK_PLAY_ID = "input_playId";
    public static final String MESSAGE_BUNDLE_DATA_KEY_PLAYBACK_PLAY_FILE_PATH = "input_filepath";
    public static final String MESSAGE_BUNDLE_DATA_KEY_PLAYBACK_PLAY_TOTAL_FRAME = "totalFrame";
    /**
     * Receivers must look this value up through the constant, not a retyped literal. Changing the
     * string here breaks any code that wrote the literal by hand.
     */
    public static final String MESSAGE_BUNDLE_DATA_KEY_PLAYBACK_PLAY_CURRENT_FRAME = "currentFramge";

    public static final String MESSAGE_BUNDLE_DATA_KEY_PLAYBACK_LIST_INFO = "playbackListInfoBean";
    public static final int MESSAGE_WHAT_CALL_BACK_PLAYBACK_GET_LIST_INFO_SUCCESS = 12;
    public static final String MESSAGE_BUNDLE_DATA_KEY_PLAYBACK_LIST_REQUEST_QUERY_ID = "request_query_id";
    public static final String MESSAGE_BUNDLE_DATA_KEY_PLAYBACK_LIST_SESSION_FAILED = "session_failed";
    /**
     * Failure shares the list-info keys with success (12). A handler should check msg.what before
     * it reads the bundle.
     */
    public static final int MESSAGE_WHAT_CALL_BACK_PLAYBACK_GET_LIST_INFO_FAILED = 13;
    public static final int MESSAGE_WHAT_CALL_BACK_PLAYBACK_GET_LIST_HOUR_COUNT_INFO = 14;

    public static final String MESSAGE_BUNDLE_DATA_KEY_PLAYBACK_LIST_TOTAL_COUNT_IN_QUERY_INTERVAL = "totalCountInQueryInterval";

    public static final String MESSAGE_BUNDLE_DATA_KEY_PLAYBACK_QUERY_HEATMAP_RESPONSE_CODE = "playBackHeatMapResponseCode";

    //---------------------<CLOUD OP>---------------------
    public static final String MESSAGE_BUNDLE_DATA_KEY_GET_CAMERA_LIST_FROM_GVCLOUD_BEAN = "CloudDeviceBean";

    public static final String MESSAGE_BUNDLE_DATA_KEY_GET_CAMERA_LIST_EXTRA_STATUS_FROM_GVCLOUD_BEAN = "CloudDeviceStatusBean";

    //mobile device info with cloud server
    public static final String MESSAGE_BUNDLE_DATA_KEY_CLOUD_DEVICE_MOBILE_ID = "mobile_id";
    public static final String MESSAGE_BUNDLE_DATA_KEY_CLOUD_DEVICE_MOBILE_INFO_BEAN = "mobileDeviceInfoBeanList";


    public static final String MESSAGE_BUNDLE_DATA_KEY_CLOUD_DEVICE_AUTH_SERVER_TOKEN_ID = "auth_server_tokenId";
    public static final String MESSAGE_BUNDLE_DATA_KEY_CLOUD_DEVICE_USER_TOKEN_ID = "user_tokenId";//user server token id
    public static final String MESSAGE_BUNDLE_DATA_KEY_CLOUD_DEVICE_IS_AUTH_SUCCESS = "isAuthSuccess";

    public static final String MESSAGE_BUNDLE_DATA_KEY_CLOUD_DEVICE_RELAY_IP_BEAN = "relayServerBean";
    public static final String MESSAGE_BUNDLE_DATA_KEY_CLOUD_DEVICE_ONLINE_STATUS_BEAN = "onlineStatusBean";

    public static final String MESSAGE_BUNDLE_DATA_KEY_CLOUD_DEVICE_CONFIG_INFO_BEAN = "CloudDeviceConfigBean";

    public static final String MESSAGE_BUNDLE_DATA_KEY_CLOUD_CAMERA_CHECK_FW_VERSION = "check_fw_callback_version";
    public static final String MESSAGE_BUNDLE_DATA_KEY_CLOUD_CAMERA_CHECK_FW_VERSION_STR = "check_fw_callback_version_str";
    public static final String MESSAGE_BUNDLE_DATA_KEY_CLOUD_CAMERA_CHECK_FW_MSG = "check_fw_callback_msg";
    public static final String MESSAGE_BUNDLE_DATA_KEY_CLOUD_CAMERA_LIST_VERSION = "CloudCamListVersion";
    public static final String MESSAGE_BUNDLE_DATA_KEY_CLOUD_CAMERA_SETUP_WIFI_RESULT_CODE = "setup_wifi_result_code";

    public static final String MESSAGE_BUNDLE_DATA_KEY_CLOUD_CAMERA_GET_UPDATE_FW_PROGRESS_VALUE = "progress_value";
    public static final String MESSAGE_BUNDLE_DATA_KEY_CLOUD_CAMERA_GET_UPDATE_FW_PROGRESS_STATE = "state";

    public static final int MESSAGE_WHAT_CALL_BACK_QUERY_CLOUD_DEVICE_CONFIG_INFO = 31;
    public static final int MESSAGE_WHAT_CALL_BACK_MODIFY_CLOUD_DEVICE_CONFIG_INFO = 32;
    public static final int MESSAGE_WHAT_CALL_BACK_MODIFY_CLOUD_DEVICE_MOBILE_NOTIFY_MANAGER = 33;
    public static final int MESSAGE_WHAT_CALL_BACK_MODIFY_CLOUD_DEVICE_GET_RELAYSERVER_IP = 34;
    public static final int MESSAGE_WHAT_CALL_BACK_MODIFY_CLOUD_DEVICE_GET_ONLINE_STATUS = 35;
    public static final int MESSAGE_WHAT_CALL_BACK_MODIFY_CLOUD_DEVICE_CLOUD_CAM_WIFI_SETUP = 36;
    public static final int MESSAGE_WHAT_CALL_BACK_MODIFY_CLOUD_DEVICE_GET_CLOUDCAM_FW_VERSION = 37;
    /**
     * 312 and 313 belong to the firmware-update flow but sit outside the 31–39 range of the other
     * cloud-device codes.
     */
    public static final int MESSAGE_WHAT_CALL_BACK_MODIFY_CLOUD_DEVICE_UPDATE_FW = 312;
    public static final int MESSAGE_WHAT_CALL_BACK_MODIFY_CLOUD_DEVICE_GET_UPDATE_FW_PROGRESS = 313;
    public static final int MESSAGE_WHAT_CALL_BACK_MODIFY_CLOUD_DEVICE_REMOVE_CAMERA = 38;

    public static final int MESSAGE_WHAT_CALL_BACK_REGISTER_MYGVCLOUD = 39;
    public static final int MESSAGE_WHAT_CALL_BACK_GET_CAMERALIST_FROM_MYGVCLOUD = 30;
    public static final int MESSAGE_WHAT_CALL_BACK_GET_AUTHSERVER_TOKEN = 40;

    public static final int MESSAGE_WHAT_CALL_BACK_QUERY_DEVICE_INFO_RESULT = 21;


    public static final int MESSAGE_WHAT_CALL_BACK_REGISTER_MOBILE_DEVICE_TO_GVMESSAGE_SERVER = 41;
    public static final int MESSAGE_WHAT_CALL_BACK_UNREGISTER_MOBILE_DEVICE_TO_GVMESSAGE_SERVER = 42;
    public static final int MESSAGE_WHAT_CALL_BACK_GET_MOBILE_DEVICE_INFO_FROM_MSG_SERVER = 43;

    public static final String MESSAGE_BUNDLE_DATA_KEY_CLOUD_GROUP_LIST_INFO = "GroupListInfo";
    public static final int MESSAGE_WHAT_CALL_BACK_GET_GROUPLIST_FROM_MYGVCLOUD = 90;

    public static final String MESSAGE_BUNDLE_DATA_KEY_CLOUD_GET_HOSTLIST_INFO_BEAN = "cloudVsmDeviceInfoBeanList";
    public static final String MESSAGE_BUNDLE_DATA_KEY_CLOUD_GET_HOSTLIST_INFO_LICENSE_INFO_BEAN = "CloudVsmDeviceInfoLicenseInfoBean";
    public static final String MESSAGE_BUNDLE_DATA_KEY_CLOUD_DEVICE_CAMERALIST_INFO_BEAN = "cloudVsmCameraInfoBean";
    public static final String MESSAGE_BUNDLE_DATA_KEY_CLOUD_DEVICE_HOST_STATUS_INFO_BEAN = "cloudVsmHostStatusInfoBean";
    public static final String MESSAGE_BUNDLE_DATA_KEY_CLOUD_DEVICE_PURCHASABLE_PRODUCT_INFO_BEAN = "cloudVsmPurchasableProductInfoBean";
    public static final String MESSAGE_BUNDLE_DATA_KEY_CLOUD_DEVICE_RECEIPT_RESPONSE_INFO_BEAN = "cloudVsmReceiptResponseInfoBean";
    public static final int MESSAGE_WHAT_CALL_BACK_GET_HOST_LIST_FROM_VSM_SERVER = 50;
    public static final int MESSAGE_WHAT_CALL_BACK_GET_HOST_STATUS_FROM_VSM_SERVER = 51;
    public static final int MESSAGE_WHAT_CALL_BACK_GET_PURCHASEABLE_PRODUCT_INFO_FROM_VSM_SERVER = 53;
    public static final int MESSAGE_WHAT_CALL_BACK_SEND_RECEIPT_DATA_TO_VSM_SERVER = 54;
    public static final int MESSAGE_WHAT_CALL_BACK_GET_CAMERA_LIST_FROM_VSM_SERVER = 52;



    public static final String MESSAGE_BUNDLE_DATA_KEY_CLOUD_DEVICE_NOTIFICATION_INFO_LIST_BEAN = "NotificationInfoBeanList";
    public static final int MESSAGE_WHAT_CALL_BACK_GET_NOTIFICATION_UNREAD_INFO_FROM_MSG_SERVER = 44;
    public static final int MESSAGE_WHAT_CALL_BACK_UPDATE_NOTIFICATION_STATUS_TO_READ_FROM_MSG_SERVER = 45;
    public static final int MESSAGE_WHAT_CALL_BACK_BATCH_UPDATE_NOTIFICATION_STATUS_TO_READ_FROM_MSG_SERVER = 46;

    public static final String MESSAGE_BUNDLE_DATA_KEY_CLOUD_DEVICE_STATISTICS_INFO_LIST_BEAN = "StatisticsInfoBeanList";
    public static final int MESSAGE_WHAT_CALL_BACK_QUERY_STATISTICS_DATA_FROM_GVMSG_SERVER = 47;

    public static final int MESSAGE_WHAT_CALL_BACK_GET_NOTIFICATION_STATUS = 58;

    public static final String MESSAGE_BUNDLE_DATA_KEY_CLOUD_DEVICE_VERIFY_AUTHTOKEN_RESPONSE_INFO_BEAN
            = "VerifyAuthTokenResponseInfoBean";
    public static final int MESSAGE_WHAT_CALL_BACK_VERIFY_AUTH_TOKEN_TO_VSM_SERVER = 56;


    public static final String MESSAGE_BUNDLE_DATA_KEY_CLOUD_DEVICE_EVENT_INFO_BEAN = "EventInfoBean";
    public static final int MESSAGE_WHAT_CALL_BACK_QUERY_EVENT_LIST_FROM_VSM_SERVER = 55;

    public static final String MESSAGE_BUNDLE_DATA_KEY_CLOUD_DEVICE_BATCH_UPDATE_NOTIFICATION_STATUS_BEAN = "BatchUpdateNotificationStatusBean";
    public static final int MESSAGE_WHAT_CALL_BACK_UPDATE_NOTIFICATION_STATUS = 57;
    public static final int MESSAGE_WHAT_CALL_BACK_GET_HOST_LIST_WITH_DETAIL_FROM_VSM_SERVER = 59;

    public static final String MESSAGE_BUNDLE_DATA_KEY_CLOUD_DEVICE_HOST_NOTIFICATION_STATUS_LIST = "hostNotificationStatusList";

    //---------------------</CLOUD OP>---------------------
    public static final int MESSAGE_WHAT_CALL_BACK_DEVICE_AUDIO_INFO = 11;
    public static final int MESSAGE_WHAT_CALL_BACK_IMAGE_DATA_USAGE_IS_FULL = 10;
    public static final int MESSAGE_WHAT_CALL_BACK_SHOW_IMAGE_DATA_USAGE = 9;
    public static final int MESSAGE_WHAT_CALL_BACK_DEVICE_EVENTINFO = 8;
    public static final String MESSAGE_BUNDLE_DATA_KEY_DEVICE_EVENTINFO_EVENT_TYPE = "deviceEventInfoEventType";
    public static final String MESSAGE_BUNDLE_DATA_KEY_DEVICE_EVENTINFO_TIME_UTC = "deviceEventInfoTimeUTC";
    public static final String MESSAGE_BUNDLE_DATA_KEY_AUDIO = "deviceAudioInfoBean";
    public static final String MESSAGE_BUNDLE_DATA_KEY_IMAGE = "deviceVideoInfoBean";
    //===================</for GeoLib.GeoLibCallbacklistener>===================

    //---------------<QUERY>----
    public static final String MESSAGE_BUNDLE_DATA_KEY_QUERY_DEVICE_INFO_BEAN = "QueryDeviceInfoBean";
    public static final String MESSAGE_BUNDLE_DATA_KEY_QUERY_DEVICE_INFO_LOGIN_RESULT = "queryLoginResult";
    public static final String MESSAGE_BUNDLE_DATA_KEY_QUERY_DEVICE_HDD_BEAN = "QueryDeviceHddBean";
    public static final String MESSAGE_BUNDLE_DATA_KEY_QUERY_DEVICE_SMB_HOSTS_BEAN = "QueryDeviceSmbHostsBean";
    public static final String MESSAGE_BUNDLE_DATA_KEY_QUERY_DEVICE_SMB_PATH_HOSTS_BEAN = "QueryDeviceSmbPathHostsBean";
    public static final String MESSAGE_BUNDLE_DATA_KEY_QUERY_DEVICE_SMB_SETTING_BEAN = "QueryDeviceSmbSettingBean";

    //---------------<queryResult>
    public static final String MESSAGE_BUNDLE_DATA_KEY_QUERY_DEVICE_RESULT = "queryResult";
    public static final int MESSAGE_WHAT_CALL_BACK_QUERY_DEVICE_HDD_RESULT = 22;
    public static final int MESSAGE_WHAT_CALL_BACK_QUERY_DEVICE_SMB_HOSTS_RESULT = 23;
    public static final int MESSAGE_WHAT_CALL_BACK_QUERY_DEVICE_SMB_PATH_HOSTS_RESULT = 24;

    public static final int MESSAGE_WHAT_CALL_BACK_QUERY_DEVICE_GET_SMB_SETTING_RESULT = 25;
    public static final int MESSAGE_WHAT_CALL_BACK_QUERY_DEVICE_SET_SMB_SETTING_RESULT = 26;

    //---------------<download rpb event json string>
    public static final int MESSAGE_WHAT_CALL_BACK_PLAYBACK_DOWNLOAD_RPB_EVENT = 5;


    /**
     * Static, so one handler list is shared by every instance. CopyOnWriteArrayList lets handlers
     * be added or removed while another thread iterates over the list. Each iteration sees a
     * snapshot and never throws ConcurrentModificationException. The cost is a full array copy on
     * every write.
     */
    protected static List<Handler> handlerList = new CopyOnWriteArrayList<Handler>();
    /**
     * Static, so a single GeoLib is shared by all instances of this class.
     */
    protected static GeoLib geoLib;

    protected static boolean SHOW_DEBUG_MSG;

    //playback
    public static final int MESSAGE_WHAT_CALL_BACK_PLAYBACK_CLOSEPLAYBACK = 16;
    public static final int MESSAGE_WHAT_CALL_BACK_PLAYBACK_ERROR_RESPONSE = 17;
    public static final int MESSAGE_WHAT_CALL_BACK_PLAYBACK_RETURN_FILE_URL = 18;
    public static final int MESSAGE_WHAT_CALL_BACK_PLAYBACK_RETURN_PREVIEW_IMAGE_URL = 19;
    public static final int MESSAGE_WHAT_CALL_BACK_PLAYBACK_GET_IMAGE_INFO_FAILED = 15;
    public static final int MESSAGE_WHAT_CALL_BACK_PLAYBACK_QUERY_HEATMAP_RESPONSE = 20;

    public static final int MESSAGE_WHAT_CALL_BACK_HTTP_SERVER_REQUEST_SEND_LOGIN_INFO = 70;


    //--------------------

    private static final Set<Long> mDeviceIdVisibleSet = new CopyOnWriteArraySet<>();

    /**
     * The final fields below are initialized where they are declared, so no constructor
     * assigns them and both constructors see the same values.
     */
    private final int MASK_GRID_LENGTH = 32;
    private final int DEFAULT_PTZ_COMMAND_DO_TIMES = 1;
    private Map<String, Byte[]> map = new HashMap<String, Byte[]>();
    /**
     * Time of the last download-progress callback. Together with the minimum interval below, it
     * spaces out progress callbacks.
     */
    private long mLastTimeRpbEventCallback_downloadProgress;
    /**
     * Minimum gap between two download-progress callbacks. Its unit must match the unit of the
     * stored last-callback time.
     */
    private final long DOWNLOAD_RPB_EVEVT_DOWNLOAD_PROGRESS_CALLBACK_MIN_TIME_INTERVAL = 100L;


    /**
     * Monitor object for the blocking-request state. It is final, so every thread synchronizes on
     * the same instance.
     */
    private final Object blockingRequestLocker = new Object();
    /**
     * Maps a long request id to the future that a blocking caller waits on. LongSparseArray is not
     * synchronized, so reads and writes from more than one thread need an outside lock such as
     * blockingRequestLocker.
     */
    private final LongSparseArray<MyFuture<Bundle>> blockingFutureSparseArray = new LongSparseArray<MyFuture<Bundle>>();
    /**
     * The timeout is measured in seconds, not milliseconds. Convert it before passing it to any
     * API that expects milliseconds.
     */
    private final int MY_BLOCKING_CALLBACK_TIMEOUT_SEC = 15;//seconds
    private MyBlockingHandler myBlockingHandler;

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

    /**
     * Result of a login call: the id of the HTTP request, to match against later callbacks, and
     * the device id it was sent on.
     */
    public static class LoginResultBean implements Serializable{
        private static final long serialVersionUID = -6867906546489965996L;
        private long httpRequestId;
        private long deviceId;

        public LoginResultBean() {
            super();
        }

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

    public  enum RPB_VIDEO_TYPE{
        /** By Frame : for H.264 Frame(IPC, NVR and VS) */
        RPB_VIDEO_TYPE_BY_FRAME,

        /** FileBase : for MP4, AVI files */
        RPB_VIDEO_TYPE_FILE_BASE

    };

    /**
     * Delegates to the two-argument constructor; with empty arguments the native library is
     * initialized with its default path.
     */
    public GeoUtilityLib() {
        this("", "");
    }

  public GeoUtilityLib(String app_writable_path, String onvif_log_file_name) {
    // geoLib is static, so the native library is set up only by the first instance; later
    // instances reuse it and ignore their own path arguments.
    if (geoLib == null) {
      geoLib = new GeoLib();
      // Both values must be non-empty to pass a config; if either is empty, or building the JSON
      // fails, libInit gets "" and the default path is used.
      if (!TextUtils.isEmpty(app_writable_path) && !TextUtils.isEmpty(onvif_log_file_name)) {
        // The two key strings must match the keys the native side reads, or the config is ignored.
        final String cfg_writable_path = "cfg_writable_path"; // 要與jni宣告的key一致
        final String cfg_onvif_log_file_name = "cfg_onvif_log_file_name";
        JSONObject json_config = new JSONObject();
        try {
          json_config.put(cfg_writable_path, app_writable_path);
          json_config.put(cfg_onvif_log_file_name, onvif_log_file_name);
          geoLib.libInit(json_config.toString());
        } catch (JSONException e) {
          e.printStackTrace();
          geoLib.libInit(""); // 用預設路徑
        }
      }
      else {
        geoLib.libInit(""); // 用預設路徑
      }
    }
    // The callback listener is static too, so the instance built last receives all GeoLib
    // callbacks.
    GeoLib.setGeoLibCallbacklistener(this);
    // Each instance starts its own HandlerThread, and nothing shown ever quits it.
    if (myBlockingHandler == null) {
      HandlerThread handlerThread = new HandlerThread("MyHandlerThread");
      handlerThread.start();
      myBlockingHandler = new MyBlockingHandler(handlerThread.getLooper(), this);
      this.addToHandlerList(myBlockingHandler);
    }
  }

  private void notifyJNIMapChange() {
    int i = 0;
    // The array is sized from the set before iterating, so the set must not change during the
    // copy. An empty set still sends an empty array, which clears the visible list.
    long[] _ary = new long[mDeviceIdVisibleSet.size()];
    Long _longObj = null;
    for (Iterator<Long> ite = mDeviceIdVisibleSet.iterator(); ite.hasNext();) {
      _longObj = ite.next();
      _ary[i] = _longObj.longValue();
      ++i;
    } // for
    this.setVisibleLiveView(_ary);
    if (SHOW_DEBUG_MSG) {
      if (mDeviceIdVisibleSet.isEmpty()) {
        Log.w(TAG, "[notifyJNIMapChange]mDeviceIdVisibleSet is empty!!care~~");
      }
      else {
        Log.d(TAG, "[notifyJNIMapChange]mDeviceIdVisibleSet: " + Arrays.toString(_ary));
      }
    }
  }

  private boolean sendFavorDevicesPlaybackRequest(long deviceId, String extraJson) {
    if (geoLib != null) {
      return geoLib.sendFavorDevicesPlaybackRequest(deviceId, extraJson);
    }
    return false;
  }

  private boolean modifyDeviceAttributes(long deviceID, String newAttrs) {
    // Unlike the sibling wrappers, this one does not check geoLib for null.
    return geoLib.modifyDeviceAttributes(deviceID, newAttrs);
  }

  private boolean modifyDeviceBehavior(long deviceId, String behavior) {
    if (geoLib != null) {
      return geoLib.modifyDeviceBehavior(deviceId, behavior);
    } else {
      return false;
    }
  }

  private boolean isNeedToSetLanguage(String langLocale) {
    /**
     * zh-CN 簡體中文
     * zh-HK 繁體中文 港
     * zh-TW 繁體中文 台
     * */
    if ("zh-TW".equalsIgnoreCase(langLocale) ||
            "es-ES".equalsIgnoreCase(langLocale) ||
            "ja-JP".equalsIgnoreCase(langLocale) ||
            "da-DK".equalsIgnoreCase(langLocale) ||
            "zh-CN".equalsIgnoreCase(langLocale)) {
      return true;
    }
    return false;
  }

  // A pending blocking request is handled only by the blocking handler; otherwise only by the others.
  private boolean checkIsSkipHandle(Handler handler, long blockingRequestId) {
    // A request id with a pending future belongs only to the blocking handler; every other handler
    // skips it. Once no future is pending, the blocking handler skips the id and the others handle
    // it.
    if (blockingFutureSparseArray.get(blockingRequestId) != null) {
      if (handler instanceof MyBlockingHandler) {
        return false;
      }
      else {
        return true;
      }
    }
    else {
      if (handler instanceof MyBlockingHandler) {
        return true;
      }
      else {
        return false;
      }
    }
  }

  private static String convertStringFromASCIIByteData(byte[] asciiBytes) {
    StringBuilder sb = new StringBuilder(asciiBytes.length);
    for (int i = 0; i < asciiBytes.length; ++i) {
      // Stops at the first zero byte as a C-style terminator. Bytes of 0x80 and above are negative
      // in Java, so they end the string too. For example, {0x41, 0x42, 0, 0x43} gives "AB".
      if (asciiBytes[i] <= 0) {
        break;
      } else {
        sb.append((char) asciiBytes[i]);
      }
    }

    return sb.toString();
  }

  /**
   * Only 0 to 4 map to a speed; any other value returns null, so callers must check the result.
   */
  public static PTZ_CONTROL_MOVE_SPEED convert_ptz_control_move_speed(int speed) {
    switch (speed) {
      case 0:
        return PTZ_CONTROL_MOVE_SPEED.PTZ_CONTROL_MOVE_SPEED_1;
      case 1:
        return PTZ_CONTROL_MOVE_SPEED.PTZ_CONTROL_MOVE_SPEED_2;
      case 2:
        return PTZ_CONTROL_MOVE_SPEED.PTZ_CONTROL_MOVE_SPEED_3;
      case 3:
        return PTZ_CONTROL_MOVE_SPEED.PTZ_CONTROL_MOVE_SPEED_4;
      case 4:
        return PTZ_CONTROL_MOVE_SPEED.PTZ_CONTROL_MOVE_SPEED_5;
      default:
        return null;
    }
  }

    /**
     * 解析出CloudVsmHostStatusInfo.
     */
    private ArrayList<CloudVsmHostStatusInfo> transferToCloudVsmHostStatusInfoFromJsonString(JsonReader jsonReader) throws IOException {
        jsonReader.beginArray();
        ArrayList<CloudVsmHostStatusInfo> arrayListOfCloudVsmHostStatusInfo = new ArrayList<CloudVsmHostStatusInfo>();

        // These locals are reassigned for every element. Each new list is created fresh inside its
        // branch, so entries from one host never leak into the next.
        CloudVsmHostStatusInfo cloudVsmHostStatusInfo;
        CloudVsmHostStatusInfo.CloudVsmHostStatusCameraInfo cloudVsmHostStatusCameraInfo;
        ArrayList<CloudVsmHostStatusInfo.CloudVsmHostStatusCameraInfo> arrayListOfCloudVsmHostStatusCameraInfo;
        CloudVsmHostStatusInfo.CloudVsmHostStatusModulesInfo cloudVsmHostStatusModulesInfo;
        CloudVsmHostStatusInfo.CloudVsmHostStatusModulesInfo.CloudVsmHostStatusModuleInputInfo cloudVsmHostStatusModuleInputInfo;
        CloudVsmHostStatusInfo.CloudVsmHostStatusModulesInfo.CloudVsmHostStatusModuleOutputInfo cloudVsmHostStatusModuleOutputInfo;
        ArrayList<CloudVsmHostStatusInfo.CloudVsmHostStatusModulesInfo> arrayListOfCloudVsmHostStatusModulesInfo;
        CloudVsmHostStatusInfo.CloudVsmHostStatusStorageInfo cloudVsmHostStatusStorageInfo;
        ArrayList<CloudVsmHostStatusInfo.CloudVsmHostStatusStorageInfo> arrayListOfCloudVsmHostStatusStorageInfo;
        CloudVsmHostStatusInfo.CloudVsmHostStatusStorageInfo.CloudVsmHostStatusStorageDrivesInfo cloudVsmHostStatusStorageDrivesInfo;
        CloudVsmHostStatusInfo.CloudVsmHostStatusPosInfo cloudVsmHostStatusPosInfo;
        ArrayList<CloudVsmHostStatusInfo.CloudVsmHostStatusPosInfo> arrayListOfCloudVsmHostStatusPosInfo;
        CloudVsmHostStatusInfo.CloudVsmHostStatusCMSDeviceInfo cloudVsmHostStatusCMSDeviceInfo;
        ArrayList<CloudVsmHostStatusInfo.CloudVsmHostStatusCMSDeviceInfo> arrayListOfCloudVsmHostStatusCMSDeviceInfo;

        // A duplicate key within one object is parsed again, and the later value replaces the
        // earlier one, including whole camera, module, storage, pos or cms_device lists.
        while (jsonReader.hasNext()) {
            jsonReader.beginObject();
            cloudVsmHostStatusInfo = new CloudVsmHostStatusInfo();
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                // Every key check also requires the next token to be non-null. A JSON null, or an
                // unknown key, falls through to skipValue, which consumes the value and keeps the
                // reader in step. A null field therefore leaves the bean's setter uncalled rather
                // than throwing.
                if (name.equals("host_id") && jsonReader.peek() != JsonToken.NULL) {
                    cloudVsmHostStatusInfo.setHostID(jsonReader.nextString());
                } else if (name.equals("online") && jsonReader.peek() != JsonToken.NULL) {
                    cloudVsmHostStatusInfo.setOnline(jsonReader.nextBoolean());
                } else if (name.equals("license_info") && jsonReader.peek() != JsonToken.NULL) {
                    // license_info is a nested object; only p1_expire_time and p1_param are read,
                    // and both are flattened onto the host bean itself, not onto a sub-object.
                    jsonReader.beginObject();
                    while (jsonReader.hasNext()) {
                        String licenseInfoName = jsonReader.nextName();
                        if (licenseInfoName.equals("p1_expire_time") && jsonReader.peek() != JsonToken.NULL) {
                            // Read as long; a number too large for long, or a non-numeric string,
                            // makes nextLong throw NumberFormatException.
                            cloudVsmHostStatusInfo.setVipExpireTime(jsonReader.nextLong());
                        } else if (licenseInfoName.equals("p1_param") && jsonReader.peek() != JsonToken.NULL) {
                            // p1_param is one level deeper still; video_duration_sec is the only
                            // field read, and it is also stored directly on the host bean.
                            jsonReader.beginObject();
                            while (jsonReader.hasNext()) {
                                String licenseInfoP1ParamName = jsonReader.nextName();
                                if (licenseInfoP1ParamName.equals("video_duration_sec") && jsonReader.peek() != JsonToken.NULL) {
                                    cloudVsmHostStatusInfo.setVideoDurationSec(jsonReader.nextLong());
                                } else {
                                    jsonReader.skipValue();
                                }
                            }
                            jsonReader.endObject();
                        } else {
                            jsonReader.skipValue();
                        }
                    }
                    // Each beginObject or beginArray must be matched by an end call at the same
                    // depth before the next sibling key is read. Dropping one makes the following
                    // nextName or endObject fail with IllegalStateException.
                    jsonReader.endObject();
                } else if (name.equals("TimeZoneInfo") && jsonReader.peek() != JsonToken.NULL) {
                    jsonReader.beginObject();
                    while (jsonReader.hasNext()) {
                        String TimeZoneInfoName = jsonReader.nextName();
                        if (TimeZoneInfoName.equals("timezone_name") && jsonReader.peek() != JsonToken.NULL) {
                            cloudVsmHostStatusInfo.setTimeZoneName(jsonReader.nextString());
                        } else if (TimeZoneInfoName.equals("timezone_iana_id") && jsonReader.peek() != JsonToken.NULL) {
                            cloudVsmHostStatusInfo.setTimeZoneIanaID(jsonReader.nextString());
                        } else {
                            jsonReader.skipValue();
                        }
                    }
                    jsonReader.endObject();
                } else if (name.equals("status") && jsonReader.peek() != JsonToken.NULL) {
                    jsonReader.beginObject();
                    while (jsonReader.hasNext()) {
                        String status = jsonReader.nextName();
                        if (status.equals("cameras") && jsonReader.peek() != JsonToken.NULL) {
                            jsonReader.beginArray();
                            // A present but empty "cameras" array still sets an empty list, which
                            // differs from a missing or null key, where setCameraInfo is never
                            // called.
                            arrayListOfCloudVsmHostStatusCameraInfo = new ArrayList<CloudVsmHostStatusInfo.CloudVsmHostStatusCameraInfo>();
                            while (jsonReader.hasNext()) {
                                jsonReader.beginObject();
                                cloudVsmHostStatusCameraInfo = new CloudVsmHostStatusInfo.CloudVsmHostStatusCameraInfo();
                                while (jsonReader.hasNext()) {
                                    String cameras = jsonReader.nextName();
                                    if (cameras.equals("monitor_type") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusCameraInfo.setMonitorType(jsonReader.nextString());
                                    } else if (cameras.equals("index") && jsonReader.peek() != JsonToken.NULL) {
                                        // nextInt throws if the number has a fraction or does not
                                        // fit in an int, and that aborts the whole parse.
                                        cloudVsmHostStatusCameraInfo.setCameraIndex(jsonReader.nextInt());
                                    } else if (cameras.equals("name") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusCameraInfo.setCameraName(jsonReader.nextString());
                                    } else if (cameras.equals("connected") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusCameraInfo.setIsConnected(jsonReader.nextBoolean());
                                    } else if (cameras.equals("monitor_enabled") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusCameraInfo.setMonitorEnabled(jsonReader.nextBoolean());
                                    } else if (cameras.equals("rec_status") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusCameraInfo.setRecStatus(jsonReader.nextInt());
                                    } else if (cameras.equals("recycle_keepday") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusCameraInfo.setRecycleKeepDays(jsonReader.nextInt());
                                    } else if (cameras.equals("counter_total_out") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusCameraInfo.setCounterTotalOut(jsonReader.nextInt());
                                    } else if (cameras.equals("counter_total_in") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusCameraInfo.setCounterTotalIn(jsonReader.nextInt());
                                    } else if (cameras.equals("counter_start_time") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusCameraInfo.setCounterStartTime(jsonReader.nextLong());
                                    } else if (cameras.equals("camera_type") && jsonReader.peek() != JsonToken.NULL) {
                                        // The raw integer is mapped through CAMERA_TYPE.getEnum;
                                        // the result for values outside the known set depends on
                                        // that method.
                                        cloudVsmHostStatusCameraInfo.setCameraTypeEnum(CloudVsmHostStatusCameraInfo.CAMERA_TYPE.getEnum(jsonReader.nextInt()));
                                    } else {
                                        jsonReader.skipValue();
                                    }
                                }
                                // Adding the bean before endObject is harmless because it is fully
                                // populated once the inner key loop ends.
                                arrayListOfCloudVsmHostStatusCameraInfo.add(cloudVsmHostStatusCameraInfo);
                                jsonReader.endObject();
                            }
                            cloudVsmHostStatusInfo.setCameraInfo(arrayListOfCloudVsmHostStatusCameraInfo);
                            jsonReader.endArray();
                        } else if (status.equals("modules") && jsonReader.peek() != JsonToken.NULL) {
                            jsonReader.beginArray();
                            arrayListOfCloudVsmHostStatusModulesInfo = new ArrayList<CloudVsmHostStatusInfo.CloudVsmHostStatusModulesInfo>();

                            while (jsonReader.hasNext()) {
                                jsonReader.beginObject();
                                cloudVsmHostStatusModulesInfo = new CloudVsmHostStatusInfo.CloudVsmHostStatusModulesInfo();
                                while (jsonReader.hasNext()) {
                                    String modules = jsonReader.nextName();
                                    if (modules.equals("index") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusModulesInfo.setModuleIndex(jsonReader.nextInt());
                                    } else if (modules.equals("name") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusModulesInfo.setModuleName(jsonReader.nextString());
                                    } else if (modules.equals("connected") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusModulesInfo.setConnected(jsonReader.nextBoolean());
                                    } else if (modules.equals("monitor_enabled") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusModulesInfo.setMonitorEnabled(jsonReader.nextBoolean());
                                    } else if (modules.equals("toggle_mode") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusModulesInfo.setToggleMode(jsonReader.nextInt());
                                    } else if (modules.equals("input") && jsonReader.peek() != JsonToken.NULL) {
                                        jsonReader.beginArray();
                                        ArrayList<CloudVsmHostStatusInfo.CloudVsmHostStatusModulesInfo.CloudVsmHostStatusModuleInputInfo> arrayListOfCloudVsmHostStatusModuleInputInfo
                                                = new ArrayList<CloudVsmHostStatusInfo.CloudVsmHostStatusModulesInfo.CloudVsmHostStatusModuleInputInfo>();
                                        while (jsonReader.hasNext()) {
                                            jsonReader.beginObject();
                                            cloudVsmHostStatusModuleInputInfo = new CloudVsmHostStatusInfo.CloudVsmHostStatusModulesInfo.CloudVsmHostStatusModuleInputInfo();
                                            while (jsonReader.hasNext()) {
                                                String input = jsonReader.nextName();
                                                if (input.equals("index") && jsonReader.peek() != JsonToken.NULL) {
                                                    cloudVsmHostStatusModuleInputInfo.setInputIndex(jsonReader.nextInt());
                                                } else if (input.equals("name") && jsonReader.peek() != JsonToken.NULL) {
                                                    cloudVsmHostStatusModuleInputInfo.setInputName(jsonReader.nextString());
                                                } else {
                                                    jsonReader.skipValue();
                                                }
                                            }
                                            jsonReader.endObject();
                                            arrayListOfCloudVsmHostStatusModuleInputInfo.add(cloudVsmHostStatusModuleInputInfo);
                                        }
                                        jsonReader.endArray();
                                        cloudVsmHostStatusModulesInfo.setInputList(arrayListOfCloudVsmHostStatusModuleInputInfo);
                                    } else if (modules.equals("output") && jsonReader.peek() != JsonToken.NULL) {
                                        jsonReader.beginArray();
                                        ArrayList<CloudVsmHostStatusInfo.CloudVsmHostStatusModulesInfo.CloudVsmHostStatusModuleOutputInfo> arrayListOfCloudVsmHostStatusModuleOutputInfo
                                                = new ArrayList<CloudVsmHostStatusInfo.CloudVsmHostStatusModulesInfo.CloudVsmHostStatusModuleOutputInfo>();
                                        while (jsonReader.hasNext()) {
                                            jsonReader.beginObject();
                                            cloudVsmHostStatusModuleOutputInfo = new CloudVsmHostStatusInfo.CloudVsmHostStatusModulesInfo.CloudVsmHostStatusModuleOutputInfo();
                                            while (jsonReader.hasNext()) {
                                                String output = jsonReader.nextName();
                                                if (output.equals("index") && jsonReader.peek() != JsonToken.NULL) {
                                                    cloudVsmHostStatusModuleOutputInfo.setOutputIndex(jsonReader.nextInt());
                                                } else if (output.equals("name") && jsonReader.peek() != JsonToken.NULL) {
                                                    cloudVsmHostStatusModuleOutputInfo.setOutputName(jsonReader.nextString());
                                                } else {
                                                    jsonReader.skipValue();
                                                }
                                            }
                                            jsonReader.endObject();
                                            arrayListOfCloudVsmHostStatusModuleOutputInfo.add(cloudVsmHostStatusModuleOutputInfo);
                                        }
                                        jsonReader.endArray();
                                        cloudVsmHostStatusModulesInfo.setOutputList(arrayListOfCloudVsmHostStatusModuleOutputInfo);
                                    } else {
                                        jsonReader.skipValue();
                                    }
                                }

                                arrayListOfCloudVsmHostStatusModulesInfo.add(cloudVsmHostStatusModulesInfo);
                                jsonReader.endObject();
                            }
                            cloudVsmHostStatusInfo.setModuleInfo(arrayListOfCloudVsmHostStatusModulesInfo);
                            jsonReader.endArray();
                        } else if (status.equals("storages") && jsonReader.peek() != JsonToken.NULL) {
                            jsonReader.beginArray();
                            arrayListOfCloudVsmHostStatusStorageInfo = new ArrayList<CloudVsmHostStatusInfo.CloudVsmHostStatusStorageInfo>();
                            while (jsonReader.hasNext()) {
                                jsonReader.beginObject();
                                cloudVsmHostStatusStorageInfo = new CloudVsmHostStatusInfo.CloudVsmHostStatusStorageInfo();

                                while (jsonReader.hasNext()) {
                                    String storages = jsonReader.nextName();
                                    // Each storage holds its own drives array, and each drive is
                                    // attached only to the storage currently being read.
                                    if (storages.equals("drives") && jsonReader.peek() != JsonToken.NULL) {
                                        jsonReader.beginArray();
                                        ArrayList<CloudVsmHostStatusStorageDrivesInfo> arrayListOfCloudVsmHostStatusStorageDrivesInfo
                                                = new ArrayList<CloudVsmHostStatusInfo.CloudVsmHostStatusStorageInfo.CloudVsmHostStatusStorageDrivesInfo>();
                                        while (jsonReader.hasNext()) {
                                            jsonReader.beginObject();
                                            cloudVsmHostStatusStorageDrivesInfo = new CloudVsmHostStatusInfo.CloudVsmHostStatusStorageInfo.CloudVsmHostStatusStorageDrivesInfo();
                                            while (jsonReader.hasNext()) {
                                                String drives = jsonReader.nextName();
                                                if (drives.equals("type") && jsonReader.peek() != JsonToken.NULL) {
                                                    cloudVsmHostStatusStorageDrivesInfo.setDrivesType(jsonReader.nextString());
                                                } else if (drives.equals("path") && jsonReader.peek() != JsonToken.NULL) {
                                                    cloudVsmHostStatusStorageDrivesInfo.setPath(jsonReader.nextString());
                                                } else if (drives.equals("total_size_kb") && jsonReader.peek() != JsonToken.NULL) {
                                                    // Sizes are in kilobytes as the key names state, and
                                                    // are read as long because int would overflow above
                                                    // about 2 TB expressed in KB.
                                                    cloudVsmHostStatusStorageDrivesInfo.setTotalSizeKB(jsonReader.nextLong());
                                                } else if (drives.equals("free_size_kb") && jsonReader.peek() != JsonToken.NULL) {
                                                    cloudVsmHostStatusStorageDrivesInfo.setFreeSizeKb(jsonReader.nextLong());
                                                } else if (drives.equals("connected") && jsonReader.peek() != JsonToken.NULL) {
                                                    cloudVsmHostStatusStorageDrivesInfo.setConnected(jsonReader.nextBoolean());
                                                } else if (drives.equals("drive_full") && jsonReader.peek() != JsonToken.NULL) {
                                                    cloudVsmHostStatusStorageDrivesInfo.setDriveFull(jsonReader.nextBoolean());
                                                } else {
                                                    jsonReader.skipValue();
                                                }
                                            }
                                            jsonReader.endObject();
                                            arrayListOfCloudVsmHostStatusStorageDrivesInfo.add(cloudVsmHostStatusStorageDrivesInfo);
                                        }
                                        jsonReader.endArray();
                                        cloudVsmHostStatusStorageInfo.setDrives(arrayListOfCloudVsmHostStatusStorageDrivesInfo);
                                    } else if (storages.equals("index") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusStorageInfo.setStorageIndex(jsonReader.nextInt());
                                    } else if (storages.equals("name") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusStorageInfo.setStorageName(jsonReader.nextString());
                                    } else if (storages.equals("recycle_enabled") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusStorageInfo.setRecycelEnabled(jsonReader.nextBoolean());
                                    } else if (storages.equals("recycle_threshold_kb") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusStorageInfo.setRecycleThresholdKB(jsonReader.nextLong());
                                    } else if (storages.equals("recycle_keepday") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusStorageInfo.setRecycleKeepday(jsonReader.nextInt());
                                    } else {
                                        jsonReader.skipValue();
                                    }
                                }
                                arrayListOfCloudVsmHostStatusStorageInfo.add(cloudVsmHostStatusStorageInfo);
                                jsonReader.endObject();
                            }
                            cloudVsmHostStatusInfo.setStorageInfo(arrayListOfCloudVsmHostStatusStorageInfo);
                            jsonReader.endArray();
                        } else if (status.equals("pos") && jsonReader.peek() != JsonToken.NULL) {
                            jsonReader.beginArray();
                            arrayListOfCloudVsmHostStatusPosInfo = new ArrayList<CloudVsmHostStatusInfo.CloudVsmHostStatusPosInfo>();
                            while (jsonReader.hasNext()) {
                                jsonReader.beginObject();
                                cloudVsmHostStatusPosInfo = new CloudVsmHostStatusInfo.CloudVsmHostStatusPosInfo();
                                while (jsonReader.hasNext()) {
                                    String pos = jsonReader.nextName();
                                    if (pos.equals("index") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusPosInfo.setPosIndex(jsonReader.nextInt());
                                    } else if (pos.equals("map_cam_index") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusPosInfo.setMapCamIndex(jsonReader.nextInt());
                                    } else if (pos.equals("name") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusPosInfo.setPosName(jsonReader.nextString());
                                    } else if (pos.equals("connected") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusPosInfo.setIsConnected(jsonReader.nextBoolean());
                                    } else if (pos.equals("trans_start_time") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusPosInfo.setTransStartTime(jsonReader.nextLong());
                                    } else if (pos.equals("trans_amount") && jsonReader.peek() != JsonToken.NULL) {
                                        // trans_amount is read as a double, so any fractional
                                        // currency value is kept only as exactly as a binary
                                        // double allows.
                                        cloudVsmHostStatusPosInfo.setTransAmount(jsonReader.nextDouble());
                                    } else if (pos.equals("trans_count") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusPosInfo.setTransCount(jsonReader.nextInt());
                                    } else {
                                        jsonReader.skipValue();
                                    }
                                }
                                arrayListOfCloudVsmHostStatusPosInfo.add(cloudVsmHostStatusPosInfo);
                                jsonReader.endObject();
                            }
                            // All POS entries for this host are stored through setPostInfo.
                            cloudVsmHostStatusInfo.setPostInfo(arrayListOfCloudVsmHostStatusPosInfo);
                            jsonReader.endArray();
                        } else if (status.equals("cms_device") && jsonReader.peek() != JsonToken.NULL) {
                            jsonReader.beginArray();
                            // cms_device entries are plain string and boolean fields; unknown keys
                            // inside each device are skipped.
                            arrayListOfCloudVsmHostStatusCMSDeviceInfo = new ArrayList<>();
                            while (jsonReader.hasNext()) {
                                jsonReader.beginObject();
                                cloudVsmHostStatusCMSDeviceInfo = new CloudVsmHostStatusInfo.CloudVsmHostStatusCMSDeviceInfo();
                                while (jsonReader.hasNext()) {
                                    String cms_device = jsonReader.nextName();
                                    if (cms_device.equals("name") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusCMSDeviceInfo.setDeviceName(jsonReader.nextString());
                                    } else if (cms_device.equals("connected") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusCMSDeviceInfo.setConnected(jsonReader.nextBoolean());
                                    } else if (cms_device.equals("type") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusCMSDeviceInfo.setDeviceType(jsonReader.nextString());
                                    } else if (cms_device.equals("device_id") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusCMSDeviceInfo.setDeviceID(jsonReader.nextString());
                                    } else {
                                        jsonReader.skipValue();
                                    }
                                }
                                arrayListOfCloudVsmHostStatusCMSDeviceInfo.add(cloudVsmHostStatusCMSDeviceInfo);
                                jsonReader.endObject();
                            }
                            cloudVsmHostStatusInfo.setCmsDeviceInfo(arrayListOfCloudVsmHostStatusCMSDeviceInfo);
                            jsonReader.endArray();
                        } else {
                            jsonReader.skipValue();
                        }
                    }
                    jsonReader.endObject();
                } else {
                    // Unknown or null top-level keys are skipped whole, including nested objects
                    // and arrays, so new server fields do not break parsing.
                    jsonReader.skipValue();
                }
            }
            // The host is added even if its object held none of the known keys, so the result
            // count always matches the array length.
            arrayListOfCloudVsmHostStatusInfo.add(cloudVsmHostStatusInfo);
            jsonReader.endObject();
        }

        // Consumes the closing bracket; any trailing data after the array is not read by this
        // method.
        jsonReader.endArray();
        return arrayListOfCloudVsmHostStatusInfo;
    }

    /**
     * 解析出host list.
     */
    private ArrayList<CloudVsmDeviceInfoBean> transferToHostListFromJsonString(String response) throws JSONException {
        ArrayList<CloudVsmDeviceInfoBean> vsmHostInfoList = new ArrayList<CloudVsmDeviceInfoBean>();

        CloudVsmDeviceInfoBean cloudVsmDeviceInfoBean;
        JSONObject jsonObject = new JSONObject(response);
        JSONArray jsonArray = jsonObject.getJSONArray("host_list");

        for (int i = 0; i < jsonArray.length(); i++) {
            cloudVsmDeviceInfoBean = new CloudVsmDeviceInfoBean();
            JSONObject jsonUnit = jsonArray.getJSONObject(i);

            // getString throws when a key is absent, so every owned host must carry host_id,
            // host_name, host_type, service_id and device_id.
            String host_id = jsonUnit.getString("host_id");
            String host_name = jsonUnit.getString("host_name");
            String host_type = jsonUnit.getString("host_type");
            String service_id = jsonUnit.getString("service_id");
            // The "device_id" value is what ends up in setDevice_id.
            String device_id = jsonUnit.getString("device_id");

            cloudVsmDeviceInfoBean.setDevice_id(device_id);
            cloudVsmDeviceInfoBean.setHost_id(host_id);
            cloudVsmDeviceInfoBean.setHost_name(host_name);
            cloudVsmDeviceInfoBean.setHost_type(host_type);
            cloudVsmDeviceInfoBean.setService_id(service_id);
            vsmHostInfoList.add(cloudVsmDeviceInfoBean);
        }

        // optJSONArray returns null when the key is absent or not an array; in that case only
        // owned hosts are returned.
        JSONArray jsonArrayOfShareList = jsonObject.optJSONArray("share_list");
        if (null != jsonArrayOfShareList && jsonArrayOfShareList.length() > 0) {
            for (int i = 0; i < jsonArrayOfShareList.length(); i++) {
                // A fresh bean is made per share so that share fields never carry over between
                // entries.
                cloudVsmDeviceInfoBean = new CloudVsmDeviceInfoBean();
                JSONObject jsonUnit = jsonArrayOfShareList.getJSONObject(i);

                // optString returns an empty string for a missing key, so shared entries tolerate
                // partial data instead of throwing.
                String share_original_host_id = jsonUnit.optString("host_id");
                String share_original_host_name = jsonUnit.optString("host_name");
                String share_original_host_type = jsonUnit.optString("host_type");
                String share_original_service_id = jsonUnit.optString("service_id");
                String share_original_user_name = jsonUnit.optString("share_original_user_name");
                String share_original_uid = jsonUnit.optString("share_original_uid");
                String share_original_hid = jsonUnit.optString("share_original_hid");
                String share_original_user_email = jsonUnit.optString("share_original_user_email");

                // optLong returns 0 when share_start_time is absent or not numeric.
                long share_start_time = jsonUnit.optLong("share_start_time");

                String share_original_device_id = jsonUnit.optString("device_id");
                cloudVsmDeviceInfoBean.setDevice_id(share_original_device_id);



                cloudVsmDeviceInfoBean.setHost_id(share_original_host_id);
                cloudVsmDeviceInfoBean.setHost_name(share_original_host_name);
                cloudVsmDeviceInfoBean.setHost_type(share_original_host_type);
                cloudVsmDeviceInfoBean.setService_id(share_original_service_id);
                cloudVsmDeviceInfoBean.setShare_original_hid(share_original_hid);
                cloudVsmDeviceInfoBean.setShare_original_uid(share_original_uid);
                cloudVsmDeviceInfoBean.setShare_original_user_email(share_original_user_email);
                cloudVsmDeviceInfoBean.setShare_original_user_name(share_original_user_name);
                cloudVsmDeviceInfoBean.setShare_start_time(share_start_time);

                // optBoolean yields false for a missing or non-boolean value, so after autoboxing
                // this never holds null; only the explicit true case passes the check below.
                Boolean permission_disable = jsonUnit.optBoolean("permission_disable");

                // A share entry is kept only when "permission_disable" is present and true; a
                // missing key reads as false, so that share is left out and a warning is logged
                // instead.
                if(null != permission_disable && permission_disable){
                    vsmHostInfoList.add(cloudVsmDeviceInfoBean);
                }else{
                    Log.w(TAG,"host_name:" + share_original_host_name + " 為share, 但是 它的permission_disable value = false, 所以 不加入清單中...");
                }

            }
        }


        return vsmHostInfoList;
    }

    public Object allocNativeBuffer(long byteArrayLen) {
        return geoLib.allocNativeBuffer(byteArrayLen);
    }

    public boolean changeDeviceIp(String mac,
                                  int mode,
                                  String ip,
                                  String mask,
                                  String frontGateway,
                                  String frontDns,
                                  String backDns,
                                  String user,
                                  String pass) {
        return geoLib.changeDeviceIp(mac, mode, ip, mask, frontGateway, frontDns, backDns, user, pass);
    }

    public boolean changeDeviceHostName(String friendlyName,
                                        int finalEncryptPort,
                                        String hostName,
                                        String encryptPwd,
                                        String sn,
                                        String mac) {
        return geoLib.changeDeviceHostName(friendlyName, finalEncryptPort, hostName, encryptPwd, sn, mac);
    }

    /**
     * Blocks the caller until the response for requestId completes the registered future, or 15
     * seconds pass. A negative requestId is treated as a failed send and returns null without
     * registering anything.
     */
    private Bundle waitBlockingRequest(long requestId) throws InterruptedException, ExecutionException, TimeoutException {
        if (requestId < 0) return null;
        MyFuture<Bundle> future = new MyFuture<>();
        // The future must be registered under requestId before waiting, so that the response for
        // this id can find it and complete it.
        blockingFutureSparseArray.put(requestId, future);
        try {
            return future.get(MY_BLOCKING_CALLBACK_TIMEOUT_SEC, TimeUnit.SECONDS); //block until done or timeout
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            e.printStackTrace();
            // Cancels the future on timeout, interrupt or failure so a late response cannot
            // complete it. The original exception is then rethrown to the caller.
            future.cancel(true);
            throw e;
        } finally {
            // The entry is always removed, on success and on failure, so the array never keeps
            // futures for finished or abandoned requests. Removal is done while holding
            // blockingRequestLocker.
            synchronized (blockingRequestLocker) {
                blockingFutureSparseArray.remove(requestId);
            }
        }
    }

    public void addToHandlerList(Handler handler) {
        // Short-circuit evaluation means add is only called when the handler is not already
        // present, so a handler is never registered twice. addResult is false for a duplicate.
        boolean addResult = (!handlerList.contains(handler)) && handlerList.add(handler);
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "HandleSet_add_Result: " + addResult + ",handlerSet Size():" + handlerList.size());
        }
    }

    /**
     * Always returns 0 here and sends nothing.
     */
    public long batchUpdateNotificationStatusToReadInGvMsgServer(long timeout, int userType, String paramBatchJsonArray) {
        return 0;
    }

    @Override
    public void batchUpdateNotificationStatusToReadInGvMsgServer_callBack_jni(long requestId, String extraInfo, String jsonString) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "batchUpdateNotificationStatusToReadInGvMsgServer_callBack_jni=" + requestId + "," + jsonString);
        }
        boolean requestResult = false;
        int code = -1;
        try {
            JSONObject rootJsonObject = new JSONObject(jsonString);
            code = rootJsonObject.getInt("code");
            requestResult = code == 200;
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            for (Handler handler : handlerList) {
                // Handlers for which checkIsSkipHandle returns true for this requestId get no
                // message.
                if (checkIsSkipHandle(handler, requestId)) continue;
                // Each handler gets its own Message and Bundle, because a Message can be queued on
                // only one Handler at a time.
                Message message = Message.obtain(handler);
                Bundle msgBundle = new Bundle();
                msgBundle.putLong("requestId", requestId);
                msgBundle.putInt("code", code);
                msgBundle.putBoolean("requestResult", requestResult);
                message.what = MESSAGE_WHAT_CALL_BACK_BATCH_UPDATE_NOTIFICATION_STATUS_TO_READ_FROM_MSG_SERVER;
                message.setData(msgBundle);
                handler.sendMessage(message);
            }
        }
    }

    //=============================================================================
    //------------------------------CloudCam相關--------------------------------------
    //=============================================================================
    private CloudVsmDeviceInfoLicenseInfoBean transferToLicenseInfoFromJsonString(String extraInfo) {
        CloudVsmDeviceInfoLicenseInfoBean licenseInfo = null;
        try {
            JSONObject root = new JSONObject(extraInfo);
            JSONObject licenseInfoJsonObject = root.optJSONObject("license_info");
            if (licenseInfoJsonObject != null) {
                licenseInfo = new CloudVsmDeviceInfoLicenseInfoBean();

                Integer isDemo = licenseInfoJsonObject.optInt("p2_demo");
                Integer subscribed_status = licenseInfoJsonObject.optInt("p2_subscribed");
                Long expireTime = licenseInfoJsonObject.optLong("p2_expire_time");
                Long displayTime = licenseInfoJsonObject.optLong("p2_display_time");
                JSONObject accessScopeJsonObject = licenseInfoJsonObject.optJSONObject("p2_access_scope");

                CloudVsmDeviceInfoLicenseInfoBean.AccessScope accessScope = null;
                if (accessScopeJsonObject != null) {
                    // Each access flag is true only when its value is exactly 1. A missing key
                    // reads as 0, so it maps to false.
                    Boolean heatmapQuery = accessScopeJsonObject.optInt("heatmap_query") == 1;
                    Boolean dashboardRetail = accessScopeJsonObject.optInt("dashboard_retail") == 1;
                    Boolean statisticQuery = accessScopeJsonObject.optInt("statistic_query") == 1;
                    Boolean posStatus = accessScopeJsonObject.optInt("pos_status") == 1;
                    accessScope = new CloudVsmDeviceInfoLicenseInfoBean.AccessScope();
                    accessScope.setHeatmapQuery(heatmapQuery);
                    accessScope.setDashboardRetail(dashboardRetail);
                    accessScope.setStatisticQuery(statisticQuery);
                    accessScope.setPosStatus(posStatus);
                }
                Boolean isDemoAccount = false;
                try {
                    isDemoAccount = isDemo == 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                CloudVsmDeviceInfoLicenseInfoBean.SUBSCRIBED_STATUS status = CloudVsmDeviceInfoLicenseInfoBean.SUBSCRIBED_STATUS.getEnum(subscribed_status);

                licenseInfo.setDemoAccount(isDemoAccount);
                licenseInfo.setExpireTime(expireTime);
                licenseInfo.setDisplayTime(displayTime);
                licenseInfo.setSubscribedStatusEnum(status);
                licenseInfo.setAccessScope(accessScope);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return licenseInfo;
    }

    /**
     * Returns the request id from sendDeviceHttpCommmand, or -1 if the command JSON could not be
     * built. The result arrives later through cloudCamGetUpdateFwProgress_callBack_jni.
     */
    public long cloudCamGetUpdateFwProgress(long deviceId) {
        JSONObject rootJsonObject = new JSONObject();
        try {
            rootJsonObject.put("command", "get_update_fw_progress");
        } catch (JSONException e) {
            e.printStackTrace();
            rootJsonObject = null;
        }
        if (rootJsonObject != null) {
            long requestId = geoLib.sendDeviceHttpCommmand(deviceId, rootJsonObject.toString());
            return requestId;
        } else {
            if (SHOW_DEBUG_MSG) {
                Log.d(TAG, "cloudCamGetUpdateFwProgress()_rootJsonObject!=null");
            }
            return -1;
        }
    }

    /**
     * Throws RuntimeException when any of the three identifiers is null or empty, rather than
     * returning -1. It returns -1 only when building the JSON fails.
     */
    public long cloudCamGetUpdateFwProgressV2(String qrcode, String emailOrPhone, String euidOrAutoId) {
        if (TextUtils.isEmpty(qrcode)
                || TextUtils.isEmpty(emailOrPhone)
                || TextUtils.isEmpty(euidOrAutoId)) {
            throw new RuntimeException("帳密資訊有誤!!!");
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("command", "get_update_fw_progress");
            jsonObject.put("qrcode", qrcode);
            jsonObject.put("em", emailOrPhone);
            jsonObject.put("eu", euidOrAutoId);

            long requestId = geoLib.sendDeviceHttpCommmandV2(jsonObject.toString());
            return requestId;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return -1;
    }

    @Override
    public void cloudCamGetUpdateFwProgress_callBack_jni(long requestId, String extraInfo, String jsonString) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "cloudCamGetUpdateFwProgress_callBack_jni:requestId=" + requestId + "," + jsonString);
        }

        boolean success = false;
        int state = -1;

        int progress = -1;
        int err_id = -1;

        try {
            JSONObject rootJsonObject = new JSONObject(jsonString);
            int code = rootJsonObject.getInt("code");
            String data = rootJsonObject.optString("data");
            if (code == 200) {
                // "data" holds a JSON object serialized as a string, so it is parsed a second time
                // here. An empty or missing "data" throws JSONException, which is caught below.
                JSONObject dataJsonObject = new JSONObject(data);
                boolean success_value = dataJsonObject.getBoolean("success");
                // These fields are read before success is checked, so err_id from a response with
                // success=false still reaches the handlers.
                err_id = dataJsonObject.optInt("err_id", -1);
                progress = dataJsonObject.optInt("progress_value", -1);
                state = dataJsonObject.optInt("state", -1);
                if (success_value) {
                    success = true;
                } else {
                    if (SHOW_DEBUG_MSG) {
                        Log.e(TAG, "HttpResponse success_value is false!!" + "requestId=" + requestId);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            for (Handler handler : handlerList) {
                if (checkIsSkipHandle(handler, requestId)) continue;
                Message message = Message.obtain(handler);
                Bundle msgBundle = new Bundle();
                msgBundle.putLong("requestId", requestId);
                msgBundle.putBoolean("requestResult", success);
                // Successful messages carry state and progress_value, and failed ones carry only
                // err_id. Receivers must read keys according to requestResult.
                if (success) {
                    msgBundle.putInt("state", state);
                    msgBundle.putInt("progress_value", progress);
                } else {
                    msgBundle.putInt("err_id", err_id);
                }

                message.what = MESSAGE_WHAT_CALL_BACK_MODIFY_CLOUD_DEVICE_GET_UPDATE_FW_PROGRESS;
                message.setData(msgBundle);
                handler.sendMessage(message);
            }
        }
    }

    /**
     * This overload authenticates the removal with a Google ID token. The overload below sends
     * account username and password instead. Both send the same "remove_camera" command.
     */
    public long cloudCamRemoveCamera(long deviceId, String mac, String googleIdToken) {
        JSONObject rootJsonObject = new JSONObject();
        try {
            rootJsonObject.put("command", "remove_camera");
            rootJsonObject.put("google_id_token", googleIdToken);
            rootJsonObject.put("mac", mac);
        } catch (JSONException e) {
            e.printStackTrace();
            rootJsonObject = null;
        }
        if (rootJsonObject != null) {
            long requestId = geoLib.sendDeviceHttpCommmand(deviceId, rootJsonObject.toString());
            return requestId;
        } else {
            if (SHOW_DEBUG_MSG) {
                Log.d(TAG, "cloudCamRemoveCamera()_rootJsonObject!=null");
            }
            return -1;
        }
    }

    public long cloudCamRemoveCamera(long deviceId, String mac, String accountEmail, String accountPassword) {
        JSONObject rootJsonObject = new JSONObject();
        try {
            rootJsonObject.put("command", "remove_camera");
            rootJsonObject.put("gvaccount_username", accountEmail);
            rootJsonObject.put("gvaccount_password", accountPassword);
            rootJsonObject.put("mac", mac);
        } catch (JSONException e) {
            e.printStackTrace();
            rootJsonObject = null;
        }
        if (rootJsonObject != null) {
            long requestId = geoLib.sendDeviceHttpCommmand(deviceId, rootJsonObject.toString());
            return requestId;
        } else {
            if (SHOW_DEBUG_MSG) {
                Log.d(TAG, "cloudCamRemoveCameraByGvAccount()_rootJsonObject!=null");
            }
            return -1;
        }
    }

    /**
     * The V2 variants take no deviceId and go through sendDeviceHttpCommmandV2. Any value passed
     * as null is left out of the JSON by JSONObject.put.
     */
    public long cloudCamRemoveCameraV2(String mac, String googleIdToken) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("command", "remove_camera");
            jsonObject.put("google_id_token", googleIdToken);
            jsonObject.put("mac", mac);

            long requestId = geoLib.sendDeviceHttpCommmandV2(jsonObject.toString());
            return requestId;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return -1;
    }

    public long cloudCamRemoveCameraV2(String mac, String username, String password) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("command", "remove_camera");
            jsonObject.put("gvaccount_username", username);
            jsonObject.put("gvaccount_password", password);
            jsonObject.put("mac", mac);

            long requestId = geoLib.sendDeviceHttpCommmandV2(jsonObject.toString());
            return requestId;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return -1;
    }

    @Override
    public void cloudCamRemoveCamera_callBack_jni(long requestId, String extraInfo, String jsonString) {
        boolean success = false;
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "cloudCamRemoveCamera_callBack_jni:requestId=" + requestId + "," + jsonString);
        }
        int msg_id = -1;
        String msg_str = "";
        try {
            JSONObject rootJsonObject = new JSONObject(jsonString);
            int code = rootJsonObject.getInt("code");
            String data = rootJsonObject.optString("data");
            if (code == 200) {
                JSONObject dataJsonObject = new JSONObject(data);
                boolean success_value = dataJsonObject.getBoolean("success");
                msg_id = dataJsonObject.optInt("msg_id", -1);
                msg_str = dataJsonObject.optString("msg", "");
                if (success_value) {
                    success = true;
                } else {
                    if (SHOW_DEBUG_MSG) {
                        Log.e(TAG, "HttpResponse success_value is false!!" + "requestId=" + requestId);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            for (Handler handler : handlerList) {
                if (checkIsSkipHandle(handler, requestId)) continue;
                Message message = Message.obtain(handler);
                Bundle msgBundle = new Bundle();
                msgBundle.putLong("requestId", requestId);
                msgBundle.putBoolean("requestResult", success);
                msgBundle.putInt("msg_id", msg_id);
                msgBundle.putString("msg_str", msg_str);
                message.what = MESSAGE_WHAT_CALL_BACK_MODIFY_CLOUD_DEVICE_REMOVE_CAMERA;
                message.setData(msgBundle);
                handler.sendMessage(message);
            }
        }
    }

    public long cloudCamUpdateFw(long deviceId) {
        JSONObject rootJsonObject = new JSONObject();
        try {
            rootJsonObject.put("command", "update_fw");
        } catch (JSONException e) {
            e.printStackTrace();
            rootJsonObject = null;
        }
        if (rootJsonObject != null) {
            long requestId = geoLib.sendDeviceHttpCommmand(deviceId, rootJsonObject.toString());
            return requestId;
        } else {
            if (SHOW_DEBUG_MSG) {
                Log.d(TAG, "cloudCamUpdateFw()_rootJsonObject!=null");
            }
            return -1;
        }
    }

    /**
     * This has the same argument rule as cloudCamGetUpdateFwProgressV2: any empty identifier
     * throws instead of returning -1.
     */
    public long cloudCamUpdateFwV2(String qrcode, String emailOrPhone, String euidOrAutoId) {
        if (TextUtils.isEmpty(qrcode)
                || TextUtils.isEmpty(emailOrPhone)
                || TextUtils.isEmpty(euidOrAutoId)) {
            throw new RuntimeException("帳密資訊有誤!!!");
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("command", "update_fw");
            jsonObject.put("qrcode", qrcode);
            jsonObject.put("em", emailOrPhone);
            jsonObject.put("eu", euidOrAutoId);

            long requestId = geoLib.sendDeviceHttpCommmandV2(jsonObject.toString());
            return requestId;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return -1;
    }

    @Override
    public void cloudCamUpdateFw_callBack_jni(long requestId, String extraInfo, String jsonString) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "cloudCamUpdateFw_callBack_jni:requestId=" + requestId + "," + jsonString);
        }
        boolean success = false;
        int err_id = -1;
        try {
            JSONObject rootJsonObject = new JSONObject(jsonString);
            int code = rootJsonObject.getInt("code");
            String data = rootJsonObject.optString("data");
            if (code == 200) {
                JSONObject dataJsonObject = new JSONObject(data);
                boolean success_value = dataJsonObject.getBoolean("success");
                err_id = dataJsonObject.optInt("err_id", -1);
                if (success_value) {
                    success = true;
                } else {
                    if (SHOW_DEBUG_MSG) {
                        Log.e(TAG, "HttpResponse success_value is false!!" + "requestId=" + requestId);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            for (Handler handler : handlerList) {
                if (checkIsSkipHandle(handler, requestId)) continue;
                Message message = Message.obtain(handler);
                Bundle msgBundle = new Bundle();
                msgBundle.putLong("requestId", requestId);
                msgBundle.putBoolean("requestResult", success);
                msgBundle.putInt("err_id", err_id);
                message.what = MESSAGE_WHAT_CALL_BACK_MODIFY_CLOUD_DEVICE_UPDATE_FW;
                message.setData(msgBundle);
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Returns -1 without creating a device when the SSID is empty. Otherwise it returns the
     * request id sent to the device created here.
     */
    public long cloudCamWifiSetup(String wifiSetupSsid,
                                  String wifiSetupPwd,
                                  String wifiSetupAccount,
                                  String mobileToken,
                                  String mobileType,
                                  String mobileApName) {

        if (TextUtils.isEmpty(wifiSetupSsid)) {
            if (SHOW_DEBUG_MSG) {
                Log.e(TAG, "cloudCamWifiSetup_wifiSsid is not set");
            }
            return -1;
        }

        // A new favor cloud device is created on every call that passes the SSID check, before the
        // JSON is built. It is not removed if building the command fails and -1 is returned.
        long definedDeviceId = createFavorCloudDevice("", 10000, 80, 0, "", "", "", false);

        JSONObject rootJsonObject = new JSONObject();
        try {
            rootJsonObject.put("command", "cloudcam_wifi_setup");
            rootJsonObject.put("wifi_setup_ssid", wifiSetupSsid);
            // A null password leaves the key out entirely, while an empty string is still sent.
            // The account is sent only when it is non-empty.
            if (wifiSetupPwd != null) {
                rootJsonObject.put("wifi_setup_pwd", wifiSetupPwd);
            }
            if (!TextUtils.isEmpty(wifiSetupAccount)) {
                rootJsonObject.put("wifi_setup_account", wifiSetupAccount);
            }

            // Type and index are always sent as 0.
            rootJsonObject.put("wifi_setup_type", 0);
            rootJsonObject.put("wifi_setup_index", 0);
            rootJsonObject.put("mobile_token", mobileToken);
            rootJsonObject.put("mobile_type", mobileType);
            rootJsonObject.put("mobile_ap_name", mobileApName);

        } catch (JSONException e) {
            e.printStackTrace();
            rootJsonObject = null;
        }
        if (rootJsonObject != null) {
            return geoLib.sendDeviceHttpCommmand(definedDeviceId, rootJsonObject.toString());
        } else {
            if (SHOW_DEBUG_MSG) {
                Log.d(TAG, "cloudCamWifiSetup()_rootJsonObject!=null");
            }
            return -1;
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
				m.what = MESSAGE_WHAT_CALL_BACK_MODIFY_CLOUD_DEVICE_CLOUD_CAM_WIFI_SETUP;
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
				jsObj.put("device_type", GeolibDeviceType.K_GEO_DEVICE_TYPE_MOBILE_SERVER.value());
			}
			//HOST_TYPE_RECORDING_SERVER
			else if(HostType==CLOUD_CENTER_DEVICE_INFO_RPB_HOST_TYPE.CLOUD_CENTER_DEVICE_INFO_RPB_HOST_TYPE_RECORDING_SERVER){
				jsObj.put("device_type",GeolibDeviceType.K_GEO_DEVICE_TYPE_RECORDING_SVR.value());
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
						m.what = MESSAGE_WHAT_CALL_BACK_DEVICE_AUDIO_INFO;
						m.setData(b);
						tempHandler.sendMessage(m);
					}else{
						continue;

					}
				}else{
					b.putSerializable("deviceAudioInfoBean", deviceAudioInfoBean);
					m.what = MESSAGE_WHAT_CALL_BACK_DEVICE_AUDIO_INFO;
					m.setData(b);
					tempHandler.sendMessage(m);
				}
			}else{
				b.putSerializable("deviceAudioInfoBean", deviceAudioInfoBean);
				m.what = MESSAGE_WHAT_CALL_BACK_DEVICE_AUDIO_INFO;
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
								m.what = MESSAGE_WHAT_CALL_BACK_DEVICE_CONNECT_RESULT;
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
							m.what = MESSAGE_WHAT_CALL_BACK_DEVICE_CONNECT_RESULT;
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
				m.what = MESSAGE_WHAT_CALL_BACK_DEVICE_DISCONNECT_RESULT;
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
				m.what = MESSAGE_WHAT_CALL_BACK_DEVICE_EVENTINFO;
				m.setData(b);
				if (tempHandler != null)
					tempHandler.sendMessage(m);
			}
		}
		
	}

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
        deviceVideoInfoYUVDataBean.setDataType(IMAGE_DATA_TYPE_YUV);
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
                    DeviceVideoInfoBaseBean.PrivacyMaskInfo mBrownPrivacyMaskInfo = new DeviceVideoInfoBaseBean.PrivacyMaskInfo();
                    mBrownPrivacyMaskInfo.setBottom(bottom);
                    mBrownPrivacyMaskInfo.setLeft(left);
                    mBrownPrivacyMaskInfo.setRight(right);
                    mBrownPrivacyMaskInfo.setTop(top);
                    brownPrivacyMaskInfoList.add(mBrownPrivacyMaskInfo);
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
        deviceVideoInfoRawDataBean.setDataType(IMAGE_DATA_TYPE_RAW_DATA);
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
                    DeviceVideoInfoBaseBean.PrivacyMaskInfo mBrownPrivacyMaskInfo = new DeviceVideoInfoBaseBean.PrivacyMaskInfo();
                    mBrownPrivacyMaskInfo.setBottom(bottom);
                    mBrownPrivacyMaskInfo.setLeft(left);
                    mBrownPrivacyMaskInfo.setRight(right);
                    mBrownPrivacyMaskInfo.setTop(top);
                    brownPrivacyMaskInfoList.add(mBrownPrivacyMaskInfo);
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
            handler.sendMessage(handler.obtainMessage(1,upnpSearchResultBean));
        }
    }

    @Override
    public void exampleCallFromJni(byte[] b) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "exampleCallFromJni()  length:" + b.length);
        }
        Byte[] B = new Byte[b.length];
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
                    handleMessage.what = MESSAGE_WHAT_CALL_BACK_GET_AUTHSERVER_TOKEN;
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

    @Override
    public void getCameraListFromGvVSMServer_callBack_jni(long requestID, String requestJsonString, String responseJsonString){

        // The full response is logged only when SHOW_DEBUG_MSG is on.
        if(SHOW_DEBUG_MSG)	Log.d(TAG, "getCameraListFromGvVSMServer_callBack_jni="+requestID+","+responseJsonString);

        boolean requestResult=false;
        int retCode=-1;
        CloudVsmCameraInfoBean cloudVsmCameraInfoBean=new CloudVsmCameraInfoBean();

        try {
            JSONObject json = new JSONObject(responseJsonString);
            retCode=json.getInt("code");
            // getString throws when "data" is missing, even for non-200 codes, so such a response
            // falls to the JSONException path with retCode already set.
            String data = json.getString("data");
            if (retCode == 200) {
                requestResult=true;
                JSONObject jsonData = new JSONObject(data);
                Boolean online = jsonData.getBoolean("online");//boolean
                JSONObject jsonLIcenseInfo = jsonData.getJSONObject("license_info");
                long p1_expire_time = jsonLIcenseInfo.getLong("p1_expire_time");//p1_expire_time
                JSONObject jsonStatus = jsonData.getJSONObject("status");
                // optLong gives 0 when "last_update_time" is absent, while the other status fields
                // use get* and abort the whole parse if missing.
                long camera_last_update_time = jsonStatus.optLong("last_update_time");//long
                JSONArray jsonArrayCamera = jsonStatus.getJSONArray("cameras");//cameras array
                ArrayList<CloudVsmCameraInfoBean.CloudVsmCameraInfo> cloudVsmCameraInfoList = new ArrayList<CloudVsmCameraInfoBean.CloudVsmCameraInfo>();
                for (int index = 0; index < jsonArrayCamera.length(); index++) {
                    CloudVsmCameraInfoBean.CloudVsmCameraInfo cloudVsmCameraInfo=new CloudVsmCameraInfoBean.CloudVsmCameraInfo() ;
                    JSONObject jsonObjectCamera = jsonArrayCamera.getJSONObject(index);
                    int cameraIndex = jsonObjectCamera.getInt("index");
                    String cameraName = jsonObjectCamera.getString("name");
                    Boolean camera_connected = jsonObjectCamera.getBoolean("connected");
                    Boolean camera_monitor_enabled = jsonObjectCamera.getBoolean("monitor_enabled");
                    String camera_monitor_type = jsonObjectCamera.getString("monitor_type");
                    cloudVsmCameraInfo.setCameraIndex(cameraIndex);
                    cloudVsmCameraInfo.setCameraName(cameraName);
                    cloudVsmCameraInfo.setIsConnected(camera_connected);
                    cloudVsmCameraInfo.setMonitorEnabled(camera_monitor_enabled);
                    cloudVsmCameraInfo.setMonitorType(camera_monitor_type);
                    cloudVsmCameraInfoList.add(cloudVsmCameraInfo);
                }
                JSONArray jsonArrayStorage = jsonStatus.getJSONArray("storages");//storages array
                ArrayList<CloudVsmCameraInfoBean.CloudVsmStorageInfo> cloudVsmStorageInfoArrayList=new ArrayList<CloudVsmCameraInfoBean.CloudVsmStorageInfo>();
                for (int indexArrayStorage = 0; indexArrayStorage < jsonArrayStorage.length(); indexArrayStorage++) {
                    CloudVsmCameraInfoBean.CloudVsmStorageInfo cloudVsmStorageInfo=new CloudVsmCameraInfoBean.CloudVsmStorageInfo();
                    JSONObject jsonObjectStorage = jsonArrayStorage.getJSONObject(indexArrayStorage);
                    int storageIndex = jsonObjectStorage.getInt("index");
                    String storage_name=jsonObjectStorage.getString("name");
                    Boolean recycle_enabled = jsonObjectStorage.getBoolean("recycle_enabled");
                    long recycle_threshold_kb = jsonObjectStorage.getLong("recycle_threshold_kb");
                    int recycle_keepday = jsonObjectStorage.getInt("recycle_keepday");
                    JSONArray jsonArrayStorageDrives = jsonObjectStorage.getJSONArray("drives");//drives array
                    ArrayList<CloudVsmCameraInfoBean.CloudVsmStorageInfo.CloudVsmStorageDrivesInfo> cloudVsmStorageDriversInfoList=new ArrayList<CloudVsmCameraInfoBean.CloudVsmStorageInfo.CloudVsmStorageDrivesInfo>();
                    for (int indexjsonArrayStorageDrivers = 0; indexjsonArrayStorageDrivers < jsonArrayStorageDrives.length(); indexjsonArrayStorageDrivers++) {
                        CloudVsmCameraInfoBean.CloudVsmStorageInfo.CloudVsmStorageDrivesInfo cloudVsmStorageDrivesInfo =new CloudVsmCameraInfoBean.CloudVsmStorageInfo.CloudVsmStorageDrivesInfo();
                        JSONObject jsonObjectStorageDrives = jsonArrayStorageDrives.getJSONObject(indexjsonArrayStorageDrivers);
                        String drivers_type= jsonObjectStorageDrives.optString("type");
                        String drivers_path= jsonObjectStorageDrives.optString("path");
                        long drivers_total_size_kb= jsonObjectStorageDrives.optLong("total_size_kb");
                        long drivers_free_size_kb= jsonObjectStorageDrives.optLong("free_size_kb");
                        cloudVsmStorageDrivesInfo.setDrivesType(drivers_type);
                        cloudVsmStorageDrivesInfo.setPath(drivers_path);
                        cloudVsmStorageDrivesInfo.setTotalSizeKB(drivers_total_size_kb);
                        cloudVsmStorageDrivesInfo.setFreeSizeKb(drivers_free_size_kb);
                        cloudVsmStorageDriversInfoList.add(cloudVsmStorageDrivesInfo);
                    }
                    cloudVsmStorageInfo.setStorageIndex(storageIndex);
                    cloudVsmStorageInfo.setStorageName(storage_name);
                    cloudVsmStorageInfo.setRecycelEnabled(recycle_enabled);
                    cloudVsmStorageInfo.setRecycleThresholdKB(recycle_threshold_kb);
                    cloudVsmStorageInfo.setRecycleKeepday(recycle_keepday);
                    cloudVsmStorageInfo.setDrives(cloudVsmStorageDriversInfoList);
                    cloudVsmStorageInfoArrayList.add(cloudVsmStorageInfo);
                }
                cloudVsmCameraInfoBean.setOnline(online);
                cloudVsmCameraInfoBean.setVipExpireTime(p1_expire_time);
                cloudVsmCameraInfoBean.setCameraLastUpdateTime(camera_last_update_time);
                cloudVsmCameraInfoBean.setCameraInfo(cloudVsmCameraInfoList);
                cloudVsmCameraInfoBean.setStorageInfo(cloudVsmStorageInfoArrayList);
            } else if (retCode == 401) {
                requestResult=false;
            } else if (retCode == 404) {
                requestResult=false;
            } else {
                requestResult=false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            requestResult=false;
        }catch (Throwable e){
            requestResult=false;
            throw e;
        }finally {
            // The finally block runs even when the exception is rethrown, so every handler not
            // skipped by checkIsSkipHandle still gets a what=52 message, and a failed parse still
            // delivers requestResult=false with the code read so far.
            for(Handler eachHandler:handlerList) {
                if(checkIsSkipHandle(eachHandler,requestID))continue;
                Message msg=Message.obtain(eachHandler);
                Bundle data=new Bundle();
                data.putLong("requestId", requestID);
                // Stays -1 when the response is not JSON or lacks "code", which lets receivers
                // tell a parse failure apart from a server status such as 401 or 404.
                data.putInt("code", retCode);
                data.putBoolean("requestResult", requestResult);
                // On any non-200 code or parse failure this is the empty bean created at the top,
                // so receivers must check requestResult before reading it.
                data.putSerializable("cloudVsmCameraInfoBean",cloudVsmCameraInfoBean);
                msg.what=MESSAGE_WHAT_CALL_BACK_GET_CAMERA_LIST_FROM_VSM_SERVER;
                msg.setData(data);
                eachHandler.sendMessage(msg);
            }
        }
    }

    public long getCloudCamConfigInfo(long requestID) {
        return geoLib.getCloudCamConfigInfo(requestID);
    }

    public long getCloudCamConfigInfoV2(String qrcode,String em,String eu) {

        // Unlike the other request builders, missing credentials here throw instead of returning
        // -1.
        if ((TextUtils.isEmpty(qrcode))||(TextUtils.isEmpty(em))||(TextUtils.isEmpty(eu))) {
            throw new RuntimeException("帳密資訊有誤!!!");
        }
        // -1 is returned only when building the JSON fails. Otherwise the id comes from
        // sendDeviceHttpCommmandV2.
        long id=-1;
        try {
            JSONObject json = new JSONObject();
            json.put("command","query_cloudcam_config");
            json.put("qrcode",qrcode);
            json.put("em",em);
            json.put("eu",eu);
            id= geoLib.sendDeviceHttpCommmandV2(json.toString());
        } catch (JSONException exception) {
            id = -1;
            exception.printStackTrace();
        }
        return id;
    }

    public long getCloudCamFWVersion(long requestID, String deviceName, String currentVersion) {

        // The request is rejected only when both are empty. If just one is empty, it is still sent
        // with an empty or null value.
        if ((TextUtils.isEmpty(deviceName)&&TextUtils.isEmpty(currentVersion))) {
            if(SHOW_DEBUG_MSG)Log.e(TAG,"getCloudCamFWVersion_deviceName is not set");
            return -1;
        }

        JSONObject json = new JSONObject();

        try {
            json.put("command", "get_fw_version");
            json.put("get_fw_device_name", deviceName);
            json.put("get_fw_current_version", currentVersion);
        } catch (JSONException exception) {
            // Setting json to null turns a build failure into the -1 return below instead of
            // sending a partly filled command.
            json=null;
            exception.printStackTrace();
        }
        if (json != null) {
            return geoLib.sendDeviceHttpCommmand(requestID, json.toString());
        } else {
            if(SHOW_DEBUG_MSG) Log.d(TAG, "getCloudCamFWVersion()_rootJsonObject!=null");
            return -1;
        }
    }

    public long getCloudCamFWVersionV2(String deviceName,String currentVersion) {

        if ((TextUtils.isEmpty(deviceName)&&TextUtils.isEmpty(currentVersion))) {
            if(SHOW_DEBUG_MSG)Log.e(TAG,"getCloudCamFWVersion_deviceName is not set");
            return -1;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("command", "get_fw_version");
            json.put("get_fw_device_name", deviceName);
            json.put("get_fw_current_version", currentVersion);
            return geoLib.sendDeviceHttpCommmandV2(json.toString());
        } catch (JSONException exception){
            exception.printStackTrace();
            return -1;
        }
    }

    /**
     * Parses the firmware version check response and passes the result to every handler.
     */
    @Override
    public void getCloudCamFWVersion_callBack_jni(long requestID, String requestJsonString, String responseJsonString){
        if(SHOW_DEBUG_MSG)	Log.d(TAG,"getCloudCamFWVersion_callBack_jni="+requestID+",requestJsonString:"+requestJsonString);
        if(SHOW_DEBUG_MSG)	Log.d(TAG, "getCloudCamFWVersion_callBack_jni="+requestID+",responseJsonString:"+responseJsonString);
        String check_fw_callback_msg="";
        int check_fw_callback_version=-1;
        String check_fw_callback_version_str="";
        boolean requestResult=false;
        try {
            JSONObject json = new JSONObject(responseJsonString);
            JSONObject jsonData=json.optJSONObject("data");
            int retCode=json.optInt("code");
            // optJSONObject and optInt do not throw on missing keys, so a response without "data"
            // or with a code other than 200 is reported as requestResult=false with the default
            // msg and a version of -1.
            if (null!=jsonData&&retCode == 200) {
                String data=jsonData.optString("msg");
                check_fw_callback_msg=data;
                JSONObject jsonResult=jsonData.optJSONObject("result");
                // When "result" is missing, optJSONObject gives null and this throws
                // NullPointerException. That is caught below, handlers still get
                // requestResult=false, and then the exception is passed on.
                check_fw_callback_version=jsonResult.optInt("fw_version",-1);
                check_fw_callback_version_str=jsonResult.optString("fw_version_str","");
                requestResult=true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            requestResult=false;
        } catch (Throwable e){
            requestResult=false;
            throw e;
        } finally {
            // Each handler gets its own Message and Bundle, because a Message can be queued to
            // only one Handler.
            for(Handler eachHandler:handlerList) {
                if(checkIsSkipHandle(eachHandler,requestID))continue;
                Message msg=Message.obtain(eachHandler);
                Bundle data = new Bundle();
                data.putLong("requestId", requestID);
                data.putBoolean("requestResult", requestResult);
                data.putString("check_fw_callback_msg", check_fw_callback_msg);
                data.putInt("check_fw_callback_version", check_fw_callback_version);
                data.putString("check_fw_callback_version_str", check_fw_callback_version_str);
                // The what value 37 is how receivers tell a firmware result apart from a camera
                // list result, which uses 52.
                msg.what=MESSAGE_WHAT_CALL_BACK_MODIFY_CLOUD_DEVICE_GET_CLOUDCAM_FW_VERSION;
                msg.setData(data);
                eachHandler.sendMessage(msg);
            }
        }
    }

    public long getCloudCameraList(long requestID,String googleToken) {
        if (geoLib != null) {
            // A null token is sent as "". When geoLib is not set this returns 0, not the -1 the
            // other methods use for failure.
            return geoLib.getCameraList(requestID, (googleToken == null) ? "" : googleToken);
        } else {return 0;}
    }

    public long getCloudCameraListByGoogleToken(long requestID,String googleToken,String version) {

        if ((TextUtils.isEmpty(googleToken))) {
            if(SHOW_DEBUG_MSG)Log.e(TAG,"getCloudCamListByGoogleToken()_googleToken is not set");
            return -1;
        }

        JSONObject json = new JSONObject();

        try {
            json.put("command", "cloudcam_list_by_google_token");
            json.put("google_token", googleToken);
            // An empty or missing version is sent as "0".
            if(!TextUtils.isEmpty(version)) {//假如version不是null
                json.put("version", version);
            }else{
                json.put("version", "0");
            }
        } catch (JSONException exception) {
            json=null;
            exception.printStackTrace();
        }

        if (json != null) {
            return geoLib.sendDeviceHttpCommmand(requestID, json.toString());
        } else {
            if(SHOW_DEBUG_MSG) Log.d(TAG, "getCloudCamListByGoogleToken()_rootJsonObject!=null");
            return -1;
        }

    }

    public long getCloudCameraListV2(String googleToken,String version,String vp_cert_file_path,String mac) {

        if ((TextUtils.isEmpty(googleToken))){
            if(SHOW_DEBUG_MSG) Log.e(TAG, "getCloudCameraListV2()_google token is not set");
            return -1;
        }
        // This only warns. The request still goes out with an empty cert path.
        if(TextUtils.isEmpty(vp_cert_file_path)) {
            Log.w(TAG, "getCloudCameraListV2_小心喔~ 因為沒塞certFilePath for openssl~~可能會有問題");
            vp_cert_file_path="";
        }
        if(TextUtils.isEmpty(version)) {
            version="0";
        }
        try {
            JSONObject json = new JSONObject();
            json.put("command", "cloudcam_list_by_google_token");
            json.put("version", version);
            json.put("google_token", googleToken);
            json.put("vp_cert_file_path", vp_cert_file_path);
            // "mac" is left out entirely when empty rather than sent as "".
            if(!TextUtils.isEmpty(mac))
                json.put("mac",mac);
            return geoLib.sendDeviceHttpCommmandV2(json.toString());
        } catch (JSONException exception) {
            exception.printStackTrace();
            return -1;
        }
    }

    /***
     * group_id  Optional group ID (integer)
     */
    public long getCloudCameraListV2(String em,String eu,String version,String vp_cert_file_path,String mac,Integer group_id) {

        if ((TextUtils.isEmpty(em))||(TextUtils.isEmpty(eu))) {
            if(SHOW_DEBUG_MSG) Log.e(TAG, "getCloudCameraListV2()_account or password is not set");
            return -1;
        }
        if(TextUtils.isEmpty(vp_cert_file_path)) {
            Log.w(TAG, "getCloudCameraListV2_小心喔~ 因為沒塞certFilePath for openssl~~可能會有問題");
            vp_cert_file_path="";
        }
        if(TextUtils.isEmpty(version)) {
            version="0";
        }
        try {
            JSONObject json = new JSONObject();
            // This uses a different command from the token overload and sends the credentials as
            // username and password.
            json.put("command", "cloudcam_camera_list");
            json.put("version", version);
            json.put("username", em);
            json.put("password", eu);
            json.put("vp_cert_file_path", vp_cert_file_path);
            if(!TextUtils.isEmpty(mac))
                json.put("mac",mac);
            // The group id is sent as a string, for example 7 becomes "7". When it is null the key
            // is omitted.
            if(group_id!=null)
                json.put("group_id",""+group_id);
            return geoLib.sendDeviceHttpCommmandV2(json.toString());
        } catch (JSONException exception) {
            exception.printStackTrace();
            return -1;
        }
    }

    public Bundle getCloudCameraListV2WithBlocking(String googleToken,String version,String vp_cert_file_path,String mac) throws InterruptedException, ExecutionException, TimeoutException {
        // If the builder returns -1, that id is handed to waitBlockingRequest unchanged.
        return waitBlockingRequest(this.getCloudCameraListV2(googleToken,version,vp_cert_file_path,mac));
    }

    public Bundle getCloudCameraListV2WithBlocking(String em,String eu,String version,String vp_cert_file_path,String mac,Integer group_id) throws InterruptedException, ExecutionException, TimeoutException {
        return waitBlockingRequest(this.getCloudCameraListV2(em,eu,version,vp_cert_file_path,mac,group_id));
    }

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
				msg.what = MESSAGE_WHAT_CALL_BACK_GET_CAMERALIST_FROM_MYGVCLOUD;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}
	}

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
				msg.what = MESSAGE_WHAT_CALL_BACK_QUERY_CLOUD_DEVICE_CONFIG_INFO;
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

    @Override public void getCloudGroupList_callBack_jni(long requestId, String cloudServerURL, String resultData)
    {
        if (SHOW_DEBUG_MSG)
            Log.d(TAG, "getCloudGroupList_callBack_jni:requestId=" + requestId + "," + resultData);

        ArrayList<CloudCamGroupInfoBean> CloudCamGroupInfoBeanList = null;
        boolean requestResult = false;
        boolean isAuthSuccess = false;  // 預設驗證失敗
        try
        {
            JSONObject resultJO = new JSONObject(resultData);
            int code = resultJO.getInt("code");
            String data = resultJO.getString("data");
            // requestResult is true for any 200 response, even when authentication failed; callers
            // must check isAuthSuccess separately to tell the two cases apart.
            if (code == 200)    // clound get OK
            {
                JSONObject dataJO = new JSONObject(data);   // 先試著轉成JSONObject
                int msg_id = dataJO.optInt("msg_id");   // msg_id 為 8 表示驗證失敗
                if (msg_id == 8)    // Fail authentication, 不回傳 camera list
                {
                    if (SHOW_DEBUG_MSG)
                        Log.d(TAG, "因為Auth Fail,所以不回傳 camera list data!");
                }
                else
                {
                    // The payload is parsed a second time with Gson so that the "groups" array
                    // maps straight onto the bean list; a missing "groups" gives null and a
                    // ClassCastException is not caught here.
                    JsonParser jsonParser = new JsonParser();
                    JsonObject element = (JsonObject) jsonParser.parse(resultData);
                    JsonObject dataElement = element.getAsJsonObject("data");
                    JsonArray groupsElement = dataElement.getAsJsonArray("groups");
                    Gson gson = new Gson();
                    CloudCamGroupInfoBeanList = gson.fromJson(groupsElement, new TypeToken<List<CloudCamGroupInfoBean>>(){}.getType());

                    isAuthSuccess = true;   // Auth Success
                }

                // 剖析過程中發生例外時維持失敗結果
                requestResult = true;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        finally
        {
            for (Handler handler : handlerList)
            {
                // Handlers that checkIsSkipHandle rejects for this requestId get no message; every
                // other registered handler gets its own Bundle.
                if (checkIsSkipHandle(handler, requestId) == true)
                    continue;

                Message msg = Message.obtain(handler);
                Bundle bundle = new Bundle();
                bundle.putLong("requestId", requestId);
                bundle.putBoolean("requestResult", requestResult);
                bundle.putBoolean("isAuthSuccess", isAuthSuccess);
                // GroupListInfo is only put in the bundle on a successful, authenticated parse, so
                // receivers must allow for the key being absent.
                if (CloudCamGroupInfoBeanList != null)
                    bundle.putSerializable("GroupListInfo", CloudCamGroupInfoBeanList);
                // Message code 90 marks group-list results; handlers tell callback types apart
                // only by this number.
                msg.what = MESSAGE_WHAT_CALL_BACK_GET_GROUPLIST_FROM_MYGVCLOUD;
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }
    }

    public long getHostListFromGvVSMServer(long requestId, int deviceType)
    {
        return geoLib.getHostListFromGvVSMServer(requestId, IS_USE_STAGING_CLOUD_SERVER, deviceType);
    }

    /**
     * Returns the request id from sendDeviceHttpCommmandV2, or -1 when userId or token is null or
     * building the JSON fails. deviceType and getHostStatus only add optional filter fields.
     */
    public long getHostListFromGvVSMServerV2(String userId, String token, Integer deviceType, boolean getHostStatus)
    {
        if ((userId != null) && (token != null))
        {
            JSONObject jsonObject = new JSONObject();
            try
            {
                jsonObject.put("command", "get_host_list_from_vsm_server");
                jsonObject.put("user_id", userId);
                jsonObject.put("X-Auth-Token", token);
                jsonObject.put("is_use_stage_server", IS_USE_STAGING_CLOUD_SERVER);
                if (deviceType != null)
                    jsonObject.put("filter_host_type", deviceType);

                if (getHostStatus == true)
                    jsonObject.put("with_host_status", 1);

                return geoLib.sendDeviceHttpCommmandV2(jsonObject.toString());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * A -1 id from a rejected request is passed straight to waitBlockingRequest, so how that case
     * ends depends on that method.
     */
    public Bundle getHostListFromGvVSMServerV2WithBlocking(String userId, String token, Integer deviceType, boolean getHostStatus) throws InterruptedException, ExecutionException, TimeoutException
    {
        long requestId = getHostListFromGvVSMServerV2(userId, token, deviceType, getHostStatus);
        return waitBlockingRequest(requestId);
    }

    @Override public void getHostListFromGvVSMServer_callBack_jni(long requestId, String cloudServerURL, String resultData)
    {
        try
        {
            if (SHOW_DEBUG_MSG)
                Log.d(TAG, "getHostListFromGvVSMServer_callBack_jni=" + requestId + "," + resultData);

            boolean requestResult = false;
            ArrayList<CloudVsmDeviceInfoBean> cloudVsmDeviceInfoBeanArrayList = new ArrayList<CloudVsmDeviceInfoBean>();

            int tokenCode = -1;
            String tokenData = null;
            CloudVsmDeviceInfoLicenseInfoBean CloudVsmDeviceInfoLicenseInfoBean = null;

            try
            {
                JSONObject resultJO = new JSONObject(resultData);
                tokenCode = resultJO.getInt("code");
                tokenData = resultJO.getString("data");
                if (tokenCode == 200)   // cloud get OK
                {
                    ArrayList<CloudVsmDeviceInfoBean> hostList = transferToHostListFromJsonString(tokenData);
                    CloudVsmDeviceInfoLicenseInfoBean = transferToLicenseInfoFromJsonString(tokenData);
                    // The host list is only kept when it parses to a non-null value; otherwise an
                    // empty list is sent and requestResult stays false even though code was 200.
                    if (hostList != null)
                    {
                        // 成功時才回傳主機清單，否則回傳空清單
                        cloudVsmDeviceInfoBeanArrayList = hostList;
                        requestResult = true;
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                return;
            }
            finally
            {
                for (Handler handler : handlerList)
                {
                    if (checkIsSkipHandle(handler, requestId) == true)
                        continue;

                    Message msg = Message.obtain(handler);
                    Bundle bundle = new Bundle();
                    bundle.putLong("requestId", requestId);
                    bundle.putInt("code", tokenCode);
                    bundle.putBoolean("requestResult", requestResult);
                    // The license bean can be null here, while the list is never null: it starts
                    // empty and is only replaced by a non-null result.
                    bundle.putSerializable("cloudVsmDeviceInfoBeanList", cloudVsmDeviceInfoBeanArrayList);
                    bundle.putSerializable("CloudVsmDeviceInfoLicenseInfoBean", CloudVsmDeviceInfoLicenseInfoBean);
                    bundle.putString("responseRawData", tokenData);

                    // Message code 50 marks plain host-list results, 59 marks the variant with
                    // status detail, and 51 marks host-status results.
                    msg.what = MESSAGE_WHAT_CALL_BACK_GET_HOST_LIST_FROM_VSM_SERVER;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }
        }
        catch (Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    @Override public void getHostListWithDetailFromGvVSMServer_callBack_jni(long requestId, String cloudServerURL, String resultData)
    {
        try
        {
            if (SHOW_DEBUG_MSG)
                Log.d(TAG, "getHostListFromGvVSMServer_callBack_jni=" + requestId + "," + resultData);

            boolean requestResult = false;
            ArrayList<CloudVsmDeviceInfoBean> cloudVsmDeviceInfoBeanArrayList = new ArrayList<CloudVsmDeviceInfoBean>();
            CloudVsmHostStatusInfoBean cloudVsmHostStatusInfoBean = new CloudVsmHostStatusInfoBean();

            int tokenCode = -1;
            String tokenData = null;
            CloudVsmDeviceInfoLicenseInfoBean CloudVsmDeviceInfoLicenseInfoBean = null;

            try
            {
                JSONObject resultJO = new JSONObject(resultData);
                tokenCode = resultJO.getInt("code");
                tokenData = resultJO.getString("data");
                if (tokenCode == 200)   // cloud get OK
                {
                    ArrayList<CloudVsmDeviceInfoBean> hostList = transferToHostListFromJsonString(tokenData);
                    CloudVsmDeviceInfoLicenseInfoBean = transferToLicenseInfoFromJsonString(tokenData);

                    // The data object is read again as a stream to pull host status out of
                    // "host_list"; every other key is skipped so that endObject stays balanced.
                    JsonReader reader = new JsonReader(new StringReader(tokenData));
                    reader.beginObject();
                    while (reader.hasNext())
                    {
                        String name = reader.nextName();
                        if (name.equals("host_list") && reader.peek() != JsonToken.NULL)
                        {
                            cloudVsmHostStatusInfoBean.setHostInfo(transferToCloudVsmHostStatusInfoFromJsonString(reader));
                        }
                        else
                        {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();

                    // Success needs both the host list and the status info; if either is missing,
                    // the receiver gets an empty list and requestResult false.
                    if (hostList != null && cloudVsmHostStatusInfoBean.getHostInfo() != null)
                    {
                        // 成功時才回傳主機清單，否則回傳空清單
                        cloudVsmDeviceInfoBeanArrayList = hostList;
                        requestResult = true;
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return;
            }
            finally
            {
                for (Handler handler : handlerList)
                {
                    if (checkIsSkipHandle(handler, requestId) == true)
                        continue;

                    Message msg = Message.obtain(handler);
                    Bundle bundle = new Bundle();
                    bundle.putLong("requestId", requestId);
                    bundle.putInt("code", tokenCode);
                    bundle.putBoolean("requestResult", requestResult);
                    bundle.putSerializable("CloudVsmDeviceInfoLicenseInfoBean", CloudVsmDeviceInfoLicenseInfoBean);
                    bundle.putSerializable("cloudVsmDeviceInfoBeanList", cloudVsmDeviceInfoBeanArrayList);
                    bundle.putSerializable("cloudVsmHostStatusInfoBean", cloudVsmHostStatusInfoBean);
                    bundle.putString("responseRawData", tokenData);

                    msg.what = MESSAGE_WHAT_CALL_BACK_GET_HOST_LIST_WITH_DETAIL_FROM_VSM_SERVER;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }
        }
        catch (Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    public long getHostStatusFromGvVSMServer(long requestId, String[] hostCloudIds)
    {
        return geoLib.getHostStatusFromGvVSMServer(requestId, hostCloudIds);
    }

    public long getHostStatusFromGvVSMServerV2(String userId, String token, String[] hostCloudIds)
    {
        // A null or empty hostCloudIds array is rejected with -1 before any request is sent.
        if ((userId != null) && (token != null) && (hostCloudIds != null) && (hostCloudIds.length > 0))
        {
            JSONObject jsonObject = null;
            try
            {
                JSONArray jsonArray = new JSONArray();
                for (String id : hostCloudIds)
                    jsonArray.put(id);

                jsonObject = new JSONObject();
                jsonObject.put("command", "get_host_status_from_vsm_server");
                jsonObject.put("user_id", userId);
                jsonObject.put("X-Auth-Token", token);
                jsonObject.put("set_query_host_id_list", jsonArray);
                jsonObject.put("is_use_stage_server", IS_USE_STAGING_CLOUD_SERVER);

                return geoLib.sendDeviceHttpCommmandV2(jsonObject.toString());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public Bundle getHostStatusFromGvVSMServerV2WithBlocking(String userId, String token, String[] hostCloudIds) throws InterruptedException, ExecutionException, TimeoutException
    {
        long requestId = getHostStatusFromGvVSMServerV2(userId, token, hostCloudIds);
        return waitBlockingRequest(requestId);
    }

    @Override public void getHostStatusFromGvVSMServer_callBack_jni(long requestId, String cloudServerURL, String resultData)
    {
        try
        {
            if (SHOW_DEBUG_MSG)
                Log.d(TAG, "getHostStatusFromGvVSMServer_callBack_jni=" + requestId + "," + resultData);

            boolean requestResult = false;
            CloudVsmHostStatusInfoBean cloudVsmHostStatusInfoBean = new CloudVsmHostStatusInfoBean();

            int tokenCode = -1;

            try
            {
                // The reply is streamed, so "code" and "data" may come in any order; requestResult
                // turns true only when code is exactly 200.
                JsonReader reader = new JsonReader(new StringReader(resultData));
                reader.beginObject();
                while (reader.hasNext())
                {
                    String name = reader.nextName();
                    if (name.equals("code") && reader.peek() != JsonToken.NULL)
                    {
                        tokenCode = reader.nextInt();
                        if (tokenCode == 200)
                            requestResult = true;
                    }
                    else if (name.equals("data") && reader.peek() != JsonToken.NULL)
                    {
                        reader.beginObject();
                        while (reader.hasNext())
                        {
                            String name2 = reader.nextName();
                            // Here the status array sits under "host_array" inside "data", not
                            // under "host_list" as in the detail callback.
                            if (name2.equals("host_array") && reader.peek() != JsonToken.NULL)
                            {
                                cloudVsmHostStatusInfoBean.setHostInfo(transferToCloudVsmHostStatusInfoFromJsonString(reader));
                            }
                            else
                            {
                                reader.skipValue();
                            }
                        }
                        reader.endObject();
                    }
                    else
                    {
                        reader.skipValue();
                    }
                }
                reader.endObject();
                reader.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return;
            }
            finally
            {
                for (Handler handler : handlerList)
                {
                    if (checkIsSkipHandle(handler, requestId) == true)
                        continue;

                    Message msg = Message.obtain(handler);
                    Bundle bundle = new Bundle();
                    bundle.putLong("requestId", requestId);
                    bundle.putInt("code", tokenCode);
                    bundle.putBoolean("requestResult", requestResult);
                    bundle.putSerializable("cloudVsmHostStatusInfoBean", cloudVsmHostStatusInfoBean);
                    // The raw reply, not the inner data string, is sent as responseRawData for
                    // this message type.
                    bundle.putString("responseRawData", resultData);

                    msg.what = MESSAGE_WHAT_CALL_BACK_GET_HOST_STATUS_FROM_VSM_SERVER;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }
        }
        catch (Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    public long getMobileDeviceInfoFromGvMsgServer(long requestId)
    {
        return geoLib.getMobileDeviceInfoFromGvMsgServer(requestId);
    }

    public long getMobileDeviceInfoFromGvMsgServerV2(String userId, String token)
    {
        if ((userId != null) && (token != null))
        {
            JSONObject jsonObject = new JSONObject();
            try
            {
                jsonObject.put("command", "get_mobile_device_info_from_msg_server");
                // The userId argument is sent as X-Auth-Token and token as X-Mobile-Token, unlike
                // the other V2 commands, which send user_id and X-Auth-Token.
                jsonObject.put("X-Auth-Token", userId);
                jsonObject.put("X-Mobile-Token", token);
                jsonObject.put("is_use_stage_server", IS_USE_STAGING_CLOUD_SERVER);

                return geoLib.sendDeviceHttpCommmandV2(jsonObject.toString());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public Bundle getMobileDeviceInfoFromGvMsgServerV2WithBlocking(String userId, String token) throws InterruptedException, ExecutionException, TimeoutException
    {
        long requestId = getMobileDeviceInfoFromGvMsgServerV2(userId, token);
        return waitBlockingRequest(requestId);
    }

    @Override
    public void getMobileDeviceInfoFromGvMsgServer_callBack_jni( long requestId,
                                                        String requestJsonString, String responseJsonString) {
        if(SHOW_DEBUG_MSG)Log.d(TAG,"getMobileDeviceInfoFromGvMsgServer_callBack_jni="+requestId+","+responseJsonString);

        List<MobileDeviceInfo> mobileDeviceInfoBeanList = new ArrayList<MobileDeviceInfo>();

        // These defaults are what handlers receive when the response cannot be parsed:
        // requestResult false, code -1.
        boolean requestResult = false;
        int code = -1;
        try {
            org.json.JSONObject obj = new org.json.JSONObject(responseJsonString);

            // code is stored before "data" is read, so a reply that fails later still reports the
            // server's code instead of -1.
            code = obj.getInt("code");
            // "data" is read as a string and parsed again, so the server sends the payload as JSON
            // text inside a string; a missing "data" throws even when code is not 200, leaving
            // code already set.
            String data = obj.getString("data");
            // Only code 200 fills the list and sets requestResult; any other code still reaches
            // the handlers with that code and an empty list.
            if (code == 200) {
                org.json.JSONObject responseObj = new org.json.JSONObject(data);
                JSONArray jsonArray = responseObj.getJSONArray("data_array");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonobj = jsonArray.getJSONObject(i);

                    String mobile_model = jsonobj.optString("mobile_model");
                    String mobile_id = jsonobj.optString("mobile_id");
                    String app_id = jsonobj.optString("app_id");
                    String mobile_name = jsonobj.optString("mobile_name");
                    String mobile_token = jsonobj.optString("mobile_token");
                    String endpoint_arn = jsonobj.optString("endpoint_arn");
                    String user_id = jsonobj.optString("user_id");
                    String create_time = jsonobj.optString("create_time");

                    MobileDeviceInfo mobileDeviceInfoBean=new MobileDeviceInfo();
                    mobileDeviceInfoBean.setApp_id(app_id);
                    mobileDeviceInfoBean.setCreate_time(create_time);
                    mobileDeviceInfoBean.setEndpoint_arn(endpoint_arn);
                    mobileDeviceInfoBean.setMobile_id(mobile_id);
                    mobileDeviceInfoBean.setMobile_model(mobile_model);
                    mobileDeviceInfoBean.setMobile_name(mobile_name);
                    mobileDeviceInfoBean.setMobile_token(mobile_token);
                    mobileDeviceInfoBean.setUser_id(user_id);

                    mobileDeviceInfoBeanList.add(mobileDeviceInfoBean);
                }
                requestResult = true;
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        } finally {
            // Runs in finally, so every handler gets a message even when parsing failed; then
            // requestResult stays false and the list is empty or holds only the entries parsed
            // before the error.
            for (Handler h : handlerList) {
                // checkIsSkipHandle decides per handler whether this requestId is delivered; a
                // skipped handler gets nothing for this request.
                if(checkIsSkipHandle(h, requestId))continue;
                Message msg = Message.obtain(h);
                Bundle b = new Bundle();
                b.putLong("requestId", requestId); // 事件請求id
                b.putInt("code", code); // callback的Code
                b.putBoolean("requestResult", requestResult); // callback請求結果
                // The cast relies on the list being an ArrayList, which is Serializable; changing
                // the list type to a non-serializable List would fail here at runtime.
                b.putSerializable("mobileDeviceInfoBeanList", (Serializable) mobileDeviceInfoBeanList);
                // Receivers tell callbacks apart by what: 43 marks a mobile device info reply.
                msg.what = MESSAGE_WHAT_CALL_BACK_GET_MOBILE_DEVICE_INFO_FROM_MSG_SERVER;
                msg.setData(b);
                h.sendMessage(msg);
            }
        }
    }

    public long getNotificationStatusToGvVSMServer(long uniqueId) {
        return geoLib.getNotificationStatusToGvVSMServer(uniqueId);
    }

    /**
     * Returns -1 without sending anything when userid or authtoken is null or the JSON cannot be
     * built; otherwise returns the id that the matching callback carries as requestId.
     */
    public long getNotificationStatusToGvVSMServerV2(String userid,String authtoken) {
        long requestId = -1;
        if(userid!=null && authtoken!=null){
            JSONObject jobj=new JSONObject();
            try {
                jobj.put("command", "get_notification_status");
                jobj.put("user_id", userid);
                jobj.put("X-Auth-Token", authtoken);
                // The request itself carries the staging flag, so the same command can target
                // either server.
                jobj.put("is_use_stage_server", IS_USE_STAGING_CLOUD_SERVER);
                requestId = geoLib.sendDeviceHttpCommmandV2(jobj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return requestId;
    }

    /**
     * The id from the async call is handed to waitBlockingRequest; a -1 id from null arguments is
     * passed on as is.
     */
    public Bundle getNotificationStatusToGvVSMServerV2WithBlocking(String userid,String authtoken) throws InterruptedException, ExecutionException, TimeoutException {
        long requestId = getNotificationStatusToGvVSMServerV2(userid,authtoken);
        return waitBlockingRequest(requestId);
    }

    @Override
    public void getNotificationStatusToGvVSMServer_callBack_jni(
            long requestId, String requestJsonString,
            String responseJsonString) {
        if(SHOW_DEBUG_MSG)Log.d(TAG,"getNotificationStatusToGvVSMServer_callBack_jni="+requestId+","+responseJsonString);

        CloudVsmHostNotificationStatusInfoBean hostNotificationStatusInfoBean = new CloudVsmHostNotificationStatusInfoBean();

        boolean requestResult = false;
        int code = -1;
        try {
            JSONObject response = new JSONObject(responseJsonString);
            code = response.getInt("code");
            // "data" must be an object even when code is not 200; if it is missing, the exception
            // leaves requestResult false but code keeps the value already read.
            JSONObject data = response.getJSONObject("data");

            if (code == 200) {
                // requestResult is set before the list is parsed; a JSONException inside the loop
                // resets it to false in the catch.
                requestResult = true;

                int total_unread_count = data.optInt("total_unread_count");
                List<CloudVsmHostNotificationStatusInfoBean.HostNotificationStatus> hostNotificationStatusList=new ArrayList<CloudVsmHostNotificationStatusInfoBean.HostNotificationStatus>();

                // optJSONArray returns null when "host_status_list" is missing, and the length()
                // call then throws NullPointerException, which this catch does not handle, so no
                // handler gets a message in that case.
                JSONArray host_status_list = data.optJSONArray("host_status_list");
                for(int j=0;j<host_status_list.length();j++){
                    JSONObject host = host_status_list.getJSONObject(j);
                    String host_id = host.getString("host_id");
                    int unread_count = host.getInt("unread_count");
                    CloudVsmHostNotificationStatusInfoBean.HostNotificationStatus hostNotificationStatus =new CloudVsmHostNotificationStatusInfoBean.HostNotificationStatus();
                    hostNotificationStatus.setHostId(host_id);
                    hostNotificationStatus.setUnreadCount(unread_count);
                    hostNotificationStatusList.add(hostNotificationStatus);
                }
                hostNotificationStatusInfoBean.setTotalUnreadCount(total_unread_count);
                hostNotificationStatusInfoBean.setHostNotificationStatusList(new ArrayList<>(hostNotificationStatusList));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            requestResult = false;
        } finally {
            for (Handler h : handlerList) {
                if(checkIsSkipHandle(h, requestId))continue;
                Message msg = Message.obtain(h);
                Bundle b = new Bundle();
                b.putLong("requestId", requestId); // 事件請求id
                b.putInt("code", code); // callback的Code
                b.putBoolean("requestResult", requestResult); // callback請求結果
                // The bean is always sent, empty with default values when code is not 200 or
                // parsing failed; what 58 marks this reply.
                b.putSerializable("hostNotificationStatusList", hostNotificationStatusInfoBean);
                msg.what = MESSAGE_WHAT_CALL_BACK_GET_NOTIFICATION_STATUS;
                msg.setData(b);
                h.sendMessage(msg);
            }
        }
    }

    public long getNotificationUnreadInfoFromGvMsgServer(long uniqueId) {
        return geoLib.getNotificationUnreadInfoFromGvMsgServer(uniqueId);
    }

    @Override
    public void getNotificationUnreadInfoFromGvMsgServer_callBack_jni(
            long requestId, String requestJsonString,
            String responseJsonString) {
        if(SHOW_DEBUG_MSG)Log.d(TAG,"getNotificationUnreadInfoFromGvMsgServer_callBack_jni="+requestId+","+responseJsonString);
        boolean requestResult = false;
        List<NotificationInfoBean> notificationInfoBeanList = new ArrayList<NotificationInfoBean>();

        int code = -1;
        try {
            // Streams the reply with JsonReader; unknown keys at every level are skipped with
            // skipValue so new server fields do not break parsing.
            JsonReader jsonReader = new JsonReader(new StringReader(responseJsonString));
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                if (name.equals("code") && jsonReader.peek() != JsonToken.NULL) {
                    code = jsonReader.nextInt();
                    // Success is decided by code alone, so with code 200 requestResult stays true
                    // even if reading "data" later throws IOException.
                    if (code == 200) requestResult = true;
                } else if (name.equals("data") && jsonReader.peek() != JsonToken.NULL) {

                    jsonReader.beginObject();
                    while (jsonReader.hasNext()) {
                        String namedata = jsonReader.nextName();
                        if (namedata.equals("data_array") && jsonReader.peek() != JsonToken.NULL) {
                            jsonReader.beginArray();
                            while (jsonReader.hasNext()) {
                                NotificationInfoBean notificationInfoBean = new NotificationInfoBean();
                                jsonReader.beginObject();
                                while (jsonReader.hasNext()) {
                                    String namedatainfo = jsonReader.nextName();
                                    if (namedatainfo.equals("notification_id") && jsonReader.peek() != JsonToken.NULL) {
                                        notificationInfoBean.setNotification_id(jsonReader.nextInt());
                                    } else if (namedatainfo.equals("user_id") && jsonReader.peek() != JsonToken.NULL) {
                                        notificationInfoBean.setUser_id(jsonReader.nextString());
                                    } else if (namedatainfo.equals("status") && jsonReader.peek() != JsonToken.NULL) {
                                        notificationInfoBean.setStatus(jsonReader.nextString());
                                    } else if (namedatainfo.equals("create_time") && jsonReader.peek() != JsonToken.NULL) {
                                        notificationInfoBean.setCreate_time(jsonReader.nextString());
                                    } else if (namedatainfo.equals("message_text") && jsonReader.peek() != JsonToken.NULL) {
                                        // message_text arrives as a JSON string that is parsed on
                                        // its own; a bad value is only logged and the entry is
                                        // still added without message text.
                                        final String messageTextString=jsonReader.nextString();
                                        try {
                                            JSONObject message_text=new JSONObject(messageTextString);
                                            // The opt getters give 0, false or an empty string for
                                            // missing keys, so absent fields cannot be told apart
                                            // from zero values.
                                            long s_type = message_text.optLong("s_type");
                                            long h_type = message_text.optLong("h_type");
                                            String h_id = message_text.optString("h_id");
                                            String object_id = message_text.optString("object_id");
                                            String h_name = message_text.optString("h_name");
                                            long i1 = message_text.optLong("i1");
                                            long i2 = message_text.optLong("i2");
                                            long i3 = message_text.optLong("i3");
                                            long e_time = message_text.optLong("e_time");
                                            long utc_time = message_text.optLong("utc_time");
                                            // The server key is "dst_rollback", stored as
                                            // is_dst_rollback; likewise "timezone_id" becomes
                                            // time_zone_id.
                                            boolean is_dst_rollback = message_text.optBoolean("dst_rollback");
                                            String time_zone_id = message_text.optString("timezone_id");
                                            long e_type = message_text.optLong("e_type");
                                            long e_id = message_text.optLong("e_id");
                                            String dev_name = message_text.optString("dev_name");

                                            NotificationInfoBean.NotificationMessageText notificationMessageText =new NotificationInfoBean.NotificationMessageText();
                                            notificationMessageText.setH_type(h_type);
                                            notificationMessageText.setS_type(s_type);
                                            notificationMessageText.setH_id(h_id);
                                            notificationMessageText.setObject_id(object_id);
                                            notificationMessageText.setH_name(h_name);
                                            notificationMessageText.setI1(i1);
                                            notificationMessageText.setI2(i2);
                                            notificationMessageText.setI3(i3);
                                            notificationMessageText.setE_time(e_time);
                                            notificationMessageText.setUtc_time(utc_time);
                                            notificationMessageText.setIs_dst_rollback(is_dst_rollback);
                                            notificationMessageText.setTime_zone_id(time_zone_id);
                                            notificationMessageText.setE_type(e_type);
                                            notificationMessageText.setE_id(e_id);
                                            notificationMessageText.setDev_name(dev_name);
                                            notificationInfoBean.setMessage_text(notificationMessageText);
                                        } catch (Throwable t) {
                                            Log.e("My App", "Could not parse malformed JSON:" + messageTextString);
                                        }
                                    } else {
                                        jsonReader.skipValue();
                                    }
                                }
                                // The bean is added before endObject, so an IOException at
                                // endObject still leaves it in the list sent to handlers.
                                notificationInfoBeanList.add(notificationInfoBean);
                                jsonReader.endObject();
                            }
                            jsonReader.endArray();
                        } else {
                            jsonReader.skipValue();
                        }
                    }
                    jsonReader.endObject();
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
            jsonReader.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }finally {
            for (Handler h : handlerList) {
                if(checkIsSkipHandle(h, requestId))continue;
                Message msg = Message.obtain(h);
                Bundle b = new Bundle();
                b.putLong("requestId", requestId); // 事件請求id
                b.putInt("code", code); // callback的Code
                b.putBoolean("requestResult", requestResult); // callback請求結果
                b.putSerializable("NotificationInfoBeanList", (Serializable) notificationInfoBeanList);
                msg.what = MESSAGE_WHAT_CALL_BACK_GET_NOTIFICATION_UNREAD_INFO_FROM_MSG_SERVER;
                msg.setData(b);
                h.sendMessage(msg);
            }
        }
    }

    /**
     * 取得在線狀態
     *
     * @return serial
     */
    public long getOnlineStatus(long uniqueId) {
        // Returns 0 instead of throwing when geoLib has not been set; other wrappers here call
        // geoLib directly.
        if (null != geoLib) {
            return geoLib.getOnlineStatus(uniqueId);
        }
        return 0;
    }

    public long getOnlineStatusV2(String qrcode,String em,String eu) {
        // All three values must be non-empty; otherwise this throws at once instead of returning
        // -1.
        if(TextUtils.isEmpty(qrcode)||
                TextUtils.isEmpty(em)||
                TextUtils.isEmpty(eu)){
            throw new RuntimeException("帳密資訊有誤!!!");
        }
        // Stays -1 when building the JSON fails, so callers can tell no request was sent.
        long serial = -1;
        try {
            JSONObject jobj=new JSONObject();
            jobj.put("command", "get_cloudcam_status");
            jobj.put("qrcode",qrcode);
            jobj.put("em",em);
            jobj.put("eu",eu);
            serial = geoLib.sendDeviceHttpCommmandV2(jobj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return serial;
    }

    /**
     * 在線狀態回覆
     */
    @Override
    public void getOnlineStatus_callBack_jni(long requestId,
                                             String requestJsonString, String responseJsonString) {
        if(SHOW_DEBUG_MSG) {
            Log.d(TAG, "getOnlineStatus_callBack_jni=" + requestId + ",requestJsonString:" + requestJsonString);
            Log.d(TAG, "getOnlineStatus_callBack_jni=" + requestId + ",responseJsonString:" + responseJsonString);
        }

        boolean isOnline = false;
        String qrcode="";
        try {
            JSONObject jsonObject=new JSONObject(requestJsonString);
            String uri = jsonObject.getString("uri");
            // Takes everything after the first "qrcode=" to the end of the uri, so any later query
            // parameters stay in the value; when the marker is missing, indexOf gives -1 and the
            // substring starts at index 6 ("qrcode=".length() - 1), yielding a wrong value instead
            // of an error.
            qrcode=uri.substring(uri.indexOf("qrcode=")+"qrcode=".length(),uri.length());

            org.json.JSONObject obj = new org.json.JSONObject(responseJsonString);
            int code = obj.getInt("code");

            // 回應code為200代表回應正確，並且設備是在線狀態。
            if (code == 200) {
                // Any code other than 200 counts as offline, so a server error cannot be told
                // apart from an offline device here.
                isOnline = true;
            } else {
                isOnline = false;
            }

        } catch (JSONException e1) {
            // If the request JSON fails to parse, qrcode stays empty and isOnline false, and
            // handlers still get the reply.
            e1.printStackTrace();
        }finally {
            long requestId_current = requestId;

            CloudDeviceOnlineStatusBean onlineStatusBean=new CloudDeviceOnlineStatusBean();
            onlineStatusBean.setOnline(isOnline);
            onlineStatusBean.setQrcode(qrcode);

            for (Handler h : handlerList) {
                if(checkIsSkipHandle(h, requestId))continue;
                Message msg = Message.obtain(h);
                Bundle b = new Bundle();
                b.putLong("requestId", requestId_current); // 事件請求id
                // For this reply requestResult carries the online state, not whether parsing
                // worked; no "code" key is included, and what 35 marks it.
                b.putBoolean("requestResult", isOnline);
                b.putSerializable("onlineStatusBean", onlineStatusBean);
                msg.what = MESSAGE_WHAT_CALL_BACK_MODIFY_CLOUD_DEVICE_GET_ONLINE_STATUS;
                msg.setData(b);
                h.sendMessage(msg);
            }
        }
    }

    public long getPurchasableProductInfoFromGvVSMServer(long uniqueId) {
        return geoLib.getPurchasableProductInfoFromGvVSMServer(uniqueId);
    }

    /**
     * 取得可購買產品資訊的call back
     * @param requestId 請求ID
     * @param requestBody 送出的request data
     * @param responseBody 傳回的response data
     */
    @Override
    public void getPurchasableProductInfoFromGvVSMServer_callBack_jni(long requestId, String requestBody, String responseBody) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "getPurchasableProductInfoFromGvVSMServer_callBack_jni=" + requestId + "," + responseBody);
        }
        ArrayList<CloudVsmPurchasableProductInfoBean> productInfoList = new ArrayList<>();
        // code stays -1 when the response is not valid JSON or has no code field, so receivers can
        // tell that apart from a server status.
        int code = -1;
        boolean requestResult = false;
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            code = jsonObject.getInt("code");
            String data = jsonObject.getString("data");
            if (code == 200) {
                // The data field is itself a JSON string, so it is parsed again before
                // product_id_list_all is read.
                JSONArray productJsonArray = new JSONObject(data).getJSONArray("product_id_list_all");
                for (int i = 0; i < productJsonArray.length(); i++) {
                    CloudVsmPurchasableProductInfoBean productInfoBean = new CloudVsmPurchasableProductInfoBean();
                    JSONObject productJsonObject = productJsonArray.getJSONObject(i);
                    int hostType = productJsonObject.getInt("host_type");
                    JSONArray productIdJsonArray = productJsonObject.getJSONArray("product_id_list");
                    ArrayList<String> productIdList = new ArrayList<>();
                    for (int j = 0; j < productIdJsonArray.length(); j++) {
                        productIdList.add(productIdJsonArray.getString(j));
                    }
                    productInfoBean.setHost_type(hostType);
                    productInfoBean.setProductIDArray(productIdList);
                    productInfoList.add(productInfoBean);
                }
                requestResult = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Handlers pass through checkIsSkipHandle with the requestId before each post. The
            // list is sent empty, with code -1 or the server's code, whenever the response cannot
            // be parsed or code is not 200.
            for (Handler mainHandler : handlerList) {
                if (checkIsSkipHandle(mainHandler, requestId)) {
                    continue;
                }
                Message msg = Message.obtain(mainHandler);
                Bundle bundle = new Bundle();
                bundle.putLong("requestId", requestId);
                bundle.putInt("code", code);
                bundle.putBoolean("requestResult", requestResult);
                // The whole ArrayList goes into the Bundle as a Serializable, so
                // CloudVsmPurchasableProductInfoBean must stay serializable.
                bundle.putSerializable("cloudVsmPurchasableProductInfoBean", productInfoList);
                msg.what = 53;
                msg.setData(bundle);
                mainHandler.sendMessage(msg);
            }
        }
    }

    public String getVersion() {
        return "1.0.0.202009111452";
    }

    public LoginResultBean loginMyGVcloud(String id,String password,String caCertPemPath) {
        // An empty path is still passed to the native login; it only triggers a warning.
        if(caCertPemPath==null||caCertPemPath.equals("")){
            Log.w(TAG,"loginMyGVcloud_小心喔~ 因為沒塞certFilePath for openssl~~可能會有問題");
            caCertPemPath="";
        }
        // The native result is JSON holding http_request_id and device_id. If either is missing or
        // the JSON is malformed, this returns null, so callers must check for null.
        String resultString=geoLib.loginMyGVcloud(id, password, caCertPemPath);
        try {
            JSONObject jsonObject=new JSONObject(resultString);
            long requestId=jsonObject.getLong("http_request_id");
            long deviceId=jsonObject.getLong("device_id");
            LoginResultBean loginResultBean=new LoginResultBean();
            loginResultBean.setDeviceId(deviceId);
            loginResultBean.setHttpRequestId(requestId);
            return loginResultBean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public long logoutMyGVcloud(String id,String password){
        String resultString=geoLib.logoutMyGVcloud(id, password);
        try {
            JSONObject jsonObject=new JSONObject(resultString);
            // Returns 0 when the logout result cannot be parsed, so 0 means failure, not a device
            // id.
            return  jsonObject.getLong("device_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public long getRelayServerIP(long deviceId,String mac){
        // Returns 0 without a request when geoLib has not been set; the other methods here call
        // geoLib without this check.
        if(geoLib!=null){
            return geoLib.getRelayServerIP(deviceId, mac);
        }
        return 0;
    }

    /**
     * 取得relay server ip的call back
     * @param requestId 請求ID
     * @param requestBody 送出的request data,其content中帶有mac
     * @param responseBody 傳回的response data
     */
    @Override
    public void getRelayServerIP_callBack_jni(long requestId, String requestBody, String responseBody) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "getRelayServerIP_callBack_jni=" + requestId + ",requestJsonString:" + requestBody);
            Log.d(TAG, "getRelayServerIP_callBack_jni=" + requestId + ",responseJsonString:" + responseBody);
        }
        String macAddress = "";
        String relayServerIp = "";
        boolean requestResult = false;
        try {
            String content = new JSONObject(requestBody).getString("content");
            // The MAC is everything after the first "mac=" in the request content, up to the end
            // of the string. If "mac=" is missing, indexOf gives -1 and the substring starts at
            // index 3.
            macAddress = content.substring(content.indexOf("mac=") + 4);
            JSONObject jsonObject = new JSONObject(responseBody);
            int code = jsonObject.getInt("code");
            String data = jsonObject.getString("data");
            if (code == 200) {
                JSONObject dataJsonObject = new JSONObject(data);
                if (dataJsonObject.getBoolean("success")) {
                    relayServerIp = dataJsonObject.getString("relay");
                    requestResult = true;
                } else if (SHOW_DEBUG_MSG) {
                    Log.e(TAG, "HttpResponse success_value is false!!requestId=" + requestId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // The finally block always builds and posts the result, so every handler gets message
            // 34 even after a parse failure, with empty strings and requestResult false.
            CloudDeivceRelayServerInfo relayServerInfo = new CloudDeivceRelayServerInfo();
            relayServerInfo.setMacAddress(macAddress);
            relayServerInfo.setRelayServerIp(relayServerIp);
            // Unlike the other callbacks, this one does not call checkIsSkipHandle, so every
            // registered handler receives the relay result.
            for (Handler mainHandler : handlerList) {
                Message msg = Message.obtain(mainHandler);
                Bundle bundle = new Bundle();
                bundle.putLong("requestId", requestId);
                bundle.putBoolean("requestResult", requestResult);
                bundle.putSerializable("relayServerBean", relayServerInfo);
                msg.what = MESSAGE_WHAT_CALL_BACK_MODIFY_CLOUD_DEVICE_GET_RELAYSERVER_IP;
                msg.setData(bundle);
                mainHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Reads the int's 32 bits as unsigned: -1 becomes 4294967295.
     */
    protected long  getUnsignedIntt(int x) {
        return x & 0x00000000FFFFFFFFL;
    }

    public LoginResultBean loginMyGVcloudWithGoogleToken(String googleToken,String caCertPemPath){
        // Unlike loginMyGVcloud, caCertPemPath is only checked for the warning here and is not
        // used by the rest of this method.
        if(caCertPemPath==null||caCertPemPath.equals("")){

            Log.w(TAG,"loginMyGVcloud_小心喔~ 因為沒塞certFilePath for openssl~~可能會有問題");

        }
        long requestId;
        long deviceId;
        // A device entry for the cloud host is created first so that the token command has a
        // deviceId to travel on.
        deviceId=createFavorCloudDevice("api.mygvcloud.com", 10000, 80, 0, "", "", "", false);
        JSONObject rootJsonObject = new JSONObject();
        try {
            rootJsonObject.put("command", "cloudcam_list_by_google_token");
            rootJsonObject.put("google_token", googleToken);
            rootJsonObject.put("version","0");
        } catch (JSONException e) {
            e.printStackTrace();
            rootJsonObject = null;
        }

        if (rootJsonObject != null) {
            requestId=geoLib.sendDeviceHttpCommmand(deviceId, rootJsonObject.toString());
        }else {
            if(SHOW_DEBUG_MSG) {
                Log.d(TAG, "getCloudCamListByGoogleToken()_rootJsonObject!=null");
            }
            // requestId is set to -1 when the command could not be built. The returned bean still
            // carries the new deviceId, so callers must check the requestId.
            requestId = -1;
        }
        LoginResultBean loginResultBean=new LoginResultBean();
        loginResultBean.setDeviceId(deviceId);
        loginResultBean.setHttpRequestId(requestId);
        return loginResultBean;
    }

    /**
     * 推播聯絡人管理
     * @param deviceId 取得的裝置ID
     * @param username 用戶名稱
     * @param mobileToken 手機推播的token
     * @param mobileModel 手機model
     * @param enable 聯絡人用戶是否要開啟推播
     */
    public long mobileNotifyManager(long deviceId,String username,String mobileToken,String mobileModel,boolean enable){
        return geoLib.mobileNotifyManager(deviceId, username, mobileToken, mobileModel, enable);
    }

    /**
     * v2版的mobileNotifyManager
     *
     * <p>
     *     此mobileName為你裝置名。
     *     EX:小米/紅米/Sony xxx型號
     *     mobile_type --> 定義為android
     *     version --> 版本為2
     * </p>
     * @return 參數不完整或封裝失敗時返回-1
     */
    public long mobileNotifyManagerV2(String username,String mobileToken,String mobileModel,String mobileName,boolean enable){
        // Any empty field returns -1 before any request is sent; -1 is also returned when building
        // the JSON fails.
        if(TextUtils.isEmpty(username)||TextUtils.isEmpty(mobileToken)||TextUtils.isEmpty(mobileModel)||TextUtils.isEmpty(mobileName)){
            if(SHOW_DEBUG_MSG){
                Log.e(TAG,"mobileNotifyManagerV2 參數不完整");
            }
            return -1;
        }
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("command", "mobile_notify_register_manager");
            jsonObject.put("mobile_type", "android");
            jsonObject.put("version", "2");
            jsonObject.put("username", username);
            jsonObject.put("mobile_token", mobileToken);
            jsonObject.put("mobile_model",mobileModel);
            jsonObject.put("mobile_name",mobileName);
            jsonObject.put("isAdd", enable);
            return geoLib.sendDeviceHttpCommmandV2(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 推播聯絡人管理的call back
     * @param requestId 請求ID
     * @param requestBody 送出的request data
     * @param responseBody 傳回的response data
     */
    @Override
    public void mobileNotifyManager_callBack_jni(long requestId, String requestBody, String responseBody) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "mobileNotifyManager_callBack_jni=" + requestId + "," + responseBody);
        }
        boolean requestResult = false;
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            int code = jsonObject.getInt("code");
            String data = jsonObject.getString("data");
            if (code == 200) {
                // Success requires both HTTP-style code 200 and success:true inside the re-parsed
                // data string. Anything else posts message 33 with requestResult false.
                if (new JSONObject(data).getBoolean("success")) {
                    requestResult = true;
                } else if (SHOW_DEBUG_MSG) {
                    Log.e(TAG, "HttpResponse success_value is false!!requestId=" + requestId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            for (Handler mainHandler : handlerList) {
                if (checkIsSkipHandle(mainHandler, requestId)) {
                    continue;
                }
                Message msg = Message.obtain(mainHandler);
                Bundle bundle = new Bundle();
                bundle.putLong("requestId", requestId);
                bundle.putBoolean("requestResult", requestResult);
                msg.what = MESSAGE_WHAT_CALL_BACK_MODIFY_CLOUD_DEVICE_MOBILE_NOTIFY_MANAGER;
                msg.setData(bundle);
                mainHandler.sendMessage(msg);
            }
        }
    }

    /**
     * call httpResponse_callBack_jni Method
     *
     * @param requestId      請求ID
     * @param requestBody    送出的request data
     * @param responseBoay   傳回的response data
     */
    @Override
    public void httpResponse_callBack_jni(long requestId, String requestBody, String responseBoay) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "httpResponse_callBack_jni : " + responseBoay);
        }
    }

    /**
     * call httpServerResponse_callBack_jni Method
     *
     * @param requestUrl 請求的url
     * @param requestData request data
     */
    @Override
    public void httpServerEequest_callBack_jni(String requestUrl, String requestData) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "httpServerResponse_callBack_jni_request_uri:" + requestUrl + ",request_data:" + requestData);
        }
        // requestUrl http://127.0.0.1/sendLoginInfo?username=XXX&password=YYY&timemilliseconds=ZZZ
        Uri uri = Uri.parse(requestUrl);
        String docmentName = uri.getLastPathSegment();
        // Only the sendLoginInfo path is handled, and only when username and password are both
        // non-empty. Every other request is just logged.
        if ("sendLoginInfo".equals(docmentName)) {
            String var_account = uri.getQueryParameter("username");
            String var_password = uri.getQueryParameter("password");
            String var_timemilliseconds = uri.getQueryParameter("timemilliseconds");
            if(!TextUtils.isEmpty(var_account)&&!TextUtils.isEmpty(var_password)){
                //登入要求

                for (Handler mainHandler:
                        handlerList) {
                    // Query decoding turns '+' into a space, so spaces are turned back into '+' to
                    // recover values that held a literal plus. A real space sent as %20 is also
                    // turned into '+'.
                    String encodeString="+";
                    // These replacements run again on every handler pass; after the first pass
                    // there are no spaces left, so later passes leave the values unchanged.
                    var_account=var_account.replaceAll(" ", encodeString);
                    var_password=var_password.replaceAll(" ", encodeString);
                    if (var_timemilliseconds != null) {
                        var_timemilliseconds=var_timemilliseconds.replaceAll(" ", encodeString);
                    }


                    Message msg = Message.obtain(mainHandler);
                    Bundle bundle =new Bundle();
                    bundle.putString("http_server_request_login_info_username", var_account);
                    bundle.putString("http_server_request_login_info_password",var_password);
                    // timemilliseconds is optional and may be put in as null.
                    bundle.putString("http_server_request_login_info_timemilliseconds",var_timemilliseconds);
                    msg.setData(bundle);
                    msg.what = MESSAGE_WHAT_CALL_BACK_HTTP_SERVER_REQUEST_SEND_LOGIN_INFO;
                    mainHandler.sendMessage(msg);
                }

            }

        }
    }

    /**
     * 圖訊流量滿了的call back
     * @param deviceId
     */
    @Override
    public void imageDataUsageIsFull_callBack_jni(long deviceId) {
        if(SHOW_DEBUG_MSG){
            Log.d(TAG,"imageDataUsageIsFull_callBack_jni() : deviceId :"+deviceId);
        }
    }

    /**
     * 修改雲端設定
     * @param deviceId
     * @param setCloudCamConfig
     * @param rgCamvcapauto_preset_value
     * @param useCurrentPresetPosition
     * @param autoTrack
     * @param audioMode
     * @param setMobileNotifyManager
     * @param useCurrentPresetPositionId
     * @param isUseActiveADPosition
     * @param audioMotionAtLevel
     */
    public long modifyCloudCamConfigInfo(long deviceId,
                                         String setCloudCamConfig,
                                         Boolean rgCamvcapauto_preset_value,
                                         Boolean useCurrentPresetPosition,
                                         Boolean autoTrack,
                                         Boolean audioMode,
                                         MobileNotifyConfig setMobileNotifyManager,
                                         Integer useCurrentPresetPositionId,
                                         Integer isUseActiveADPosition,
                                         Integer audioMotionAtLevel

    ){
        return  geoLib.modifyCloudCamConfigInfo(deviceId, setCloudCamConfig, rgCamvcapauto_preset_value, useCurrentPresetPosition, autoTrack,audioMode,setMobileNotifyManager,useCurrentPresetPositionId,isUseActiveADPosition,audioMotionAtLevel);
    }

    /**
     * 修改雲端設定監控排程設定值
     *
     * @param deviceId
     * @param setMonitorScheArray
     */
    public long modifyCloudCamConfigInfoForMonitorSchedule(long deviceId,ArrayList<CloudDeviceConfigInfoBean.MonitorScheInfo> setMonitorScheArray) {
        JSONObject rootJsonObject = new JSONObject();
        String requestJsonStr = null;
        try {
            rootJsonObject.put("command", "set_cloudcam_config");

            //region 封裝監控排程資訊
            JSONArray monitorScheJsonArray = new JSONArray();
            for (CloudDeviceConfigInfoBean.MonitorScheInfo iterator : setMonitorScheArray) {
                JSONObject monitorScheJsonObject = new JSONObject();
                int end_half_hour = iterator.getEndHalfHour();
                int start_half_hour = iterator.getStartHalfHour();
                List<CloudDeviceConfigInfoBean.WEEK_DAY> week_dayList = iterator.getWeekDayList();
                boolean enable = iterator.isEnable();
                int weekday = 0;
                //計算星期
                for (CloudDeviceConfigInfoBean.WEEK_DAY week_day : week_dayList) {
                    // The weekday field is the sum of the WEEK_DAY values, so it works as a mask
                    // only if each value is a distinct bit and each day appears once; a repeated
                    // day adds twice and changes the result. An empty day list sends 0.
                    weekday = weekday + week_day.getValue();
                }

                monitorScheJsonObject.put("enable", enable);
                monitorScheJsonObject.put("weekday", weekday);
                monitorScheJsonObject.put("start_half_hour", start_half_hour);
                monitorScheJsonObject.put("end_half_hour", end_half_hour);
                monitorScheJsonArray.put(monitorScheJsonObject);
            }
            //endregion
            JSONObject contentJsonObject = new JSONObject();
            JSONObject monitorJsonObject = new JSONObject();
            contentJsonObject.put("monitor", monitorJsonObject);//{"monitor":}
            monitorJsonObject.put("monitor_sche", monitorScheJsonArray);//{"monitor":{"monitor_sche":}}
            // enable_monitor_sche is always sent as true, even when the schedule list is empty.
            monitorJsonObject.put("enable_monitor_sche", true);//{"monitor":{"enable_monitor_sche":}}
            // The monitor settings go in as a JSON string nested inside the outer request, not as
            // a nested object, so the receiving side parses it a second time.
            rootJsonObject.put("set_total_config_string", contentJsonObject.toString());
            Log.d(TAG, "contentJsonObject:" + contentJsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            rootJsonObject = null;
        }
        if (rootJsonObject != null) {
            requestJsonStr = rootJsonObject.toString();
        }
        Log.d(TAG, "requestJsonStr:" + requestJsonStr);
        // If building the JSON failed, requestJsonStr is still null and is passed on as null; this
        // method does not return -1 in that case.
        return geoLib.sendDeviceHttpCommmand(deviceId, requestJsonStr);
    }

    /**
     * v2 版的修改雲端設定監控排程設定值
     * @param qrCode 待修改的qrcode值
     * @param em 修改者的em值
     * @param eu 修改者的eu值
     * @param setMonitorScheArray 修改後的設定資訊
     */
    public long modifyCloudCamConfigInfoForMonitorScheduleV2(String qrCode,String em,String eu,ArrayList<CloudDeviceConfigInfoBean.MonitorScheInfo> setMonitorScheArray) {
       // The V2 calls identify the device by qrcode plus em and eu instead of a deviceId. An empty
       // value throws instead of returning -1, unlike mobileNotifyManagerV2.
       if(TextUtils.isEmpty(qrCode)||TextUtils.isEmpty(em)||TextUtils.isEmpty(eu)){
            throw new RuntimeException("帳密資訊有誤!!!");
        }
        try {
            JSONObject baseJsonObject=new JSONObject();
            baseJsonObject.put("command", "set_cloudcam_config");
            baseJsonObject.put("qrcode",qrCode);
            baseJsonObject.put("em",em);
            baseJsonObject.put("eu",eu);
            JSONArray monitorScheJsonArray = new JSONArray();
            for (CloudDeviceConfigInfoBean.MonitorScheInfo iterator : setMonitorScheArray) {
                JSONObject monitorScheJsonObject = new JSONObject();
                int end_half_hour = iterator.getEndHalfHour();
                int start_half_hour = iterator.getStartHalfHour();
                List<CloudDeviceConfigInfoBean.WEEK_DAY> week_dayList = iterator.getWeekDayList();
                boolean enable = iterator.isEnable();
                int weekday = 0;
                //計算星期
                for (CloudDeviceConfigInfoBean.WEEK_DAY week_day : week_dayList) {
                    // Same summing rule as the V1 method: duplicate days in the list corrupt the
                    // combined value.
                    weekday = weekday + week_day.getValue();
                }

                monitorScheJsonObject.put("enable", enable);
                monitorScheJsonObject.put("weekday", weekday);
                monitorScheJsonObject.put("start_half_hour", start_half_hour);
                monitorScheJsonObject.put("end_half_hour", end_half_hour);
                monitorScheJsonArray.put(monitorScheJsonObject);
            }
            JSONObject contentJsonObject = new JSONObject();
            JSONObject monitorJsonObject = new JSONObject();
            contentJsonObject.put("monitor", monitorJsonObject);//{"monitor":}
            monitorJsonObject.put("monitor_sche", monitorScheJsonArray);//{"monitor":{"monitor_sche":}}
            monitorJsonObject.put("enable_monitor_sche", true);//{"monitor":{"enable_monitor_sche":}}
            baseJsonObject.put("set_total_config_string", contentJsonObject.toString());
            return geoLib.sendDeviceHttpCommmandV2(baseJsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 加入移動區域
     * @param deviceId
     * @param motionAreaList
     */
    public long modifyCloudCamConfigInfoForMotionArea(long deviceId,List<Integer> motionAreaList) {
        long motion_mask[] = new long[32];
        long size = 1;
        for (Integer motionAreaId : motionAreaList) {
            // Each id sets one bit in a 32-bit word: id 37 gives index 1, offset 5, so
            // motion_mask[1] gains 32. An id of 1024 or more gives index 32 and throws
            // ArrayIndexOutOfBoundsException; a negative id gives a negative index and also
            // throws.
            int index = motionAreaId / 32;
            long offset = motionAreaId % 32;
            // Bits are added, not OR-ed, so listing the same id twice carries into the next bit
            // instead of leaving it set once. Callers must pass each id at most once.
            motion_mask[index] = motion_mask[index] + (size << offset);
        }
        JSONObject rootJsonObject = new JSONObject();
        String requestJsonStr = null;
        try {
            rootJsonObject.put("command", "set_cloudcam_config");
            JSONArray motionMaskJsonArray = new JSONArray();
            // All 32 words are always sent, zeros included, so areas left out of the list are
            // cleared in the config rather than kept.
            for (int i = 0; i < 32; i++) {
                motionMaskJsonArray.put(i, motion_mask[i]);
            }
            JSONObject contentJsonObject = new JSONObject();
            JSONObject monitorJsonObject = new JSONObject();
            contentJsonObject.put("monitor", monitorJsonObject);//{"monitor":}
            monitorJsonObject.put("motion_mask", motionMaskJsonArray);//{"monitor":{"motion_mask":}}
            Log.d(TAG, "contentJsonObject:" + contentJsonObject.toString());
            rootJsonObject.put("set_total_config_string", contentJsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            rootJsonObject = null;
        }

        if (rootJsonObject != null) {
            requestJsonStr = rootJsonObject.toString();
        }
        Log.d(TAG, "requestJsonStr:" + requestJsonStr);


        // Same as the schedule method: on a JSONException a null request string is still sent.
        return geoLib.sendDeviceHttpCommmand(deviceId, requestJsonStr);

    }

    /**
     * 新版的加入移動區域的方法
     * @param qrCode
     * @param em
     * @param eu
     * @param motionAreaList
     */
    public long modifyCloudCamConfigInfoForMotionAreaV2(String qrCode,String em,String eu,List<Integer> motionAreaList){
        if(TextUtils.isEmpty(qrCode)||TextUtils.isEmpty(em)||TextUtils.isEmpty(eu)){
            throw new RuntimeException("帳密資訊有誤!!!");
        }
        long motion_mask[] = new long[32];
        long size = 1;
        for (Integer motionAreaId : motionAreaList) {
            // Same packing as the V1 method: id / 32 picks the word and id % 32 the bit, so only
            // ids 0..1023 fit in the 32 words.
            int index = motionAreaId / 32;
            long offset = motionAreaId % 32;
            // Addition rather than OR here too, so a duplicate id shifts into the neighbouring
            // bit.
            motion_mask[index] = motion_mask[index] + (size << offset);
        }

        try {
            JSONObject baseJsonObject=new JSONObject();
            baseJsonObject.put("command","set_cloudcam_config");
            baseJsonObject.put("qrcode",qrCode);
            baseJsonObject.put("em",em);
            baseJsonObject.put("eu",eu);
            JSONArray motionMaskJsonArray = new JSONArray();
            for (int i = 0; i < 32; i++) {
                motionMaskJsonArray.put(i, motion_mask[i]);
            }
            JSONObject contentJsonObject = new JSONObject();
            JSONObject monitorJsonObject = new JSONObject();
            contentJsonObject.put("monitor", monitorJsonObject);//{"monitor":}
            monitorJsonObject.put("motion_mask", motionMaskJsonArray);//{"monitor":{"motion_mask":}}
            Log.d(TAG, "contentJsonObject:" + contentJsonObject.toString());
            baseJsonObject.put("set_total_config_string", contentJsonObject.toString());
            return geoLib.sendDeviceHttpCommmandV2(baseJsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
    }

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
                msg.what = MESSAGE_WHAT_CALL_BACK_MODIFY_CLOUD_DEVICE_CONFIG_INFO;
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
                            msg.what = MESSAGE_WHAT_CALL_BACK_PLAYBACK_CLOSEPLAYBACK;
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
                    if(now_system_time_millis - mLastTimeRpbEventCallback_downloadProgress <= DOWNLOAD_RPB_EVEVT_DOWNLOAD_PROGRESS_CALLBACK_MIN_TIME_INTERVAL){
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
                    msg.what = MESSAGE_WHAT_CALL_BACK_PLAYBACK_DOWNLOAD_RPB_EVENT;
                    msg.setData(b);
                    tmp_handler.sendMessage(msg);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	@Override
	public void playbackRequest_callBack_jni_playList(long deviceId,
			String jsonString) {
		if(SHOW_DEBUG_MSG){
			Log.d(TAG, "playbackRequest_callBack_jni_playList : " + jsonString);
		}
		
		int code;
		String type;
		int msgId;
		// Starts at 0 so the catch block can still put it in the Bundle. If parsing fails before
		// the id is read, receivers get 0.
		long request_query_id = 0;
		JSONObject dataInfoJsonObject;
		
		try{
			JSONObject jsonObject = new JSONObject(jsonString);
			code = jsonObject.getInt("code");
			type = jsonObject.getString("type");
			request_query_id = jsonObject.optLong("request_query_id");
			// The key read here is "date_info". When it is absent, dataInfoJsonObject is null: no
			// list is parsed, and a what=12 Message still goes out with a bean that has no event
			// list.
			dataInfoJsonObject = jsonObject.optJSONObject("date_info");
			
			//是否有正常接收到播放清單資料?
			if(!GeolibObjectKey.conversion_playbackResponseCode(code).equals(GeolibObjectKey.GEO_PLAYBACK_RESPONSE_CODE.K_GEO_PLAYBACK_RESPONSE_CODE_OK)){
				if(SHOW_DEBUG_MSG){
					Log.e(TAG, "playbackRequest_callBack_jni_playList :" + "[code] is not OK, [code] value is "+GeolibObjectKey.conversion_playbackResponseCode(code));
				}
				// Device filter used in every loop here. A GeoHandler with a non-null deviceId
				// receives only callbacks for a matching device. A plain Handler, or a GeoHandler
				// whose deviceId is null, receives every device's callbacks.
				for(Handler handler:handlerList){
					boolean isValidDevice = true;
					if(handler instanceof GeoHandler
							&&((GeoHandler) handler).deviceId != null
							&&((GeoHandler) handler).deviceId != deviceId){
						isValidDevice = false;
					}
									
					if(!isValidDevice){
						continue;
					}
					
					// what=13 covers every failure path of the play-list request: a response code
					// other than OK, the wrong type, msg_id 3, and a JSON error.
					Message message = Message.obtain(handler);		
					Bundle bundle = new Bundle();
					bundle.putLong("deviceId", deviceId);
					bundle.putLong("request_query_id", request_query_id);
					bundle.putString("playBackJsonString", jsonString);				
					message.what = MESSAGE_WHAT_CALL_BACK_PLAYBACK_GET_LIST_INFO_FAILED;					
					message.setData(bundle);
					handler.sendMessage(message);
				}
				return ;
			}
			//是否為date info?
			if(!"date_info".equals(type)){
				if(SHOW_DEBUG_MSG){
					Log.e(TAG, "playbackRequest_callBack_jni_playList :" + "[type] is invalid, [type] value is "+type);
				}
				for(Handler handler:handlerList){
					boolean isValidDevice = true;
					if(handler instanceof GeoHandler
							&&((GeoHandler) handler).deviceId != null
							&&((GeoHandler) handler).deviceId != deviceId){
						isValidDevice = false;
					}
									
					if(!isValidDevice){
						continue;
					}
					if(handler != null){
						Message message = Message.obtain(handler);		
						Bundle bundle = new Bundle();
						bundle.putLong("deviceId", deviceId);
						bundle.putLong("request_query_id", request_query_id);
						bundle.putString("playBackJsonString", jsonString);				
						message.what = MESSAGE_WHAT_CALL_BACK_PLAYBACK_GET_LIST_INFO_FAILED;					
						message.setData(bundle);
						handler.sendMessage(message);
					}
				}
				return ;
			}
			//有正常接收到播放清單資料,且此為date info
			//是否有hour count data?
			if(dataInfoJsonObject != null && dataInfoJsonObject.has("hour_count_data")){
				JSONObject hourCountDataInfoJsonObject = dataInfoJsonObject.getJSONObject("hour_count_data");
				boolean requestResult = hourCountDataInfoJsonObject.getBoolean("success");
				
				for(Handler handler:handlerList){
					boolean isValidDevice = true;
					if(handler instanceof GeoHandler
							&&((GeoHandler) handler).deviceId != null
							&&((GeoHandler) handler).deviceId != deviceId){
						isValidDevice = false;
					}
									
					if(!isValidDevice){
						continue;
					}
					Message message = Message.obtain(handler);		
					Bundle bundle = new Bundle();
					bundle.putLong("deviceId", deviceId);
					bundle.putLong("request_query_id", request_query_id);
					bundle.putString("playBackJsonString", jsonString);				
					bundle.putBoolean("requestResult", requestResult);
					message.what = MESSAGE_WHAT_CALL_BACK_PLAYBACK_GET_LIST_HOUR_COUNT_INFO;					
					message.setData(bundle);
					handler.sendMessage(message);
				}
				return ;
			}

			//已可獲取需要資料,開始解析
			PlaybackListInfoBean playbackListInfoBean = new PlaybackListInfoBean();
			playbackListInfoBean.setCode(code);
			playbackListInfoBean.setDeviceId(deviceId);
			playbackListInfoBean.setType(type);
			// -1 means total_count was absent or not an int. The Bundle key is added only when the
			// value is 0 or more, so receivers must check for the key.
			int totalCountInQueryInterval = -1;
			
			if(dataInfoJsonObject != null){
				try{
					totalCountInQueryInterval = dataInfoJsonObject.getInt("total_count");
				}catch(JSONException e){
					
				}
				//是否為file_based?
				if(dataInfoJsonObject.getInt("file_based") == 1){
					playbackListInfoBean.setFileBase(true);
				}else{
					playbackListInfoBean.setFileBase(false);
				}
				
				msgId = dataInfoJsonObject.optInt("msg_id");
				//解析event list
				JSONArray jsonArray = dataInfoJsonObject.getJSONArray("list");
				if(jsonArray != null){
					List<PlaybackListInfoBean.RpbEventListData> listData = new ArrayList<PlaybackListInfoBean.RpbEventListData>();
					for(int index = 0; index < jsonArray.length(); index++){
						JSONObject eventListItemJsonObject = jsonArray.getJSONObject(index);
						if(eventListItemJsonObject != null){
							
							// start_time is required. One event without it makes the whole
							// response fail as what=13, and the events parsed so far are
							// discarded.
							Integer startTime = eventListItemJsonObject.getInt("start_time");
							String previewImageUrl = eventListItemJsonObject.optString("preview_image_url");
							String filePath = eventListItemJsonObject.optString("file_path");
							String fileLoc = eventListItemJsonObject.optString("file_loc");

							// optInt returns 0 when the key is absent, so this is never null. An
							// event without a length gets 0 seconds.
							Integer videoLengthSec = eventListItemJsonObject.optInt("video_length_sec");
							
							// Null means the key is absent, which keeps that case distinct from an
							// explicit false.
							Boolean isDstRollbackTime = null;
							if(eventListItemJsonObject.has("is_dst_rollback_time")){
								isDstRollbackTime = eventListItemJsonObject.optBoolean("is_dst_rollback_time");
							}
							
							PlaybackListInfoBean.RpbEventListData rpbEventListData = new PlaybackListInfoBean.RpbEventListData();
							rpbEventListData.setPreViewImageUrl(previewImageUrl);
							rpbEventListData.setStartTime(startTime);
							rpbEventListData.setIsDstRollbackEvent(isDstRollbackTime);
							// Empty strings from optString are not stored, so the bean keeps
							// whatever default it has for missing locations and paths.
							if(fileLoc!=null && !fileLoc.equals("")){
								rpbEventListData.setFileLoc(fileLoc);
							}
							
							if(filePath!=null && !filePath.equals("")){
								rpbEventListData.setFilePath(filePath);
							}
							
							if(videoLengthSec!=null){
								rpbEventListData.setVideoLengthSec(videoLengthSec);
							}
							
							listData.add(rpbEventListData);
						}
					}
					
					playbackListInfoBean.setEventListData(listData);
					
					// msg_id defaults to 0 when absent. With value 3 the parsed list is dropped,
					// and what=13 is sent with session_failed=true instead of what=12.
					if(msgId == 3){
						if(SHOW_DEBUG_MSG){
							Log.e(TAG, "playbackRequest_callBack_jni_playList :" + "session invaild!! [msg_id] is "+msgId);
						}
						
						for(Handler handler:handlerList){
							boolean isValidDevice = true;
							if(handler instanceof GeoHandler
									&&((GeoHandler) handler).deviceId != null
									&&((GeoHandler) handler).deviceId != deviceId){
								isValidDevice = false;
							}					
							if(!isValidDevice){
								continue;
							}
							
							Message message = Message.obtain(handler);		
							Bundle bundle = new Bundle();
							bundle.putLong("deviceId", deviceId);
							bundle.putLong("request_query_id", request_query_id);
							bundle.putBoolean("session_failed", true);
							bundle.putString("playBackJsonString", jsonString);
							
							message.setData(bundle);
							message.what = MESSAGE_WHAT_CALL_BACK_PLAYBACK_GET_LIST_INFO_FAILED;

							handler.sendMessage(message);
						}
						return;
					}
				}
					
			}
			
			// Success path, what=12. The same bean instance is put into every handler's Bundle.
			for(Handler handler:handlerList){
				boolean isValidDevice = true;
				if(handler instanceof GeoHandler
						&&((GeoHandler) handler).deviceId != null
						&&((GeoHandler) handler).deviceId != deviceId){
					isValidDevice = false;
				}
								
				if(!isValidDevice){
					continue;
				}
				Message message = Message.obtain(handler);		
				Bundle bundle = new Bundle();
				bundle.putLong("deviceId", deviceId);
				bundle.putLong("request_query_id", request_query_id);
				bundle.putString("playBackJsonString", jsonString);
				bundle.putSerializable("playbackListInfoBean", playbackListInfoBean);

				if(totalCountInQueryInterval >= 0){
					bundle.putInt("totalCountInQueryInterval", totalCountInQueryInterval);
				}
				
				message.what = MESSAGE_WHAT_CALL_BACK_PLAYBACK_GET_LIST_INFO_SUCCESS;
				message.setData(bundle);
				handler.sendMessage(message);
			}
		
		}catch(JSONException e){
			// Any JSON error in the steps above lands here and is reported as what=13. Handlers
			// already messaged on another path are not affected, because every path returns before
			// this point.
			for(Handler handler:handlerList){
				boolean isValidDevice = true;
				if(handler instanceof GeoHandler
						&&((GeoHandler) handler).deviceId != null
						&&((GeoHandler) handler).deviceId != deviceId){
					isValidDevice = false;
				}
								
				if(!isValidDevice){
					continue;
				}
				
				if(handler != null){
					Message message = Message.obtain(handler);		
					Bundle bundle = new Bundle();
					bundle.putLong("deviceId", deviceId);
					
					bundle.putLong("request_query_id", request_query_id);
					bundle.putString("playBackJsonString", jsonString);
					
					message.what = MESSAGE_WHAT_CALL_BACK_PLAYBACK_GET_LIST_INFO_FAILED;
					message.setData(bundle);
					handler.sendMessage(message);
				}
			}
			e.printStackTrace();
		}
	}

	@Override
	public void playbackRequest_callBack_jni_queryHeatMapResponse(long deviceId, String jsonString) {
		if(SHOW_DEBUG_MSG){
			Log.d(TAG, "playbackRequest_callBack_jni_queryHeatMapResponse : " + jsonString);
		}
		
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String type = jsonObject.optString("type");
			// optString returns "" rather than null when "type" is missing. Any type other than
			// "heatmap_info" is ignored, and no Message is sent.
			if(type != null && "heatmap_info".equals(type)){
				int playBackHeatMapResponseCode = 0;
				// Defaults to 0 when "code" is absent, and is passed on unchanged as what=20.
				playBackHeatMapResponseCode = jsonObject.optInt("code");

				for(Handler handler:handlerList){
					boolean isValidDevice = true;
					if(handler instanceof GeoHandler
							&&((GeoHandler) handler).deviceId != null
							&&((GeoHandler) handler).deviceId != deviceId){
						isValidDevice = false;
					}
					if(!isValidDevice){
						continue;
					}
					Message message = Message.obtain(handler);
					Bundle bundle = new Bundle();
					bundle.putLong("deviceId", deviceId);
					bundle.putInt("playBackHeatMapResponseCode", playBackHeatMapResponseCode);
					message.what = MESSAGE_WHAT_CALL_BACK_PLAYBACK_QUERY_HEATMAP_RESPONSE;
					message.setData(bundle);
					handler.sendMessage(message);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void playbackRequest_callBack_jni_rawData(long deviceId,
			String jsonString, int width, int height, int keyframe,
			int serial_no, long rawdata_size, byte[] pData,
			double timestamp_sec, int source_codec_type,
			int rotation, String blackPrivacyMaskJsonString,
			String brownPrivacyMaskJsonString, String textOverlapJsonString) {
		// Seconds to milliseconds, truncated toward zero. For example, 1.2345 s gives 1234 ms.
		long timestamp = (long)(timestamp_sec * 1000);
		if(SHOW_DEBUG_MSG_FOR_VIDEO_AND_AUDIO){
			Log.d(TAG, "deviceVideoInfo_callBack_jni_rawData:"+deviceId+",timestamp:"+timestamp+",source_codec_type:"+source_codec_type);
		}
		try{
			JSONObject jsonObject = new JSONObject(jsonString);
			int code = jsonObject.getInt("code");
			String type = jsonObject.getString("type");
			// optDouble yields NaN when the key is absent, and NaN is passed on to the callback
			// as-is.
			double current_frame = jsonObject.optDouble("current_frame");

			double total_frame = jsonObject.optDouble("total_frame");

			DeviceVideoInfoRawDataBean deviceVideoInfoRawDataBean = new DeviceVideoInfoRawDataBean();
			deviceVideoInfoRawDataBean.setDataType(IMAGE_DATA_TYPE_RAW_DATA);
			deviceVideoInfoRawDataBean.setData_raw(pData);
			deviceVideoInfoRawDataBean.setDeviceId(deviceId);
			deviceVideoInfoRawDataBean.setHeight(height);
			deviceVideoInfoRawDataBean.setWidth(width);
			deviceVideoInfoRawDataBean.setKeyframe(keyframe);
			deviceVideoInfoRawDataBean.setRawdata_size(rawdata_size);
			deviceVideoInfoRawDataBean.setSerial_no(serial_no);
			deviceVideoInfoRawDataBean.setDataTimestamp(timestamp);
			deviceVideoInfoRawDataBean.setRotation(rotation);
			deviceVideoInfoRawDataBean.setSourceType(GeolibObjectKey.conversion_videoSourceCodecType(source_codec_type));

			List<DeviceVideoInfoBaseBean.PrivacyMaskInfo> blackPrivacyMaskList = new ArrayList<DeviceVideoInfoBaseBean.PrivacyMaskInfo>();

			// A mask parse error is only logged. Masks parsed before the bad entry stay in the
			// list, and the frame is still delivered. The same rule applies to the brown mask and
			// text-overlap blocks.
			if(blackPrivacyMaskJsonString!=null && !blackPrivacyMaskJsonString.equals("")){
				try {
					JSONArray array = new JSONArray(blackPrivacyMaskJsonString);
					for(int i = 0; i < array.length(); i++){
						JSONObject privacyMaskInfoJsonObject = array.getJSONObject(i);
						int left = privacyMaskInfoJsonObject.getInt("privacy_left");
						int right = privacyMaskInfoJsonObject.getInt("privacy_right");
						int top = privacyMaskInfoJsonObject.getInt("privacy_top");
						int bottom = privacyMaskInfoJsonObject.getInt("privacy_bottom");
						DeviceVideoInfoBaseBean.PrivacyMaskInfo PrivacyMaskInfo = new DeviceVideoInfoBaseBean.PrivacyMaskInfo();
						PrivacyMaskInfo.setBottom(bottom);
						PrivacyMaskInfo.setLeft(left);
						PrivacyMaskInfo.setRight(right);
						PrivacyMaskInfo.setTop(top);

						blackPrivacyMaskList.add(PrivacyMaskInfo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch(Exception se){
					se.printStackTrace();
				}
			}


			List<DeviceVideoInfoBaseBean.PrivacyMaskInfo> brownPrivacyMaskList = new ArrayList<DeviceVideoInfoBaseBean.PrivacyMaskInfo>();

			if(brownPrivacyMaskJsonString!=null && !brownPrivacyMaskJsonString.equals("")){
				try {
					JSONArray array = new JSONArray(brownPrivacyMaskJsonString);
					for(int i = 0; i < array.length(); i++){
						JSONObject privacyMaskInfoJsonObject = array.getJSONObject(i);
						int left = privacyMaskInfoJsonObject.getInt("privacy_left");
						int right = privacyMaskInfoJsonObject.getInt("privacy_right");
						int top = privacyMaskInfoJsonObject.getInt("privacy_top");
						int bottom = privacyMaskInfoJsonObject.getInt("privacy_bottom");
						DeviceVideoInfoBaseBean.PrivacyMaskInfo PrivacyMaskInfo = new DeviceVideoInfoBaseBean.PrivacyMaskInfo();
						PrivacyMaskInfo.setBottom(bottom);
						PrivacyMaskInfo.setLeft(left);
						PrivacyMaskInfo.setRight(right);
						PrivacyMaskInfo.setTop(top);

						brownPrivacyMaskList.add(PrivacyMaskInfo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch(Exception se){
					se.printStackTrace();
				}
			}

			List<DeviceVideoInfoBaseBean.TextOverlapInfo> textOverlapMaskList = new ArrayList<DeviceVideoInfoBaseBean.TextOverlapInfo>();

			if(textOverlapJsonString!=null && !textOverlapJsonString.equals("")){
				try {
					JSONArray array = new JSONArray(textOverlapJsonString);
					for(int i = 0; i < array.length(); i++){
						JSONObject privacyMaskInfoJsonObject = array.getJSONObject(i);
						int left = privacyMaskInfoJsonObject.getInt("textoverlap_left");
						int right = privacyMaskInfoJsonObject.getInt("textoverlap_right");
						int top = privacyMaskInfoJsonObject.getInt("textoverlap_top");
						int bottom = privacyMaskInfoJsonObject.getInt("textoverlap_bottom");
						String texts = privacyMaskInfoJsonObject.getString("textoverlap_text");
						DeviceVideoInfoBaseBean.TextOverlapInfo TextOverlapInfo = new DeviceVideoInfoBaseBean.TextOverlapInfo();
						TextOverlapInfo.setBottom(bottom);
						TextOverlapInfo.setLeft(left);
						TextOverlapInfo.setRight(right);
						TextOverlapInfo.setTop(top);
						TextOverlapInfo.setText(texts);

						textOverlapMaskList.add(TextOverlapInfo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch(Exception se){
					se.printStackTrace();
				}
			}

			deviceVideoInfoRawDataBean.setBlackPrivacyMaskInfo(blackPrivacyMaskList);
			deviceVideoInfoRawDataBean.setBrownPrivacyMaskInfo(brownPrivacyMaskList);
			deviceVideoInfoRawDataBean.setTextOverlapInfo(textOverlapMaskList);

			// Frames bypass the Message queue. The callback runs on the thread that invoked this
			// method, so it must not block. Plain Handlers never receive frames.
			for(Handler handler:handlerList){
				if(handler instanceof GeoHandler){
					if(((GeoHandler) handler).deviceId != null 
							&& ((GeoHandler) handler).deviceId != deviceId){
						continue;
					}

					if(((GeoHandler) handler).mRpbDataCallBackFunction != null){
						((GeoHandler) handler).mRpbDataCallBackFunction.rpbVideoRawData_callBack(deviceVideoInfoRawDataBean, current_frame, total_frame);
					}
				}
			}
		}catch(JSONException e){
			// Only a JSON error in the top-level jsonString (code, type) reaches this block. It is
			// reported as what=15, and the frame is dropped.
			for(Handler handler:handlerList){
				boolean isValidDevice = true;
				if(handler instanceof GeoHandler
						&&((GeoHandler) handler).deviceId != null
						&& ((GeoHandler) handler).deviceId != deviceId){
					isValidDevice = false;
				}
								
				if(!isValidDevice){
					continue;
				}
				Message message = Message.obtain(handler);		
				Bundle bundle = new Bundle();
				bundle.putLong("deviceId", deviceId);

				message.what = 15;
				message.setData(bundle);
				
				handler.sendMessage(message);
			}
			e.printStackTrace();
		}
	}

	@Override
	public void playbackRequest_callBack_jni_returnHttpUrl(long deviceId,
			String jsonString) {
		if(SHOW_DEBUG_MSG){
			Log.d(TAG, "playbackRequest_callBack_jni_returnHttpUrl : " + jsonString);
		}
		int file_based;
		String file_url_string;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			file_based = jsonObject.getInt("file_based");
			file_url_string = jsonObject.getString("file_url");
			// optLong and optString default to 0 and "" when these keys are missing, and those
			// defaults are forwarded unchanged.
			long input_playId = jsonObject.optLong("input_start_time");
			String input_filepath = jsonObject.optString("input_file_path");
			boolean is_only_get_preview_image = jsonObject.optBoolean("is_only_get_preview_image");


			String file_loc = jsonObject.optString("file_loc");
			
			// When file_based is not 1 or the URL is empty, nothing is sent at all. Receivers get
			// neither a success nor a failure Message.
			if(file_based == 1 
					&& file_url_string != null 
					&& !file_url_string.equals("")){
				
				// A preview-image-only request is reported as what=19. A normal playback URL is
				// reported as what=18, with the same Bundle keys.
				if(is_only_get_preview_image){
					for(Handler handler:handlerList){
						boolean isValidDevice = true;
						if(handler instanceof GeoHandler
								&&((GeoHandler) handler).deviceId != null
								&& ((GeoHandler) handler).deviceId != deviceId){
							isValidDevice = false;
						}
										
						if(!isValidDevice){
							continue;
						}
						Message message = Message.obtain(handler);		
						Bundle bundle = new Bundle();
						bundle.putLong("deviceId", deviceId);
						bundle.putString("playBackFileUrl", file_url_string);
						bundle.putLong("input_playId", input_playId);
						bundle.putString("input_filepath", input_filepath);
						bundle.putString("playBackFileLoc", file_loc);

						message.what = MESSAGE_WHAT_CALL_BACK_PLAYBACK_RETURN_PREVIEW_IMAGE_URL;
						message.setData(bundle);
						
						handler.sendMessage(message);
					}
				}else{
					for(Handler handler:handlerList){
						boolean isValidDevice = true;
						if(handler instanceof GeoHandler
								&&((GeoHandler) handler).deviceId != null
								&& ((GeoHandler) handler).deviceId != deviceId){
							isValidDevice = false;
						}
										
						if(!isValidDevice){
							continue;
						}
						Message message = Message.obtain(handler);		
						Bundle bundle = new Bundle();
						bundle.putLong("deviceId", deviceId);
						bundle.putString("playBackFileUrl", file_url_string);
						bundle.putLong("input_playId", input_playId);
						bundle.putString("input_filepath", input_filepath);
						bundle.putString("playBackFileLoc", file_loc);

						message.what = MESSAGE_WHAT_CALL_BACK_PLAYBACK_RETURN_FILE_URL;
						message.setData(bundle);
						
						handler.sendMessage(message);
					}
				}
			}
		} catch (JSONException e) {
			// Reported as what=15, the same code the raw-data path uses for a parse error. Only
			// deviceId is included.
			for(Handler handler:handlerList){
				boolean isValidDevice = true;
				if(handler instanceof GeoHandler
						&&((GeoHandler) handler).deviceId != null
						&& ((GeoHandler) handler).deviceId != deviceId){
					isValidDevice = false;
				}
								
				if(!isValidDevice){
					continue;
				}
				if(handler != null){
					Message message = Message.obtain(handler);		
					Bundle bundle = new Bundle();
					bundle.putLong("deviceId", deviceId);
					
					message.what = 15;
					message.setData(bundle);
					handler.sendMessage(message);
				}
			}
			e.printStackTrace();
		}
	}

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


				PlaybackListInfoBean playbackListInfoBean = new PlaybackListInfoBean();
				playbackListInfoBean.setCode(code);
				playbackListInfoBean.setDeviceId(deviceId);
				playbackListInfoBean.setType(type);

				DeviceVideoInfoYUVDataBean deviceVideoInfoYUVDataBean = new DeviceVideoInfoYUVDataBean();
				// Data type 1 marks this bean as holding YUV planes.
				deviceVideoInfoYUVDataBean.setDataType(IMAGE_DATA_TYPE_YUV);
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

				playbackListInfoBean.setDeviceVideoInfoYUVDataBean(deviceVideoInfoYUVDataBean);

				// Frames go to every GeoHandler with a callback, with no deviceId filtering,
				// unlike the failure path; callbacks run on the calling thread, not through the
				// handler's queue.
				for (Handler mHandler : handlerList) {
					if (mHandler instanceof GeoHandler) {
						GeoHandler geoHandler = ((GeoHandler) mHandler);
						if (geoHandler.mRpbDataCallBackFunction != null)
							geoHandler.mRpbDataCallBackFunction.rpbVideoYuvData_callBack(playbackListInfoBean, current_frame, total_frame);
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

	/**
	 * Called from native code with the raw JSON reply to a device query. Listeners receive the
	 * parsed result as a Message on every Handler in handlerList: what 21 is device info, 22 is
	 * HDD, 23 is SMB hosts, 24 is SMB path hosts, 25 is get SMB setting and 26 is set SMB setting.
	 * Every message carries "queryId" and the raw "jsonString", so a receiver can match a reply to
	 * its request.
	 */
	@Override
	public void queryDevice_callBack_jni(
			GeoLib.QUERY_DEVICE_METHOD_TYPE method_type, long query_id, String query_result) {
		
		if(SHOW_DEBUG_MSG)
		{
			Log.d(TAG, "queryDevice_callBack_jni()---- queryId:" + query_id + " jsonString:" + query_result);
			switch (method_type) {
			case QUERY_NORMAL:
				Log.d(TAG, "[queryDevice_callBack_jni]QUERY_NORMAL");
				break;
			case QUERY_HDD:
				Log.d(TAG, "[queryDevice_callBack_jni]QUERY_HDD");
				break;
			case QUERY_SMB_HOSTS:
				Log.d(TAG, "[queryDevice_callBack_jni]QUERY_SMB_HOSTS");
				break;
			case QUERY_SMB_PATH_HOSTS:
				Log.d(TAG, "[queryDevice_callBack_jni]QUERY_SMB_PATH_HOSTS");
				break;
			case QUERY_GET_SMB_SETTING:
				Log.d(TAG, "[queryDevice_callBack_jni]QUERY_GET_SMB_SETTING");
				break;
			case QUERY_SET_SMB_SETTING:
				Log.d(TAG, "[queryDevice_callBack_jni]QUERY_SET_SMB_SETTING");
				break;
			}
		}
		
		// Parse json - query_result to the vars below;
		try {
			
			// QueryDeviceInfoBean
			QueryDeviceInfoBean queryDeviceInfoBean = new QueryDeviceInfoBean();
			queryDeviceInfoBean.setQueryId(query_id);//add query_id filed

			JSONObject jsonObject;
			int connection_result = 0;
			int number_camera = -1;
			int camera_mask = -1;
			int viewlog_port = -1;
			int support_fisheye = -1;
			String name = "";
			int number_current_user = -1;
			int support_playback = -1;
			int device_type = -1;
			int audio_one_way = -1;
			int support_ir_led = -1;
			int support_ptz = -1;
			int audio_callback = -1;
			int io_input_mask = -1;
			String mac = "";
			int io_output_mask = -1;
			int connection_odm = -1;
			int support_dual_stream = -1;

			List<String> cameras_name = new ArrayList<String>();
			List<Integer> cameras_index = new ArrayList<Integer>();
			List<String> output_name = new ArrayList<String>();

			boolean json_ok 		= false;
			boolean device_hdd_json_ok 		= false;
			boolean device_smb_path_hosts_json_ok = false;
			boolean device_smb_setting_json_ok 	= false;
			// The device info parse is tried for every method_type, not only QUERY_NORMAL. Any
			// reply that carries "connection_result" is sent as what 21, and the method returns
			// early. The HDD and SMB branches below run only when that key is missing or the text
			// is not a JSON object.
			try {
				jsonObject = new JSONObject(query_result);

				connection_result					= jsonObject.getInt("connection_result");
				// once the connection result is known, it is reported even if later fields fail
				json_ok = true;
				// optInt returns 0 when the key is absent, so a missing connection_odm reads as
				// false below. The same holds for io_output_mask and io_input_mask, which default
				// to 0 here, not -1.
				connection_odm 						= jsonObject.optInt("connection_odm");
				support_playback 					= jsonObject.getInt("support_playback");
				number_current_user 				= jsonObject.getInt("number_current_user");
				audio_one_way 						= jsonObject.getInt("audio_one_way");
				number_camera 						= jsonObject.getInt("number_camera");
				camera_mask 						= jsonObject.getInt("camera_mask");
				viewlog_port 						= jsonObject.getInt("viewlog_port");
				device_type 						= jsonObject.getInt("device_type");
				support_ir_led 						= jsonObject.getInt("support_ir_led");
				support_fisheye 					= jsonObject.getInt("support_fisheye");
				name 								= jsonObject.getString("name");
				support_ptz 						= jsonObject.getInt("support_ptz");
				audio_callback 						= jsonObject.getInt("audio_callback");

				mac 								= jsonObject.optString("mac");
				io_output_mask 						= jsonObject.optInt("io_output_mask");
				support_dual_stream 				= jsonObject.getInt("support_dual_stream");
				
				io_input_mask 						= jsonObject.optInt("io_input_mask");
				
				// cameras name (List<string>)
				JSONArray cameras_name_array = jsonObject.optJSONArray("cameras_name");
				if(cameras_name_array != null)
				{
					for (int index = 0; index < cameras_name_array.length(); index++) {
						cameras_name.add(cameras_name_array.getString(index));
					}
				}
				
				
				// cameras index (List<int>)
				JSONArray cameras_index_array = jsonObject.optJSONArray("cameras_index");
				if(cameras_index_array != null)
				{
					for (int index = 0; index < cameras_index_array.length(); index++) {
						cameras_index.add(cameras_index_array.getInt(index));
					}
				}
				
				
				
				// output_name (List<string>)
				JSONArray output_name_array = jsonObject.optJSONArray("output_name");
				if(output_name_array != null)
				{
					for (int index = 0; index < output_name_array.length(); index++) {
						output_name.add(output_name_array.getString(index));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				if(json_ok)
				{
					// Only the OK result fills the bean. Invalid password, too many users and any
					// other code send just the login result with no bean. Every result code other
					// than those three is reported as FAIL.
					if(GeolibObjectKey.GEO_DEVICE_CONNECTION_RESULT.K_GEO_DEVICE_CONNECTION_RESULT_OK.value()==connection_result)
					{
						queryDeviceInfoBean.setSupport_playback(support_playback);
						queryDeviceInfoBean.setNumber_current_user(number_current_user);
						queryDeviceInfoBean.setAudio_one_way(audio_one_way);
						queryDeviceInfoBean.setConnection_result(connection_result);
						queryDeviceInfoBean.setNumber_camera(number_camera);
						queryDeviceInfoBean.setCamera_mask(camera_mask);
						queryDeviceInfoBean.setViewlog_port(viewlog_port);
						queryDeviceInfoBean.setDevice_type(device_type);
						queryDeviceInfoBean.setSupport_ir_led(support_ir_led);
						queryDeviceInfoBean.setSupport_fisheye(support_fisheye);
						queryDeviceInfoBean.setName(name);
						queryDeviceInfoBean.setSupport_ptz(support_ptz);
						queryDeviceInfoBean.setAudio_callback(audio_callback);
						queryDeviceInfoBean.setIo_input_mask(io_input_mask);
						queryDeviceInfoBean.setMac(mac);
						queryDeviceInfoBean.setIo_output_mask(io_output_mask);
						queryDeviceInfoBean.setSupport_dual_stream(support_dual_stream);
						queryDeviceInfoBean.setCameras_name(cameras_name);
						queryDeviceInfoBean.setCamerasIndex(cameras_index);
						queryDeviceInfoBean.setOutput_name(output_name);
						
						// Only the exact value 1 means true. Any other number, including a missing
						// key, gives false.
						if(connection_odm == 1){
							queryDeviceInfoBean.setConnection_odm(true);
						}
						else{
							queryDeviceInfoBean.setConnection_odm(false);
						}
						
						for(Handler handler : handlerList){
							Message message = Message.obtain(handler);
							Bundle bundle = new Bundle();
							bundle.putLong("queryId", query_id);
							bundle.putInt("queryLoginResult", GeolibObjectKey.GEO_DEVICE_CONNECTION_RESULT.K_GEO_DEVICE_CONNECTION_RESULT_OK.value());
							bundle.putSerializable("QueryDeviceInfoBean", queryDeviceInfoBean);
							bundle.putString("jsonString", query_result);
							// All four login outcomes share what 21. Receivers must read
							// "queryLoginResult" to tell them apart.
							message.what = MESSAGE_WHAT_CALL_BACK_QUERY_DEVICE_INFO_RESULT;
							message.setData(bundle);
							handler.sendMessage(message);
						}						
					}
					else if(GeolibObjectKey.GEO_DEVICE_CONNECTION_RESULT.K_GEO_DEVICE_CONNECTION_RESULT_INVALID_USER_PASSWD.value() == connection_result)
					{
						for(Handler handler : handlerList){
							Message message = Message.obtain(handler);
							Bundle bundle = new Bundle();
							bundle.putLong("queryId", query_id);
							bundle.putInt("queryLoginResult", GeolibObjectKey.GEO_DEVICE_CONNECTION_RESULT.K_GEO_DEVICE_CONNECTION_RESULT_INVALID_USER_PASSWD.value());
							bundle.putString("jsonString", query_result);
							message.what = MESSAGE_WHAT_CALL_BACK_QUERY_DEVICE_INFO_RESULT;
							message.setData(bundle);
							handler.sendMessage(message);
						}	
					}
					else if(GeolibObjectKey.GEO_DEVICE_CONNECTION_RESULT.K_GEO_DEVICE_CONNECTION_RESULT_TOO_MANY_USER.value() == connection_result)
					{
						for(Handler handler : handlerList){
							Message message = Message.obtain(handler);
							Bundle bundle = new Bundle();
							bundle.putLong("queryId", query_id);
							bundle.putInt("queryLoginResult", GeolibObjectKey.GEO_DEVICE_CONNECTION_RESULT.K_GEO_DEVICE_CONNECTION_RESULT_TOO_MANY_USER.value());
							bundle.putString("jsonString", query_result);
							message.what = MESSAGE_WHAT_CALL_BACK_QUERY_DEVICE_INFO_RESULT;
							message.setData(bundle);
							handler.sendMessage(message);
						}	
					}
					else
					{
						for(Handler handler : handlerList){
							Message message = Message.obtain(handler);
							Bundle bundle = new Bundle();
							bundle.putLong("queryId", query_id);
							bundle.putInt("queryLoginResult", GeolibObjectKey.GEO_DEVICE_CONNECTION_RESULT.K_GEO_DEVICE_CONNECTION_RESULT_FAIL.value());
							bundle.putString("jsonString", query_result);
							message.what = MESSAGE_WHAT_CALL_BACK_QUERY_DEVICE_INFO_RESULT;
							message.setData(bundle);
							handler.sendMessage(message);
						}	
					}
					// Returning from inside finally also discards the JSONException caught above.
					// Once json_ok is set, the method type branches never run for this reply.
					return;
				}
			}
			 
			// Reached only when "connection_result" could not be read.
			if(GeoLib.QUERY_DEVICE_METHOD_TYPE.QUERY_HDD == method_type){
				
				// ////// QueryDeviceHDDBean
				int hdd_result = 0;
				QueryDeviceHddBean queryDeviceHddBean = new QueryDeviceHddBean();
				queryDeviceHddBean.setQueryId(query_id);//add query_id filed
				int hdd_ID = 0;
				String disk_type = "";
				int disk_total_size = 0;
				int disk_total_free_size = 0;
				int partition_id = 0;
				String partition_name = "";
				int partition_total_size = 0;
				int partition_total_free_size = 0;
				List<QueryDeviceHddBean.HddInfo> hdd_info_list = new ArrayList<QueryDeviceHddBean.HddInfo>();
				try {
					jsonObject = new JSONObject(query_result);
					hdd_result = jsonObject.optInt("hdd_result");
					// once the hdd result is known, it is reported even if the disk list fails
					device_hdd_json_ok = true;

					JSONArray hdd_info_Array = jsonObject.getJSONArray("hdd_info");
					if(hdd_info_Array != null){
						for(int index=0; index<hdd_info_Array.length(); index++)
						{
							List<QueryDeviceHddBean.HddPartitions> partitions = new ArrayList<QueryDeviceHddBean.HddPartitions>();
							jsonObject = hdd_info_Array.getJSONObject(index);
							
							hdd_ID = jsonObject.getInt("disk_id");
							disk_type = jsonObject.getString("disk_type");
							disk_total_size =jsonObject.getInt("disk_total_size");
							disk_total_free_size = jsonObject.getInt("disk_total_free_size");
							
							JSONArray partitionsArray = jsonObject.optJSONArray("partitions");
							
							for (int i = 0; i < partitionsArray.length(); i++) {
								JSONObject jsonObject2 = partitionsArray.getJSONObject(i);
								partition_total_size = jsonObject2.getInt("partition_total_size");
								partition_name = jsonObject2.getString("partition_name");
								partition_total_free_size = jsonObject2.getInt("partition_total_free_size");
								partition_id = jsonObject2.getInt("partition_id");
								
								QueryDeviceHddBean.HddPartitions hddPartitions = new QueryDeviceHddBean.HddPartitions();
								hddPartitions.setPartition_id(partition_id);
								hddPartitions.setPartition_name(partition_name);
								hddPartitions.setPartition_total_free_size(partition_total_free_size);
								hddPartitions.setPartition_total_size(partition_total_size);
								
								partitions.add(hddPartitions);
							}
							
							QueryDeviceHddBean.HddInfo hddInfo = new QueryDeviceHddBean.HddInfo();
							hddInfo.setDisk_id(hdd_ID);
							hddInfo.setDisk_total_free_size(disk_total_free_size);
							hddInfo.setDisk_total_size(disk_total_size);
							hddInfo.setDisk_type(disk_type);
							hddInfo.setPartitions(partitions);
							
							hdd_info_list.add(hddInfo);
						}
					}
				} catch (JSONException e) {
					// reported in finally when the hdd result was read
				} finally {
					if (device_hdd_json_ok) {
						// Only 1 counts as success. A missing "hdd_result" reads as 0 through
						// optInt and is sent as queryResult false.
						if (hdd_result == 1) {
							queryDeviceHddBean.setHdd_info_list(hdd_info_list);
							queryDeviceHddBean.setHdd_result(hdd_result);
							
							for(Handler handler : handlerList){
								Message message = Message.obtain(handler);
								Bundle bundle = new Bundle();
								bundle.putLong("queryId", query_id);
								bundle.putBoolean("queryResult", true);
								bundle.putSerializable("QueryDeviceHddBean", queryDeviceHddBean);
								bundle.putString("jsonString", query_result);
								message.what = MESSAGE_WHAT_CALL_BACK_QUERY_DEVICE_HDD_RESULT;
								message.setData(bundle);
								handler.sendMessage(message);
							}

						} else {

							for(Handler handler : handlerList){
								Message message = Message.obtain(handler);
								Bundle bundle = new Bundle();
								bundle.putLong("queryId", query_id);
								bundle.putBoolean("queryResult", false);
								bundle.putString("jsonString", query_result);
								message.what = MESSAGE_WHAT_CALL_BACK_QUERY_DEVICE_HDD_RESULT;
								message.setData(bundle);
								handler.sendMessage(message);
							}
						}
						// The early return skips the SMB branches. When "hdd_result" could not be
						// reached, nothing is sent for this HDD query.
						return;
					}
				}
				
			}else{	
				if(GeoLib.QUERY_DEVICE_METHOD_TYPE.QUERY_SMB_HOSTS == method_type){
					
					QueryDeviceSmbHostsBean queryDeviceSmbHostsBean = new QueryDeviceSmbHostsBean();
					queryDeviceSmbHostsBean.setQueryId(query_id);//add query_id filed
					String smb_host_name = "";
					String smb_host_path = "";
					List<QueryDeviceSmbHostsBean.SmbHosts> smb_host_list = new ArrayList<QueryDeviceSmbHostsBean.SmbHosts>();
					try {
						
						jsonObject = new JSONObject(query_result);
						
						// A missing "smb_hosts" key throws here, and nothing is sent for this
						// query. An empty array is sent as success with an empty list.
						JSONArray smb_host_Array = jsonObject.getJSONArray("smb_hosts");
						if(smb_host_Array != null){
							for(int index=0; index<smb_host_Array.length(); index++)
							{
								jsonObject = smb_host_Array.getJSONObject(index);
								
								smb_host_name = jsonObject.getString("smb_host_name");
								smb_host_path = jsonObject.getString("smb_host_path");
								
								QueryDeviceSmbHostsBean.SmbHosts smbHosts = new QueryDeviceSmbHostsBean.SmbHosts();
								smbHosts.setSmb_host_name(smb_host_name);
								smbHosts.setSmb_host_path(smb_host_path);
								smb_host_list.add(smbHosts);
							}						
						}
						
						queryDeviceSmbHostsBean.setSmb_hosts_list(smb_host_list);
						
						// This message always reports success. The hosts reply has no result code
						// of its own.
						for(Handler handler : handlerList){
							Message message = Message.obtain(handler);
							Bundle bundle = new Bundle();
							bundle.putLong("queryId", query_id);
							bundle.putBoolean("queryResult", true);
							bundle.putSerializable("QueryDeviceSmbHostsBean", queryDeviceSmbHostsBean);
							bundle.putString("jsonString", query_result);
							message.what = MESSAGE_WHAT_CALL_BACK_QUERY_DEVICE_SMB_HOSTS_RESULT;
							message.setData(bundle);
							handler.sendMessage(message);
						}
						
					} catch (JSONException e) {
						// an unparsable host list is not reported
					}
					
				}else{
					if(GeoLib.QUERY_DEVICE_METHOD_TYPE.QUERY_SMB_PATH_HOSTS == method_type){
						QueryDeviceSmbPathHostsBean queryDeviceSmbPathHostsBean = new QueryDeviceSmbPathHostsBean();
						queryDeviceSmbPathHostsBean.setQueryId(query_id);//add query_id filed
						int smb_path_hosts_result = 0;
						String smb_host_name = "";
						String smb_host_path = "";
						List<QueryDeviceSmbPathHostsBean.SmbPathHosts> smb_path_list = new ArrayList<QueryDeviceSmbPathHostsBean.SmbPathHosts>();
						try {
							
							jsonObject = new JSONObject(query_result);
							
							smb_path_hosts_result = jsonObject.getInt("smb_path_hosts_result");
							// once the result is known, it is reported in finally
							device_smb_path_hosts_json_ok = true;
							
							JSONArray smb_path_Array = jsonObject.getJSONArray("smb_path_hosts");
							if(smb_path_Array != null){
								for(int index=0; index<smb_path_Array.length(); index++)
								{
									jsonObject = smb_path_Array.getJSONObject(index);
									
									smb_host_name = jsonObject.getString("smb_host_name");
									smb_host_path = jsonObject.getString("smb_host_path");
									
									QueryDeviceSmbPathHostsBean.SmbPathHosts smbPathHosts = new QueryDeviceSmbPathHostsBean.SmbPathHosts();
									smbPathHosts.setSmb_host_name(smb_host_name);
									smbPathHosts.setSmb_host_path(smb_host_path);
									smb_path_list.add(smbPathHosts);
								}						
							}
							
						} catch (JSONException e) {
							// reported in finally when the result was read
						}finally {
							if(device_smb_path_hosts_json_ok){
								// Only 1 counts as success. Any other value is sent as false, with
								// no bean.
								if(smb_path_hosts_result == 1){
									queryDeviceSmbPathHostsBean.setSmb_path_hosts_result(smb_path_hosts_result);
									queryDeviceSmbPathHostsBean.setSmbPathHostsList(smb_path_list);
									
									for(Handler handler : handlerList){
										Message message = Message.obtain(handler);
										Bundle bundle = new Bundle();
										bundle.putLong("queryId", query_id);
										bundle.putBoolean("queryResult", true);
										bundle.putSerializable("QueryDeviceSmbPathHostsBean", queryDeviceSmbPathHostsBean);
										bundle.putString("jsonString", query_result);
										message.what = MESSAGE_WHAT_CALL_BACK_QUERY_DEVICE_SMB_PATH_HOSTS_RESULT;
										message.setData(bundle);
										handler.sendMessage(message);
									}
								}else{
									for(Handler handler : handlerList){
										Message message = Message.obtain(handler);
										Bundle bundle = new Bundle();
										bundle.putLong("queryId", query_id);
										bundle.putBoolean("queryResult", false);
										bundle.putString("jsonString", query_result);
										message.what = MESSAGE_WHAT_CALL_BACK_QUERY_DEVICE_SMB_PATH_HOSTS_RESULT;
										message.setData(bundle);
										handler.sendMessage(message);
									}
								}
							}
						}

					}else{
						if(GeoLib.QUERY_DEVICE_METHOD_TYPE.QUERY_GET_SMB_SETTING == method_type){
							QueryDeviceSmbSettingBean queryDeviceSmbSettingBean = new QueryDeviceSmbSettingBean();
							queryDeviceSmbSettingBean.setQueryId(query_id);//add query_id filed
							int smb_setting_result = 0;
							String smb_setting_path = "";
							String smb_setting_username = "";
							String smb_setting_password = "";
							try {
								
								jsonObject = new JSONObject(query_result);
								
								smb_setting_result = jsonObject.getInt("smb_setting_result");
								// a later parse failure still reports the result, without the password
								device_smb_setting_json_ok = true;
								
								jsonObject = jsonObject.getJSONObject("smb_setting");
								smb_setting_path = jsonObject.getString("smb_setting_path");
								smb_setting_username = jsonObject.getString("smb_setting_username");
								smb_setting_password = jsonObject.getString("smb_setting_password");
								// Cleared once every field is read, so the finally block does not
								// send a second message after the normal dispatch below.
								device_smb_setting_json_ok = false;
								
								// In the normal path, success sends the bean with the password.
								// Any other result sends false with no bean.
								if(smb_setting_result == 1){
									queryDeviceSmbSettingBean.setSmb_setting_result(smb_setting_result);
									queryDeviceSmbSettingBean.setSmb_setting_path(smb_setting_path);
									queryDeviceSmbSettingBean.setSmb_setting_username(smb_setting_username);
									queryDeviceSmbSettingBean.setSmb_setting_password(smb_setting_password);
									
									for(Handler handler : handlerList){
										Message message = Message.obtain(handler);
										Bundle bundle = new Bundle();
										bundle.putLong("queryId", query_id);
										bundle.putBoolean("queryResult", true);
										bundle.putSerializable("QueryDeviceSmbSettingBean", queryDeviceSmbSettingBean);
										bundle.putString("jsonString", query_result);
										message.what = MESSAGE_WHAT_CALL_BACK_QUERY_DEVICE_GET_SMB_SETTING_RESULT;
										message.setData(bundle);
										handler.sendMessage(message);
									}
								}else{
									for(Handler handler : handlerList){
										Message message = Message.obtain(handler);
										Bundle bundle = new Bundle();
										bundle.putLong("queryId", query_id);
										bundle.putBoolean("queryResult", false);
										bundle.putString("jsonString", query_result);
										message.what = MESSAGE_WHAT_CALL_BACK_QUERY_DEVICE_GET_SMB_SETTING_RESULT;
										message.setData(bundle);
										handler.sendMessage(message);
									}
								}
								
							} catch (JSONException e) {
								// reported in finally when the result was read
							}finally {
								// Reached with the flag still set only if "smb_setting" or one of
								// its strings failed to parse. Path and username hold whatever was
								// read before the failure; otherwise they stay "".
								if(device_smb_setting_json_ok){
									if(smb_setting_result == 1){
										queryDeviceSmbSettingBean.setSmb_setting_result(smb_setting_result);
										queryDeviceSmbSettingBean.setSmb_setting_path(smb_setting_path);
										queryDeviceSmbSettingBean.setSmb_setting_username(smb_setting_username);
										// The password is always blanked here, even if it was
										// read.
										queryDeviceSmbSettingBean.setSmb_setting_password("");
										
										for(Handler handler : handlerList){
											Message message = Message.obtain(handler);
											Bundle bundle = new Bundle();
											bundle.putLong("queryId", query_id);
											bundle.putBoolean("queryResult", true);
											bundle.putSerializable("QueryDeviceSmbSettingBean", queryDeviceSmbSettingBean);
											bundle.putString("jsonString", query_result);
											message.what = MESSAGE_WHAT_CALL_BACK_QUERY_DEVICE_GET_SMB_SETTING_RESULT;
											message.setData(bundle);
											handler.sendMessage(message);
										}
									}else{
										for(Handler handler : handlerList){
											Message message = Message.obtain(handler);
											Bundle bundle = new Bundle();
											bundle.putLong("queryId", query_id);
											bundle.putBoolean("queryResult", false);
											bundle.putString("jsonString", query_result);
											message.what = MESSAGE_WHAT_CALL_BACK_QUERY_DEVICE_GET_SMB_SETTING_RESULT;
											message.setData(bundle);
											handler.sendMessage(message);
										}
									}
								}
							}

						}else{
							if(GeoLib.QUERY_DEVICE_METHOD_TYPE.QUERY_SET_SMB_SETTING == method_type){
								int set_smb_result = 0;
								try {
									jsonObject = new JSONObject(query_result);

									// A missing "set_smb_result" or an unparsable reply sends
									// nothing. The caller then gets no what 26 message for this
									// query.
									set_smb_result = jsonObject.getInt("set_smb_result");
									
									// Only 1 counts as success. This reply has no bean; it carries
									// only the boolean and the raw JSON.
									if(set_smb_result == 1){
										for(Handler handler : handlerList){
											Message message = Message.obtain(handler);
											Bundle bundle = new Bundle();
											bundle.putLong("queryId", query_id);
											bundle.putBoolean("queryResult", true); 
											bundle.putString("jsonString", query_result);
											message.what = MESSAGE_WHAT_CALL_BACK_QUERY_DEVICE_SET_SMB_SETTING_RESULT;
											message.setData(bundle);
											handler.sendMessage(message);
										}
									}else{
										for(Handler handler : handlerList){
											Message message = Message.obtain(handler);
											Bundle bundle = new Bundle();
											bundle.putLong("queryId", query_id);
											bundle.putBoolean("queryResult", false); 
											bundle.putString("jsonString", query_result);
											message.what = MESSAGE_WHAT_CALL_BACK_QUERY_DEVICE_SET_SMB_SETTING_RESULT;
											message.setData(bundle);
											handler.sendMessage(message);
										}
									}
									
								} catch (JSONException e) {
									// an unparsable result is not reported
								}
							}
						}
					}	
				}
			}
				
		} catch (Throwable th) {
			// Any Throwable not caught above is thrown on to the native caller through rethrow$.
			// That includes a runtime exception thrown while parsing.
			throw rethrow$(th);
		}
	}

	/**
	 * Convenience overload that never sends read_info.
	 */
	public long queryEventListFromGvVSMServer(long token,
										 String[] set_query_host_id_list,
											 String[] set_query_filter_type_list,
											 Long set_query_start_time,
											 Long set_query_end_time,
											 int set_query_event_type,
											 int set_query_limit,
											 String set_query_last_key,
											 Boolean set_query_is_initial_query) {
		return queryEventListFromGvVSMServer(token,
			set_query_host_id_list,
			set_query_filter_type_list,
			set_query_start_time,
			set_query_end_time,
			set_query_event_type,
			set_query_limit,
			set_query_last_key,
			set_query_is_initial_query,
			null);
	}

	public long queryEventListFromGvVSMServer(long token,
											 String[] set_query_host_id_list,
											 String[] set_query_filter_type_list,
											 Long set_query_start_time,
											 Long set_query_end_time,
											 int set_query_event_type,
											 int set_query_limit,
											 String set_query_last_key,
											  Boolean set_query_is_initial_query,
											 Boolean read_info) {
		JSONObject _requestJson = new JSONObject();
		try {
			_requestJson.put("command", "query_event_list_from_vsm_server");

			// A null or empty list leaves the key out entirely rather than sending an empty array.
			if(null != set_query_host_id_list && set_query_host_id_list.length>0){
				JSONArray _array = new JSONArray();
				for(int i=0;i<set_query_host_id_list.length;i++) {
					_array.put(set_query_host_id_list[i]);
				}
				// Always true once the length check above has passed; null entries in the array
				// are still appended.
				if(_array.length() > 0) {
					_requestJson.put("set_query_host_id_list", _array);
				}
			}

			if(null != set_query_filter_type_list && set_query_filter_type_list.length>0){
				JSONArray _array = new JSONArray();
				for(int i=0;i<set_query_filter_type_list.length;i++) {
					_array.put(set_query_filter_type_list[i]);
				}

				if(_array.length()>0) {
					_requestJson.put("set_query_filter_type_list", _array);
				}
			}

			// Null bounds are left out, so the query is open-ended on that side.
			if(null != set_query_start_time) {
				_requestJson.put("set_query_start_time", set_query_start_time);
			}
			if(null != set_query_end_time) {
				_requestJson.put("set_query_end_time", set_query_end_time);
			}

			// 0 = alarm only, 1 = normal only, anything else = all
			_requestJson.put("set_query_event_type",
					set_query_event_type == 0 ? "alarm" : set_query_event_type == 1 ? "normal" : "all");

			// Zero or negative leaves the key out, so the server's own limit applies.
			if(set_query_limit>0) {
				_requestJson.put("set_query_limit", set_query_limit);
			}

			// Passing the key from a previous result is how the next page is requested; null
			// starts from the beginning.
			if(null != set_query_last_key) {
				_requestJson.put("set_query_last_key", set_query_last_key);
			}

			// Always written, even when null; org.json's put with a null value removes the key
			// rather than storing null.
			_requestJson.put("set_query_is_initial_query", set_query_is_initial_query);

			// Sent only when given; the shorter overloads pass null, so they never send it.
			if(null != read_info)
				_requestJson.put("read_info", read_info);

			return geoLib.queryEventListFromGvVSMServer(token,
					_requestJson.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0L;
	}

	public long queryEventListFromGvVSMServerV2(String user_id,
												String _ate_jwt,
												String[] set_query_host_id_list,
												String[] set_query_filter_type_list,
												Long set_query_start_time,
												Long set_query_end_time,
												int set_query_event_type,
												int set_query_limit,
												String set_query_last_key) {
		return queryEventListFromGvVSMServerV2(user_id,
			_ate_jwt,
			set_query_host_id_list,
			set_query_filter_type_list,
			set_query_start_time,
			set_query_end_time,
			set_query_event_type,
			set_query_limit,
			set_query_last_key,
			null);
	}

	public long queryEventListFromGvVSMServerV2(String user_id,
												String _ate_jwt,
												String[] set_query_host_id_list,
												String[] set_query_filter_type_list,
												Long set_query_start_time,
												Long set_query_end_time,
												int set_query_event_type,
												int set_query_limit,
												String set_query_last_key,
												Boolean read_info) {
		JSONObject _requestJson = new JSONObject();
		try {
			_requestJson.put("command", "query_event_list_from_vsm_server");
			_requestJson.put("user_id", user_id);
			_requestJson.put("X-Auth-Token", _ate_jwt);
			// Read from the static flag at call time, so changing IS_USE_STAGING_CLOUD_SERVER
			// affects every later V2 request from any instance.
			_requestJson.put("is_use_stage_server", IS_USE_STAGING_CLOUD_SERVER);

			if(null != set_query_host_id_list && set_query_host_id_list.length>0){
				JSONArray _array = new JSONArray();
				for(int i=0;i<set_query_host_id_list.length;i++) {
					_array.put(set_query_host_id_list[i]);
				}
				if(_array.length() > 0) {
					_requestJson.put("set_query_host_id_list", _array);
				}
			}

			if(null != set_query_filter_type_list && set_query_filter_type_list.length>0){
				JSONArray _array = new JSONArray();
				for(int i=0;i<set_query_filter_type_list.length;i++) {
					_array.put(set_query_filter_type_list[i]);
				}

				if(_array.length()>0) {
					_requestJson.put("set_query_filter_type_list", _array);
				}
			}

			if(null != set_query_start_time) {
				_requestJson.put("set_query_start_time", set_query_start_time);
			}
			if(null != set_query_end_time) {
				_requestJson.put("set_query_end_time", set_query_end_time);
			}

			// 0 = alarm only, 1 = normal only, anything else = all
			_requestJson.put("set_query_event_type",
					set_query_event_type == 0 ? "alarm" : set_query_event_type == 1 ? "normal" : "all");

			if(set_query_limit>0) {
				_requestJson.put("set_query_limit", set_query_limit);
			}

			if(null != set_query_last_key) {
				_requestJson.put("set_query_last_key", set_query_last_key);
			}
			if(null != read_info)
				_requestJson.put("read_info", read_info);

			// Unlike the token-based overload, the user id, X-Auth-Token and staging flag travel
			// inside the JSON body itself, and is_initial_query is never sent.
			return geoLib.sendDeviceHttpCommmandV2(_requestJson.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0L;
	}

	/**
	 * Blocks the calling thread until the reply arrives or the wait times out, so it must not run
	 * on the main thread.
	 */
	public Bundle queryEventListFromGvVSMServerV2WithBlocking (String user_id,
																			  String _ate_jwt,
																			  String[] set_query_host_id_list,
																			  String[] set_query_filter_type_list,
																			  Long set_query_start_time,
																			  Long set_query_end_time,
																			  int set_query_event_type,
																			  int set_query_limit,
																			  String set_query_last_key) throws InterruptedException, ExecutionException, TimeoutException {
		return queryEventListFromGvVSMServerV2WithBlocking(user_id,
			_ate_jwt,
			set_query_host_id_list,
			set_query_filter_type_list,
			set_query_start_time,
			set_query_end_time,
			set_query_event_type,
			set_query_limit,
			set_query_last_key,
			null);
	}

	public Bundle queryEventListFromGvVSMServerV2WithBlocking (String user_id,
																			  String _ate_jwt,
																			  String[] set_query_host_id_list,
																			  String[] set_query_filter_type_list,
																			  Long set_query_start_time,
																			  Long set_query_end_time,
																			  int set_query_event_type,
																			  int set_query_limit,
																			  String set_query_last_key,
																			  Boolean read_info) throws InterruptedException, ExecutionException, TimeoutException {
		// If building the request throws, requestId is 0 and that 0 is still passed on to
		// waitBlockingRequest.
		long requestId = queryEventListFromGvVSMServerV2(user_id,
														_ate_jwt,
														set_query_host_id_list,
														set_query_filter_type_list,
														set_query_start_time,
														set_query_end_time,
														set_query_event_type,
														set_query_limit,
														set_query_last_key,
														read_info);

		return waitBlockingRequest(requestId);
	}

    @Override
    public void queryEventListFromGvVSMServer_callBack_jni(long requestId, String paramsString, String responseString) {
        try {
            if (SHOW_DEBUG_MSG)
                Log.d(TAG, "queryEventListFromGvVSMServer_callBack_jni=" + requestId + "," + responseString);
            EventInfoBean eventInfoBean = new EventInfoBean();
            // -1 means no "code" field was read; any other value is the server's own code.
            int code = -1;
            boolean requestResult = false;
            try {
                String json = new JSONObject(paramsString).optString("content");
                // The initial-query flag comes from the request parameters, not the response, so
                // it is set even when the response cannot be parsed; a missing "msg" object here
                // throws before the response is read.
                eventInfoBean.setIs_initial_query(new JSONObject(json).optJSONObject("msg").optBoolean("is_initial_query"));
                JsonReader reader = new JsonReader(new StringReader(responseString));
                reader.beginObject();
                while (reader.hasNext()) {
                    String tagName = reader.nextName();
                    // Each known field is read only when its value is not JSON null; null values
                    // fall through to skipValue so the reader stays in step.
                    if (tagName.equals("code") && reader.peek() != JsonToken.NULL) {
                        code = reader.nextInt();
                        // Only exactly 200 counts as success; other 2xx codes leave requestResult
                        // false.
                        if (code == 200) {
                            requestResult = true;
                        }
                    } else if (tagName.equals("data") && reader.peek() != JsonToken.NULL) {
                        reader.beginObject();
                        ArrayList<EventInfoBean.EventInfo> temp = null;
                        while (reader.hasNext()) {
                            String verb = reader.nextName();
                            if (verb.equals("events") && reader.peek() != JsonToken.NULL) {
                                // A fresh list is made for each "events" array, so an empty array
                                // gives an empty list, while a null or absent array leaves the
                                // bean's list unset.
                                temp = new ArrayList<EventInfoBean.EventInfo>();
                                reader.beginArray();
                                while (reader.hasNext()) {
                                    EventInfoBean.EventInfo eventInfo = new EventInfoBean.EventInfo();
                                    reader.beginObject();
                                    while (reader.hasNext()) {
                                        String Data = reader.nextName();
                                        if (Data.equals("event_id") && reader.peek() != JsonToken.NULL) {
                                            eventInfo.setEvent_id(reader.nextLong());
                                        } else if (Data.equals("object_id") && reader.peek() != JsonToken.NULL) {
                                            eventInfo.setObject_id(reader.nextString());
                                        } else if (Data.equals("local_time") && reader.peek() != JsonToken.NULL) {
                                            eventInfo.setEvent_time(reader.nextLong());
                                        } else if (Data.equals("event_time") && reader.peek() != JsonToken.NULL) {
                                            eventInfo.setEvent_utc_time(reader.nextLong());
                                        } else if (Data.equals("timezone_id") && reader.peek() != JsonToken.NULL) {
                                            eventInfo.setTime_zone_id(reader.nextString());
                                        } else if (Data.equals("dst_rollback") && reader.peek() != JsonToken.NULL) {
                                            eventInfo.setIs_dst_rollback(reader.nextBoolean());
                                        } else if (Data.equals("host_id") && reader.peek() != JsonToken.NULL) {
                                            eventInfo.setHost_id(reader.nextString());
                                        } else if (Data.equals("recv_time") && reader.peek() != JsonToken.NULL) {
                                            eventInfo.setRecv_time(reader.nextLong());
                                        } else if (Data.equals("event_type") && reader.peek() != JsonToken.NULL) {
                                            eventInfo.setEvent_type(reader.nextLong());
                                        } else if (Data.equals("host_name") && reader.peek() != JsonToken.NULL) {
                                            eventInfo.setHost_name(reader.nextString());
                                        } else if (Data.equals("dev_name") && reader.peek() != JsonToken.NULL) {
                                            eventInfo.setDev_name(reader.nextString());
                                        } else if (Data.equals("ex_index") && reader.peek() != JsonToken.NULL) {
                                            // Positions missing from "ex_index" stay -1, so [7, 8]
                                            // gives index1 7, index2 8 and index3 -1.
                                            long index1 = -1;
                                            long index2 = -1;
                                            long index3 = -1;
                                            int count = 0;
                                            reader.beginArray();
                                            while (reader.hasNext()) {
                                                if (count == 0) {
                                                    index1 = reader.nextLong();
                                                } else if (count == 1) {
                                                    index2 = reader.nextLong();
                                                } else if (count == 2) {
                                                    index3 = reader.nextLong();
                                                } else {
                                                    reader.skipValue();
                                                }
                                                count++;
                                            }
                                            reader.endArray();
                                            eventInfo.setIndex1(index1);
                                            eventInfo.setIndex2(index2);
                                            eventInfo.setIndex3(index3);
                                        } else if (Data.equals("read") && reader.peek() != JsonToken.NULL) {
                                            int read = reader.nextInt();
                                            // Any positive number marks the event as read; 0 or a
                                            // negative number marks it unread.
                                            eventInfo.setIs_read(read > 0);
                                        } else if (Data.equals("cam_map") && reader.peek() != JsonToken.NULL) {
                                            EventInfoBean.CamMap camMap = new EventInfoBean.CamMap();
                                            reader.beginObject();
                                            while (reader.hasNext()) {
                                                String camMaptag = reader.nextName();
                                                if (camMaptag.equals("host_id") && reader.peek() != JsonToken.NULL) {
                                                    camMap.setHost_id(reader.nextString());
                                                } else if (camMaptag.equals("index") && reader.peek() != JsonToken.NULL) {
                                                    camMap.setIndex(reader.nextInt());
                                                } else {
                                                    reader.skipValue();
                                                }
                                            }
                                            eventInfo.setCamMap(camMap);
                                            reader.endObject();
                                        } else if (Data.equals("ex_info") && reader.peek() != JsonToken.NULL) {
                                            ArrayList<String> ex_infoArrayList = new ArrayList<String>();
                                            reader.beginArray();
                                            while (reader.hasNext()) {
                                                ex_infoArrayList.add(reader.nextString());
                                            }
                                            reader.endArray();
                                            eventInfo.setEx_infoArrayList(ex_infoArrayList);
                                        } else if ("ex_snapshot_type".equals(Data) && reader.peek() != JsonToken.NULL) {
                                            eventInfo.setEx_snapshot_type(reader.nextString());
                                        } else if ("snapshot_url".equals(Data) && reader.peek() != JsonToken.NULL) {
                                            eventInfo.setSnapshot_url(reader.nextString());
                                        } else {
                                            reader.skipValue();
                                        }
                                    }
                                    // The event is added even if none of its fields matched, so
                                    // every array element yields one entry.
                                    temp.add(eventInfo);
                                    reader.endObject();
                                }
                                eventInfoBean.setEventInfoList(temp);
                                reader.endArray();
                            } else if (verb.equals("count")) {
                                eventInfoBean.setEvent_count(reader.nextInt());
                            } else if (verb.equals("last_key")) {
                                eventInfoBean.setLast_key(reader.nextString());
                            } else {
                                reader.skipValue();
                            }
                        }
                        reader.endObject();
                    } else {
                        reader.skipValue();
                    }
                }
                // Reaching this line means the whole response was one well-formed object; a
                // truncated body raises IOException above and skips close.
                reader.endObject();
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // The result is reported to the handlers whether parsing succeeded or not
                for (Handler handler : handlerList) {
                    // Handlers that checkIsSkipHandle rejects for this request id get no message.
                    if (checkIsSkipHandle(handler, requestId)) {
                        continue;
                    }
                    Message message = Message.obtain(handler);
                    Bundle data = new Bundle();
                    data.putLong("requestId", requestId);
                    data.putInt("code", code);
                    data.putBoolean("requestResult", requestResult);
                    // The bean is sent even when partly filled, so receivers must allow a null
                    // event list and default fields.
                    data.putSerializable("EventInfoBean", eventInfoBean);
                    // Handlers tell this reply apart from other callbacks by what 55, so the
                    // number must match what they check for.
                    message.what = MESSAGE_WHAT_CALL_BACK_QUERY_EVENT_LIST_FROM_VSM_SERVER;
                    message.setData(data);
                    handler.sendMessage(message);
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

	public long queryStatisticsDataFromGvMsgServer(long requestId, QueryStatisticDataSelectedDeviceBean selectedDevice,
			long queryStartTime, long queryEndTime, int eventId, CLOUD_CENTER_QUERY_STATISTICS_TYPE queryEventType){
		return geoLib.queryStatisticsDataFromGvMsgServer(requestId, selectedDevice, queryStartTime, queryEndTime,
				eventId, queryEventType.getValue());
	}

	public long queryStatisticsDataFromGvMsgServerV2(String userId, String xAuthToken, List<QueryStatisticDataSelectedDeviceBean_v2> hostIdList,
			int eventId, CLOUD_CENTER_QUERY_STATISTICS_TYPE queryEventType){
		// Returns -1 without sending when credentials or hosts are missing, when the type is
		// unrecognised, or when building the JSON fails. Otherwise it returns the id assigned by
		// sendDeviceHttpCommmandV2.
		long requestId	= -1;
		if(xAuthToken == null || userId == null || hostIdList == null || hostIdList.isEmpty()){
			return requestId;
		}
		
		JSONObject queryJsonObject = new JSONObject();
		try {
			queryJsonObject.put("command", "query_statistics_data");
			queryJsonObject.put("user_id", userId);
			queryJsonObject.put("X-Auth-Token", xAuthToken);
			queryJsonObject.put("is_use_stage_server", IS_USE_STAGING_CLOUD_SERVER);
			// Each enum constant maps to a fixed command string. A null queryEventType falls
			// through to the error branch rather than throwing.
			if(CLOUD_CENTER_QUERY_STATISTICS_TYPE.CLOUD_CENTER_QUERY_STATISTICS_TYPE_POS_TRANS_LOG_HOUR.equals(queryEventType)){
				queryJsonObject.put("set_query_statistics_type", "set_query_statistics_type_pos_trans_log_hour");
			}else if(CLOUD_CENTER_QUERY_STATISTICS_TYPE.CLOUD_CENTER_QUERY_STATISTICS_TYPE_POS_TRANS_LOG_DAY.equals(queryEventType)){
				queryJsonObject.put("set_query_statistics_type", "set_query_statistics_type_pos_trans_log_day");
			}else if(CLOUD_CENTER_QUERY_STATISTICS_TYPE.CLOUD_CENTER_QUERY_STATISTICS_TYPE_POS_COUNTER_LOG_HOUR.equals(queryEventType)){
				queryJsonObject.put("set_query_statistics_type", "set_query_statistics_type_pos_counter_log_hour");
			}else if(CLOUD_CENTER_QUERY_STATISTICS_TYPE.CLOUD_CENTER_QUERY_STATISTICS_TYPE_POS_COUNTER_LOG_DAY.equals(queryEventType)){
				queryJsonObject.put("set_query_statistics_type", "set_query_statistics_type_pos_counter_log_day");
			}else{
				Log.d(TAG, "queryStatisticsDataFromGvMsgServerV2_queryEventType 有錯誤");
				return requestId;
			}
			JSONArray hostIdArray = new JSONArray();
			for (QueryStatisticDataSelectedDeviceBean_v2 obj : hostIdList) {
				String hostId				= obj.getHostId();
				long queryEventStartTime	= obj.getQueryStartTime();
				long queryEventEndTime		= obj.getQueryEndTime();
				List<Integer> indexArrayList			= obj.getIndexArray();
				JSONArray objArray = new JSONArray();
				// Each host bean must return a non-null index list, since a null list throws here;
				// the exception is caught and the method then returns -1.
				for (Integer indexArray : indexArrayList) {
					objArray.put(indexArray);
				}
				JSONObject hostIdObject		= new JSONObject();
				hostIdObject.put("host_id", hostId);
				hostIdObject.put("index_array", objArray);
				hostIdObject.put("start", queryEventStartTime);
				hostIdObject.put("end", queryEventEndTime);
				hostIdArray.put(hostIdObject);					
			}
			queryJsonObject.put("set_msg_server_host_id_list", hostIdArray);
			queryJsonObject.put("set_query_statistics_event_id", eventId);
			if(SHOW_DEBUG_MSG){
				Log.d(TAG, "queryStatisticsDataFromGvMsgServer_v2, queryJsonString=" + queryJsonObject.toString());
			}
			requestId	= geoLib.sendDeviceHttpCommmandV2(queryJsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return requestId;
	}	

	/**
	 * Blocks until the matching callback arrives. If the request was never sent, the -1 id is what
	 * gets waited on.
	 */
	public Bundle queryStatisticsDataFromGvMsgServerV2WithBlocking(String userId, String xAuthToken, List<QueryStatisticDataSelectedDeviceBean_v2> hostIdList,
			int eventId, CLOUD_CENTER_QUERY_STATISTICS_TYPE queryEventType) throws InterruptedException, ExecutionException, TimeoutException{
		long requestId	= queryStatisticsDataFromGvMsgServerV2(userId, xAuthToken, hostIdList, eventId, queryEventType);
		return waitBlockingRequest(requestId);	
	}

	@Override
	public void queryStatisticsDataFromGvMsgServer_callBack_jni(long requestId,
			String requestString, String jsonString) {
		if(SHOW_DEBUG_MSG){
			Log.d(TAG, "queryStatisticsDataFromGvMsgServer_callBack_jni=" + requestId
					+ "," + jsonString);			
		}
		boolean isSuccess	= false;
		int errorCode		= -1;
		List<QueryStatisticsDataInfoBean> queryStatisticsDataList	= new ArrayList<QueryStatisticsDataInfoBean>();

		try {
			String command				= new JSONObject(requestString).getString("uri");

			QueryStatisticsDataType queryStatisticsDataType	= null;
			// The statistics type is taken from the request URI, not the response body, so every
			// host in one response shares the same type. An unrecognised URI throws before the
			// body is read, and listeners get an empty list.
			if(command.contains("/v1/pos-trans-logs")){
				queryStatisticsDataType	= QueryStatisticsDataType.QueryStatisticsDataTypePosTransLogHour;
			}else if(command.contains("/v1/pos-trans-by-day-logs")){
				queryStatisticsDataType	= QueryStatisticsDataType.QueryStatisticsDataTypePosTransLogDay;
			}else if(command.contains("/v1/counter-logs")){
				queryStatisticsDataType	= QueryStatisticsDataType.QueryStatisticsDataTypeCounterLogHour;
			}else if(command.contains("/v1/counter-by-day-logs")){
				queryStatisticsDataType	= QueryStatisticsDataType.QueryStatisticsDataTypeCounterLogDay;
			}else{
				throw new Exception("not supported data type");
			}
			
			// Streaming parse of the response. Unknown keys are skipped at every level, so new
			// server fields do not break parsing. A null "code" or "data" leaves the defaults in
			// place (code -1, empty list).
			JsonReader reader = new JsonReader(new StringReader(jsonString));
			reader.beginObject();
			while(reader.hasNext()){
				String name = reader.nextName();
				if(name.equals("code") && reader.peek() != JsonToken.NULL) {
					errorCode = reader.nextInt();
					// Only code 200 counts as success. Any other numeric code is still forwarded
					// in the bundle, so listeners can tell a server error (for example 401) from a
					// local parse failure (-1).
					if(errorCode == 200){
						isSuccess	= true;
					}
				}else if(name.equals("data") && reader.peek() != JsonToken.NULL) {
					reader.beginObject();					
					while (reader.hasNext()){
						name = reader.nextName();
						if(name.equals("data_array") && reader.peek() != JsonToken.NULL) {							
							// "data_array" is an object keyed by host id, each holding an object
							// keyed by device index. Any other shape, such as an array, is skipped
							// and yields an empty list with the success flag unchanged.
							if(reader.peek() == JsonToken.BEGIN_OBJECT){								
								reader.beginObject();
								while(reader.hasNext()){
									QueryStatisticsDataInfoBean queryStatisticsDataInfoBean	= new QueryStatisticsDataInfoBean();
									String hostId	= reader.nextName();
									queryStatisticsDataInfoBean.setHost_id(hostId);
									queryStatisticsDataInfoBean.setStatistics_data_type(queryStatisticsDataType);
									List<StatisticsDataInfo> statisticsDataList			= new ArrayList<StatisticsDataInfo>();
									// keys are device indexes, '#' characters are stripped before parsing
									reader.beginObject();
									while(reader.hasNext()){
										name	= reader.nextName();
										// A key like "#3" becomes index 3. A key that is not
										// numeric after stripping throws NumberFormatException,
										// which aborts the whole parse; beans already added are
										// still delivered.
										int index		= Integer.parseInt(name.replace("#", ""));
										StatisticsDataInfo statisticsDataInfo	= new StatisticsDataInfo();
										statisticsDataInfo.setDevice_index(index);
										List<StatisticsDataInfo.StatisticsInfo> statisticsInfoList	= new ArrayList<StatisticsDataInfo.StatisticsInfo>();
										if(reader.peek() != JsonToken.NULL) {											
											reader.beginArray();
											while(reader.hasNext()){
												StatisticsDataInfo.StatisticsInfo statisticsInfo	= new StatisticsDataInfo.StatisticsInfo();
												reader.beginObject();
												while(reader.hasNext()){
													name	= reader.nextName();
													if (name.equals("event_time")) {
														statisticsInfo.setEvent_time(reader.nextLong());
													} else if(name.equals("local_time")) {
														statisticsInfo.setLocal_time(reader.nextLong());
													} else if(name.equals("start_time")) {
														statisticsInfo.setStart_time(reader.nextLong());
													} else if(name.equals("counter_in")) {
														statisticsInfo.setCounter_in(reader.nextLong());
													} else if(name.equals("counter_out")) {
														statisticsInfo.setCounter_out(reader.nextLong());
													} else if(name.equals("count")) {
														statisticsInfo.setTrans_count(reader.nextLong());
													} else if(name.equals("amount")) {
														statisticsInfo.setTrans_amount(reader.nextDouble());
													} else{
														reader.skipValue();
													}													
												}
												reader.endObject();
												statisticsInfoList.add(statisticsInfo);
											}
											reader.endArray();
											statisticsDataInfo.setStatistics_info_list(new ArrayList<>(statisticsInfoList));											
										}else{
											reader.nextNull();
										}
										statisticsDataList.add(statisticsDataInfo);
									}									
									queryStatisticsDataInfoBean.setStatistics_data_list(new ArrayList<>(statisticsDataList));
									queryStatisticsDataList.add(queryStatisticsDataInfoBean);
									// This closes the per-host object. It must stay after the bean
									// is added so the reader's nesting stays balanced for the next
									// host key.
									reader.endObject();
								}
								reader.endObject();
							}else{
								reader.skipValue();
							}
						}else{
							reader.skipValue();
						}											
					}
					reader.endObject();
				}else{
					reader.skipValue();
				}						
			}
			reader.endObject();
			reader.close();
		}catch(IOException ie){
			ie.printStackTrace();
		}catch(JSONException je){
			je.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Every listener receives the message, even when parsing failed; in that case it
			// carries code -1 (or the code parsed before the failure), requestResult false and
			// whatever beans were built before the exception. Handlers for which checkIsSkipHandle
			// returns true for this requestId are passed over.
			for (Handler handler : handlerList) {
				if(checkIsSkipHandle(handler, requestId)){
					continue;
				}
				Message message = Message.obtain(handler);
				Bundle bundle = new Bundle();
				bundle.putLong("requestId", requestId);
				bundle.putInt("code", errorCode);
				bundle.putBoolean("requestResult", isSuccess);
				// The list is an ArrayList, so the Serializable cast holds for the list itself.
				bundle.putSerializable("StatisticsInfoBeanList", (Serializable) queryStatisticsDataList);
				// Listeners match this result on what == 47. The registration result uses 41.
				message.what = MESSAGE_WHAT_CALL_BACK_QUERY_STATISTICS_DATA_FROM_GVMSG_SERVER;
				message.setData(bundle);
				handler.sendMessage(message);
			}				
		}		
	}	

	/**
	 * Same payload as the V2 method but without user id, token or staging flag. The caller
	 * supplies requestId, and the result of geoLib is returned directly. Returns -1 on empty
	 * hosts, an unknown type or a JSON error.
	 */
	public long queryStatisticsDataFromGvMsgServer_v2(long requestId, List<QueryStatisticDataSelectedDeviceBean_v2> hostIdList,
			int eventId, CLOUD_CENTER_QUERY_STATISTICS_TYPE queryEventType){
		
		if(hostIdList == null || hostIdList.isEmpty()){
			return -1;
		}
		
		JSONObject queryJsonObject = new JSONObject();
		try {
			queryJsonObject.put("command", "query_statistics_data");
			if(CLOUD_CENTER_QUERY_STATISTICS_TYPE.CLOUD_CENTER_QUERY_STATISTICS_TYPE_POS_TRANS_LOG_HOUR.equals(queryEventType)){
				queryJsonObject.put("set_query_statistics_type", "set_query_statistics_type_pos_trans_log_hour");
			}else if(CLOUD_CENTER_QUERY_STATISTICS_TYPE.CLOUD_CENTER_QUERY_STATISTICS_TYPE_POS_TRANS_LOG_DAY.equals(queryEventType)){
				queryJsonObject.put("set_query_statistics_type", "set_query_statistics_type_pos_trans_log_day");
			}else if(CLOUD_CENTER_QUERY_STATISTICS_TYPE.CLOUD_CENTER_QUERY_STATISTICS_TYPE_POS_COUNTER_LOG_HOUR.equals(queryEventType)){
				queryJsonObject.put("set_query_statistics_type", "set_query_statistics_type_pos_counter_log_hour");
			}else if(CLOUD_CENTER_QUERY_STATISTICS_TYPE.CLOUD_CENTER_QUERY_STATISTICS_TYPE_POS_COUNTER_LOG_DAY.equals(queryEventType)){
				queryJsonObject.put("set_query_statistics_type", "set_query_statistics_type_pos_counter_log_day");
			}else{
				Log.d(TAG, "queryStatisticsDataFromGvMsgServer_v2_queryEventType 有錯誤");
				return -1;
			}
			JSONArray hostIdArray = new JSONArray();
			for (QueryStatisticDataSelectedDeviceBean_v2 obj : hostIdList) {
				String hostId				= obj.getHostId();
				long queryEventStartTime	= obj.getQueryStartTime();
				long queryEventEndTime		= obj.getQueryEndTime();
				List<Integer> indexArrayList			= obj.getIndexArray();
				JSONArray objArray = new JSONArray();
				for (Integer indexArray : indexArrayList) {
					objArray.put(indexArray);
				}
				JSONObject hostIdObject		= new JSONObject();
				hostIdObject.put("host_id", hostId);
				hostIdObject.put("index_array", objArray);
				hostIdObject.put("start", queryEventStartTime);
				hostIdObject.put("end", queryEventEndTime);
				hostIdArray.put(hostIdObject);					
			}
			queryJsonObject.put("set_msg_server_host_id_list", hostIdArray);
			queryJsonObject.put("set_query_statistics_event_id", eventId);
			if(SHOW_DEBUG_MSG){
				Log.d(TAG, "queryStatisticsDataFromGvMsgServer_v2, queryJsonString=" + queryJsonObject.toString());
			}
			return geoLib.queryStatisticsDataFromGvMsgServer_v2(requestId, queryJsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Delegates directly to geoLib with the caller's requestId.
	 */
	public long registerMobileDeviceToGvMsgServer(long requestId){
		
		return geoLib.registerMobileDeviceToGvMsgServer(requestId);
	}	

	/**
	 * Convenience overload without a Baidu token, which therefore registers with app_id 1.
	 */
	public long registerMobileDeviceToGvMsgServerV2(String phoneToken,String phoneModel,String phoneName,
			String userId,String xAuthToken){	
		return registerMobileDeviceToGvMsgServerV2(phoneToken, phoneModel, phoneName, userId, xAuthToken, null);		
	}

	public long registerMobileDeviceToGvMsgServerV2(String phoneToken,String phoneModel,String phoneName,
			String userId,String xAuthToken, String baiduUserTokenId){
		
		// The Baidu token may be null. Every other argument is required, and a null one returns -1
		// without sending anything.
		if(phoneToken == null || phoneModel == null || phoneName == null || userId == null || xAuthToken == null){
			return -1;
		}
		JSONObject queryJsonObject = new JSONObject();
		try {
			queryJsonObject.put("command", "register_mobile_device_to_msg_server");
			queryJsonObject.put("X-Mobile-Token", phoneToken);
			queryJsonObject.put("mobile_model", phoneModel);
			queryJsonObject.put("mobile_name", phoneName);
			queryJsonObject.put("app_type", 1);
			queryJsonObject.put("user_id", userId);
			queryJsonObject.put("X-Auth-Token", xAuthToken);
			queryJsonObject.put("is_use_stage_server", IS_USE_STAGING_CLOUD_SERVER);
			// A non-empty Baidu token switches app_id to 10 and adds the token. A null or empty
			// token keeps app_id 1.
			if(!TextUtils.isEmpty(baiduUserTokenId)){
				queryJsonObject.put("app_id", 10);
				queryJsonObject.put("baidu_user_token_id", baiduUserTokenId);
			}else{
				queryJsonObject.put("app_id", 1);
			}
			return geoLib.sendDeviceHttpCommmandV2(queryJsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		return -1;
	}

	public Bundle registerMobileDeviceToGvMsgServerV2WithBlocking(String phoneToken,String phoneModel,String phoneName,
			String userId,String xAuthToken) throws InterruptedException, ExecutionException, TimeoutException{
		return registerMobileDeviceToGvMsgServerV2WithBlocking(phoneToken, phoneModel, phoneName, userId, xAuthToken, null);
	}

	public Bundle registerMobileDeviceToGvMsgServerV2WithBlocking(String phoneToken,String phoneModel,String phoneName,
			String userId,String xAuthToken, String baiduUserTokenId) throws InterruptedException, ExecutionException, TimeoutException{
		long requestId	= registerMobileDeviceToGvMsgServerV2(phoneToken, phoneModel, phoneName, userId, xAuthToken, baiduUserTokenId);
		return waitBlockingRequest(requestId);
	}

	/**
	 * Sends message what 41 to each listener with code, requestResult and mobile_id. mobile_id
	 * stays -1 unless the code is 200 and data_array parses.
	 */
	@Override
	public void registerMobileDeviceToGvMsgServer_callBack_jni(long requestId,
			String requestString, String jsonString) {		
		if(SHOW_DEBUG_MSG){
			Log.d(TAG, "registerMobileDeviceToGvMsgServer_callBack_jni=" + requestId
					+ "," + jsonString);	

			Log.d(TAG, "registerMobileDeviceToGvMsgServer_callBack_jni=" + requestId
					+ "," + requestString);			
		}
		boolean isSuccess	= false;
		int errorCode		= -1;
		int mobileId		= -1;
		try {
			// A body that is not JSON, or one missing "code", leaves code at -1. The inner try
			// lets a bad "data" keep the parsed code while success stays false.
			JSONObject responseJSONObject = new JSONObject(jsonString);
			errorCode		= responseJSONObject.getInt("code");
			try {
				String data	= responseJSONObject.getString("data");
				if(errorCode == 200){
					JSONObject dataJSONObject	= new JSONObject(data);
					JSONObject dataArrayJSONObject	= dataJSONObject.getJSONObject("data_array");
					// optInt gives 0 when mobile_id is absent, yet success is still reported.
					mobileId		= dataArrayJSONObject.optInt("mobile_id");
					isSuccess	= true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		} catch (JSONException e) {
			e.printStackTrace();
		}finally{
			for (Handler handler : handlerList) {
				if(checkIsSkipHandle(handler, requestId)){
					continue;
				}
				Message message = Message.obtain(handler);
				Bundle bundle = new Bundle();
				bundle.putLong("requestId", requestId);
				bundle.putInt("code", errorCode);
				bundle.putBoolean("requestResult", isSuccess);
				bundle.putInt("mobile_id", mobileId);
				message.what = MESSAGE_WHAT_CALL_BACK_REGISTER_MOBILE_DEVICE_TO_GVMESSAGE_SERVER;
				message.setData(bundle);
				handler.sendMessage(message);
			}			
		}
	}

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
                msg.what = MESSAGE_WHAT_CALL_BACK_REGISTER_MYGVCLOUD;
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

    /**
     * Every request method returns false when JSON building fails. Otherwise it returns the result
     * of the send; a JSONException is only printed and never rethrown.
     */
    public boolean sendFavorDevicesPlaybackRequest_downloadRpb_changeSpeed(long deviceId,int camerIndex, double speed) {
        if(SHOW_DEBUG_MSG)  Log.d(TAG,"[RPB]sendFavorDevicesPlaybackRequest_downloadRpb_changeSpeed!! device Id : "+ deviceId + ",speed:" + speed);
        boolean ret = false;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("request", "playback_control_action");
            jsonObject.put("download_player_action", "playback_control_speed");
            // The double is sent unchanged under download_player_speed. No range check is done
            // here.
            jsonObject.put("download_player_speed", speed);
            jsonObject.put("camera_index", camerIndex);
            ret = sendFavorDevicesPlaybackRequest(deviceId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 回傳關閉目前下載RPB
     * @param deviceId
     * @return
     */
    public boolean sendFavorDevicesPlaybackRequest_downloadRpb_close(long deviceId) {
        if(SHOW_DEBUG_MSG)  Log.d(TAG,"[RPB]sendFavorDevicesPlaybackRequest_downloadRpb_close!! device Id : "+ deviceId);
        boolean ret = false;

        JSONObject jsonObject = new JSONObject();
        try {
            // The close request carries only its request name, with no camera index.
            jsonObject.put("request", "playback_download_close");
            ret = sendFavorDevicesPlaybackRequest(deviceId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 回傳取得下一禎
     * @param deviceId
     * @return
     */
    public boolean sendFavorDevicesPlaybackRequest_downloadRpb_getNextFrame(long deviceId,int camerIndex) {
        if(SHOW_DEBUG_MSG)  Log.d(TAG,"[RPB]sendFavorDevicesPlaybackRequest_downloadRpb_getNextFrame!! device Id : "+ deviceId);
        boolean ret = false;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("request", "playback_control_action");
            jsonObject.put("download_player_action", "playback_control_next_frame");
            jsonObject.put("camera_index", camerIndex);
            ret = sendFavorDevicesPlaybackRequest(deviceId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 回傳取得上一禎
     * @param deviceId
     * @return
     */
    public boolean sendFavorDevicesPlaybackRequest_downloadRpb_getPreFrame(long deviceId,int camerIndex) {
        if(SHOW_DEBUG_MSG)  Log.d(TAG,"[RPB]sendFavorDevicesPlaybackRequest_downloadRpb_getPreFrame!! device Id : "+ deviceId);
        boolean ret = false;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("request", "playback_control_action");
            jsonObject.put("download_player_action", "playback_control_pre_frame");
            jsonObject.put("camera_index", camerIndex);
            ret = sendFavorDevicesPlaybackRequest(deviceId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 回傳該RPB MP4的媒體檔，準備提供下載用。
     * @param deviceId
     * @param query_id
     * @param mp4SavePath
     * @return
     */
    public boolean sendFavorDevicesPlaybackRequest_downloadRpb_muxerMp4(long deviceId,long query_id, String mp4SavePath) {
        if(SHOW_DEBUG_MSG)  Log.d(TAG,"[RPB]sendFavorDevicesPlaybackRequest_downloadRpb_muxerMp4!! device Id : "+ deviceId);

        // A null or empty save path returns false without sending anything.
        if(TextUtils.isEmpty(mp4SavePath))return false;

        boolean ret = false;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("request", "playback_download_av_file_to_muxer");
            jsonObject.put("stream_query_id", query_id);
            jsonObject.put("save_mp4_path", mp4SavePath);
            ret = sendFavorDevicesPlaybackRequest(deviceId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 改變raw data或是yuv
     * @param deviceId
     * @return
     */
    public boolean sendFavorDevicesPlaybackRequest_downloadRpb_outputRawData(long deviceId, boolean isOpen) {
        if(SHOW_DEBUG_MSG)  Log.d(TAG,"[RPB]sendFavorDevicesPlaybackRequest_downloadRpb_outputRawData!! device Id : "+ deviceId);
        boolean ret = false;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("request", "playback_control_action");
            // true requests raw data output and false requests YUV output. No camera index is
            // sent.
            jsonObject.put("download_player_action",isOpen ? "raw_data" : "yuv_data");
            ret = sendFavorDevicesPlaybackRequest(deviceId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;

    }

    /**
     * 回傳暫停目前下載RPB
     * @param deviceId
     * @return
     */
    public boolean sendFavorDevicesPlaybackRequest_downloadRpb_pause(long deviceId,int camerIndex) {
        if(SHOW_DEBUG_MSG)  Log.d(TAG,"[RPB]sendFavorDevicesPlaybackRequest_downloadRpb_pause!! device Id : "+ deviceId);
        boolean ret = false;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("request", "playback_control_action");
            jsonObject.put("download_player_action", "playback_control_pause");
            jsonObject.put("camera_index", camerIndex);
            ret = sendFavorDevicesPlaybackRequest(deviceId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * stream query by download url
     * @param deviceId
     * @param query_id
     * @param videoUrl   ex: "http://172.16.13.15:6030/ISAPI/Streaming/tracks/101?starttime=20220623T204603Z&endtime=20220623T204656Z"
     * @param start_posix_time
     * @param storageFileFullPath
     * @return
     */
    public boolean sendFavorDevicesPlaybackRequest_downloadRpb_playByUrl(long deviceId,long query_id, String videoUrl, long start_posix_time, String storageFileFullPath) {
       // The default overload leaves raw data unset and turns hardware acceleration on.
       return sendFavorDevicesPlaybackRequest_downloadRpb_playByUrl(deviceId, query_id, videoUrl, start_posix_time, storageFileFullPath,null,true);

    }

    /**
     *  stream query by download url
     * @param deviceId
     * @param query_id
     * @param videoUrl
     * @param start_posix_time
     * @param storageFileFullPath
     * @param param_use_raw_data
     * @param paramUseMediacodec
     * @return
     */
    public boolean sendFavorDevicesPlaybackRequest_downloadRpb_playByUrl(long deviceId,long query_id, String videoUrl, long start_posix_time, String storageFileFullPath,Boolean param_use_raw_data ,Boolean paramUseMediacodec) {
        if(SHOW_DEBUG_MSG)  Log.d(TAG,"[RPB]sendFavorDevicesPlaybackRequest_downloadRpb_playByUrl!! device Id : "+ deviceId +", videoUrl:" + videoUrl + ",startTime:" + start_posix_time +",storagefilePath:" + storageFileFullPath +",param_use_raw_data:" + param_use_raw_data + ",paramUseMediacodec:" + paramUseMediacodec);
        boolean ret = false;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("request", "playback_download_play_by_url");
            jsonObject.put("query_by_url", videoUrl);
            jsonObject.put("temp_file_path", storageFileFullPath);
            jsonObject.put("time_base_posix_time", start_posix_time);
            jsonObject.put("stream_query_id", query_id);
            // The Boolean parameters are tri-state. Null omits the key so the receiver keeps its
            // own default, while true or false sends an explicit value.
            if(param_use_raw_data != null)  jsonObject.put("param_opt_raw_data",param_use_raw_data.booleanValue());
            if(paramUseMediacodec != null)  jsonObject.put("is_use_hardware_acceleration",paramUseMediacodec.booleanValue());

            ret = sendFavorDevicesPlaybackRequest(deviceId, jsonObject.toString());
            // As with start, only a successful send narrows the visible set to this one device.
            if(ret){
                long[] deviceIdVisibleSet = {deviceId};
                setDeviceIdVisibleSet(deviceIdVisibleSet);
                setVisibleLiveView(deviceIdVisibleSet);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * This overload differs from the seven-argument one only by taking a primitive boolean. It
     * always omits param_opt_raw_data.
     */
    public boolean sendFavorDevicesPlaybackRequest_downloadRpb_playByUrl(long deviceId,long query_id, String videoUrl, long start_posix_time, String storageFileFullPath,boolean paramUseMediacodec) {
        return sendFavorDevicesPlaybackRequest_downloadRpb_playByUrl(deviceId, query_id, videoUrl, start_posix_time, storageFileFullPath,null,paramUseMediacodec);
    }

    /**
     * sendFavorDevicesPlaybackRequest_downloadRpb_processAudio
     * @param deviceId
     * @return
     */
    public  boolean sendFavorDevicesPlaybackRequest_downloadRpb_processAudio(long deviceId,boolean isOpen){
        if(SHOW_DEBUG_MSG)  Log.d(TAG,"[RPB]sendFavorDevicesPlaybackRequest_downloadRpb_processAudio!! device Id : "+ deviceId);
        boolean ret = false;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("request", "playback_control_action");
            // The same control request opens or closes audio depending on isOpen. It carries no
            // camera index.
            jsonObject.put("download_player_action", isOpen ? "playback_open_audio" : "playback_close_audio");
            ret = sendFavorDevicesPlaybackRequest(deviceId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 回傳重新開始目前下載RPB
     *
     * @param deviceId
     * @return
     */
    public boolean sendFavorDevicesPlaybackRequest_downloadRpb_replay(long deviceId, int camerIndex) {
        if (SHOW_DEBUG_MSG)
            Log.d(TAG, "[RPB]sendFavorDevicesPlaybackRequest_downloadRpb_replay!! device Id : " + deviceId);
        boolean ret = false;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("request", "playback_control_action");
            jsonObject.put("download_player_action", "playback_control_replay");
            jsonObject.put("camera_index", camerIndex);
            ret = sendFavorDevicesPlaybackRequest(deviceId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;

    }

    /**
     * 回傳繼續目前下載RPB
     * @param deviceId
     * @return
     */
    public boolean sendFavorDevicesPlaybackRequest_downloadRpb_resume(long deviceId,int camerIndex) {
        if(SHOW_DEBUG_MSG)  Log.d(TAG,"[RPB]sendFavorDevicesPlaybackRequest_downloadRpb_resume!! device Id : "+ deviceId);
        boolean ret = false;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("request", "playback_control_action");
            jsonObject.put("download_player_action", "playback_control_resume");
            jsonObject.put("camera_index", camerIndex);
            ret = sendFavorDevicesPlaybackRequest(deviceId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 回傳seek目前下載RPB
     * @param deviceId
     * @return
     */
    public boolean sendFavorDevicesPlaybackRequest_downloadRpb_seek(long deviceId,int camerIndex,double percent) {
        if(SHOW_DEBUG_MSG)  Log.d(TAG,"[RPB]sendFavorDevicesPlaybackRequest_downloadRpb_seek!! device Id : "+ deviceId + ", position:"+percent);
        boolean ret = false;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("request", "playback_control_action");
            jsonObject.put("download_player_action", "playback_control_position");
            // The requested fraction is sent raised by 0.00001 rather than as given; for example
            // 0.5 goes out as 0.50001. Callers should pass the unshifted value, since adding their
            // own offset would shift the position twice.
            jsonObject.put("download_player_position", percent+0.00001);    //small offset added to the requested position
            jsonObject.put("camera_index", camerIndex);
            ret = sendFavorDevicesPlaybackRequest(deviceId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 下載並開始播放指定時間的RPB影片
     * @param deviceId     client 端建立的deviceId
     * @param query_id     client 端的query id
     * @param camera_index device index
     * @param posix_time   開始播放的時間
     * @param videoTypeEnum 使用逐禎型態或影片型態
     * @param storageFileFullPath  完整檔路徑
     * @param is_auto_play_next_event  是否自動播下一個事件
     * @return
     */
    public boolean sendFavorDevicesPlaybackRequest_downloadRpb_start(long deviceId,long query_id,
                                                                     int camera_index,
                                                                     long posix_time,
                                                                     RPB_VIDEO_TYPE videoTypeEnum,
                                                                     String storageFileFullPath,
                                                                     boolean is_dst_rollback_event,
                                                                     boolean is_auto_play_next_event) {
     // The defaults leave raw data, time base and time conversion unset and force hardware
     // acceleration on.
     return sendFavorDevicesPlaybackRequest_downloadRpb_start(deviceId, query_id, camera_index, posix_time, videoTypeEnum, storageFileFullPath, is_dst_rollback_event, is_auto_play_next_event,null,true,null,null);
    }

    /**
     *   for control Hardware Acceleration
     * @param deviceId
     * @param query_id
     * @param camera_index
     * @param posix_time
     * @param videoTypeEnum
     * @param storageFileFullPath
     * @param is_dst_rollback_event
     * @param is_auto_play_next_event
     * @param paramUseRawData
     * @param paramUseMediacodec
     * @param paramIsUseTimeBase
     * @param paramNeedTimeConversion
     * @return
     */
    public boolean sendFavorDevicesPlaybackRequest_downloadRpb_start(long deviceId,long query_id,
                                                                     int camera_index,
                                                                     long posix_time,
                                                                     RPB_VIDEO_TYPE videoTypeEnum,
                                                                     String storageFileFullPath,
                                                                     boolean is_dst_rollback_event,
                                                                     boolean is_auto_play_next_event,
                                                                     Boolean paramUseRawData,Boolean paramUseMediacodec,Boolean paramIsUseTimeBase,Boolean paramNeedTimeConversion) {
        // This log line is written even when SHOW_DEBUG_MSG is false, unlike the other logging in
        // this class.
        Log.d(TAG, "sendFavorDevicesPlaybackRequest_downloadRpb_start:" +
                "param_use_raw_data:" + paramUseRawData + ",paramUseMediacodec:" + paramUseMediacodec + ",paramIsUseTimeBase:" + paramIsUseTimeBase);
        boolean ret = false;
        String videoFormatString = "";
        // A null type returns false before anything is sent. No request is built and the visible
        // set is left unchanged.
        if(videoTypeEnum == null   ){
            if(SHOW_DEBUG_MSG)  Log.d(TAG,"[RPB]videoTypeEnum is invalid. videoTypeEnum:" + videoTypeEnum);
            return ret;
        }

        if(SHOW_DEBUG_MSG)  Log.d(TAG,"[RPB]getVideoFormatEnum,device Id:"+deviceId+",videoFormat:"+videoTypeEnum);
        switch(videoTypeEnum){
            case RPB_VIDEO_TYPE_BY_FRAME:
                videoFormatString = "playback_download_player_frame";
                break;
            case RPB_VIDEO_TYPE_FILE_BASE:
                videoFormatString = "playback_download_player_mp4";
                break;
            // Both enum constants are handled above, so this branch only matters if a new
            // RPB_VIDEO_TYPE constant is added. In that case the method returns false until the
            // new constant gets its own case.
            default:
                return ret;
        }


        // An empty or null temp file path rejects the request before any JSON is built.
        if(storageFileFullPath == null || storageFileFullPath.equals("")){
            if(SHOW_DEBUG_MSG)  Log.d(TAG,"[RPB]tempFilePath is invalid. tempFilePath:" + storageFileFullPath);
            return ret;
        }




        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("request", "playback_download_play");
            jsonObject.put("posix_time", posix_time);
            jsonObject.put("camera_index", camera_index);
            jsonObject.put("stream_query_id", query_id);
            jsonObject.put("download_player_type", videoFormatString); //playback_download_player_frame, playback_download_player_mp4
            // is_output_rawdata is always true on this path, whatever paramUseRawData holds. The
            // caller's choice travels separately as param_opt_raw_data, and only when it is
            // non-null.
            jsonObject.put("is_output_rawdata", true);

            jsonObject.put("temp_file_path", storageFileFullPath);
            jsonObject.put("is_dst_rollback_event", is_dst_rollback_event);
            jsonObject.put("is_detect_auto_play_next_event", is_auto_play_next_event);

            if(paramUseRawData != null) jsonObject.put("param_opt_raw_data", paramUseRawData.booleanValue());
            if(paramUseMediacodec != null) jsonObject.put("is_use_hardware_acceleration", paramUseMediacodec.booleanValue());
            if(paramNeedTimeConversion != null) jsonObject.put("is_need_time_conversion", paramNeedTimeConversion.booleanValue());

            // The flag maps inversely onto the wire value: true sends 0 and false sends 1. A
            // missing flag leaves the key out of the request entirely, which is different from
            // sending either value.
            if(paramIsUseTimeBase != null) jsonObject.put("param_time_base_mechansim", paramIsUseTimeBase.booleanValue() ? 0 : 1);

            ret = sendFavorDevicesPlaybackRequest(deviceId, jsonObject.toString());
            // The visible device set is switched to this single device only after the send reports
            // success. A failed send leaves the current visible set untouched. The set is updated
            // before the live view visibility.
            if(ret){
                long[] deviceIdVisibleSet = {deviceId};
                setDeviceIdVisibleSet(deviceIdVisibleSet);
                setVisibleLiveView(deviceIdVisibleSet);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public boolean sendFavorDevicesPlaybackRequest_downloadRpb_start(long deviceId,long query_id,
                                                                     int camera_index,
                                                                     long posix_time,
                                                                     RPB_VIDEO_TYPE videoTypeEnum,
                                                                     String storageFileFullPath,
                                                                     boolean is_dst_rollback_event,
                                                                     boolean is_auto_play_next_event,
                                                                     boolean paramUseMediacodec)
    {
        // Raw data and time base are left unset; only the hardware acceleration flag comes from
        // the caller.
        return sendFavorDevicesPlaybackRequest_downloadRpb_start(deviceId,query_id,camera_index,posix_time,videoTypeEnum,storageFileFullPath,is_dst_rollback_event,is_auto_play_next_event,null,paramUseMediacodec,null,null);
    }

    public boolean sendFavorDevicesPlaybackRequest_downloadRpb_start(long deviceId,long query_id,
                                                                     int camera_index,
                                                                     long posix_time,
                                                                     RPB_VIDEO_TYPE videoTypeEnum,
                                                                     String storageFileFullPath,
                                                                     boolean is_dst_rollback_event,
                                                                     boolean is_auto_play_next_event,
                                                                     boolean paramUseMediacodec,boolean isNeedTimeConversion)
    {
        // Like the overload above, but it also sends is_need_time_conversion explicitly.
        return sendFavorDevicesPlaybackRequest_downloadRpb_start(deviceId,query_id,camera_index,posix_time,videoTypeEnum,storageFileFullPath,is_dst_rollback_event,is_auto_play_next_event,null,paramUseMediacodec,null,isNeedTimeConversion);
    }

    public boolean sendFavorDevicesPlaybackRequest_downloadRpb_startOnlyForSdk(long deviceId,long query_id,
                                                                     int camera_index,
                                                                     long posix_time,
                                                                     RPB_VIDEO_TYPE videoTypeEnum,
                                                                     String storageFileFullPath,
                                                                     boolean is_dst_rollback_event,
                                                                     boolean is_auto_play_next_event)
    {
        // Passing false here means param_time_base_mechansim is sent as 1. Hardware acceleration
        // is forced on, and raw data and time conversion keys are left out.
        Boolean paramIsUseTimeBase = false;
        return sendFavorDevicesPlaybackRequest_downloadRpb_start(deviceId,query_id,camera_index,posix_time,videoTypeEnum,storageFileFullPath,is_dst_rollback_event,is_auto_play_next_event,null,true,paramIsUseTimeBase,null);
    }

    /**
     * 回傳停止目前下載RPB
     * @param deviceId
     * @return
     */
    public boolean sendFavorDevicesPlaybackRequest_downloadRpb_stop(long deviceId,int camerIndex) {
        if(SHOW_DEBUG_MSG)  Log.d(TAG,"[RPB]sendFavorDevicesPlaybackRequest_downloadRpb_stop!! device Id : "+ deviceId);
        boolean ret = false;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("request", "playback_control_action");
            jsonObject.put("download_player_action", "playback_control_stop");
            jsonObject.put("camera_index", camerIndex);
            ret = sendFavorDevicesPlaybackRequest(deviceId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public boolean sendFavorDevicesPlaybackRequest_getList(long deviceId,int camerIndex, final long startPosixTime, final long endPosixTime, final int limit, final long requestQueryId) {
        // The overload without isQueryHourCount sends false, so full entries are requested.
        return sendFavorDevicesPlaybackRequest_getList( deviceId, camerIndex,   startPosixTime,  endPosixTime,  limit,  requestQueryId,false);
    }

    /**
     * The request carries the start and end times in seconds, plus a limit on how many entries
     * come back. isQueryHourCount asks the receiver to return only hour counts.
     */
    public boolean sendFavorDevicesPlaybackRequest_getList(long deviceId,int camerIndex, final long startPosixTime, final long endPosixTime, final int limit, final long requestQueryId,boolean isQueryHourCount) {
        if(SHOW_DEBUG_MSG)  Log.d(TAG,"sendFavorDevicesPlaybackRequest_getList!! device Id : "+ deviceId);
        boolean ret = false;

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("request", "playback_list");
            jsonObject.put("posix_time", startPosixTime);
            jsonObject.put("end_posix_time", endPosixTime);
            jsonObject.put("camera_index", camerIndex);
            jsonObject.put("limit", limit);       //多少笔
            jsonObject.put("request_query_id", requestQueryId);
            jsonObject.put("is_only_query_hour_count", isQueryHourCount);
            ret = sendFavorDevicesPlaybackRequest(deviceId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public boolean sendFavorDevicesPlaybackRequest_getList(long deviceId,int camerIndex, Calendar c, final long requestQueryId) {
        if(SHOW_DEBUG_MSG)  Log.d(TAG,"[RPB]sendFavorDevicesPlaybackRequest_getList!! device Id : "+ deviceId);
        // Calendar millis are truncated to whole seconds by integer division; for example 1500 ms
        // becomes 1. Unlike the range overload, no end time, limit or hour-count flag is sent.
        long posixTime = c.getTimeInMillis() / 1000; //转成unix time


        boolean ret = false;

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("request", "playback_list");
            jsonObject.put("posix_time", posixTime);
            jsonObject.put("camera_index", camerIndex);
            jsonObject.put("request_query_id", requestQueryId);


            ret = sendFavorDevicesPlaybackRequest(deviceId, jsonObject.toString());
            if(SHOW_DEBUG_MSG)  Log.d(TAG,"[RPB]jsonObject : " + jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public boolean sendFavorDevicesPlaybackRequest_getPreviewImage(long deviceId,int camerIndex, final long fileId) {
        if(SHOW_DEBUG_MSG)  Log.d(TAG,"[RPB]sendFavorDevicesPlaybackRequest_getPreviewImage!! device Id : "+ deviceId);
        boolean ret = false;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("request", "playback_play");
            // fileId is sent under the key posix_time, so the value is read as a time on the
            // receiving side. is_only_one_jpg asks for a single preview image instead of playback.
            jsonObject.put("posix_time", fileId);
            jsonObject.put("camera_index", camerIndex);
            jsonObject.put("is_only_one_jpg", true);
            ret = sendFavorDevicesPlaybackRequest(deviceId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * sendFavorDevicesPlaybackRequest_play
     * @param deviceId
     * @deprecated
     * @return
     */
    @Deprecated
    public boolean sendFavorDevicesPlaybackRequest_play(long deviceId, int camerIndex, final long fileId,final boolean is_auto_play_next_event) {
        if(SHOW_DEBUG_MSG)  Log.d(TAG,"[RPB]sendFavorDevicesPlaybackRequest_play!! device Id : "+ deviceId + ", fileid:" + fileId);
        boolean ret = false;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("request", "playback_play");
            // As in the preview request, fileId is sent as posix_time.
            jsonObject.put("posix_time", fileId);
            jsonObject.put("camera_index", camerIndex);
            jsonObject.put("is_detect_auto_play_next_event", is_auto_play_next_event);
            ret = sendFavorDevicesPlaybackRequest(deviceId, jsonObject.toString());
            //要自动换到live view模式
            if (ret) {
                long[] deviceIdVisibleSet = {deviceId};
                setDeviceIdVisibleSet(deviceIdVisibleSet);
                setVisibleLiveView(deviceIdVisibleSet);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public boolean sendFavorDevicesPlaybackRequest_queryHeatMapData(long id,String savePath,long startTime,long endTime,int cameraIndex,Boolean isDstRollbackEvent) {
        if(SHOW_DEBUG_MSG)  Log.d(TAG, "queryHeatMapData playbackDeviceId:" + id);
        JSONObject jsonObject = new JSONObject();

        boolean sendStatus = false;

        try {
            jsonObject.put("heatmap_start_posix_time", startTime);
            jsonObject.put("heatmap_end_posix_time", endTime);
            jsonObject.put("heatmap_bmp_path", savePath);
            jsonObject.put("heatmap_camera_index", cameraIndex);
            // Because isDstRollbackEvent is a boxed Boolean, null makes JSONObject.put remove the
            // key rather than send a value. Time conversion is always sent as false.
            jsonObject.put("is_dst_rollback_event", isDstRollbackEvent);
            jsonObject.put("is_need_time_conversion", false);
            jsonObject.put("request", "playback_get_heatmap_bmp");
            sendStatus = sendFavorDevicesPlaybackRequest(id, jsonObject.toString());
        } catch(JSONException e){
            e.printStackTrace();
        }

        return sendStatus;
    }

    public boolean sendGetIoDetailCommand(long deviceId){
        JSONObject jsonObject = new JSONObject();
        boolean ret = false;
        try {
            jsonObject.put("command", "io_detail");
            // wait_for_available is sent as the number 1, not a boolean.
            jsonObject.put("wait_for_available", 1);

            ret = sendDeviceCommmand(deviceId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(SHOW_DEBUG_MSG)  Log.d(TAG, "sendGetIoDetailCommand deviceId =" + deviceId + ",result: " + ret);
        return ret;
    }

    public boolean sendGetIoDetailInfoCommand(long deviceId){
        JSONObject jsonObject = new JSONObject();
        boolean ret = false;
        try {
            jsonObject.put("command", "io_detail_info");
            // The same wait_for_available value of 1 is used as in io_detail.
            jsonObject.put("wait_for_available", 1);

            ret = sendDeviceCommmand(deviceId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(SHOW_DEBUG_MSG)  Log.d(TAG, "sendGetIoDetailInfoCommand deviceId =" + deviceId + ",result: " + ret);
        return ret;
    }

    public boolean sendPtzCommandAutoFocus(long deviceId){
        if(SHOW_DEBUG_MSG)  Log.d(TAG,"sendPtzCommandAutoFocus_device Id : "+ deviceId);
        boolean ret = false;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "ptz");
            jsonObject.put("ptz_command", "auto_focus_on");
            ret = sendDeviceCommmand(deviceId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public boolean sendPtzCommandFocusIn(long deviceId,PTZ_CONTROL_MOVE_SPEED ptzSpeedLevelEnum){
        if(SHOW_DEBUG_MSG)  Log.d(TAG,"sendPtzCommandFocusIn deviceId : "+ deviceId);
        // A null speed falls back to PTZ_CONTROL_MOVE_SPEED_3, which is wire value 2.
        if(ptzSpeedLevelEnum == null) ptzSpeedLevelEnum = PTZ_CONTROL_MOVE_SPEED.PTZ_CONTROL_MOVE_SPEED_3;
        boolean ret = false;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "ptz");
            jsonObject.put("ptz_command", "focus_in");
            jsonObject.put("ptz_speed", ptzSpeedLevelEnum.value());
            // The focus runs without auto stop, and the ptz_do_times count is fixed at one.
            jsonObject.put("ptz_auto_stop", "no");
            jsonObject.put("ptz_do_times", DEFAULT_PTZ_COMMAND_DO_TIMES);
            ret = sendDeviceCommmand(deviceId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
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
			jo.put("ptz_do_times", DEFAULT_PTZ_COMMAND_DO_TIMES);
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
			jo.put("ptz_do_times", DEFAULT_PTZ_COMMAND_DO_TIMES);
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
			jo.put("ptz_do_times", DEFAULT_PTZ_COMMAND_DO_TIMES);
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
			jo.put("ptz_do_times", DEFAULT_PTZ_COMMAND_DO_TIMES);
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
			// class. Calls made afterward that don't check for null will throw, until
			// MyGeoUtilityLib.getInstance() sets it up again.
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

    /**
     * Builds a DeviceConnectResultBean from a connection-result JSON string, stamping it with
     * deviceId. Returns null if any required key is missing or mistyped, because the
     * JSONException is caught and the bean is only created after all parsing succeeds.
     */
    protected DeviceConnectResultBean transferToLoginResultBeanFromJsonString(long deviceId, String jsonString) {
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
            deviceLoginResultBean.setPresetNameList(new ArrayList<>(presetNameList));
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

            deviceLoginResultBean.setDeviceId(deviceId);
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
                message.what = MESSAGE_WHAT_CALL_BACK_UNREGISTER_MOBILE_DEVICE_TO_GVMESSAGE_SERVER;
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
                message.what = MESSAGE_WHAT_CALL_BACK_UPDATE_NOTIFICATION_STATUS_TO_READ_FROM_MSG_SERVER;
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
                message.what = MESSAGE_WHAT_CALL_BACK_UPDATE_NOTIFICATION_STATUS;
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
            message.what = MESSAGE_WHAT_CALL_BACK_UPNPSEARCH_FOUND_DEVICE;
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
            message.what = MESSAGE_WHAT_CALL_BACK_UPNPSEARCH_STOP_SEARCH;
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
                message.what = MESSAGE_WHAT_CALL_BACK_VERIFY_AUTH_TOKEN_TO_VSM_SERVER;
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
     * Throws t unchanged, even a checked exception, without declaring it: T is inferred as
     * RuntimeException at the call site. The return type only lets callers write
     * "throw rethrow$(t)"; the method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable t) throws T {
        throw (T) t;
    }
}
