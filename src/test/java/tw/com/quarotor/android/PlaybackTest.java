package tw.com.quarotor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import tw.com.quarotor.android.GeoUtilityLib.RPB_VIDEO_TYPE;
import tw.com.quarotor.android.bean.DeviceVideoInfoRawDataBean;
import tw.com.quarotor.android.bean.PlaybackListInfoBean;
import tw.com.quarotor.standin.CameraStandIn;

/** Playback: a day's recordings of the camera stand-in, listed and played through the library. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PlaybackTest {

    private final MyGeoUtilityLib lib = MyGeoUtilityLib.getInstance();
    /**
     * Synchronized lists, because the frame callback may run off the test thread while the test
     * reads them.
     */
    private final List<Message> messages = Collections.synchronizedList(new ArrayList<>());
    /** Frames at the RpbDataCallBackFunction: {current, total}, and their Y planes. */
    private final List<double[]> frames = Collections.synchronizedList(new ArrayList<>());
    private final List<byte[]> pictures = Collections.synchronizedList(new ArrayList<>());
    private GeoUtilityLib.GeoHandler handler;
    private CameraStandIn camera;
    private long device;
    private File file;

    @Before
    public void setUp() throws Exception {
        camera = new CameraStandIn("Porch camera", "viewer", "viewer123", "Porch");
        int port = camera.start(0);
        handler = new GeoUtilityLib.GeoHandler() {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies the message, since the looper recycles the original after
                // handleMessage.
                messages.add(Message.obtain(msg));
            }
        };
        handler.setRpbDataCallBackFunction(new GeoUtilityLib.GeoHandler.RpbDataCallBackFunction() {
            @Override
            public void rpbVideoYuvData_callBack(PlaybackListInfoBean bean, double current, double total) {
                frames.add(new double[]{current, total});
                pictures.add(bean.getDeviceVideoInfoYUVDataBean().getData_y());
            }

            // Raw frames are not checked; only YUV frames are recorded.
            @Override
            public void rpbVideoRawData_callBack(DeviceVideoInfoRawDataBean bean, double current, double total) {
            }
        });
        lib.addToHandlerList(handler);
        device = lib.createPlaybackDevice("127.0.0.1", port, 80, "viewer", "viewer123", 0);
        // A real path for the download requests to write to; deleted in tearDown.
        file = File.createTempFile("playback", ".tmp");
    }

    @After
    public void tearDown() {
        lib.removeFromHandlerList(handler);
        lib.removePlaybackDevice(device);
        camera.stop();
        file.delete();
    }

    @Test
    public void listsADaysRecordingsAndPlaysOneWithItsProgress() throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        // 7 is the query id, echoed back in the reply's request_query_id.
        assertTrue(lib.sendFavorDevicesPlaybackRequest_getList(device, 0, day, 7));
        Bundle b = waitForMessage(12);
        assertEquals(7, b.getLong("request_query_id"));
        List<PlaybackListInfoBean.RpbEventListData> list = ((PlaybackListInfoBean) b.getSerializable("playbackListInfoBean")).getEventListData();
        assertEquals(8, list.size()); // every 3 hours, 30 s each
        // Start times are in seconds, so the millisecond time is divided by 1000.
        long midnight = day.getTimeInMillis() / 1000;
        assertEquals(midnight, (long) list.get(0).getStartTime());
        // Eight recordings 3 hours apart; the last one, at 21:00, also lasts 30 s.
        assertEquals(30, (int) list.get(7).getVideoLengthSec());
        assertEquals(8, b.getInt("totalCountInQueryInterval"));

        // Starts playing the recording that begins at midnight, frame by frame, writing to the
        // temp file.
        assertTrue(lib.sendFavorDevicesPlaybackRequest_downloadRpb_start(device, 3, 0, midnight,
                RPB_VIDEO_TYPE.RPB_VIDEO_TYPE_BY_FRAME, file.getPath(), false, false));
        waitFor("3 frames", () -> frames.size() >= 3);
        // Frames count from 1 out of 150: 150 frames for a 30 s recording means 5 frames a second.
        assertEquals(Arrays.asList(1.0, 150.0, 2.0, 150.0), Arrays.asList(frames.get(0)[0], frames.get(0)[1], frames.get(1)[0], frames.get(1)[1]));
        assertFalse(Arrays.equals(pictures.get(0), pictures.get(1))); // the picture moves
        // After the speed change, playback must still reach frame 150 of 150.
        assertTrue(lib.sendFavorDevicesPlaybackRequest_downloadRpb_changeSpeed(device, 0, 16));
        waitForFrame(150, 1);
    }

    @Test
    public void pausedPlaybackSeeksAndStepsFrameByFrame() throws Exception {
        assertFalse(lib.sendFavorDevicesPlaybackRequest_downloadRpb_pause(device, 0)); // nothing plays yet
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        // any moment of a recording plays it, from there: 00:00:10 is frame 51 of yesterday's first
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        // 10 s at 5 frames a second is 50 frames before this moment, so playback starts at frame
        // 51.
        c.set(Calendar.SECOND, 10);
        assertTrue(lib.sendFavorDevicesPlaybackRequest_downloadRpb_start(device, 3, 0, c.getTimeInMillis() / 1000,
                RPB_VIDEO_TYPE.RPB_VIDEO_TYPE_BY_FRAME, file.getPath(), false, false));
        waitFor("a frame", () -> !frames.isEmpty());
        assertEquals(51, frames.get(0)[0], 0);
        assertTrue(lib.sendFavorDevicesPlaybackRequest_downloadRpb_pause(device, 0));
        // Seeking to 0.5 of 150 frames lands 75 frames in, so frame 76 comes next, even while
        // paused.
        assertTrue(lib.sendFavorDevicesPlaybackRequest_downloadRpb_seek(device, 0, 0.5));
        waitForFrame(76, 1);
        assertTrue(lib.sendFavorDevicesPlaybackRequest_downloadRpb_getPreFrame(device, 0));
        // One step back shows frame 75.
        waitForFrame(75, 1);
        assertTrue(lib.sendFavorDevicesPlaybackRequest_downloadRpb_getNextFrame(device, 0));
        // Stepping forward returns to 76, its second arrival, hence times 2.
        waitForFrame(76, 2);
        assertTrue(lib.sendFavorDevicesPlaybackRequest_downloadRpb_resume(device, 0));
        // Resumed playback goes on past 77 to 78.
        waitForFrame(78, 1);
    }

    @Test
    public void aWrongPasswordFailsTheList() throws Exception {
        // Changes the login to a wrong password; the list request below is still accepted, as its
        // assertTrue shows, and the failure arrives as kind 13.
        lib.modifyPlaybackDevice(device, null, null, null, "viewer", "wrong", 0);
        assertTrue(lib.sendFavorDevicesPlaybackRequest_getList(device, 0, Calendar.getInstance(), 8));
        assertTrue(waitForMessage(13).getString("playBackJsonString").contains("invalid_password"));
    }

    /** Until frame `current` of 150 has come `times` times. */
    private void waitForFrame(int current, int times) throws InterruptedException {
        waitFor("frame " + current, () -> {
            synchronized (frames) {
                // Streaming over a synchronizedList needs its lock taken by hand; f[1] == 150
                // counts only frames of the 150-frame recording.
                return frames.stream().filter(f -> f[0] == current && f[1] == 150).count() >= times;
            }
        });
    }

    /**
     * Unlike DeviceQueryTest's await, this leaves the message in the list and skips other kinds,
     * returning the first message of the kind asked for.
     */
    private Bundle waitForMessage(int what) throws InterruptedException {
        waitFor("message " + what, () -> messages.stream().anyMatch(m -> m.what == what));
        return messages.stream().filter(m -> m.what == what).findFirst().get().getData();
    }

    /**
     * Each turn runs the paused main looper, so posted messages are delivered before the condition
     * is checked; gives up after 20 s.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }
}
