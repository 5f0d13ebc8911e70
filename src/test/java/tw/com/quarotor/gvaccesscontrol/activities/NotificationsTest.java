/*
 * Drives the notification screens end to end under Robolectric against a local
 * AccessServerStandIn. Each test writes ServerConfigure.xml with configure, then opens the list or
 * detail activity. It waits on the main looper until the synced rows, detail pages or thumbnails
 * appear. A sync is detected by counting the GET_NOTIFICATION_LIST commands the server records,
 * and comeBack cycles the list activity's lifecycle to make it sync again. Stored rows are read
 * back through GvDatabaseManager to check what each sync kept. startServer must run before
 * configure, because the port and host guid that configure writes come from the server started
 * there.
 */
package tw.com.quarotor.gvaccesscontrol.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import tw.com.quarotor.gvaccesscontrol.R;
import tw.com.quarotor.gvaccesscontrol.adapter.NotificationDetailTabAdapter;
import tw.com.quarotor.gvaccesscontrol.bean.NotificationBean;
import tw.com.quarotor.gvaccesscontrol.bean.ServerConfigureBean;
import tw.com.quarotor.gvaccesscontrol.database.GvDatabaseManager;
import tw.com.quarotor.gvaccesscontrol.database.GvRealmConfiguration;
import tw.com.quarotor.gvaccesscontrol.utils.AndroidDeviceIdUtil;
import tw.com.quarotor.gvaccesscontrol.utils.ConfigSharedPreferencesUtil;
import tw.com.quarotor.gvaccesscontrol.utils.XmlUtil;
import tw.com.quarotor.myview.ProgressBarView;
import tw.com.quarotor.standin.AccessServerStandIn;

