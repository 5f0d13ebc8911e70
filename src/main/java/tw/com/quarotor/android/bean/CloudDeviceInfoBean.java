/*
 * Holds the attributes of one device as plain mutable state. These cover strings such as guid,
 * uid, mac, name and model, port and address values (several with an ex_ counterpart), firmware
 * data, group ids, a license time, capability flags and a nested Status of battery, online, power
 * and Wi-Fi values. Callers fill it through setters and read it back through getters. No method
 * validates, derives or cross-checks any field, so each getter returns exactly what was last set.
 * Primitive fields read 0 or false until set, while object fields and every Status field read
 * null.
 */
package tw.com.quarotor.android.bean;

import java.io.Serializable;

import tw.com.quarotor.android.GeolibObjectKey;

/**
 * Declaring Cloneable means Object.clone does not throw CloneNotSupportedException for this class.
 * That copy is shallow, so two copies would share the same groups array and the same Status
 * object.
 */
public class CloudDeviceInfoBean implements Cloneable, Serializable {
    /**
     * Fixed stream version for Java serialization; changing it makes streams written with the old
     * value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -1372629834024483101L;
    private int camindex;
    private int cmdport;
    private String displayname;
    private String em;
    private String eu;
    /**
     * The ex_ ports and ex_ip are kept apart from cmdport, httpsport, rtsp_port, webport and ip.
     * Nothing here copies one group into the other, so each must be set on its own and each reads
     * 0 or null until it is.
     */
    private int ex_cmdport;
    private int ex_httpsport;
    private String ex_ip;
    private int ex_rtsp_port;
    private int ex_webport;
    private String firmware;
    private String firmware_type;
    /**
     * The setter stores the caller's array reference and the getter hands out that same array, so
     * changing its elements through either side changes this bean; null until set.
     */
    private int[] groups;
    private String guid;
    private String host_id;
    private int httpsport;
    private String ip;
    private boolean is_fisheye;
    /**
     * Stored as a raw long with no unit conversion. It reads 0 when never set, so callers cannot
     * tell an unset time from a stored 0 by value alone.
     */
    private long license_expire_time;
    private String mac;
    private String model;
    private String name;
    private String relay_server;
    private int rtsp_port;
    private String uid;
    private boolean vp_device_support_alarm;
    /**
     * Each capability flag is stored on its own. Setting this one to true does not change the
     * other vp_device_support_ flags or what their getters return.
     */
    private boolean vp_device_support_all;
    private boolean vp_device_support_audio_callback;
    private boolean vp_device_support_config;
    private boolean vp_device_support_create_sub_account;
    private boolean vp_device_support_live;
    private boolean vp_device_support_rpb;
    private int webport;
    /**
     * Null until setStatus is called, so callers must check it before reading any of its fields.
     */
    private Status status;
    private int modelId;

    /**
     * Uses boxed types throughout so each value can be absent. Unboxing getOnline() or getOpal()
     * into a boolean, or getBatCap() or getWifiQuality() into an int, throws NullPointerException
     * when that value was never set.
     */
    public static class Status implements Serializable {
        private Integer batCap;
        private Boolean isOnline;
        private Boolean isOpal;
        /**
         * Holds a constant of the OPAL_PWR_STATUS enum declared in GeolibObjectKey, or null when
         * unset.
         */
        private GeolibObjectKey.OPAL_PWR_STATUS pwrStatus;
        private Integer wifiQuality;

        public Integer getBatCap() {
            return batCap;
        }

        /**
         * Accessor names drop the field's is prefix. isOnline is read by getOnline and written by
         * setOnline, and isOpal likewise by getOpal and setOpal; name-based binding must use these
         * forms.
         */
        public Boolean getOnline() {
            return isOnline;
        }

        public Boolean getOpal() {
            return isOpal;
        }

        public GeolibObjectKey.OPAL_PWR_STATUS getPwrStatus() {
            return pwrStatus;
        }

        public Integer getWifiQuality() {
            return wifiQuality;
        }

        public void setBatCap(Integer batCap) {
            this.batCap = batCap;
        }

        public void setOnline(Boolean online) {
            isOnline = online;
        }

        public void setOpal(Boolean opal) {
            isOpal = opal;
        }

        public void setPwrStatus(GeolibObjectKey.OPAL_PWR_STATUS pwrStatus) {
            this.pwrStatus = pwrStatus;
        }

        public void setWifiQuality(Integer wifiQuality) {
            this.wifiQuality = wifiQuality;
        }
    }

    /**
     * The no-argument constructor leaves every field at its default, so an instance starts empty
     * and is filled afterwards through the setters.
     */
    public CloudDeviceInfoBean() {
    }

    public int getCamindex() {
        return camindex;
    }

