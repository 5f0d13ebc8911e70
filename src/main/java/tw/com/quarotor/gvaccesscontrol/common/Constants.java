/*
 * Collects the shared string and int constants of the access-control client: the names of the
 * request parameters and commands it posts, the operation values those commands carry, the status
 * and mode strings for controllers, doors, lanes and plate readers, log and tab keys, stream type
 * numbers, category ids and storage paths. Each field is a static final primitive or String set
 * from a literal, so it is a compile-time constant that the compiler copies into every class that
 * reads it, and a changed value only reaches those classes once they are rebuilt.
 * DeviceOperation_Thread shows the main use: the CMD_PARAMETER_* names become POST parameter keys,
 * and comparing cmd with CMD_DOOR_OPERATION or CMD_LANE_OPERATION picks which pair of id
 * parameters goes out. Several fields share one value, so code that compares with equals treats
 * them as the same.
 */
package tw.com.quarotor.gvaccesscontrol.common;

/**
 * Only static members are declared, so an instance made through the implicit public constructor
 * holds no state of its own.
 */
public class Constants {
    public static final String APP_NAME                        = "GV-AccessControl";
    /**
     * A plain int limit on servers; nothing in this class checks it, so it only holds where
     * callers compare against it.
     */
    public static final int MAX_SERVER_COUNT                  = 20;

    public static final String GET_HTTPS                       = "http_status";
    public static final String EXCEPTION                       = "EXCEPTION";
    /**
     * The value equals the simple class name of java.lang.NumberFormatException, so it compares
     * equal to getClass().getSimpleName() for that exception type.
     */
    public static final String EXCEPTION_NUMBER_FORMAT_EXCEPTION = "NumberFormatException";

    /**
     * Camera types are upper-case strings, and String.equals is case-sensitive, so "dvr" would not
     * match CAMERA_TYPE_DVR.
     */
    public static final String CAMERA_TYPE_DVR = "DVR";
    public static final String CAMERA_TYPE_IPCAMERA = "IPCAMERA";
    public static final String CAMERA_TYPE_VIDEOSERVER = "VIDEOSERVER";

    // Log
    public static final String ACCESS_LOG_KEY                  = "Access_Log";
    /**
     * The log keys mix casing and separators ("Access_Log", "card", "group_log"), so each must be
     * used exactly as written for an equals or map lookup to match.
     */
    public static final String EVENT_LOG_KEY                   = "Event_Log";
    public static final String CARD_KEY                        = "card";
    public static final String HOTLIST_KEY                     = "Hotlist";
    public static final String USER_KEY                        = "user";
    public static final String VEHICLE_KEY                     = "vehicle";
    public static final String SYSTEM_LOG_KEY                  = "System_Log";
    public static final String USER_ACTION_LOG_KEY             = "User_Action_Log";
    public static final String IOBOX_LOG_KEY                   = "IOBox_Log";
    public static final String LPR_LOG_KEY                     = "LPR_Log";
    public static final String GROUP_LOG_KEY                   = "group_log";
    public static final String LOG_KEY                         = "log";
    public static final String LOG_KEY_DETAIL                  = "log_key_detail";
    public static final String LOG_VALUE_DETAIL                = "log_value_detail";
    /**
     * The seven snapshot keys differ only in their last digit, so a key built as "log_snapshot" +
     * n matches one of them only for n from 1 to 7.
     */
    public static final String LOG_SNAPSHOT_1                  = "log_snapshot1";
    public static final String LOG_SNAPSHOT_2                  = "log_snapshot2";
    public static final String LOG_SNAPSHOT_3                  = "log_snapshot3";
    public static final String LOG_SNAPSHOT_4                  = "log_snapshot4";
    public static final String LOG_SNAPSHOT_5                  = "log_snapshot5";
    public static final String LOG_SNAPSHOT_6                  = "log_snapshot6";
    public static final String LOG_SNAPSHOT_7                  = "log_snapshot7";

