/*
 * Checks the main screens under Robolectric: the launcher activity hands over to NewMainActivity,
 * whose drawer items swap the page in vg_main_fragment_container. It also checks that the back key
 * asks before finishing, that MainActivity builds three TabHost tabs, and that
 * LicensesPageActivity shows a text asset. The page helper idles the main looper before looking up
 * the fragment because the page change is committed through that looper.
 */
package tw.com.quarotor.gvaccesscontrol.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import tw.com.quarotor.gvaccesscontrol.R;
import tw.com.quarotor.gvaccesscontrol.fragment.AboutInfoFragment;
import tw.com.quarotor.gvaccesscontrol.fragment.ConfigMainFragment;
import tw.com.quarotor.gvaccesscontrol.fragment.LogSettingFragment;
import tw.com.quarotor.gvaccesscontrol.fragment.MonitorMainFragment;
import tw.com.quarotor.gvaccesscontrol.fragment.NotificationFragment;
import tw.com.quarotor.gvaccesscontrol.utils.ConfigSharedPreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    private static Fragment page(NewMainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // Without the idle above, this lookup would still return the page that was there before
        // the last drawer click.
        return activity.getSupportFragmentManager().findFragmentById(R.id.vg_main_fragment_container);
    }

    @Test
    public void launcherOpensTheControlPageAndCopiesTheLogColumns() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Robolectric records started activities instead of launching them, so the test builds
        // NewMainActivity itself from the recorded intent, extras included.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, next).setup().get();
        Fragment page = page(main);
        assertTrue(page instanceof MonitorMainFragment);
        // The monitor page learns its mode from the "category" argument, 1 for the control page;
        // the default of 0 keeps a missing argument from passing.
        assertEquals(1, page.getArguments().getInt("category", 0));

        // the asset copy runs on the activity's executor
        for (int i = 0; i < 50 && ConfigSharedPreferencesUtil.getDeviceLogSetting().isEmpty(); i++) Thread.sleep(20);
        // The loop above polls for up to about a second, 50 rounds of 20 ms, for the background
        // copy; the copy is then expected to hold "Log_List".
        assertTrue(ConfigSharedPreferencesUtil.getDeviceLogSetting().contains("Log_List"));
    }

    @Test
    public void eachDrawerItemOpensItsPage() {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.navigation_view);
        // items and pages are parallel arrays, so items[i] must open pages[i];
        // performIdentifierAction returns true only if the menu handled the item.
        int[] items = {R.id.navigation_view_gv_lpr, R.id.navigation_view_gv_configure, R.id.navigation_view_gv_log_setting,
                R.id.navigation_view_gv_notification, R.id.navigation_view_gv_about, R.id.navigation_view_gv_control};
        Class<?>[] pages = {MonitorMainFragment.class, ConfigMainFragment.class, LogSettingFragment.class,
                NotificationFragment.class, AboutInfoFragment.class, MonitorMainFragment.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(nav.getMenu().performIdentifierAction(items[i], 0));
            assertEquals(pages[i], page(main).getClass());
        }
        nav.getMenu().performIdentifierAction(R.id.navigation_view_gv_lpr, 0);
        // LPR and control both show MonitorMainFragment and differ only by category, 2 here
        // against 1 for the control page.
        assertEquals(2, page(main).getArguments().getInt("category", 0));
    }

    @Test
    public void backWithNothingToPopAsksToExit() {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.navigation_view_gv_about, 0);
        // Idling commits the About page first, so back is pressed with nothing on the back stack
        // and the exit dialog is expected instead of a pop.
        page(main);
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(main.getString(R.string.dialog_info_confirm_exit), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button's click may post its work, so the looper is idled before checking
        // that the activity is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void tabScreenShowsItsThreeTabs() {
        MainActivity tabs = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost host = tabs.findViewById(android.R.id.tabhost);
        String[] titles = {tabs.getString(R.string.tab_1_title), tabs.getString(R.string.tab_2_title), tabs.getString(R.string.tab_3_title)};
        for (int i = 0; i < 3; i++) {
            // Robolectric's TabHost keeps the tab specs itself, not as views in its TabWidget
            View indicator = shadowOf(shadowOf(host).getSpecByTag("Tab" + (i + 1))).getIndicatorAsView();
            assertTrue(indicator instanceof MainActivity.Tab);
            // Child 1 of the indicator view is the text holding the tab title.
            assertEquals(titles[i], ((TextView) ((ViewGroup) indicator).getChildAt(1)).getText().toString());
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Only Tab1's fragment exists after setup; Tab3's is created once that tab is selected and
        // the looper has run.
        assertTrue(tabs.getSupportFragmentManager().findFragmentByTag("Tab1") instanceof MonitorMainFragment);
        host.setCurrentTabByTag("Tab3");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabs.getSupportFragmentManager().findFragmentByTag("Tab3") instanceof ConfigMainFragment);
    }

    @Test
    public void licencesPageShowsTheAssetText() throws Exception {
        LicensesPageActivity page = Robolectric.buildActivity(LicensesPageActivity.class).setup().get();
        String text = ((TextView) page.findViewById(R.id.tv_description)).getText().toString();
        java.io.InputStream in = RuntimeEnvironment.getApplication().getAssets().open("Open_Source_Software_Licenses.txt");
        String asset = new String(in.readAllBytes(), "UTF-8");
        // Both sides are trimmed, so only surrounding whitespace may differ between the asset and
        // the shown text.
        assertEquals(asset.trim(), text.trim());
        assertTrue(text.contains("Apache License"));
    }
}
