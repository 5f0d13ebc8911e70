/*
 * Runs the monitoring screens against an AccessServerStandIn on a free local port: the door and
 * lane trees, their context-menu operations, the door detail and the failure paths.
 * NewMainActivity is used for one pane and MainActivity for two. Each test calls serve to start
 * the server and configure to write ServerConfigure.xml, which the app reads when it starts; only
 * then does it open an activity. The server records operations, commands and a request log, and
 * the assertions read these. HTTP work runs on background threads, so the helpers pump the main
 * looper in 20 ms steps while real time passes, and waitUntil polls for up to 15 s. GlobalVar and
 * the toast record are reset before each test because they outlive a single activity.
 */
package tw.com.quarotor.gvaccesscontrol.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tw.com.quarotor.gvaccesscontrol.R;
import tw.com.quarotor.gvaccesscontrol.activities.MainActivity;
import tw.com.quarotor.gvaccesscontrol.activities.NewMainActivity;
import tw.com.quarotor.gvaccesscontrol.bean.Level1InfoBean;
import tw.com.quarotor.gvaccesscontrol.bean.Level2InfoBean;
import tw.com.quarotor.gvaccesscontrol.bean.Level3InfoBean;
import tw.com.quarotor.gvaccesscontrol.bean.ServerConfigureBean;
import tw.com.quarotor.gvaccesscontrol.common.GlobalVar;
import tw.com.quarotor.gvaccesscontrol.utils.XmlUtil;
import tw.com.quarotor.standin.AccessServerStandIn;

