/*
 * Holds the reply to an auth token check: the token id, its expiry time as a long, the user
 * account and a user token id, each with a plain getter and setter and no validation.
 */
package tw.com.quarotor.android.bean;

import java.io.Serializable;

public class VerifyAuthTokenResponseInfoBean implements Serializable {
    private static final long serialVersionUID = -4845757068750189420L;
    /**
     * The expiry time is stored exactly as set, and this class never compares it against a clock,
     * so callers must do any expiry checks themselves.
     */
    private long auth_token_expired_time;
    private String auth_token_id;
    private String user_account;
    private String user_token_id;

    public long getAuth_token_expired_time() {
        return auth_token_expired_time;
    }

    public String getAuth_token_id() {
        return auth_token_id;
    }

    public String getUser_account() {
        return user_account;
    }

    public String getUser_token_id() {
        return user_token_id;
    }

    public void setAuth_token_expired_time(long auth_token_expired_time) {
        this.auth_token_expired_time = auth_token_expired_time;
    }

    public void setAuth_token_id(String auth_token_id) {
        this.auth_token_id = auth_token_id;
    }

    public void setUser_account(String user_account) {
        this.user_account = user_account;
    }

    public void setUser_token_id(String user_token_id) {
        this.user_token_id = user_token_id;
    }
}
