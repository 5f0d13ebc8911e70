/*
 * Runs the library's cloud, VSM, message-server and local HTTP server calls against a
 * VendorServerStandIn that is loaded from a JSON file and started with port 0. The port that start
 * returns reaches the library through the geolib.cloud.url system property. Each library call
 * returns a request id at once, and the reply comes later as a Message to a Handler on the main
 * looper, which copies it into a shared list. await idles the paused looper and scans that list
 * for the expected what code and request id, so each test reads its results as Bundle keys.
 */
package tw.com.quarotor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tw.com.quarotor.android.bean.CloudDeviceConfigInfoBean;
import tw.com.quarotor.android.bean.CloudDeviceInfoBean;
import tw.com.quarotor.android.bean.CloudVsmCameraInfoBean;
import tw.com.quarotor.android.bean.CloudVsmDeviceInfoBean;
import tw.com.quarotor.android.bean.MobileDeviceInfo;
import tw.com.quarotor.standin.VendorServerStandIn;

/** The library's server calls against the vendor's servers' stand-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ServerCallsTest {

    /**
     * Shared inputs: CAM is the MAC the login test expects for the account's first camera, and EU
     * is the key that the config get and set calls must agree on.
     */
    private static final String USER = "demo@cloud.example", PASSWORD = "cloud123", CAM = "0013E2000010", EU = "eu-1001";

    private VendorServerStandIn vendor;
    private MyGeoUtilityLib lib;
    /**
     * Copy-on-write, so await can iterate over the list while handleMessage appends to it.
     */
    private final List<Message> got = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The copy is kept because the looper recycles the dispatched Message once
            // handleMessage returns.
            got.add(Message.obtain(msg));
        }
    };

    @Before
    public void setUp() throws Exception {
        vendor = new VendorServerStandIn(new File("stubs/standins/vendor.json"));
        // The library's cloud calls are sent to the vendor server on the port it actually bound.
        System.setProperty("geolib.cloud.url", "http://127.0.0.1:" + vendor.start(0));
        lib = MyGeoUtilityLib.getInstance();
        // Without this registration no reply reaches got, and every await times out with an
        // AssertionError.
        lib.addToHandlerList(handler);
    }

    @After
    public void tearDown() {
        // Undoes setUp's registration before the vendor server is stopped.
        lib.removeFromHandlerList(handler);
        vendor.stop();
    }

    @Test
    public void cloudLoginListsTheAccountsCameras() throws Exception {
        GeoUtilityLib.LoginResultBean login = lib.loginMyGVcloud(USER, PASSWORD, null);
        // The login reply arrives with what code 30, and it is matched to this login by the
        // request id the call returned.
        Bundle b = await(30, login.getHttpRequestId());
        assertTrue(b.getBoolean("isAuthSuccess"));
        ArrayList<?> cams = (ArrayList<?>) b.getSerializable("CloudDeviceBean");
        assertEquals(2, cams.size());
        CloudDeviceInfoBean gate = (CloudDeviceInfoBean) cams.get(0);
        assertEquals(CAM, gate.getMac());
        assertEquals("Gate", gate.getDisplayname());
        assertEquals(10010, gate.getCmdport());
    }

    @Test
    public void cloudLoginWithAWrongPasswordIsRefused() throws Exception {
        Bundle b = await(30, lib.loginMyGVcloud(USER, "wrong", null).getHttpRequestId());
        assertFalse(b.getBoolean("isAuthSuccess"));
        assertNull(b.getSerializable("CloudDeviceBean"));
    }

    @Test
    public void aConfigSetShowsInTheNextGet() throws Exception {
        // The set reply (what 32) must succeed before the get (what 31) can show the two stored
        // indexes.
        assertTrue(await(32, lib.modifyCloudCamConfigInfoForMotionAreaV2(CAM, USER, EU, Arrays.asList(5, 40))).getBoolean("requestResult"));
        Bundle b = await(31, lib.getCloudCamConfigInfoV2(CAM, USER, EU));
        assertEquals(Arrays.asList(5, 40), ((CloudDeviceConfigInfoBean) b.getSerializable("CloudDeviceConfigBean")).getMotionAreaUnDetectIndexList());
        // The same camera read under a different key is refused, which shows the stored config is
        // tied to EU.
        assertFalse(await(31, lib.getCloudCamConfigInfoV2(CAM, USER, "other-key")).getBoolean("requestResult"));
    }

    @Test
    public void vsmHostsAndAHostsCameras() throws Exception {
        // The auth reply (what 40) supplies both the token and the user id that the VSM calls
        // below need.
        Bundle auth = await(40, lib.getAuthServerAccountTokenV2(USER, PASSWORD));
        String token = auth.getString("auth_server_tokenId"), userId = auth.getString("user_tokenId");
        Bundle hosts = await(50, lib.getHostListFromGvVSMServerV2(userId, token, null, false));
        assertEquals("H-0001", ((CloudVsmDeviceInfoBean) ((List<?>) hosts.getSerializable("cloudVsmDeviceInfoBeanList")).get(0)).getHost_id());
        Bundle cams = await(52, lib.getCameraListFromGvVSMServerV2(userId, token, "H-0001"));
        CloudVsmCameraInfoBean bean = (CloudVsmCameraInfoBean) cams.getSerializable("cloudVsmCameraInfoBean");
        assertEquals("Counter", bean.getCameraInfo().get(0).getCameraName());
        assertEquals(976562500L, bean.getStorageInfo().get(0).getDrives().get(0).getTotalSizeKB());
        // The same host query with a token the server doesn't know gives code 401 instead of a
        // camera list.
        assertEquals(401, await(52, lib.getCameraListFromGvVSMServerV2(userId, "bad-token", "H-0001")).getInt("code"));
    }

    @Test
    public void aPurchaseReceiptIsNotPaid() throws Exception {
        // The session value returned here serves as the request id that await matches the receipt
        // reply against.
        long session = lib.createGvMsgFavorDevice("H-0001", USER, PASSWORD, "", "", 0, "");
        Bundle b = await(54, lib.sendReceiptDataToGvVSMServer(session, "receipt", "player", "app", "tag", false));
        assertFalse(b.getBoolean("requestResult"));
        assertEquals(402, b.getInt("code"));
    }

    @Test
    public void aRegisteredMobileIsListedUntilUnregistered() throws Exception {
        Bundle auth = await(40, lib.getAuthServerAccountTokenV2(USER, PASSWORD));
        String token = auth.getString("auth_server_tokenId"), userId = auth.getString("user_tokenId");
        // The mobile id comes back as an int, while the listing returns it as a String, hence the
        // valueOf in the comparison below.
        int id = await(41, lib.registerMobileDeviceToGvMsgServerV2("push-1", "Pixel", "My phone", userId, token)).getInt("mobile_id");
        List<?> mobiles = (List<?>) await(43, lib.getMobileDeviceInfoFromGvMsgServerV2(token, "push-1")).getSerializable("mobileDeviceInfoBeanList");
        assertEquals(String.valueOf(id), ((MobileDeviceInfo) mobiles.get(0)).getMobile_id());
        assertTrue(await(42, lib.unregisterMobileDeviceToGvMsgServerV2("push-1", id)).getBoolean("requestResult"));
        assertTrue(((List<?>) await(43, lib.getMobileDeviceInfoFromGvMsgServerV2(token, "push-1")).getSerializable("mobileDeviceInfoBeanList")).isEmpty());
    }

    @Test
    public void aLoginRequestToTheLocalServerReachesTheCallback() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once yields a port that is free at that moment
        // for the library's server.
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        assertTrue(lib.startHttpServer("127.0.0.1", port));
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port
                    + "/sendLoginInfo?username=alice&password=s3cret&timemilliseconds=1717200000000").openConnection();
            assertEquals(200, c.getResponseCode());
            // -1 means any request id, because this message comes from an incoming HTTP request
            // and not from a library call.
            Bundle b = await(70, -1);
            assertEquals("alice", b.getString("http_server_request_login_info_username"));
            assertEquals("s3cret", b.getString("http_server_request_login_info_password"));
            assertEquals("1717200000000", b.getString("http_server_request_login_info_timemilliseconds"));
        } finally {
            // Runs in finally, so the port is released even when an assertion fails.
            lib.stopHttpServer();
        }
    }

    /** The Bundle of the message `what` for request `id` (any, for -1). */
    private Bundle await(int what, long id) throws InterruptedException {
        // A request id of zero or below means the library never sent the request, so the test
        // fails here at once.
        assertTrue("request sent", id > 0 || id == -1);
        // Wall-clock deadline of 15 seconds, checked once per 20 ms polling round.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Under the PAUSED looper mode, queued messages reach handleMessage only while idle
            // runs.
            shadowOf(Looper.getMainLooper()).idle();
            for (Message m : got)
                if (m.what == what && (id == -1 || m.getData().getLong("requestId") == id)) return m.getData();
            // Gives the library's background threads real time to finish their network calls.
            Thread.sleep(20);
        }
        throw new AssertionError("no message " + what + " for request " + id);
    }
}
