/*
 * Keeps playback devices in a concurrent map keyed by handles drawn from ShadowGeoLib's shared
 * counter, and answers each request on that device's single daemon executor, so one device's
 * callbacks arrive in the order its requests were taken. Once the device is closed, its executor
 * is shut down and later requests report false. Each Device holds its merged JSON keys and a
 * recordings-service link that is opened on first use under the device's lock and dropped after
 * any failed call, so the next call logs in again. A Player shares its fields under its own
 * monitor between three parties: a download thread that writes the YUV4MPEG2 file and raises the
 * count of available frames; a play thread that waits on that count and the pause flag; and
 * controls that move the frame index and wake both with notifyAll. Closing a player sets closed,
 * disconnects its HTTP connection and deletes the file when it was a temporary one.
 */
package tw.com.quarotor.android;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.time.ZoneId;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the playback ("RPB") side of the native library behind GeoLib, which can't be had
 * here: createPlaybackDevice, modifyPlaybackDevice, removePlaybackDevice,
 * sendFavorDevicesPlaybackRequest and sendFavorDevicesGetDataRequest, forwarded by ShadowGeoLib.
 *
 * <p>A playback device is the camera its JSON names (ip, command_port, username, password,
 * camera_index; loopback only). The stand-in logs in there with the camera stand-in's live-view
 * protocol (tw.com.quarotor.standin.CameraStandIn) to learn its viewlog_port, unless the JSON
 * gives one, and then asks the camera's recordings service there
 * (tw.com.quarotor.standin.CameraRecordings: list, url and renew requests; recordings, pictures
 * and heat maps fetched over HTTP). Each device has a thread of its own on which its requests run
 * and make their callbacks (GeoLib's static playbackRequest_callBack_jni_*); each player has two
 * more, one downloading and one playing. The boolean a request returns says whether it was taken
 * (known request; for player controls, a player to take it).
 * <ul>
 * <li>playback_list (posix_time, end_posix_time or else the rest of that local day,
 *     camera_index, limit, request_query_id) → playList {code 0, type "date_info",
 *     request_query_id, date_info {total_count, file_based 1, msg_id 0, list [{start_time,
 *     video_length_sec, file_path, file_loc "camera", preview_image_url}]}}; with is_only_query_hour_count, date_info
 *     {total_count, hour_count_data {success, hour_count [24 counts from posix_time]}}. code 1
 *     (and error) when the camera refuses the login or can't be reached.
 * <li>playback_play with is_only_one_jpg (a recording's preview) and playback_create_play_url →
 *     returnHttpUrl {file_based 1, file_url, input_start_time (the time, or playback_id),
 *     input_file_path, is_only_get_preview_image, file_loc}.
 * <li>playback_download_play (posix_time: any moment of a recording; temp_file_path),
 *     playback_download_play_by_url (query_by_url, temp_file_path) and playback_play (a
 *     temporary file of its own): the download player. It downloads the recording (YUV4MPEG2)
 *     into the file, with eventCallback {stream_event_type "progress_info", stream_progress %,
 *     stream_query_id} every 10 %, and plays it from there at the recording's rate times the
 *     speed: each frame as yuvData (I420), or after raw_data / param_opt_raw_data as rawData (the
 *     same bytes, codec 0), with {code 0, type "play_info", current_frame (1-based),
 *     total_frame}. Another play replaces the player.
 * <li>playback_control_action, download_player_action: playback_control_pause, _resume, _stop
 *     (pauses at the start), _replay, _position (download_player_position, a fraction), _speed
 *     (download_player_speed, 0 &lt; s &lt;= 16), _next_frame and _pre_frame (pause and show that
 *     frame); raw_data / yuv_data; playback_open_audio is refused (the recordings have no sound).
 * <li>playback_download_av_file_to_muxer (stream_query_id of the player, save_mp4_path): once
 *     downloaded, the recording is copied there (as downloaded: YUV4MPEG2, not MP4), then
 *     eventCallback {stream_event_type "muxer_finish", stream_query_id, save_mp4_path}.
 * <li>playback_get_heatmap_bmp → the camera's heat map written to heatmap_bmp_path,
 *     queryHeatMapResponse {code 0, or 1 when there is none, type "heatmap_info"}.
 * <li>playback_download_close (the player), close_playback (the player and the camera's
 *     connection) → closePlayback {code 0, type "close_info"}.
 * </ul>
 * A started request that fails otherwise gives errorResponse {code 1, error}.
 * sendFavorDevicesGetDataRequest: get_cloudcam_snapshot_url → {response: a URL of the camera's
 * picture now}; renew_cloudcam_rpb_url (old_url) → {response: that URL with a new expiry}; null
 * when the camera won't.
 */
final class PlaybackStandIn {

    private static final int TIMEOUT_MS = 5000;
    private static final Pattern Y4M = Pattern.compile("YUV4MPEG2 W(\\d+) H(\\d+) F(\\d+):(\\d+).*");

    private static final Map<Long, Device> devices = new ConcurrentHashMap<>();

    private PlaybackStandIn() {
    }

    /** Between tests: forgets all state, stops what runs. */
    static void reset() {
        for (Device d : devices.values()) d.close();
        devices.clear();
    }

    /** A new handle for the camera the JSON names; -1 when it is not JSON. */
    static long createPlaybackDevice(String extraJson) {
        JSONObject p = ServerCallsStandIn.parse(extraJson);
        if (p == null) return -1;
        long h = ShadowGeoLib.nextHandle.getAndIncrement();
        devices.put(h, new Device(h, ServerCallsStandIn.resolveDevice(p)));
        return h;
    }

    static boolean removePlaybackDevice(long deviceHandle) {
        Device d = devices.remove(deviceHandle);
        if (d == null) return false;
        d.close();
        return true;
    }

    /** Changes the device's keys; the next request logs in with them. */
    static boolean modifyPlaybackDevice(long deviceHandle, String deviceBehavior) {
        Device d = devices.get(deviceHandle);
        JSONObject m = ServerCallsStandIn.parse(deviceBehavior);
        if (d == null || m == null) return false;
        synchronized (d) {
            ServerCallsStandIn.merge(d.params, m);
            d.disconnect();
        }
        return true;
    }

    static String sendFavorDevicesGetDataRequest(long deviceHandle, String method) {
        Device d = devices.get(deviceHandle);
        JSONObject m = ServerCallsStandIn.parse(method);
        if (d == null || m == null) return null;
        JSONObject q;
        switch (m.optString("command")) {
            case "get_cloudcam_snapshot_url":
                q = obj("request", "url", "kind", "snapshot", "camera_index", d.camera());
                break;
            case "renew_cloudcam_rpb_url":
                q = obj("request", "renew", "url", m.optString("old_url"));
                break;
            default:
                return null;
        }
        try {
            return obj("response", ok(d.call(q)).getString("url")).toString();
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    static boolean sendFavorDevicesPlaybackRequest(long deviceHandle, String extraJson) {
        Device d = devices.get(deviceHandle);
        JSONObject q = ServerCallsStandIn.parse(extraJson);
        if (d == null || q == null) return false;
        switch (q.optString("request")) {
            case "playback_list":
                return d.run(() -> d.list(q));
            case "playback_play":
                if (q.optBoolean("is_only_one_jpg")) return d.run(() -> d.url(q, "preview", q.optLong("posix_time")));
                return d.run(() -> d.play(q, null));
            case "playback_create_play_url":
                return d.run(() -> d.url(q, q.optBoolean("is_only_one_jpg") ? "preview" : "play", q.optLong("playback_id")));
            case "playback_download_play":
            case "playback_download_play_by_url": {
                String path = q.optString("temp_file_path");
                if (path.isEmpty()) return false;
                if (q.has("param_opt_raw_data")) d.raw = q.optBoolean("param_opt_raw_data");
                return d.run(() -> d.play(q, new File(path)));
            }
            case "playback_control_action":
                return d.control(q);
            case "playback_download_av_file_to_muxer": {
                Player p = d.player;
                String path = q.optString("save_mp4_path");
                if (p == null || p.queryId != q.optLong("stream_query_id") || path.isEmpty()) return false;
                return d.run(() -> d.muxer(p, new File(path)));
            }
            case "playback_get_heatmap_bmp":
                return d.run(() -> d.heatmap(q));
            case "playback_download_close":
                return d.run(() -> d.closePlayer(true));
            case "close_playback":
                return d.run(() -> {
                    d.closePlayer(true);
                    d.disconnect();
                });
            default:
                return false;
        }
    }

    // ------------------------------------------------------------------ devices

    private static final class Device {
        final long handle;
        final JSONObject params; // guarded by this
        final ExecutorService worker;
        DeviceQueryStandIn.Link link; // the recordings service's connection, guarded by this
        volatile Player player;
        volatile boolean raw;

        Device(long handle, JSONObject params) {
            this.handle = handle;
            this.params = params;
            worker = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "geolib-playback-" + handle);
                t.setDaemon(true);
                return t;
            });
        }

        boolean run(Runnable r) {
            try {
                worker.execute(r);
                return true;
            } catch (RejectedExecutionException e) {
                return false;
            }
        }

        synchronized int camera() {
            return params.optInt("camera_index", 0);
        }

        /** One request to the camera's recordings service, logging in first when need be. */
        synchronized JSONObject call(JSONObject q) throws IOException {
            try {
                if (link == null) connect();
                JSONObject r = link.command(q);
                if (r.length() == 0) throw new IOException("no answer"); // an answer has at least seq and ok
                return r;
            } catch (IOException | JSONException e) {
                disconnect();
                throw e instanceof IOException ? (IOException) e : new IOException(e);
            }
        }

        /** Asks the camera (its live-view port) for its viewlog_port unless given; logs in there. */
        private void connect() throws IOException, JSONException {
            String ip = params.optString("ip"), user = params.optString("username"), password = params.optString("password");
            int port = params.optInt("viewlog_port");
            if (port <= 0) {
                try (DeviceQueryStandIn.Link live = DeviceQueryStandIn.Link.open(ip, params.optInt("command_port"))) {
                    port = loggedIn(live, user, password).optInt("viewlog_port");
                }
            }
            DeviceQueryStandIn.Link l = DeviceQueryStandIn.Link.open(ip, port);
            try {
                loggedIn(l, user, password);
            } catch (IOException e) {
                if (l != null) l.close();
                throw e;
            }
            link = l;
        }

        /** Logs in there and returns the camera's answer; throws with its result when it is not "ok". */
        private JSONObject loggedIn(DeviceQueryStandIn.Link l, String user, String password) throws IOException, JSONException {
            JSONObject w = l == null ? null : l.login(user, password, camera());
            if (w == null) throw new IOException("unreachable");
            if (!"ok".equals(w.optString("result"))) throw new IOException(w.optString("result"));
            return w;
        }

        synchronized void disconnect() {
            if (link == null) return;
            link.close();
            link = null;
        }

        void close() {
            worker.shutdownNow();
            closePlayer(false);
            disconnect();
        }

        void list(JSONObject q) {
            long from = q.optLong("posix_time"), to = q.has("end_posix_time") ? q.optLong("end_posix_time")
                    : Instant.ofEpochSecond(from).atZone(ZoneId.systemDefault()).toLocalDate().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            long id = q.optLong("request_query_id");
            boolean hours = q.optBoolean("is_only_query_hour_count");
            JSONObject res;
            try {
                JSONObject r = ok(call(obj("request", "list", "camera_index", q.optInt("camera_index", camera()),
                        "from", from, "to", to, "limit", hours ? 0 : q.optInt("limit"))));
                JSONArray recs = r.getJSONArray("recordings"), list = new JSONArray();
                int[] perHour = new int[24];
                for (int i = 0; i < recs.length(); i++) {
                    JSONObject o = recs.getJSONObject(i);
                    long hour = (o.getLong("start_time") - from) / 3600;
                    if (hour < 24) perHour[(int) hour]++;
                    list.put(obj("start_time", o.getLong("start_time"), "video_length_sec", o.getInt("length_sec"),
                            "file_path", o.getString("file_path"), "file_loc", "camera", "preview_image_url", o.getString("preview_image_url")));
                }
                JSONObject info;
                if (hours) {
                    JSONArray counts = new JSONArray();
                    for (int n : perHour) counts.put(n);
                    info = obj("total_count", r.getInt("total"), "hour_count_data", obj("success", true, "hour_count", counts));
                } else {
                    info = obj("total_count", r.getInt("total"), "file_based", 1, "msg_id", 0, "list", list);
                }
                res = obj("code", 0, "type", "date_info", "request_query_id", id, "date_info", info);
            } catch (IOException | JSONException e) {
                res = obj("code", 1, "type", "date_info", "request_query_id", id, "error", String.valueOf(e.getMessage()));
            }
            GeoLib.playbackRequest_callBack_jni_playList(handle, res.toString());
        }

        /** A recording's preview or play URL, by time (playback_play) or file path (create_play_url). */
        void url(JSONObject q, String kind, long inputStartTime) {
            String path = q.optString("playback_filepath");
            try {
                JSONObject r = ok(call(path.isEmpty()
                        ? obj("request", "url", "kind", kind, "camera_index", q.optInt("camera_index", camera()), "start_time", q.optLong("posix_time"))
                        : obj("request", "url", "kind", kind, "camera_index", camera(), "file_path", path)));
                GeoLib.playbackRequest_callBack_jni_returnHttpUrl(handle, obj("file_based", 1, "file_url", r.getString("url"),
                        "input_start_time", inputStartTime, "input_file_path", r.getString("file_path"),
                        "is_only_get_preview_image", "preview".equals(kind), "file_loc", q.optString("playback_fileloc", "camera")).toString());
            } catch (IOException | JSONException e) {
                error(e);
            }
        }

        /** Starts the download player: by URL, or for the recording at posix_time; file null = a temporary one. */
        void play(JSONObject q, File file) {
            closePlayer(false);
            try {
                String url = q.optString("query_by_url");
                long offset = 0;
                if (url.isEmpty()) {
                    JSONObject r = ok(call(obj("request", "url", "kind", "play", "camera_index", q.optInt("camera_index", camera()),
                            "start_time", q.optLong("posix_time"))));
                    url = r.getString("url");
                    offset = q.optLong("posix_time") - r.getLong("start_time");
                }
                Player p = new Player(this, url, file == null ? File.createTempFile("playback", ".y4m") : file, file == null,
                        q.optLong("stream_query_id"), offset);
                player = p;
                p.start();
            } catch (IOException | JSONException e) {
                error(e);
            }
        }

        boolean control(JSONObject q) {
            String a = q.optString("download_player_action");
            if ("raw_data".equals(a) || "yuv_data".equals(a)) {
                raw = "raw_data".equals(a);
                return true;
            }
            if ("playback_close_audio".equals(a)) return true;
            Player p = player;
            return p != null && p.control(a, q);
        }

        void muxer(Player p, File to) {
            try {
                synchronized (p) {
                    long end = System.currentTimeMillis() + 60000;
                    while (!p.done && !p.failed && !p.closed && System.currentTimeMillis() < end) p.wait(500);
                    if (!p.done) throw new IOException("not downloaded");
                }
                Files.copy(p.file.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
                GeoLib.playbackRequest_callBack_jni_eventCallback(handle, obj("stream_event_type", "muxer_finish",
                        "stream_query_id", p.queryId, "save_mp4_path", to.getPath()).toString());
            } catch (IOException e) {
                error(e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        void heatmap(JSONObject q) {
            int code = 1;
            try {
                JSONObject r = ok(call(obj("request", "url", "kind", "heatmap", "camera_index", q.optInt("heatmap_camera_index", camera()),
                        "from", q.optLong("heatmap_start_posix_time"), "to", q.optLong("heatmap_end_posix_time"))));
                HttpURLConnection c = get(r.getString("url"));
                try (InputStream in = c.getInputStream()) {
                    Files.copy(in, new File(q.getString("heatmap_bmp_path")).toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                code = 0;
            } catch (IOException | JSONException e) {
                // code 1
            }
            GeoLib.playbackRequest_callBack_jni_queryHeatMapResponse(handle, obj("code", code, "type", "heatmap_info").toString());
        }

        void closePlayer(boolean report) {
            Player p = player;
            player = null;
            if (p != null) p.close();
            if (report) GeoLib.playbackRequest_callBack_jni_closePlayback(handle, obj("code", 0, "type", "close_info").toString());
        }

        void error(Exception e) {
            GeoLib.playbackRequest_callBack_jni_errorResponse(handle, obj("code", 1, "error", String.valueOf(e.getMessage())).toString());
        }
    }

    // ------------------------------------------------------------------ the download player

    private static final class Player {
        final Device d;
        final String url;
        final File file;
        final boolean temporary;
        final long queryId, offsetSec;
        // guarded by this
        int width, height, fps = 1, headerLength, total = -1, available, index;
        long start;
        double speed = 1;
        boolean paused, closed, done, failed;
        HttpURLConnection connection;

        Player(Device d, String url, File file, boolean temporary, long queryId, long offsetSec) {
            this.d = d;
            this.url = url;
            this.file = file;
            this.temporary = temporary;
            this.queryId = queryId;
            this.offsetSec = offsetSec;
        }

        void start() {
            thread(this::download, "geolib-playback-download-" + d.handle);
            thread(this::play, "geolib-playback-play-" + d.handle);
        }

        /** Fetches the recording into the file, frame by frame, saying how far it got. */
        private void download() {
            try {
                HttpURLConnection c = get(url);
                synchronized (this) {
                    if (closed) return;
                    connection = c;
                }
                long length = c.getContentLengthLong();
                try (InputStream in = new BufferedInputStream(c.getInputStream(), 1 << 16); OutputStream out = new FileOutputStream(file)) {
                    StringBuilder header = new StringBuilder();
                    for (int b = in.read(); b != '\n'; b = in.read()) {
                        if (b < 0) throw new EOFException();
                        header.append((char) b);
                    }
                    Matcher m = Y4M.matcher(header);
                    if (!m.matches()) throw new IOException("not a recording");
                    out.write((header + "\n").getBytes(StandardCharsets.US_ASCII));
                    byte[] frame;
                    int n;
                    synchronized (this) {
                        width = Integer.parseInt(m.group(1));
                        height = Integer.parseInt(m.group(2));
                        fps = Math.max(1, Integer.parseInt(m.group(3)) / Math.max(1, Integer.parseInt(m.group(4))));
                        headerLength = header.length() + 1;
                        frame = new byte[6 + width * height * 3 / 2];
                        n = total = (int) ((length - headerLength) / frame.length);
                        index = (int) Math.max(0, Math.min(n - 1, offsetSec * fps));
                        start = query(url, "start");
                        notifyAll();
                    }
                    for (int i = 0, tenth = -1; i < n; i++) {
                        new DataInputStream(in).readFully(frame);
                        out.write(frame);
                        out.flush();
                        synchronized (this) {
                            if (closed) return;
                            available = i + 1;
                            notifyAll();
                        }
                        if ((i + 1) * 10 / n != tenth) {
                            tenth = (i + 1) * 10 / n;
                            GeoLib.playbackRequest_callBack_jni_eventCallback(d.handle, obj("stream_event_type", "progress_info",
                                    "stream_progress", (i + 1) * 100.0 / n, "stream_query_id", queryId).toString());
                        }
                    }
                }
                synchronized (this) {
                    done = true;
                    notifyAll();
                }
            } catch (IOException e) {
                synchronized (this) {
                    if (closed) return;
                    failed = true;
                    notifyAll();
                }
                d.error(e);
            }
        }

        /** Shows the frames in turn, while not paused, at the recording's rate times the speed. */
        private void play() {
            try {
                while (true) {
                    int i;
                    long delay;
                    synchronized (this) {
                        while (!closed && !failed && (paused || index >= available)) wait();
                        if (closed || failed) return;
                        i = index++;
                        delay = Math.round(1000 / (fps * speed));
                    }
                    show(i);
                    Thread.sleep(delay);
                }
            } catch (IOException | InterruptedException e) {
                // closed
            }
        }

        /** Hands frame i to the library, once it is downloaded. */
        void show(int i) throws IOException, InterruptedException {
            int w, h, n;
            double time;
            synchronized (this) {
                while (!closed && !failed && i >= available) wait();
                if (closed || failed) return;
                w = width;
                h = height;
                n = total;
                time = start + i / (double) fps;
            }
            byte[] y = new byte[w * h], u = new byte[w * h / 4], v = new byte[w * h / 4];
            try (RandomAccessFile f = new RandomAccessFile(file, "r")) {
                f.seek(headerLength + (long) i * (6 + y.length + 2 * u.length) + 6);
                f.readFully(y);
                f.readFully(u);
                f.readFully(v);
            }
            String json = obj("code", 0, "type", "play_info", "current_frame", i + 1, "total_frame", n, "stream_query_id", queryId).toString();
            if (d.raw) {
                byte[] data = new byte[y.length + 2 * u.length];
                System.arraycopy(y, 0, data, 0, y.length);
                System.arraycopy(u, 0, data, y.length, u.length);
                System.arraycopy(v, 0, data, y.length + u.length, v.length);
                GeoLib.playbackRequest_callBack_jni_rawData(d.handle, json, w, h, 1, i, data.length, data, time, 0, 0, "", "", "");
            } else {
                GeoLib.playbackRequest_callBack_jni_yuvData(d.handle, json, 0, 0, 0, 0, 0, h, w, h / 2, w / 2, y, u, v,
                        time, false, 0f, 0f, 0f, 0, false, false, "", "", "", w, h, false, 0);
            }
        }

        synchronized boolean control(String action, JSONObject q) {
            if (closed) return false;
            switch (action) {
                case "playback_control_pause":
                    paused = true;
                    break;
                case "playback_control_resume":
                    paused = false;
                    break;
                case "playback_control_stop":
                    paused = true;
                    index = 0;
                    break;
                case "playback_control_replay":
                    paused = false;
                    index = 0;
                    break;
                case "playback_control_speed": {
                    double s = q.optDouble("download_player_speed");
                    if (!(s > 0 && s <= 16)) return false;
                    speed = s;
                    break;
                }
                case "playback_control_position": {
                    double p = q.optDouble("download_player_position");
                    if (total <= 0 || !(p >= 0 && p <= 1.001)) return false;
                    index = Math.min(total - 1, (int) (p * total));
                    if (paused) step(index);
                    break;
                }
                case "playback_control_next_frame":
                    if (total <= 0 || index >= total) return false;
                    paused = true;
                    step(index);
                    break;
                case "playback_control_pre_frame":
                    if (total <= 0) return false;
                    paused = true;
                    step(Math.max(0, index - 2));
                    break;
                default:
                    return false;
            }
            notifyAll();
            return true;
        }

        /** While paused: shows frame i (on the device's thread) and goes on from the one after. */
        private void step(int i) {
            index = i + 1;
            d.run(() -> {
                try {
                    show(i);
                } catch (IOException | InterruptedException ignored) {
                }
            });
        }

        void close() {
            HttpURLConnection c;
            synchronized (this) {
                closed = true;
                notifyAll();
                c = connection;
            }
            if (c != null) c.disconnect();
            if (temporary) file.delete();
        }
    }

    // ------------------------------------------------------------------ helpers

    private static Thread thread(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** A GET of one of the camera's URLs (loopback only) that answered 200. */
    private static HttpURLConnection get(String url) throws IOException {
        URL u = new URL(url);
        if (!"http".equals(u.getProtocol()) || ShadowGeoLib.loopback(u.getHost()) == null) throw new IOException("not on this machine: " + url);
        HttpURLConnection c = (HttpURLConnection) u.openConnection();
        c.setConnectTimeout(TIMEOUT_MS);
        c.setReadTimeout(TIMEOUT_MS);
        if (c.getResponseCode() != 200) throw new IOException("HTTP " + c.getResponseCode());
        return c;
    }

    private static long query(String url, String key) {
        Matcher m = Pattern.compile("[?&]" + key + "=(\\d+)").matcher(url);
        return m.find() ? Long.parseLong(m.group(1)) : 0;
    }

    private static JSONObject ok(JSONObject r) throws IOException {
        if (!r.optBoolean("ok")) throw new IOException("the camera has no such recording");
        return r;
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }
}
