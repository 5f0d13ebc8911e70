package tw.com.quarotor.standin;

import android.app.Activity;
import android.app.KeyguardManager;
import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowKeyguardManager;

/**
 * Stand-in for the platform's KeyguardManager.requestDismissKeyguard where Robolectric's shadow
 * falls short: the platform takes a null callback (the door-bell's ringing screen passes one),
 * Robolectric's shadow calls it and throws. With a null callback nobody is told how the request
 * ends, so nothing is done here; any other call goes to Robolectric's shadow as it is.
 */
@Implements(KeyguardManager.class)
public class ShadowKeyguardManagerNullCallback extends ShadowKeyguardManager {

    @Implementation(minSdk = Build.VERSION_CODES.O)
    @Override
    protected void requestDismissKeyguard(Activity activity, KeyguardManager.KeyguardDismissCallback callback) {
        // With a null callback the platform still asks to dismiss the keyguard; this shadow then
        // does nothing.
        if (callback != null) {
            super.requestDismissKeyguard(activity, callback);
        }
    }
}
