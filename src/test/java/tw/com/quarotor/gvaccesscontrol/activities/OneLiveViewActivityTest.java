/*
 * Drives OneLiveViewActivity against a local AccessServerStandIn and, per test, a CameraStandIn or
 * a bare socket: startServer builds the ServerConfigureBean for the server, open() looks the door
 * up through ASManagerDeviceListsInfo and builds the activity from the resulting intent, and the
 * tests then read the screen, the camera's recorded commands and frames, and the server's recorded
 * operations and event reports. The library and both servers run on their own threads, so every
 * check that depends on them goes through waitFor, which keeps draining the paused main looper
 * until the condition holds. @After tears everything down in reverse order, skipping any step a
 * test has already done itself.
 */
package tw.com.quarotor.gvaccesscontrol.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import tw.com.quarotor.gvaccesscontrol.R;
import tw.com.quarotor.gvaccesscontrol.bean.ServerConfigureBean;
import tw.com.quarotor.gvaccesscontrol.common.ASManagerDeviceListsInfo;
import tw.com.quarotor.gvaccesscontrol.fcm.MyFirebaseMessagingService;
import tw.com.quarotor.gvaccesscontrol.utils.XmlUtil;
import tw.com.quarotor.module.liveview.myview.OneLiveView;
import tw.com.quarotor.standin.AccessServerStandIn;
import tw.com.quarotor.standin.CameraStandIn;

/**
 * The door-bell live view (OneLiveViewActivity) as a push opens it: for the site's Front door
 * (controller 1, door 1), looked up on the access-server stand-in the way the push service does.
 * The door's first camera is recorder 1 on 127.0.0.1, which each test points at its own camera.
 */
@RunWith(RobolectricTestRunner.class)
public class OneLiveViewActivityTest {

    /**
     * Event log id carried in every intent; the server's ASNOTIFY_EVENT_HANDLING and
     * ASNOTIFY_EVENT_HANDLED reports must echo it back.
     */
    private static final String LOG_ID = "5001";
    /**
     * These two ids come from the liveview module's R because the views belong to OneLiveView's
     * own layout, not to the activity's.
     */
    private static final int LIVEVIEW_ID_LOADING = tw.com.quarotor.module.liveview.R.id.progressBar_connection_loading;
    private static final int LIVEVIEW_ID_STATUS_ICON = tw.com.quarotor.module.liveview.R.id.iv_connection_status;

    private final Application app = RuntimeEnvironment.getApplication();
    private AccessServerStandIn server;
    private ServerConfigureBean serverConfigure;
    private CameraStandIn camera;
    private ActivityController<OneLiveViewActivity> controller;

    /**
     * Port 0 lets the server take any free port; the port it returns goes into the config, so each
     * test talks to its own server. The host GUID is copied in so a push naming that GUID can find
     * this config.
     */
    @Before
    public void startServer() throws Exception {
        server = new AccessServerStandIn();
        int port = server.start(0);
        serverConfigure = new ServerConfigureBean();
        serverConfigure.setServerName("site");
        serverConfigure.setIp("127.0.0.1");
        serverConfigure.setPort(String.valueOf(port));
        serverConfigure.setAccount("admin");
        serverConfigure.setPassword("admin123");
        serverConfigure.setServerHostUUID(server.getHostGuid());
    }

    @After
    public void stop() {
        // Some tests destroy the activity themselves, and a destroyed controller must not be
        // driven through the lifecycle again.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        if (camera != null) camera.stop();
        server.stop();
        // The microphone source set by holdingTalkSendsTheMicrophoneToTheCamera is static
        // Robolectric state, so it is cleared here to keep it out of later tests.
        ShadowAudioRecord.clearSource();
    }

    /** Recorder 1 as a camera stand-in with the site's viewer account (or another password). */
    private void startCamera(String password) throws Exception {
        camera = new CameraStandIn("Lobby recorder", "viewer", password, "Lobby", "Back corridor", "Exit lane");
        // The camera's port, taken from a free port, becomes recorder 1's port on the server, so
        // the door lookup leads the live view to this camera.
        server.setDvrPort(1, camera.start(0));
    }

