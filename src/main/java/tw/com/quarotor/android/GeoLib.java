/*
 * Bridges a native library to Java: loading the class loads two shared libraries, instance native
 * methods create device handles and start searches, connections, streams and server requests, and
 * public static methods receive results back from native code. Each static callback hands its
 * arguments unchanged to one process-wide GeoLibCallbacklistener, or drops them if none is set.
 * Only the HTTP response callback inspects its payload: it parses the request JSON and picks one
 * of many listener methods by matching substrings of the URI and the body, and by the request
 * type. Set the listener before starting native work whose results are needed, since callbacks
 * that arrive earlier are discarded.
 */
package tw.com.quarotor.android;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.quarotor.android.bean.MobileNotifyConfig;
import tw.com.quarotor.android.bean.QueryStatisticDataSelectedDeviceBean;
import tw.com.quarotor.android.bean.UpnpSearchResultBean;

/**
 * Native methods are instance methods, so callers need a GeoLib object to call them, while every
 * callback method and the listener slot are static and shared by all instances.
 */
public class GeoLib {

    /**
     * Used only by the HTTP dispatch path, for its info log and its two error logs.
     */
    private static final String TAG = "GeoLib[Java]";
    /**
     * JNI回調的接口
     */
    public interface GeoLibCallbacklistener {
        /**
         * A method here whose name matches a static forwarder below gets that forwarder's
         * arguments unchanged; the per-endpoint HTTP methods are reached only through
         * httpResponse_callBack_jni, queryDevice_callBack_jni through the six queryDevice*
         * forwarders, and httpServerEequest_callBack_jni through httpServerResponse_callBack_jni.
         */
        void upnpSearchFoundDevice_callBack_jni(final long handle, final String message);

        /**
         * Carries only the handle, with no message string, unlike the found-device callback above.
         */
        void upnpSearchStopSearch_callBack_jni(long handle);

        /**
         * Gets the native message string as is; any parsing of it is left to the listener.
         */
        void deviceConnectResult_callBack_jni(final long handle, final String message);

        /**
         * Reports the outcome as a boolean flag instead of a message string.
         */
        void deviceDisconnectResult_callBack_jni(final long handle, boolean disconnectNormally);

        void deviceEventInfoCallback_callBack_jni(final long handle, final String eventInfo);

        /**
         * Reached when the URI contains get_camera_list.php or cloudcam/list; this is the first
         * URI test, so it wins over every later rule.
         */
        void getCloudCameraList_callBack_jni(final long handle, final String requestJsonString, final String responseJsonString);

        /**
         * Reached for a TotalConfig.cgi or total_config URI whose content contains method=get&
         * with the ampersand, so method=get_ota_status does not land here.
         */
        void getCloudDeviceConfig_callBack_jni(final long handle, final String requestJsonString, final String responseJsonString);

        /**
         * Reached only when method=setup is in the URI, and only if the content matched neither
         * method=get& nor method=set first.
         */
        void cloudCamWifiSetup_callBack_jni(final long handle, final String requestJsonString, final String responseJsonString);

        /**
         * Reached when the content contains method=execute_ota under a TotalConfig URI, after the
         * get, set and setup tests all failed.
         */
        void cloudCamUpdateFw_callBack_jni(final long handle, final String requestJsonString, final String responseJsonString);

        /**
         * Reached for TotalConfig content containing method=set, which also matches content such
         * as method=setup, so those go here too.
         */
        void modifyCloudDeviceConfig_callBack_jni(final long handle, final String requestJsonString, final String responseJsonString);

        /**
         * Reached for TotalConfig content containing method=get_ota_status, the last TotalConfig
         * test before the error log.
         */
        void cloudCamGetUpdateFwProgress_callBack_jni(final long handle, final String requestJsonString, final String responseJsonString);

        /**
         * Reached by any URI containing images/default/s.gif.
         */
        void getOnlineStatus_callBack_jni(final long handle, final String requestJsonString, final String responseJsonString);

        /**
         * Reached by a URI containing CamApp/get_relay_server.php.
         */
        void getRelayServerIP_callBack_jni(final long handle, final String requestJsonString, final String responseJsonString);

        /**
         * Reached by a URI containing host/product_id/all.
         */
        void getPurchasableProductInfoFromGvVSMServer_callBack_jni(final long handle, final String requestJsonString, final String responseJsonString);

        /**
         * Reached for a v1/notification (singular) URI sent with the secure GET request type.
         */
        void getNotificationUnreadInfoFromGvMsgServer_callBack_jni(final long handle, final String requestJsonString, final String responseJsonString);

        /**
         * Reached by a URI containing v1/host/purchase.
         */
        void sendReceiptDataToGvVSMServer_callBack_jni(final long handle, final String requestJsonString, final String responseJsonString);

        /**
         * Reached by a URI containing ota/lastest_version, spelled exactly so.
         */
        void getCloudCamFWVersion_callBack_jni(final long handle, final String requestJsonString, final String responseJsonString);

        /**
         * Reached by a URI containing cloudcam/remove.
         */
        void cloudCamRemoveCamera_callBack_jni(final long handle, final String requestJsonString, final String responseJsonString);     //移除雲端設備

        /**
         * Reached by a URI containing mobile_register.php.
         */
        void mobileNotifyManager_callBack_jni(final long handle, final String requestJsonString, final String responseJsonString);        //取得云端PUSH通知

        /**
         * Fallback target: gets every HTTP response whose URI matched none of the dispatcher's
         * rules.
         */
        void httpResponse_callBack_jni(final long handle, final String requestJsonString, final String responseJsonString);

        /**
         * Takes no handle, unlike the other HTTP callbacks, and is fed by
         * httpServerResponse_callBack_jni rather than by the URI dispatcher.
         */
        void httpServerEequest_callBack_jni(final String requestJsonString, final String responseJsonString);

        /**
         * Reached by a URI containing account/create.
         */
        void registerMyGVcloudAccount_callBack_jni(final long handle, final String requestJsonString, final String responseJsonString);     //註冊我的GVcloud帳號

        /**
         * Reached by a URI containing v1/tokens.
         */
        void getAuthServerAccountToken_callBack_jni(final long handle, final String requestJsonString, final String responseJsonString);     //拿AUTHSERVER ACCOUNT TOKEN

        /**
         * Reached by a URI containing cloudcam/groups.
         */
        void getCloudGroupList_callBack_jni(final long handle, final String requestJsonString, final String responseJsonString);

        /**
         * Reached by a URI containing v1/hosts/batch_get/status, which is tested before the
         * broader v1/hosts and /status rules.
         */
        void getHostStatusFromGvVSMServer_callBack_jni(final long handle, final String requestJsonString, final String responseJsonString);

