/*
 * Adds the live-view state of one device to DeviceInfoBean. Defaults make getConnectStatus,
 * getRelayStatusType, getOpalStatus and getKeyId non-null from construction, while connectType,
 * cloudCenter_type and fisheyeControllerInfo stay null until set. Battery camera data lives in one
 * OpalStatus object that is never replaced, only changed through its setters. The opal flag is set
 * separately from that object.
 */
package tw.com.quarotor.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

import tw.com.quarotor.android.GeolibObjectKey;
import tw.com.quarotor.module.utility.common.Constants;

/**
 * A device in the live-view device list: the address fields of DeviceInfoBean plus the state the
 * live view shows (connection status, monitoring and recording, battery camera status, IO
 * states, fisheye view state, relay state).
 */
public class MyDeviceInfoBean extends DeviceInfoBean implements Serializable {
    private static final long serialVersionUID = 7519273400612385047L;

    /**
     * Wi-Fi quality, battery capacity (percent) and power source of a battery camera. -1 and a
     * null power status mean not reported yet.
     */
    public static class OpalStatus implements Serializable {
        private static final long serialVersionUID = -4430937516020357842L;
        /**
         * -1 keeps "not reported" apart from a real reading of 0, such as an empty battery.
         */
        private int wifi_quality = -1;
        private int battery_cap = -1;
        /**
         * Null matches what OPAL_PWR_STATUS.getEnumByMaskValue returns for an unreported mask of
         * -1 or for a mask with neither bit set.
         */
        private GeolibObjectKey.OPAL_PWR_STATUS power_status;

        public int getBattery_cap() {
            return battery_cap;
        }

        public GeolibObjectKey.OPAL_PWR_STATUS getPower_status() {
            return power_status;
        }

        public int getWifi_quality() {
            return wifi_quality;
        }

        public void setBattery_cap(int battery_cap) {
            this.battery_cap = battery_cap;
        }

        public void setPower_status(GeolibObjectKey.OPAL_PWR_STATUS power_status) {
            this.power_status = power_status;
        }

        public void setWifi_quality(int wifi_quality) {
            this.wifi_quality = wifi_quality;
        }
    }

    /**
     * DEVICE_CONNECT_STATUS_NONE until setConnectStatus is called; passing null there makes this
     * return null.
     */
    public Constants.DEVICE_CONNECT_STATUS getConnectStatus() {
        return connectStatus;
    }

    /**
     * Null until the fisheye view has saved its state for this device.
     */
    public FisheyeControllerInfoBean getFisheyeControllerInfo() {
        return fisheyeControllerInfo;
    }

    public String getKeyId() {
        return keyId;
    }

    /**
     * Never null.
     */
    public OpalStatus getOpalStatus() {
        return opalStatus;
    }

    /**
     * Never null; RELAY_NONE unless set.
     */
    public Constants.RELAY_STATUS_TYPE getRelayStatusType() {
        return relayStatusType;
    }

    /**
     * False until set, as are recording and opal.
     */
    public boolean isMonitoring() {
        return monitoring;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * True for a battery camera, i.e. once the device has reported its battery status.
     */
    public boolean is_opal() {
        return opal;
    }

    public void setCloudCenter_type(Constants.CLOUD_CENTER_HOST_TYPE cloudCenter_type) {
        this.cloudCenter_type = cloudCenter_type;
    }

    public void setConnectStatus(Constants.DEVICE_CONNECT_STATUS connectStatus) {
        this.connectStatus = connectStatus;
    }

    public void setConnectType(Constants.DEVICE_CONNECT_TYPE connectType) {
        this.connectType = connectType;
    }

    /**
     * Passing null clears the saved fisheye state; the bean is kept by reference, so later changes
     * to it show up here.
     */
    public void setFisheyeControllerInfo(FisheyeControllerInfoBean fisheyeControllerInfo) {
        this.fisheyeControllerInfo = fisheyeControllerInfo;
    }

    /**
     * One flag per IO input, input 0 first. Kept by reference.
     */
    public void setIoInputStatusList(ArrayList<Boolean> ioInputStatusList) {
        // Passing null replaces the empty default with null.
        this.ioInputStatusList = ioInputStatusList;
    }

    /**
     * One flag per IO output, output 0 first. Kept by reference.
     */
    public void setIoOutputStatusList(ArrayList<Boolean> ioOutputStatusList) {
        this.ioOutputStatusList = ioOutputStatusList;
    }

    public void setMonitoring(boolean monitoring) {
        this.monitoring = monitoring;
    }

    /**
     * Set on its own; nothing here ties this flag to the values in opalStatus.
     */
    public void setOpal(boolean opal) {
        this.opal = opal;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    private Constants.DEVICE_CONNECT_STATUS connectStatus = Constants.DEVICE_CONNECT_STATUS.DEVICE_CONNECT_STATUS_NONE;
    /**
     * Null until setConnectType is called.
     */
    private Constants.DEVICE_CONNECT_TYPE connectType;
    private Constants.CLOUD_CENTER_HOST_TYPE cloudCenter_type;
    private Constants.RELAY_STATUS_TYPE relayStatusType = Constants.RELAY_STATUS_TYPE.RELAY_NONE;

    private boolean monitoring;
    private boolean recording;
    private boolean opal;
    /**
     * Created once and never replaced, because the bean has no setter for it; updates go through
     * OpalStatus's setters on this instance.
     */
    private OpalStatus opalStatus = new OpalStatus();

    /**
     * Both lists start empty, so a device with no IO reported has zero entries rather than null.
     */
    private ArrayList<Boolean> ioInputStatusList = new ArrayList<>();
    private ArrayList<Boolean> ioOutputStatusList = new ArrayList<>();

    private FisheyeControllerInfoBean fisheyeControllerInfo;
    /**
     * Key that ties saved per-device state, such as the fisheye view state, to this device.
     */
    private String keyId = "";
}
