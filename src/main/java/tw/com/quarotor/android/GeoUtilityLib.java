package tw.com.quarotor.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.LongSparseArray;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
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
     * Final fields that are not initialized here must be assigned exactly once in every
     * constructor path. The delegating constructor below relies on that.
     */
    private final int MASK_GRID_LENGTH;
    private final int DEFAULT_PTZ_COMMAND_DO_TIMES;
    private Map<String, Byte[]> map;
    /**
     * Time of the last download-progress callback. Together with the minimum interval below, it
     * spaces out progress callbacks.
     */
    private long mLastTimeRpbEventCallback_downloadProgress;
    /**
     * Minimum gap between two download-progress callbacks. Its unit must match the unit of the
     * stored last-callback time.
     */
    private final long DOWNLOAD_RPB_EVEVT_DOWNLOAD_PROGRESS_CALLBACK_MIN_TIME_INTERVAL;


    /**
     * Monitor object for the blocking-request state. It is final, so every thread synchronizes on
     * the same instance.
     */
    private final Object blockingRequestLocker;
    /**
     * Maps a long request id to the future that a blocking caller waits on. LongSparseArray is not
     * synchronized, so reads and writes from more than one thread need an outside lock such as
     * blockingRequestLocker.
     */
    private final LongSparseArray<MyFuture<Bundle>> blockingFutureSparseArray;
    /**
     * The timeout is measured in seconds, not milliseconds. Convert it before passing it to any
     * API that expects milliseconds.
     */
    private final int MY_BLOCKING_CALLBACK_TIMEOUT_SEC;//seconds
    private MyBlockingHandler myBlockingHandler;
    /**
     * This class is static and holds only a WeakReference to its owner. A message still queued on
     * the looper therefore does not keep the GeoUtilityLib instance reachable through an implicit
     * outer-class reference.
     */
    static class MyBlockingHandler extends Handler {
        WeakReference<GeoUtilityLib> weakReference = null;
        /**
         * The looper decides which thread handles the blocking callbacks. A looper whose thread is
         * itself waiting on one of those callbacks could not deliver it.
         */
        MyBlockingHandler(Looper looper, GeoUtilityLib geoUtilityLib){
            super(looper);
            weakReference = new WeakReference<GeoUtilityLib>(geoUtilityLib);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message is forwarded to the owner's myHandleMessage. That call runs on the
            // thread of the Looper passed to the constructor, not on the thread that posted the
            // message.
            weakReference.get().myHandleMessage(msg);
        }
    }

    /**
     * Delegates to the two-argument constructor, which is where all final fields get their values.
     */
    public GeoUtilityLib() {
        this("", "");
    }

}