        /**
         * Reached by a v1/hosts URI that does not contain with_host_status=1.
         */
        void getHostListFromGvVSMServer_callBack_jni(final long handle, final String requestJsonString, final String responseJsonString);

        /**
         * Reached by any URI containing /status that matched none of the more specific rules above
         * it.
         */
        void getCameraListFromGvVSMServer_callBack_jni(final long handle, final String requestJsonString, final String responseJsonString);

        /**
         * Reached by a v1/hosts URI that contains with_host_status=1.
         */
        void getHostListWithDetailFromGvVSMServer_callBack_jni(final long handle, final String requestJsonString, final String responseJsonString);

        /**
         * Reached by a URI containing notification_status/update/last_read_time.
         */
        void updateNotificationStatusToReadToGvVSMServer_callBack_jni(final long handle, final String requestJsonString, final String responseJsonString);

        /**
         * Reached by a URI containing v1/auth_token/info.
         */
        void verifyAuthTokenToGvVSMServer_callBack_jni(final long handle, final String requestJsonString, final String responseJsonString);

        /**
         * Reached by a notification_status URI that is not the update/last_read_time path.
         */
        void getNotificationStatusToGvVSMServer_callBack_jni(final long handle, final String requestJsonString, final String responseJsonString);

        /**
         * Reached by a URI containing v2/events.
         */
        void queryEventListFromGvVSMServer_callBack_jni(final long handle, final String requestJsonString, final String responseJsonString);

        /**
         * Reached by a URI containing v1/notifications (plural), whatever the request type.
         */
        void batchUpdateNotificationStatusToReadInGvMsgServer_callBack_jni(final long handle, final String requestJsonString, final String responseJsonString);

        /**
         * Reached for a v1/notification (singular) URI sent with the secure PUT request type.
         */
        void updateNotificationStatusToReadInGvMsgServer_callBack_jni(final long handle, final String requestJsonString, final String responseJsonString);

        /**
         * Reached for a v1/mobile URI sent with the secure POST request type.
         */
        void registerMobileDeviceToGvMsgServer_callBack_jni(final long handle, final String requestJsonString, final String responseJsonString);

        /**
         * Reached for a v1/mobile URI sent with the secure GET request type.
         */
        void getMobileDeviceInfoFromGvMsgServer_callBack_jni(final long handle, final String requestJsonString, final String responseJsonString);

        /**
         * Reached for a v1/mobile URI sent with the secure DELETE request type.
         */
        void unregisterMobileDeviceToGvMsgServer_callBack_jni(final long handle, final String requestJsonString, final String responseJsonString);

        /**
         * Shared by four log endpoints, so the listener must read the URI from requestJsonString
         * to tell them apart.
         */
        void queryStatisticsDataFromGvMsgServer_callBack_jni(final long handle, final String requestJsonString, final String responseJsonString);

        void playbackRequest_callBack_jni_returnHttpUrl(final long handle, final String message);

        void playbackRequest_callBack_jni_errorResponse(final long handle, final String message);

        void playbackRequest_callBack_jni_eventCallback(final long handle, final String message);

        void playbackRequest_callBack_jni_playList(final long handle, final String message);

        void playbackRequest_callBack_jni_queryHeatMapResponse(final long handle, final String message);

        void playbackRequest_callBack_jni_closePlayback(final long handle, final String message);

        /**
         * Both counts are int, so neither can exceed 2,147,483,647 bytes on either side of the
         * bridge.
         */
        void showImageDataUsage_callBack_jni(int totalBytes, int actuallyBytes);

        void imageDataUsageIsFull_callBack_jni(final long handle);

        /**
         * Overloaded with the byte-array form below; the static forwarders keep both signatures,
         * and JNI tells them apart by their type signatures.
         */
        void exampleCallFromJni(int errorCode, final String status, final UpnpSearchResultBean bean);

        void exampleCallFromJni(final byte[] json_bytes);

        /**
         * size travels as its own long next to pcmData, and nothing on the Java side checks it
         * against pcmData.length.
         */
        void deviceAudioInfo_callBack_jni(final long frame,
                                          int frameCode,
                                          int sampleRate,
                                          int soundTrackType,
                                          int bitWidth,
                                          long size,
                                          final byte[] pcmData);

        /**
         * Y and UV data come in separate arrays with one shared stride; all values pass through
         * untouched, so any layout rule is applied by the listener.
         */
        void deviceVideoInfo_callBack_jni_yuvData(final long frame,
                                                  final long fileId,
                                                  final long objectId,
                                                  final long channelId,
                                                  final long fileSize,
                                                  int compression,
                                                  int width,
                                                  int height,
                                                  int dataSize,
                                                  int stride,
                                                  final byte[] yBuffer,
                                                  final byte[] uvBuffer,
                                                  final byte[] reserved,
                                                  double dx,
                                                  boolean isIFrame,
                                                  float brightness,
                                                  float contrast,
                                                  float saturation,
                                                  int pts,
                                                  String text_timestamp,
                                                  String text_camera,
                                                  String text_description,
                                                  int text_draw_position,
                                                  int lighting,
                                                  boolean undistortEnable,
                                                  int undistortMode);


        /**
         * Unlike the YUV form, carries frameRate, frameType and dataLength with a single data
         * array, and has no image-adjustment or undistortion fields.
         */
        void deviceVideoInfo_callBack_jni_rawData(final long frame,
                                                  final long fileId,
                                                  final long objectId,
                                                  final long channelId,
                                                  final long fileSize,
                                                  float frameRate,
                                                  int compression,
                                                  int width,
                                                  int height,
                                                  int dataSize,
                                                  int frameType,
                                                  long dataLength,
                                                  final byte[] data,
                                                  double dx,
                                                  int pts,
                                                  String text_timestamp,
                                                  String text_camera,
                                                  String text_description);

        /**
         * Has the fields of the live YUV callback plus storagePath and the mirror and flip flags;
         * the forwarder below passes all of them by position, so any reordering here must be
         * copied there.
         */
        void playbackRequest_callBack_jni_yuvData(final long frame,
                                                  final String storagePath,
                                                  final long fileId,
                                                  final long objectId,
                                                  final long channelId,
                                                  final long fileSize,
                                                  int compression,
                                                  int width,
                                                  int height,
                                                  int dataSize,
                                                  int stride,
                                                  final byte[] yBuffer,
                                                  final byte[] uvBuffer,
                                                  final byte[] reserved,
                                                  double dx,
                                                  boolean isIFrame,
                                                  float brightness,
                                                  float contrast,
                                                  float saturation,
                                                  int pts,
                                                  boolean isVideoMirrored,
                                                  boolean isVideoFlipped,
                                                  String text_timestamp,
                                                  String text_camera,
                                                  String text_description,
                                                  int text_draw_position,
                                                  int lighting,
                                                  boolean undistortEnable,
                                                  int undistortMode);

