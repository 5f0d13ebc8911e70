package tw.com.quarotor.module.liveview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import tw.com.quarotor.android.GeoUtilityLib.PTZ_CONTROL_MOVE;
import tw.com.quarotor.android.GeoUtilityLib.PTZ_CONTROL_MOVE_SPEED;
import tw.com.quarotor.android.bean.MyDeviceInfoBean;
import tw.com.quarotor.module.liveview.myview.OneLiveView;
import tw.com.quarotor.module.utility.common.Constants;
import tw.com.quarotor.module.utility.common.GeoDeviceManagement;
import tw.com.quarotor.standin.CameraStandIn;

import javax.imageio.ImageIO;

/** OneLiveView's own calls on a connected camera (the camera stand-in through ShadowGeoLib). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OneLiveViewCallsTest {
    private CameraStandIn camera;
    private OneLiveView view;
    private MyDeviceInfoBean bean;
    /** The view's calls to its owner, by name. */
    private final List<String> told = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        // The view is shut down before the camera it is connected to is stopped.
        view.disconnectDevice();
        view.onDestroy();
        camera.stop();
    }

    private void open(boolean ptz) throws Exception {
        camera = new CameraStandIn("Lobby recorder", "viewer", "viewer123", "Lobby");
        // ptz decides whether the camera obeys move commands, which is the difference between
        // aPtzMove and aCameraWithoutPtz.
        camera.setFeature("ptz", ptz);
        bean = new MyDeviceInfoBean();
        bean.setIp("127.0.0.1");
        // The port returned by start(0) is the command port the view connects to.
        bean.setCommandPort(String.valueOf(camera.start(0)));
        bean.setWebPort("80");
        bean.setUsername("viewer");
        bean.setPassword("viewer123");
        bean.setHostname("Lobby recorder");
        // The device list holds only this bean.
        GeoDeviceManagement.setDeviceList(Collections.singletonList(bean));
        view = new OneLiveView(Robolectric.buildActivity(Activity.class).setup().get());
        // The proxy records each call as its method name plus Arrays.toString of the arguments.
        // For example, RESULT_CANCELED and false give getEmailStatusCommandCallback[0, false].
        // Calls without arguments record only the name.
        view.setOneViewCallBackFunction((OneLiveView.OneViewCallBackFunction) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{OneLiveView.OneViewCallBackFunction.class}, (p, m, a) -> told.add(m.getName() + (a == null ? "" : Arrays.toString(a)))));
        // Starts the connection, after which the bean's connect status is polled.
        view.onResume(bean, true, false);
        waitFor("connected", () -> bean.getConnectStatus() == Constants.DEVICE_CONNECT_STATUS.DEVICE_CONNECT_STATUS_CONNECTED);
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds of 20 ms, about 8 s plus idling. A condition that is already true
        // returns without idling.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more, so a timeout fails with the name of what was awaited.
        assertTrue("waited for " + what, condition.getAsBoolean());
    }

    @Test
    public void aPtzMoveTurnsTheCameraUntilStopped() throws Exception {
        open(true);
        view.sendPtzCommandMove(PTZ_CONTROL_MOVE.PTZ_CONTROL_MOVE_LEFT, PTZ_CONTROL_MOVE_SPEED.PTZ_CONTROL_MOVE_SPEED_5);
        // A pan below -10 shows the move is under way.
        waitFor("the camera to turn left", () -> camera.getPtzPosition()[0] < -10);
        view.sendPtzCommandStopSlope();
        // Pan is sampled right after the stop and must stay within 0.01 over the next 300 ms.
        float pan = camera.getPtzPosition()[0];
        Thread.sleep(300);
        assertEquals(pan, camera.getPtzPosition()[0], 0.01f);
        view.sendPtzCommandPresetGo(2);
        // Asserted without waiting, so the preset must already be applied when
        // sendPtzCommandPresetGo returns. Only the first three entries are compared.
        assertArrayEquals(new float[]{-90, 0, 2}, Arrays.copyOf(camera.getPtzPosition(), 3), 0.01f);
    }

    @Test
    public void aSnapshotSavesTheCamerasPictureAsAJpeg() throws Exception {
        open(false);
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "snapshots");
        List<Bundle> replies = new CopyOnWriteArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.getData());
            }
        };
        // textView2 gaining text is taken as the first picture having arrived, so there is
        // something to capture.
        waitFor("a picture", () -> !((TextView) view.findViewById(R.id.textView2)).getText().toString().isEmpty());
        // The path ends with a slash to name the save directory. Replies reach handler on the main
        // looper, which waitFor idles.
        view.snapShotAndSaveToSdCard(Uri.parse(dir.getPath() + "/"), handler);
        waitFor("the snapshot", () -> !replies.isEmpty());
        assertTrue(replies.get(0).getBoolean("snapShotResult"));
        // The reply's file path must hold a readable JPEG at the camera's 320x240 size.
        BufferedImage jpeg = ImageIO.read(new File(replies.get(0).getString("snapShotFilePath")));
        assertEquals(320, jpeg.getWidth());
        assertEquals(240, jpeg.getHeight());
    }

    @Test
    public void aCameraWithoutPtzRefusesAMove() throws Exception {
        open(false);
        view.sendPtzCommandMove(PTZ_CONTROL_MOVE.PTZ_CONTROL_MOVE_LEFT, PTZ_CONTROL_MOVE_SPEED.PTZ_CONTROL_MOVE_SPEED_5);
        // The left command is still sent; it is the camera that refuses it.
        assertTrue(camera.getCommands().stream().anyMatch(c -> c.contains("\"ptz_command\":\"left\"")));
        Thread.sleep(300);
        // After 300 ms the whole position array, not just pan, must still equal these values.
        assertArrayEquals(new float[]{0, 0, 1, 50}, camera.getPtzPosition(), 0.01f);
    }

    @Test
    public void theIoNamesAndTheEmailStatusComeBackToTheView() throws Exception {
        open(false);
        // Two input names and one output name.
        camera.setIoNames(Arrays.asList("Bell", "Door sensor"), Collections.singletonList("Lock"));
        assertEquals(0, view.sendGetIoDetailInfoCommand());
        waitFor("the IO names", () -> told.contains("getIoDetailInfoCallback"));
        // The input names land on the bean's first IO module.
        assertEquals(Arrays.asList("Bell", "Door sensor"), bean.getDeviceConnectResultBean().getIoModulesList().get(0).getInputNameList());
        assertEquals(-1, view.sendCommandToGetEmailStatus()); // off
        waitFor("the e-mail status", () -> told.contains("getEmailStatusCommandCallback[" + Activity.RESULT_CANCELED + ", false]"));
        // Once e-mail is switched on, getting the status returns 0 and the callback carries
        // RESULT_OK and true.
        assertEquals(0, view.sendCommandToChangeEmailStatus(true));
        assertEquals(0, view.sendCommandToGetEmailStatus());
        waitFor("the e-mail status on", () -> told.contains("getEmailStatusCommandCallback[" + Activity.RESULT_OK + ", true]"));
    }
}
