package tw.com.quarotor.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Stand-in for the recordings of a camera (or video server) and its playback ("view log")
 * service, which the native library's playback calls reach: {@link CameraStandIn} starts one
 * beside its live-view port (at that port + 2 when free, else on any free port, always on
 * 127.0.0.1) and reports its port as viewlog_port in its login answer.
 *
 * <p>The recordings. While the camera is up it records each camera index continuously, in
 * segments of {@link #SEGMENT_SEC} (the last one growing). From before it started it has drawn
 * recordings of {@link #DRAWN_SEC} every 3 hours (camera index i at i*7 minutes past), on the
 * {@link #DAYS_KEPT} days up to and including the day it started, as far as they end before it
 * started. A recording's pictures are the camera's own ({@code CameraStandIn.picture}) for each
 * moment, 320x240 at {@link #FPS} frames a second: what it streamed, or would have.
 *
 * <p>Protocol. The client's first 4 bytes decide: "GET " is HTTP, anything else frames as in
 * CameraStandIn (a 4-byte big-endian length N, a type byte, N-1 bytes of UTF-8 JSON).
 * <ul>
 * <li>{@code L} (client) login {username, password}, first; {@code W} (camera) {result "ok" |
 *     "invalid_password", name, cameras}; on anything but "ok" the connection closes.
 * <li>{@code C} (client) {seq, request, ...}, answered by {@code R} {seq, ok, ...}:
 *     <ul>
 *     <li>list {camera_index, from, to (POSIX s), limit (0 = all)}: total (in [from, to)),
 *         recordings [{start_time, length_sec, frames, file_path, preview_image_url}] that start
 *         in [from, to), oldest first, at most limit;
 *     <li>url {kind "play" | "preview" with camera_index and start_time (any moment of the
 *         recording) or file_path; "snapshot" with camera_index; "heatmap" with camera_index,
 *         from, to}: url, and for play/preview start_time, frames, file_path;
 *     <li>renew {url}: url, the same with a new expiry (ok false if not one of its own).
 *     </ul>
 * <li>{@code Q} (client) bye.
 * </ul>
 * HTTP GET, only for URLs it gave: each carries expires (POSIX s, {@link #URL_TTL_SEC} ahead)
 * and sig; stale or altered ones get 403, a recording it has not 404.
 * <ul>
 * <li>/play.y4m?camera=&amp;start= the recording as YUV4MPEG2 (I420);
 * <li>/preview.jpg?camera=&amp;start= its first picture; /snapshot.jpg?camera= the picture now;
 * <li>/heatmap.bmp?camera=&amp;from=&amp;to= where the recorded pictures change, blue (little)
 *     to red (most), sampled over the recordings that start in [from, to).
 * </ul>
 */
public class CameraRecordings {

    public static final int WIDTH = 320, HEIGHT = 240, FPS = 5;
    public static final int SEGMENT_SEC = 60, DRAWN_SEC = 30, DAYS_KEPT = 7, URL_TTL_SEC = 600;
    private static final Gson GSON = new Gson();

    private final CameraStandIn camera;
    private final String name, username, password;
    private final List<String> cameras;
    private final String secret;
    private final List<Socket> open = new CopyOnWriteArrayList<>();
    private volatile long startedAt; // POSIX s
    private ServerSocket server;
    private volatile boolean stopped;

    CameraRecordings(CameraStandIn camera, String name, String username, String password, List<String> cameras) {
        this.camera = camera;
        this.name = name;
        this.username = username;
        this.password = password;
        this.cameras = cameras;
        byte[] b = new byte[16];
        new SecureRandom().nextBytes(b);
        secret = hex(b);
    }

    /** Starts recording and serving on 127.0.0.1:port, or any free port when that is taken; returns the port. */
    synchronized int start(int port) throws IOException {
        startedAt = System.currentTimeMillis() / 1000;
        server = new ServerSocket();
        server.setReuseAddress(true);
        try {
            server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 16);
        } catch (IOException e) {
            server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 16);
        }
        Thread t = new Thread(this::acceptLoop, "camera-recordings-" + server.getLocalPort());
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    public int getPort() {
        return server == null ? -1 : server.getLocalPort();
    }

    void stop() {
        stopped = true;
        try {
            if (server != null) server.close();
        } catch (IOException ignored) {
        }
        for (Socket s : open) close(s);
    }

    // ------------------------------------------------------------------ the recordings

    /** Recordings of camera index cam that start in [from, to), oldest first: {start, length s}. */
    List<long[]> list(int cam, long from, long to) {
        List<long[]> out = new ArrayList<>();
        if (cam < 0 || cam >= cameras.size()) return out;
        ZoneId zone = ZoneId.systemDefault();
        LocalDate first = LocalDate.ofEpochDay(java.time.Instant.ofEpochSecond(startedAt).atZone(zone).toLocalDate().toEpochDay() - DAYS_KEPT + 1);
        for (int d = 0; d < DAYS_KEPT; d++) {
            long day = first.plusDays(d).atStartOfDay(zone).toEpochSecond();
            for (int h = 0; h < 24; h += 3) {
                long t = day + h * 3600L + cam * 7 * 60L;
                if (t + DRAWN_SEC <= startedAt && t >= from && t < to) out.add(new long[]{t, DRAWN_SEC});
            }
        }
        long now = System.currentTimeMillis() / 1000;
        for (long t = startedAt + Math.max(0, (from - startedAt) / SEGMENT_SEC * SEGMENT_SEC); t < now && t < to; t += SEGMENT_SEC) {
            if (t >= from) out.add(new long[]{t, Math.min(SEGMENT_SEC, now - t)});
        }
        return out;
    }

    /** The recording of cam that holds moment t, or null. */
    long[] at(int cam, long t) {
        for (long[] r : list(cam, t - Math.max(SEGMENT_SEC, DRAWN_SEC), t + 1)) if (t >= r[0] && t < r[0] + Math.max(1, r[1])) return r;
        return null;
    }

    private String filePath(int cam, long start) {
        return "/recordings/" + cam + "/" + start + ".y4m";
    }

    /** Draws frame i of the recording of cam starting at start (s), as I420. */
    private byte[] frame(int cam, long start, int i) {
        return camera.picture(WIDTH, HEIGHT, cameras.get(cam), start * 1000 + i * 1000L / FPS);
    }

    // ------------------------------------------------------------------ connections

    private void acceptLoop() {
        while (!stopped) {
            try {
                Socket s = server.accept();
                if (!s.getInetAddress().isLoopbackAddress()) {
                    s.close();
                    continue;
                }
                open.add(s);
                Thread t = new Thread(() -> serve(s), "camera-recordings-session-" + s.getPort());
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Socket s) {
        try {
            s.setSoTimeout(10000);
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream(), 1 << 16));
            OutputStream raw = new BufferedOutputStream(s.getOutputStream(), 1 << 16);
            in.mark(4);
            byte[] head = new byte[4];
            in.readFully(head);
            in.reset();
            if ("GET ".equals(new String(head, StandardCharsets.US_ASCII))) {
                http(in, raw);
                return;
            }
            DataOutputStream out = new DataOutputStream(raw);
            byte[] f = CameraStandIn.readFrame(in);
            JsonObject l = f[0] == CameraStandIn.LOGIN ? parse(f) : new JsonObject();
            JsonObject w = new JsonObject();
            boolean ok = username.equals(CameraStandIn.str(l, "username")) && password.equals(CameraStandIn.str(l, "password"));
            w.addProperty("result", ok ? "ok" : "invalid_password");
            if (ok) {
                w.addProperty("name", name);
                w.add("cameras", GSON.toJsonTree(cameras));
            }
            send(out, CameraStandIn.WELCOME, w);
            if (!ok) return;
            s.setSoTimeout(0);
            while (!stopped) {
                f = CameraStandIn.readFrame(in);
                if (f[0] == CameraStandIn.BYE) return;
                if (f[0] == CameraStandIn.COMMAND) send(out, CameraStandIn.REPLY, answer(parse(f)));
            }
        } catch (EOFException | SocketException e) {
            // the client went away, or we stopped
        } catch (Exception e) {
            if (!stopped) System.err.println("[recordings " + name + "] " + e);
        } finally {
            close(s);
            open.remove(s);
        }
    }

    private JsonObject answer(JsonObject c) {
        JsonObject r = new JsonObject();
        r.add("seq", c.get("seq"));
        int cam = (int) num(c, "camera_index");
        boolean ok = true;
        switch (CameraStandIn.str(c, "request")) {
            case "list": {
                List<long[]> all = list(cam, num(c, "from"), num(c, "to"));
                int limit = (int) num(c, "limit");
                JsonArray a = new JsonArray();
                for (long[] rec : all) {
                    if (limit > 0 && a.size() >= limit) break;
                    JsonObject o = new JsonObject();
                    o.addProperty("start_time", rec[0]);
                    o.addProperty("length_sec", rec[1]);
                    o.addProperty("frames", rec[1] * FPS);
                    o.addProperty("file_path", filePath(cam, rec[0]));
                    o.addProperty("preview_image_url", url("/preview.jpg?camera=" + cam + "&start=" + rec[0]));
                    a.add(o);
                }
                r.addProperty("total", all.size());
                r.add("recordings", a);
                break;
            }
            case "url": {
                String kind = CameraStandIn.str(c, "kind");
                if ("snapshot".equals(kind)) {
                    ok = cam >= 0 && cam < cameras.size();
                    if (ok) r.addProperty("url", url("/snapshot.jpg?camera=" + cam));
                } else if ("heatmap".equals(kind)) {
                    ok = !list(cam, num(c, "from"), num(c, "to")).isEmpty();
                    if (ok) r.addProperty("url", url("/heatmap.bmp?camera=" + cam + "&from=" + num(c, "from") + "&to=" + num(c, "to")));
                } else if ("play".equals(kind) || "preview".equals(kind)) {
                    String path = CameraStandIn.str(c, "file_path");
                    long t = num(c, "start_time");
                    if (!path.isEmpty()) {
                        String[] p = path.split("/");
                        ok = p.length == 4 && path.equals(filePath(cam = (int) parseLong(p[2]), t = parseLong(p[3].replace(".y4m", ""))));
                    }
                    long[] rec = ok ? at(cam, t) : null;
                    ok = rec != null;
                    if (ok) {
                        r.addProperty("url", url(("play".equals(kind) ? "/play.y4m" : "/preview.jpg") + "?camera=" + cam + "&start=" + rec[0]));
                        r.addProperty("start_time", rec[0]);
                        r.addProperty("frames", rec[1] * FPS);
                        r.addProperty("file_path", filePath(cam, rec[0]));
                    }
                } else {
                    ok = false;
                }
                break;
            }
            case "renew": {
                Map<String, String> q = signed(CameraStandIn.str(c, "url"), false);
                ok = q != null;
                if (ok) {
                    String u = CameraStandIn.str(c, "url");
                    r.addProperty("url", url(u.substring(u.indexOf('/', 7), u.indexOf("&expires="))));
                }
                break;
            }
            default:
                ok = false;
        }
        r.addProperty("ok", ok);
        return r;
    }

    // ------------------------------------------------------------------ HTTP

    private void http(DataInputStream in, OutputStream out) throws IOException {
        String line = readLine(in);
        while (!readLine(in).isEmpty()) {
            // headers: none matter
        }
        String target = line.split(" ").length > 1 ? line.split(" ")[1] : "";
        Map<String, String> q = signed("http://127.0.0.1:" + getPort() + target, true);
        if (q == null) {
            status(out, "403 Forbidden");
            return;
        }
        String path = target.substring(0, target.indexOf('?'));
        int cam = (int) parseLong(q.get("camera"));
        if (cam < 0 || cam >= cameras.size()) {
            status(out, "404 Not Found");
            return;
        }
        if (path.equals("/snapshot.jpg")) {
            body(out, "image/jpeg", jpeg(camera.picture(WIDTH, HEIGHT, cameras.get(cam), System.currentTimeMillis())));
            return;
        }
        if (path.equals("/heatmap.bmp")) {
            byte[] bmp = heatmap(cam, parseLong(q.get("from")), parseLong(q.get("to")));
            if (bmp == null) status(out, "404 Not Found");
            else body(out, "image/bmp", bmp);
            return;
        }
        long start = parseLong(q.get("start"));
        long[] rec = at(cam, start);
        if (rec == null || rec[0] != start) {
            status(out, "404 Not Found");
        } else if (path.equals("/preview.jpg")) {
            body(out, "image/jpeg", jpeg(frame(cam, start, 0)));
        } else if (path.equals("/play.y4m")) {
            int frames = (int) (rec[1] * FPS), size = WIDTH * HEIGHT * 3 / 2;
            byte[] header = ("YUV4MPEG2 W" + WIDTH + " H" + HEIGHT + " F" + FPS + ":1 Ip A1:1 C420jpeg\n").getBytes(StandardCharsets.US_ASCII);
            out.write(("HTTP/1.0 200 OK\r\nContent-Type: video/x-yuv4mpeg\r\nContent-Length: "
                    + (header.length + (long) frames * (6 + size)) + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(header);
            for (int i = 0; i < frames && !stopped; i++) {
                out.write("FRAME\n".getBytes(StandardCharsets.US_ASCII));
                out.write(frame(cam, start, i));
            }
            out.flush();
        } else {
            status(out, "404 Not Found");
        }
    }

    /**
     * Where the pictures change: for up to 48 moments spread over the recordings, the pixels
     * whose brightness differs from the next frame's, counted and coloured; null when none.
     */
    private byte[] heatmap(int cam, long from, long to) throws IOException {
        List<long[]> recs = list(cam, from, to);
        long frames = 0;
        for (long[] r : recs) frames += r[1] * FPS;
        if (frames < 2) return null;
        int[] count = new int[WIDTH * HEIGHT];
        int max = 1;
        for (int k = 0; k < 48; k++) {
            long n = frames * k / 48;
            for (long[] r : recs) {
                if (n >= r[1] * FPS) {
                    n -= r[1] * FPS;
                    continue;
                }
                if (n + 1 >= r[1] * FPS) n--;
                byte[] a = frame(cam, r[0], (int) n), b = frame(cam, r[0], (int) n + 1);
                for (int i = 0; i < count.length; i++) {
                    if (Math.abs((a[i] & 0xff) - (b[i] & 0xff)) > 8) max = Math.max(max, ++count[i]);
                }
                break;
            }
        }
        BufferedImage img = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < count.length; i++) {
            float v = count[i] / (float) max;
            img.setRGB(i % WIDTH, i / WIDTH, Color.HSBtoRGB(0.66f * (1 - v), 1f, 0.3f + 0.7f * v));
        }
        ByteArrayOutputStream bmp = new ByteArrayOutputStream();
        ImageIO.write(img, "bmp", bmp);
        return bmp.toByteArray();
    }

    /** I420 (BT.601 studio range) to a JPEG. */
    private static byte[] jpeg(byte[] i420) throws IOException {
        BufferedImage img = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        int cw = WIDTH / 2, uOff = WIDTH * HEIGHT, vOff = uOff + cw * (HEIGHT / 2);
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                int c = (i420[y * WIDTH + x] & 0xff) - 16, ci = (y / 2) * cw + x / 2;
                int d = (i420[uOff + ci] & 0xff) - 128, e = (i420[vOff + ci] & 0xff) - 128;
                int r = clamp((298 * c + 409 * e + 128) >> 8), g = clamp((298 * c - 100 * d - 208 * e + 128) >> 8), b = clamp((298 * c + 516 * d + 128) >> 8);
                img.setRGB(x, y, (r << 16) | (g << 8) | b);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }

    private static void status(OutputStream out, String status) throws IOException {
        out.write(("HTTP/1.0 " + status + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    private static void body(OutputStream out, String type, byte[] body) throws IOException {
        out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    private static String readLine(DataInputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) throw new EOFException();
            if (c != '\r') sb.append((char) c);
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ URLs

    /** A URL of this service for that path and query, good for URL_TTL_SEC, signed. */
    private String url(String pathAndQuery) {
        String u = "http://127.0.0.1:" + getPort() + pathAndQuery + "&expires=" + (System.currentTimeMillis() / 1000 + URL_TTL_SEC);
        return u + "&sig=" + sign(u);
    }

    /** The query of one of its own URLs (signature right, and unexpired if asked), else null. */
    private Map<String, String> signed(String url, boolean fresh) {
        int at = url.lastIndexOf("&sig=");
        if (!url.startsWith("http://127.0.0.1:" + getPort() + "/") || at < 0 || !sign(url.substring(0, at)).equals(url.substring(at + 5))) return null;
        Map<String, String> q = new LinkedHashMap<>();
        for (String kv : URI.create(url).getRawQuery().split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) q.put(kv.substring(0, eq), kv.substring(eq + 1));
        }
        if (fresh && parseLong(q.get("expires")) < System.currentTimeMillis() / 1000) return null;
        return q;
    }

    private String sign(String s) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest((secret + s).getBytes(StandardCharsets.UTF_8))).substring(0, 16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ helpers

    private static void send(DataOutputStream out, byte type, JsonObject o) throws IOException {
        byte[] b = o.toString().getBytes(StandardCharsets.UTF_8);
        out.writeInt(1 + b.length);
        out.writeByte(type);
        out.write(b);
        out.flush();
    }

    private static JsonObject parse(byte[] f) {
        return JsonParser.parseString(new String(f, 1, f.length - 1, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static long num(JsonObject o, String key) {
        return parseLong(CameraStandIn.str(o, key));
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