        /**
         * Carries storagePath but no file, object or channel IDs, and places frameType after pts,
         * whereas the live raw callback puts it before dataLength.
         */
        void playbackRequest_callBack_jni_rawData(final long frame,
                                                  final String storagePath,
                                                  int compression,
                                                  int width,
                                                  int height,
                                                  int dataSize,
                                                  long size,
                                                  final byte[] data,
                                                  double dx,
                                                  int pts,
                                                  int frameType,
                                                  String text_timestamp,
                                                  String text_camera,
                                                  String text_description);
        /**
         * Six forwarders share this one method; the enum tells the listener which of them fired,
         * and the parameter named String holds the native message.
         */
        void queryDevice_callBack_jni(final QUERY_DEVICE_METHOD_TYPE type, final long Handle, final String String);
    }

    /**
     * Holds one constant per queryDevice* forwarder; ordinals follow declaration order, so
     * QUERY_NORMAL is 0 and QUERY_SET_SMB_SETTING is 5, and inserting a constant shifts every
     * later one.
     */
    public enum QUERY_DEVICE_METHOD_TYPE {
        QUERY_NORMAL,
        QUERY_HDD,
        QUERY_SMB_HOSTS,
        QUERY_SMB_PATH_HOSTS,
        QUERY_GET_SMB_SETTING,
        QUERY_SET_SMB_SETTING,
    }

    /**
     * One slot shared by every instance; while it holds null (its starting value), every forwarder
     * drops its data, and only the HTTP path still writes its info log.
     */
    private static GeoLibCallbacklistener mGeoLibCallbacklistener = null;

    /**
     * 設定回調監聽器
     */
    public static void setGeoLibCallbacklistener(GeoLibCallbacklistener callbacklistener) {
        // Overwrites the slot, so a second caller displaces the first listener, and passing null
        // stops all forwarding.
        mGeoLibCallbacklistener = callbacklistener;
    }

    //load so库
    static {
        // Runs once when the class is initialized, before any native method can be called; if a
        // library cannot be found, System.loadLibrary throws UnsatisfiedLinkError and class
        // initialization fails.
        System.loadLibrary("geolib");
        // Loaded second; on Android each name maps to a file named lib<name>.so.
        System.loadLibrary("geolib_adapter");
    }

    //==============================================================================================
    // JAVA Code
    //==============================================================================================

    /** JNI Callback function to forward UPNP search result to Java. */

    public static void upnpSearchFoundDevice_callBack_jni(final long handle,
                                                          final String message) {

        // JNI looks up a Java method by name and type signature, so renaming any of these static
        // callbacks or changing its parameters stops native code from finding it.
        if (mGeoLibCallbacklistener != null) {
            mGeoLibCallbacklistener.upnpSearchFoundDevice_callBack_jni(handle, message);
        }
    }

    /**
     * Forwards only the handle; with no listener set, the stop notice is dropped rather than kept
     * for later.
     */
    public static void upnpSearchStopSearch_callBack_jni(long handle) {

        if (mGeoLibCallbacklistener != null) {
            mGeoLibCallbacklistener.upnpSearchStopSearch_callBack_jni(handle);
        }
    }

    /**  JNI Callback function to forward device connection result to Java. */

    public static void deviceConnectResult_callBack_jni(final long handle,
                                                        final String message) {

        // The connect result message is passed on unparsed, and nothing is delivered when the
        // listener slot is empty.
        if (mGeoLibCallbacklistener != null) {
            mGeoLibCallbacklistener.deviceConnectResult_callBack_jni(handle, message);
        }
    }

    /** JNI Callback function to forward device disconnection result to Java. */

    public static void deviceDisconnectResult_callBack_jni(final long handle,
                                                           boolean disconnectNormally) {

        // Passes the boolean flag straight through.
        if (mGeoLibCallbacklistener != null) {
            mGeoLibCallbacklistener.deviceDisconnectResult_callBack_jni(handle, disconnectNormally);
        }
    }

    /** JNI Callback function to forward device event notification to Java. */

    public static void deviceEventInfoCallback_callBack_jni(final long handle,
                                                            final String eventInfo) {

        // The event payload is passed as a string without parsing, so its format is the listener's
        // concern.
        if (mGeoLibCallbacklistener != null) {
            mGeoLibCallbacklistener.deviceEventInfoCallback_callBack_jni(handle, eventInfo);
        }
    }

    /** 依請求的URI與請求類型分派HTTP回應到對應的回調 */