    // Log Filter
    public static final int gcmOrBaiduFilter                   = 1;

    // ACTION
    public static final String CMD_GET_DVR_SNAPSHOT            = "GET_DVR_SNAPSHOT";
    /**
     * DeviceOperation_Thread sends c_id and d_id for door commands and l_id and ln_id for lane
     * commands, so these names must stay as the server expects them.
     */
    public static final String CMD_PARAMETER_LNID              = "ln_id";
    public static final String CMD_PARAMETER_LID               = "l_id";
    public static final String CMD_PARAMETER_CID               = "c_id";
    public static final String CMD_PARAMETER_DID               = "d_id";
    public static final String CMD_PARAMETER_PN_ID             = "pn_id";
    public static final String CMD_PARAMETER_MOBILE_TOKEN      = "mobile_token";
    public static final String CMD_PARAMETER_MOBILE_TYPE       = "mobile_type";
    public static final String CMD_PARAMETER_SILENT_TOKEN      = "silent_token";
    /**
     * MOBILE_TYPE_ANDROID and MOBILE_TYPE_VALUE_ANDROID both hold "1", and
     * MOBILE_TYPE_ANDROID_BAIDU and MOBILE_TYPE_VALUE_ANDROID_CHINA both hold "2", so either name
     * yields the same mobile_type; iOS is "0". They are strings, not ints, so they must be
     * compared with equals.
     */
    public static final String CMD_PARAMETER_MOBILE_TYPE_ANDROID   = "1";
    public static final String CMD_PARAMETER_MOBILE_TYPE_ANDROID_BAIDU   = "2";
    public static final String CMD_PARAMETER_MOBILE_TYPE_VALUE_IOS = "0";
    public static final String CMD_PARAMETER_MOBILE_TYPE_VALUE_ANDROID = "1";
    public static final String CMD_PARAMETER_MOBILE_TYPE_VALUE_ANDROID_CHINA = "2";

    public static final String CMD_PARAMETER_ACTION            = "action";
    public static final String CMD_PARAMETER_ACTION_TYPE       = "action_type";
    /**
     * The two delete names both hold "delete" and the two edit names both hold "edit", so swapping
     * one for its twin changes nothing on the wire.
     */
    public static final String CMD_PARAMETER_ACTION_TYPE_DELETE= "delete";
    public static final String CMD_PARAMETER_ACTION_TYPE_EDIT  = "edit";
    public static final String CMD_PARAMETER_ACTION_TYPE_VALUE_DELETE  = "delete";
    public static final String CMD_PARAMETER_ACTION_TYPE_VALUE_EDIT  = "edit";
    /**
     * client_guid, username, password, cmd and operation are posted on every request that
     * DeviceOperation_Thread sends, whatever the command.
     */
    public static final String CMD_PARAMETER_CLIENTGUID        = "client_guid";
    public static final String CMD_PARAMETER_DEVICE_SN         = "device_sn";
    public static final String CMD_PARAMETER_DEVICE_NAME       = "device_name";
    public static final String CMD_PARAMETER_CMD               = "cmd";
    public static final String CMD_PARAMETER_USERNAME          = "username";
    public static final String CMD_PARAMETER_PASSWORD          = "password";
    public static final String CMD_PARAMETER_IP                = "ip";
    public static final String CMD_PARAMETER_PORT              = "port";
    public static final String CMD_PARAMETER_OPERATION         = "operation";
    public static final String CMD_PARAMETER_WAIT_TIME         = "wait_time";
    /**
     * Width, height and quality are only key names; the numbers sent under them travel as
     * parameter values.
     */
    public static final String CMD_PARAMETER_IMAGE_WIDTH       = "width";
    public static final String CMD_PARAMETER_IMAGE_HEIGHT      = "height";
    public static final String CMD_PARAMETER_IMAGE_QUALITY     = "quality";
    public static final String CMD_PARAMETER_DVR_ID            = "dvr_id";
    public static final String CMD_PARAMETER_CAM_ID            = "cam_id";
    public static final String CMD_PARAMETER_EVENT_TYPE        = "event_type";
    public static final String CMD_PARAMETER_HOST_GUID         = "host_guid";
    public static final String CMD_PARAMETER_BAIDU_USER_ID     = "baiduUserId";

