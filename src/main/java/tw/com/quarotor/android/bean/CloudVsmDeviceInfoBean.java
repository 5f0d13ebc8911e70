/*
 * Holds one device entry as string identifiers, a group of share_original_ strings and a share
 * start time, all written and read through plain setters and getters with no validation. A nested
 * Permission type groups four nullable capability flags. Strings read null and share_start_time
 * reads 0 until they are set.
 */
package tw.com.quarotor.android.bean;

import java.io.Serializable;

public class CloudVsmDeviceInfoBean implements Serializable {
    /**
     * Fixed stream version for Java serialization; changing it breaks reading of streams written
     * with the old value.
     */
    private static final long serialVersionUID = -7816565583418950501L;

    /**
     * Boxed Booleans keep three states: true, false and null for not set. Unboxing a null one into
     * a boolean throws NullPointerException. The accessors drop the is prefix, so isSupportLive is
     * read by getSupportLive and written by setSupportLive, and the other three follow the same
     * pattern.
     */
    public static class Permission implements Serializable {
        private Boolean isSupportLive;
        private Boolean isSupportNotification;
        private Boolean isSupportQueryEvent;
        private Boolean isSupportRpb;

        public Boolean getSupportLive() {
            return isSupportLive;
        }

        public Boolean getSupportNotification() {
            return isSupportNotification;
        }

        public Boolean getSupportQueryEvent() {
            return isSupportQueryEvent;
        }

        public Boolean getSupportRpb() {
            return isSupportRpb;
        }

        public void setSupportLive(Boolean supportLive) {
            isSupportLive = supportLive;
        }

        public void setSupportNotification(Boolean supportNotification) {
            isSupportNotification = supportNotification;
        }

        public void setSupportQueryEvent(Boolean supportQueryEvent) {
            isSupportQueryEvent = supportQueryEvent;
        }

        public void setSupportRpb(Boolean supportRpb) {
            isSupportRpb = supportRpb;
        }
    }

    /**
     * Each identifier is held on its own. Nothing checks that device_id, host_id or service_id is
     * set or non-empty, or that they agree with one another.
     */
    private String device_id;
    private String host_id;
    private String host_name;
    private String host_type;
    private String service_id;
    /**
     * The four share_original_ strings are separate fields set one by one, so any of them may stay
     * null while the others are set.
     */
    private String share_original_hid;
    private String share_original_uid;
    private String share_original_user_email;
    private String share_original_user_name;
    /**
     * A primitive long, so it reads 0 rather than null when never set; the raw value is stored
     * with no unit conversion.
     */
    private long share_start_time;

    public String getDevice_id() {
        return device_id;
    }

    public String getHost_id() {
        return host_id;
    }

    public String getHost_name() {
        return host_name;
    }

    public String getHost_type() {
        return host_type;
    }

    public String getService_id() {
        return service_id;
    }

    public String getShare_original_hid() {
        return share_original_hid;
    }

    public String getShare_original_uid() {
        return share_original_uid;
    }

    public String getShare_original_user_email() {
        return share_original_user_email;
    }

    public String getShare_original_user_name() {
        return share_original_user_name;
    }

    public long getShare_start_time() {
        return share_start_time;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setHost_id(String host_id) {
        this.host_id = host_id;
    }

    public void setHost_name(String host_name) {
        this.host_name = host_name;
    }

    public void setHost_type(String host_type) {
        this.host_type = host_type;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public void setShare_original_hid(String share_original_hid) {
        this.share_original_hid = share_original_hid;
    }

    public void setShare_original_uid(String share_original_uid) {
        this.share_original_uid = share_original_uid;
    }

    public void setShare_original_user_email(String share_original_user_email) {
        this.share_original_user_email = share_original_user_email;
    }

    public void setShare_original_user_name(String share_original_user_name) {
        this.share_original_user_name = share_original_user_name;
    }

    public void setShare_start_time(long share_start_time) {
        this.share_start_time = share_start_time;
    }

}
