/*
 * Each server-call native merges the handle's device parameters, its session entry and the call's
 * own arguments into one JSON object, names a command, and hands both to send. send runs build
 * once up front, so an unknown command or an unbuildable request gives -1 at once. It then builds
 * the request again on the worker pool, after a possible token login, so the fresh X-Auth-Token
 * reaches the headers, and passes exchange's {code, data} to GeoLib. The sessions map, the worker
 * pool and the local HttpServer are shared static state. reset replaces the pool, so tasks queued
 * before it are interrupted.
 */
package tw.com.quarotor.android;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import tw.com.quarotor.android.bean.MobileNotifyConfig;
import tw.com.quarotor.android.bean.QueryStatisticDataSelectedDeviceBean;

/**
 * Stand-in for the native library's server calls (part of geolib, which can't be had): the
 * requests to the camera vendor's cloud, VSM, message and auth servers, and the library's local
 * HTTP server. ShadowGeoLib forwards those natives here.
 *
 * <p>Each request native returns a request id at once; on a thread of this stand-in it then sends
 * the HTTP request that its command names (sendDeviceHttpCommmand/V2 "command", or the dedicated
 * native's) to the vendor's servers and calls {@code GeoLib.httpResponse_callBack_jni(id, req,
 * resp)}, req = {type (K_HTTP_REQUEST_TYPE), uri (the URL asked), content (the body)} as GeoLib
 * routes it, resp = {code: the HTTP status, or -1 when nothing answered; data: the answer, as JSON
 * when it is JSON}. Every host the library names (the cloud's, staging, relay and tunnel hosts)
 * is the one set by the system property {@value #URL_PROPERTY} (default {@value #DEFAULT_URL};
 * staging: {@value #STAGE_URL_PROPERTY}, default the same), where the vendor's servers' stand-in,
 * tw.com.quarotor.standin.VendorServerStandIn, answers; only a loopback address is ever
 * contacted. Handle natives act for the device the handle names, with what it was created with
 * (qrcode, em, eu; account and password) and what its session learnt: loginMyGVcloud keeps the
 * account for its handle, and a VSM or message server call on a handle with an account but no
 * token gets one first.
 *
 * <p>{@link #resolveDevice} gives a cloud or relay device (one with a qrcode or cloud id) the
 * address, ports and login that the cloud's data has for that camera, so live view reaches it.
 * {@link #startHttpServer} listens on the loopback address; each request to it becomes
 * {@code GeoLib.httpServerResponse_callBack_jni(sock, url, body)}.
 */
final class ServerCallsStandIn {

