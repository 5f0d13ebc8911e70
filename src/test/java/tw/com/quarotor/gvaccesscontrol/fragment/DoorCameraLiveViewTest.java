/*
 * Opens a door's detail page in NewMainActivity for a door whose only IP camera points at a local
 * CameraStandIn, then checks what the page shows and what the camera recorded. setUp starts the
 * camera on a free port and registers an extra GeoHandler with MyGeoUtilityLib. That handler
 * records each connect result and the first 20 YUV frames. tearDown removes the handler before it
 * stops the activity and the camera. Each test calls openDoor and then polls with waitFor, which
 * idles the main looper between checks so that results posted from library threads reach the
 * views.
 */
package tw.com.quarotor.gvaccesscontrol.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import tw.com.quarotor.android.GeoUtilityLib;
import tw.com.quarotor.android.GeolibObjectKey.GEO_DEVICE_CONNECTION_RESULT;
import tw.com.quarotor.android.MyGeoUtilityLib;
import tw.com.quarotor.android.bean.DeviceVideoInfoRawDataBean;
import tw.com.quarotor.android.bean.DeviceVideoInfoYUVDataBean;
import tw.com.quarotor.gvaccesscontrol.R;
import tw.com.quarotor.gvaccesscontrol.activities.NewMainActivity;
import tw.com.quarotor.gvaccesscontrol.bean.DeviceInfoBean;
import tw.com.quarotor.gvaccesscontrol.bean.DvrInfoBean;
import tw.com.quarotor.gveye.myview.openglview.GLView;
import tw.com.quarotor.standin.CameraStandIn;

