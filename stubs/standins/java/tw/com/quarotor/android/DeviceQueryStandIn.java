package tw.com.quarotor.android;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.quarotor.android.GeolibObjectKey.GEO_DEVICE_CONNECTION_RESULT;
import tw.com.quarotor.android.GeolibObjectKey.GEO_QUERY_MORE_QUERY_FLAGS;

/**
 * Stand-in for the native library's LAN device search, device query and device network settings
 * (GeoLib's startSearch, stopSearch, queryDevice, changeDeviceIp, changeDeviceHostName), which
 * ShadowGeoLib forwards here. It reaches only 127.0.0.1, where it speaks the framed protocol of
 * the camera stand-in, tw.com.quarotor.standin.CameraStandIn. Callbacks come on a thread of its
 * own (the library's "native" thread).
 * <ul>
 * <li>{@link #startSearch}: instead of a UPnP multicast, a search frame to each port of the system
 *     property geolib.search.ports (e.g. "10000-10099,10200"; by default 10000-10099, the site's
 *     cameras). Each device that answers gives upnpSearchFoundDevice_callBack_jni(id, json) with
 *     name, ip (what it reports), mac, device_type, http_port, command_port, number_camera,
 *     support_video_portal, support_nas_record; accurateDeviceName keeps only the device of that
 *     name or ip, port only that command port (none when empty or 0); the user and password are
 *     not needed. Then upnpSearchStopSearch_callBack_jni(id) after timeoutInSecond (0: 3 s) or
 *     at {@link #stopSearch}.
 * <li>{@link #queryDevice}(device JSON, {"more_query_flags": bits} or null): logs in to
 *     ip:command_port with username, password, camera_index (a cloud device's JSON is first
 *     resolved by ServerCallsStandIn.resolveDevice). A failed login gives
 *     queryDeviceInfo_callBack_jni with just connection_result (INVALID_USER_PASSWD,
 *     TOO_MANY_USER, or FAIL when nothing answers). Without flags: queryDeviceInfo_callBack_jni
 *     with connection_result OK and the device's info; each flag: its callback (Hdd, SmbHosts,
 *     SmbPathHosts, GetSmbSetting, SetSmbSetting) with the keys GeoUtilityLib reads.
 * <li>{@link #changeDeviceIp} / {@link #changeDeviceHostName}: at once, as GeoLib's parameter
 *     names give them: log in to hostName:port, send the new settings (with the serial number,
 *     which the device checks against its MAC when given); true when the device took them.
 * <li>{@link #modifyDeviceAttributes}: puts the JSON's keys into the parameters of the device
 *     ShadowGeoLib holds (a qrcode device's address resolved again); its next connect uses them.
 *     False for an unknown handle or text that is not JSON.
 * <li>modifyDeviceBehavior: no code of the app calls it; false.
 * </ul>
 */
final class DeviceQueryStandIn {

    private static final byte LOGIN = 'L', WELCOME = 'W', COMMAND = 'C', REPLY = 'R', BYE = 'Q', SEARCH = 'S', DEVICE = 'D';
    private static final int CONNECT_TIMEOUT_MS = 1000, ANSWER_TIMEOUT_MS = 5000, PROBE_TIMEOUT_MS = 1000, DEFAULT_SEARCH_S = 3;
    private static final AtomicLong nextId = new AtomicLong(1);
    private static final Map<Long, CountDownLatch> searches = new ConcurrentHashMap<>();
    /** Bumped by {@link #reset()}: work started before it no longer calls back. */
    private static volatile int epoch;

    private DeviceQueryStandIn() {
    }

    /** Between tests: forgets all state, stops what runs. */
    static void reset() {
        epoch++;
        for (CountDownLatch stop : searches.values()) stop.countDown();
        searches.clear();
    }