    static final String URL_PROPERTY = "geolib.cloud.url";
    static final String STAGE_URL_PROPERTY = "geolib.cloud.stage.url";
    static final String DEFAULT_URL = "http://127.0.0.1:8091";
    private static final int GET = 0, POST = 1, PUT = 2, DELETE = 3;
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};
    private static final int CONNECT_TIMEOUT_MS = 3000, READ_TIMEOUT_MS = 10000;
    private static final String[] STATISTICS_PATHS = {"pos-trans-logs", "pos-trans-by-day-logs", "counter-logs", "counter-by-day-logs"};
    /** Commands that need a token: on a handle without one, the stand-in logs in first. */
    private static final Set<String> NEEDS_TOKEN = new HashSet<>(Arrays.asList("get_host_list_from_vsm_server",
            "get_host_status_from_vsm_server", "get_camera_list_from_vsm_server", "query_event_list_from_vsm_server",
            "get_notification_status", "update_notification_status", "get_purchasable_product_info", "send_receipt_data",
            "register_mobile_device_to_msg_server", "get_mobile_device_info_from_msg_server",
            "unregister_mobile_device_to_msg_server", "get_notification_unread_info", "query_statistics_data"));

    private static final AtomicLong nextId = new AtomicLong(1000);
    private static final AtomicInteger nextSock = new AtomicInteger(1);
    /** handle -> what its session knows beyond the device's parameters (account, token, user_id). */
    private static final Map<Long, JSONObject> sessions = new ConcurrentHashMap<>();
    private static volatile ExecutorService worker = newWorker();
    private static HttpServer httpServer;

    private ServerCallsStandIn() {
    }

    /** Between tests: forgets all state, stops what runs. */
    static void reset() {
        worker.shutdownNow();
        worker = newWorker();
        sessions.clear();
        stopHttpServer();
    }

    private static ExecutorService newWorker() {
        return Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "geolib-http-standin");
            t.setDaemon(true);
            return t;
        });
    }

    // ------------------------------------------------------------------ devices

    /** A device given by the cloud (qrcode / relay): its parameters with ip and ports filled in from the cloud's data; others unchanged. */
    static JSONObject resolveDevice(JSONObject params) {
        String id = params.optString("qrcode");
        if (id.isEmpty()) return params;
        try {
            Request r = new Request(GET, base(false) + "/cloudcam/resolve?id=" + enc(id), "");
            JSONObject resp = exchange(r);
            if (resp.optInt("code") != 200) return params;
            JSONObject at = resp.getJSONObject("data");
            params.put("ip", at.getString("ip"));
            params.put("command_port", at.getInt("cmdport"));
            params.put("http_port", at.getInt("webport"));
            if (params.optString("username").isEmpty()) {
                params.put("username", at.getString("username"));
                params.put("password", at.getString("password"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    static long createFavorCloudCenterDevice(String macAddress, int chnId, int devId, String userName, String password, int model, String extra) {
        return ShadowGeoLib.addDevice(resolveDevice(json("ip", macAddress + ".tunnel.service.example", "command_port", 10000,
                "http_port", 80, "qrcode", macAddress, "username", userName, "password", password, "camera_index", chnId)));
    }

    static long createFavorMyGVcloudDevice(String clientSerial, String mygvcloudToken) {
        return ShadowGeoLib.addDevice(resolveDevice(json("ip", clientSerial + ".relay.vendor.example", "command_port", 10000,
                "http_port", 80, "qrcode", clientSerial, "username", "", "password", "", "camera_index", 0, "token", mygvcloudToken)));
    }

    /** A VSM host (its id, or address) for the handle calls of VSM. */
    static long createGvVSMFavorDevice(String macAddress, String extra) {
        return ShadowGeoLib.addDevice(json("ip", macAddress, "host_id", macAddress, "host_qrcode", extra));
    }

    /** A message server session: account and password (for its token), the phone's token. */
    static long createGvMsgFavorDevice(String macAddress, String account, String password, String token, String hostName, int port, String extra) {
        return ShadowGeoLib.addDevice(json("ip", hostName, "command_port", port, "mac", macAddress, "username", account,
                "password", password, "token", token, "uuid", extra));
    }

    // ------------------------------------------------------------------ cloud

    /** Logs the account in: a new handle for its session, and its camera list requested. */
    static String loginMyGVcloud(String clientSerial, String clientAccount, String clientPassword) {
        // GeoUtilityLib passes (account, password, CA certificate path).
        long handle = ShadowGeoLib.addDevice(json("ip", URI.create(base(false)).getHost(), "command_port", 10000, "http_port", 80));
        sessions.put(handle, json("username", clientSerial, "password", clientAccount, "cloud_login", true));
        long id = sendFor(handle, "cloudcam_camera_list", json("version", "0"));
        return json("http_request_id", id, "device_id", handle).toString();
    }

    /** Ends the account's latest session (its handle keeps no account); device_id -1 if none. */
    static String logoutMyGVcloud(String mydlinkAccount, String mygvcloudToken) {
        long found = -1;
        for (Map.Entry<Long, JSONObject> e : sessions.entrySet())
            if (e.getValue().optBoolean("cloud_login") && e.getValue().optString("username").equals(mydlinkAccount))
                found = Math.max(found, e.getKey());
        if (found >= 0) sessions.put(found, new JSONObject());
        return json("device_id", found).toString();
    }

    static long getCameraList(long deviceHandle, String method) {
        return method == null || method.isEmpty() ? sendFor(deviceHandle, "cloudcam_camera_list", json("version", "0"))
                : sendFor(deviceHandle, "cloudcam_list_by_google_token", json("google_token", method, "version", "0"));
    }

    static long setCloudCamConfigInfo(long deviceHandle, String extra) {
        return sendFor(deviceHandle, "set_cloudcam_config", json("set_total_config_string", extra));
    }

    static long getCloudCamConfigInfo(long deviceHandle) {
        return sendFor(deviceHandle, "query_cloudcam_config", new JSONObject());
    }

    static long sendDeviceHttpCommmand(long deviceHandle, String request) {
        JSONObject r = parse(request);
        return r == null ? -1 : sendFor(deviceHandle, r.optString("command"), r);
    }

    static long sendDeviceHttpCommmandV2(String request) {
        JSONObject r = parse(request);
        return r == null ? -1 : send(0, r.optString("command"), r);
    }

    /** Motion / PIR settings (into the camera's "monitor" settings) and a mobile's notification. */
    static long modifyCloudCamConfigInfo(long deviceHandle, String method, Boolean schMotion, Boolean alarmMotion, Boolean schPIR, Boolean alarmPIR, MobileNotifyConfig mobileNotifyConfig, Integer alarmMotionSensitivity, Integer alarmPIRSensitivity, Integer motionTranslocation) {
        JSONObject monitor = json("sch_motion", schMotion, "alarm_motion", alarmMotion, "sch_pir", schPIR, "alarm_pir", alarmPIR,
                "alarm_motion_sensitivity", alarmMotionSensitivity, "alarm_pir_sensitivity", alarmPIRSensitivity,
                "motion_translocation", motionTranslocation);
        JSONObject p = json("set_total_config_string", json("monitor", monitor).toString());
        if (mobileNotifyConfig != null) {
            put(p, "mobile_notify_config_type", mobileNotifyConfig.getMobile_type());
            put(p, "mobile_notify_config_token", mobileNotifyConfig.getMobile_token());
            put(p, "mobile_notify_config_ap_name", mobileNotifyConfig.getMobile_ap_name());
            put(p, "mobile_notify_config_enable", mobileNotifyConfig.isMobile_enable() ? "on" : "off");
        }
        return sendFor(deviceHandle, "set_cloudcam_config", p);
    }

    static long getOnlineStatus(long deviceHandle) {
        return sendFor(deviceHandle, "get_cloudcam_status", new JSONObject());
    }

    static long getRelayServerIP(long deviceHandle, String requestUrl) {
        return sendFor(deviceHandle, "get_relay_server", json("mac", requestUrl));
    }

    static long mobileNotifyManager(long deviceHandle, String method, String deviceId, String token, boolean enableFlag) {
        // GeoUtilityLib passes (username, mobile token, mobile model, enable).
        return sendFor(deviceHandle, "mobile_notify_register_manager", json("username", method, "mobile_token", deviceId,
                "mobile_model", token, "mobile_type", "android", "isAdd", enableFlag));
    }

    // ------------------------------------------------------------------ auth, VSM

    static long getAuthServerAccountToken(long deviceHandle) {
        return sendFor(deviceHandle, "get_auth_token", new JSONObject());
    }

    static long verifyAuthTokenToGvVSMServer(long deviceHandle, String token) {
        return sendFor(deviceHandle, "verify_authtoken_info_from_vsm_server", json("set_verify_authtoken_id", token));
    }

    static long getHostListFromGvVSMServer(long deviceHandle, boolean toggleSwitch, int paginationCount) {
        // GeoUtilityLib passes (handle, staging, host type filter).
        return sendFor(deviceHandle, "get_host_list_from_vsm_server", json("is_use_stage_server", toggleSwitch,
                "filter_host_type", paginationCount > 0 ? paginationCount : null));
    }

    static long getHostStatusFromGvVSMServer(long deviceHandle, String[] deviceIds) {
        return sendFor(deviceHandle, "get_host_status_from_vsm_server", json("set_query_host_id_list", array(deviceIds)));
    }

    /** The cameras of the handle's VSM host (else of host hostId); GeoUtilityLib passes a token, used as such. */
    static long getCameraListFromGvVSMServer(long deviceHandle, String hostId) {
        JSONObject p = session(deviceHandle);
        return sendFor(deviceHandle, "get_camera_list_from_vsm_server", p.has("host_id") && hostId != null && !hostId.isEmpty()
                ? json("X-Auth-Token", hostId) : json("set_query_host_id", hostId));
    }

    static long queryEventListFromGvVSMServer(long deviceHandle, String queryString) {
        JSONObject r = parse(queryString);
        return r == null ? -1 : sendFor(deviceHandle, "query_event_list_from_vsm_server", r);
    }

    static long getNotificationStatusToGvVSMServer(long deviceHandle) {
        return sendFor(deviceHandle, "get_notification_status", new JSONObject());
    }

    static long updateNotificationStatusToReadToGvVSMServer(long deviceHandle, String[] stringArraySize) {
        return sendFor(deviceHandle, "update_notification_status", json("set_query_host_id_list", array(stringArraySize)));
    }

    static long getPurchasableProductInfoFromGvVSMServer(long deviceHandle) {
        return sendFor(deviceHandle, "get_purchasable_product_info", new JSONObject());
    }

    static long sendReceiptDataToGvVSMServer(long deviceHandle, String receiptData, String pkgName, String version, String androidId, Boolean version2) {
        return sendFor(deviceHandle, "send_receipt_data", json("receipt_data", receiptData, "package_name", pkgName,
                "version", version, "android_id", androidId, "version2", version2));
    }

    // ------------------------------------------------------------------ message server

    static long registerMobileDeviceToGvMsgServer(long deviceHandle) {
        JSONObject p = session(deviceHandle);
        return sendFor(deviceHandle, "register_mobile_device_to_msg_server", json("X-Mobile-Token", p.optString("token"),
                "mobile_model", "Android", "mobile_name", p.optString("mac"), "app_id", 1, "app_type", 1));
    }

    static long getMobileDeviceInfoFromGvMsgServer(long deviceHandle) {
        return sendFor(deviceHandle, "get_mobile_device_info_from_msg_server", new JSONObject());
    }

    static long unregisterMobileDeviceToGvMsgServer(long deviceHandle, int macAddress) {
        return sendFor(deviceHandle, "unregister_mobile_device_to_msg_server", json("set_msg_server_mobile_id", macAddress));
    }

    static long getNotificationUnreadInfoFromGvMsgServer(long deviceHandle) {
        return sendFor(deviceHandle, "get_notification_unread_info", new JSONObject());
    }

    /** v1: every host of the account, from startDate to endDate; startTime is the event id, endTime the statistics type. */
    static long queryStatisticsDataFromGvMsgServer(long deviceHandle, QueryStatisticDataSelectedDeviceBean selectedDevice, long startDate, long endDate, int startTime, int endTime) {
        if (endTime < 0 || endTime >= STATISTICS_PATHS.length) return -1;
        return sendFor(deviceHandle, "query_statistics_data", json("statistics_path", STATISTICS_PATHS[endTime],
                "set_query_statistics_event_id", startTime, "start", startDate, "end", endDate));
    }

    static long queryStatisticsDataFromGvMsgServer_v2(long deviceHandle, String queryIvaInfoString) {
        JSONObject r = parse(queryIvaInfoString);
        return r == null ? -1 : sendFor(deviceHandle, "query_statistics_data", r);
    }

    // ------------------------------------------------------------------ local HTTP server

    /** Listens on ip:port (a loopback address; anything else listens on 127.0.0.1); false if that fails. */
    static synchronized boolean startHttpServer(String ipAddressStr, int port) {
        stopHttpServer();
        try {
            String ip = isLoopback(ipAddressStr) ? ipAddressStr : "127.0.0.1";
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName(ip), port), 10);
            s.setExecutor(worker);
            s.createContext("/", ex -> {
                String body;
                try (InputStream in = ex.getRequestBody()) { body = new String(readAll(in), StandardCharsets.UTF_8); }
                String url = "http://" + ip + ":" + s.getAddress().getPort() + ex.getRequestURI().getRawPath()
                        + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery());
                GeoLib.httpServerResponse_callBack_jni(nextSock.getAndIncrement(), url, body);
                byte[] out = "{\"success\":true}".getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json");
                ex.sendResponseHeaders(200, out.length);
                try (OutputStream o = ex.getResponseBody()) { o.write(out); }
            });
            s.start();
            httpServer = s;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static synchronized void stopHttpServer() {
        if (httpServer != null) httpServer.stop(0);
        httpServer = null;
    }

    // ------------------------------------------------------------------ requests

    /** One HTTP request: the K_HTTP_REQUEST_TYPE, the URL, the body, the headers. */
    private static final class Request {
        final int type;
        final String uri, content;
        final Map<String, String> headers = new LinkedHashMap<>();

        Request(int type, String uri, String content) {
            this.type = type;
            this.uri = uri;
            this.content = content;
        }

        JSONObject json() {
            return ServerCallsStandIn.json("type", type, "uri", uri, "content", content);
        }
    }

    /** What the handle's device was created with, and what its session knows. */
    private static JSONObject session(long handle) {
        JSONObject p = new JSONObject();
        merge(p, ShadowGeoLib.deviceParams(handle));
        merge(p, sessions.get(handle));
        return p;
    }

    private static long sendFor(long handle, String command, JSONObject request) {
        JSONObject p = session(handle);
        merge(p, request);
        return send(handle, command, p);
    }

    /** Returns the request id at once (-1 for an unknown command); the answer comes on a worker thread. */
    private static long send(long handle, String command, JSONObject p) {
        if (build(command, p) == null) return -1;
        long id = nextId.getAndIncrement();
        worker.execute(() -> {
            try {
                if (handle != 0 && NEEDS_TOKEN.contains(command) && !p.has("X-Auth-Token")) login(handle, p);
                Request r = build(command, p);
                JSONObject resp = exchange(r);
                if ("send_receipt_data".equals(command)) resp.put("host_id", p.optString("host_id"));
                if ("get_auth_token".equals(command) && handle != 0) keepToken(handle, p, resp);
                GeoLib.httpResponse_callBack_jni(id, r.json().toString(), resp.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        return id;
    }

    /** Gets the handle's account a token first (kept in its session). */
    private static void login(long handle, JSONObject p) throws JSONException {
        Request r = build("get_auth_token", p);
        keepToken(handle, p, exchange(r));
    }

    private static void keepToken(long handle, JSONObject p, JSONObject resp) throws JSONException {
        JSONObject access = resp.optInt("code") == 200 ? resp.getJSONObject("data").getJSONObject("access") : null;
        if (access == null) return;
        JSONObject s = sessions.computeIfAbsent(handle, h -> new JSONObject());
        synchronized (s) {
            s.put("X-Auth-Token", access.getJSONObject("token").getString("id"));
            s.put("user_id", access.getJSONObject("user").getString("id"));
        }
        p.put("X-Auth-Token", access.getJSONObject("token").getString("id"));
        p.put("user_id", access.getJSONObject("user").getString("id"));
    }

    /** The HTTP request for a command (uri and content such that GeoLib routes its answer), null if unknown. */
    private static Request build(String command, JSONObject p) {
        try {
            String base = base(p.optBoolean("is_use_stage_server"));
            String camera = form(p, "qrcode", "em", "eu", "username", "password", "google_token");
            Request r;
            switch (command) {
                case "cloudcam_camera_list":
                    r = new Request(POST, base + "/cloudcam/list", form(p, "username", "password", "version", "mac", "group_id"));
                    break;
                case "cloudcam_list_by_google_token":
                    r = new Request(POST, base + "/cloudcam/list", form(p, "google_token", "version", "mac", "group_id"));
                    break;
                case "cloudcam_get_group_list":
                    r = new Request(POST, base + "/cloudcam/groups", form(p, "username", "password"));
                    break;
                case "cloudcam_get_group_list_by_google_token":
                    r = new Request(POST, base + "/cloudcam/groups", form(p, "google_token"));
                    break;
                case "query_cloudcam_config":
                    r = new Request(POST, base + "/cloudcam/total_config", "method=get&" + camera);
                    break;
                case "set_cloudcam_config":
                case "modify_cloudcam_config": {
                    StringBuilder c = new StringBuilder("method=set&").append(camera);
                    if (p.has("set_total_config_string")) c.append("&config=").append(enc(p.getString("set_total_config_string")));
                    for (Iterator<String> it = p.keys(); it.hasNext(); ) {
                        String k = it.next();
                        if (k.startsWith("action_") || k.startsWith("mobile_notify_config_")) c.append('&').append(form(p, k));
                    }
                    r = new Request(POST, base + "/cloudcam/total_config", c.toString());
                    break;
                }
                case "cloudcam_wifi_setup":
                    r = new Request(POST, base + "/cloudcam/total_config?method=setup", form(p, "wifi_setup_ssid", "wifi_setup_pwd",
                            "wifi_setup_account", "wifi_setup_type", "wifi_setup_index", "mobile_token", "mobile_type", "mobile_ap_name"));
                    break;
                case "update_fw":
                    r = new Request(POST, base + "/cloudcam/total_config", "method=execute_ota&" + camera);
                    break;
                case "get_update_fw_progress":
                    r = new Request(POST, base + "/cloudcam/total_config", "method=get_ota_status&" + camera);
                    break;
                case "get_fw_version":
                    r = new Request(GET, base + "/ota/lastest_version?device_name=" + enc(p.optString("get_fw_device_name"))
                            + "&current_version=" + enc(p.optString("get_fw_current_version")), "");
                    break;
                case "remove_camera":
                    r = new Request(POST, base + "/cloudcam/remove", form(p, "mac") + "&username=" + enc(first(p, "gvaccount_username", "username"))
                            + "&password=" + enc(first(p, "gvaccount_password", "password")) + "&google_token=" + enc(first(p, "google_id_token", "google_token")));
                    break;
                case "mobile_notify_register_manager":
                    r = new Request(POST, base + "/CamApp/mobile_register.php", form(p, "username", "mobile_token", "mobile_model",
                            "mobile_name", "mobile_type", "version", "isAdd"));
                    break;
                case "get_relay_server":
                    r = new Request(POST, base + "/CamApp/get_relay_server.php", form(p, "mac"));
                    break;
                case "get_cloudcam_status":
                    r = new Request(GET, base + "/images/default/s.gif?" + form(p, "em", "eu", "qrcode"), "");
                    break;
                case "register_mygvcloud_account":
                    r = new Request(POST, base + "/account/create", form(p, "gv_account", "gv_password", "gv_confirm_password", "hint", "lang"));
                    break;
                case "get_auth_token":
                    r = new Request(POST, base + "/v1/tokens", json("username", p.optString("username"), "password", p.optString("password")).toString());
                    break;
                case "verify_authtoken_info_from_vsm_server":
                    r = new Request(GET, base + "/v1/auth_token/info?token=" + enc(p.optString("set_verify_authtoken_id")), "");
                    break;
                case "get_host_list_from_vsm_server":
                    r = new Request(GET, base + "/v1/hosts?" + form(p, "user_id", "filter_host_type", "with_host_status"), "");
                    break;
                case "get_host_status_from_vsm_server":
                    r = new Request(POST, base + "/v1/hosts/batch_get/status", json("host_id_list", p.optJSONArray("set_query_host_id_list")).toString());
                    break;
                case "get_camera_list_from_vsm_server":
                    r = new Request(GET, base + "/v1/host/" + enc(first(p, "set_query_host_id", "host_id")) + "/status", "");
                    break;
                case "query_event_list_from_vsm_server":
                    r = new Request(POST, base + "/v2/events", json("msg", json("host_id_list", p.optJSONArray("set_query_host_id_list"),
                            "filter_type_list", p.optJSONArray("set_query_filter_type_list"), "start_time", p.opt("set_query_start_time"),
                            "end_time", p.opt("set_query_end_time"), "event_type", p.opt("set_query_event_type"), "limit", p.opt("set_query_limit"),
                            "last_key", p.opt("set_query_last_key"), "is_initial_query", p.optBoolean("set_query_is_initial_query"),
                            "read_info", p.opt("read_info"))).toString());
                    break;
                case "get_notification_status":
                    r = new Request(GET, base + "/vsm/notification_status?" + form(p, "user_id"), "");
                    break;
                case "update_notification_status":
                    r = new Request(PUT, base + "/vsm/notification_status/update/last_read_time",
                            json("host_id_list", p.optJSONArray("set_query_host_id_list")).toString());
                    break;
                case "get_purchasable_product_info":
                    r = new Request(GET, base + "/v1/host/product_id/all", "");
                    break;
                case "send_receipt_data":
                    r = new Request(POST, base + "/v1/host/purchase", json("host_id", p.optString("host_id"), "receipt_data", p.opt("receipt_data"),
                            "package_name", p.opt("package_name"), "version", p.opt("version"), "android_id", p.opt("android_id"),
                            "version2", p.opt("version2")).toString());
                    break;
                case "register_mobile_device_to_msg_server":
                    r = new Request(POST, base + "/v1/mobile", json("mobile_token", p.optString("X-Mobile-Token"), "mobile_model", p.opt("mobile_model"),
                            "mobile_name", p.opt("mobile_name"), "app_id", p.opt("app_id"), "app_type", p.opt("app_type"), "user_id", p.opt("user_id")).toString());
                    break;
                case "get_mobile_device_info_from_msg_server":
                    r = new Request(GET, base + "/v1/mobile", "");
                    break;
                case "unregister_mobile_device_to_msg_server":
                    r = new Request(DELETE, base + "/v1/mobile/" + p.optInt("set_msg_server_mobile_id"), "");
                    break;
                case "get_notification_unread_info":
                    r = new Request(GET, base + "/v1/notification", "");
                    break;
                case "query_statistics_data": {
                    String path = p.optString("statistics_path");
                    String type = p.optString("set_query_statistics_type");
                    if (type.endsWith("pos_trans_log_hour")) path = STATISTICS_PATHS[0];
                    else if (type.endsWith("pos_trans_log_day")) path = STATISTICS_PATHS[1];
                    else if (type.endsWith("counter_log_hour")) path = STATISTICS_PATHS[2];
                    else if (type.endsWith("counter_log_day")) path = STATISTICS_PATHS[3];
                    if (path.isEmpty()) return null;
                    r = new Request(POST, base + "/v1/" + path, json("event_id", p.opt("set_query_statistics_event_id"),
                            "hosts", p.optJSONArray("set_msg_server_host_id_list"), "start", p.opt("start"), "end", p.opt("end")).toString());
                    break;
                }
                default:
                    return null;
            }
            if (p.has("X-Auth-Token")) r.headers.put("X-Auth-Token", p.getString("X-Auth-Token"));
            if (p.has("X-Mobile-Token")) r.headers.put("X-Mobile-Token", p.getString("X-Mobile-Token"));
            return r;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Sends the request (loopback only) and returns {code, data}; code -1 when nothing answered. */
    private static JSONObject exchange(Request r) {
        int code = -1;
        Object data = "";
        try {
            URL url = new URL(r.uri);
            if (!isLoopback(url.getHost())) throw new IOException("not a loopback address: " + url.getHost());
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setConnectTimeout(CONNECT_TIMEOUT_MS);
            c.setReadTimeout(READ_TIMEOUT_MS);
            c.setRequestMethod(METHODS[r.type]);
            for (Map.Entry<String, String> h : r.headers.entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
            if (!r.content.isEmpty() && (r.type == POST || r.type == PUT)) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", r.content.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) { out.write(r.content.getBytes(StandardCharsets.UTF_8)); }
            }
            code = c.getResponseCode();
            InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
            String body = in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8);
            c.disconnect();
            String t = body.trim();
            data = t.startsWith("{") || t.startsWith("[") ? new JSONTokener(t).nextValue() : body;
        } catch (IOException | JSONException e) {
            data = String.valueOf(e.getMessage());
        }
        return json("code", code, "data", data);
    }

    // ------------------------------------------------------------------ helpers

    private static String base(boolean stage) {
        String url = System.getProperty(URL_PROPERTY, DEFAULT_URL);
        if (stage) url = System.getProperty(STAGE_URL_PROPERTY, url);
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    private static boolean isLoopback(String host) {
        return host != null && (host.matches("127\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}") || host.equals("localhost")
                || host.equals("[::1]") || host.equals("::1"));
    }

    /** key=value&... of those keys p has, URL-encoded. */
    private static String form(JSONObject p, String... keys) {
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            if (!p.has(k) || p.isNull(k)) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(enc(k)).append('=').append(enc(String.valueOf(p.opt(k))));
        }
        return sb.toString();
    }

    private static String first(JSONObject p, String a, String b) {
        return p.has(a) ? p.optString(a) : p.optString(b);
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A JSON object of key, value pairs; null values are left out. */
    private static JSONObject json(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.putOpt(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static void merge(JSONObject into, JSONObject from) {
        if (from == null) return;
        synchronized (from) {
            for (Iterator<String> it = from.keys(); it.hasNext(); ) {
                String k = it.next();
                put(into, k, from.opt(k));
            }
        }
    }

    static JSONObject parse(String s) {
        try {
            return new JSONObject(s);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    private static JSONArray array(String[] values) {
        JSONArray a = new JSONArray();
        if (values != null) for (String v : values) a.put(v);
        return a;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
