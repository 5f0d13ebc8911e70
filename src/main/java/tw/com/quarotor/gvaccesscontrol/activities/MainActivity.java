/*
 * Hosts the app's three main tabs in a TabHost driven by TabManager. Two tabs show
 * MonitorMainFragment with category 1 or 2, and the third shows ConfigMainFragment. Each tab is
 * told whether the device is a pad, which depends on whether the loaded layout contains an isPad
 * view; that also locks the screen orientation. The current tab's tag is saved and restored across
 * recreation. Back, and the home button, first pop the current tab fragment's child back stack and
 * ask to exit only when nothing was popped.
 */
package tw.com.quarotor.gvaccesscontrol.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.iid.FirebaseInstanceId;

import tw.com.quarotor.android.MyGeoUtilityLib;
import tw.com.quarotor.gvaccesscontrol.R;
import tw.com.quarotor.gvaccesscontrol.common.GlobalVar;
import tw.com.quarotor.gvaccesscontrol.fragment.ConfigMainFragment;
import tw.com.quarotor.gvaccesscontrol.fragment.MonitorMainFragment;
import tw.com.quarotor.gvaccesscontrol.fragment.tab.TabManager;

public class MainActivity extends AppCompatActivity {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Shared library instance; onDestroy calls its shutdown.
     */
    private MyGeoUtilityLib lib = MyGeoUtilityLib.getInstance();
    private TabHost tabHost;
    private TabManager tabManager;
    private boolean isPad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // Only the pad layout variant holds this view, so finding it means a pad: landscape on a
        // pad, portrait otherwise.
        View mLinearLayout = findViewById(R.id.isPad);
        if(mLinearLayout == null){
            isPad = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            isPad = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Must run before the restore below, since it creates tabHost.
        initialiseTabHost(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the tab tag stored by onSaveInstanceState.
            tabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        }

        ActionBar mActionbar = getSupportActionBar();
        mActionbar.setDisplayHomeAsUpEnabled(false);
        mActionbar.setIcon(R.drawable.logo);//Icon 放在最左邊，和 TitleBar, ActionBar 有關。

        // 取得 FCM Token
        String token = FirebaseInstanceId.getInstance().getToken();
        // Logs only whether a token arrived, never the token itself.
        Log.i(TAG, "FCM Registration Token: " + (token != null ? "received" : "null"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lib.shutdown();
    }

    public void setActionBarTitle(String text, boolean showCorrectPassword) {
        getSupportActionBar().setTitle(text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final String TAB_TAG = tabHost.getCurrentTabTag();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAB_TAG);

        int id = item.getItemId();

        switch (id) {
            // The up button goes through the same path as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so no menu entries appear.
        return true;

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the current tab's tag ("Tab1" to "Tab3") for onCreate to restore.
        outState.putString("tab", tabHost.getCurrentTabTag());
        super.onSaveInstanceState(outState);
    }

    private void initialiseTabHost(Bundle savedInstanceState) {
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() must come before adding tabs when the TabHost is found by id, not hosted by a
        // TabActivity.
        tabHost.setup();
        // Tab fragments are placed in the vg_tab_container view.
        tabManager = new TabManager(this, tabHost, R.id.vg_tab_container);

        // The category value tells the two MonitorMainFragment tabs apart; the third bundle
        // carries only isPad.
        Bundle tab_1Bundle = new Bundle();
        tab_1Bundle.putInt("category", 1);
        tab_1Bundle.putBoolean("isPad", isPad);
        Bundle tab_2Bundle = new Bundle();
        tab_2Bundle.putInt("category", 2);
        tab_2Bundle.putBoolean("isPad", isPad);
        Bundle tab_3Bundle = new Bundle();
        tab_3Bundle.putBoolean("isPad", isPad);

        // onBackPressed looks up the current tab's fragment by these tags.
        tabManager.addTab(tabHost.newTabSpec("Tab1").setIndicator(new Tab(this, R.drawable.tab_accesscontrol_drawable, getString(R.string.tab_1_title))), MonitorMainFragment.class, tab_1Bundle);
        tabManager.addTab(tabHost.newTabSpec("Tab2").setIndicator(new Tab(this, R.drawable.tab_lpr_drawable, getString(R.string.tab_2_title))), MonitorMainFragment.class, tab_2Bundle);
        tabManager.addTab(tabHost.newTabSpec("Tab3").setIndicator(new Tab(this, R.drawable.tab_configure_drawable, getString(R.string.tab_3_title))), ConfigMainFragment.class, tab_3Bundle);
        tabHost.setCurrentTab(0);
    }

    /**
     * Tab indicator view: a vertical layout with an optional icon above the centered label. An
     * icon id of 0 leaves the icon out.
     */
    public class Tab extends LinearLayout {
        public Tab(Context context, int iconId, String text) {
            super(context);
            TextView textView = new TextView(context);
            textView.setText(text);
            textView.setTextColor(getResources().getColorStateList(R.color.tab_text_color));
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            setOrientation(LinearLayout.VERTICAL);
            if (iconId != 0) {
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(iconId);

                // 32 dp turned into pixels: at density 2.0 the icon is a 64 by 64 pixel square.
                Float iconSize = context.getResources().getDisplayMetrics().density * 32;
                LinearLayout.LayoutParams layoutParams = new LayoutParams(iconSize.intValue(), iconSize.intValue());
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                imageView.setLayoutParams(layoutParams);

                addView(imageView);
            }
            // Top and bottom padding are raw pixels, not scaled by density.
            setPadding(0, 20, 0, 10);
            setBackgroundResource(R.drawable.border_transition);
            addView(textView);
        }
    }

    public void reNewTab() {
        // Only clears the data held in GlobalVar; the tabs themselves aren't touched.
        GlobalVar.clearData();
    }

    public void changeFragment() {
        Intent fIntent = new Intent();
        // Starts SplashActivity on top; this activity is not finished here.
        fIntent.setClass(MainActivity.this,SplashActivity.class);
        startActivity(fIntent);
    }

    @Override
    public void onBackPressed() {
        // 限制Parent 如果 Child 沒有存在才講finish()放回去
        final String TAB_TAG = tabHost.getCurrentTabTag(); /*"Tab1", "Tab2""Tab3"*/
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(TAB_TAG);

        // True only when the current tab's fragment had a child fragment to pop; otherwise the
        // exit dialog follows.
        boolean bRet = fragment.getChildFragmentManager().popBackStackImmediate();
        if (!bRet) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle(getString(R.string.dialog_title_exit));
            builder.setMessage(getString(R.string.dialog_info_confirm_exit));
            // Can't be dismissed by tapping outside, so the user must answer yes or no.
            builder.setCancelable(false);

            builder.setPositiveButton(getString(R.string.dialog_btn_yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Yes finishes the activity; No just closes the dialog.
                    finish();
                }
            });
            builder.setNegativeButton(getString(R.string.dialog_btn_no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) 	{

                }
            });
            builder.show();
        }
    }
}