    /**
     * These command names are the values posted under the "cmd" key; DeviceOperation_Thread
     * branches on CMD_DOOR_OPERATION and CMD_LANE_OPERATION to choose the id parameters.
     */
    public static final String CMD_GET_ALL_DEVICES                      = "GET_ALL_DEVICES";
    public static final String CMD_ADD_USER_ACTION                      = "ADD_USER_ACTION";
    public static final String CMD_LANE_OPERATION                       = "LANE_OPERATION";
    public static final String CMD_DOOR_OPERATION                       = "DOOR_OPERATION";
    public static final String CMD_EDIT_PUSH_NOTIFY_TOKEN               = "EDIT_PUSH_NOTIFY_TOKEN";
    public static final String CMD_GET_NOTIFICATION_LIST                = "GET_NOTIFICATION_LIST";
    public static final String CMD_GET_NOTIFICATION_DETAIL              = "GET_NOTIFICATION_DETAIL";
    public static final String CMD_GET_UPDATED_DEVICE_STATUS            = "GET_UPDATED_DEVICE_STATUS";
    public static final String CMD_ASNOTIFY_EVENT_HANDLING              = "ASNOTIFY_EVENT_HANDLING";
    public static final String CMD_ASNOTIFY_EVENT_HANDLED               = "ASNOTIFY_EVENT_HANDLED";

    /**
     * Door operation values are posted under the "operation" key alongside cmd DOOR_OPERATION.
     */
    public static final String CMD_OPERATION_DOOR_UNLOCK_DOOR                = "UNLOCK_DOOR";
    public static final String CMD_OPERATION_DOOR_FORCE_LOCK                 = "FORCE_LOCK";
    public static final String CMD_OPERATION_DOOR_FORCE_UNLOCK               = "FORCE_UNLOCK";
    public static final String CMD_OPERATION_DOOR_CLEAR_LOCK_DOWN            = "LOCK_DOWN";
    public static final String CMD_OPERATION_DOOR_CLEAR_FORCE_LOCKUNLOCK     = "CLEAR_FORCE_LOCKUNLOCK";
    public static final String CMD_OPERATION_STOP_ALARM                      = "STOP_ALARM";
    public static final String CMD_OPERATION_CLEAR_ACCESS_DENIED             = "CLEAR_ACCESS_DENIED";
    public static final String CMD_OPERATION_CLEAR_DEPREDATION               = "CLEAR_DEPREDATION";
    public static final String CMD_OPERATION_CLEAR_DURESS                    = "CLEAR_DURESS";
    public static final String CMD_OPERATION_CLEAR_FIRE                      = "CLEAR_FIRE";
    public static final String CMD_OPERATION_CLEAR_FORCED_OPEN               = "CLEAR_FORCED_OPEN";
    public static final String CMD_OPERATION_CLEAR_HELD_OPEN                 = "CLEAR_HELD_OPEN";
    public static final String CMD_OPERATION_CLEAR_TAILGATING                = "CLEAR_TAILGATING";

    /**
     * Holds the same "UNLOCK_DOOR" as the door constant, so a door unlock and a lane unlock differ
     * only in cmd and in which id pair is sent.
     */
    public static final String CMD_OPERATION_LANE_UNLOCK_DOOR                = "UNLOCK_DOOR";

    /**
     * ua_msg_id and log_id are parameter key names, not ids themselves.
     */
    public static final String CMD_UA_MSG_ID                   = "ua_msg_id";
    public static final String CMD_EVENT_LOG_ID                = "log_id";

