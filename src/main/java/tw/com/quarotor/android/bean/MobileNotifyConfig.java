/*
 * Holds three string settings and an on/off flag through plain getters and setters.
 */
package tw.com.quarotor.android.bean;

/**
 * Unlike the other beans here, it does not implement Serializable, so Java serialization of it, or
 * of an object holding it in a non-transient field, throws NotSerializableException.
 */
public class MobileNotifyConfig {

    private String mobile_ap_name, mobile_token, mobile_type;
    /**
     * Primitive, so a new instance reads as disabled until setMobile_enable(true) is called.
     */
    private boolean mobile_enable;

    public String getMobile_ap_name() {
        return mobile_ap_name;
    }

    public String getMobile_token() {
        return mobile_token;
    }

    public String getMobile_type() {
        return mobile_type;
    }

    public boolean isMobile_enable() {
        return mobile_enable;
    }

    public void setMobile_ap_name(String mobile_ap_name) {
        this.mobile_ap_name = mobile_ap_name;
    }

    public void setMobile_enable(boolean mobile_enable) {
        this.mobile_enable = mobile_enable;
    }

    public void setMobile_token(String mobile_token) {
        this.mobile_token = mobile_token;
    }

    public void setMobile_type(String mobile_type) {
        this.mobile_type = mobile_type;
    }

}