    public static void httpResponse_callBack_jni(final long handle,
                                                 final String requestJsonString,
                                                 final String responseJsonString) {
        // Every callback is logged at info level with its handle only, before the listener check,
        // so this logging happens even when no listener is set.
        Log.i(TAG, "httpResponse_callBack_jni handle: " + handle);
        // Parsing happens only after this check, so with no listener a malformed request produces
        // no error output at all.
        if (mGeoLibCallbacklistener != null) {
            // Any JSONException, from parsing or from a missing key, jumps to the catch below, and
            // no listener method fires for that response.
            try {
                // requestJsonString must be the text of a JSON object; any other text makes this
                // constructor throw JSONException.
                JSONObject httpRequest = new JSONObject(requestJsonString);
                // The type key must be present even for URIs whose branch never looks at the
                // request type.
                int type = httpRequest.getInt("type");
                String uri = httpRequest.getString("uri");
                // content is required as well, so a request with no content key ends the whole
                // dispatch even when its URI would not need it.
                String content = httpRequest.getString("content");


                // URI tests run top to bottom and the first match wins, so a specific substring
                // must stay above any broader one that also matches it; for example
                // .../cloudcam/list?page=1 ends here before any later rule is tried.
                if ((uri != null && uri.contains("get_camera_list.php")) ||
                        (uri != null && uri.contains("cloudcam/list"))) { // 取得雲端設備攝影機列表
                    mGeoLibCallbacklistener.getCloudCameraList_callBack_jni(handle, requestJsonString, responseJsonString);
                } else if ((uri != null && uri.contains("TotalConfig.cgi")) ||
                        (uri != null && uri.contains("total_config"))) { // 設定設備相關
                    // method=get& needs the ampersand, so content method=get_ota_status skips this
                    // test and reaches the get_ota_status test below, and content containing
                    // method=setup matches method=set first and goes to modify.
                    if (content != null && content.contains("method=get&")) {
                        // 取得雲端設備相關設定
                        mGeoLibCallbacklistener.getCloudDeviceConfig_callBack_jni(handle, requestJsonString, responseJsonString);
                    } else if (content != null && content.contains("method=set")) {
                        // 修改雲端設備相關設定
                        mGeoLibCallbacklistener.modifyCloudDeviceConfig_callBack_jni(handle, requestJsonString, responseJsonString);
                    } else if (uri != null && uri.contains("method=setup")) {
                        // 對設備進行WIFI相關設定
                        mGeoLibCallbacklistener.cloudCamWifiSetup_callBack_jni(handle, requestJsonString, responseJsonString);
                    } else if (content != null && content.contains("method=execute_ota")) {
                        // 對設備進行韌體升級
                        mGeoLibCallbacklistener.cloudCamUpdateFw_callBack_jni(handle, requestJsonString, responseJsonString);
                    } else if (content != null && content.contains("method=get_ota_status")) {
                        // 取得對設備進行韌體升級的狀況
                        mGeoLibCallbacklistener.cloudCamGetUpdateFwProgress_callBack_jni(handle, requestJsonString, responseJsonString);
                    } else {
                        // The full request JSON is appended to the error text before logging, and
                        // no listener method is called for this response.
                        String unknowCmd = "未知的httpcommand Callback!!!";
                        unknowCmd += requestJsonString;
                        Log.e(TAG, unknowCmd);
                    }
                } else if (uri != null  && uri.contains("mobile_register.php")) { // 取得雲端PUSH通知
                    // Tested after the TotalConfig rules, so a URI containing both strings would
                    // go to the TotalConfig branch.
                    mGeoLibCallbacklistener.mobileNotifyManager_callBack_jni(handle, requestJsonString, responseJsonString);
                } else if (uri != null  && uri.contains("CamApp/get_relay_server.php")) { // 取得雲端中繼伺服器IP
                    mGeoLibCallbacklistener.getRelayServerIP_callBack_jni(handle, requestJsonString, responseJsonString);
                } else if (uri != null  && uri.contains("images/default/s.gif")) { // 取得雲端設備在線狀態
                    // Matched on a static image path rather than an API path, so any URI
                    // containing this substring lands here.
                    mGeoLibCallbacklistener.getOnlineStatus_callBack_jni(handle, requestJsonString, responseJsonString);
                } else if (uri != null  && uri.contains("ota/lastest_version")) { // 取得雲端設備目前可升級的韌體版本
                    mGeoLibCallbacklistener.getCloudCamFWVersion_callBack_jni(handle, requestJsonString, responseJsonString);
                } else if (uri != null  && uri.contains("cloudcam/remove")) { // 移除雲端設備
                    mGeoLibCallbacklistener.cloudCamRemoveCamera_callBack_jni(handle, requestJsonString, responseJsonString);
                } else if (uri != null  && uri.contains("account/create")) { // 註冊我的MyGVcloud帳號
                    mGeoLibCallbacklistener.registerMyGVcloudAccount_callBack_jni(handle, requestJsonString, responseJsonString);
                } else if (uri != null  && uri.contains("cloudcam/groups")) { // 取得DEVICE GROUP LIST
                    mGeoLibCallbacklistener.getCloudGroupList_callBack_jni(handle, requestJsonString, responseJsonString);
                } else if (uri != null && uri.contains("v1/tokens")) { // 拿AUTHSERVER ACCOUNT TOKEN
                    mGeoLibCallbacklistener.getAuthServerAccountToken_callBack_jni(handle, requestJsonString, responseJsonString);
                } else if (uri != null && uri.contains("v1/mobile")) {
                    // Under v1/mobile the request type picks the action, not the URI: secure
                    // DELETE unregisters, secure GET reads info, secure POST registers.
                    if (GeolibObjectKey.K_HTTP_REQUEST_TYPE.K_HTTP_REQUEST_TYPE_SECURE_DELETE.value() == type) {    // 從伺服器取消註冊行動裝置
                        mGeoLibCallbacklistener.unregisterMobileDeviceToGvMsgServer_callBack_jni(handle, requestJsonString, responseJsonString);
                    } else if (GeolibObjectKey.K_HTTP_REQUEST_TYPE.K_HTTP_REQUEST_TYPE_SECURE_GET.value() == type) { // 取得行動裝置資訊
                        mGeoLibCallbacklistener.getMobileDeviceInfoFromGvMsgServer_callBack_jni(handle, requestJsonString, responseJsonString);
                    } else if (GeolibObjectKey.K_HTTP_REQUEST_TYPE.K_HTTP_REQUEST_TYPE_SECURE_POST.value() == type) { // 註冊行動裝置到伺服器
                        mGeoLibCallbacklistener.registerMobileDeviceToGvMsgServer_callBack_jni(handle, requestJsonString, responseJsonString);
                    } else {
                        // Other request types are logged without the request JSON, unlike the
                        // TotalConfig fallback, and reach no listener method.
                        String unknowCmd = "api/mobile,未知的httpcommand Callback!!!";
                        Log.e(TAG, unknowCmd);
                    }
                } else if (uri != null && uri.contains("v1/hosts/batch_get/status")) { // 取得設備狀態
                    // This test must stay above the plain v1/hosts test, because
                    // v1/hosts/batch_get/status also contains v1/hosts and would otherwise go to a
                    // host-list callback.
                    mGeoLibCallbacklistener.getHostStatusFromGvVSMServer_callBack_jni(handle, requestJsonString, responseJsonString);
                } else if (uri != null && uri.contains("v1/hosts")) { // 取得設備清單
                    // Only the exact text with_host_status=1 picks the detailed list;
                    // with_host_status=0 or no such parameter gets the plain list.
                    if (uri.contains("with_host_status=1")) { // 取得設備清單和設備狀態資訊
                        mGeoLibCallbacklistener.getHostListWithDetailFromGvVSMServer_callBack_jni(handle, requestJsonString, responseJsonString);
                    } else {
                        mGeoLibCallbacklistener.getHostListFromGvVSMServer_callBack_jni(handle, requestJsonString, responseJsonString);
                    }
                } else if (uri != null && uri.contains("v1/notifications")) { // 批次更新未讀取的通知狀態到已讀狀態
                    // Plural v1/notifications must be tested before singular v1/notification,
                    // because every plural URI also contains the singular text.
                    mGeoLibCallbacklistener.batchUpdateNotificationStatusToReadInGvMsgServer_callBack_jni(handle, requestJsonString, responseJsonString);
                } else if (uri != null && uri.contains("v1/notification")) { // 更新未讀取的通知狀態
                    // Only secure GET and PUT are routed; any other request type leaves this
                    // branch with no callback and no log entry.
                    if (GeolibObjectKey.K_HTTP_REQUEST_TYPE.K_HTTP_REQUEST_TYPE_SECURE_GET.value() == type) {    // 取得未讀取通知訊息
                        mGeoLibCallbacklistener.getNotificationUnreadInfoFromGvMsgServer_callBack_jni(handle, requestJsonString, responseJsonString);
                    } else if (GeolibObjectKey.K_HTTP_REQUEST_TYPE.K_HTTP_REQUEST_TYPE_SECURE_PUT.value() == type) {    // 更新通知狀態到已讀狀態
                        mGeoLibCallbacklistener.updateNotificationStatusToReadInGvMsgServer_callBack_jni(handle, requestJsonString, responseJsonString);
                    }
                } else if (uri != null && uri.contains("v2/events")) { // 查詢事件列表
                    mGeoLibCallbacklistener.queryEventListFromGvVSMServer_callBack_jni(handle, requestJsonString, responseJsonString);
                } else if (uri != null && uri.contains("/status")) { // 取得攝影機列表
                    // This broad /status test sits below every more specific URI that contains
                    // /status, such as v1/hosts/batch_get/status; moving it higher would capture
                    // those responses.
                    mGeoLibCallbacklistener.getCameraListFromGvVSMServer_callBack_jni(handle, requestJsonString, responseJsonString);
                } else if (uri != null && uri.contains("host/product_id/all")) { // 取得可購買的產品資訊
                    mGeoLibCallbacklistener.getPurchasableProductInfoFromGvVSMServer_callBack_jni(handle, requestJsonString, responseJsonString);
                } else if (uri != null && uri.contains("v1/host/purchase")) { // 傳送收據資料
                    mGeoLibCallbacklistener.sendReceiptDataToGvVSMServer_callBack_jni(handle, requestJsonString, responseJsonString);
                } else if (uri != null && (uri.contains("/v1/pos-trans-logs") ||
                        uri.contains("/v1/pos-trans-by-day-logs") ||
                        uri.contains("/v1/counter-logs") ||
                        uri.contains("/v1/counter-by-day-logs"))) { // 查詢統計數據
                    // Any of the four log endpoints, POS transactions or counters, per entry or
                    // per day, reaches this one callback.
                    mGeoLibCallbacklistener.queryStatisticsDataFromGvMsgServer_callBack_jni(handle, requestJsonString, responseJsonString);
                } else if (uri != null && uri.contains("v1/auth_token/info")) { // 驗證AUTH TOKEN
                    mGeoLibCallbacklistener.verifyAuthTokenToGvVSMServer_callBack_jni(handle, requestJsonString, responseJsonString);
                } else if (uri != null && uri.contains("notification_status")) { // 取得通知狀態
                    if (uri != null && uri.contains("notification_status/update/last_read_time")) { // 更新通知狀態到已讀狀態
                        // The longer update/last_read_time path marks notifications read; any
                        // other notification_status URI is treated as a status query.
                        mGeoLibCallbacklistener.updateNotificationStatusToReadToGvVSMServer_callBack_jni(handle, requestJsonString, responseJsonString);
                    } else {
                        mGeoLibCallbacklistener.getNotificationStatusToGvVSMServer_callBack_jni(handle, requestJsonString, responseJsonString);
                    }
                } else {
                    // URIs that match no rule reach the generic listener method with both JSON
                    // strings untouched, so a new endpoint arrives here until a rule is added
                    // above.
                    mGeoLibCallbacklistener.httpResponse_callBack_jni(handle, requestJsonString, responseJsonString);
                }
            } catch (JSONException e) {
                // The stack trace goes only to standard error; the listener is not told, so code
                // waiting on this response receives nothing.
                e.printStackTrace();
            }

        }
    }