    // GET_NOTIFICATION_DETAIL, GET_NOTIFICATION_LIST
    public static final String GET_NOTIFICATION_DETAIL_DEVICE_APP = "DeviceApp";
    /**
     * The detail and list groups share values: both DEVICE_APP names hold "DeviceApp", both MODULE
     * names hold "module", and GET_NOTIFICATION_LIST_PN_ID equals CMD_PARAMETER_PN_ID ("pn_id").
     */
    public static final String GET_NOTIFICATION_DETAIL_MODULE     = "module";
    public static final String GET_NOTIFICATION_LIST_DEVICE_APP   = "DeviceApp";
    public static final String GET_NOTIFICATION_LIST_PN_ID        = "pn_id";
    public static final String GET_NOTIFICATION_LIST_MODULE       = "module";
    /**
     * Key name for the max_log value of a notification list request.
     */
    public static final String GET_NOTIFICATION_LIST_MAX_LOG      = "max_log";

    // BaiduToken
    public static final String BAIDU_SERVICE_TOKEN = "YOUR_BAIDU_SERVICE_TOKEN";                // 填入您自己应用的Service Secret Key

    // Common Device Status
    public static final String DEVICE_CTRL_STATUS_ONLINE      = "ONLINE";
    /**
     * RS485_ONLINE, HARDWARE_ERROR and TYPE_INCORRECT exist only for controllers; the other
     * controller statuses hold the same strings as the LPR statuses below, so one equals test
     * matches either kind.
     */
    public static final String DEVICE_CTRL_STATUS_RS485_ONLINE= "RS485_ONLINE";
    public static final String DEVICE_CTRL_STATUS_HARDWARE_ERROR = "HARDWARE_ERROR";
    public static final String DEVICE_CTRL_STATUS_TYPE_INCORRECT = "TYPE_INCORRECT";
    public static final String DEVICE_CTRL_STATUS_LOGIN_FAILED= "LOGIN_FAILED";
    public static final String DEVICE_CTRL_STATUS_DUPLICATE_CONNECTION = "DUPLICATE_CONNECTION";
    public static final String DEVICE_CTRL_STATUS_DISCONNECTED= "DISCONNECTED";
    public static final String DEVICE_CTRL_STATUS_CONNECTING  = "CONNECTING";
    public static final String DEVICE_CTRL_STATUS_SYNCING     = "SYNCING";
    public static final String DEVICE_CTRL_STATUS_CONNECTED   = "CONNECTED";

    // Lane Status
    public static final String DEVICE_LANE_STATUS_ENABLE       = "ENABLE";
    /**
     * The DEVICE_LANE_ and DEVICE_LN_ pairs hold identical "ENABLE" and "DISABLE" values, which
     * also equal the door ENABLE and DISABLE statuses.
     */
    public static final String DEVICE_LANE_STATUS_DISABLE      = "DISABLE";
    public static final String DEVICE_LN_STATUS_ENABLE         = "ENABLE";
    public static final String DEVICE_LN_STATUS_DISABLE        = "DISABLE";

    // LPR Status
    public static final String DEVICE_LPR_STATUS_ONLINE       = "ONLINE";
    /**
     * LPR statuses are a subset of the controller status strings, from ONLINE through CONNECTED.
     */
    public static final String DEVICE_LPR_STATUS_LOGIN_FAILED = "LOGIN_FAILED";
    public static final String DEVICE_LPR_STATUS_DUPLICATE_CONNECTION = "DUPLICATE_CONNECTION";
    public static final String DEVICE_LPR_STATUS_DISCONNECTED  = "DISCONNECTED";
    public static final String DEVICE_LPR_STATUS_CONNECTING   = "CONNECTING";
    public static final String DEVICE_LPR_STATUS_SYNCING      = "SYNCING";
    public static final String DEVICE_LPR_STATUS_CONNECTED    = "CONNECTED";