    private OneLiveViewActivity open(long utc, String from) {
        assertTrue(ASManagerDeviceListsInfo.getInstance().requestASManagerDeviceLists(serverConfigure, "1", "1"));
        assertEquals("127.0.0.1", ASManagerDeviceListsInfo.getDeviceInfoBean().getDvrInfo().get(0).getDvr_ip());
        Intent intent = OneLiveViewActivity.newIntent(app, ASManagerDeviceListsInfo.getDeviceInfoBean(), LOG_ID,
                String.valueOf(utc), "Ring", from);
        // setup() runs create, start, resume and makes the window visible; idle() then runs
        // whatever the activity posted to the main looper.
        controller = Robolectric.buildActivity(OneLiveViewActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    /**
     * The fixture's camera password "viewer123" is the one that matches, and the audio receiver
     * button is the first control that becomes enabled once the camera connects, so its state
     * serves as the "connected" signal.
     */
    private OneLiveViewActivity openConnected() throws Exception {
        startCamera("viewer123");
        OneLiveViewActivity activity = open(System.currentTimeMillis(), "FCM");
        waitFor("the camera to connect", () -> activity.findViewById(R.id.btn_audio_receiver).isEnabled());
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until the condition holds (the library and servers run on threads). */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("waited for " + what, condition.getAsBoolean());
    }

    private static String dialogMessage(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static int visibility(View parent, int id) {
        return parent.findViewById(id).getVisibility();
    }

    /**
     * Robolectric returns null when nothing is posted under the id; the last test relies on this
     * to show that the alert was removed.
     */
    private Notification posted(int id) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    private List<Map<String, String>> eventHandlings(String action) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> h : server.getEventHandlings()) {
            if (action.equals(h.get("action"))) found.add(h);
        }
        return found;
    }

    private boolean cameraGot(String command) {
        for (String c : camera.getCommands()) {
            // Spaces are stripped first so the JSON fragment matches whether or not the camera's
            // copy has spaces after the colons and commas.
            if (c.replace(" ", "").contains(command)) return true;
        }
        return false;
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both "now", and (10, 10) lies inside the button, so the
        // view treats the event as a real touch.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void opensTheDoorsCameraBehindTheLoadingOverlay() throws Exception {
        // a camera that takes the connection and has not answered yet
        try (ServerSocket silent = new ServerSocket(0, 4, InetAddress.getByName("127.0.0.1"))) {
            // A socket with a backlog of 4 that never calls accept still completes the TCP
            // connect, so the live view sits connected and waiting, with no answer and no failure.
            server.setDvrPort(1, silent.getLocalPort());
            OneLiveViewActivity activity = open(System.currentTimeMillis(), "FCM");

            assertEquals("Front door", ((TextView) activity.findViewById(R.id.tv_oneLiveView_title)).getText().toString());
            OneLiveView liveView = activity.findViewById(R.id.oneLiveView);
            // Non-zero size shows that layout really ran on the Robolectric window.
            assertTrue(liveView.getWidth() > 0 && liveView.getHeight() > 0);
            assertEquals(View.VISIBLE, liveView.getVg_connectionStatusContainer().getVisibility());
            assertEquals(View.VISIBLE, visibility(liveView, LIVEVIEW_ID_LOADING));
            assertEquals(View.GONE, visibility(liveView, LIVEVIEW_ID_STATUS_ICON));
            // listening waits for the camera, talking for listening
            assertFalse(activity.findViewById(R.id.btn_audio_receiver).isEnabled());
            assertEquals(View.GONE, visibility(activity.getWindow().getDecorView(), R.id.vg_audio_recoder_icon_container));
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    @Test
    public void connectingShowsTheCamerasPictureAndTurnsTheSoundOn() throws Exception {
        OneLiveViewActivity activity = openConnected();
        OneLiveView liveView = activity.findViewById(R.id.oneLiveView);

        // connected: the screen asks for the sound at once and offers talking instead
        assertEquals(View.GONE, visibility(activity.getWindow().getDecorView(), R.id.vg_audio_receive_icon_container));
        assertEquals(View.VISIBLE, visibility(activity.getWindow().getDecorView(), R.id.vg_audio_recoder_icon_container));
        // The two fragments are matched on their own and may come from different commands, whereas
        // the stop check in the next test needs them together in one command.
        waitFor("the sound asked for", () -> cameraGot("\"command\":\"streaming_audio\"") && cameraGot("\"action\":\"start\""));
        waitFor("the user action", () -> !server.getUserActions().isEmpty());
        waitFor("the event taken", () -> !eventHandlings("ASNOTIFY_EVENT_HANDLING").isEmpty());
        // The handling report must carry the call's log id, which ties the event to this call.
        assertEquals(LOG_ID, eventHandlings("ASNOTIFY_EVENT_HANDLING").get(0).get("log_id"));

        // the camera's pictures (stream 2, 320x240) reach the view and take the overlay away
        waitFor("the first frames", () -> liveView.getVg_connectionStatusContainer().getVisibility() == View.GONE);
        TextView info = liveView.findViewById(tw.com.quarotor.module.liveview.R.id.textView2);
        // The info text begins with the frame's width x height, so 320x240 proves that decoded
        // frames reached the view.
        waitFor("the frame info", () -> info.getText().toString().startsWith("320x240"));
        assertTrue(camera.getFramesSent() > 0);
        assertEquals(1, camera.getSessionCount());
    }

    @Test
    public void leavingTheScreenStopsThePictureAndComingBackStartsIt() throws Exception {
        OneLiveViewActivity activity = openConnected();
        OneLiveView liveView = activity.findViewById(R.id.oneLiveView);
        waitFor("the first frames", () -> liveView.getVg_connectionStatusContainer().getVisibility() == View.GONE);

        // Sending the activity to the background must make the live view send a video stop to the
        // camera.
        controller.pause().stop();
        waitFor("the picture stopped", () -> cameraGot("\"command\":\"streaming_video\",\"action\":\"stop\""));
        // Takes a snapshot of the frame count and waits 300 ms; an unchanged count shows the
        // camera really stopped sending.
        long sent = camera.getFramesSent();
        Thread.sleep(300);
        assertEquals(sent, camera.getFramesSent());

        controller.start().resume();
        idle();
        // Right after resume the overlay is back, before any new frame arrives.
        assertEquals(View.VISIBLE, liveView.getVg_connectionStatusContainer().getVisibility());
        waitFor("the picture again", () -> camera.getFramesSent() > sent
                && liveView.getVg_connectionStatusContainer().getVisibility() == View.GONE);
        assertEquals(1, camera.getSessionCount()); // the same connection, resumed
    }

    @Test
    public void aWrongPasswordShowsThePasswordError() throws Exception {
        startCamera("another password");
        OneLiveViewActivity activity = open(System.currentTimeMillis(), "FCM");
        OneLiveView liveView = activity.findViewById(R.id.oneLiveView);
        ImageView statusIcon = liveView.findViewById(LIVEVIEW_ID_STATUS_ICON);

        // The drawable's source resource id tells the password-error icon apart from other status
        // icons that use the same ImageView.
        waitFor("the password error", () -> statusIcon.getVisibility() == View.VISIBLE && statusIcon.getDrawable() != null
                && shadowOf(statusIcon.getDrawable()).getCreatedFromResId() == tw.com.quarotor.module.liveview.R.drawable.ic_passworderror);
        assertEquals(View.VISIBLE, liveView.getVg_connectionStatusContainer().getVisibility());
        assertEquals(View.GONE, visibility(liveView, LIVEVIEW_ID_LOADING));
        // Exactly one login, recorded as rejected, shows that the view does not retry after a
        // password error.
        assertEquals(Collections.singletonList("viewer invalid_password"), camera.getLogins());
        assertFalse(activity.findViewById(R.id.btn_audio_receiver).isEnabled());
    }

    @Test
    public void holdingTalkSendsTheMicrophoneToTheCamera() throws Exception {
        // the microphone hears a 440 Hz tone, in real time
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            // The sample index persists across reads so the tone stays continuous between buffers.
            int t;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                // Writes 16-bit little-endian samples, low byte first; the i + 1 < size bound
                // leaves a trailing odd byte untouched.
                for (int i = 0; i + 1 < size; i += 2, t++) {
                    // At 8000 samples a second, each sample advances 440/8000 of a cycle, and the
                    // amplitude of 8000 sets the peak the camera should see.
                    short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * t / 8000.0));
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                // Example: a 2048-byte buffer holds 1024 samples, which is 128 ms of sound, so the
                // read blocks 2048 / 16 = 128 ms, like a real microphone.
                SystemClock.sleep(size / 16); // 8000 samples of 2 bytes a second
                return size;
            }
        });
        OneLiveViewActivity activity = openConnected();
        View talk = activity.findViewById(R.id.btn_audio_recoder);

