/*
 * Holds one SMB setting, made of a path, a username and a password, together with a query id and
 * an int result code, as a serializable bean with a plain getter and setter for each field.
 */
package tw.com.quarotor.android.bean;

import java.io.Serializable;

public class QueryDeviceSmbSettingBean implements Cloneable, Serializable {

    /**
     * A negative serialVersionUID is valid; deserializing only needs it to equal the value
     * declared by the class on the reading side.
     */
    private static final long serialVersionUID = -3959253667824292328L;

    /**
     * smb setting path
     */
    private String smb_setting_path;

    /**
     * smb setting username
     */
    private String smb_setting_username;

    /**
     * smb setting password
     */
    private String smb_setting_password;

    private long queryId;

    /**
     * Starts at 0 and changes only through setSmb_setting_result; nothing here ties its value to
     * the other fields.
     */
    private int smb_setting_result;

    /**
     * smb setting path
     */
    public String getSmb_setting_path() {
        return smb_setting_path;
    }

    /**
     * smb setting path
     */
    public void setSmb_setting_path(String smb_setting_path) {
        this.smb_setting_path = smb_setting_path;
    }

    public String getSmb_setting_username() {
        return smb_setting_username;
    }

    public void setSmb_setting_username(String smb_setting_username) {
        this.smb_setting_username = smb_setting_username;
    }

    public String getSmb_setting_password() {
        return smb_setting_password;
    }

    /**
     * Stores the password string as given; the field is not transient, so it is written out with
     * the other fields whenever the bean is serialized.
     */
    public void setSmb_setting_password(String smb_setting_password) {
        this.smb_setting_password = smb_setting_password;
    }

    public long getQueryId() {
        return queryId;
    }

    public int getSmb_setting_result() {
        return smb_setting_result;
    }

    public void setQueryId(long queryId) {
        this.queryId = queryId;
    }

    public void setSmb_setting_result(int smb_setting_result) {
        this.smb_setting_result = smb_setting_result;
    }

}
