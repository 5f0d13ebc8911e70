/*
 * Holds one host as mostly string fields plus an attached MyDeviceInfoBean. The static mergeData
 * builds these from cloud device records. For each record it reuses a caller-supplied host with
 * the same guid, or starts a fresh one, then copies the cloud values onto both the host and its
 * device info. Permission flags are kept as "1" or "0" strings, and clone gives a shallow copy.
 */
package tw.com.quarotor.gvaccesscontrol.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import tw.com.quarotor.android.bean.CloudDeviceInfoBean;
import tw.com.quarotor.android.bean.MyDeviceInfoBean;
import tw.com.quarotor.module.utility.common.Constants;

public class OneServerHostBean implements Cloneable {

    private static final long serialVersionUID = 7078154222825783985L;

    private long hostDB_Id;

    private String host_guid;
    private String host_id;
    private String name;
    private String host_ddns;

    private String host_external_httpsPort;
    private String host_external_rtspPort;
    private String grid;
    private String page;
    private String host_internal_httpsPort;
    private String host_internal_rtspPort;
    private String firmware;

    private String bAllowLive;
    private String motionDetect;

    private String success;
    private String firmware_type;
    private String bAllowRPB;
    private String bAllowConfig;
    private String msg_id;
    private String modelId;
    private String unread_count;

    private long user_Id;
    /**
     * serverIcon backs both the ImageStatus and the ServerIcon accessor pairs, so setting through
     * either pair changes what both getters return.
     */
    private int serverIcon;

    private MyDeviceInfoBean deviceInfoBean;