    /**
     * Passes both JSON strings through without parsing them and without any handle.
     */
    public static void httpServerResponse_callBack_jni(final int sock,
                                                      final String requestJsonString,
                                                      final String responseJsonString) {

        if (mGeoLibCallbacklistener != null) {
            mGeoLibCallbacklistener.httpServerEequest_callBack_jni(requestJsonString, responseJsonString);
        }
    }

    /**
     * Forwards the playback message string as is; it is not parsed here.
     */
    public static void playbackRequest_callBack_jni_returnHttpUrl(final long handle,
                                                                  final String message) {

        if (mGeoLibCallbacklistener != null) {
            mGeoLibCallbacklistener.playbackRequest_callBack_jni_returnHttpUrl(handle, message);
        }
    }

    /**
     * Playback errors arrive as plain strings and are not logged on the Java side.
     */
    public static void playbackRequest_callBack_jni_errorResponse(final long handle,
                                                                  final String message) {

        if (mGeoLibCallbacklistener != null) {
            mGeoLibCallbacklistener.playbackRequest_callBack_jni_errorResponse(handle, message);
        }
    }

    /**
     * Forwards playback event messages without filtering them.
     */
    public static void playbackRequest_callBack_jni_eventCallback(final long handle,
                                                                  final String message) {

        if (mGeoLibCallbacklistener != null) {
            mGeoLibCallbacklistener.playbackRequest_callBack_jni_eventCallback(handle, message);
        }
    }

    /**
     * Forwards the playlist message untouched.
     */
    public static void playbackRequest_callBack_jni_playList(final long handle,
                                                             final String message) {

        if (mGeoLibCallbacklistener != null) {
            mGeoLibCallbacklistener.playbackRequest_callBack_jni_playList(handle, message);
        }
    }

    /**
     * The heat-map reply reaches the listener as a raw string.
     */
    public static void playbackRequest_callBack_jni_queryHeatMapResponse(final long handle,
                                                             final String message) {

        if (mGeoLibCallbacklistener != null) {
            mGeoLibCallbacklistener.playbackRequest_callBack_jni_queryHeatMapResponse(handle, message);
        }
    }

    /**
     * Forwards only the handle.
     */
    public static void imageDataUsageIsFull_callBack_jni(long handle) {
        if (mGeoLibCallbacklistener != null) {
            mGeoLibCallbacklistener.imageDataUsageIsFull_callBack_jni(handle);
        }
    }