/** The notification list, its sync from the servers into the store, and the detail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h900dp")
public class NotificationsTest {

    /**
     * The messages of the server's four seeded notifications, newest first, as the list shows them
     * after the first sync. Tests that add a row compare against a copy with the new message
     * inserted at index 0.
     */
    private static final List<String> SITE_MESSAGES = Arrays.asList("Door held open", "Plate recognized", "Door bell",
            "Access granted");

    /**
     * Started on a free port before each test and stopped after it. Two tests stop it and build a
     * new one from an edited site description.
     */
    private AccessServerStandIn standIn;
    /**
     * The server's host guid. It is written into the config and passed to the list and detail
     * intents, so they address the same server.
     */
    private String guid;

    /**
     * The Realm data is deleted before the server starts, so counts such as four stored rows hold
     * whatever test ran earlier in the same JVM.
     */
    @Before
    public void startServer() throws Exception {
        // the store outlives a test in this JVM
        GvRealmConfiguration.deleteFRServerDeviceInfoRealm();
        standIn = new AccessServerStandIn();
        // Port 0 lets the system choose a free port; configure reads it back through getPort.
        standIn.start(0);
        guid = standIn.getHostGuid();
    }

    @After
    public void stopServer() {
        standIn.stop();
    }

    /** Writes the server list as the Configure page does; hostGuid as the monitor page leaves it. */
    private void configure(String hostGuid, String password) {
        // The XML is written under the app's external files directory, where the app reads its
        // server list. A false return from createXmlFile fails the test at once, instead of later
        // as an empty list. Passing the phone's serial as hostGuid makes the server look
        // unregistered, and a wrong password makes its login fail.
        ServerConfigureBean server = new ServerConfigureBean();
        server.setServerName("Site A");
        server.setIp("127.0.0.1");
        server.setPort(String.valueOf(standIn.getPort()));
        server.setAccount("admin");
        server.setPassword(password);
        server.setHttps(false);
        server.setServerHostUUID(hostGuid);
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "ServerConfigure.xml");
        assertTrue(XmlUtil.createXmlFile(file, Collections.singletonList(server)));
    }

    /**
     * Polls up to 250 times, idling the main looper before each check so that results posted from
     * background threads get handled. With 20 ms sleeps between tries, it gives up after about
     * five seconds of sleeping and throws an AssertionError that names what was awaited.
     */
    private static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * Sleeps and idles in 50 ms steps for the given time without checking anything. It is used
     * where the test must show that nothing changes: settle(300) runs six rounds and settle(1000)
     * runs twenty.
     */
    private static void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Counts every GET_NOTIFICATION_LIST the server has received since it started. A rise shows
     * that a sync was sent, even when the server then refuses its login.
     */
    private int listRequests() {
        return Collections.frequency(standIn.getCommands(), "GET_NOTIFICATION_LIST");
    }

    /** The list's rows as its adapter holds them, by message. */
    private static List<String> messages(ListView list) {
        // Reads the adapter, not the child views, so rows that are not laid out are counted too.
        List<String> messages = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            messages.add(((NotificationBean) list.getAdapter().getItem(i)).getLog_msg());
        }
        return messages;
    }

    /**
     * ListView children exist only for laid-out rows, counted from the first visible position, so
     * the adapter position is shifted before the lookup. A position that is not on screen yields
     * no child.
     */
    private static boolean isUnread(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return row.findViewById(R.id.iv_notification_unread).getVisibility() == View.VISIBLE;
    }

    /**
     * setup runs create, start and resume, so the first sync starts straight away.
     */
    private ActivityController<NotificationListActivity> openList() {
        return Robolectric.buildActivity(NotificationListActivity.class,
                NotificationListActivity.newIntent(RuntimeEnvironment.getApplication(), guid)).setup();
    }

    /** Leaves the list and comes back to it: it syncs again; waits for that sync's answer. */
    private void comeBack(ActivityController<NotificationListActivity> controller) throws InterruptedException {
        // The count is taken before the lifecycle cycle, so the wait ends only on a request sent
        // by this resume. The server counts a request when it arrives, before the list updates, so
        // settle then gives the answer time to be stored and shown.
        int before = listRequests();
        controller.pause().stop().restart().start().resume();
        idleUntil("the next sync", () -> listRequests() > before);
        settle(300);
    }

    /**
     * The detail counts as loaded once its progress bar hides, whether its fetch succeeded or
     * failed.
     */
    private static ActivityController<NotificationDetailActivity> openDetail(Intent intent) throws InterruptedException {
        ActivityController<NotificationDetailActivity> controller =
                Robolectric.buildActivity(NotificationDetailActivity.class, intent).setup();
        ProgressBarView progress = controller.get().findViewById(R.id.vg_progressbar);
        idleUntil("the detail", () -> !progress.isShowing());
        return controller;
    }

    /**
     * Each label is read from the tab's custom view, because the tabs are built from a layout that
     * holds tab_text.
     */
    private static List<String> tabNames(NotificationDetailActivity detail) {
        TabLayout tabs = detail.findViewById(R.id.tbl_notification_detail);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_text)).getText().toString());
        }
        return names;
    }

    /** The "title=value" rows of the detail page at that position. */
    private static List<String> pageRows(NotificationDetailActivity detail, int position) throws InterruptedException {
        // The detail's page fragments exist only after the pager creates them. This waits for one
        // whose "position" argument matches and whose view exists; the one-slot array carries that
        // view out of the lambda.
        View[] page = new View[1];
        idleUntil("page " + position, () -> {
            for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
                if (f instanceof NotificationDetailTabAdapter.NotificationDetailTabFragment
                        && f.getArguments().getInt("position") == position && f.getView() != null) {
                    page[0] = f.getView();
                    return true;
                }
            }
            return false;
        });
        LinearLayout rows = page[0].findViewById(R.id.ll_notification_detail_rows);
        List<String> result = new ArrayList<>();
        // Each row becomes "key=value" from its two text views, taken in child order, so the
        // comparisons check order as well as content.
        for (int i = 0; i < rows.getChildCount(); i++) {
            result.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_detail_key)).getText() + "="
                    + ((TextView) rows.getChildAt(i).findViewById(R.id.tv_detail_value)).getText());
        }
        return result;
    }

    /**
     * Opens the notifications from the main page's navigation menu and checks the synced list and
     * the stored rows. It then taps the door-bell row and checks that row's detail: title, tabs,
     * rows, both snapshot thumbnails and the enlarged picture.
     */
    @Test
    public void theNotificationPageListsTheServersNotificationsAndATapShowsTheDetail() throws Exception {
        configure(guid, "admin123");
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.navigation_view_gv_notification, 0);
        ListView[] found = new ListView[1];
        // The list view exists only once the notification page is shown, so the lookup is repeated
        // inside the wait. Both the adapter count and the child count must reach 4, so the rows
        // are laid out before their views are read.
        idleUntil("the synced list", () -> (found[0] = main.findViewById(R.id.lv_notification_list)) != null
                && found[0].getAdapter().getCount() == 4 && found[0].getChildCount() == 4);
        ListView list = found[0];

        // newest first, from the store
        assertEquals(SITE_MESSAGES, messages(list));
        assertEquals(4, GvDatabaseManager.getInstance().queryNotificationListInfo(guid).size());
        // Index 2 is the third newest row, which is "Door bell" in SITE_MESSAGES.
        View doorBell = list.getChildAt(2);
        assertEquals("Main entrance controller / Front door / Visitor",
                ((TextView) doorBell.findViewById(R.id.tv_notification_location)).getText().toString());
        assertEquals("2024-05-02 09:30:41", ((TextView) doorBell.findViewById(R.id.tv_notification_time)).getText().toString());
        assertTrue(isUnread(list, 2));

        // a tap marks it read and opens its detail
        list.performItemClick(doorBell, 2, 2);
        // The read mark is applied on the main looper, so the looper is idled before the row is
        // checked again.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(isUnread(list, 2));
        // The tap starts the detail through an intent recorded on the main activity, and that same
        // intent builds the detail here.
        NotificationDetailActivity detail = openDetail(shadowOf(main).getNextStartedActivity()).get();

        assertEquals("Site A", detail.getSupportActionBar().getTitle());
        assertEquals("Event Log", ((TextView) detail.findViewById(R.id.tv_log_title)).getText().toString());
        assertEquals(Arrays.asList("Log", "User"), tabNames(detail));
        // the shown columns of each group, in the set order (ID and Note are hidden by default)
        assertEquals(Arrays.asList("Time=2024-05-02 09:30:41", "Event=Door bell",
                "Location=Main entrance controller / Front door", "Controller=Main entrance controller",
                "Door=Front door", "Handling status=Ringing"), pageRows(detail, 0));
        assertEquals(Collections.singletonList("User name=Visitor"), pageRows(detail, 1));

        // the two snapshots, fetched from GetImage.srf; a tap shows the picture
        RecyclerView shots = detail.findViewById(R.id.rv_preview_list_of_shot_pictures);
        // Each thumbnail's spinner goes GONE when its image load ends. Both must be done before
        // the drawables are checked.
        idleUntil("the thumbnails", () -> shots.getChildCount() == 2
                && shots.getChildAt(0).findViewById(R.id.pb_snapshot).getVisibility() == View.GONE
                && shots.getChildAt(1).findViewById(R.id.pb_snapshot).getVisibility() == View.GONE);
        for (int i = 0; i < 2; i++) {
            ImageView thumbnail = shots.getChildAt(i).findViewById(R.id.iv_snapshot);
            assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);
        }
        // This clicks the second snapshot. A width of 640 in the dialog shows that the full
        // picture was loaded, not just the thumbnail.
        shots.findViewHolderForAdapterPosition(1).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        ImageView picture = dialog.findViewById(R.id.iv_event_snapshot_dialog);
        assertEquals(640, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }

    /**
     * After a first sync and one opened row, the server gains a notification and the list syncs
     * again. Only the new notification is added, on top, giving five rows, and the earlier read
     * mark survives.
     */
    @Test
    public void aLaterSyncAddsOnlyTheNewNotificationsAndReadMarksStay() throws Exception {
        configure(guid, "admin123");
        ActivityController<NotificationListActivity> controller = openList();
        ListView list = controller.get().findViewById(R.id.lv_notification_list);
        idleUntil("the first sync", () -> list.getAdapter().getCount() == 4 && list.getChildCount() == 4);
        assertEquals("Site A", controller.get().getSupportActionBar().getTitle());
        // Row 1 here is "Plate recognized". Once the new row goes on top it sits at position 2,
        // which is why position 2 is expected to be read below.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Gives the read mark time to be stored before the list is left.
        settle(200);

        standIn.addNotification(1, 5005, "Door forced open", "Main entrance controller / Back door", "");
        comeBack(controller);
        // The list is newest first, so the expected order is the new message followed by the four
        // seeded ones.
        List<String> expected = new ArrayList<>(SITE_MESSAGES);
        expected.add(0, "Door forced open");
        assertEquals(expected, messages(list));
        assertEquals(5, GvDatabaseManager.getInstance().queryNotificationListInfo(guid).size());
        // the row opened before is still read; the new one is not
        idleUntil("the rows", () -> list.getChildCount() == 5);
        assertTrue(isUnread(list, 0));
        assertFalse(isUnread(list, 2));
        assertTrue(isUnread(list, 3));
    }

    @Test
    public void aServerThatFailsLeavesTheListAsItWas() throws Exception {
        configure(guid, "admin123");
        ActivityController<NotificationListActivity> controller = openList();
        ListView list = controller.get().findViewById(R.id.lv_notification_list);
        idleUntil("the first sync", () -> list.getAdapter().getCount() == 4);
        standIn.addNotification(1, 5005, "Door forced open", "Main entrance controller / Back door", "");

        // the login is refused
        configure(guid, "wrong");
        // comeBack still returns here, because the server counts the refused list request when it
        // arrives.
        comeBack(controller);
        assertEquals(SITE_MESSAGES, messages(list));

        // the server can't be reached
        standIn.stop();
        // With the server stopped no request can be counted, so comeBack's wait would never end.
        // The lifecycle is cycled by hand and a fixed second is waited instead.
        controller.pause().stop().restart().start().resume();
        settle(1000);
        assertEquals(SITE_MESSAGES, messages(list));
        // The store also still holds four rows, so a failed sync removes nothing.
        assertEquals(4, GvDatabaseManager.getInstance().queryNotificationListInfo(guid).size());
    }

    @Test
    public void aServerNotYetRegisteredIsNotAsked() throws Exception {
        // a new server keeps this phone's serial as its guid until the monitor page registers the phone
        configure(AndroidDeviceIdUtil.getDeviceSerialNumber(), "admin123");
        // With the guid left as the phone's serial, opening the page sends no list request, and
        // the empty text shows.
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.navigation_view_gv_notification, 0);
        settle(1000);
        assertEquals(0, listRequests());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_notification_empty).getVisibility());
    }

    @Test
    public void theStoreKeepsTheNewestHundredOfAServer() throws Exception {
        configure(guid, "admin123");
        ActivityController<NotificationListActivity> controller = openList();
        ListView list = controller.get().findViewById(R.id.lv_notification_list);
        idleUntil("the first sync", () -> list.getAdapter().getCount() == 4);
        // pn_id 105.. ; each sync fetches at most 50
        int[] batches = {50, 50, 10};
        // No batch exceeds 50, so one sync fetches each batch whole, and comeBack waits for that
        // sync. The 4 seeded rows plus 50 + 50 + 10 added make 114 rows, of which 100 are kept.
        for (int batch : batches) {
            for (int i = 0; i < batch; i++) standIn.addNotification(4, 6000 + i, "System event", "", "");
            comeBack(controller);
        }
        List<NotificationBean> stored = GvDatabaseManager.getInstance().queryNotificationListInfo(guid);
        assertEquals(100, stored.size());
        // 214 is the newest; the ten oldest (105..114) were dropped
        assertEquals(214, stored.get(0).getPn_id());
        // Stored rows are newest first, so index 0 holds 214 and index 99 holds 115. The kept rows
        // therefore run from 115 to 214, and every lower id was dropped.
        assertEquals(115, stored.get(99).getPn_id());
        // The list shows the same 100 rows as the store.
        assertEquals(100, list.getAdapter().getCount());
    }

    @Test
    public void aColumnHiddenOnTheLogSettingPageIsLeftOutOfTheDetail() throws Exception {
        configure(guid, "admin123");
        Robolectric.buildActivity(NewMainActivity.class).setup(); // stores its copy of the log columns
        // The setting page reads that stored copy, so the test waits for it before opening the
        // page.
        idleUntil("the stored log columns", () -> !ConfigSharedPreferencesUtil.getDeviceLogSetting().isEmpty());
        // Opened the way the Event Log setting page is opened, with its title and its key.
        ActivityController<DynamicTabsActivity> settings = Robolectric.buildActivity(DynamicTabsActivity.class,
                DynamicTabsActivity.newIntent(RuntimeEnvironment.getApplication(), "Event Log", "Event_Log")).setup();
        RecyclerView[] columns = new RecyclerView[1];
        idleUntil("the columns", () -> (columns[0] = settings.get().findViewById(R.id.rv)) != null
                && columns[0].getChildCount() > 1);
        // Position 1 is checked to be Time before its switch is clicked, so a changed column order
        // fails here and not at the detail.
        TextView second = columns[0].findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_log_column_title);
        assertEquals("Time", second.getText().toString());
        columns[0].findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sw_log_column_show).performClick();
        // The setting page is torn down and given 300 ms, so the change is saved before the detail
        // reads it.
        settings.pause().stop().destroy();
        settle(300);

        // Notification 102 is the door bell, as the "Event=Door bell" row confirms.
        NotificationDetailActivity detail = openDetail(NotificationDetailActivity.newIntent(
                RuntimeEnvironment.getApplication(), guid, 102, 1, false)).get();
        assertEquals("Event=Door bell", pageRows(detail, 0).get(0));
    }

    @Test
    public void aDetailTheServerCannotGiveShowsEmptyPages() throws Exception {
        configure(guid, "admin123");
        standIn.stop();
        NotificationDetailActivity detail = openDetail(NotificationDetailActivity.newIntent(
                RuntimeEnvironment.getApplication(), guid, 102, 1, false)).get();
        assertEquals(Arrays.asList("Log", "User"), tabNames(detail));
        assertEquals(Collections.emptyList(), pageRows(detail, 0));
        // the placeholder thumbnail the detail asks for when there is no snapshot fails too
        RecyclerView shots = detail.findViewById(R.id.rv_preview_list_of_shot_pictures);
        idleUntil("the thumbnail", () -> shots.getChildCount() == 1
                && shots.getChildAt(0).findViewById(R.id.pb_snapshot).getVisibility() == View.GONE);
        shots.getChildAt(0).performClick();
        // The check passes whether no dialog was ever made or one exists but is not showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPasswordWithSignsStillFetchesTheSnapshots() throws Exception {
        standIn.stop();
        String site = new String(Files.readAllBytes(Paths.get("stubs/standins/site.json")), StandardCharsets.UTF_8);
        standIn = new AccessServerStandIn(new ByteArrayInputStream(
                site.replace("admin123", "a&b+c #1").getBytes(StandardCharsets.UTF_8)));
        standIn.start(0);
        configure(guid, "a&b+c #1");
        NotificationDetailActivity detail = openDetail(NotificationDetailActivity.newIntent(
                RuntimeEnvironment.getApplication(), guid, 102, 1, false)).get();
        RecyclerView shots = detail.findViewById(R.id.rv_preview_list_of_shot_pictures);
        idleUntil("the thumbnails", () -> shots.getChildCount() == 2
                && shots.getChildAt(0).findViewById(R.id.pb_snapshot).getVisibility() == View.GONE
                && shots.getChildAt(1).findViewById(R.id.pb_snapshot).getVisibility() == View.GONE);
        // Only a showing dialog is checked here; the picture's size is not.
        shots.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "zh-rTW-w411dp-h900dp")
    public void chineseReadsTheTaiwanTitlesInTheDetail() throws Exception {
        configure(guid, "admin123");
        NotificationDetailActivity detail = openDetail(NotificationDetailActivity.newIntent(
                RuntimeEnvironment.getApplication(), guid, 101, 6, false)).get();
        // as on the log setting page
        assertEquals("門禁記錄", ((TextView) detail.findViewById(R.id.tv_log_title)).getText().toString());
        assertEquals(Arrays.asList("記錄", "卡片", "使用者"), tabNames(detail));
        assertEquals(Arrays.asList("卡號=00012345", "卡片類型=Employee"), pageRows(detail, 1));
    }
}
