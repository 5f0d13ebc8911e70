package tw.com.quarotor.android;

/** TODO */
final class PlaybackStandIn {

    private PlaybackStandIn() {
    }

    /** Between tests: forgets all state, stops what runs. */
    static void reset() {
    }

    static long createPlaybackDevice(String extraJson) {
        return -1;
    }

    static boolean removePlaybackDevice(long deviceHandle) {
        return false;
    }

    static boolean modifyPlaybackDevice(long deviceHandle, String deviceBehavior) {
        return false;
    }

    static String sendFavorDevicesGetDataRequest(long deviceHandle, String method) {
        return null;
    }

    static boolean sendFavorDevicesPlaybackRequest(long deviceHandle, String extraJson) {
        return false;
    }
}
