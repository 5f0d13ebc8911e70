/*
 * Carries one device registration record as eight strings, each read and written through a getter
 * and setter pair with no validation. The class is Serializable, so a record can be passed or
 * stored as a single object.
 */
package tw.com.quarotor.android.bean;

import java.io.Serializable;

public class MobileDeviceInfo implements Serializable {

    /**
     * Changing this value makes previously serialized records unreadable.
     */
    private static final long serialVersionUID = 8296945932284952984L;

    /**
     * All eight fields start null, and create_time is kept as raw text, so any ordering or date
     * arithmetic on it must parse it first.
     */
    private String app_id, create_time, endpoint_arn, mobile_id, mobile_model, mobile_name, mobile_token,
            user_id;

    public String getApp_id() {
        return app_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getEndpoint_arn() {
        return endpoint_arn;
    }

    public String getMobile_id() {
        return mobile_id;
    }

    public String getMobile_model() {
        return mobile_model;
    }

    public String getMobile_name() {
        return mobile_name;
    }

    public String getMobile_token() {
        return mobile_token;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setEndpoint_arn(String endpoint_arn) {
        this.endpoint_arn = endpoint_arn;
    }

    public void setMobile_id(String mobile_id) {
        this.mobile_id = mobile_id;
    }

    public void setMobile_model(String mobile_model) {
        this.mobile_model = mobile_model;
    }

    public void setMobile_name(String mobile_name) {
        this.mobile_name = mobile_name;
    }

    public void setMobile_token(String mobile_token) {
        this.mobile_token = mobile_token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

}
