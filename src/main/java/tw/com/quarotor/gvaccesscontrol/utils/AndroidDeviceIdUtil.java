package tw.com.quarotor.gvaccesscontrol.utils;

import android.os.Build;

/**
 * This phone's identity as the servers see it: the serial MainApplication chose on the first start,
 * and a readable device name.
 */
public class AndroidDeviceIdUtil {

    public static String getDeviceSerialNumber() {
        return ConfigSharedPreferencesUtil.getDeviceSerialNumber();
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
