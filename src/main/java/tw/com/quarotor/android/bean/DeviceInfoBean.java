/*
 * Describes one device connection target: local address, ports and credentials, identifiers, relay
 * fields, external address fields, and an optional DeviceConnectResultBean attached to it. Fields
 * are plain accessor-backed values with no checks; strings default to empty and numbers to 0.
 * clone gives a shallow copy, so a copy and its original share the same DeviceConnectResultBean.
 */
package tw.com.quarotor.android.bean;

import java.io.Serializable;

public class DeviceInfoBean implements Cloneable, Serializable {
    /**
     * Null until setDeviceConnectResultBean runs; it has no initializer, unlike the string fields.
     */
    private DeviceConnectResultBean deviceConnectResultBean;

    private String hostname = "";
    private String ip ="";
    /**
     * Local ports are held as strings, while ex_cmdport and ex_webport below are ints, so moving a
     * value between the two forms needs a parse or format step.
     */
    private String webPort = "";
    private String username = "";
    private String password ="";
    private String mac = "";

    private String commandPort = "";
    private String modelID="";
    private String cameraIndex="";
    /**
     * Defaults to 0, whereas DeviceConnectResultBean starts its deviceId at -1; this class does
     * not link the two values.
     */
    private long deviceId = 0;
    private long rpbDeviceId = 0;
    private String onvifDeviceUri = "";

    /************** rpb info ****************/
    private String relay_server = "";
    private String em = "";
    private String eu = "";

    /************** external(public) info ****************/
    private int ex_cmdport = 0;
    private int ex_webport = 0;
    private String ex_ip = "";

    private String uid = "";

    @Override
    public DeviceInfoBean clone() {
        try {
            return (DeviceInfoBean)super.clone();
        }catch (CloneNotSupportedException e){
            e.printStackTrace();
        }
        return null;
    }

    public String getCameraIndex() {
        return cameraIndex;
    }

    public String getCommandPort() {
        return commandPort;
    }

    public DeviceConnectResultBean getDeviceConnectResultBean() {
        return deviceConnectResultBean;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public String getEm() {
        return em;
    }

    public String getEu() {
        return eu;
    }

    public int getEx_cmdport() {
        return ex_cmdport;
    }

    public String getEx_ip() {
        return ex_ip;
    }

    public int getEx_webport() {
        return ex_webport;
    }

    public String getHostname() {
        return hostname;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public String getModelID() {
        return modelID;
    }

    public String getOnvifDeviceUri() {
        return onvifDeviceUri;
    }

    public String getPassword() {
        return password;
    }

    public String getRelay_server() {
        return relay_server;
    }

    public long getRpbDeviceId() {
        return rpbDeviceId;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getWebPort() {
        return webPort;
    }

    public void setCameraIndex(String cameraIndex) {
        this.cameraIndex = cameraIndex;
    }

    public void setCommandPort(String commandPort) {
        this.commandPort = commandPort;
    }

    public void setDeviceConnectResultBean(DeviceConnectResultBean deviceConnectResultBean) {
        this.deviceConnectResultBean = deviceConnectResultBean;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setEm(String em) {
        this.em = em;
    }

    public void setEu(String eu) {
        this.eu = eu;
    }

    public void setEx_cmdport(int ex_cmdport) {
        this.ex_cmdport = ex_cmdport;
    }

    public void setEx_ip(String ex_ip) {
        this.ex_ip = ex_ip;
    }

    public void setEx_webport(int ex_webport) {
        this.ex_webport = ex_webport;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModelID(String modelID) {
        this.modelID = modelID;
    }

    public void setOnvifDeviceUri(String onvifDeviceUri) {
        this.onvifDeviceUri = onvifDeviceUri;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRelay_server(String relay_server) {
        this.relay_server = relay_server;
    }

    public void setRpbDeviceId(long rpbDeviceId) {
        this.rpbDeviceId = rpbDeviceId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWebPort(String webPort) {
        this.webPort = webPort;
    }

    /**
     * Fixed UID for serialized compatibility; deviceConnectResultBean is written along with the
     * other fields because it is also Serializable and not transient.
     */
    private static final long serialVersionUID = -42844513993404399L;
}