        touch(talk, MotionEvent.ACTION_DOWN);
        idle();
        // Talk is held until at least 2048 bytes have reached the camera, enough to measure the
        // tone's peak.
        waitFor("talk audio at the camera", () -> camera.getTalkAudio().length >= 2048);
        touch(talk, MotionEvent.ACTION_UP);
        idle();

        assertTrue(cameraGot("\"command\":\"streaming_two_way_audio\""));
        assertEquals(0, camera.getTalkAudioType()); // G.711 mu-law
        short peak = 0;
        for (short s : camera.getTalkSamples()) peak = (short) Math.max(peak, Math.abs(s));
        // The samples must peak near the 8000 amplitude written above; the 6000–10000 band allows
        // for the lossy encoding on the way.
        assertTrue("tone peak " + peak, peak > 6000 && peak < 10000);
        // no failure dialog: the camera took both the start and the stop
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void anOldCallShowsTheWaitingTimeOverDialogAndExitCloses() {
        // A call stamped four minutes ago is past the 3-minute limit of an "FCM" call.
        OneLiveViewActivity activity = open(System.currentTimeMillis() - 4 * 60 * 1000, "FCM");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("The waiting time was over 3min", dialogMessage(dialog));
        // The positive button is the dialog's exit, which finishes the activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGcmCallOlderThanThirtySecondsIsOverToo() {
        // One minute old would be within the 3-minute limit for "FCM", so the dialog shows that
        // the "GCM" source picks the 30-second limit.
        open(System.currentTimeMillis() - 60 * 1000, "GCM");

        assertEquals("The waiting time was over 30s", dialogMessage(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void openDoorUnlocksTheDoorOnTheServerAndMarksTheEventHandled() throws Exception {
        OneLiveViewActivity activity = openConnected();

        activity.findViewById(R.id.btn_open_door).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to open the door?", dialogMessage(confirm));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // "1/1" is controller 1, door 1, the same door the intent was built for.
        waitFor("the unlock", () -> server.getOperations().contains("DOOR_OPERATION 1/1 UNLOCK_DOOR"));
        waitFor("the event handled", () -> !eventHandlings("ASNOTIFY_EVENT_HANDLED").isEmpty());
        assertEquals(LOG_ID, eventHandlings("ASNOTIFY_EVENT_HANDLED").get(0).get("log_id"));
        // the server said success: no failure dialog over the confirmation
        Thread.sleep(200);
        idle();
        assertSame(confirm, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void closeMarksTheEventHandledAndHangsUp() throws Exception {
        OneLiveViewActivity activity = openConnected();

        activity.findViewById(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());
        // Close only finishes the activity; destroy is driven here so the hang-up runs, and @After
        // then skips it because the activity is already destroyed.
        controller.pause().stop().destroy();
        waitFor("the event handled", () -> !eventHandlings("ASNOTIFY_EVENT_HANDLED").isEmpty());
        assertEquals(LOG_ID, eventHandlings("ASNOTIFY_EVENT_HANDLED").get(0).get("log_id"));
        // A session count of zero means the camera saw its connection closed.
        waitFor("the camera hung up", () -> camera.getSessionCount() == 0);
    }

    @Test
    public void aGcmPushPostsTheAlertAndOpensTheLiveViewWhichRemovesTheAlert() throws Exception {
        startCamera("viewer123");
        // the push service reads its servers from ServerConfigure.xml
        File xml = new File(app.getExternalFilesDir(null), "ServerConfigure.xml");
        // The push service finds its server through this file, matching the push's host_guid
        // against the stored serverHostUUID.
        assertTrue(XmlUtil.createXmlFile(xml, Collections.singletonList(serverConfigure)));
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Map<String, String> data = new HashMap<>();
        data.put("msg_id", "1");
        data.put("device_id", "1");
        data.put("gate_id", "1");
        data.put("host_guid", server.getHostGuid());
        // The call is stamped with the current time so it falls within the 30-second limit of a
        // "GCM" call and opens the live view without the waiting-time dialog.
        data.put("time_utc", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        data.put("log_id", LOG_ID);
        service.onMessageReceived(new RemoteMessage("push", data));

        // the alert, in the push's missed-call slot, opens the live view as a "GCM" call
        int alertId = tw.com.quarotor.gvaccesscontrol.kotlin.MyFirebaseMessagingService.CurrentStatus.CURRENT_STATUS_MISS.getValue();
        Notification alert = posted(alertId);
        assertNotNull(alert);
        assertEquals(app.getString(R.string.notification_one_missed_call), shadowOf(alert).getContentTitle().toString());
        assertEquals("(Front door)", shadowOf(alert).getContentText().toString());
        // The alert's pending intent must open the same activity, marked as a "GCM" call.
        Intent fromAlert = shadowOf(alert.contentIntent).getSavedIntent();
        assertEquals(OneLiveViewActivity.class.getName(), fromAlert.getComponent().getClassName());
        assertEquals("GCM", fromAlert.getStringExtra("from"));
        // and the service opened the live view at once
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(OneLiveViewActivity.class.getName(), started.getComponent().getClassName());

        controller = Robolectric.buildActivity(OneLiveViewActivity.class, started).setup();
        OneLiveViewActivity activity = controller.get();
        waitFor("the camera to connect", () -> activity.findViewById(R.id.btn_audio_receiver).isEnabled());
        // answering (the sound went on by itself) removed the alert
        assertNull(posted(alertId));
    }
}