    //LPR
    public static final String DEVICE_LPR_TYPE_DSP_V4          = "DSP_V4";
    /**
     * The two plate-reader types are compared as exact strings, underscore and case included.
     */
    public static final String DEVICE_LPR_TYPE_DVR_V1          = "DVR_V1";

    // Controller Type
    public static final String DEVICE_CTRL_TYPE_GV_AS_Station  = "GV_AS_Station";
    /**
     * Most controller types begin with "GV_", but AS200 and UNKNOWN do not, so a prefix test on
     * "GV_" would not cover every type here.
     */
    public static final String DEVICE_CTRL_TYPE_GV_AS100       = "GV_AS100";
    public static final String DEVICE_CTRL_TYPE_GV_AS110       = "GV_AS110";
    public static final String DEVICE_CTRL_TYPE_GV_AS120       = "GV_AS120";
    public static final String DEVICE_CTRL_TYPE_GV_AS210       = "GV_AS210";
    public static final String DEVICE_CTRL_TYPE_GV_AS400       = "GV_AS400";
    public static final String DEVICE_CTRL_TYPE_GV_AS410       = "GV_AS410";
    public static final String DEVICE_CTRL_TYPE_GV_AS810       = "GV_AS810";
    public static final String DEVICE_CTRL_TYPE_GV_EV48        = "GV_EV48";
    public static final String DEVICE_CTRL_TYPE_AS200          = "AS200";
    public static final String DEVICE_CTRL_TYPE_GV_LIGHTING_CONTROL          = "GV_LIGHTING_CONTROL";
    public static final String DEVICE_CTRL_TYPE_UNKNOWN        = "UNKNOWN";

    // Door Status
    public static final String DEVICE_DOOR_STATUS_ENABLE       = "ENABLE";
    /**
     * Door statuses describe the door's state, and door modes below describe how it is run; the
     * two sets share no string, so a value from one never matches the other.
     */
    public static final String DEVICE_DOOR_STATUS_DISABLE      = "DISABLE";
    public static final String DEVICE_DOOR_STATUS_OPEN         = "OPEN";
    public static final String DEVICE_DOOR_STATUS_ACCESS_DENIED= "ACCESS_DENIED";
    public static final String DEVICE_DOOR_STATUS_DEPREDATION  = "DEPREDATION";
    public static final String DEVICE_DOOR_STATUS_DURESS       = "DURESS";
    public static final String DEVICE_DOOR_STATUS_FIRE         = "FIRE";
    public static final String DEVICE_DOOR_STATUS_FORCED_OPEN  = "FORCED_OPEN";
    public static final String DEVICE_DOOR_STATUS_HELD_OPEN    = "HELD_OPEN";
    public static final String DEVICE_DOOR_STATUS_TAILGATING   = "TAILGATING";
    public static final String DEVICE_DOOR_STATUS_ALARM        = "ALARM";

