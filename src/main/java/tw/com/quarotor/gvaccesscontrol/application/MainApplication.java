/*
 * Sets up process-wide services at app start and then exposes them through static getters.
 * onCreate initialises Realm and captures the platform ANDROID_ID and the application context. It
 * then makes sure a device serial number is stored, starts Flurry logging, fetches the
 * MyGeoUtilityLib and Crashlytics instances, and subscribes to two Firebase Cloud Messaging
 * topics. The static fields are filled only in onCreate, so reading them earlier gives null or an
 * empty ID. The remaining static helpers format the current local time.
 */
package tw.com.quarotor.gvaccesscontrol.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import io.realm.Realm;

import java.util.Calendar;
import java.util.UUID;

import tw.com.quarotor.android.MyGeoUtilityLib;
import tw.com.quarotor.gvaccesscontrol.R;
import tw.com.quarotor.gvaccesscontrol.utils.ConfigSharedPreferencesUtil;

public class MainApplication extends Application {
    private static final String TAG = "MainApplication";

    private FirebaseCrashlytics crashlytics;
    /**
     * These statics hold results from onCreate for the static getters below; each stays null, or
     * empty for sAndroidId, until onCreate has run.
     */
    private static MyGeoUtilityLib lib;
    private static String sAndroidId = "";
    private static Context sContext;
    private static SharedPreferences configSharedPreferences;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // MultiDex has to be installed here, before onCreate, so that classes from secondary dex
        // files can load on platform versions without built-in multidex support.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.v(TAG, "onCreate");

        // Realm must be initialised before any Realm instance is opened elsewhere in the app.
        Realm.init(this);

        sAndroidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.v(TAG, "Android UUID : " + sAndroidId);

        // sContext has to be assigned before the topic subscriptions below, which read their topic
        // names through getAppContext().
        sContext = getApplicationContext();
        configSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // 初始化DeviceUUID, 優先使用android.os.Build.SERIAL, 若android.os.Build.SERIAL為unknown, 則生成UUID
        Log.d(TAG, "AndroidDeviceIdUtil(): use android.os.Build.SERIAL:" + android.os.Build.SERIAL);
        // This branch runs only while the stored serial is empty, so a value already stored is
        // never replaced; the serial is lowercased before the comparison, so "UNKNOWN" also takes
        // the UUID branch.
        if (ConfigSharedPreferencesUtil.getDeviceSerialNumber().equals("")) {

            // android.os.Build.SERIAL為unknown時, 將ConfigSharedPreferencesUtil.setDeviceSerialNumber()設定為隨機的UUID
            if (android.os.Build.SERIAL.toLowerCase().equals("unknown")) {
                ConfigSharedPreferencesUtil.setDeviceSerialNumber(UUID.randomUUID().toString());
            } else {
                // 其餘情況, 將ConfigSharedPreferencesUtil.setDeviceSerialNumber()設定為android.os.Build.SERIAL
                ConfigSharedPreferencesUtil.setDeviceSerialNumber(android.os.Build.SERIAL);
            }
        }
        Log.v(TAG, "Device_sn : " + ConfigSharedPreferencesUtil.getDeviceSerialNumber());

        // 記錄所有事件到詳細的Log內
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(this, "YOUR_FLURRY_API_KEY");

        // writeDebugLogs is called right after fetching the instance, and getMyGeoUtilityLib later
        // returns this same object.
        lib = MyGeoUtilityLib.getInstance();
        lib.writeDebugLogs();

        crashlytics = FirebaseCrashlytics.getInstance();

        // Each topic name comes from a string resource. The listener only logs whether the
        // subscription succeeded, so a failed subscription is not retried here.
        FirebaseMessaging.getInstance().subscribeToTopic(getAppContext().getResources().getString(R.string.notification_channel_door_bell))
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (!task.isSuccessful()) {
                            Log.d(TAG, "SubScribe Topic Fail!!!");
                        } else {
                            Log.d(TAG, "SubScribe Topic Success!!!");
                        }
                    }
                });

        FirebaseMessaging.getInstance().subscribeToTopic(getAppContext().getResources().getString(R.string.notification_channel_msg))
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (!task.isSuccessful()) {
                            Log.d(TAG, "SubScribe Topic Fail!!!");
                        } else {
                            Log.d(TAG, "SubScribe Topic Success!!!");
                        }
                    }
                });
    }

    public FirebaseCrashlytics getCrashlytics() {
        return crashlytics;
    }

    public static MyGeoUtilityLib getMyGeoUtilityLib() {
        return lib;
    }

    public static String getAndroidId() {
        return sAndroidId;
    }

    public static Context getAppContext() {
        return sContext;
    }

    /**
     * Returns the seconds elapsed since local midnight, from 0 to 86399. For example, 13:05:09
     * gives 13*3600 + 5*60 + 9 = 47109.
     */
    public static long getCurrentTime() {
        return (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 3600) + Calendar.getInstance().get(Calendar.MINUTE) * 60 + Calendar.getInstance().get(Calendar.SECOND);
    }

    /**
     * Zero-pads the hour to two digits, giving "07" for 7 and "14" for 14; the minute and second
     * helpers below follow the same rule.
     */
    public static String getAppHour() {
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 0 && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 10) {
            return "0" + Integer.toString(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        }
        return Integer.toString(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }

    public static String getAppMinute() {
        if (Calendar.getInstance().get(Calendar.MINUTE) >= 0 && Calendar.getInstance().get(Calendar.MINUTE) < 10) {
            return "0" + Integer.toString(Calendar.getInstance().get(Calendar.MINUTE));
        }
        return Integer.toString(Calendar.getInstance().get(Calendar.MINUTE));
    }

    public static String getAppSecond() {
        if (Calendar.getInstance().get(Calendar.SECOND) >= 0 && Calendar.getInstance().get(Calendar.SECOND) < 10) {
            return "0" + Integer.toString(Calendar.getInstance().get(Calendar.SECOND));
        }
        return Integer.toString(Calendar.getInstance().get(Calendar.SECOND));
    }

    /**
     * Returns the default SharedPreferences captured in onCreate, or null before onCreate has run.
     */
    public static SharedPreferences getAppSharedPreferences() {
        return configSharedPreferences;
    }
}
