/*
 * Answers from the site file's data and from state kept under one lock, on the JDK's built-in HTTP
 * server bound to loopback, with no door controller, LPR unit or DVR behind it. Operations only
 * edit the status-name lists, and snapshots and notification images are JPEGs drawn from text.
 * Each door or lane change is stamped with a rising version, and a held status poll answers the
 * changes stamped above the version it last reported. Every request is checked against one account
 * and one shared failure count, so failed logins from any client add up to the same lockout.
 */
package tw.com.quarotor.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Stand-in for the access-control management server (not rebuilt): the server the app logs in to,
 * which commands the door controllers and LPR units of one site and keeps its notifications. It
 * can't be had, so this plain JDK HTTP server (bound to 127.0.0.1 only) answers what the app's own
 * code sends and parses, from the site described by a data file (stubs/standins/site.json).
 *
 * <p>Protocol, as the app uses it:
 * <ul>
 * <li>POST /ASWeb/bin/DeviceApp.srf, form-urlencoded (multipart/form-data for GET_DVR_SNAPSHOT; a
 *     query string is read too), always with username and password; the command is in {@code cmd}
 *     or, for ADD_USER_ACTION, ASNOTIFY_EVENT_HANDLING/HANDLED and the notification calls, in
 *     {@code action}. Replies are JSON: {@code success} 1 for success, else 0 with {@code errcode}
 *     and {@code errmsg}. errcodes: 1 wrong account or password, 2 too many failed logins (locked
 *     for lockout_seconds; the app's test login shows it as "retry"), 3 unknown client_guid,
 *     4 no such device, 5 operation refused or unknown, 6 no such notification, 7 unknown command.
 * <li>GET_ALL_DEVICES: client_guid, dvr[], ctrl[] with door[], lpr[] with lane[] (statuses as
 *     arrays of status names). EDIT_PUSH_NOTIFY_TOKEN stores mobile_token per device_sn and returns
 *     host_guid. DOOR_OPERATION / LANE_OPERATION / CLEAR_EVENT change the state and record it.
 * <li>GET_UPDATED_DEVICE_STATUS holds the request until something changes (or wait_time, capped,
 *     runs out) and answers the doors and lanes changed since the last answer, or dirty=1 when the
 *     device list itself changed (or the client_guid is unknown, so the app reloads).
 * <li>GET_DVR_SNAPSHOT answers a JPEG drawn for that camera and the time; GET_NOTIFICATION_LIST,
 *     GET_NOTIFICATION_DETAIL and GET /ASWeb/bin/GetImage.srf serve the stored notifications and
 *     JPEGs drawn per file name.
 * </ul>
 * Tests use {@link #AccessServerStandIn(File)}, {@link #start(int)}, {@link #stop()} and the
 * accessors below; {@link #main(String[])} runs it alone.
 */
public class AccessServerStandIn {

    static {
        System.setProperty("java.awt.headless", "true");
    }

    public static final String APP_PATH = "/ASWeb/bin/DeviceApp.srf";
    public static final String IMAGE_PATH = "/ASWeb/bin/GetImage.srf";
    /** Longest a status long poll is held, whatever wait_time asks for. */
    public static final int MAX_WAIT_SECONDS = 60;

    /** Door events in the order of the app's event grid: {@code CLEAR_EVENT:i} clears EVENTS[i]. */
    static final List<String> EVENTS = Arrays.asList("ALARM", "FORCED_OPEN", "DURESS",
            "DEPREDATION", "FIRE", "HELD_OPEN", "TAILGATING", "ACCESS_DENIED");
    /** DOOR_OPERATION clear operations, index for index with EVENTS. */
    static final List<String> CLEAR_OPERATIONS = Arrays.asList("STOP_ALARM", "CLEAR_FORCED_OPEN",
            "CLEAR_DURESS", "CLEAR_DEPREDATION", "CLEAR_FIRE", "CLEAR_HELD_OPEN", "CLEAR_TAILGATING",
            "CLEAR_ACCESS_DENIED");

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    // ---- the site, read from site.json (field names are the file's and the wire's keys) ----
    private final Site site;

    // ---- state, all guarded by lock ----
    private final Object lock = new Object();
    private long version;          // bumped by every change
    private long structureVersion; // version of the last change to the device list itself
    private long seenVersion;      // what the client has been told (GET_ALL_DEVICES or a poll answer)
    private int loginFailures;
    private long lockedUntil;
    private boolean stopped;
    private String lastPushToken;
    private final Map<String, Map<String, String>> pushRegistrations = new LinkedHashMap<>();
    private final List<Map<String, String>> userActions = new ArrayList<>();
    private final List<Map<String, String>> eventHandlings = new ArrayList<>();
    private final List<String> operations = new ArrayList<>();
    private final List<String> commands = new ArrayList<>();

    private HttpServer server;
    private ExecutorService httpThreads;
    private ScheduledExecutorService timers;
    private PrintStream log;

    static final class Site {
        String account = "admin", password = "", host_guid = "host-guid", client_guid = "client-guid";
        int max_login_failures = 5, lockout_seconds = 30, unlock_seconds = 5;
        List<Controller> ctrl = new ArrayList<>();
        List<Lpr> lpr = new ArrayList<>();
        List<Dvr> dvr = new ArrayList<>();
        List<Notification> notifications = new ArrayList<>();
    }

    static final class Controller {
        int c_id;
        String name = "", c_status = "ONLINE", c_type = "UNKNOWN";
        List<Door> door = new ArrayList<>();
    }

    static final class Door {
        int d_id;
        String name = "", d_work_mode = "CARD_MODE";
        List<String> d_status = new ArrayList<>();
        JsonArray dvr = new JsonArray();                 // [{dvr_id, cam_id}]
        transient int cId;
        transient String normalWorkMode;
        transient long changed, openUntil;
    }

    static final class Lpr {
        int l_id;
        String name = "", l_status = "ONLINE", l_type = "DSP_V4";
        List<Lane> lane = new ArrayList<>();
    }

    static final class Lane {
        int ln_id;
        String name = "";
        List<String> ln_status = new ArrayList<>();
        JsonArray recog_dvr = new JsonArray();           // [{dvr_id, cam_id}]
        transient int lId;
        transient long changed, openUntil;
    }

    static final class Dvr {
        int dvr_id, port, cmd_port, viewlog_port, brand;
        String address = "127.0.0.1", username = "", password = "", name = "", dvr_type = "DVR";
        List<Camera> cameras = new ArrayList<>();        // site only; the wire has "camera"
        Map<String, Boolean> features = new LinkedHashMap<>(); // site only: its camera stand-in's (CameraStandIn.FEATURES)
    }

    static final class Camera {
        int cam_id = 1;
        String name = "Camera";
    }

    static final class Notification {
        int pn_id, log_id, event_type;
        String log_msg = "", log_time = "", t_location = "", t_user = "";
        List<String> images = new ArrayList<>();
        JsonObject detail = new JsonObject();            // site only: more GET_NOTIFICATION_DETAIL fields
    }

    // ------------------------------------------------------------------ construction

    /** Reads the site from stubs/standins/site.json under the working directory (or a parent). */
    public AccessServerStandIn() throws IOException {
        this(defaultSiteFile());
    }

    public AccessServerStandIn(File data) throws IOException {
        this(new FileInputStream(data));
    }

    public AccessServerStandIn(InputStream data) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(data, StandardCharsets.UTF_8)) {
            site = GSON.fromJson(reader, Site.class);
        }
        for (Controller c : site.ctrl)
            for (Door d : c.door) {
                d.cId = c.c_id;
                d.normalWorkMode = d.d_work_mode;
            }
        for (Lpr l : site.lpr)
            for (Lane ln : l.lane) ln.lId = l.l_id;
    }

    static File defaultSiteFile() {
        return standInFile("site.json");
    }

    /** stubs/standins/NAME, looked for from the working directory upwards. */
    static File standInFile(String name) {
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, "stubs/standins/" + name);
            if (f.isFile()) return f;
        }
        return new File("stubs/standins/" + name);
    }

    // ------------------------------------------------------------------ lifecycle

    /** Starts serving on 127.0.0.1:port (0 = any free port) and returns the bound port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        httpThreads = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "access-server-standin");
            t.setDaemon(true);
            return t;
        });
        timers = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "access-server-standin-timer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(httpThreads);
        server.createContext(APP_PATH, this::handleApp);
        server.createContext(IMAGE_PATH, this::handleImage);
        server.createContext("/", ex -> send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)));
        synchronized (lock) {
            stopped = false;
        }
        server.start();
        return getPort();
    }

    public int getPort() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** Stops serving; held long polls end at once (their connections are closed). */
    public void stop() {
        synchronized (lock) {
            stopped = true;
            lock.notifyAll();
        }
        if (server != null) server.stop(0);
        if (timers != null) timers.shutdownNow();
        if (httpThreads != null) httpThreads.shutdownNow();
    }

    /** Prints one line per request there (null = quiet, the default). */
    public void setLog(PrintStream out) {
        log = out;
    }

    // ------------------------------------------------------------------ accessors for tests

    public String getHostGuid() { return site.host_guid; }

    public String getClientGuid() { return site.client_guid; }

    /** The mobile_token of the last EDIT_PUSH_NOTIFY_TOKEN (null if none). */
    public String getLastPushToken() {
        synchronized (lock) { return lastPushToken; }
    }

    /** device_sn -> the parameters of its EDIT_PUSH_NOTIFY_TOKEN (without the password). */
    public Map<String, Map<String, String>> getPushRegistrations() {
        synchronized (lock) { return new LinkedHashMap<>(pushRegistrations); }
    }

    /** Each ADD_USER_ACTION's parameters (dvr_id, cam_id, ua_msg_id, timestamp, ...). */
    public List<Map<String, String>> getUserActions() {
        synchronized (lock) { return new ArrayList<>(userActions); }
    }

    /** Each ASNOTIFY_EVENT_HANDLING / _HANDLED's parameters; "action" tells which. */
    public List<Map<String, String>> getEventHandlings() {
        synchronized (lock) { return new ArrayList<>(eventHandlings); }
    }

    /** Accepted operations, e.g. "DOOR_OPERATION 1/1 UNLOCK_DOOR", "CLEAR_EVENT 1/2 CLEAR_EVENT:0". */
    public List<String> getOperations() {
        synchronized (lock) { return new ArrayList<>(operations); }
    }

    /** The cmd (or action) of every request to DeviceApp.srf, in order. */
    public List<String> getCommands() {
        synchronized (lock) { return new ArrayList<>(commands); }
    }

    public List<String> getDoorStatus(int cId, int dId) {
        synchronized (lock) { Door d = door(cId, dId); return d == null ? null : new ArrayList<>(d.d_status); }
    }

    public String getDoorWorkMode(int cId, int dId) {
        synchronized (lock) { Door d = door(cId, dId); return d == null ? null : d.d_work_mode; }
    }

    public List<String> getLaneStatus(int lId, int lnId) {
        synchronized (lock) { Lane l = lane(lId, lnId); return l == null ? null : new ArrayList<>(l.ln_status); }
    }

    /** Sets a door's status names (e.g. "ENABLE", "ALARM") as if its controller reported them. */
    public void setDoorStatus(int cId, int dId, String... status) {
        synchronized (lock) {
            Door d = door(cId, dId);
            if (d == null) throw new IllegalArgumentException("no door " + cId + "/" + dId);
            d.d_status = new ArrayList<>(Arrays.asList(status));
            doorChanged(d);
        }
    }

    public void setLaneStatus(int lId, int lnId, String... status) {
        synchronized (lock) {
            Lane l = lane(lId, lnId);
            if (l == null) throw new IllegalArgumentException("no lane " + lId + "/" + lnId);
            l.ln_status = new ArrayList<>(Arrays.asList(status));
            laneChanged(l);
        }
    }

    /** Points a DVR or camera at another port (e.g. the live-view camera stand-in's); the device list changes. */
    public void setDvrPort(int dvrId, int port) {
        synchronized (lock) {
            Dvr d = dvr(dvrId);
            if (d == null) throw new IllegalArgumentException("no dvr " + dvrId);
            d.port = port;
            devicesChanged();
        }
    }

    /** A camera stand-in (not started) with that DVR's name, account, camera names and features. */
    public CameraStandIn newCamera(int dvrId) {
        synchronized (lock) {
            Dvr d = dvr(dvrId);
            if (d == null) throw new IllegalArgumentException("no dvr " + dvrId);
            List<String> names = new ArrayList<>();
            for (Camera c : d.cameras) names.add(c.name);
            CameraStandIn camera = new CameraStandIn(d.name, d.username, d.password, names.toArray(new String[0]));
            for (Map.Entry<String, Boolean> f : d.features.entrySet()) camera.setFeature(f.getKey(), f.getValue());
            return camera;
        }
    }

    /** Marks the device list itself changed: the next status poll answers dirty=1. */
    public void devicesChanged() {
        synchronized (lock) {
            structureVersion = ++version;
            lock.notifyAll();
        }
    }

    /** Stores a new notification timed now and returns its pn_id (one above the highest). */
    public int addNotification(int eventType, int logId, String logMsg, String location, String user,
                               String... images) {
        synchronized (lock) {
            Notification n = new Notification();
            n.pn_id = 1;
            for (Notification o : site.notifications) n.pn_id = Math.max(n.pn_id, o.pn_id + 1);
            n.log_id = logId;
            n.event_type = eventType;
            n.log_msg = logMsg;
            n.log_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            n.t_location = location;
            n.t_user = user;
            n.images = new ArrayList<>(Arrays.asList(images));
            site.notifications.add(n);
            return n.pn_id;
        }
    }

    /** Forgets failed logins and any lockout. */
    public void resetLoginFailures() {
        synchronized (lock) { loginFailures = 0; lockedUntil = 0; }
    }

    // ------------------------------------------------------------------ HTTP

    private void handleApp(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = readParams(ex);
            String cmd = p.containsKey("cmd") ? p.get("cmd") : p.getOrDefault("action", "");
            synchronized (lock) { commands.add(cmd); }
            if (log != null) log.println(ex.getRequestMethod() + " " + APP_PATH + " " + cmd + " " + without(p, "password"));
            int auth = authenticate(p.get("username"), p.get("password"));
            if (auth != 0) {
                JsonObject r = auth == 2 ? fail(2, "too many failed logins, try again later")
                        : fail(1, "wrong account or password");
                if ("GET_UPDATED_DEVICE_STATUS".equals(cmd)) r.addProperty("dirty", 0);
                sendJson(ex, r);
                return;
            }
            if ("GET_DVR_SNAPSHOT".equals(cmd)) {
                byte[] jpeg = snapshot(num(p, "dvr_id", -1), num(p, "cam_id", -1), num(p, "width", 0),
                        num(p, "height", 0), num(p, "quality", 0));
                if (jpeg == null) send(ex, 404, "application/json; charset=UTF-8",
                        GSON.toJson(fail(4, "no such camera")).getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "image/jpeg", jpeg);
                return;
            }
            JsonObject reply;
            switch (cmd) {
                case "GET_ALL_DEVICES": reply = allDevices(); break;
                case "EDIT_PUSH_NOTIFY_TOKEN": reply = editPushToken(p); break;
                case "GET_UPDATED_DEVICE_STATUS": reply = updatedStatus(p); break;
                case "DOOR_OPERATION": reply = doorOperation(p); break;
                case "LANE_OPERATION": reply = laneOperation(p); break;
                case "CLEAR_EVENT": reply = clearEvent(p); break;
                case "ADD_USER_ACTION": reply = record(userActions, p); break;
                case "ASNOTIFY_EVENT_HANDLING":
                case "ASNOTIFY_EVENT_HANDLED": reply = record(eventHandlings, p); break;
                case "GET_NOTIFICATION_LIST": reply = notificationList(p); break;
                case "GET_NOTIFICATION_DETAIL": reply = notificationDetail(p); break;
                default: reply = fail(7, "unknown command: " + cmd);
            }
            sendJson(ex, reply);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            ex.close();
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** GET /ASWeb/bin/GetImage.srf?username=&password=&module=DeviceApp&From=&Filename= */
    private void handleImage(HttpExchange ex) throws IOException {
        Map<String, String> p = readParams(ex);
        if (log != null) log.println(ex.getRequestMethod() + " " + IMAGE_PATH + " " + without(p, "password"));
        if (authenticate(p.get("username"), p.get("password")) != 0) {
            send(ex, 403, "text/plain", "forbidden".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = p.getOrDefault("Filename", "");
        Notification owner = null;
        synchronized (lock) {
            for (Notification n : site.notifications) if (n.images.contains(name)) owner = n;
        }
        if (owner == null) {
            send(ex, 404, "text/plain", ("no image " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Color bg = new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.55f));
        send(ex, 200, "image/jpeg", drawJpeg(640, 480, 80, bg, name, owner.log_msg, owner.t_location, owner.log_time));
    }

    private static Map<String, String> readParams(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), p);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) parseMultipart(body, m.group(1), p);
        } else if (body.length > 0) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Text fields of a multipart/form-data body (as OkHttp's MultipartBody writes them). */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> into) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : s.split(Pattern.quote("--" + boundary))) {
            if (part.startsWith("--")) break;
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            Matcher m = PART_NAME.matcher(part.substring(0, headerEnd));
            if (!m.find()) continue;
            String value = part.substring(headerEnd + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            into.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static void sendJson(HttpExchange ex, JsonObject reply) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    /** 0 = good, 1 = wrong account or password, 2 = locked after too many failures. */
    private int authenticate(String user, String pw) {
        synchronized (lock) {
            long now = System.currentTimeMillis();
            if (now < lockedUntil) return 2;
            if (site.account.equals(user) && site.password.equals(pw)) {
                loginFailures = 0;
                return 0;
            }
            loginFailures++;
            if (site.max_login_failures > 0 && loginFailures >= site.max_login_failures) {
                loginFailures = 0;
                lockedUntil = now + site.lockout_seconds * 1000L;
                return 2;
            }
            return 1;
        }
    }

    // ------------------------------------------------------------------ commands

    /** The whole site: the site file's ctrl, lpr and dvr, each DVR with "camera" instead of "cameras". */
    private JsonObject allDevices() {
        synchronized (lock) {
            JsonObject r = ok();
            r.addProperty("client_guid", site.client_guid);
            JsonArray dvrs = new JsonArray();
            for (Dvr d : site.dvr) {
                JsonObject o = GSON.toJsonTree(d).getAsJsonObject();
                o.remove("cameras");
                o.remove("features");
                // The app reads one camera name per DVR: the first camera's.
                o.addProperty("camera", d.cameras.isEmpty() ? "" : d.cameras.get(0).name);
                dvrs.add(o);
            }
            r.add("dvr", dvrs);
            r.add("ctrl", GSON.toJsonTree(site.ctrl));
            r.add("lpr", GSON.toJsonTree(site.lpr));
            seenVersion = version; // the client now has the whole picture
            return r;
        }
    }

    private JsonObject editPushToken(Map<String, String> p) {
        synchronized (lock) {
            if (p.containsKey("client_guid") && !site.client_guid.equals(p.get("client_guid")))
                return fail(3, "unknown client_guid");
            String sn = p.getOrDefault("device_sn", "");
            if ("delete".equals(p.get("action_type"))) {
                pushRegistrations.remove(sn);
            } else {
                pushRegistrations.put(sn, without(p, "password"));
                lastPushToken = p.get("mobile_token");
            }
            JsonObject r = ok();
            r.addProperty("host_guid", site.host_guid);
            return r;
        }
    }

    private JsonObject updatedStatus(Map<String, String> p) throws InterruptedException {
        int waitSeconds = Math.max(0, Math.min(MAX_WAIT_SECONDS, num(p, "wait_time", 30)));
        // Answers half a second before wait_time: the app gives up one second after it.
        long deadline = System.currentTimeMillis() + Math.max(0, waitSeconds * 1000L - 500);
        synchronized (lock) {
            if (!site.client_guid.equals(p.get("client_guid"))) {
                JsonObject r = fail(3, "unknown client_guid");
                r.addProperty("dirty", 1); // makes the app reload the devices, and so get the guid
                return r;
            }
            long from = seenVersion;
            long left;
            while (!stopped && version <= from && (left = deadline - System.currentTimeMillis()) > 0) {
                lock.wait(left);
            }
            JsonObject r = ok();
            if (structureVersion > from) {
                r.addProperty("dirty", 1);
            } else {
                r.addProperty("dirty", 0);
                JsonArray doors = new JsonArray();
                for (Controller c : site.ctrl)
                    for (Door d : c.door) {
                        if (d.changed <= from) continue;
                        JsonObject o = new JsonObject();
                        o.addProperty("c_id", d.cId);
                        o.addProperty("d_id", d.d_id);
                        o.addProperty("d_work_mode", d.d_work_mode);
                        o.add("d_status", GSON.toJsonTree(d.d_status));
                        doors.add(o);
                    }
                JsonArray lanes = new JsonArray();
                for (Lpr l : site.lpr)
                    for (Lane ln : l.lane) {
                        if (ln.changed <= from) continue;
                        JsonObject o = new JsonObject();
                        o.addProperty("l_id", ln.lId);
                        o.addProperty("ln_id", ln.ln_id);
                        o.add("ln_status", GSON.toJsonTree(ln.ln_status));
                        lanes.add(o);
                    }
                r.add("door", doors);
                r.add("lane", lanes);
            }
            seenVersion = Math.max(seenVersion, version);
            return r;
        }
    }

    private JsonObject doorOperation(Map<String, String> p) {
        synchronized (lock) {
            if (!site.client_guid.equals(p.get("client_guid"))) return fail(3, "unknown client_guid");
            Door d = door(num(p, "c_id", -1), num(p, "d_id", -1));
            if (d == null) return fail(4, "no such door");
            String op = p.getOrDefault("operation", "");
            String mode = d.d_work_mode;
            boolean lockedDown = "REMOTE_LOCK_DOWN_MODE".equals(mode);
            switch (op) {
                case "UNLOCK_DOOR": // opens for unlock_seconds, then locks again (0 = stays open)
                    if (lockedDown || "REMOTE_FORCE_LOCK_MODE".equals(mode)) return fail(5, "door is in " + mode);
                    if (!"REMOTE_FORCE_UNLOCK_MODE".equals(mode)) {
                        addName(d.d_status, "OPEN");
                        d.openUntil = System.currentTimeMillis() + site.unlock_seconds * 1000L;
                        if (site.unlock_seconds > 0) timers.schedule(() -> closeDoor(d), site.unlock_seconds, TimeUnit.SECONDS);
                    }
                    break;
                case "FORCE_UNLOCK":
                    if (lockedDown) return fail(5, "door is in " + mode);
                    d.d_work_mode = "REMOTE_FORCE_UNLOCK_MODE";
                    addName(d.d_status, "OPEN");
                    break;
                case "FORCE_LOCK":
                    if (lockedDown) return fail(5, "door is in " + mode);
                    d.d_work_mode = "REMOTE_FORCE_LOCK_MODE";
                    d.d_status.remove("OPEN");
                    break;
                case "LOCK_DOWN":
                    d.d_work_mode = "REMOTE_LOCK_DOWN_MODE";
                    d.d_status.remove("OPEN");
                    break;
                case "CLEAR_FORCE_LOCKUNLOCK": // back to the door's own mode, from any remote one
                    d.d_work_mode = d.normalWorkMode;
                    if (System.currentTimeMillis() >= d.openUntil) d.d_status.remove("OPEN");
                    break;
                default:
                    int i = CLEAR_OPERATIONS.indexOf(op);
                    if (i < 0) return fail(5, "unknown operation: " + op);
                    d.d_status.remove(EVENTS.get(i));
            }
            operations.add("DOOR_OPERATION " + d.cId + "/" + d.d_id + " " + op);
            doorChanged(d);
            return ok();
        }
    }

    /** UNLOCK_DOOR opens the lane's barrier for unlock_seconds: its status shows OPEN meanwhile. */
    private JsonObject laneOperation(Map<String, String> p) {
        synchronized (lock) {
            if (!site.client_guid.equals(p.get("client_guid"))) return fail(3, "unknown client_guid");
            Lane ln = lane(num(p, "l_id", -1), num(p, "ln_id", -1));
            if (ln == null) return fail(4, "no such lane");
            String op = p.getOrDefault("operation", "");
            if (!"UNLOCK_DOOR".equals(op)) return fail(5, "unknown operation: " + op);
            if (ln.ln_status.contains("DISABLE")) return fail(5, "lane is disabled");
            addName(ln.ln_status, "OPEN");
            ln.openUntil = System.currentTimeMillis() + site.unlock_seconds * 1000L;
            if (site.unlock_seconds > 0) timers.schedule(() -> closeLane(ln), site.unlock_seconds, TimeUnit.SECONDS);
            operations.add("LANE_OPERATION " + ln.lId + "/" + ln.ln_id + " " + op);
            laneChanged(ln);
            return ok();
        }
    }

    /**
     * operation {@code CLEAR_EVENT:i} clears EVENTS[i]. The app sends no c_id/d_id with it, so without
     * them the event is cleared on every door that has it; with them, on that door only.
     */
    private JsonObject clearEvent(Map<String, String> p) {
        synchronized (lock) {
            if (!site.client_guid.equals(p.get("client_guid"))) return fail(3, "unknown client_guid");
            String op = p.getOrDefault("operation", "");
            int i = op.startsWith("CLEAR_EVENT:") ? num(op.substring("CLEAR_EVENT:".length()).trim(), -1) : -1;
            if (i < 0 || i >= EVENTS.size()) return fail(5, "unknown operation: " + op);
            List<Door> targets = new ArrayList<>();
            if (p.containsKey("c_id") && p.containsKey("d_id")) {
                Door d = door(num(p, "c_id", -1), num(p, "d_id", -1));
                if (d == null) return fail(4, "no such door");
                targets.add(d);
            } else {
                for (Controller c : site.ctrl) targets.addAll(c.door);
            }
            for (Door d : targets) {
                if (d.d_status.remove(EVENTS.get(i))) {
                    operations.add("CLEAR_EVENT " + d.cId + "/" + d.d_id + " " + op);
                    doorChanged(d);
                }
            }
            return ok();
        }
    }

    private JsonObject record(List<Map<String, String>> into, Map<String, String> p) {
        synchronized (lock) {
            Map<String, String> r = without(p, "password");
            r.putIfAbsent("action", r.getOrDefault("cmd", ""));
            into.add(r);
        }
        return ok();
    }

    /** Newest first; pn_id (when > 0) means "newer than"; at most max_log; total counts all that match. */
    private JsonObject notificationList(Map<String, String> p) {
        int after = num(p, "pn_id", -1);
        int max = Math.max(1, Math.min(500, num(p, "max_log", 50)));
        synchronized (lock) {
            List<Notification> match = new ArrayList<>();
            for (Notification n : site.notifications) if (after <= 0 || n.pn_id > after) match.add(n);
            match.sort((a, b) -> Integer.compare(b.pn_id, a.pn_id));
            JsonArray data = new JsonArray();
            for (Notification n : match.subList(0, Math.min(max, match.size()))) {
                JsonObject o = GSON.toJsonTree(n).getAsJsonObject();
                o.remove("detail");
                o.addProperty("host_guid", site.host_guid);
                o.addProperty("image_main_index", 0);
                data.add(o);
            }
            JsonObject r = ok();
            r.addProperty("total", match.size());
            r.add("data", data);
            return r;
        }
    }

    /** data: strings keyed by log-column names (log_id, log_time, log_event, ...), then log_snapshot1..7. */
    private JsonObject notificationDetail(Map<String, String> p) {
        int pnId = num(p, "pn_id", -1);
        synchronized (lock) {
            for (Notification n : site.notifications) {
                if (n.pn_id != pnId) continue;
                JsonObject data = new JsonObject();
                data.addProperty("log_id", String.valueOf(n.log_id));
                data.addProperty("log_time", n.log_time);
                data.addProperty("log_event", n.log_msg);
                data.addProperty("t_location", n.t_location);
                data.addProperty("t_user", n.t_user);
                for (Map.Entry<String, JsonElement> e : n.detail.entrySet())
                    data.addProperty(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                for (int i = 0; i < n.images.size() && i < 7; i++)
                    data.addProperty("log_snapshot" + (i + 1), n.images.get(i));
                JsonObject r = ok();
                r.add("data", data);
                return r;
            }
        }
        JsonObject r = fail(6, "no such notification");
        r.add("data", new JsonObject());
        return r;
    }

    /** A JPEG for that camera and now (width/height 0 = 640x360; quality 0 = 75), or null if no such camera. */
    private byte[] snapshot(int dvrId, int camId, int width, int height, int quality) {
        String dvrName = null, camName = null;
        synchronized (lock) {
            Dvr d = dvr(dvrId);
            if (d != null) for (Camera c : d.cameras) if (c.cam_id == camId) { dvrName = d.name; camName = c.name; }
        }
        if (camName == null) return null;
        int w = width > 0 ? Math.min(width, 1920) : 640;
        int h = height > 0 ? Math.min(height, 1080) : 360;
        int q = quality > 0 ? Math.min(quality, 100) : 75;
        Color bg = new Color(Color.HSBtoRGB(((dvrId * 7 + camId * 3) % 12) / 12f, 0.5f, 0.6f));
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
        return drawJpeg(w, h, q, bg, camName, dvrName + " / camera " + camId, time);
    }

    // ------------------------------------------------------------------ state helpers (hold lock)

    private Door door(int cId, int dId) {
        for (Controller c : site.ctrl)
            if (c.c_id == cId) for (Door d : c.door) if (d.d_id == dId) return d;
        return null;
    }

    private Lane lane(int lId, int lnId) {
        for (Lpr l : site.lpr)
            if (l.l_id == lId) for (Lane ln : l.lane) if (ln.ln_id == lnId) return ln;
        return null;
    }

    private Dvr dvr(int dvrId) {
        for (Dvr d : site.dvr) if (d.dvr_id == dvrId) return d;
        return null;
    }

    private void doorChanged(Door d) {
        d.changed = ++version;
        lock.notifyAll();
    }

    private void laneChanged(Lane l) {
        l.changed = ++version;
        lock.notifyAll();
    }

    private void closeDoor(Door d) {
        synchronized (lock) {
            if (System.currentTimeMillis() < d.openUntil || "REMOTE_FORCE_UNLOCK_MODE".equals(d.d_work_mode)) return;
            if (d.d_status.remove("OPEN")) doorChanged(d);
        }
    }

    private void closeLane(Lane l) {
        synchronized (lock) {
            if (System.currentTimeMillis() < l.openUntil) return;
            if (l.ln_status.remove("OPEN")) laneChanged(l);
        }
    }

    private static void addName(List<String> names, String name) {
        if (!names.contains(name)) names.add(name);
    }

    // ------------------------------------------------------------------ small helpers

    private static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("success", 1);
        r.addProperty("errcode", 0);
        r.addProperty("errmsg", "");
        return r;
    }

    private static JsonObject fail(int errcode, String errmsg) {
        JsonObject r = new JsonObject();
        r.addProperty("success", 0);
        r.addProperty("errcode", errcode);
        r.addProperty("errmsg", errmsg);
        return r;
    }

    private static Map<String, String> without(Map<String, String> p, String key) {
        Map<String, String> copy = new LinkedHashMap<>(p);
        copy.remove(key);
        return copy;
    }

    private static int num(Map<String, String> p, String key, int dflt) {
        return num(p.get(key), dflt);
    }

    private static int num(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** A JPEG of the given size: a title and lines of text on a coloured background. */
    static byte[] drawJpeg(int w, int h, int quality, Color bg, String title, String... lines) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        try {
            g.setColor(bg);
            g.fillRect(0, 0, w, h);
            g.setColor(bg.brighter());
            g.drawRect(4, 4, w - 9, h - 9);
            // A bar that moves with the clock, so successive frames differ.
            g.fillRect((int) ((System.currentTimeMillis() / 40) % Math.max(1, w - 40)), h - 24, 40, 12);
            try {
                g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                g.setColor(Color.WHITE);
                int size = Math.max(10, h / 12);
                g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
                for (int t = size; t > 9 && g.getFontMetrics().stringWidth(title) > w - 32; t--)
                    g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, t - 1));
                g.drawString(title, 16, 16 + size);
                g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(9, size * 2 / 3)));
                int y = 24 + size * 2;
                for (String line : lines) {
                    if (line == null || line.isEmpty()) continue;
                    g.drawString(line, 16, y);
                    y += size;
                }
            } catch (Throwable noFonts) {
                // No fonts on this machine: the picture is still a valid JPEG.
            }
        } finally {
            g.dispose();
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(quality / 100f);
            try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
                writer.setOutput(ios);
                writer.write(null, new IIOImage(img, null, null), param);
            } finally {
                writer.dispose();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * args: port [site.json] [camera port ...]. Prints "listening on 127.0.0.1:<port>" and serves
     * until killed. Each camera port also starts a live-view camera stand-in (CameraStandIn) there,
     * with the name, username, password, camera names and features of the site's DVR at that port.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        String siteFile = null;
        List<Integer> cameraPorts = new ArrayList<>();
        for (int i = 1; i < args.length; i++) {
            if (args[i].matches("\\d+")) cameraPorts.add(Integer.parseInt(args[i]));
            else if (siteFile == null) siteFile = args[i];
        }
        AccessServerStandIn standIn = siteFile != null ? new AccessServerStandIn(new File(siteFile)) : new AccessServerStandIn();
        standIn.setLog(System.out);
        int bound = standIn.start(port);
        System.out.println("listening on 127.0.0.1:" + bound);
        List<CameraStandIn> cameras = new ArrayList<>();
        for (int cameraPort : cameraPorts) {
            Dvr d = null;
            synchronized (standIn.lock) {
                for (Dvr x : standIn.site.dvr) if (x.port == cameraPort) d = x;
            }
            if (d == null) throw new IllegalArgumentException("no DVR or camera of the site has port " + cameraPort);
            CameraStandIn camera = standIn.newCamera(d.dvr_id);
            camera.setLog(System.out);
            camera.start(cameraPort);
            CameraStandIn.runMotionTimer(camera);
            cameras.add(camera);
        }
        CountDownLatch done = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            for (CameraStandIn camera : cameras) camera.stop();
            standIn.stop();
            done.countDown();
        }));
        done.await();
    }
}
