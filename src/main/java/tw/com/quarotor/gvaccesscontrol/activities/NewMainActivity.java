/*
 * Hosts the app's main screen: a toolbar, a navigation drawer and one fragment container whose
 * content is swapped when the user picks a drawer item. On creation it shows the monitor page in
 * controller mode. If no device log setting is stored yet, it copies a bundled JSON asset into
 * preferences on a single background thread. Back presses first unwind the current fragment's
 * child back stack and ask for confirmation before closing the activity.
 */
package tw.com.quarotor.gvaccesscontrol.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tw.com.quarotor.gvaccesscontrol.R;
import tw.com.quarotor.gvaccesscontrol.common.GlobalVar;
import tw.com.quarotor.gvaccesscontrol.fragment.AboutInfoFragment;
import tw.com.quarotor.gvaccesscontrol.fragment.ConfigMainFragment;
import tw.com.quarotor.gvaccesscontrol.fragment.LogSettingFragment;
import tw.com.quarotor.gvaccesscontrol.fragment.MonitorMainFragment;
import tw.com.quarotor.gvaccesscontrol.fragment.NotificationFragment;
import tw.com.quarotor.gvaccesscontrol.logbean.LogColumnsObject;
import tw.com.quarotor.gvaccesscontrol.utils.ConfigSharedPreferencesUtil;