/**
 * Monitoring: the door and lane trees, their operations and the door detail, run through
 * NewMainActivity (or the tab screen for two panes) against the server stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // every row of the trees on screen at once
public class MonitorTest {
    /**
     * Created in serve, so it is still null in tearDown if a test failed before serving.
     */
    private AccessServerStandIn standIn;
    /**
     * Receives the server's request log. Tests reset it so that it holds only the requests made
     * after a given point.
     */
    private final ByteArrayOutputStream requests = new ByteArrayOutputStream();
    /**
     * A wildcard type, because the two-pane test drives MainActivity while the others drive
     * NewMainActivity.
     */
    private ActivityController<? extends Activity> controller;
    /**
     * Throwables that reach the default handler from any thread. The list is synchronized because
     * background threads add to it.
     */
    private final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
    /**
     * Saved so that tearDown can put back the handler that was installed before this test.
     */
    private Thread.UncaughtExceptionHandler oldHandler;

    @Before
    public void setUp() throws Exception {
        // GlobalVar is static and would still hold the previous test's device tree, so it is
        // cleared before any activity starts.
        GlobalVar.clearData();
        ShadowToast.reset();
        oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Installed before any activity starts, so a crash on a worker thread is printed and
        // recorded instead of being lost. The list is only asserted at the end of the detail test.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            e.printStackTrace();
            crashes.add(e);
        });
    }

    @After
    public void tearDown() {
        // Lifecycle order pause, stop, destroy; skipped if no activity was opened.
        if (controller != null) controller.pause().stop().destroy();
        if (standIn != null) standIn.stop();
        // Puts back the handler that was installed before this test.
        Thread.setDefaultUncaughtExceptionHandler(oldHandler);
    }

    // ------------------------------------------------------------------ the jobs

    @Test
    public void controlAndLprTreesShowTheSiteWithItsStatuses() throws Exception {
        // A null site serves the server's default site data.
        serve(null);
        configure("admin123");
        NewMainActivity main = openMain();

        // The tree lists rows depth first: the server, then each controller followed by its doors.
        assertEquals(Arrays.asList("Site 1", "Main entrance controller", "Front door", "Back door",
                "Warehouse controller", "Warehouse door"), rowNames(main));
        assertEquals(R.drawable.server1_connect, icon(row(main, "Site 1"), R.id.iv_event_icon_15));
        assertEquals(R.drawable.server3_connect, icon(row(main, "Warehouse controller"), R.id.iv_event_icon_9));
        View front = row(main, "Front door");
        assertEquals("Card mode", text(front, R.id.tv_work_mode));
        assertEquals(R.drawable.door_close_camera, icon(front, R.id.iv_event_icon_2));
        assertEquals(R.drawable.alarm_a, icon(front, R.id.iv_event_icon_0));
        View back = row(main, "Back door");
        assertEquals(R.drawable.alarm_b, icon(back, R.id.iv_event_icon_0));
        assertEquals(R.drawable.held_open_b, icon(back, R.id.iv_event_icon_7));
        assertEquals(R.drawable.fire_a, icon(back, R.id.iv_event_icon_5));
        assertEquals(R.drawable.door_close, icon(row(main, "Warehouse door"), R.id.iv_event_icon_2));

        // GlobalVar: server -> controllers (category 1) and the LPR unit (2) -> doors and lanes
        Level1InfoBean server = GlobalVar.getDeviceInfoList().get(0);
        assertEquals(standIn.getClientGuid(), server.getClient_guid());
        List<Level2InfoBean> units = server.getLevel2InfoList();
        assertEquals(3, units.size());
        assertEquals(1, units.get(1).getCategory());
        assertEquals(2, units.get(1).getLevel_1_id());
        assertEquals(2, units.get(2).getCategory());
        assertEquals(11, units.get(2).getLevel_1_id());
        // The Back door is the second door of the first controller, hence level_2_id 2.
        Level3InfoBean backDoor = units.get(0).getLevel3InfoList().get(1);
        assertEquals(2, backDoor.getLevel_2_id());
        assertTrue(backDoor.getStatus().contains("HELD_OPEN"));
        assertEquals(1, backDoor.getDvrInfo().get(0).getDvr_id());
        // EDIT_PUSH_NOTIFY_TOKEN's host_guid is now the server's serverHostUUID
        assertEquals(standIn.getHostGuid(), servers().get(0).getServerHostUUID());

        // swipe: the tree is fetched again (a door disabled meanwhile is no longer listed)
        standIn.setDoorStatus(2, 1, "DISABLE");
        SwipeRefreshLayout srl = main.findViewById(R.id.srl_layout);
        // The swipe gesture itself is skipped. The refresh listener is read from
        // SwipeRefreshLayout's private mListener field and called directly, so this step depends
        // on that field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
        waitUntil("the reloaded tree", () -> !rowNames(main).contains("Warehouse door"));
        assertTrue(rowNames(main).contains("Warehouse controller"));

        // LPR page: the same server with its LPR unit and lanes
        drawer(main, R.id.navigation_view_gv_lpr);
        waitUntil("the lane tree", () -> rowNames(main).contains("Exit lane"));
        assertEquals(Arrays.asList("Site 1", "Car park LPR", "Entry lane", "Exit lane"), rowNames(main));
        assertEquals(R.drawable.server2_connect, icon(row(main, "Car park LPR"), R.id.iv_event_icon_11));
        assertEquals(R.drawable.lane_open_camera, icon(row(main, "Entry lane"), R.id.iv_event_icon_14));
    }

    @Test
    public void unlockFromTheDoorMenuToastsAndTheRefreshShowsTheDoorOpenThenClosed() throws Exception {
        serve(null);
        configure("admin123");
        NewMainActivity main = openMain();
        // Needed before any operation whose effect is read back from the tree, because only the
        // status poll updates the rows.
        startStatusRefresh();

        Menu menu = longPress(main, "Front door");
        // visibleItems keeps menu order and drops hidden items, so this is the exact set of door
        // operations offered.
        assertEquals(Arrays.asList(R.id.context_menu_door_unlock_door, R.id.context_menu_door_force_unlock,
                R.id.context_menu_door_force_lock, R.id.context_menu_door_disable_door_operation,
                R.id.context_menu_door_lock_down), visibleItems(menu));
        assertTrue(menu.performIdentifierAction(R.id.context_menu_door_unlock_door, 0));
        waitForToast(ok());
        // Operations are recorded as kind, level_1_id/level_2_id and command. Here 1/1 is the
        // first door of the first controller, the Front door.
        assertEquals(Collections.singletonList("DOOR_OPERATION 1/1 UNLOCK_DOOR"), standIn.getOperations());

        // The poll answer that follows the unlock shows the door open; the camera variant of the
        // icon is used because the door has a camera.
        waitUntil("the door shown open", () -> icon(row(main, "Front door"), R.id.iv_event_icon_2) == R.drawable.door_open_camera);
        // the stand-in locks it again after 5 s; the next status answer shows that
        waitUntil("the door shown closed", () -> icon(row(main, "Front door"), R.id.iv_event_icon_2) == R.drawable.door_close_camera);
    }

    @Test
    public void doorDetailLightsItsEventsClearsOneAndShowsSnapshots() throws Exception {
        serve(null);
        // This door is controller 2, door 1. The check further down confirms that clearing the
        // Back door's alarm leaves this door's ALARM in place.
        standIn.setDoorStatus(2, 1, "ENABLE", "ALARM"); // another door with the same event
        configure("admin123");
        NewMainActivity main = openMain();
        startStatusRefresh();
        openDetail(main, "Back door");

        assertEquals("Back door", main.getSupportActionBar().getTitle().toString());
        GridView grid = main.findViewById(R.id.gv_door_event);
        // The grid holds eight event cells. As the icons show, cell 0 is alarm, 1 force open, 5
        // held open and 7 deny; a _b icon is lit and an _a icon is unlit.
        assertEquals(8, grid.getChildCount());
        int[] lit = new int[8];
        for (int i = 0; i < 8; i++) lit[i] = icon(grid.getChildAt(i), R.id.iv_icon);
        assertEquals(R.drawable.alarm_b, lit[0]);
        assertEquals(R.drawable.held_open_b, lit[5]);
        assertEquals(R.drawable.force_open_a, lit[1]);
        assertEquals(R.drawable.deny_a, lit[7]);

        // the door's first camera (a DVR): GET_DVR_SNAPSHOT pictures, one after another
        ImageView picture = main.findViewById(R.id.iv_liveview_dvr);
        waitUntil("a snapshot", () -> picture.getDrawable() != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.vg_liveview_dvr_container).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.vg_camera_status_container).getVisibility());
        // The log line carries the parameters of the snapshot request: the door's first camera,
        // dvr 1 with cam 2.
        assertTrue(requestLog().contains("GET_DVR_SNAPSHOT {cmd=GET_DVR_SNAPSHOT, username=admin, dvr_id=1, cam_id=2"));
        Drawable first = picture.getDrawable();
        // Only a new Drawable instance proves that a new picture arrived, so instances are
        // compared by reference.
        waitUntil("the next snapshot", () -> picture.getDrawable() != first);

        // a lit event: confirm, clear it on this door only, and the refresh unlights it
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Clear event : Alarm", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast(ok());
        // CLEAR_EVENT:0 carries the cell position 0, and 1/2 targets the Back door only. Door 1 of
        // controller 2 keeps its ALARM.
        assertEquals(Collections.singletonList("CLEAR_EVENT 1/2 CLEAR_EVENT:0"), standIn.getOperations());
        assertTrue(standIn.getDoorStatus(2, 1).contains("ALARM"));
        waitUntil("the alarm unlit", () -> icon(grid.getChildAt(0), R.id.iv_icon) == R.drawable.alarm_a);
        // Clearing one event leaves the other lit events as they were.
        assertEquals(R.drawable.held_open_b, icon(grid.getChildAt(5), R.id.iv_icon));

        // sent to the background, the pending poll ends; back again, the detail follows the door again
        controller.pause().stop();
        // Set while the page is stopped, this status still has the alarm cleared. The status set
        // after restart lights the alarm again, which shows the resumed poll follows this door.
        standIn.setDoorStatus(1, 2, "ENABLE", "HELD_OPEN");
        // isStartConnect on the first server turns false once its pending poll has ended.
        waitUntil("the poll to end", () -> !GlobalVar.getDeviceInfoList().get(0).isStartConnect());
        controller.restart().resume();
        // After restart the status check is again delayed on the looper clock, so the 10 s idle is
        // repeated.
        startStatusRefresh();
        standIn.setDoorStatus(1, 2, "ENABLE", "ALARM", "HELD_OPEN");
        waitUntil("the alarm lit again", () -> icon(grid.getChildAt(0), R.id.iv_icon) == R.drawable.alarm_b);

        // leaving the detail while a snapshot is on its way ends the polling without a crash
        main.onBackPressed();
        // Gives any snapshot still on its way time to return after the detail is gone.
        pump(1500);
        assertEquals(Collections.emptyList(), crashes);
        assertTrue(rowNames(main).contains("Back door"));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void detailControlButtonUnlitEventAndCameraChooser() throws Exception {
        serve(null);
        configure("admin123");
        NewMainActivity main = openMain();
        openDetail(main, "Front door");

        GridView grid = main.findViewById(R.id.gv_door_event);
        // Remembered so the test can prove that no new dialog opens for an unlit event.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // The Front door's alarm is unlit, so the click gives a toast and not the confirm dialog.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(main.getString(R.string.dialog_no_event), ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        // the control button opens the door menu for this door
        main.findViewById(R.id.btn_control).performClick();
        // The menu opened by the button is read from the window, in the same way as for a long
        // press.
        Menu menu = contextMenu(main);
        assertTrue(visibleItems(menu).contains(R.id.context_menu_door_force_lock));
        menu.performIdentifierAction(R.id.context_menu_door_unlock_door, 0);
        waitForToast(ok());
        assertEquals(Collections.singletonList("DOOR_OPERATION 1/1 UNLOCK_DOOR"), standIn.getOperations());

        // the chooser lists each camera as "<dvr>-<camera>"; a row picks that entry of the door
        main.findViewById(R.id.btn_switch_camera).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("Lobby recorder-Lobby", "Gate camera-Gate", "Porch camera-Porch"), items(chooser));
        // Cleared just before the pick, so the wait sees only requests made for the chosen camera.
        requests.reset();
        shadowOf(chooser).clickOnItem(1); // an IP camera of a snapshot brand
        waitUntil("the gate camera's snapshots", () -> requestLog().contains("dvr_id=2, cam_id=1"));
        main.findViewById(R.id.btn_switch_camera).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Cleared after this pick, so the check below that dvr_id=2 is absent shows that the gate
        // camera's polling has stopped.
        requests.reset();
        waitUntil("the lobby camera's snapshots", () -> requestLog().contains("dvr_id=1, cam_id=1"));
        assertFalse(requestLog().contains("dvr_id=2"));

        // a camera the library draws, then the recorder again: its snapshots show again
        View picture = main.findViewById(R.id.vg_liveview_dvr_container);
        main.findViewById(R.id.btn_switch_camera).performClick();
        // Entry 2 is the Porch IP camera, which the library draws, so the snapshot container is
        // hidden.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        waitUntil("the picture hidden", () -> picture.getVisibility() == View.GONE);
        main.findViewById(R.id.btn_switch_camera).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitUntil("the recorder's picture", () -> picture.getVisibility() == View.VISIBLE);
    }

    @Test
    public void laneUnlockSendsTheLaneAndItsDetailHidesTheEventGrid() throws Exception {
        serve(null);
        configure("admin123");
        NewMainActivity main = openMain();
        drawer(main, R.id.navigation_view_gv_lpr);
        waitUntil("the lane tree", () -> rowNames(main).contains("Entry lane"));
        startStatusRefresh();

        Menu menu = longPress(main, "Entry lane");
        // A lane's menu offers a single operation.
        assertEquals(Collections.singletonList(R.id.context_menu_lane_unlock_door), visibleItems(menu));
        menu.performIdentifierAction(R.id.context_menu_lane_unlock_door, 0);
        waitForToast(ok());
        assertEquals(Collections.singletonList("LANE_OPERATION 11/1 UNLOCK_DOOR"), standIn.getOperations());
        // lane(1) reads the status from GlobalVar, which the status poll refreshes.
        waitUntil("the lane's new status", () -> lane(1).getStatus().contains("OPEN"));

        // lane detail: no event grid; its IP camera (a snapshot brand) comes as pictures
        openDetail(main, "Entry lane");
        // openDetail also accepts a hidden grid, which is how a lane's detail is recognised.
        assertEquals(View.GONE, main.findViewById(R.id.gv_door_event).getVisibility());
        ImageView picture = main.findViewById(R.id.iv_liveview_dvr);
        waitUntil("a snapshot", () -> picture.getDrawable() != null);
        assertTrue(requestLog().contains("dvr_id=2, cam_id=1"));
    }

    @Test
    public void refusedAndUnreachableOperationsToastTheirFailure() throws Exception {
        serve(null);
        configure("admin123");
        NewMainActivity main = openMain();
        startStatusRefresh();

        longPress(main, "Front door").performIdentifierAction(R.id.context_menu_door_force_lock, 0);
        waitForToast(ok());
        // The work-mode label changes only once the poll returns the new mode.
        waitUntil("the new work mode", () -> main.getString(R.string.device_door_workmode_remote_force_lock_mode)
                .equals(text(row(main, "Front door"), R.id.tv_work_mode)));

        // With the door now force-locked, the same unlock ends with the failure toast.
        longPress(main, "Front door").performIdentifierAction(R.id.context_menu_door_unlock_door, 0);
        waitForToast(main.getString(R.string.http_reponse_fail));

        // With the server stopped, the request cannot connect at all, which gives the exception
        // toast instead.
        standIn.stop();
        longPress(main, "Front door").performIdentifierAction(R.id.context_menu_door_unlock_door, 0);
        waitForToast(main.getString(R.string.http_reponse_exception));
    }

    @Test
    public void lockDownIsNotOfferedForAnEv48Controller() throws Exception {
        // Reads the default site file, relative to the working directory, so that one controller
        // can be changed before serving. As the asserts show, ctrl entry 1 is the Warehouse
        // controller.
        JsonObject site = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/standins/site.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        site.getAsJsonArray("ctrl").get(1).getAsJsonObject().addProperty("c_type", "GV_EV48");
        serve(site);
        configure("admin123");
        NewMainActivity main = openMain();

        assertFalse(visibleItems(longPress(main, "Warehouse door")).contains(R.id.context_menu_door_lock_down));
        assertFalse(visibleItems(longPress(main, "Warehouse controller")).contains(R.id.context_menu_door_lock_down));
        assertTrue(visibleItems(longPress(main, "Back door")).contains(R.id.context_menu_door_lock_down));
    }

    @Test
    public void aWrongPasswordMarksThatServerFailingWhileTheOtherLoadsAndRefreshes() throws Exception {
        serve(null);
        // Two servers on the same port: Site 1 with a password the server refuses, and Site 2 with
        // the accepted one.
        configure("wrong", "admin123");
        NewMainActivity main = openMain();

        View failing = row(main, "Site 1");
        assertEquals(View.VISIBLE, failing.findViewById(R.id.tv_connect_status).getVisibility());
        assertEquals(main.getString(R.string.as_server_connect_status), text(failing, R.id.tv_connect_status));
        assertEquals(R.drawable.server1_disconnect, icon(failing, R.id.iv_event_icon_15));
        View good = row(main, "Site 2");
        assertEquals(View.GONE, good.findViewById(R.id.tv_connect_status).getVisibility());
        assertEquals(R.drawable.server1_connect, icon(good, R.id.iv_event_icon_15));
        assertTrue(rowNames(main).containsAll(Arrays.asList("Front door", "Back door", "Warehouse door")));
        // Only the server that logged in has its host UUID replaced. The failing one keeps the
        // value written by configure.
        assertEquals(standIn.getHostGuid(), servers().get(1).getServerHostUUID());
        assertEquals("phone-serial", servers().get(0).getServerHostUUID());

        // the failing server must not keep the other one's statuses from being refreshed
        startStatusRefresh();
        // Both servers have the same doors, so Front door here is found through the working Site
        // 2.
        longPress(main, "Front door").performIdentifierAction(R.id.context_menu_door_unlock_door, 0);
        waitForToast(ok());
        waitUntil("the door shown open", () -> icon(row(main, "Front door"), R.id.iv_event_icon_2) == R.drawable.door_open_camera);
    }

    @Test
    public void aDirtyAnswerReloadsAndTheOpenDetailKeepsItsDoor() throws Exception {
        serve(null);
        configure("admin123");
        NewMainActivity main = openMain();
        startStatusRefresh();
        openDetail(main, "Back door");

        // Disables the Front door (controller 1, door 1), and devicesChanged makes the app fetch
        // GET_ALL_DEVICES again. The second fetch is counted below.
        standIn.setDoorStatus(1, 1, "DISABLE");
        standIn.devicesChanged();
        waitUntil("the reload", () -> Collections.frequency(standIn.getCommands(), "GET_ALL_DEVICES") == 2);
        // Lets the reloaded tree settle before the detail is checked.
        pump(1000);
        assertEquals("Back door", main.getSupportActionBar().getTitle().toString());
        GridView grid = main.findViewById(R.id.gv_door_event);
        // The open detail still shows the Back door's lit alarm after the reload.
        assertEquals(R.drawable.alarm_b, icon(grid.getChildAt(0), R.id.iv_icon));

        main.onBackPressed();
        waitUntil("the tree", () -> rowNames(main).contains("Back door"));
        // The reloaded tree drops the disabled Front door.
        assertFalse(rowNames(main).contains("Front door"));
    }

    @Test
    @Config(qualifiers = "large-land")
    public void onTwoPanesATreeCommandGoesToThatDoorOnly() throws Exception {
        serve(null);
        configure("admin123");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity tabs = (MainActivity) controller.get();
        // MainActivity does not go through openMain, so the test waits for the tree itself.
        waitUntil("the tree", () -> rowNames(tabs).contains("Back door"));

        openDetail(tabs, "Back door"); // shown beside the list
        assertNotNull(row(tabs, "Front door"));
        GridView grid = tabs.findViewById(R.id.gv_door_event);
        waitUntil("the door's events", () -> icon(grid.getChildAt(0), R.id.iv_icon) == R.drawable.alarm_b);

        longPress(tabs, "Front door").performIdentifierAction(R.id.context_menu_door_unlock_door, 0);
        waitForToast(ok());
        pump(1000);
        // The pump lets any further command surface. Only the one operation, for the long-pressed
        // Front door, may be recorded, and nothing for the door open in the detail pane.
        assertEquals(Collections.singletonList("DOOR_OPERATION 1/1 UNLOCK_DOOR"), standIn.getOperations());
    }

    // ------------------------------------------------------------------ helpers

    private void serve(JsonObject site) throws Exception {
        // A given site is passed to the server as UTF-8 JSON bytes.
        standIn = site == null ? new AccessServerStandIn()
                : new AccessServerStandIn(new ByteArrayInputStream(site.toString().getBytes(StandardCharsets.UTF_8)));
        // An auto-flushing PrintStream, so each logged request is visible at once in requests.
        standIn.setLog(new PrintStream(requests, true));
        // Port 0 binds a free port; configure reads it back with getPort.
        standIn.start(0);
    }

    /** One server per password, "Site 1", "Site 2", ..., all on the stand-in. */
    private void configure(String... passwords) {
        List<ServerConfigureBean> list = new ArrayList<>();
        for (int i = 0; i < passwords.length; i++) {
            ServerConfigureBean bean = new ServerConfigureBean();
            bean.setServerName("Site " + (i + 1));
            bean.setIp("127.0.0.1");
            bean.setPort(String.valueOf(standIn.getPort()));
            bean.setAccount("admin");
            bean.setPassword(passwords[i]);
            // Every server starts with host UUID "phone-serial"; a successful login replaces it,
            // as the tests check.
            bean.setServerHostUUID("phone-serial");
            list.add(bean);
        }
        // Written before any activity opens, because the app reads the file when it starts.
        assertTrue(XmlUtil.createXmlFile(configFile(), list));
    }

    private static File configFile() {
        // The app's external files directory under Robolectric, the same place servers() reads
        // from.
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "ServerConfigure.xml");
    }

    private static List<ServerConfigureBean> servers() {
        return XmlUtil.getDataFromXml(configFile().getPath());
    }

    private NewMainActivity openMain() throws Exception {
        controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        NewMainActivity main = (NewMainActivity) controller.get();
        // The tree is ready when its last row shows: Warehouse door for one server, or the Site 2
        // row when two servers are configured.
        waitUntil("the door tree", () -> rowNames(main).contains("Warehouse door") || rowNames(main).contains("Site 2"));
        // A short pump so that work started by the first draw settles.
        pump(200);
        return main;
    }

    private void drawer(NewMainActivity main, int item) {
        NavigationView nav = main.findViewById(R.id.navigation_view);
        // performIdentifierAction returns true only if the item was handled.
        assertTrue(nav.getMenu().performIdentifierAction(item, 0));
    }

    /** Lets the first status check (10 s after the page starts) begin its long poll. */
    private void startStatusRefresh() throws Exception {
        // idleFor moves the looper clock forward 10 s at once. The pump then gives the request
        // thread real time to start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        pump(300);
    }

    private void openDetail(Activity activity, String name) throws Exception {
        ListView list = activity.findViewById(R.id.mainTreeView);
        View r = row(activity, name);
        // The click needs the row's adapter position and item id, taken from the view that was
        // found.
        int pos = list.getPositionForView(r);
        list.performItemClick(r, pos, list.getItemIdAtPosition(pos));
        waitUntil("the detail", () -> {
            GridView grid = activity.findViewById(R.id.gv_door_event);
            // The detail is ready when the event grid exists and is either hidden (a lane) or
            // shows its eight cells.
            return grid != null && (grid.getVisibility() == View.GONE || grid.getChildCount() == 8);
        });
    }

    private Menu longPress(Activity activity, String name) throws Exception {
        ListView list = activity.findViewById(R.id.mainTreeView);
        // Returns true only when a context menu was created for that row.
        assertTrue(list.showContextMenuForChild(row(activity, name)));
        return contextMenu(activity);
    }

    /** The context menu open in the activity's window (PhoneWindow keeps it in mContextMenu). */
    private static Menu contextMenu(Activity activity) throws Exception {
        Object window = activity.getWindow();
        // Walks up the class hierarchy, because the field may be declared on a superclass of the
        // window's runtime class.
        for (Class<?> c = window.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField("mContextMenu");
                f.setAccessible(true);
                return (Menu) f.get(window);
            } catch (NoSuchFieldException ignored) {
            }
        }
        // Reached only if no class in the chain has the field.
        throw new AssertionError("no context menu");
    }

    private static List<Integer> visibleItems(Menu menu) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) if (menu.getItem(i).isVisible()) ids.add(menu.getItem(i).getItemId());
        return ids;
    }

    private static List<String> items(AlertDialog dialog) {
        List<String> labels = new ArrayList<>();
        for (CharSequence s : shadowOf(dialog).getItems()) labels.add(String.valueOf(s));
        return labels;
    }

    private static List<String> rowNames(Activity activity) {
        List<String> names = new ArrayList<>();
        ListView list = activity.findViewById(R.id.mainTreeView);
        // An absent or hidden tree gives an empty list, so waits can poll before the tree page is
        // shown.
        if (list == null || !list.isShown()) return names;
        // Only rows laid out as child views are read, so a row scrolled off screen would be
        // missing.
        for (int i = 0; i < list.getChildCount(); i++) names.add(text(list.getChildAt(i), R.id.tv_description));
        return names;
    }

    private static View row(Activity activity, String name) {
        ListView list = activity.findViewById(R.id.mainTreeView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.tv_description))) return list.getChildAt(i);
        }
        // The message lists the rows that are present, to help diagnose a missing one.
        throw new AssertionError("no row " + name + " in " + rowNames(activity));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The drawable resource an ImageView shows. */
    private static int icon(View parent, int id) {
        Drawable d = ((ImageView) parent.findViewById(id)).getDrawable();
        // Returns 0 when no drawable is set. Otherwise getCreatedFromResId gives the resource the
        // drawable was loaded from.
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    private Level3InfoBean lane(int lnId) {
        // Only category 2 units, the LPR units, are searched, and only under the first server.
        for (Level2InfoBean unit : GlobalVar.getDeviceInfoList().get(0).getLevel2InfoList())
            if (unit.getCategory() == 2)
                for (Level3InfoBean lane : unit.getLevel3InfoList()) if (lane.getLevel_2_id() == lnId) return lane;
        throw new AssertionError("no lane " + lnId);
    }

    private String requestLog() {
        return new String(requests.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String ok() {
        return RuntimeEnvironment.getApplication().getString(R.string.http_reponse_success);
    }

    private void waitForToast(String text) throws Exception {
        waitUntil("the toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Reset so the next waitForToast cannot match this toast again.
        ShadowToast.reset();
    }

    /** Runs the main looper in 20 ms frames (clock kept near real time) while background work goes on. */
    private static void pump(long ms) throws Exception {
        // Steps of 20 ms: pump(1500) runs 75 steps, and a value that is not a multiple of 20
        // rounds up, so 30 gives 2 steps.
        for (long t = 0; t < ms; t += 20) {
            Thread.sleep(20);
            // Sleep and clock advance are paired, so the looper clock keeps pace with the real
            // time the worker threads see.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static void waitUntil(String what, BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        // Each pass pumps before checking, so the condition is never tested without first running
        // the looper. fail throws an AssertionError when the time is up.
        while (System.currentTimeMillis() < end) {
            pump(20);
            if (done.getAsBoolean()) return;
        }
        fail("timed out waiting for " + what);
    }
}