    /**
     * Each queryDevice* forwarder tags its message with a fixed enum constant so that one listener
     * method can serve all six; this one sends QUERY_HDD.
     */
    public static void queryDeviceHdd_callBack_jni(final long Handle, final String message) { // 取得硬碟資訊
        QUERY_DEVICE_METHOD_TYPE type = QUERY_DEVICE_METHOD_TYPE.QUERY_HDD;
        if (mGeoLibCallbacklistener != null) {
            mGeoLibCallbacklistener.queryDevice_callBack_jni(type, Handle, message);
        }
    }

    /**
     * Tags its message with QUERY_SMB_HOSTS.
     */
    public static void queryDeviceSmbHosts_callBack_jni(final long Handle, final String message) {
        QUERY_DEVICE_METHOD_TYPE type = QUERY_DEVICE_METHOD_TYPE.QUERY_SMB_HOSTS;
        if (mGeoLibCallbacklistener != null) {
            mGeoLibCallbacklistener.queryDevice_callBack_jni(type, Handle, message);
        }
    }

    /**
     * Tags its message with QUERY_SMB_PATH_HOSTS.
     */
    public static void queryDeviceSmbPathHosts_callBack_jni(final long Handle, final String message) {
        QUERY_DEVICE_METHOD_TYPE type = QUERY_DEVICE_METHOD_TYPE.QUERY_SMB_PATH_HOSTS;
        if (mGeoLibCallbacklistener != null) {
            mGeoLibCallbacklistener.queryDevice_callBack_jni(type, Handle, message);
        }
    }

    /**
     * Tags its message with QUERY_GET_SMB_SETTING.
     */
    public static void queryDeviceGetSmbSetting_callBack_jni(final long Handle, final String message) {
        QUERY_DEVICE_METHOD_TYPE type = QUERY_DEVICE_METHOD_TYPE.QUERY_GET_SMB_SETTING;
        if (mGeoLibCallbacklistener != null) {
            mGeoLibCallbacklistener.queryDevice_callBack_jni(type, Handle, message);
        }
    }

    /**
     * Tags its message with QUERY_SET_SMB_SETTING.
     */
    public static void queryDeviceSetSmbSetting_callBack_jni(final long Handle, final String message) {
        QUERY_DEVICE_METHOD_TYPE type = QUERY_DEVICE_METHOD_TYPE.QUERY_SET_SMB_SETTING;
        if (mGeoLibCallbacklistener != null) {
            mGeoLibCallbacklistener.queryDevice_callBack_jni(type, Handle, message);
        }
    }

    /**
     * Tags its message with QUERY_NORMAL, the enum's first constant.
     */
    public static void queryDeviceInfo_callBack_jni(final long Handle, final String message) { // 取得設備的基本資訊
        QUERY_DEVICE_METHOD_TYPE type = QUERY_DEVICE_METHOD_TYPE.QUERY_NORMAL;
        if (mGeoLibCallbacklistener != null) {
            mGeoLibCallbacklistener.queryDevice_callBack_jni(type, Handle, message);
        }
    }

    /**
     * Both int counts pass through unchanged, with no check that actuallyBytes stays within
     * totalBytes.
     */
    public static void showImageDataUsage_callBack_jni(int totalBytes, int actuallyBytes) {
        if (mGeoLibCallbacklistener != null) {
            mGeoLibCallbacklistener.showImageDataUsage_callBack_jni(totalBytes, actuallyBytes);
        }
    }

    /**
     * This overload and the byte-array one below mirror the two interface overloads, each
     * forwarding to its counterpart with the same parameter types.
     */
    public static void exampleCallFromJni(int errorCode, final String status, final UpnpSearchResultBean bean) {
        if (mGeoLibCallbacklistener != null) {
            mGeoLibCallbacklistener.exampleCallFromJni(errorCode, status, bean);
        }
    }

    /**
     * The JSON arrives as bytes, and decoding them to text is left to the listener.
     */
    public static void exampleCallFromJni(final byte[] json_bytes) {
        if (mGeoLibCallbacklistener != null) {
            mGeoLibCallbacklistener.exampleCallFromJni(json_bytes);
        }
    }

    /**
     * The seven audio values pass through in their declared order; pcmData is handed over as the
     * same array reference.
     */
    public static void deviceAudioInfo_callBack_jni(final long frame,
                                                    int frameCode,
                                                    int sampleRate,
                                                    int soundTrackType,
                                                    int bitWidth,
                                                    long size,
                                                    final byte[] pcmData) {
        if (mGeoLibCallbacklistener != null) {
            mGeoLibCallbacklistener.deviceAudioInfo_callBack_jni(frame,
                                                                 frameCode,
                                                                 sampleRate,
                                                                 soundTrackType,
                                                                 bitWidth,
                                                                 size,
                                                                 pcmData);
        }
    }

    /**
     * All 26 arguments are passed by position in the interface's order; several neighbours share a
     * type (three floats, runs of ints and Strings), so swapping two of them would still compile
     * while mixing up the fields.
     */
    public static void deviceVideoInfo_callBack_jni_yuvData(final long frame,
                                                   final long fileId,
                                                   final long objectId,
                                                   final long channelId,
                                                   final long fileSize,
                                                   int compression,
                                                   int width,
                                                   int height,
                                                   int dataSize,
                                                   int stride,
                                                   final byte[] yBuffer,
                                                   final byte[] uvBuffer,
                                                   final byte[] reserved,
                                                   double dx,
                                                   boolean isIFrame,
                                                   float brightness,
                                                   float contrast,
                                                   float saturation,
                                                   int pts,
                                                   String text_timestamp,
                                                   String text_camera,
                                                   String text_description,
                                                   int text_draw_position,
                                                   int lighting,
                                                   boolean undistortEnable,
                                                   int undistortMode) {
        if (mGeoLibCallbacklistener != null) {
            mGeoLibCallbacklistener.deviceVideoInfo_callBack_jni_yuvData(frame, fileId, objectId, channelId,
                                                                fileSize, compression, width, height, dataSize, stride,
                                                                yBuffer, uvBuffer, reserved, dx, isIFrame, brightness,
                                                                contrast, saturation, pts, text_timestamp, text_camera,
                                                                text_description, text_draw_position, lighting,
                                                                undistortEnable, undistortMode);
        }
    }