    public int getCmdport() {
        return cmdport;
    }

    public String getDisplayname() {
        return displayname;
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

    public int getEx_httpsport() {
        return ex_httpsport;
    }

    public String getEx_ip() {
        return ex_ip;
    }

    public int getEx_rtsp_port() {
        return ex_rtsp_port;
    }

    public int getEx_webport() {
        return ex_webport;
    }

    public String getFirmware() {
        return firmware;
    }

    public String getFirmware_type() {
        return firmware_type;
    }

    /**
     * Returns the stored array itself, not a copy, or null if setGroups was never called or was
     * given null.
     */
    public int[] getGroups() {
        return groups;
    }

    public String getGuid() {
        return guid;
    }

    public String getHost_id() {
        return host_id;
    }

    public int getHttpsport() {
        return httpsport;
    }

    public String getIp() {
        return ip;
    }

    public long getLicense_expire_time() {
        return license_expire_time;
    }

    public String getMac() {
        return mac;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public String getRelay_server() {
        return relay_server;
    }

    public int getRtsp_port() {
        return rtsp_port;
    }

    /**
     * Returns the shared Status reference; changes made through it are visible to every holder of
     * this bean.
     */
    public Status getStatus() {
        return status;
    }

    public String getUid() {
        return uid;
    }

    public boolean isVp_device_support_alarm() {
        return vp_device_support_alarm;
    }

    public boolean isVp_device_support_all() {
        return vp_device_support_all;
    }

    public boolean isVp_device_support_audio_callback() {
        return vp_device_support_audio_callback;
    }

    public boolean isVp_device_support_config() {
        return vp_device_support_config;
    }

    public boolean isVp_device_support_create_sub_account() {
        return vp_device_support_create_sub_account;
    }

    public boolean isVp_device_support_live() {
        return vp_device_support_live;
    }

    public boolean isVp_device_support_rpb() {
        return vp_device_support_rpb;
    }

    public int getWebport() {
        return webport;
    }

    /**
     * This getter reuses the field name, is_fisheye(), while its setter is setIs_fisheye. Code
     * that finds accessors by a name pattern must allow for both forms.
     */
    public boolean is_fisheye() {
        return is_fisheye;
    }

    public void setCamindex(int camindex) {
        this.camindex = camindex;
    }

    public void setCmdport(int cmdport) {
        this.cmdport = cmdport;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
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

    public void setEx_httpsport(int ex_httpsport) {
        this.ex_httpsport = ex_httpsport;
    }

    public void setEx_ip(String ex_ip) {
        this.ex_ip = ex_ip;
    }

    public void setEx_rtsp_port(int ex_rtsp_port) {
        this.ex_rtsp_port = ex_rtsp_port;
    }

    public void setEx_webport(int ex_webport) {
        this.ex_webport = ex_webport;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public void setFirmware_type(String firmware_type) {
        this.firmware_type = firmware_type;
    }

    public void setGroups(int[] groups) {
        this.groups = groups;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setHost_id(String host_id) {
        this.host_id = host_id;
    }

    public void setHttpsport(int httpsport) {
        this.httpsport = httpsport;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIs_fisheye(boolean is_fisheye) {
        this.is_fisheye = is_fisheye;
    }

    public void setLicense_expire_time(long license_expire_time) {
        this.license_expire_time = license_expire_time;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRelay_server(String relay_server) {
        this.relay_server = relay_server;
    }

    public void setRtsp_port(int rtsp_port) {
        this.rtsp_port = rtsp_port;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVp_device_support_alarm(boolean vp_device_support_alarm) {
        this.vp_device_support_alarm = vp_device_support_alarm;
    }

    public void setVp_device_support_all(boolean vp_device_support_all) {
        this.vp_device_support_all = vp_device_support_all;
    }

    public void setVp_device_support_audio_callback(boolean vp_device_support_audio_callback) {
        this.vp_device_support_audio_callback = vp_device_support_audio_callback;
    }

    public void setVp_device_support_config(boolean vp_device_support_config) {
        this.vp_device_support_config = vp_device_support_config;
    }

    public void setVp_device_support_create_sub_account(boolean vp_device_support_create_sub_account) {
        this.vp_device_support_create_sub_account = vp_device_support_create_sub_account;
    }

    public void setVp_device_support_live(boolean vp_device_support_live) {
        this.vp_device_support_live = vp_device_support_live;
    }

    public void setVp_device_support_rpb(boolean vp_device_support_rpb) {
        this.vp_device_support_rpb = vp_device_support_rpb;
    }

    public void setWebport(int webport) {
        this.webport = webport;
    }

    /**
     * modelId is a primitive int, so it reads 0 until set. Nothing ties it to the model string;
     * each must be set separately.
     */
    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

}
