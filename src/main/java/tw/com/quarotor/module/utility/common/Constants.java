/*
 * A holder class with no state: it only nests the enums, which callers refer to as Constants.X.
 */
package tw.com.quarotor.module.utility.common;

/**
 * Enums describing a device in the live-view device list: its connection state, how it is
 * reached, the cloud host type and its relay state.
 */
public class Constants {

    /**
     * Private so the holder is never instantiated.
     */
    private Constants() {
    }

    /**
     * Connection state of a device, as shown by the live view.
     */
    public enum DEVICE_CONNECT_STATUS {
        /** Not connected and no connection attempted; the initial state. */
        DEVICE_CONNECT_STATUS_NONE,
        DEVICE_CONNECT_STATUS_TRY_TO_CONNECTING,
        DEVICE_CONNECT_STATUS_CONNECTED,
        DEVICE_CONNECT_STATUS_TRY_TO_DISCONNECTING,
        DEVICE_CONNECT_STATUS_DISCONNECTED,
        DEVICE_CONNECT_STATUS_CONNECT_FAILS,
        DEVICE_CONNECT_STATUS_CONNECTION_LOST,
        DEVICE_CONNECT_STATUS_VIDEO_LOST,
        DEVICE_CONNECT_STATUS_USER_PSW_ERROR,
        DEVICE_CONNECT_STATUS_TOO_MANY_USER_ERROR,
        DEVICE_CONNECT_STATUS_LICENSE_EXPIRE
    }

    /**
     * How a device is reached.
     */
    public enum DEVICE_CONNECT_TYPE {
        /**
         * Cloud cameras are the only connection type listed.
         */
        DEVICE_CONNECT_TYPE_CLOUD_CAM
    }

    /**
     * Type of the cloud host a device belongs to.
     */
    public enum CLOUD_CENTER_HOST_TYPE {
        /**
         * HTYPE_CLOUD_CAM is the only host type.
         */
        HTYPE_CLOUD_CAM
    }

    /**
     * Whether a device streams through the relay.
     */
    public enum RELAY_STATUS_TYPE {
        /** No relay in use; the default. */
        RELAY_NONE,
        /** Relay bound to the account, with relay data left. */
        RELAY_BINDING_ACCOUNT_AND_HAVE_REMAINING_DATA
    }
}
