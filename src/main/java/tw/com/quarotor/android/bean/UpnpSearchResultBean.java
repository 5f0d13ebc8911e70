/*
 * Records one device found by a UPnP search: its network address and ports as strings,
 * credentials, MAC, model and camera details, an ONVIF URI and endpoint, and three support flags.
 * Every String field starts as an empty string and every flag as false, so the getters return ""
 * rather than null unless a setter is given null. clone gives a field-by-field copy that callers
 * can change without touching the original.
 */
package tw.com.quarotor.android.bean;

import java.io.Serializable;

/**
 * UPNP 掃描 到的資訊
 *
 */
public class UpnpSearchResultBean implements Cloneable, Serializable {

    /**
     * Field initializers run before this body, so every field already holds its declared default
     * by the time the flag is set to false here.
     */
    public UpnpSearchResultBean() {
        this.support_onvif_search = false;
    }

    private boolean support_video_portal = false;

    public boolean isSupport_video_portal() {
        return support_video_portal;
    }

    public void setSupport_video_portal(boolean support_video_portal) {
        this.support_video_portal = support_video_portal;
    }

    private boolean support_nas_record = false;

    public boolean isSupport_nas_record() {
        return support_nas_record;
    }

    public void setSupport_nas_record(boolean support_nas_record) {
        this.support_nas_record = support_nas_record;
    }

    private boolean support_onvif_search = false;

    public boolean isSupport_onvif_search() {
        return support_onvif_search;
    }

    public void setSupport_onvif_search(boolean support_onvif_search) {
        this.support_onvif_search = support_onvif_search;
    }

    private String hostname = "";

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    private String ip = "";

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * webPort and commandPort are kept as strings rather than numbers, so any parsing and range
     * checking is left to the code that reads them.
     */
    private String webPort = "";

    public String getWebPort() {
        return webPort;
    }

    public void setWebPort(String webPort) {
        this.webPort = webPort;
    }

    private String username = "";

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    private String password = "";

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    private String mac = "";

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    private String commandPort = "";

    public String getCommandPort() {
        return commandPort;
    }

    public void setCommandPort(String commandPort) {
        this.commandPort = commandPort;
    }

    private String modelID = "";

    public String getModelID() {
        return modelID;
    }

    public void setModelID(String modelID) {
        this.modelID = modelID;
    }

    /**
     * cameraIndex is a String while cameraCount is an int; the class does not check that the index
     * falls within the count.
     */
    private String cameraIndex = "";

    public String getCameraIndex() {
        return cameraIndex;
    }

    public void setCameraIndex(String cameraIndex) {
        this.cameraIndex = cameraIndex;
    }

    private long deviceId = 0;

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    private int cameraCount = 0;

    public int getCameraCount() {
        return cameraCount;
    }

    public void setCameraCount(int cameraCount) {
        this.cameraCount = cameraCount;
    }


    private String onvif_device_uri = "";

    public String getOnvif_device_uri() {
        return onvif_device_uri;
    }

    public void setOnvif_device_uri(String onvif_device_uri) {
        this.onvif_device_uri = onvif_device_uri;
    }

    private String onvif_device_endpoint = "";

    public String getOnvif_device_endpoint() {
        return onvif_device_endpoint;
    }

    public void setOnvif_device_endpoint(String onvif_device_endpoint) {
        this.onvif_device_endpoint = onvif_device_endpoint;
    }

    /**
     * super.clone copies each field slot; since every field is a primitive or an immutable String,
     * the copy shares nothing that can change. Because the class implements Cloneable,
     * Object.clone does not throw here, so the catch branch and its null return are not reached in
     * practice.
     */
    @Override
    public UpnpSearchResultBean clone() {
        UpnpSearchResultBean result = null;
        try {
            result = (UpnpSearchResultBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return result;
    }
}