    /**
     * Forwards 18 arguments by position; frameType and dataLength come between dataSize and data,
     * exactly as in the interface.
     */
    public static void deviceVideoInfo_callBack_jni_rawData(final long frame,
                                                            final long fileId,
                                                            final long objectId,
                                                            final long channelId,
                                                            final long fileSize,
                                                            float frameRate,
                                                            int compression,
                                                            int width,
                                                            int height,
                                                            int dataSize,
                                                            int frameType,
                                                            long dataLength,
                                                            final byte[] data,
                                                            double dx,
                                                            int pts,
                                                            String text_timestamp,
                                                            String text_camera,
                                                            String text_description) {
        if (mGeoLibCallbacklistener != null) {
            mGeoLibCallbacklistener.deviceVideoInfo_callBack_jni_rawData(frame, fileId, objectId, channelId,
                                                                         fileSize, frameRate, compression, width, height,
                                                                         dataSize, frameType, dataLength,
                                                                         data, dx, pts, text_timestamp, text_camera,
                                                                         text_description);
        }
    }

    /**
     * Forwards 29 arguments, the 26 of the live YUV path plus storagePath, isVideoMirrored and
     * isVideoFlipped, in the interface's exact order.
     */
    public static void playbackRequest_callBack_jni_yuvData(final long frame,
                                                            final String storagePath,
                                                            final long fileId,
                                                            final long objectId,
                                                            final long channelId,
                                                            final long fileSize,
                                                            int compression,
                                                            int width,
                                                            int height,
                                                            int dataSize,
                                                            int stride,
                                                            final byte[] yBuffer,
                                                            final byte[] uvBuffer,
                                                            final byte[] reserved,
                                                            double dx,
                                                            boolean isIFrame,
                                                            float brightness,
                                                            float contrast,
                                                            float saturation,
                                                            int pts,
                                                            boolean isVideoMirrored,
                                                            boolean isVideoFlipped,
                                                            String text_timestamp,
                                                            String text_camera,
                                                            String text_description,
                                                            int text_draw_position,
                                                            int lighting,
                                                            boolean undistortEnable,
                                                            int undistortMode) {
        if (mGeoLibCallbacklistener != null) {
            mGeoLibCallbacklistener.playbackRequest_callBack_jni_yuvData(frame, storagePath, fileId, objectId, channelId,
                                                                         fileSize, compression, width, height, dataSize,
                                                                         stride, yBuffer, uvBuffer, reserved, dx, isIFrame,
                                                                         brightness, contrast, saturation, pts,
                                                                         isVideoMirrored, isVideoFlipped, text_timestamp,
                                                                         text_camera, text_description, text_draw_position,
                                                                         lighting, undistortEnable, undistortMode);
        }
    }

    /**
     * Forwards 14 arguments by position; size (long) and dataSize (int) are separate values and
     * neither is checked against data.length here.
     */
    public static void playbackRequest_callBack_jni_rawData(final long frame,
                                                            final String storagePath,
                                                            int compression,
                                                            int width,
                                                            int height,
                                                            int dataSize,
                                                            long size,
                                                            final byte[] data,
                                                            double dx,
                                                            int pts,
                                                            int frameType,
                                                            String text_timestamp,
                                                            String text_camera,
                                                            String text_description) {
        if (mGeoLibCallbacklistener != null) {
            mGeoLibCallbacklistener.playbackRequest_callBack_jni_rawData(frame, storagePath, compression, width, height,
                                                                         dataSize, size, data, dx, pts, frameType, text_timestamp,
                                                                         text_camera, text_description);
        }
    }

    /**
     * Forwards the close notice for a playback handle.
     */
    public static void playbackRequest_callBack_jni_closePlayback(final long handle,
                                                                  final String message) {

        if (mGeoLibCallbacklistener != null) {
            mGeoLibCallbacklistener.playbackRequest_callBack_jni_closePlayback(handle, message);
        }
    }

    // ==============================================================================================
    // JNI Code
    // ==============================================================================================

    public native void libInit(String filePath);

    // Init & shutdown library

    /**
     * Shutdown GeoLib and release resources.
     */
    public native void shutdown();

    // Debug utility methods

    public native void writeJniDebugLogs();

    // Device discovery control
    public native long startSearch(String accurateDeviceName,
                                                       int port,
                                                       String userName,
                                                       String password,
                                                       int timeoutInSecond,
                                                       String extra);

    /**
     * Takes a long request handle, the same type that startSearch returns.
     */
    public native void stopSearch(long requestHandle);

    // Favor Device, FD control
    public native long createFavorDevice(String extraJson);
    /**
     * Returns a long device handle like the other create* methods; the Java side does not check
     * the value for failure.
     */
    public native long createFavorCloudCenterDevice(String macAddress,
                                                                                int chnId,
                                                                                int devId,
                                                                                String userName,
                                                                                String password,
                                                                                int model,
                                                                                String extra);
    /**
     * Takes only a serial and a token, with no host, port or password.
     */
    public native long createFavorMyGVcloudDevice(String clientSerial,
                                                                          String mygvcloudToken);
    /**
     * Takes a MAC address and an extra string.
     */
    public native long createGvVSMFavorDevice(String macAddress,
                                                                      String extra);
    /**
     * Takes credentials, a token, a host name and a port all at once and returns a long handle.
     */
    public native long createGvMsgFavorDevice(String macAddress,
                                                                      String account,
                                                                      String password,
                                                                      String token,
                                                                      String hostName,
                                                                      int port,
                                                                      String extra);
    /**
     * Takes a single JSON string, like createFavorDevice.
     */
    public native long createPlaybackDevice(String extraJson);
    /**
     * The boolean result is the only success signal; no exception is raised on the Java side.
     */
    public native boolean removePlaybackDevice(long deviceHandle);
    /**
     * Has the same parameter types as modifyDeviceBehavior but is a separate native entry point.
     */
    public native boolean modifyPlaybackDevice(long deviceHandle, String deviceBehavior);
    /**
     * Returns a String directly instead of a handle.
     */
    public native String sendFavorDevicesGetDataRequest(long deviceHandle, String method);
    /**
     * Returns a boolean, and the JSON is passed as is.
     */
    public native boolean sendFavorDevicesPlaybackRequest(long deviceHandle, String extraJson);
    // Connect/Disconnect FD Device
    public native void connect(long deviceHandle, String extraJson);
    /**
     * Returns a boolean, unlike connect, which returns nothing.
     */
    public native boolean disconnect(long deviceHandle);

    /**
     * Returns a long result, the type most request-style natives here use.
     */
    public native long setCloudCamConfigInfo(long deviceHandle, String extra);
    /**
     * Takes only the handle.
     */
    public native long getCloudCamConfigInfo(long deviceHandle);
    /**
     * Takes only a handle, while setVisibleLiveView below takes a whole array.
     */
    public native void removeVisibleLiveView(long deviceHandle);
    /**
     * Returns a boolean, while the HTTP variants below return long values.
     */
    public native boolean sendDeviceCommmand(long deviceHandle, String command);
    /**
     * Takes a device handle and a request string.
     */
    public native long sendDeviceHttpCommmand(long deviceHandle, String request);
    /**
     * Needs no device handle; the request string is the only input.
     */
    public native long sendDeviceHttpCommmandV2(String request);