    static long startSearch(String accurateDeviceName, int port, String userName, String password, int timeoutInSecond, String extra) {
        long id = nextId.getAndIncrement();
        CountDownLatch stop = new CountDownLatch(1);
        searches.put(id, stop);
        int started = epoch;
        long end = System.currentTimeMillis() + 1000L * (timeoutInSecond > 0 ? timeoutInSecond : DEFAULT_SEARCH_S);
        String only = accurateDeviceName == null ? "" : accurateDeviceName.trim();
        background("geolib-search-" + id, () -> {
            for (int p : searchPorts()) {
                if (stop.getCount() == 0) break;
                if (port > 0 && p != port) continue;
                JSONObject d = probe(p);
                if (d == null || !only.isEmpty() && !only.equals(d.optString("name")) && !only.equals(d.optString("ip"))) continue;
                JSONObject found = new JSONObject();
                found.put("name", d.optString("name"));
                found.put("ip", d.optString("ip"));
                found.put("mac", d.optString("mac"));
                found.put("device_type", d.optInt("model"));
                found.put("http_port", d.optInt("http_port"));
                found.put("command_port", d.optInt("command_port"));
                found.put("number_camera", d.optInt("cameras"));
                found.put("support_video_portal", d.optBoolean("video_portal") ? 1 : 0);
                found.put("support_nas_record", d.optBoolean("nas_record") ? 1 : 0);
                if (stop.getCount() > 0 && started == epoch) GeoLib.upnpSearchFoundDevice_callBack_jni(id, found.toString());
            }
            stop.await(Math.max(0, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
            searches.remove(id);
            if (started == epoch) GeoLib.upnpSearchStopSearch_callBack_jni(id);
        });
        return id;
    }

    static void stopSearch(long requestHandle) {
        CountDownLatch stop = searches.get(requestHandle);
        if (stop != null) stop.countDown();
    }

    static long queryDevice(String queryDeviceClass, String queryDeviceMethod) {
        JSONObject device, query;
        try {
            device = ServerCallsStandIn.resolveDevice(new JSONObject(queryDeviceClass));
            query = queryDeviceMethod == null || queryDeviceMethod.isEmpty() ? new JSONObject() : new JSONObject(queryDeviceMethod);
        } catch (JSONException | NullPointerException e) {
            return -1;
        }
        long id = nextId.getAndIncrement();
        int started = epoch, flags = query.optInt("more_query_flags");
        background("geolib-query-" + id, () -> {
            List<Object[]> answers = new ArrayList<>(); // {callback number, json}: sent once the device is let go
            try (Link link = Link.open(device.optString("ip"), device.optInt("command_port"))) {
                JSONObject w = link == null ? null : link.login(device.optString("username"), device.optString("password"), device.optInt("camera_index"));
                String result = w == null ? "" : w.optString("result");
                if (!"ok".equals(result)) {
                    GEO_DEVICE_CONNECTION_RESULT r = "invalid_password".equals(result) ? GEO_DEVICE_CONNECTION_RESULT.K_GEO_DEVICE_CONNECTION_RESULT_INVALID_USER_PASSWD
                            : "too_many_users".equals(result) ? GEO_DEVICE_CONNECTION_RESULT.K_GEO_DEVICE_CONNECTION_RESULT_TOO_MANY_USER
                            : GEO_DEVICE_CONNECTION_RESULT.K_GEO_DEVICE_CONNECTION_RESULT_FAIL;
                    answers.add(new Object[]{0, new JSONObject().put("connection_result", r.value())});
                } else {
                    if (flags == 0) answers.add(new Object[]{0, info(w, link.command(new JSONObject().put("command", "get_info")))});
                    for (GEO_QUERY_MORE_QUERY_FLAGS f : GEO_QUERY_MORE_QUERY_FLAGS.values()) {
                        if ((flags & f.value()) != 0) answers.add(new Object[]{f.ordinal() + 1, more(f, link, query)});
                    }
                }
            }
            for (Object[] a : answers) {
                if (started != epoch) return;
                String json = a[1].toString();
                switch ((Integer) a[0]) {
                    case 0: GeoLib.queryDeviceInfo_callBack_jni(id, json); break;
                    case 1: GeoLib.queryDeviceHdd_callBack_jni(id, json); break;
                    case 2: GeoLib.queryDeviceSmbHosts_callBack_jni(id, json); break;
                    case 3: GeoLib.queryDeviceSmbPathHosts_callBack_jni(id, json); break;
                    case 4: GeoLib.queryDeviceGetSmbSetting_callBack_jni(id, json); break;
                    default: GeoLib.queryDeviceSetSmbSetting_callBack_jni(id, json); break;
                }
            }
        });
        return id;
    }

    static boolean changeDeviceHostName(String hostname, int port, String user, String password, String deviceSerialNumber, String newHostName) {
        return change(hostname, port, user, password, command("set_name", "serial", deviceSerialNumber, "name", newHostName));
    }

    static boolean changeDeviceIp(String hostName, int port, String user, String password, String deviceSerialNumber, String newIp, String netmask, String gateway, String dns) {
        return change(hostName, port, user, password,
                command("set_network", "serial", deviceSerialNumber, "ip", newIp, "netmask", netmask, "gateway", gateway, "dns", dns));
    }

    static boolean modifyDeviceBehavior(long deviceHandle, String deviceBehavior) {
        return false;
    }

    static boolean modifyDeviceAttributes(long deviceHandle, String deviceAttributes) {
        JSONObject params = ShadowGeoLib.deviceParams(deviceHandle), m = ServerCallsStandIn.parse(deviceAttributes);
        if (params == null || m == null) return false;
        synchronized (params) {
            ServerCallsStandIn.merge(params, m);
            ServerCallsStandIn.resolveDevice(params);
        }
        return true;
    }

    // ------------------------------------------------------------------ answers

    /** The device's login answer and its get_info answer as the library's device info. */
    private static JSONObject info(JSONObject w, JSONObject status) throws JSONException {
        JSONObject f = w.optJSONObject("features") == null ? new JSONObject() : w.optJSONObject("features");
        JSONObject io = w.optJSONObject("io") == null ? new JSONObject() : w.optJSONObject("io");
        JSONArray cams = w.optJSONArray("cameras") == null ? new JSONArray() : w.optJSONArray("cameras"), index = new JSONArray();
        for (int i = 0; i < cams.length(); i++) index.put(i);
        JSONObject r = new JSONObject().put("connection_result", GEO_DEVICE_CONNECTION_RESULT.K_GEO_DEVICE_CONNECTION_RESULT_OK.value());
        for (String[] k : new String[][]{{"audio_one_way", "listen"}, {"support_ir_led", "ir_led"},
                {"support_fisheye", "fisheye"}, {"support_ptz", "ptz"}, {"audio_callback", "talk"}, {"support_dual_stream", "dual_stream"}}) {
            r.put(k[0], f.optBoolean(k[1]) ? 1 : 0);
        }
        return r.put("number_current_user", status.optInt("users")).put("number_camera", cams.length())
                .put("camera_mask", (1 << cams.length()) - 1).put("viewlog_port", w.optInt("viewlog_port"))
                .put("support_playback", w.optInt("viewlog_port") > 0 ? 1 : 0) // it has a recordings service
                .put("device_type", w.optInt("model")).put("name", w.optString("name")).put("mac", w.optString("mac"))
                .put("io_input_mask", status.optInt("input_mask")).put("io_output_mask", status.optInt("output_mask"))
                .put("cameras_name", cams).put("cameras_index", index)
                .put("output_name", io.optJSONArray("outputs") == null ? new JSONArray() : io.optJSONArray("outputs"));
    }

    /** One more_query_flags query: the device's answer as the library's JSON for that callback. */
    private static JSONObject more(GEO_QUERY_MORE_QUERY_FLAGS flag, Link link, JSONObject q) throws IOException, JSONException {
        JSONObject r = new JSONObject();
        switch (flag) {
            case K_GEO_QUERY_MORE_QUERY_FLAGS_HDD: {
                JSONObject a = link.command(command("get_disks"));
                JSONArray out = new JSONArray(), disks = a.optJSONArray("disks") == null ? new JSONArray() : a.optJSONArray("disks");
                for (int i = 0; i < disks.length(); i++) {
                    JSONObject d = disks.getJSONObject(i);
                    JSONArray parts = new JSONArray(), in = d.optJSONArray("partitions") == null ? new JSONArray() : d.optJSONArray("partitions");
                    for (int j = 0; j < in.length(); j++) {
                        JSONObject p = in.getJSONObject(j);
                        parts.put(new JSONObject().put("partition_id", p.optInt("id")).put("partition_name", p.optString("name"))
                                .put("partition_total_size", p.optInt("size_mb")).put("partition_total_free_size", p.optInt("free_mb")));
                    }
                    out.put(new JSONObject().put("disk_id", d.optInt("id")).put("disk_type", d.optString("type"))
                            .put("disk_total_size", d.optInt("size_mb")).put("disk_total_free_size", d.optInt("free_mb")).put("partitions", parts));
                }
                return r.put("hdd_result", a.optBoolean("ok") ? 1 : 0).put("hdd_info", out);
            }
            case K_GEO_QUERY_MORE_QUERY_FLAGS_SMB_HOSTS:
                return r.put("smb_hosts", hosts(link.command(command("get_smb_hosts")).optJSONArray("hosts")));
            case K_GEO_QUERY_MORE_QUERY_FLAGS_SMB_PATH_HOSTS: {
                JSONObject a = link.command(command("get_smb_shares", "host", q.optString("smb_path_hosts_hostname"),
                        "username", q.optString("smb_path_hosts_username"), "password", q.optString("smb_path_hosts_password")));
                return r.put("smb_path_hosts_result", a.optBoolean("ok") ? 1 : 0).put("smb_path_hosts", hosts(a.optJSONArray("shares")));
            }
            case K_GEO_QUERY_MORE_QUERY_FLAGS_GET_SMB_SETTING: {
                JSONObject a = link.command(command("get_smb_setting")), s = a.optJSONObject("smb") == null ? new JSONObject() : a.optJSONObject("smb");
                return r.put("smb_setting_result", a.optBoolean("ok") ? 1 : 0).put("smb_setting", new JSONObject()
                        .put("smb_setting_path", s.optString("path")).put("smb_setting_username", s.optString("username"))
                        .put("smb_setting_password", s.optString("password")));
            }
            default: {
                JSONObject c = command("set_smb_setting", "host", q.optString("set_smb_hostname"), "path", q.optString("set_smb_path"),
                        "username", q.optString("set_smb_username"), "password", q.optString("set_smb_password"));
                return r.put("set_smb_result", link.command(c.put("enable", q.optInt("set_smb_enable") == 1)).optBoolean("ok") ? 1 : 0);
            }
        }
    }

    /** The device's [{name, path}] as the library's [{smb_host_name, smb_host_path}]. */
    private static JSONArray hosts(JSONArray in) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; in != null && i < in.length(); i++) {
            out.put(new JSONObject().put("smb_host_name", in.getJSONObject(i).optString("name")).put("smb_host_path", in.getJSONObject(i).optString("path")));
        }
        return out;
    }