/**
 * The door detail's IP camera: MonitorHostDetailFragment connects it through the
 * native library (its stand-in, ShadowGeoLib) to the camera stand-in and draws its frames.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorCameraLiveViewTest {

    /**
     * USER also appears in the camera's login record, as "<user> ok" or "<user> invalid_password".
     * PASSWORD is the one the camera accepts.
     */
    private static final String USER = "viewer", PASSWORD = "viewer123";

    private CameraStandIn camera;
    private int port;
    /**
     * Kept so that tearDown can stop the activity. A test that stops the page itself sets this to
     * null, so tearDown does not stop it a second time.
     */
    private ActivityController<NewMainActivity> controller;
    /** Connect results as the library hands them to its handlers: {deviceId, result}. */
    private final List<long[]> connectResults = Collections.synchronizedList(new ArrayList<>());
    /**
     * Filled from library threads, which is why the list is synchronized. The callback caps it at
     * 20, so index 0 is the first frame delivered and a long wait cannot grow it without limit.
     */
    private final List<DeviceVideoInfoYUVDataBean> frames = Collections.synchronizedList(new ArrayList<>());
    private GeoUtilityLib.GeoHandler listener;

    @Before
    public void setUp() throws Exception {
        camera = new CameraStandIn("Porch camera", USER, PASSWORD, "Porch");
        // Port 0 lets the system pick a free port. The bound port returned here is the one
        // openDoor gives to the door's camera entry.
        port = camera.start(0);
        // a second handler beside the fragment's, as any screen of the app registers one
        listener = new GeoUtilityLib.GeoHandler() {
            @Override
            public void handleMessage(Message msg) {
                // Only messages with this code are recorded. The device id and the int connect
                // result are read from the Bundle and stored together in one long array.
                if (msg.what == 4) {
                    Bundle b = msg.getData();
                    connectResults.add(new long[]{b.getLong("deviceId"), b.getInt("deviceConnectResult")});
                }
            }
        };
        listener.setLiveDataCallBackFunction(new GeoUtilityLib.GeoHandler.LiveDataCallBackFunction() {
            @Override
            public void liveVideoYuvData_callBack(DeviceVideoInfoYUVDataBean bean) {
                if (frames.size() < 20) frames.add(bean);
            }

            @Override
            public void liveVideoRawData_callBack(DeviceVideoInfoRawDataBean bean) {
            }
        });
        // Registered before any page opens, so the first connect result of the test is already
        // caught.
        MyGeoUtilityLib.getInstance().addToHandlerList(listener);
    }

    @After
    public void tearDown() {
        // Removed first, so the library's shared handler list stops calling this test's handler
        // once the test is over.
        MyGeoUtilityLib.getInstance().removeFromHandlerList(listener);
        if (controller != null) controller.pause().stop().destroy();
        camera.stop();
    }

    @Test
    public void theDoorsIpCameraConnectsAndItsFramesReachTheRenderer() throws Exception {
        MonitorHostDetailFragment detail = openDoor(PASSWORD, port);
        TextView info = detail.requireView().findViewById(R.id.tv_connection_info);
        // The GLView is taken as the first child of the live-view container; the cast fails if the
        // fragment puts something else there.
        GLView glView = (GLView) ((ViewGroup) detail.requireView().findViewById(R.id.vg_liveview_container)).getChildAt(0);
        assertEquals(View.VISIBLE, glView.getVisibility());

        // Waits on the label rather than on the result list, because the label changes only after
        // the main looper has handled the connect message.
        waitFor("the connected status", () -> info.getText().toString().endsWith(" 已連線"));
        assertEquals(Collections.singletonList(USER + " ok"), camera.getLogins());
        // The device id is known only after the library reports it, so the expected label is built
        // from it. For example, a device id of 7 gives "7 " followed by the connected text.
        long deviceId = connectResults.get(0)[0];
        assertEquals(deviceId + " 已連線", info.getText().toString());
        assertEquals(GEO_DEVICE_CONNECTION_RESULT.K_GEO_DEVICE_CONNECTION_RESULT_OK.value(), connectResults.get(0)[1]);

        // One frame could arrive by chance, so five drawn frames are required to show that frames
        // keep arriving.
        waitFor("frames at the renderer", () -> glView.mRenderer.getFrameCount() >= 5);
        TextView detailText = detail.requireView().findViewById(R.id.tv_connection_detail);
        // "h:240 w:320" is the same size as the sub stream checked below.
        waitFor("the frame details", () -> detailText.getText().toString().contains("h:240 w:320"));
        assertTrue(detailText.getText().toString().startsWith(" deviceId:" + deviceId + "\n"));
        // the fragment asks for the sub stream (stream2): 320x240 I420, and the picture moves
        DeviceVideoInfoYUVDataBean first = frames.get(0), later = frames.get(frames.size() - 1);
        assertEquals(deviceId, first.getDeviceId());
        assertEquals(1, first.getDataType());
        assertEquals(320, first.getWidth_y());
        assertEquals(240, first.getHeight_y());
        // The U and V planes are half the width and half the height of the Y plane: 320/2 = 160
        // and 240/2 = 120. Each chroma plane therefore holds 19200 bytes, against 76800 bytes for
        // Y.
        assertEquals(160, first.getWidth_uv());
        assertEquals(120, first.getHeight_uv());
        assertEquals(320 * 240, first.getData_y().length);
        assertEquals(160 * 120, first.getData_u().length);
        assertEquals(160 * 120, first.getData_v().length);
        // Comparing the first and the latest captured Y planes shows that the picture content
        // changes between frames.
        assertFalse(Arrays.equals(first.getData_y(), later.getData_y()));
        // The camera keeps every command it received as text. The stream must have been started
        // with a JSON streaming_video command whose action is start.
        assertTrue(camera.getCommands().stream().anyMatch(c -> c.contains("\"command\":\"streaming_video\"") && c.contains("\"action\":\"start\"")));
        // The snapshot container used for DVR pictures stays hidden for a camera that the library
        // draws.
        assertEquals(View.GONE, detail.requireView().findViewById(R.id.vg_liveview_dvr_container).getVisibility());

        // leaving the page disconnects the camera
        controller.pause().stop();
        // Cleared so that tearDown does not pause and stop the page again.
        controller = null;
        // Stopping the page must close the camera session; the camera's own session count shows
        // this.
        waitFor("the camera to be let go", () -> camera.getSessionCount() == 0);
    }

    @Test
    public void aWrongPasswordIsRefusedAsAnInvalidPassword() throws Exception {
        MonitorHostDetailFragment detail = openDoor("not-the-password", port);
        TextView info = detail.requireView().findViewById(R.id.tv_connection_info);
        GLView glView = (GLView) ((ViewGroup) detail.requireView().findViewById(R.id.vg_liveview_container)).getChildAt(0);

        // There is no connected label to wait for on this path, so the test waits on the raw
        // result list.
        waitFor("the connect result", () -> !connectResults.isEmpty());
        // One more idle lets the fragment's own handler act on the same result before the label is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GEO_DEVICE_CONNECTION_RESULT.K_GEO_DEVICE_CONNECTION_RESULT_INVALID_USER_PASSWD.value(), connectResults.get(0)[1]);
        assertEquals(Collections.singletonList(USER + " invalid_password"), camera.getLogins());
        // the fragment clears its connection text on the result and shows no "connected"
        assertEquals("", info.getText().toString());
        assertEquals(View.VISIBLE, detail.requireView().findViewById(R.id.vg_camera_status_container).getVisibility());
        // Half a second gives any stray frame time to reach the renderer before the test checks
        // that none did.
        Thread.sleep(500);
        assertEquals(0, glView.mRenderer.getFrameCount());
        // The refused login leaves no session open on the camera.
        assertEquals(0, camera.getSessionCount());
    }

    @Test
    public void aCameraThatDoesNotAnswerShowsCannotConnect() throws Exception {
        int closedPort;
        // Binds an ephemeral loopback port and closes the socket again before openDoor, so the
        // connect attempt to that port is expected to fail.
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = s.getLocalPort();
        }
        MonitorHostDetailFragment detail = openDoor(PASSWORD, closedPort);
        TextView info = detail.requireView().findViewById(R.id.tv_connection_info);
        waitFor("the cannot-connect status", () -> info.getText().toString().endsWith(" 無法連線"));
        // The first recorded result must be the plain failure code, not the invalid-password one.
        assertEquals(GEO_DEVICE_CONNECTION_RESULT.K_GEO_DEVICE_CONNECTION_RESULT_FAIL.value(), connectResults.get(0)[1]);
        assertEquals(View.VISIBLE, detail.requireView().findViewById(R.id.vg_camera_status_container).getVisibility());
    }

    /** Opens the door page the way the monitor list does, for a door whose camera is the stand-in. */
    private MonitorHostDetailFragment openDoor(String cameraPassword, int cameraPort) {
        // setup() runs the activity through create, start and resume. The idle then lets posted
        // work finish so that the monitor fragment is attached before it is looked up.
        controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MonitorMainFragment monitor = (MonitorMainFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.vg_main_fragment_container);
        assertNotNull(monitor);

        DvrInfoBean cam = new DvrInfoBean();
        cam.setDvr_id(3);
        cam.setDvr_name("Porch camera");
        cam.setDvr_type("IPCAMERA");
        cam.setBrand_id(1); // not one of the brands served as snapshots
        // The loopback address and the given port make the door's camera entry point at the local
        // camera, or at the closed port.
        cam.setDvr_ip("127.0.0.1");
        cam.setDvr_port(cameraPort);
        cam.setDvr_username(USER);
        cam.setDvr_passwrord(cameraPassword);
        cam.setDvr_cam_id(1);
        cam.setDvr_cam_name("Porch");
        DeviceInfoBean door = new DeviceInfoBean();
        door.setName("Front door");
        door.setStatus("ENABLE");
        door.setWork_mode("CARD_MODE");
        door.setCategory(1);
        door.setLevel(2);
        door.setLevel_1_id(1);
        door.setLevel_2_id(1);
        door.setClient_guid("");
        door.setDvrInfo(new ArrayList<>(Collections.singletonList(cam)));

        // The same call the monitor list makes when a row is picked. The idle that follows lets
        // the child fragment transaction commit before the fragment is looked up by its tag.
        monitor.onArticleSelected(0L, door);
        shadowOf(Looper.getMainLooper()).idle();
        MonitorHostDetailFragment detail = (MonitorHostDetailFragment) monitor.getChildFragmentManager()
                .findFragmentByTag("MonitorHostDetailFragment");
        assertNotNull(detail);
        return detail;
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The 15 s deadline is measured in wall-clock time, because the library works on real
        // threads and not on the paused looper clock.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // The looper is idled before each check, so handler messages posted since the last
            // pass are delivered. The condition is tested before the deadline, so a condition met
            // exactly at the deadline still passes.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }
}
