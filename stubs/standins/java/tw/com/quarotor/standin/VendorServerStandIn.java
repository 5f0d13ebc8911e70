package tw.com.quarotor.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the camera vendor's servers (not rebuilt): its camera cloud (account, cameras,
 * their settings, firmware, relay), its VSM server (hosts, their cameras, storages and events,
 * licences, in-app products), its message server (mobiles, notifications, statistics) and its
 * auth server (tokens). They can't be had, so this plain JDK HTTP server (bound to 127.0.0.1
 * only) answers, from a data file (stubs/standins/vendor.json), the requests that the native
 * library's stand-in (tw.com.quarotor.android.ServerCallsStandIn) sends for the library's server
 * calls, and keeps what set, register and remove calls change, so a later get shows it.
 * Licences and expiry times stay as the data gives them; a purchase receipt is never paid.
 *
 * <p>Protocol (this stand-in's own; the native stand-in is its client). Replies are JSON; a
 * refused cloud call answers 200 with success false and msg_id 8 (wrong account, password,
 * token or camera key), 2 (no such camera or account already there) or 3 (bad input).
 * <ul>
 * <li>Cloud, form-encoded, account by username + password (or the account's key eu, which its
 *     cameras carry too) or google_token: POST /cloudcam/list
 *     (version, mac, group_id; version equal to the list's gives msg_id 100 and statuses only),
 *     /cloudcam/groups, /cloudcam/remove (mac), /account/create, /CamApp/mobile_register.php
 *     (username, mobile_token, isAdd), /CamApp/get_relay_server.php (mac); a camera by qrcode
 *     (its mac) + em + eu: POST /cloudcam/total_config with method get, set (config = JSON merged
 *     into its settings, action_* keys), execute_ota, get_ota_status, or ?method=setup (Wi-Fi);
 *     GET /images/default/s.gif?qrcode= (200 online, 404 not); GET /ota/lastest_version
 *     (device_name); GET /cloudcam/resolve?id= (qrcode, guid or uid: where the camera is reached).
 * <li>Auth: POST /v1/tokens {username, password}; GET /v1/auth_token/info?token=. The other
 *     calls carry the token in the X-Auth-Token header (401 without a valid one).
 * <li>VSM: GET /v1/hosts (filter_host_type, with_host_status=1), POST /v1/hosts/batch_get/status
 *     {host_id_list}, GET /v1/host/ID/status, POST /v2/events {msg:{host_id_list, start_time,
 *     end_time, event_type alarm|normal|all, limit, last_key, read_info}},
 *     GET /vsm/notification_status, PUT /vsm/notification_status/update/last_read_time
 *     {host_id_list}, GET /v1/host/product_id/all, POST /v1/host/purchase (402, not paid).
 * <li>Message server: POST /v1/mobile {mobile_token, mobile_model, mobile_name, app_id},
 *     GET /v1/mobile (X-Mobile-Token narrows), DELETE /v1/mobile/ID (X-Auth-Token of its user or
 *     its own X-Mobile-Token), GET /v1/notification (unread), POST /v1/counter-logs,
 *     /v1/counter-by-day-logs, /v1/pos-trans-logs, /v1/pos-trans-by-day-logs {hosts:[{host_id,
 *     index_array, start, end}]} (no hosts: all of the user's).
 * </ul>
 * Tests use {@link #VendorServerStandIn(File)}, {@link #start(int)} and {@link #stop()};
 * {@link #main(String[])} runs it alone.
 */
public class VendorServerStandIn {

    /** How long a firmware update takes, from execute_ota to a progress of 100. */
    static final long OTA_MILLIS = 5000;
    static final long TOKEN_SECONDS = 24 * 3600;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final JsonObject data;                               // guarded by itself
    private final Map<String, JsonObject> tokens = new LinkedHashMap<>(); // token -> account
    private int nextMobileId = 1;
    private HttpServer server;
    private ExecutorService threads;
    private PrintStream log;

    public VendorServerStandIn(File data) throws IOException {
        this(new FileInputStream(data));
    }

    public VendorServerStandIn(InputStream in) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (JsonElement m : data.getAsJsonObject("msg").getAsJsonArray("mobiles"))
            nextMobileId = Math.max(nextMobileId, m.getAsJsonObject().get("mobile_id").getAsInt() + 1);
    }

    /** Starts serving on 127.0.0.1:port (0 = any free port) and returns the bound port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        threads = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "vendor-server-standin");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(threads);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (threads != null) threads.shutdownNow();
    }

    /** Prints one line per request there (null = quiet, the default). */
    public void setLog(PrintStream out) {
        log = out;
    }

    // ------------------------------------------------------------------ HTTP

    /** One request: method, path (after any prefix), query + form parameters or JSON body, headers. */
    private static final class Req {
        String method, path, token, mobileToken;
        final Map<String, String> p = new LinkedHashMap<>();
        JsonObject json = new JsonObject();
        JsonObject account;                                      // by X-Auth-Token
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement reply;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath();
            r.token = ex.getRequestHeaders().getFirst("X-Auth-Token");
            r.mobileToken = ex.getRequestHeaders().getFirst("X-Mobile-Token");
            parseForm(ex.getRequestURI().getRawQuery(), r.p);
            String body;
            try (InputStream in = ex.getRequestBody()) { body = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
            if (body.trim().startsWith("{")) r.json = JsonParser.parseString(body).getAsJsonObject();
            else parseForm(body, r.p);
            if (log != null) log.println(r.method + " " + ex.getRequestURI() + " " + without(body, "password"));
            synchronized (data) {
                r.account = r.token == null ? null : tokenAccount(r.token);
                reply = route(r);
                if (reply instanceof JsonObject && ((JsonObject) reply).has("_status")) {
                    status = ((JsonObject) reply).remove("_status").getAsInt();
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            reply = error(String.valueOf(e));
        }
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(out); }
    }

    private JsonElement route(Req r) {
        String path = r.path;
        if (path.endsWith("/cloudcam/list")) return cameraList(r);
        if (path.endsWith("/cloudcam/groups")) return groups(r);
        if (path.endsWith("/cloudcam/total_config")) return cameraCall(r);
        if (path.endsWith("/cloudcam/remove")) return removeCamera(r);
        if (path.endsWith("/cloudcam/resolve")) return resolve(r);
        if (path.endsWith("/images/default/s.gif")) return onlineStatus(r);
        if (path.endsWith("/ota/lastest_version")) return latestFirmware(r);
        if (path.endsWith("/account/create")) return createAccount(r);
        if (path.endsWith("/CamApp/mobile_register.php")) return pushRegister(r);
        if (path.endsWith("/CamApp/get_relay_server.php")) return relay(r);
        if (path.endsWith("/v1/tokens")) return newToken(r);
        if (path.endsWith("/v1/auth_token/info")) return tokenInfo(r);
        if (path.contains("/v1/mobile/")) return removeMobile(r);
        if (r.account == null) return status(401, error("missing or invalid X-Auth-Token"));
        if (path.endsWith("/v1/hosts")) return hostList(r);
        if (path.endsWith("/v1/hosts/batch_get/status")) return hostStatus(r);
        if (path.endsWith("/v1/host/product_id/all")) return products();
        if (path.endsWith("/v1/host/purchase")) return receipt(r);
        if (path.matches(".*/v1/host/[^/]+/status")) return vsmCameras(r);
        if (path.endsWith("/v2/events")) return events(r);
        if (path.endsWith("/notification_status/update/last_read_time")) return markRead(r);
        if (path.endsWith("/notification_status")) return notificationStatus(r);
        if (path.endsWith("/v1/mobile")) return "POST".equals(r.method) ? addMobile(r) : mobiles(r);
        if (path.endsWith("/v1/notification")) return unreadNotifications(r);
        if (path.matches(".*/v1/(pos-trans|pos-trans-by-day|counter|counter-by-day)-logs")) return statistics(r);
        return status(404, error("no such route: " + r.method + " " + path));
    }

    // ------------------------------------------------------------------ cloud

    /** The account that the request's username + password (or its key eu), or google_token, name; null if refused. */
    private JsonObject cloudAccount(Req r) {
        String google = r.p.get("google_token");
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (google != null && !google.isEmpty() ? google.equals(str(a, "google_token"))
                    : str(a, "username").equals(r.p.get("username")) && !str(a, "password").isEmpty()
                    && (str(a, "password").equals(r.p.get("password")) || str(a, "eu").equals(r.p.get("password"))))
                return a;
        }
        return null;
    }

    private JsonObject cameraList(Req r) {
        JsonObject a = cloudAccount(r);
        if (a == null) return refused(8, "wrong account or password");
        int version = data.get("list_version").getAsInt();
        boolean statusOnly = String.valueOf(version).equals(r.p.get("version"));
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("cameras")) {
            JsonObject c = e.getAsJsonObject();
            if (!str(c, "em").equals(str(a, "username"))) continue;
            if (has(r, "mac") && !str(c, "mac").equalsIgnoreCase(r.p.get("mac"))) continue;
            if (has(r, "group_id") && !c.getAsJsonArray("groups").contains(new JsonPrimitive(Integer.parseInt(r.p.get("group_id"))))) continue;
            if (statusOnly) {
                JsonObject s = new JsonObject();
                s.add("mac", c.get("mac"));
                s.add("status", c.get("status"));
                list.add(s);
            } else {
                list.add(wire(c));
            }
        }
        JsonObject o = ok();
        o.addProperty("msg_id", statusOnly ? 100 : 0);
        o.addProperty("version", version);
        o.add("cameralist", list);
        return o;
    }

    private JsonObject groups(Req r) {
        JsonObject a = cloudAccount(r);
        if (a == null) return refused(8, "wrong account or password");
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("groups"))
            if (str(e.getAsJsonObject(), "_owner").equals(str(a, "username"))) list.add(wire(e.getAsJsonObject()));
        JsonObject o = ok();
        o.addProperty("msg_id", 0);
        o.add("groups", list);
        return o;
    }

    /** A camera's own calls, with its qrcode + em + eu (or its owner's account). */
    private JsonObject cameraCall(Req r) {
        String method = r.p.getOrDefault("method", "");
        if ("setup".equals(method)) return wifiSetup(r);
        JsonObject c = camera(r.p.get("qrcode"));
        if (c == null) return refused(2, "no such camera");
        JsonObject a = cloudAccount(r);
        boolean byKey = str(c, "em").equals(r.p.get("em")) && str(c, "eu").equals(r.p.get("eu"));
        if (!byKey && (a == null || !str(c, "em").equals(str(a, "username")))) return refused(8, "wrong camera key");
        JsonObject config = c.getAsJsonObject("_config");
        JsonObject basic = config.getAsJsonObject("basic");
        switch (method) {
            case "get": {
                otaProgress(c);
                return wire(config);
            }
            case "set": {
                if (has(r, "config")) merge(config, JsonParser.parseString(r.p.get("config")).getAsJsonObject());
                for (Map.Entry<String, String> e : r.p.entrySet()) action(c, e.getKey(), e.getValue());
                if (has(r, "mobile_notify_config_token")) {
                    JsonObject m = null;
                    for (JsonElement e : config.getAsJsonArray("mobile"))
                        if (str(e.getAsJsonObject(), "mobile_token").equals(r.p.get("mobile_notify_config_token"))) m = e.getAsJsonObject();
                    if (m == null) config.getAsJsonArray("mobile").add(m = new JsonObject());
                    m.addProperty("mobile_type", r.p.getOrDefault("mobile_notify_config_type", ""));
                    m.addProperty("mobile_token", r.p.get("mobile_notify_config_token"));
                    m.addProperty("mobile_ap_name", r.p.getOrDefault("mobile_notify_config_ap_name", ""));
                    m.addProperty("enable", "on".equals(r.p.get("mobile_notify_config_enable")) ? 1 : 0);
                }
                if (!str(basic, "camera_name").equals(str(c, "displayname"))) {
                    c.addProperty("displayname", str(basic, "camera_name"));
                    listChanged();
                }
                return ok();
            }
            case "execute_ota": {
                JsonObject fw = latest(str(c, "model"));
                JsonObject o = ok();
                if (fw == null || fw.get("fw_version").getAsInt() <= basic.get("fw_version").getAsInt()) {
                    o.addProperty("success", false);
                    o.addProperty("err_id", 1);
                    return o;
                }
                c.addProperty("_ota_started", System.currentTimeMillis());
                basic.addProperty("ota_state", 1);
                o.addProperty("err_id", 0);
                return o;
            }
            case "get_ota_status": {
                JsonObject o = ok();
                o.addProperty("err_id", 0);
                o.addProperty("progress_value", otaProgress(c));
                o.addProperty("state", basic.get("ota_state").getAsInt());
                return o;
            }
            default:
                return refused(3, "unknown method " + method);
        }
    }

    /** The firmware update's progress (0-100); at 100 the camera runs the new firmware. */
    private int otaProgress(JsonObject c) {
        if (!c.has("_ota_started")) return c.getAsJsonObject("_config").getAsJsonObject("basic").get("ota_state").getAsInt() == 2 ? 100 : 0;
        int progress = (int) Math.min(100, (System.currentTimeMillis() - c.get("_ota_started").getAsLong()) * 100 / OTA_MILLIS);
        if (progress == 100) {
            JsonObject fw = latest(str(c, "model"));
            JsonObject basic = c.getAsJsonObject("_config").getAsJsonObject("basic");
            basic.add("fw_version", fw.get("fw_version"));
            basic.add("fw_version_str", fw.get("fw_version_str"));
            basic.addProperty("ota_state", 2);
            c.add("firmware", fw.get("fw_version_str"));
            c.remove("_ota_started");
            listChanged();
        }
        return progress;
    }

    /** One action_* key of a modify call into the camera's settings. */
    private static void action(JsonObject c, String key, String value) {
        JsonObject config = c.getAsJsonObject("_config");
        JsonObject basic = config.getAsJsonObject("basic"), monitor = config.getAsJsonObject("monitor"), av = config.getAsJsonObject("av");
        boolean on = "on".equals(value);
        switch (key) {
            case "action_camera_name": basic.addProperty("camera_name", value); break;
            case "action_enable_ir_led": basic.addProperty("enable_ir_led", on); break;
            case "action_enable_alarm_led": basic.addProperty("enable_alarm_led", on); break;
            case "action_enable_monitor": monitor.addProperty("enable_monitor", on); break;
            case "action_enable_mobile_notify": monitor.addProperty("enable_mobile_notify", on); break;
            case "action_time_zone": basic.addProperty("time_zone", Integer.parseInt(value)); break;
            case "action_video_orientation": av.addProperty("orientation", Integer.parseInt(value)); break;
            case "action_video_stream1_resolution": av.addProperty("resolution", Integer.parseInt(value)); break;
            default:
        }
    }

    /** A camera in set-up mode joins the Wi-Fi network for the given account (kept in _wifi_setups). */
    private JsonObject wifiSetup(Req r) {
        if (!has(r, "wifi_setup_ssid")) return refused(3, "no ssid");
        if (has(r, "wifi_setup_account") && account(r.p.get("wifi_setup_account")) == null) return refused(8, "no such account");
        if (!data.has("_wifi_setups")) data.add("_wifi_setups", new JsonArray());
        data.getAsJsonArray("_wifi_setups").add(GSON.toJsonTree(without(r.p, "wifi_setup_pwd")));
        JsonObject o = ok();
        o.addProperty("msg_id", 0);
        return o;
    }

    private JsonObject removeCamera(Req r) {
        JsonObject a = cloudAccount(r);
        if (a == null) return refused(8, "wrong account or password");
        JsonObject c = camera(r.p.get("mac"));
        if (c == null || !str(c, "em").equals(str(a, "username"))) return refused(2, "no such camera");
        data.getAsJsonArray("cameras").remove(c);
        listChanged();
        JsonObject o = ok();
        o.addProperty("msg_id", 0);
        o.addProperty("msg", "removed");
        return o;
    }

    /** Where the cloud reaches a camera (its relay): ip, cmdport, webport, username, password. */
    private JsonObject resolve(Req r) {
        JsonObject c = camera(r.p.get("id"));
        if (c == null) return status(404, error("no such camera"));
        JsonObject o = new JsonObject();
        o.add("ip", c.get("ip"));
        o.add("cmdport", c.get("cmdport"));
        o.add("webport", c.get("webport"));
        o.add("username", c.getAsJsonObject("_login").get("username"));
        o.add("password", c.getAsJsonObject("_login").get("password"));
        return o;
    }

    private JsonObject onlineStatus(Req r) {
        JsonObject c = camera(r.p.get("qrcode"));
        if (c == null || !str(c, "em").equals(r.p.get("em")) || !str(c, "eu").equals(r.p.get("eu"))) return status(404, error("unknown"));
        return c.getAsJsonObject("status").get("online").getAsBoolean() ? ok() : status(404, error("offline"));
    }

    private JsonObject latestFirmware(Req r) {
        JsonObject fw = latest(r.p.get("device_name"));
        if (fw == null) return status(404, error("no firmware for " + r.p.get("device_name")));
        JsonObject o = new JsonObject();
        o.addProperty("msg", "ok");
        o.add("result", wire(fw));
        return o;
    }

    private JsonObject createAccount(Req r) {
        String user = r.p.getOrDefault("gv_account", ""), pw = r.p.getOrDefault("gv_password", "");
        if (user.isEmpty() || pw.isEmpty() || !pw.equals(r.p.get("gv_confirm_password"))) return refused(3, "passwords differ or are empty");
        if (account(user) != null) return refused(2, "account already exists");
        JsonObject a = new JsonObject();
        a.addProperty("username", user);
        a.addProperty("password", pw);
        a.addProperty("google_token", "");
        a.addProperty("user_id", "u-" + UUID.randomUUID().toString().substring(0, 8));
        a.addProperty("hint", r.p.getOrDefault("hint", ""));
        data.getAsJsonArray("accounts").add(a);
        JsonObject o = ok();
        o.addProperty("msg_id", 0);
        o.addProperty("msg", "created");
        return o;
    }

    /** The older push registration: adds (isAdd true) or removes a mobile token of the account. */
    private JsonObject pushRegister(Req r) {
        JsonObject a = account(r.p.get("username"));
        if (a == null || !has(r, "mobile_token")) return refused(8, "no such account");
        if (!a.has("_push")) a.add("_push", new JsonObject());
        if ("true".equals(r.p.get("isAdd"))) a.getAsJsonObject("_push").add(r.p.get("mobile_token"), GSON.toJsonTree(r.p));
        else a.getAsJsonObject("_push").remove(r.p.get("mobile_token"));
        return ok();
    }

    private JsonObject relay(Req r) {
        JsonObject c = camera(r.p.get("mac"));
        if (c == null) return refused(2, "no such camera");
        JsonObject o = ok();
        o.addProperty("relay", c.has("relay_server") ? str(c, "relay_server") : str(data, "relay_server"));
        return o;
    }

    // ------------------------------------------------------------------ auth

    private JsonObject newToken(Req r) {
        JsonObject a = account(str(r.json, "username"));
        if (a == null || !str(a, "password").equals(str(r.json, "password"))) return status(401, error("wrong account or password"));
        String id = "tok-" + UUID.randomUUID();
        JsonObject t = new JsonObject();
        t.addProperty("id", id);
        t.addProperty("expires", System.currentTimeMillis() / 1000 + TOKEN_SECONDS);
        tokens.put(id, a);
        a.add("_token_" + id, t);
        return access(a, t);
    }

    private JsonObject tokenInfo(Req r) {
        String id = r.p.getOrDefault("token", "");
        JsonObject a = tokenAccount(id);
        if (a == null) return status(404, error("no such token"));
        JsonObject o = new JsonObject();
        o.add("token_info", access(a, a.getAsJsonObject("_token_" + id)));
        return o;
    }

    private JsonObject tokenAccount(String id) {
        JsonObject a = tokens.get(id);
        if (a == null || a.getAsJsonObject("_token_" + id).get("expires").getAsLong() < System.currentTimeMillis() / 1000) return null;
        return a;
    }

    private static JsonObject access(JsonObject a, JsonObject token) {
        JsonObject user = new JsonObject();
        user.add("id", a.get("user_id"));
        user.add("name", a.get("username"));
        JsonObject access = new JsonObject();
        access.add("token", token);
        access.add("user", user);
        JsonObject o = new JsonObject();
        o.add("access", access);
        return o;
    }

    // ------------------------------------------------------------------ VSM

    private JsonObject vsm() {
        return data.getAsJsonObject("vsm");
    }

    /** The hosts of the token's account (all of them, or those named). */
    private JsonArray hosts(Req r, JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement e : vsm().getAsJsonArray("hosts")) {
            JsonObject h = e.getAsJsonObject();
            if (str(h, "_owner").equals(str(r.account, "username")) && (ids == null || ids.contains(h.get("host_id")))) out.add(h);
        }
        return out;
    }

    private JsonObject hostList(Req r) {
        boolean detail = "1".equals(r.p.get("with_host_status"));
        JsonArray list = new JsonArray();
        for (JsonElement e : hosts(r, null)) {
            JsonObject h = e.getAsJsonObject();
            if (has(r, "filter_host_type") && !str(h, "host_type").equals(r.p.get("filter_host_type"))) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"host_id", "host_name", "host_type", "service_id", "device_id"}) o.add(k, h.get(k));
            if (detail) for (String k : new String[]{"online", "license_info", "TimeZoneInfo", "status"}) o.add(k, wire(h.get(k)));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("host_list", list);
        o.add("share_list", new JsonArray());
        o.add("license_info", vsm().get("license_info"));
        return o;
    }

    private JsonObject hostStatus(Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : hosts(r, r.json.getAsJsonArray("host_id_list"))) {
            JsonObject h = e.getAsJsonObject(), o = new JsonObject();
            for (String k : new String[]{"host_id", "online", "license_info", "TimeZoneInfo", "status"}) o.add(k, wire(h.get(k)));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("host_array", list);
        return o;
    }

    private JsonObject vsmCameras(Req r) {
        String id = r.path.replaceAll(".*/v1/host/([^/]+)/status", "$1");
        JsonArray ids = new JsonArray();
        ids.add(id);
        JsonArray found = hosts(r, ids);
        if (found.size() == 0) return status(404, error("no such host"));
        JsonObject h = found.get(0).getAsJsonObject(), o = new JsonObject();
        for (String k : new String[]{"online", "license_info", "status"}) o.add(k, wire(h.get(k)));
        return o;
    }

    /** Events of the account's hosts, newest first, from after last_key, at most limit. */
    private JsonObject events(Req r) {
        JsonObject q = r.json.has("msg") ? r.json.getAsJsonObject("msg") : new JsonObject();
        Set<String> hostIds = new TreeSet<>();
        for (JsonElement e : hosts(r, q.has("host_id_list") ? q.getAsJsonArray("host_id_list") : null)) hostIds.add(str(e.getAsJsonObject(), "host_id"));
        String kind = q.has("event_type") ? q.get("event_type").getAsString() : "all";
        long from = q.has("start_time") ? q.get("start_time").getAsLong() : Long.MIN_VALUE;
        long to = q.has("end_time") ? q.get("end_time").getAsLong() : Long.MAX_VALUE;
        long after = q.has("last_key") && !q.get("last_key").getAsString().isEmpty() ? Long.parseLong(q.get("last_key").getAsString()) : Long.MAX_VALUE;
        int limit = q.has("limit") ? q.get("limit").getAsInt() : 100;
        JsonArray all = vsm().getAsJsonArray("events"), list = new JsonArray();
        String lastKey = "";
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject ev = all.get(i).getAsJsonObject();
            long t = ev.get("event_time").getAsLong(), id = ev.get("event_id").getAsLong();
            boolean alarm = ev.get("_alarm").getAsBoolean();
            if (!hostIds.contains(str(ev, "host_id")) || t < from || t > to || id >= after) continue;
            if ("alarm".equals(kind) && !alarm || "normal".equals(kind) && alarm) continue;
            if (list.size() == limit) break;
            if (q.has("read_info") && q.get("read_info").getAsBoolean()) ev.addProperty("read", 1);
            list.add(wire(ev));
            lastKey = String.valueOf(id);
        }
        JsonObject o = new JsonObject();
        o.add("events", list);
        o.addProperty("count", list.size());
        o.addProperty("last_key", list.size() == limit ? lastKey : "");
        return o;
    }

    private JsonObject notificationStatus(Req r) {
        JsonArray list = new JsonArray();
        int total = 0;
        for (JsonElement e : hosts(r, null)) {
            String id = str(e.getAsJsonObject(), "host_id");
            int unread = 0;
            for (JsonElement ev : vsm().getAsJsonArray("events"))
                if (id.equals(str(ev.getAsJsonObject(), "host_id")) && ev.getAsJsonObject().get("read").getAsInt() == 0) unread++;
            JsonObject h = new JsonObject();
            h.addProperty("host_id", id);
            h.addProperty("unread_count", unread);
            list.add(h);
            total += unread;
        }
        JsonObject o = new JsonObject();
        o.addProperty("total_unread_count", total);
        o.add("host_status_list", list);
        return o;
    }

    private JsonObject markRead(Req r) {
        JsonArray ids = new JsonArray();
        for (JsonElement e : hosts(r, r.json.getAsJsonArray("host_id_list"))) ids.add(e.getAsJsonObject().get("host_id"));
        for (JsonElement ev : vsm().getAsJsonArray("events"))
            if (ids.contains(ev.getAsJsonObject().get("host_id"))) ev.getAsJsonObject().addProperty("read", 1);
        return new JsonObject();
    }

    private JsonObject products() {
        JsonObject o = new JsonObject();
        o.add("product_id_list_all", vsm().get("products"));
        return o;
    }

    /** A store receipt is never paid: 402, the host's licence unchanged. */
    private JsonObject receipt(Req r) {
        JsonObject o = error("receipt not paid");
        o.addProperty("verify_response", "not paid");
        return status(402, o);
    }

    // ------------------------------------------------------------------ message server

    private JsonArray mobileList() {
        return data.getAsJsonObject("msg").getAsJsonArray("mobiles");
    }

    private JsonObject addMobile(Req r) {
        String token = str(r.json, "mobile_token");
        if (token.isEmpty()) return status(400, error("no mobile_token"));
        JsonObject m = null;
        for (JsonElement e : mobileList()) {
            JsonObject x = e.getAsJsonObject();
            if (token.equals(str(x, "mobile_token")) && str(x, "user_id").equals(str(r.account, "user_id"))) m = x;
        }
        if (m == null) {
            mobileList().add(m = new JsonObject());
            m.addProperty("mobile_id", nextMobileId++);
            m.addProperty("user_id", str(r.account, "user_id"));
            m.addProperty("endpoint_arn", "arn:standin:push:" + UUID.randomUUID());
            m.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
        }
        for (String k : new String[]{"mobile_token", "mobile_model", "mobile_name", "app_id"}) if (r.json.has(k)) m.add(k, r.json.get(k));
        JsonObject arr = new JsonObject(), o = new JsonObject();
        arr.add("mobile_id", m.get("mobile_id"));
        o.add("data_array", arr);
        return o;
    }

    private JsonObject mobiles(Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : mobileList()) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "user_id").equals(str(r.account, "user_id")) && (r.mobileToken == null || r.mobileToken.equals(str(m, "mobile_token"))))
                list.add(m);
        }
        JsonObject o = new JsonObject();
        o.add("data_array", list);
        return o;
    }

    private JsonObject removeMobile(Req r) {
        String id = r.path.substring(r.path.lastIndexOf('/') + 1);
        for (JsonElement e : mobileList()) {
            JsonObject m = e.getAsJsonObject();
            if (!str(m, "mobile_id").equals(id)) continue;
            boolean owner = r.account != null && str(m, "user_id").equals(str(r.account, "user_id"));
            if (!owner && !str(m, "mobile_token").equals(r.mobileToken)) return status(401, error("not this mobile's user or token"));
            mobileList().remove(m);
            return new JsonObject();
        }
        return status(404, error("no such mobile"));
    }

    private JsonObject unreadNotifications(Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonObject("msg").getAsJsonArray("notifications")) {
            JsonObject n = e.getAsJsonObject();
            if (!str(n, "user_id").equals(str(r.account, "user_id")) || !"unread".equals(str(n, "status"))) continue;
            JsonObject o = wire(n);
            o.addProperty("message_text", GSON.toJson(n.get("message_text")));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("data_array", list);
        return o;
    }

    /** {data_array: {host_id: {"#index": [entries]}}} of that kind, in each host's time range. */
    private JsonObject statistics(Req r) {
        String type = r.path.substring(r.path.lastIndexOf('/') + 1);
        JsonArray asked = r.json.has("hosts") ? r.json.getAsJsonArray("hosts") : new JsonArray();
        if (asked.size() == 0) {
            for (JsonElement e : hosts(r, null)) {
                JsonObject q = new JsonObject();
                q.add("host_id", e.getAsJsonObject().get("host_id"));
                if (r.json.has("start")) q.add("start", r.json.get("start"));
                if (r.json.has("end")) q.add("end", r.json.get("end"));
                asked.add(q);
            }
        }
        JsonObject byHost = new JsonObject();
        for (JsonElement qe : asked) {
            JsonObject q = qe.getAsJsonObject();
            JsonArray ids = new JsonArray();
            ids.add(q.get("host_id"));
            if (hosts(r, ids).size() == 0) continue;
            JsonObject byIndex = new JsonObject();
            for (JsonElement se : data.getAsJsonObject("msg").getAsJsonArray("statistics")) {
                JsonObject s = se.getAsJsonObject();
                long t = s.get("event_time").getAsLong();
                if (!type.equals(str(s, "_type")) || !str(s, "host_id").equals(str(q, "host_id"))) continue;
                if (q.has("index_array") && q.getAsJsonArray("index_array").size() > 0 && !q.getAsJsonArray("index_array").contains(s.get("index"))) continue;
                if (q.has("start") && q.get("start").getAsLong() > 0 && t < q.get("start").getAsLong()) continue;
                if (q.has("end") && q.get("end").getAsLong() > 0 && t > q.get("end").getAsLong()) continue;
                String key = "#" + s.get("index").getAsInt();
                if (!byIndex.has(key)) byIndex.add(key, new JsonArray());
                JsonObject w = wire(s);
                w.remove("host_id");
                w.remove("index");
                byIndex.getAsJsonArray(key).add(w);
            }
            byHost.add(str(q, "host_id"), byIndex);
        }
        JsonObject o = new JsonObject();
        o.add("data_array", byHost);
        return o;
    }

    // ------------------------------------------------------------------ helpers

    private JsonObject account(String username) {
        for (JsonElement e : data.getAsJsonArray("accounts"))
            if (str(e.getAsJsonObject(), "username").equals(username)) return e.getAsJsonObject();
        return null;
    }

    /** The camera whose mac (= qrcode), guid or uid is id. */
    private JsonObject camera(String id) {
        if (id == null || id.isEmpty()) return null;
        for (JsonElement e : data.getAsJsonArray("cameras")) {
            JsonObject c = e.getAsJsonObject();
            if (id.equalsIgnoreCase(str(c, "mac")) || id.equals(str(c, "guid")) || id.equals(str(c, "uid"))) return c;
        }
        return null;
    }

    private JsonObject latest(String model) {
        for (JsonElement e : data.getAsJsonArray("firmware"))
            if (str(e.getAsJsonObject(), "model").equals(model)) return e.getAsJsonObject();
        return null;
    }

    private void listChanged() {
        data.addProperty("list_version", data.get("list_version").getAsInt() + 1);
    }

    /** A deep copy without the stand-in's own ("_") keys. */
    private static JsonObject wire(JsonObject o) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet())
            if (!e.getKey().startsWith("_")) copy.add(e.getKey(), wire(e.getValue()));
        return copy;
    }

    private static JsonElement wire(JsonElement e) {
        if (e == null) return null;
        return e.isJsonObject() ? wire(e.getAsJsonObject()) : e.deepCopy();
    }

    /** Objects merged key by key; anything else replaced. */
    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            JsonElement old = into.get(e.getKey());
            if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) merge(old.getAsJsonObject(), e.getValue().getAsJsonObject());
            else into.add(e.getKey(), e.getValue().deepCopy());
        }
    }

    private static boolean has(Req r, String key) {
        return r.p.get(key) != null && !r.p.get(key).isEmpty();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    private static JsonObject refused(int msgId, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("msg_id", msgId);
        o.addProperty("err_id", msgId);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject error(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error", msg);
        return o;
    }

    private static JsonObject status(int code, JsonObject o) {
        o.addProperty("_status", code);
        return o;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> without(Map<String, String> p, String key) {
        Map<String, String> copy = new LinkedHashMap<>(p);
        copy.remove(key);
        return copy;
    }

    private static String without(String body, String key) {
        return body.replaceAll("(?i)(\"?" + key + "\"?[=:]\\s*\"?)[^&\",}]*", "$1***");
    }

    /**
     * args: port [vendor.json]. Prints "listening on 127.0.0.1:<port>" and serves until killed.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        VendorServerStandIn standIn = new VendorServerStandIn(args.length > 1 ? new File(args[1]) : AccessServerStandIn.standInFile("vendor.json"));
        standIn.setLog(System.out);
        System.out.println("listening on 127.0.0.1:" + standIn.start(port));
        CountDownLatch done = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            standIn.stop();
            done.countDown();
        }));
        done.await();
    }
}
