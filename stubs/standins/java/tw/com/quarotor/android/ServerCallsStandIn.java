package tw.com.quarotor.android;

import org.json.JSONObject;

import tw.com.quarotor.android.bean.MobileNotifyConfig;
import tw.com.quarotor.android.bean.QueryStatisticDataSelectedDeviceBean;

/** TODO */
final class ServerCallsStandIn {

    private ServerCallsStandIn() {
    }

    /** Between tests: forgets all state, stops what runs. */
    static void reset() {
    }

    /** A device given by the cloud (qrcode / relay): its parameters with ip and ports filled in from the cloud's data; others unchanged. */
    static JSONObject resolveDevice(JSONObject params) {
        return params;
    }

    static long createFavorCloudCenterDevice(String macAddress, int chnId, int devId, String userName, String password, int model, String extra) {
        return -1;
    }

    static long createFavorMyGVcloudDevice(String clientSerial, String mygvcloudToken) {
        return -1;
    }

    static long createGvVSMFavorDevice(String macAddress, String extra) {
        return -1;
    }

    static long createGvMsgFavorDevice(String macAddress, String account, String password, String token, String hostName, int port, String extra) {
        return -1;
    }

    static long setCloudCamConfigInfo(long deviceHandle, String extra) {
        return -1;
    }

    static long getCloudCamConfigInfo(long deviceHandle) {
        return -1;
    }

    static long sendDeviceHttpCommmand(long deviceHandle, String request) {
        return -1;
    }

    static long sendDeviceHttpCommmandV2(String request) {
        return -1;
    }

    static long modifyCloudCamConfigInfo(long deviceHandle, String method, Boolean schMotion, Boolean alarmMotion, Boolean schPIR, Boolean alarmPIR, MobileNotifyConfig mobileNotifyConfig, Integer alarmMotionSensitivity, Integer alarmPIRSensitivity, Integer motionTranslocation) {
        return -1;
    }

    static long getOnlineStatus(long deviceHandle) {
        return -1;
    }

    static long getRelayServerIP(long deviceHandle, String requestUrl) {
        return -1;
    }

    static long getPurchasableProductInfoFromGvVSMServer(long deviceHandle) {
        return -1;
    }

    static long sendReceiptDataToGvVSMServer(long deviceHandle, String receiptData, String pkgName, String version, String androidId, Boolean version2) {
        return -1;
    }

    static long getNotificationUnreadInfoFromGvMsgServer(long deviceHandle) {
        return -1;
    }

    static String loginMyGVcloud(String clientSerial, String clientAccount , String clientPassword) {
        return null;
    }

    static long registerMobileDeviceToGvMsgServer(long deviceHandle) {
        return -1;
    }

    static long getNotificationStatusToGvVSMServer(long deviceHandle) {
        return -1;
    }

    static boolean startHttpServer(String ipAddressStr, int port) {
        return false;
    }

    static void stopHttpServer() {
    }

    static String logoutMyGVcloud(String mydlinkAccount,String mygvcloudToken) {
        return null;
    }

    static long mobileNotifyManager(long deviceHandle, String method, String deviceId, String token, boolean enableFlag) {
        return -1;
    }

    static long getAuthServerAccountToken(long deviceHandle) {
        return -1;
    }

    static long getHostStatusFromGvVSMServer(long deviceHandle, String[] deviceIds) {
        return -1;
    }

    static long getHostListFromGvVSMServer(long deviceHandle, boolean toggleSwitch, int paginationCount) {
        return -1;
    }

    static long verifyAuthTokenToGvVSMServer(long deviceHandle, String token) {
        return -1;
    }

    static long queryEventListFromGvVSMServer(long deviceHandle, String queryString) {
        return -1;
    }

    static long getCameraList(long deviceHandle, String method) {
        return -1;
    }

    static long getCameraListFromGvVSMServer(long deviceHandle, String hostId) {
        return -1;
    }

    static long updateNotificationStatusToReadToGvVSMServer(long deviceHandle, String[] stringArraySize) {
        return -1;
    }

    static long unregisterMobileDeviceToGvMsgServer(long deviceHandle, int macAddress) {
        return -1;
    }

    static long getMobileDeviceInfoFromGvMsgServer(long deviceHandle) {
        return -1;
    }

    static long queryStatisticsDataFromGvMsgServer(long deviceHandle, QueryStatisticDataSelectedDeviceBean selectedDevice, long startDate, long endDate, int startTime, int endTime) {
        return -1;
    }

    static long queryStatisticsDataFromGvMsgServer_v2(long deviceHandle, String queryIvaInfoString) {
        return -1;
    }
}
