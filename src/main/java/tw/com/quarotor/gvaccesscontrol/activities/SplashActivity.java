/*
 * Has no layout of its own; finishing right after starting the main screen removes it from the
 * back stack, so Back does not return here.
 */
package tw.com.quarotor.gvaccesscontrol.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: opens the main screen, NewMainActivity, and finishes.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, NewMainActivity.class));
        finish();
    }
}