    // ------------------------------------------------------------------ the device link

    /** Logs in and sends one change; its answer's ok. */
    private static boolean change(String host, int port, String user, String password, JSONObject c) {
        try (Link link = Link.open(host, port)) {
            JSONObject w = link == null ? null : link.login(user, password, 0);
            return w != null && "ok".equals(w.optString("result")) && link.command(c).optBoolean("ok");
        } catch (JSONException e) {
            return false;
        }
    }

    /** A command: its name, then key, value pairs (a null value as ""). */
    private static JSONObject command(String name, String... keysAndValues) {
        JSONObject c = new JSONObject();
        try {
            c.put("command", name);
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) c.put(keysAndValues[i], keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1]);
        } catch (JSONException ignored) {
        }
        return c;
    }

    /** The device at 127.0.0.1:port's search answer; null when nothing there answers one. */
    private static JSONObject probe(int port) {
        try (Link link = Link.open("127.0.0.1", port)) {
            if (link == null) return null;
            link.socket.setSoTimeout(PROBE_TIMEOUT_MS);
            link.send(SEARCH, new byte[0]);
            byte[] f = ShadowGeoLib.readFrame(link.in);
            return f[0] == DEVICE ? new JSONObject(new String(f, 1, f.length - 1, StandardCharsets.UTF_8)) : null;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /** The ports of geolib.search.ports: numbers and ranges (a-b), comma-separated. */
    private static List<Integer> searchPorts() {
        List<Integer> ports = new ArrayList<>();
        for (String part : System.getProperty("geolib.search.ports", "10000-10099").split(",")) {
            String[] ab = part.trim().split("-");
            try {
                int a = Integer.parseInt(ab[0].trim()), b = ab.length > 1 ? Integer.parseInt(ab[1].trim()) : a;
                for (int p = Math.max(1, a); p <= Math.min(65535, b); p++) ports.add(p);
            } catch (NumberFormatException ignored) {
            }
        }
        return ports;
    }

    /** One connection to a device (or, for PlaybackStandIn, to its recordings service). */
    static final class Link implements Closeable {
        final Socket socket = new Socket();
        DataInputStream in;
        DataOutputStream out;
        int seq;

        /** Connected to that loopback address and port; null when it is not one or nothing listens. */
        static Link open(String ip, int port) {
            Link l = new Link();
            try {
                InetAddress a = ShadowGeoLib.loopback(ip);
                if (a == null || port <= 0 || port > 65535) return null;
                l.socket.connect(new InetSocketAddress(a, port), CONNECT_TIMEOUT_MS);
                l.socket.setSoTimeout(ANSWER_TIMEOUT_MS);
                l.in = new DataInputStream(new BufferedInputStream(l.socket.getInputStream()));
                l.out = new DataOutputStream(l.socket.getOutputStream());
                return l;
            } catch (IOException e) {
                l.close();
                return null;
            }
        }

        /** The device's login answer (result, and on "ok" name, mac, model, cameras, features, io); null when none. */
        JSONObject login(String user, String password, int cameraIndex) throws JSONException {
            try {
                send(LOGIN, new JSONObject().put("username", user).put("password", password).put("camera_index", cameraIndex)
                        .put("stream", "stream2").toString().getBytes(StandardCharsets.UTF_8));
                return answer(WELCOME, -1);
            } catch (IOException e) {
                return null;
            }
        }

        /** Sends a command and returns its answer ({} when there is none). */
        JSONObject command(JSONObject c) throws JSONException {
            try {
                c.put("seq", ++seq);
                send(COMMAND, c.toString().getBytes(StandardCharsets.UTF_8));
                return answer(REPLY, seq);
            } catch (IOException e) {
                return new JSONObject();
            }
        }

        /** The next frame of that type (of that seq unless -1), skipping events. */
        private JSONObject answer(byte type, int seq) throws IOException, JSONException {
            while (true) {
                byte[] f = ShadowGeoLib.readFrame(in);
                if (f[0] != type) continue;
                JSONObject o = new JSONObject(new String(f, 1, f.length - 1, StandardCharsets.UTF_8));
                if (seq < 0 || o.optInt("seq") == seq) return o;
            }
        }

        void send(byte type, byte[] payload) throws IOException {
            out.writeInt(1 + payload.length);
            out.writeByte(type);
            out.write(payload);
            out.flush();
        }

        @Override
        public void close() {
            try {
                if (out != null) send(BYE, new byte[0]);
            } catch (IOException ignored) {
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Work that may throw, on a daemon thread of that name; a failure there is only logged. */
    private interface Work {
        void run() throws Exception;
    }

    private static void background(String name, Work work) {
        Thread t = new Thread(() -> {
            try {
                work.run();
            } catch (Exception e) {
                System.err.println(name + ": " + e);
            }
        }, name);
        t.setDaemon(true);
        t.start();
    }
}
