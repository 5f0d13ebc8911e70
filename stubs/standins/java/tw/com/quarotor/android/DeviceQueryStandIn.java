package tw.com.quarotor.android;

/** TODO */
final class DeviceQueryStandIn {

    private DeviceQueryStandIn() {
    }

    /** Between tests: forgets all state, stops what runs. */
    static void reset() {
    }

    static long startSearch(String accurateDeviceName, int port, String userName, String password, int timeoutInSecond, String extra) {
        return -1;
    }

    static void stopSearch(long requestHandle) {
    }

    static long queryDevice(String queryDeviceClass, String queryDeviceMethod) {
        return -1;
    }

    static boolean changeDeviceHostName(String hostname, int port, String user, String password, String deviceSerialNumber, String newHostName) {
        return false;
    }

    static boolean changeDeviceIp(String hostName, int port, String user, String password, String deviceSerialNumber, String newIp, String netmask, String gateway, String dns) {
        return false;
    }

    static boolean modifyDeviceBehavior(long deviceHandle, String deviceBehavior) {
        return false;
    }

    static boolean modifyDeviceAttributes(long deviceHandle, String deviceAttributes) {
        return false;
    }
}
