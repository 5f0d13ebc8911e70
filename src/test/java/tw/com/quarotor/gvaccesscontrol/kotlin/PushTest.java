package tw.com.quarotor.gvaccesscontrol.kotlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.startup.AppInitializer;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import tw.com.quarotor.gvaccesscontrol.R;
import tw.com.quarotor.gvaccesscontrol.activities.NewMainActivity;
import tw.com.quarotor.gvaccesscontrol.activities.NotificationListActivity;
import tw.com.quarotor.gvaccesscontrol.activities.OneLiveViewActivity;
import tw.com.quarotor.gvaccesscontrol.application.MainApplication;
import tw.com.quarotor.gvaccesscontrol.bean.DeviceInfoBean;
import tw.com.quarotor.gvaccesscontrol.bean.DvrInfoBean;
import tw.com.quarotor.gvaccesscontrol.bean.ServerConfigureBean;
import tw.com.quarotor.gvaccesscontrol.fcm.FcmSharedPreferences;
import tw.com.quarotor.gvaccesscontrol.utils.XmlUtil;
import tw.com.quarotor.standin.AccessServerStandIn;
import tw.com.quarotor.standin.ShadowKeyguardManagerNullCallback;

/**
 * Pushes delivered to the app's registered push service (as the push stand-in does), with the
 * server's stand-in on 127.0.0.1 and WorkManager started from the manifest's startup provider.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// androidx.work instrumented: its System.currentTimeMillis() then follows the test's clock
@Config(instrumentedPackages = "androidx.work", shadows = ShadowKeyguardManagerNullCallback.class)
public class PushTest {
    /**
     * A picture the server holds, so a message that names it gets the large layout.
     * no_such_image.jpg is the contrasting name the server lacks.
     */
    private static final String FRONT_DOOR_IMAGE = "20240502_081403_front.jpg";

    private Application app;
    private AccessServerStandIn server;
    /**
     * Queried through its shadow for what was posted, and through getActiveNotifications for what
     * is still showing.
     */
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        server = new AccessServerStandIn();
        // start(0) returns the port the system picked, and configure writes it with https off, so
        // picture requests go over plain HTTP.
        configure(server.start(0), "admin123", false);
        startWorkManagerAsTheManifestDoes();
    }

    /** Writes the server list as the Configure page does. */
    private void configure(int port, String password, boolean https) {
        // A single server is written. Its host guid comes from the running server, so pushes
        // carrying that guid are treated as coming from a known server.
        ServerConfigureBean bean = new ServerConfigureBean();
        bean.setServerName("Site");
        bean.setIp("127.0.0.1");
        bean.setPort(String.valueOf(port));
        bean.setAccount("admin");
        bean.setPassword(password);
        bean.setHttps(https);
        bean.setServerHostUUID(server.getHostGuid());
        assertTrue(XmlUtil.createXmlFile(new File(app.getExternalFilesDir(null), "ServerConfigure.xml"),
                Collections.singletonList(bean)));
    }

    @After
    public void tearDown() throws Exception {
        // Waiting on getResult ensures the cancel has completed before the server stops, so no job
        // enqueued here stays behind for the next test.
        WorkManager.getInstance().cancelAllWork().getResult().get();
        server.stop();
    }

    /**
     * Starts WorkManager as a new process of the app does: Robolectric doesn't install the
     * manifest's content providers, so the test installs them (androidx.startup's runs the
     * WorkManagerInitializer its meta-data names), after forgetting the WorkManager and startup
     * state that an earlier test's application left in static fields.
     */
    private void startWorkManagerAsTheManifestDoes() throws Exception {
        // These are cleared before the providers run. Otherwise initialization would find
        // instances tied to an earlier test's application.
        clearStatic(WorkManagerImpl.class, "sDelegatedInstance");
        clearStatic(WorkManagerImpl.class, "sDefaultInstance");
        clearStatic(AppInitializer.class, "sInstance");
        // GET_PROVIDERS fills pkg.providers. GET_META_DATA supplies the meta-data from which the
        // startup provider learns which initializers to run.
        PackageInfo pkg = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
        // Each provider class is loaded by name and created with its ProviderInfo, which runs its
        // onCreate.
        for (ProviderInfo provider : pkg.providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                    .create(provider);
        }
        assertNotNull(WorkManager.getInstance());
    }

    /**
     * Sets a private static field to null through reflection; getDeclaredField throws if the class
     * has no field of that name.
     */
    private static void clearStatic(Class<?> c, String field) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    // ------------------------------------------------------------------ the jobs

    @Test
    public void ringForAKnownDoorPostsTheRingingNotificationAndSchedulesTheWorker() throws Exception {
        // ring(1, 1, "0") rings door 1 of controller 1, which the server's devices name Front
        // door.
        push(ring(1, 1, "0"));

        assertTrue(server.getCommands().contains("GET_ALL_DEVICES")); // the door looked up
        Notification n = posted(RING);
        assertEquals("Ring...Front door", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The full-screen intent carries the door as a serializable DeviceInfoBean under "bean".
        Intent full = shadowOf(n.fullScreenIntent).getSavedIntent();
        assertEquals(FullScreenActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("Front door", ((DeviceInfoBean) full.getSerializableExtra("bean")).getName());
        // The "Yes" action opens the live view, and "No" opens the activity that dismisses the
        // ring.
        assertEquals(OneLiveViewActivity.class.getName(), actionIntent(n, "Yes").getComponent().getClassName());
        assertEquals(DismissNotificationActivity.class.getName(), actionIntent(n, "No").getComponent().getClassName());

        // The worker is unique work named "test1". One job still in ENQUEUED means it was
        // scheduled but has not run yet.
        List<WorkInfo> work = WorkManager.getInstance().getWorkInfosForUniqueWork("test1").get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
    }

    @Test
    public void unansweredRingBecomesAMissedCallAfterAMinute() throws Exception {
        push(ring(1, 1, "0"));
        FullScreenActivity screen = fullScreen(posted(RING));
        assertFalse(screen.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // MyWorker's delay
        // After the looper clock moves, the worker runs on WorkManager's threads, so the missed
        // call is polled for up to ten seconds of real time.
        Notification missed = await(() -> active(MISS), 10_000);

        assertNotNull("the missed call", missed);
        assertEquals("Miss call. (Front door)", missed.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(active(RING));
        assertTrue(screen.isFinishing());
        assertEquals(WorkInfo.State.SUCCEEDED,
                WorkManager.getInstance().getWorkInfosForUniqueWork("test1").get().get(0).getState());
    }

    @Test
    public void stopRingClosesTheFullScreenScreen() throws Exception {
        push(ring(1, 1, "0"));
        FullScreenActivity screen = fullScreen(posted(RING));
        assertEquals("Front door" + app.getString(R.string.default_notification_Calling) + "...",
                ((TextView) screen.findViewById(R.id.tv_deviceName)).getText().toString());
        assertFalse(screen.isFinishing());

        push(ring(1, 1, "1"));
        // The closing is handled on the main looper, so the looper is idled before the screen is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        assertNull(active(RING));
    }

    @Test
    public void messageWithAPicturePostsTheLargeNotificationWithTheServersImage() throws Exception {
        push(picture(FRONT_DOOR_IMAGE));

        Notification n = awaitNotification();
        assertEquals("Access granted", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNotNull("the large layout", n.bigContentView);
        assertEquals(R.layout.notification_large, n.bigContentView.getLayoutId());
        // apply inflates the RemoteViews into real views under a throwaway parent, so their texts
        // and image can be read.
        View large = n.bigContentView.apply(app, new FrameLayout(app));
        assertEquals("Main entrance controller / Front door, Site",
                ((TextView) large.findViewById(R.id.message_line1)).getText().toString());
        assertEquals("Alice Chen", ((TextView) large.findViewById(R.id.message_line2)).getText().toString());
        Bitmap cover = ((BitmapDrawable) ((ImageView) large.findViewById(R.id.cover)).getDrawable()).getBitmap();
        assertEquals(640, cover.getWidth()); // the JPEG the stand-in draws for that file
        assertEquals(480, cover.getHeight());

        // a tap opens that server's notification list
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // The tap intent carries the server's host guid under host_guid, so the list opens for
        // that server.
        assertEquals(NotificationListActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(server.getHostGuid(), tap.getStringExtra("host_guid"));
    }

    @Test
    public void newTokenReachesTheServerWhenTheMonitorPageLoads() throws Exception {
        String token = FirebaseInstanceId.getInstance().getToken();
        // onNewToken only stores the token. Sending it to the server waits until the main page
        // loads, so the server's copy is polled for up to ten seconds.
        service().onNewToken(token);
        assertEquals(token, FcmSharedPreferences.getGCMToken(app));

        Robolectric.buildActivity(NewMainActivity.class).setup();
        assertEquals(token, await(() -> server.getLastPushToken(), 10_000));
        // Only the first recorded registration is read, and its mobile_type must be "1".
        assertEquals("1", server.getPushRegistrations().values().iterator().next().get("mobile_type"));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void ringWhileAnotherRingsPostsAMissedCall() throws Exception {
        // A second ring, for door 2, arrives while door 1 still rings. Door 1 keeps ringing, door
        // 2 becomes a missed call, and "test1" still holds a single job.
        push(ring(1, 1, "0"));
        push(ring(1, 2, "0"));

        assertEquals("Ring...Front door", posted(RING).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Miss call. (Back door)", posted(MISS).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(1, WorkManager.getInstance().getWorkInfosForUniqueWork("test1").get().size());
    }

    @Test
    public void ringDuringAPhoneCallPostsAMissedCall() throws Exception {
        // Puts the phone into an off-hook call before the ring arrives, so the ring goes straight
        // to a missed call.
        shadowOf((TelephonyManager) app.getSystemService(Application.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        push(ring(1, 1, "0"));

        assertNull(active(RING));
        assertNotNull(active(MISS));
    }

    @Test
    public void ringForADoorTheServerLacksIsDropped() throws Exception {
        // Gate 9 is not among the server's devices. The look-up is still sent, but nothing is
        // posted.
        push(ring(1, 9, "0"));

        assertTrue(server.getCommands().contains("GET_ALL_DEVICES"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void acceptOpensTheLiveViewOfTheDoorsCamera() throws Exception {
        push(ring(1, 1, "0"));
        FullScreenActivity screen = fullScreen(posted(RING));

        // Accepting starts the live view and closes the ringing screen.
        screen.findViewById(R.id.btn_accept).performClick();

        Intent live = shadowOf(screen).getNextStartedActivity();
        assertEquals(OneLiveViewActivity.class.getName(), live.getComponent().getClassName());
        // The live-view intent carries the door bean, and its first DvrInfoBean is the camera to
        // show.
        DvrInfoBean camera = ((DeviceInfoBean) live.getSerializableExtra("bean")).getDvrInfo().get(0);
        assertEquals(1, camera.getDvr_id()); // the front door's first camera: recorder 1, camera 1
        assertEquals(1, camera.getDvr_cam_id());
        // The log id is passed through unchanged from the push's log_id.
        assertEquals("5002", live.getStringExtra("log_id"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backOnTheRingingScreenLeavesAMissedCall() throws Exception {
        push(ring(1, 1, "0"));
        FullScreenActivity screen = fullScreen(posted(RING));

        // Going back counts as not answering: the ring is replaced by a missed call for the same
        // door.
        screen.onBackPressed();

        assertTrue(screen.isFinishing());
        assertNull(active(RING));
        assertEquals("Miss call. (Front door)", posted(MISS).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void dismissFromTheNotificationCancelsTheRing() throws Exception {
        push(ring(1, 1, "0"));

        // Built from the "No" action's saved intent, as tapping that action would start it.
        DismissNotificationActivity dismiss = Robolectric.buildActivity(DismissNotificationActivity.class,
                actionIntent(posted(RING), "No")).setup().get();

        assertTrue(dismiss.isFinishing());
        assertNull(active(RING));
    }

    @Test
    public void ringFromAnUnknownServerIsDropped() throws Exception {
        Map<String, String> ring = ring(1, 1, "0");
        // A host guid different from the configured server's, so the ring matches no server.
        ring.put("host_guid", "00000000-0000-0000-0000-000000000000");
        push(ring);

        assertTrue(server.getCommands().isEmpty()); // no door look-up
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // Nor is the worker scheduled.
        assertTrue(WorkManager.getInstance().getWorkInfosForUniqueWork("test1").get().isEmpty());
    }

    @Test
    public void ringTooOldByItsClockTimeIsDropped() throws Exception {
        // only clock times of the same day compare: a zone where it is now about noon
        TimeZone zone = TimeZone.getDefault();
        // The default zone is shifted so the local time is about noon. For example, at 03:xx UTC
        // the offset is floorMod(21, 24) - 12 = +9, giving 12:xx local; at 00:xx it is -12, again
        // 12:xx. Ten minutes back then stays on the same local day, whatever hour the test runs.
        int utcHour = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour();
        TimeZone.setDefault(TimeZone.getTimeZone(java.time.ZoneOffset.ofHours(Math.floorMod(24 - utcHour, 24) - 12)));
        try {
            Map<String, String> ring = ring(1, 1, "0");
            // clock formats in the shifted zone, so the stamp is the local time ten minutes ago.
            ring.put("time_utc", clock(System.currentTimeMillis() - 10 * 60_000L));
            push(ring);
        } finally {
            // Restored in finally, before the assertions, even if the push throws.
            TimeZone.setDefault(zone);
        }

        // The stale ring is dropped before any door look-up.
        assertTrue(server.getCommands().isEmpty());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void messageWhosePictureTheServerLacksPostsTheBigTextNotification() throws Exception {
        push(picture("no_such_image.jpg"));

        Notification n = awaitNotification();
        assertNull(n.bigContentView);
        assertEquals("Main entrance controller / Front door\nAlice Chen\n2024-05-02 08:14:03",
                n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    @Test
    public void messageFromAServerWhosePasswordHasSignsShowsItsPicture() throws Exception {
        server.stop();
        // The server is rebuilt with a password containing &, +, space and #. The large layout
        // appearing shows that the picture request still authenticated.
        String site = new String(Files.readAllBytes(Paths.get("stubs/standins/site.json")), StandardCharsets.UTF_8);
        server = new AccessServerStandIn(new ByteArrayInputStream(
                site.replace("admin123", "a&b+c #1").getBytes(StandardCharsets.UTF_8)));
        configure(server.start(0), "a&b+c #1", false);
        push(picture(FRONT_DOOR_IMAGE));

        assertNotNull("the large layout", awaitNotification().bigContentView);
    }

    @Test
    public void messageFromAnHttpsServerAsksForItsPictureOverHttpsOnly() throws Exception {
        // A plain listening socket that never replies. configure points the app at its port with
        // https on, so whatever connects is the picture request.
        try (ServerSocket port = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // The 20 ms accept timeout throws SocketTimeoutException, an IOException. The supplier
            // turns it into null, so await keeps idling and trying again.
            port.setSoTimeout(20);
            configure(port.getLocalPort(), "admin123", true);
            push(picture(FRONT_DOOR_IMAGE));
            try (Socket picture = await(() -> {
                try {
                    return port.accept();
                } catch (IOException e) {
                    return null;
                }
            }, 10_000)) {
                assertEquals(0x16, picture.getInputStream().read()); // a TLS handshake, not "GET ..."
            }
        }
        // With no reply the picture fails, so the posted notification has no large layout.
        assertNull(awaitNotification().bigContentView);
    }

    @Test
    public void twoMessagesInARowPostTwoNotifications() throws Exception {
        // The second message differs in pn_id, image and title. Both are pushed before waiting,
        // and the test needs at least two notifications to exist.
        Map<String, String> second = picture("20240502_093041_porch_1.jpg");
        second.put("pn_id", "102");
        second.put("title", "Door bell");
        push(picture(FRONT_DOOR_IMAGE));
        push(second);

        List<Notification> all = await(() -> {
            List<Notification> l = shadowOf(notifications).getAllNotifications();
            return l.size() < 2 ? null : new ArrayList<>(l);
        }, 10_000);
        // On timeout, the failure message reports how many notifications did arrive.
        assertNotNull("two notifications, got " + shadowOf(notifications).getAllNotifications().size(), all);
    }

    @Test
    public void messageFromAnUnknownServerPostsNothing() throws Exception {
        Map<String, String> message = picture(FRONT_DOOR_IMAGE);
        message.put("host_guid", "00000000-0000-0000-0000-000000000000");
        push(message);

        // WorkManager tags each request with its worker's class name, so this finds any job of
        // that worker and must find none.
        assertTrue(WorkManager.getInstance().getWorkInfosByTag(MyWorkerNotificationMsg.class.getName()).get().isEmpty());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    private static final int RING = MyFirebaseMessagingService.CurrentStatus.CURRENT_STATUS_RING.getValue();
    /**
     * Taken from the service's status enum and used as notification ids, so the ringing and
     * missed-call notifications are found by id.
     */
    private static final int MISS = MyFirebaseMessagingService.CurrentStatus.CURRENT_STATUS_MISS.getValue();

    /** The active notification with that id, or null. */
    private Notification active(int id) {
        // Returns the first active notification with that id. A cancelled notification no longer
        // appears in the active list.
        for (StatusBarNotification sbn : notifications.getActiveNotifications()) {
            if (sbn.getId() == id) return sbn.getNotification();
        }
        return null;
    }

    private Notification posted(int id) {
        Notification n = active(id);
        assertNotNull("notification " + id, n);
        return n;
    }

    /**
     * Matches the action by its title, "Yes" or "No", and returns the intent its PendingIntent
     * saved. It throws if no action has that title.
     */
    private static Intent actionIntent(Notification n, String title) {
        for (Notification.Action a : n.actions) {
            if (a.title.toString().equals(title)) return shadowOf(a.actionIntent).getSavedIntent();
        }
        throw new AssertionError("no action " + title);
    }

    /** The ringing screen, opened as the notification's full-screen intent opens it. */
    private static FullScreenActivity fullScreen(Notification ring) {
        // Built from the notification's saved full-screen intent, so the screen gets the same
        // extras the notification carries.
        return Robolectric.buildActivity(FullScreenActivity.class, shadowOf(ring.fullScreenIntent).getSavedIntent())
                .setup().get();
    }

    /** The service the manifest registers for push events, created as the push stand-in does. */
    private FirebaseMessagingService service() throws Exception {
        // The messaging action is resolved against the manifest first, so the test fails if
        // MyFirebaseMessagingService is not the registered receiver. The service itself is then
        // built directly.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        ResolveInfo ri = app.getPackageManager().resolveService(event, 0);
        assertEquals(MyFirebaseMessagingService.class.getName(), ri.serviceInfo.name);
        // Each call builds a fresh instance, so nothing in instance fields carries from one push
        // to the next.
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    private void push(Map<String, String> data) throws Exception {
        service().onMessageReceived(new RemoteMessage(data));
    }

    /** time_utc as the app reads it: its clock part against the phone's local clock. */
    private static String clock(long millis) {
        // SimpleDateFormat formats in the default time zone without a zone suffix, so the result
        // is local clock time.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** A door-bell ring (stop_ring 0) or its end (1) from the stand-in's site for door cId/dId. */
    private Map<String, String> ring(int cId, int dId, String stopRing) {
        // time_utc is stamped with the current local time, so the ring passes the age check that
        // ringTooOldByItsClockTimeIsDropped overrides. log_id 5002 is what the accepted live view
        // carries.
        Map<String, String> m = new HashMap<>();
        m.put("event_type", "1");
        m.put("event_msg_id", "31");
        m.put("host_guid", server.getHostGuid());
        m.put("device_id", String.valueOf(cId));
        m.put("gate_id", String.valueOf(dId));
        m.put("time_utc", clock(System.currentTimeMillis()));
        m.put("msg", "Door bell");
        m.put("log_id", "5002");
        m.put("stop_ring", stopRing);
        return m;
    }

    /** The stand-in's notification 101 (access granted at the front door) as a pushed message. */
    private Map<String, String> picture(String imageName) {
        // Mirrors the server's notification 101. image_name picks the picture the app asks the
        // server for, and title, t_location, t_user and log_time fill the posted text.
        Map<String, String> m = new HashMap<>();
        m.put("event_type", "6");
        m.put("event_msg_id", "1");
        m.put("host_guid", server.getHostGuid());
        m.put("device_id", "1");
        m.put("gate_id", "1");
        m.put("time_utc", clock(System.currentTimeMillis()));
        m.put("msg", "Access granted");
        m.put("log_id", "5001");
        m.put("pn_id", "101");
        m.put("image_name", imageName);
        m.put("image_type", "Notification");
        m.put("badge", "1");
        m.put("title", "Access granted");
        m.put("t_location", "Main entrance controller / Front door");
        m.put("t_user", "Alice Chen");
        m.put("log_time", "2024-05-02 08:14:03");
        return m;
    }

    private Notification awaitNotification() throws Exception {
        // Waits for at least one notification, then requires exactly one, so a second one already
        // posted by then fails the test.
        List<Notification> all = await(() -> {
            List<Notification> l = shadowOf(notifications).getAllNotifications();
            return l.isEmpty() ? null : new ArrayList<>(l);
        }, 10_000);
        assertNotNull("a notification", all);
        assertEquals(1, all.size());
        return all.get(0);
    }

    /** Runs the main looper until what is supplied is non-null (or the time is up: null). */
    private static <T> T await(Supplier<T> what, long ms) throws InterruptedException {
        // The deadline is measured with System.currentTimeMillis, and the loop sleeps 20 ms
        // between idles.
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = what.get();
            // The supplier runs after each idle, so a value produced by the last idle is returned
            // even past the deadline; otherwise a timeout returns null.
            if (v != null || System.currentTimeMillis() > end) return v;
            Thread.sleep(20);
        }
    }
}