    /**
     * Object.clone copies the fields one by one, so the clone shares the same MyDeviceInfoBean
     * with the original, and changing device info through either one changes both. The class
     * implements Cloneable, so the catch that returns null is not reached.
     */
    @Override
    public OneServerHostBean clone() {
        try {
            return (OneServerHostBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public long getHostDB_Id() {
        return hostDB_Id;
    }

    public void setHostDB_Id(long hostDB_Id) {
        this.hostDB_Id = hostDB_Id;
    }

    public int getImageStatus() {
        return serverIcon;
    }

    public long getUser_Id() {
        return user_Id;
    }

    public void setUser_Id(long user_Id) {
        this.user_Id = user_Id;
    }

    public void setImageStatus(int imageStatus) {
        this.serverIcon = imageStatus;
    }

    public String getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(String unread_count) {
        this.unread_count = unread_count;
    }

    public int getServerIcon() {
        return serverIcon;
    }

    public void setServerIcon(int serverIcon) {
        this.serverIcon = serverIcon;
    }

    public String getHost_internal_rtspPort() {
        return host_internal_rtspPort;
    }

    public void setHost_internal_rtspPort(String host_internal_rtspPort) {
        this.host_internal_rtspPort = host_internal_rtspPort;
    }

    public String getHost_internal_httpsPort() {
        return host_internal_httpsPort;
    }

    public void setHost_internal_httpsPort(String host_internal_httpsPort) {
        this.host_internal_httpsPort = host_internal_httpsPort;
    }

    public String getHost_external_rtspPort() {
        return host_external_rtspPort;
    }

    public void setHost_external_rtspPort(String host_external_rtspPort) {
        this.host_external_rtspPort = host_external_rtspPort;
    }

    public String getHost_external_httpsPort() {
        return host_external_httpsPort;
    }

    public void setHost_external_httpsPort(String host_external_httpsPort) {
        this.host_external_httpsPort = host_external_httpsPort;
    }

    public String getHost_ddns() {
        return host_ddns;
    }

    public void setHost_ddns(String host_ddns) {
        this.host_ddns = host_ddns;
    }

    public String getHost_id() {
        return host_id;
    }

    public void setHost_id(String host_id) {
        this.host_id = host_id;
    }

    public String getHost_guid() {
        return host_guid;
    }

    public void setHost_guid(String host_guid) {
        this.host_guid = host_guid;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getbAllowConfig() {
        return bAllowConfig;
    }

    public void setbAllowConfig(String bAllowConfig) {
        this.bAllowConfig = bAllowConfig;
    }

    public String getbAllowRPB() {
        return bAllowRPB;
    }

    public void setbAllowRPB(String bAllowRPB) {
        this.bAllowRPB = bAllowRPB;
    }

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public String getFirmware_type() {
        return firmware_type;
    }

    public void setFirmware_type(String firmware_type) {
        this.firmware_type = firmware_type;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getbAllowLive() {
        return bAllowLive;
    }

    public void setbAllowLive(String bAllowLive) {
        this.bAllowLive = bAllowLive;
    }

    public String getMotionDetect() {
        return motionDetect;
    }

    public void setMotionDetect(String motionDetect) {
        this.motionDetect = motionDetect;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGrid() {
        return grid;
    }

    public void setGrid(String grid) {
        this.grid = grid;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public MyDeviceInfoBean getDeviceInfoBean() {
        return deviceInfoBean;
    }

    public void setDeviceInfoBean(MyDeviceInfoBean deviceInfoBean) {
        this.deviceInfoBean = deviceInfoBean;
    }

    /**
     * Returns exactly one host per entry of infoBeans, in the same order, and leaves out hosts in
     * hostBeans with no matching guid. A null hostBeans acts like an empty list. Matched hosts are
     * changed in place and returned as the same objects, so the caller's own objects see the new
     * values. Example: if hostBeans holds guid A and infoBeans holds A then B, the result is the
     * existing A, updated, followed by a new B.
     */
    public static ArrayList<OneServerHostBean> mergeData(@NonNull ArrayList<CloudDeviceInfoBean> infoBeans, @Nullable List<OneServerHostBean> hostBeans, long userId) {


        ArrayList<OneServerHostBean> arrayList = new ArrayList<>();

        for (CloudDeviceInfoBean cloudDeviceInfoBean : infoBeans) {
            OneServerHostBean server = new OneServerHostBean();
            MyDeviceInfoBean deviceInfoBean = new MyDeviceInfoBean();

            // 找出相同的server
            if (hostBeans != null) {
                for (OneServerHostBean hostBean : hostBeans) {
                    // The first host whose guid equals the cloud guid wins. Every host in
                    // hostBeans needs a non-null guid, since equals is called on it. A matched
                    // host must already carry a non-null device info bean, because its setters are
                    // called directly below. If two cloud records share a guid, both result slots
                    // hold the same object, which ends up with the later record's values.
                    if (hostBean.getHost_guid().equals(cloudDeviceInfoBean.getGuid())) {
                        server = hostBean;
                        deviceInfoBean = hostBean.getDeviceInfoBean();
                        break;
                    }
                }
            }

            deviceInfoBean.setHostname(cloudDeviceInfoBean.getDisplayname());
            deviceInfoBean.setIp(cloudDeviceInfoBean.getIp());
            deviceInfoBean.setMac(cloudDeviceInfoBean.getMac());
            // Concatenating with "" turns each value into its text form, so a port of 8080 becomes
            // "8080", and a null object would become "null".
            deviceInfoBean.setModelID("" + cloudDeviceInfoBean.getModelId());
            deviceInfoBean.setCameraIndex("" + cloudDeviceInfoBean.getCamindex());
            deviceInfoBean.setWebPort("" + cloudDeviceInfoBean.getWebport());
            deviceInfoBean.setCommandPort("" + cloudDeviceInfoBean.getCmdport());
            deviceInfoBean.setEm("" + cloudDeviceInfoBean.getEm());
            deviceInfoBean.setEu("" + cloudDeviceInfoBean.getEu());
            deviceInfoBean.setUid("" + cloudDeviceInfoBean.getUid());
            deviceInfoBean.setEx_cmdport(cloudDeviceInfoBean.getEx_cmdport());
            deviceInfoBean.setEx_ip(cloudDeviceInfoBean.getEx_ip());
            deviceInfoBean.setEx_webport(cloudDeviceInfoBean.getEx_webport());
            deviceInfoBean.setRelay_server(cloudDeviceInfoBean.getRelay_server());
            // This second setUid call passes the value without the "" prefix and replaces the
            // value set above.
            deviceInfoBean.setUid(cloudDeviceInfoBean.getUid());
            // Every merged entry gets the cloud-cam connect type and cloud-cam center type,
            // whatever it held before.
            deviceInfoBean.setConnectType(Constants.DEVICE_CONNECT_TYPE.DEVICE_CONNECT_TYPE_CLOUD_CAM);
            deviceInfoBean.setCloudCenter_type(Constants.CLOUD_CENTER_HOST_TYPE.HTYPE_CLOUD_CAM);


            // On a matched host only the fields set from here on change. Others, such as
            // hostDB_Id, host_ddns, grid, page, msg_id, modelId, unread_count, motionDetect,
            // success and serverIcon, keep their stored values; on a new host they stay null or 0.
            server.setHost_id(cloudDeviceInfoBean.getHost_id());
            server.setName(cloudDeviceInfoBean.getName());
            server.setHost_external_httpsPort("" + cloudDeviceInfoBean.getEx_httpsport());
            server.setHost_external_rtspPort("" + cloudDeviceInfoBean.getEx_rtsp_port());

            // Firmware is trimmed when present. A null cloud firmware leaves a matched host's
            // existing value, or null on a new host.
            if (cloudDeviceInfoBean.getFirmware() != null) {
                server.setFirmware(cloudDeviceInfoBean.getFirmware().trim());
            }
            server.setHost_guid(cloudDeviceInfoBean.getGuid());
            server.setFirmware_type(cloudDeviceInfoBean.getFirmware_type());
            server.setHost_internal_httpsPort("" + cloudDeviceInfoBean.getHttpsport());
            server.setHost_internal_rtspPort("" + cloudDeviceInfoBean.getRtsp_port());
            server.setHost_guid(cloudDeviceInfoBean.getGuid());
            // Every entry is tagged with the caller's userId, replacing any stored one.
            server.setUser_Id(userId);

            // Each of the three support booleans becomes "1" for true and "0" for false.
            server.setbAllowConfig(cloudDeviceInfoBean.isVp_device_support_config() ? "1" : "0");
            server.setbAllowLive(cloudDeviceInfoBean.isVp_device_support_live() ? "1" : "0");
            server.setbAllowRPB(cloudDeviceInfoBean.isVp_device_support_rpb() ? "1" : "0");

            // For a matched host this reattaches its own device info bean; for a new host it links
            // the freshly built one.
            server.setDeviceInfoBean(deviceInfoBean);
            arrayList.add(server);
        }

        return arrayList;

    }
}
