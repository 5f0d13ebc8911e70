package tw.com.quarotor.gvaccesscontrol.fcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Static helpers that keep the push token and the app versionCode it was saved under in one
 * preferences file.
 */
public class FcmSharedPreferences {
    private static final String TAG = FcmSharedPreferences.class.getSimpleName();

    //GCM TOKEN
    private static final String GCM_TOKEN = "gcmToken";
    private static final String APP_VERSION = "appVersion";

    /**
     * Get GCM token in SharePreference.
     *
     * @return the stored token, or an empty string if none is stored.
     */
    public static String getGCMToken(Context context){
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(GCM_TOKEN, "");
        // A missing key and a stored empty string are treated the same, so callers cannot tell
        // them apart.
        if (registrationId.equals("")) {
            Log.i(TAG, "Registration is not found.");
            return "";
        }
        return registrationId;
    }

    /**
     * Check app's version in SharePreference.
     *
     * @return need refresh.
     */
    public static boolean cheakIsNeedRefreshGCMToken(Context context){
        // Returns true only when a token exists and was saved under the current versionCode; no
        // token or a version change both give false.
        String registrationId = getGCMToken(context);
        if (registrationId.equals("")) {
            return false;
        }
        // Check if app was updated since the token was stored.
        int registeredVersion = getGCMPreferences(context).getInt(APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return false;
        }
        return true;
    }


    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param token registration ID
     */
    public static void setGCMToken(Context context, String token) {
        // Token and versionCode are written in one editor, so they are stored together.
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(GCM_TOKEN, token);
        editor.putInt(APP_VERSION, appVersion);
        // commit() writes synchronously, so the values are on disk when this returns.
        editor.commit();
    }

    /**
     * @return Application's {@code SharedPreferences}.
     */
    public static SharedPreferences getGCMPreferences(Context context) {
        // The file name is the simple name of Activity, so every caller using this method shares
        // the same "Activity" preferences file.
        return context.getSharedPreferences(
                Activity.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    public static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // Any failure to read the own package is turned into an unchecked exception rather
            // than returning a default.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
}
