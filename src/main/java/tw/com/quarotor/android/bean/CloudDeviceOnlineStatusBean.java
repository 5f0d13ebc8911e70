/*
 * Carries a device's online flag, false until set, together with a qrcode string that stays null
 * until setQrcode is called.
 */
package tw.com.quarotor.android.bean;

import java.io.Serializable;

public class CloudDeviceOnlineStatusBean implements Serializable {
    private static final long serialVersionUID = -1130242362104380772L;
    private boolean isOnline;
    private String qrcode;

    public String getQrcode() {
        return qrcode;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

}