public class NewMainActivity extends AppCompatActivity {
    private final String TAG  = getClass().getSimpleName();
    private DrawerLayout drawerLayout;
    /**
     * A single-thread executor runs background tasks one at a time in submission order, so the
     * asset read and preference write stay off the UI thread.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    private LogColumnsObject logColumnsJsonData = null;
    /** Set when an event is cleared from the door detail. */
    public static boolean isFirstIncomeMsgAlarm = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_main_activity);
        setToolbarAndNavigationDrawer();
        //預設顯示第一頁
        setMonitorMainFragmentToControllerMode();

        // Runs the asset copy only when the stored setting is empty, so a value already saved is
        // never overwritten on later launches.
        if (ConfigSharedPreferencesUtil.getDeviceLogSetting().equals("")){
            checkConfigSharedPreferencesLogSetting();
        }
    }

    private void checkConfigSharedPreferencesLogSetting() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // A null result means the asset could not be read, and in that case nothing is
                // stored.
                String loadFileString = loadJSONFromAsset();
                if (loadFileString != null) {
                    ConfigSharedPreferencesUtil.setDeviceLogSetting(loadFileString);
                }
            }
        });
    }

    /**
     * Reads the whole asset into a buffer sized from available() and decodes it as UTF-8. Any
     * IOException is printed and turned into a null return, which the caller treats as "nothing to
     * store".
     */
    private String loadJSONFromAsset() {
        String json;
        try {
            InputStream is = getAssets().open("GET_LOG_COLUMNS.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
    @Override
    public void onBackPressed() {
        // If the manager holds no fragments, the press is ignored; super is not called, so the
        // activity cannot be closed this way.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (!fragmentList.isEmpty()) {
            Fragment fragment = fragmentList.get(0);
            // The first fragment in the list is the one checked. Because of short-circuit
            // evaluation, a count of exactly 1 skips the pop and goes straight to the dialog.
            // Otherwise one child entry is popped. For example, with 3 entries the pop succeeds, 2
            // remain and no dialog appears. With 0 entries the pop fails and the dialog is shown.
            if(fragment.getChildFragmentManager().getBackStackEntryCount() == 1
                    || !fragment.getChildFragmentManager().popBackStackImmediate()){//childFragment alse finish
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.dialog_info_confirm_exit));
                builder.setCancelable(false);//點空白處不取消 disable
                // Only the positive button finishes the activity. The negative button's empty
                // handler simply lets the dialog close.
                builder.setPositiveButton(getString(R.string.dialog_btn_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.setNegativeButton(getString(R.string.dialog_btn_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        }
    }
    private void setToolbarAndNavigationDrawer(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.navigation_view);

        setSupportActionBar(toolbar);//將原本垂直 YES ▼ 選單變成水平

        // A null tint list makes the menu icons keep their own colours instead of one tint colour.
        navigationView.setItemIconTintList(null);//沒有這行色盤會被蓋掉
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Each known item replaces the page and calls invalidateOptionsMenu so the toolbar
                // menu is rebuilt for the new fragment.
                switch (menuItem.getItemId()) {
                    //顯示控制頁面
                    case R.id.navigation_view_gv_control:
                        setMonitorMainFragmentToControllerMode();
                        invalidateOptionsMenu();//刷新 OptionsMenu
                        break;
                    //顯示"車牌辨識"頁面
                    case R.id.navigation_view_gv_lpr:
                        setMonitorMainFragmentToLprMode();
                        invalidateOptionsMenu();//刷新 OptionsMenu
                        break;
                    case R.id.navigation_view_gv_configure:
                        setConfigMainFragment();
                        invalidateOptionsMenu();
                        break;
                    case R.id.navigation_view_gv_log_setting:
                        setLogSettingFragment();
                        invalidateOptionsMenu();
                        break;
                    case R.id.navigation_view_gv_notification:
                        setNotificationFragment();
                        invalidateOptionsMenu();
                        break;
                    case R.id.navigation_view_gv_about:
                        setAboutInfoMainFragment();
                        invalidateOptionsMenu();
                        break;
                    default:
                        // An unknown id returns false, so the item is not marked selected and the
                        // drawer stays open.
                        return false;
                }

                // Reached only after a page was replaced; closes every open drawer.
                drawerLayout.closeDrawers();
                return true;
            }
        });
        //選項與主頁面內容連動
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(NewMainActivity.this, drawerLayout, toolbar,R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // This listener only logs drawer events. The toggle itself is not registered as a listener
        // here.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                Log.d(TAG, "Drawer is open!");
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                Log.d(TAG, "Drawer is close!");
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                Log.d(TAG, "Drawer state change!");
            }
        });
        // syncState puts the toggle's indicator on the toolbar. The icon is set on the next line,
        // after it, so the custom menu icon is the one that stays.
        drawerToggle.syncState();//同步狀態
        toolbar.setNavigationIcon(R.mipmap.nav_menu);
    }

    public void setMonitorMainFragmentToControllerMode() {
        Log.d(TAG, "setMonitorMainFragmentToControllerMode");
        // Passes 1 to the factory, where the LPR variant passes 2; the other behaviour is the
        // same.
        MonitorMainFragment fragment = MonitorMainFragment.newInstance(1);
        // replace removes whatever fragment is in the container. The transaction is not added to
        // the back stack, so Back never returns to the previous page, and each call builds a fresh
        // instance.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.vg_main_fragment_container, fragment)
                .commit();
    }

    public void setMonitorMainFragmentToLprMode() {
        Log.d(TAG, "setMonitorMainFragmentToLprMode");
        MonitorMainFragment fragment = MonitorMainFragment.newInstance(2);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.vg_main_fragment_container, fragment)
                .commit();
    }
    public void setNotificationFragment() {
        Log.d(TAG, "setNotificationFragment");
        NotificationFragment fragment = NotificationFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.vg_main_fragment_container, fragment)
                .commit();
    }

    public void setLogSettingFragment() {
        Log.d(TAG, "setLogSettingFragment");
        LogSettingFragment fragment = new LogSettingFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.vg_main_fragment_container, fragment)
                .commit();
    }

    public void setConfigMainFragment() {
        Log.d(TAG, "setConfigMainFragment");
        // Passes false to the factory. Like the other page setters, it swaps the container content
        // without a back-stack entry.
        ConfigMainFragment fragment = ConfigMainFragment.newInstance(false);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.vg_main_fragment_container, fragment)
                .commit();
    }

    public void setAboutInfoMainFragment() {
        Log.d(TAG, "setAboutInfoMainFragment");
        AboutInfoFragment fragment = new AboutInfoFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.vg_main_fragment_container, fragment)
                .commit();
    }

    /**
     * Delegates to GlobalVar.clearData. Nothing here reloads or replaces the current fragment
     * afterwards.
     */
    public void reNewTab(){
        GlobalVar.clearData();
    }
}
