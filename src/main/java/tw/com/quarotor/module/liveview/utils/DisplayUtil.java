/*
 * Two static calls that work as a pair: lockOrientation fixes the screen's current rotation and
 * unlockOrientation lifts it, each through one setRequestedOrientation; nothing is stored between
 * them.
 */
package tw.com.quarotor.module.liveview.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Holds an activity's screen in the way up it has now, and lets it turn again.
 */
public class DisplayUtil {

    public static void lockOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    /**
     * Hands the orientation back to the system (and to the manifest's setting).
     */
    public static void unlockOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