    // Door Mode
    public static final String DEVICE_DOOR_CARD_MODE          = "CARD_MODE";
    /**
     * The force lock, force unlock and lock down modes come in LOCAL_ and REMOTE_ forms that
     * differ only by that prefix, so each form must be checked for on its own.
     */
    public static final String DEVICE_DOOR_CARD_PASSWD_MODE   = "CARD_PASSWD_MODE";
    public static final String DEVICE_DOOR_CARD_KEYPAD_MODE   = "CARD_KEYPAD_MODE";
    public static final String DEVICE_DOOR_RELEASE_MODE       = "RELEASE_MODE";
    public static final String DEVICE_DOOR_ARM_MODE           = "ARM_MODE";
    public static final String DEVICE_DOOR_FIRE_LOCK_MODE       = "FIRE_LOCK_MODE";
    public static final String DEVICE_DOOR_FIRE_UNLOCK_MODE     = "FIRE_UNLOCK_MODE";
    public static final String DEVICE_DOOR_LOCAL_FORCE_LOCK_MODE   = "LOCAL_FORCE_LOCK_MODE";
    public static final String DEVICE_DOOR_LOCAL_FORCE_UNLOCK_MODE = "LOCAL_FORCE_UNLOCK_MODE";
    /**
     * Like every other mode, this value has no trailing punctuation, so it matches the server
     * string exactly.
     */
    public static final String DEVICE_DOOR_LOCAL_LOCK_DOWN_MODE  = "LOCAL_LOCK_DOWN_MODE";
    /**
     * Remote modes mirror the local ones with the REMOTE_ prefix.
     */
    public static final String DEVICE_DOOR_REMOTE_FORCE_LOCK_MODE   = "REMOTE_FORCE_LOCK_MODE";
    public static final String DEVICE_DOOR_REMOTE_FORCE_UNLOCK_MODE = "REMOTE_FORCE_UNLOCK_MODE";
    public static final String DEVICE_DOOR_REMOTE_LOCK_DOWN_MODE     = "REMOTE_LOCK_DOWN_MODE";

    // Setting
    public static final String DYNAMIC_TABS_POSITION           = "position";
    /**
     * Dynamic tab keys are camelCase ("logKey", "groupKey"), unlike the lower_snake log keys, so
     * the two sets cannot be mixed.
     */
    public static final String DYNAMIC_TABS_TITLE              = "title";
    public static final String DYNAMIC_TABS_LOG_KEY            = "logKey";
    public static final String DYNAMIC_TABS_GROUP_KEY          = "groupKey";

    // Account Detail
    public static final String GROUP_LOG_NAME_KEY              = "group_name";
    /**
     * The "all" value is lower case and is compared exactly like the other keys.
     */
    public static final String GROUP_LOG_NAME_ALL_KEY          = "all";

    // Jpeg Streaming
    public static final int LIVE_STREAM_JPGE_SNVR_575           = 575;
    /**
     * These are ints compared with ==, and the groups are not contiguous ranges (the SNVR names
     * cover 575 to 579 plus 628 and 639), so a range test on the number would not pick out a
     * group.
     */
    public static final int LIVE_STREAM_JPGE_SNVR_576           = 576;
    public static final int LIVE_STREAM_JPGE_SNVR_577           = 577;
    public static final int LIVE_STREAM_JPGE_SNVR_578           = 578;
    public static final int LIVE_STREAM_JPGE_SNVR_579           = 579;
    public static final int LIVE_STREAM_JPGE_ONVIF_614          = 614;
    public static final int LIVE_STREAM_JPGE_ONVIF_218          = 218;
    public static final int LIVE_STREAM_JPGE_RTSP_187           = 187;
    public static final int LIVE_STREAM_JPGE_RTSP_188           = 188;
    public static final int LIVE_STREAM_JPGE_RTSP_132           = 132;
    public static final int LIVE_STREAM_JPGE_SNVR_628           = 628;
    public static final int LIVE_STREAM_JPGE_SNVR_639           = 639;

    // Category
    public static final int DEVICE_CAT_CTRL                    = 1;
    /**
     * Category ids are small ints, 1 and 2, compared by value.
     */
    public static final int DEVICE_CAT_LPR                     = 2;

    // Path
    public static final String SDACRD_DIR_APP_ROOT             = "/QuaroTor/GeoAccessControl";
    /**
     * The directory values start with a slash and end without one, while the file name has
     * neither, so joining the root and the file name needs a separator between them.
     */
    public static final String SDACRD_DIR_APP_ROOT_SERVERCONFIGURE = "ServerConfigure.xml";
    /**
     * The backup folder is a sibling of the app root under the same top folder, not inside it.
     */
    public static final String SDACRD_BACKUP_DIR_APP_ROOT      = "/QuaroTor/GV-Access_backup";
}
