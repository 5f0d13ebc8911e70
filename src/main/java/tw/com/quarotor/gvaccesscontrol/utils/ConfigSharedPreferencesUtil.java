package tw.com.quarotor.gvaccesscontrol.utils;

import android.content.SharedPreferences;

import tw.com.quarotor.gvaccesscontrol.application.MainApplication;

/**
 * Static accessors for the app's settings in the default preferences that MainApplication opens in
 * onCreate. An unset value reads as "".
 */
public class ConfigSharedPreferencesUtil {
    private static final String DEVICE_SERIAL_NUMBER = "device_serial_number";
    private static final String DEVICE_LOG_SETTING = "device_log_setting";
    private static final String DEVICE_DYNAMIC_LOG_SETTING = "device_dynamic_log_setting_";

    private static SharedPreferences prefs() {
        return MainApplication.getAppSharedPreferences();
    }

    public static String getDeviceSerialNumber() {
        return prefs().getString(DEVICE_SERIAL_NUMBER, "");
    }

    public static void setDeviceSerialNumber(String serialNumber) {
        prefs().edit().putString(DEVICE_SERIAL_NUMBER, serialNumber).apply();
    }

    /** The stored copy of the log columns (asset GET_LOG_COLUMNS.json). */
    public static String getDeviceLogSetting() {
        return prefs().getString(DEVICE_LOG_SETTING, "");
    }

    public static void setDeviceLogSetting(String json) {
        prefs().edit().putString(DEVICE_LOG_SETTING, json).apply();
    }

    /** One tab's own column setting, keyed by logKey + groupKey. */
    public static String getDeviceDynamicLogSetting(String key) {
        return prefs().getString(DEVICE_DYNAMIC_LOG_SETTING + key, "");
    }

    public static void setDeviceDynamicLogSetting(String key, String json) {
        prefs().edit().putString(DEVICE_DYNAMIC_LOG_SETTING + key, json).apply();
    }
}
