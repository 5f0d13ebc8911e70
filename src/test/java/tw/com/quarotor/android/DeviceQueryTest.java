package tw.com.quarotor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import tw.com.quarotor.android.bean.DeviceConnectResultBean;
import tw.com.quarotor.android.bean.QueryDeviceHddBean;
import tw.com.quarotor.android.bean.QueryDeviceInfoBean;
import tw.com.quarotor.android.bean.QueryDeviceSmbSettingBean;
import tw.com.quarotor.android.bean.UpnpSearchResultBean;
import tw.com.quarotor.standin.CameraStandIn;

/** LAN search, device query, IP and attribute change through the app's MyGeoUtilityLib, against two camera stand-ins. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DeviceQueryTest {

    /**
     * A process-wide singleton, so handlers added here must be removed in tearDown or they would
     * pile up across tests.
     */
    private final MyGeoUtilityLib lib = MyGeoUtilityLib.getInstance();
    private final List<Message> messages = new ArrayList<>();
    /**
     * With the looper paused, handleMessage runs only inside the idle() calls in await, on the
     * test thread, so the plain ArrayList is never shared between threads.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Copied because the looper recycles the Message after handleMessage returns, which
            // would clear its what and data.
            Message m = new Message();
            m.copyFrom(msg);
            messages.add(m);
        }
    };
    private CameraStandIn porch, lobby;
    private int porchPort, lobbyPort;

    @Before
    public void setUp() throws Exception {
        porch = new CameraStandIn("Porch camera", "viewer", "viewer123", "Porch");
        lobby = new CameraStandIn("Lobby recorder", "viewer", "viewer123", "Lobby", "Back corridor");
        porchPort = porch.start(0);
        lobbyPort = lobby.start(0);
        System.setProperty("geolib.search.ports", porchPort + "," + lobbyPort);
        lib.addToHandlerList(handler);
    }

    @After
    public void tearDown() {
        lib.removeFromHandlerList(handler);
        System.clearProperty("geolib.search.ports");
        porch.stop();
        lobby.stop();
    }

    @Test
    public void aSearchFindsTheCamerasThenStopsAndShowsAChangedIp() throws Exception {
        // The returned id tags every message of this search.
        long id = lib.startSearch("", 0, "", "", 1); // the last argument is the native side's timeout, in s
        Map<String, UpnpSearchResultBean> found = new TreeMap<>();
        for (int i = 0; i < 2; i++) {
            Bundle b = await(1);
            assertEquals(id, b.getLong("searchId"));
            UpnpSearchResultBean d = (UpnpSearchResultBean) b.getSerializable("upnpSearchResultBean");
            // Keyed in a TreeMap, so the key list comes out sorted by hostname and the assertion
            // below does not depend on which camera answered first.
            found.put(d.getHostname(), d);
        }
        // Kind 2 ends the search; with the 1 s timeout it comes unasked, after both results.
        assertEquals(id, await(2).getLong("searchId"));
        assertEquals(Arrays.asList("Lobby recorder", "Porch camera"), new ArrayList<>(found.keySet()));
        // The command port comes back as a string.
        assertEquals(String.valueOf(porchPort), found.get("Porch camera").getCommandPort());
        assertEquals(2, found.get("Lobby recorder").getCameraCount());
        assertEquals("127.0.0.1", found.get("Porch camera").getIp());

        // GeoLib's order: host, port, user, password, serial, new ip, netmask, gateway, dns
        assertFalse(lib.changeDeviceIp("127.0.0.1", porchPort, "viewer", "wrong", "", "127.0.0.5", "255.0.0.0", "", ""));
        assertTrue(lib.changeDeviceIp("127.0.0.1", porchPort, "viewer", "viewer123", found.get("Porch camera").getMac(), "127.0.0.5", "255.0.0.0", "", ""));
        // No timeout argument this time, so the search is ended with stopSearch and its kind-2
        // message is awaited.
        id = lib.startSearch("Porch camera", 0, "", "");
        assertEquals("127.0.0.5", ((UpnpSearchResultBean) await(1).getSerializable("upnpSearchResultBean")).getIp());
        lib.stopSearch(id);
        assertEquals(id, await(2).getLong("searchId"));
        assertTrue(messages.isEmpty()); // only the porch camera was asked for
    }

    @Test
    public void aQueryReturnsTheCamerasInfoDisksAndSmbSettingAndAWrongPasswordFails() throws Exception {
        lib.queryDeviceInfo("127.0.0.1", lobbyPort, "viewer", "viewer123");
        Bundle b = await(21);
        // 0 means the login worked.
        assertEquals(0, b.getInt("queryLoginResult"));
        QueryDeviceInfoBean info = (QueryDeviceInfoBean) b.getSerializable("QueryDeviceInfoBean");
        assertEquals("Lobby recorder", info.getName());
        assertEquals(Arrays.asList("Lobby", "Back corridor"), info.getCameras_name());

        lib.queryDeviceHdd("127.0.0.1", lobbyPort, "viewer", "viewer123");
        QueryDeviceHddBean.HddInfo disk = ((QueryDeviceHddBean) await(22).getSerializable("QueryDeviceHddBean")).getHdd_info_list().get(0);
        assertEquals(2, disk.getPartitions().size());
        // The disk's free size must equal the sum of its two partitions' free sizes.
        assertEquals(disk.getDisk_total_free_size(), disk.getPartitions().get(0).getPartition_total_free_size()
                + disk.getPartitions().get(1).getPartition_total_free_size());

        // Kind 26 reports whether the set worked, and the get below reads back the stored path,
        // archive.
        lib.queryDeviceSetSmbSetting("127.0.0.1", lobbyPort, "viewer", "viewer123", "NAS", "archive", "backup", "backup123");
        assertTrue(await(26).getBoolean("queryResult"));
        lib.queryDeviceGetSmbSetting("127.0.0.1", lobbyPort, "viewer", "viewer123");
        assertEquals("archive", ((QueryDeviceSmbSettingBean) await(25).getSerializable("QueryDeviceSmbSettingBean")).getSmb_setting_path());

        // A bad password on a disk query is reported as a kind-21 login result, not as kind 22.
        lib.queryDeviceHdd("127.0.0.1", lobbyPort, "viewer", "wrong");
        assertEquals(2, await(21).getInt("queryLoginResult")); // INVALID_USER_PASSWD
    }

    @Test
    public void changedAttributesTakeTheNextConnectToTheOtherCameraWithItsLogin() throws Exception {
        CameraStandIn gate = new CameraStandIn("Gate camera", "guard", "guard123", "Gate");
        int gatePort = gate.start(0);
        try {
            long device = lib.createFavorDevice("127.0.0.1", porchPort, 80, "viewer", "viewer123", 0, false);
            assertTrue(lib.modifyDeviceAttributes(device, "127.0.0.1", gatePort, 80, "guard", "guard123", 0));
            lib.connectDevice(device, 0, 1);
            Bundle b = await(4);
            assertEquals(0, b.getInt("deviceConnectResult"));
            assertEquals(Arrays.asList("Gate"), ((DeviceConnectResultBean) b.getSerializable("deviceConnectResultBean")).getDevice_cameras_name());
            lib.disconnectDevice(device);
            // -1 is not a device the library returned, so the modify is refused.
            assertFalse(lib.modifyDeviceAttributes(-1, "127.0.0.1", gatePort, 80, "guard", "guard123", 0));
        } finally {
            // Stopped in finally so a failed assertion does not leave its port open.
            gate.stop();
        }
    }

    /** The next message the library sent its handlers, which must be of that kind. */
    private Bundle await(int what) throws InterruptedException {
        // 15 s leaves room for slow library threads; the 20 ms sleep keeps the loop from spinning.
        long end = System.currentTimeMillis() + 15000;
        while (messages.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for what " + what);
            Thread.sleep(20);
        }
        // Takes the oldest message, so the tests must await kinds in the order the library sends
        // them; any other order fails at the assertEquals below.
        Message m = messages.remove(0);
        assertEquals(what, m.what);
        return m.getData();
    }
}
