/*
 * Drives the Log setting screens under Robolectric, from the list of log kinds to the editable
 * columns of each kind. The main screen is started first because it copies the log-column asset
 * into ConfigSharedPreferencesUtil on a background thread. DynamicTabsActivity reads that copy to
 * build one tab per column group, with one switch row per column. The copy and the page loading
 * finish off the main thread and post back to it, so every check waits through idleUntil. Leaving
 * a DynamicTabsActivity through pause, stop and destroy is what saves the edited columns, and
 * opening the same kind again reads them back.
 */
package tw.com.quarotor.gvaccesscontrol.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import tw.com.quarotor.gvaccesscontrol.R;
import tw.com.quarotor.gvaccesscontrol.fragment.DynamicTabFragment;
import tw.com.quarotor.gvaccesscontrol.utils.ConfigSharedPreferencesUtil;

/** The log kinds of the Log setting page, their group tabs and the saved column choices. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h900dp")
public class LogColumnSettingsTest {

    /**
     * The Access Log kind's first group as the main screen stores it, in order, as title and
     * switch state; two tests use it as the state before any edit.
     */
    private static final List<String> ACCESS_LOG_COLUMNS = Arrays.asList("ID:off", "Time:on", "Event:on",
            "Location:on", "Controller:on", "Door:on", "Reader:off", "Direction:off");

    /** Runs the main looper until the condition holds (background work posts to it). */
    private static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // 250 rounds of 20 ms sleep bound the wait to about five seconds; the sleep gives
        // background threads time to post, and idle then runs what they posted.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The main screen started as the launcher does, once it has stored its copy of the log columns. */
    private static NewMainActivity mainScreen() throws InterruptedException {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // setup returns before the background copy ends, so the wait is on the stored string
        // becoming non-empty; a tab page opened before that lists nothing, as the third test
        // shows.
        idleUntil("the stored log columns", () -> !ConfigSharedPreferencesUtil.getDeviceLogSetting().isEmpty());
        return main;
    }

    /**
     * The log key picks which kind's groups are read, and the title is what the action bar shows;
     * returns once at least one tab exists.
     */
    private static ActivityController<DynamicTabsActivity> open(String title, String logKey) throws InterruptedException {
        Intent intent = DynamicTabsActivity.newIntent(RuntimeEnvironment.getApplication(), title, logKey);
        ActivityController<DynamicTabsActivity> controller = Robolectric.buildActivity(DynamicTabsActivity.class, intent).setup();
        TabLayout tabs = controller.get().findViewById(R.id.tabLayout);
        idleUntil("the tabs", () -> tabs.getTabCount() > 0);
        return controller;
    }

    private static List<String> tabNames(DynamicTabsActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each tab carries a custom view, and its title is read from tab_text inside it rather
            // than from the tab's own text.
            names.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_text)).getText().toString());
        }
        return names;
    }

    /** The recycler of the page at that position, once the page has listed something. */
    private static RecyclerView page(DynamicTabsActivity activity, int position) throws InterruptedException {
        // A one-element array lets the lambda hand the found recycler back out, since a lambda
        // cannot assign a local variable.
        RecyclerView[] found = new RecyclerView[1];
        idleUntil("page " + position, () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Matching on the "position" argument picks the right page whatever order
                // getFragments returns; a fragment whose view is not created yet is skipped.
                if (f instanceof DynamicTabFragment && f.getArguments().getInt("position") == position && f.getView() != null) {
                    found[0] = f.getView().findViewById(R.id.rv);
                    // Both counts must be positive: the adapter can hold rows before the recycler
                    // has laid them out, and rows() needs the laid-out view holders.
                    return found[0].getAdapter().getItemCount() > 0 && found[0].getChildCount() > 0;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Each row as "title:on" or "title:off", as its switch shows it. */
    private static List<String> rows(RecyclerView rv) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition gives null for a row that is not laid out, so this
            // only works while every row fits on the screen.
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            rows.add(((TextView) row.findViewById(R.id.tv_log_column_title)).getText() + ":"
                    + (((CompoundButton) row.findViewById(R.id.sw_log_column_show)).isChecked() ? "on" : "off"));
        }
        return rows;
    }

    private static void leave(ActivityController<DynamicTabsActivity> controller, String savedKey) throws InterruptedException {
        // The controller is taken down in the same order a real activity goes through; the save
        // happens on this path and finishes off the main thread, hence the wait.
        controller.pause().stop().destroy();
        idleUntil("the saved setting of " + savedKey, () -> !ConfigSharedPreferencesUtil.getDeviceDynamicLogSetting(savedKey).isEmpty());
    }

    private static void touch(RecyclerView rv, long downTime, int action, float y) {
        // Every event of one gesture passes the same downTime so the recycler treats them as one
        // gesture; x sits at a quarter of the width, inside the row.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, rv.getWidth() / 4f, y, 0);
        rv.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Long-presses the row and drags it up by one row, as a finger does. */
    private static void dragUpOneRow(RecyclerView rv, int position) {
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        // y is the row's vertical middle; for a row with top 112 and height 56, y is 140 and the
        // last move goes to 82, 58 px up, two pixels past one full row.
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(rv, down, MotionEvent.ACTION_DOWN, y);
        // Advancing the clock a second passes the long-press timeout while the finger is still
        // down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the long press starts the drag
        touch(rv, down, MotionEvent.ACTION_MOVE, y - 1); // the first move hands the gesture to the drag
        touch(rv, down, MotionEvent.ACTION_MOVE, y - row.getHeight() - 2);
        touch(rv, down, MotionEvent.ACTION_UP, y - row.getHeight() - 2);
        // Lets the drop and any callbacks it posts run before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aLogKindOpensWithItsGroupTabsAndColumnsFromTheAssets() throws Exception {
        NewMainActivity main = mainScreen();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.navigation_view_gv_log_setting, 0);
        ListView[] list = new ListView[1];
        // The list of kinds is created only once the drawer's page transaction has run, so the
        // lookup is repeated inside the wait; seven kinds are expected.
        idleUntil("the log kinds", () -> (list[0] = main.findViewById(R.id.lv_log_setting)) != null
                && list[0].getCount() == 7 && list[0].getChildCount() > 0);
        ListView kinds = list[0];
        assertEquals("LPR Log", kinds.getItemAtPosition(2));

        // Clicking position 2 only records an intent; Robolectric does not launch it, so the next
        // line takes the intent and builds the activity from it.
        kinds.performItemClick(kinds.getChildAt(2), 2, 2);
        Intent started = shadowOf(main).getNextStartedActivity();
        DynamicTabsActivity tabs = Robolectric.buildActivity(DynamicTabsActivity.class, started).setup().get();
        idleUntil("the tabs", () -> ((TabLayout) tabs.findViewById(R.id.tabLayout)).getTabCount() > 0);

        // The title travels in the intent, so the action bar shows the kind's name as the list
        // gave it.
        assertEquals("LPR Log", tabs.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Log", "Vehicle"), tabNames(tabs));
        // The defaults of the LPR kind's two groups as read from the assets.
        assertEquals(Arrays.asList("ID:off", "Time:on", "Lane:on", "LPR server:off", "Direction:on",
                "Recognition result:on", "Confidence:off"), rows(page(tabs, 0)));
        assertEquals(Arrays.asList("Plate number:on", "Vehicle type:on", "Vehicle color:off", "Owner:on",
                "Vehicle group:off"), rows(page(tabs, 1)));
    }

    @Test
    public void aHiddenAndAMovedColumnAreSavedAndComeBack() throws Exception {
        mainScreen();
        ActivityController<DynamicTabsActivity> first = open("Access Log", "Access_Log");
        RecyclerView rv = page(first.get(), 0);
        assertEquals(ACCESS_LOG_COLUMNS, rows(rv));

        // hide "Time", then drag "Event" above it
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sw_log_column_show).performClick();
        // Dragging Event at index 2 up one row, after Time at index 1 was switched off, gives ID,
        // Event, Time:off, and leaves the rest where they were.
        dragUpOneRow(rv, 2);
        List<String> changed = Arrays.asList("ID:off", "Event:on", "Time:off", "Location:on", "Controller:on",
                "Door:on", "Reader:off", "Direction:off");
        assertEquals(changed, rows(rv));
        // The first group of Access_Log is saved under "Access_Loglog", the log key with "log"
        // appended.
        leave(first, "Access_Loglog");

        // A fresh activity for the same kind lists the saved order and switch states instead of
        // the asset's.
        ActivityController<DynamicTabsActivity> again = open("Access Log", "Access_Log");
        assertEquals(changed, rows(page(again.get(), 0)));
        // the other groups keep the stored columns
        assertEquals(Arrays.asList("Card number:on", "Card type:on", "Card status:off", "Expiry date:off"),
                rows(page(again.get(), 1)));
        // another kind's "log" group has a setting of its own
        ActivityController<DynamicTabsActivity> events = open("Event Log", "Event_Log");
        // Event_Log's Time row is still on, so the change under Access_Loglog did not carry over
        // to it.
        assertEquals("Time:on", rows(page(events.get(), 0)).get(1));
    }

    @Test
    public void beforeTheColumnsAreStoredATabStaysEmptyAndLeavingItSavesNothing() throws Exception {
        // the main screen copies the asset on a background thread: a tab opened before that ends
        // finds nothing stored
        assertEquals("", ConfigSharedPreferencesUtil.getDeviceLogSetting());
        // No main screen has been started, so nothing is stored when the pages load.
        ActivityController<DynamicTabsActivity> early = open("Access Log", "Access_Log");
        // The fixed sleep and idle give the pages time to load whatever they can find, since there
        // is no condition to wait on.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : early.get().getSupportFragmentManager().getFragments()) {
            assertEquals(0, ((RecyclerView) f.getView().findViewById(R.id.rv)).getAdapter().getItemCount());
        }
        early.pause().stop().destroy();
        Thread.sleep(300);
        // Leaving a page that listed nothing writes nothing under the group's key.
        assertEquals("", ConfigSharedPreferencesUtil.getDeviceDynamicLogSetting("Access_Loglog"));

        // Once the main screen has stored the columns, the same kind lists them, so the earlier
        // empty pages came only from the missing copy.
        mainScreen();
        assertEquals(ACCESS_LOG_COLUMNS, rows(page(open("Access Log", "Access_Log").get(), 0)));
    }

    @Test
    @Config(qualifiers = "zh-rTW-w411dp-h900dp")
    public void chineseReadsTheTaiwanTitles() throws Exception {
        mainScreen();
        // Under the zh-rTW qualifier the group and column titles come out in Traditional Chinese
        // while the switch states match the English defaults.
        DynamicTabsActivity tabs = open("門禁記錄", "Access_Log").get();
        assertEquals(Arrays.asList("記錄", "卡片", "使用者"), tabNames(tabs));
        assertEquals(Arrays.asList("編號:off", "時間:on", "事件:on", "位置:on", "控制器:on", "門:on", "讀卡機:off", "方向:off"),
                rows(page(tabs, 0)));
    }
}