    /**
     * The boxed Boolean and Integer parameters accept null, which primitive ones could not, and
     * native code receives them as object references.
     */
    public native long modifyCloudCamConfigInfo(long deviceHandle, String method, Boolean schMotion, Boolean alarmMotion, Boolean schPIR, Boolean alarmPIR, MobileNotifyConfig mobileNotifyConfig, Integer alarmMotionSensitivity, Integer alarmPIRSensitivity, Integer motionTranslocation);
    /**
     * Takes only the handle.
     */
    public native long getOnlineStatus(long deviceHandle);
    /**
     * Takes the request URL as a string argument.
     */
    public native long getRelayServerIP(long deviceHandle, String requestUrl);
    /**
     * Takes only the handle.
     */
    public native long getPurchasableProductInfoFromGvVSMServer(long deviceHandle);
    /**
     * version2 is a boxed Boolean, so null can be passed as well as true or false.
     */
    public native long sendReceiptDataToGvVSMServer(long deviceHandle, String receiptData, String pkgName, String version, String androidId, Boolean version2);
    /**
     * Takes only the handle.
     */
    public native long getNotificationUnreadInfoFromGvMsgServer(long deviceHandle);

    /**
     * Modify behavior or focused channel of a device.
     *
     * @param deviceHandle   Handle ID of the device.
     * @param deviceBehavior {@code String} (in Json) type of device New behavior of
     *                       the device.
     * @return {@code True} if success; {@code False} otherwise.
     */
    public native boolean modifyDeviceBehavior(long deviceHandle, String deviceBehavior);

    /**
     * Takes the whole list in one call as a long array.
     */
    public native void setVisibleLiveView(long[] visibleList);
    /**
     * Attributes go in as one string, and the outcome comes back as a boolean.
     */
    public native boolean modifyDeviceAttributes(long deviceHandle, String deviceAttributes);

    // Send Audio Data to Remote Device
    public native boolean sendAudioData(long deviceHandle, int channelId, byte[] buffer, long bufferSize);

    // Query Device
    public native long queryDevice(String queryDeviceClass, String queryDeviceMethod);

    /**
     * Identifies the device by host, port, credentials and serial number rather than by a handle.
     */
    public native boolean changeDeviceHostName(String hostname, int port, String user, String password, String deviceSerialNumber, String newHostName);

    /**
     * Carries the full network set, address, netmask, gateway and DNS, in one call, with a boolean
     * result.
     */
    public native boolean changeDeviceIp(String hostName, int port, String user, String password, String deviceSerialNumber, String newIp, String netmask, String gateway, String dns);

    /**
     * Adds a single handle, while setVisibleLiveView takes a whole array.
     */
    public native void addVisibleLiveView(long visibleLiveViewHandle);

    /**
     * The result is typed Object, so a caller must know the concrete type the native side returns
     * before casting it.
     */
    public native Object allocNativeBuffer(long size);

    /**
     * Takes an Object, matching the type that allocNativeBuffer returns.
     */
    public native void freeNativeBuffer(Object nativeBuffer);
    /**
     * Returns a String directly, not a handle.
     */
    public native String loginMyGVcloud(String clientSerial, String clientAccount , String clientPassword);
    /**
     * Takes only the handle.
     */
    public native long registerMobileDeviceToGvMsgServer(long deviceHandle);
    /**
     * Takes only the handle.
     */
    public native long getNotificationStatusToGvVSMServer(long deviceHandle);
    /**
     * The limit is an int, so it can be at most 2,147,483,647 bytes.
     */
    public native void setMaxTotalImageLength(int maxBytes);

    // 啟動/關閉 HTTP服務器
    public native boolean startHttpServer(String ipAddressStr,
                                                                int port);
    /**
     * Takes no address or port, unlike startHttpServer.
     */
    public native void stopHttpServer();
    /**
     * Takes the texture size as a plain int.
     */
    public native void setOpenglMaxTextureSize(int maxTexSize);
    /**
     * Returns a String, like the login call.
     */
    public native String logoutMyGVcloud(String mydlinkAccount,String mygvcloudToken);
    /**
     * enableFlag is a primitive boolean here, unlike the boxed flags on modifyCloudCamConfigInfo.
     */
    public native long mobileNotifyManager(long deviceHandle, String method, String deviceId, String token, boolean enableFlag);

    /**
     * Takes only the handle.
     */
    public native long getAuthServerAccountToken(long deviceHandle);
    /**
     * Host IDs are passed together in one String array.
     */
    public native long getHostStatusFromGvVSMServer(long deviceHandle, String[] deviceIds);
    /**
     * The paging count is an int passed next to a boolean switch.
     */
    public native long getHostListFromGvVSMServer(long deviceHandle, boolean toggleSwitch, int paginationCount);
    /**
     * Takes the token as a string argument.
     */
    public native long verifyAuthTokenToGvVSMServer(long deviceHandle, String token);
    /**
     * The query is passed as one string.
     */
    public native long queryEventListFromGvVSMServer(long deviceHandle, String queryString);
    /**
     * Takes a method string next to the handle.
     */
    public native long getCameraList(long deviceHandle, String method);
    /**
     * Takes one host ID string.
     */
    public native long getCameraListFromGvVSMServer(long deviceHandle, String hostId);
    /**
     * The parameter named stringArraySize is itself a String array, not a count.
     */
    public native long updateNotificationStatusToReadToGvVSMServer(long deviceHandle, String[] stringArraySize);
    /**
     * macAddress is an int here, while the create* methods take macAddress as a String.
     */
    public native long unregisterMobileDeviceToGvMsgServer(long deviceHandle, int macAddress);
    /**
     * Takes only the handle.
     */
    public native long getMobileDeviceInfoFromGvMsgServer(long deviceHandle);
    /**
     * Dates are passed as long values and times as int values, together with a bean for the
     * selected device.
     */
    public native long queryStatisticsDataFromGvMsgServer(long deviceHandle, QueryStatisticDataSelectedDeviceBean selectedDevice, long startDate, long endDate, int startTime, int endTime);
    /**
     * Puts the whole query in one string instead of the bean and the separate date and time
     * arguments.
     */
    public native long queryStatisticsDataFromGvMsgServer_v2(long deviceHandle, String queryIvaInfoString);
}
