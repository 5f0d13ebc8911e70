package tw.com.quarotor.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for an IP camera (or a video server) that the app's native video library connects to
 * for live view (a device: not rebuilt). It can't be had here, so this loopback server (bound to
 * 127.0.0.1 only) plays the camera's part towards the library's stand-in, the Robolectric shadow
 * tw.com.quarotor.android.ShadowGeoLib: it checks the user and password it is given, answers the
 * device commands, streams a picture it draws (the camera's name, the time and a moving bar on a
 * background whose hue turns) as I420 frames, streams 16-bit PCM sound, and takes the talk
 * (two-way audio) data, which it keeps so that tests can check what reached it.
 *
 * <p>Protocol (this stand-in's own; the shadow is its only client). TCP, one connection per
 * device handle. Every message is a frame: a 4-byte big-endian length N, then N bytes: a type
 * byte and N-1 bytes of payload. JSON payloads are UTF-8.
 * <ul>
 * <li>{@code L} (client) login, JSON: username, password, camera_index (0-based), stream
 *     ("stream1" main, "stream2" sub). Must be the first frame, within 10 s.
 * <li>{@code W} (camera) login answer, JSON: result "ok" | "invalid_password" | "too_many_users";
 *     on "ok" also name, mac, model (the device type number), firmware, cameras (names), features
 *     {ptz, fisheye, dual_stream, listen, talk, alarm_speaker, monitor, cv2}, presets (names, with
 *     ptz), audio {codec "pcm", rate, bits, channels} (what it streams), talk {codec "ulaw",
 *     rate, channels} (what it takes), io {inputs, outputs} (names), viewlog_port (its
 *     recordings: {@link CameraRecordings}). On anything but "ok" the camera closes the connection.
 *     Followed by two events with the monitoring and recording state.
 * <li>{@code C} (client) command, JSON: the library's device command as the app builds it
 *     ("command" plus its keys, e.g. {"command":"streaming_video","action":"start"}) and a "seq"
 *     number. Answered by {@code R} (camera), JSON: seq, ok (boolean), and for "get_status"
 *     actions status "on" | "off". Commands: streaming_video (action start/stop: the picture),
 *     streaming_change (action stream1/stream2: 640x480 or 320x240; stream2 needs dual_stream),
 *     streaming_audio (action start/stop: the sound), streaming_two_way_audio (action
 *     start/stop: takes talk data while started), monitoring (monitoring_command
 *     monitoring_enable/_disable/_get_status, answered with a "monitoring" event too; needs
 *     monitor), set_email, set_CV2 (needs cv2), set_alarm_speaker (needs alarm_speaker) (action
 *     on/off/get_status), ptz (needs ptz; see
 *     PtzHead, which also draws where it looks), io_output (io_module_index 1, io_command 1..16,
 *     io_status "1"/"0"; answered with an "io" event too), io_detail (answered with an "io"
 *     event), io_detail_info (answered with a "gpio" event).
 *     What a recorder holds (its answers' keys in brackets): get_info [users (logged in now),
 *     input_mask, output_mask, network (as the search answer)]; get_disks [disks: id, type,
 *     size_mb, free_mb, partitions: id, name, size_mb, free_mb]; get_smb_hosts [hosts: name,
 *     path] (the SMB hosts on its network); get_smb_shares (host, username, password) [shares:
 *     name, path], ok false for an unknown host or a wrong account; get_smb_setting [smb: enable,
 *     host, path, username, password] (where it records to); set_smb_setting (those keys; the
 *     path one of the host's shares, the account the host's); set_network (ip, and netmask,
 *     gateway, dns unless empty; IPv4, else ok false) and set_name (name): both with serial,
 *     empty or its MAC, else ok false; it reports them from then on and still listens on
 *     127.0.0.1. Anything else: ok false.
 * <li>{@code V} (camera) video frame: width, height (4 bytes each), timestamp ms (8), sequence
 *     number (4), then the I420 planes Y (w*h), U and V (w/2*h/2 each). Sent at the frame rate
 *     while streaming_video is started (it is not, after login, until the client starts it).
 * <li>{@code A} (camera) sound: sample rate (4), bytes per sample (1), channels (1), timestamp ms
 *     (8), then little-endian PCM. 100 ms a packet while streaming_audio is started.
 * <li>{@code T} (client) talk data: data type (1 byte: 0 G.711 mu-law, 1 AAC), then the bytes.
 *     Kept only while streaming_two_way_audio is started.
 * <li>{@code E} (camera) event, JSON: event "motion" | "io" (input_mask, output_mask) |
 *     "recording" (recording) | "monitoring" (monitoring) | "video_lost" | "video_resume" |
 *     "power" (wifi, battery, power_mask) | "gpio" (inputs, outputs: the names), and time (POSIX
 *     seconds).
 * <li>{@code Q} (client) bye: the camera closes the connection.
 * <li>{@code S} (client) search, instead of a login: answered with {@code D} (camera), JSON: name,
 *     mac, model, ip, netmask, gateway, dns (what it reports, not where it listens), command_port
 *     (where it listens), http_port (0: none), cameras (how many), video_portal, nas_record; then
 *     the camera closes the connection.
 * </ul>
 * Tests use the constructor, {@link #start(int)} (0 = any free port), {@link #stop()} and the
 * accessors below; {@link #main(String[])} runs it alone.
 */
public class CameraStandIn {

    static {
        System.setProperty("java.awt.headless", "true");
    }

    public static final byte LOGIN = 'L', WELCOME = 'W', COMMAND = 'C', REPLY = 'R', VIDEO = 'V',
            AUDIO = 'A', TALK = 'T', EVENT = 'E', BYE = 'Q';
    /** The search frame and its answer (see the protocol). */
    public static final byte SEARCH = 'S', DEVICE = 'D';
    /** Largest frame either side accepts. */
    public static final int MAX_FRAME = 8 << 20;
    public static final int STREAM1_WIDTH = 640, STREAM1_HEIGHT = 480, STREAM2_WIDTH = 320, STREAM2_HEIGHT = 240;
    public static final int AUDIO_RATE = 8000;
    /** The features a camera can report, all settable with {@link #setFeature}. */
    public static final List<String> FEATURES = Collections.unmodifiableList(Arrays.asList(
            "ptz", "fisheye", "dual_stream", "listen", "talk", "alarm_speaker", "monitor", "cv2"));

    private static final Gson GSON = new Gson();

    private volatile String name; // also its host name: set_name changes it
    private final List<String> cameras;
    private final String username, password;
    private final Map<String, Boolean> features = new LinkedHashMap<>();
    private volatile int model = 200; // an IP camera, in the library's device type numbering
    private volatile int maxSessions = 4;
    private volatile int fps = 10;
    private volatile List<String> inputs = Arrays.asList("Door bell"), outputs = Arrays.asList("Door lock");

    // ---- the camera's state (guarded by this) ----
    private boolean monitoring = true, recording = false, email = false, cv2 = false, alarmSpeaker = false;
    private int inputMask, outputMask;
    private final PtzHead ptz = new PtzHead(); // moved only with the ptz feature
    // ---- what a recorder holds besides (guarded by this): network, disks (sizes in MB), SMB ----
    private String ip = "127.0.0.1", netmask = "255.0.0.0", gateway = "127.0.0.1", dns = "127.0.0.1";
    private final JsonArray disks = disks(1, "HDD", 476940, 102400, 476940, 390000);
    /** The SMB hosts on its network: name, path, the account they take and their shares. */
    private final JsonArray smbHosts = JsonParser.parseString("[{\"name\":\"NAS\",\"path\":\"//NAS\","
            + "\"username\":\"backup\",\"password\":\"backup123\",\"shares\":[\"recordings\",\"archive\"]}]").getAsJsonArray();
    /** Where it records to over SMB: enable, host, path, username, password. */
    private JsonObject smbSetting = JsonParser.parseString(
            "{\"enable\":false,\"host\":\"\",\"path\":\"\",\"username\":\"\",\"password\":\"\"}").getAsJsonObject();

    // ---- what it saw ----
    private final List<String> logins = new CopyOnWriteArrayList<>();
    private final List<String> commands = new CopyOnWriteArrayList<>();
    private final ByteArrayOutputStream talk = new ByteArrayOutputStream(); // guarded by itself
    private volatile int talkType = -1;
    private volatile long framesSent, talkDropped;

    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private ServerSocket server;
    private volatile CameraRecordings recordings; // its recordings and playback service, beside it
    private Thread acceptor;
    private volatile boolean stopped;
    private volatile PrintStream log;

    /**
     * @param name    the device's name (drawn small on the picture)
     * @param cameras the camera names, by camera index (the one chosen is drawn large); none = name
     */
    public CameraStandIn(String name, String username, String password, String... cameras) {
        this.name = name;
        this.username = username;
        this.password = password;
        this.cameras = cameras.length == 0 ? Collections.singletonList(name) : Arrays.asList(cameras.clone());
        for (String f : FEATURES) features.put(f, true);
        features.put("ptz", false);
        features.put("fisheye", false);
    }

    // ------------------------------------------------------------------ lifecycle

    /** Starts serving on 127.0.0.1:port (0 = any free port) and returns the bound port. */
    public synchronized int start(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 16);
        acceptor = new Thread(this::acceptLoop, "camera-standin-accept-" + server.getLocalPort());
        acceptor.setDaemon(true);
        acceptor.start();
        log("camera \"" + name + "\" listening on 127.0.0.1:" + server.getLocalPort());
        recordings = new CameraRecordings(this, name, username, password, cameras);
        log("recordings (viewlog_port) on 127.0.0.1:" + recordings.start(port == 0 ? 0 : port + 2));
        return server.getLocalPort();
    }

    public int getPort() {
        return server == null ? -1 : server.getLocalPort();
    }

    /** Stops listening and closes every connection. */
    public void stop() {
        stopped = true;
        try {
            if (server != null) server.close();
        } catch (IOException ignored) {
        }
        dropConnections();
        if (recordings != null) recordings.stop();
        if (acceptor != null) {
            try {
                acceptor.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Closes every connection at once, without a word, as a camera that lost its network. */
    public void dropConnections() {
        for (Session s : sessions) s.close();
    }

    public void setLog(PrintStream out) {
        log = out;
    }

    // ------------------------------------------------------------------ settings

    /** Sets one of {@link #FEATURES}; reported to the next logins. */
    public synchronized void setFeature(String feature, boolean on) {
        if (!FEATURES.contains(feature)) throw new IllegalArgumentException("no feature " + feature);
        features.put(feature, on);
    }

    /** The device type number reported at login (200 = an IP camera). */
    public void setModel(int model) {
        this.model = model;
    }

    /** How many logged-in connections it takes before answering "too_many_users". */
    public void setMaxSessions(int max) {
        maxSessions = max;
    }

    public void setFrameRate(int framesPerSecond) {
        fps = Math.max(1, framesPerSecond);
    }

    public void setIoNames(List<String> inputNames, List<String> outputNames) {
        inputs = new ArrayList<>(inputNames);
        outputs = new ArrayList<>(outputNames);
    }

    // ------------------------------------------------------------------ things that happen

    /** Sends an event (see the protocol) to every logged-in connection. */
    public void fireEvent(String event, Map<String, ?> fields) {
        JsonObject e = GSON.toJsonTree(fields == null ? Collections.emptyMap() : fields).getAsJsonObject();
        e.addProperty("event", event);
        e.addProperty("time", System.currentTimeMillis() / 1000);
        for (Session s : sessions) if (s.loggedIn) s.send(EVENT, json(e));
    }

    public void fireMotion() {
        fireEvent("motion", null);
    }

    public void setRecording(boolean on) {
        synchronized (this) {
            recording = on;
        }
        fireEvent("recording", Collections.singletonMap("recording", on));
    }

    public void setMonitoring(boolean on) {
        synchronized (this) {
            monitoring = on;
        }
        fireEvent("monitoring", Collections.singletonMap("monitoring", on));
    }

    /** Sets the digital inputs (bit i = input i) and reports them. */
    public void setInputs(int mask) {
        Map<String, Object> f = new LinkedHashMap<>();
        synchronized (this) {
            inputMask = mask;
            f.put("input_mask", inputMask);
            f.put("output_mask", outputMask);
        }
        fireEvent("io", f);
    }

    // ------------------------------------------------------------------ what it saw

    /** One line per login attempt: "user ok", "user invalid_password", "user too_many_users". */
    public List<String> getLogins() {
        return new ArrayList<>(logins);
    }

    /** Every command received, as its JSON (with "seq"). */
    public List<String> getCommands() {
        return new ArrayList<>(commands);
    }

    /** The talk data received while two-way audio was started, all packets end to end. */
    public byte[] getTalkAudio() {
        synchronized (talk) {
            return talk.toByteArray();
        }
    }

    /** The data type of the last talk packet (0 mu-law, 1 AAC), -1 before any. */
    public int getTalkAudioType() {
        return talkType;
    }

    /** The talk data decoded from G.711 mu-law to 16-bit samples. */
    public short[] getTalkSamples() {
        byte[] b = getTalkAudio();
        short[] s = new short[b.length];
        for (int i = 0; i < b.length; i++) s[i] = ulawToLinear(b[i]);
        return s;
    }

    /** Talk packets thrown away because two-way audio was not started. */
    public long getTalkDropped() {
        return talkDropped;
    }

    public void clearTalkAudio() {
        synchronized (talk) {
            talk.reset();
        }
    }

    /** Connections that are logged in now. */
    public int getSessionCount() {
        int n = 0;
        for (Session s : sessions) if (s.loggedIn) n++;
        return n;
    }

    public long getFramesSent() {
        return framesSent;
    }

    public synchronized boolean isMonitoring() {
        return monitoring;
    }

    public synchronized boolean isEmailOn() {
        return email;
    }

    public synchronized boolean isCv2On() {
        return cv2;
    }

    public synchronized boolean isAlarmSpeakerOn() {
        return alarmSpeaker;
    }

    public synchronized int getOutputMask() {
        return outputMask;
    }

    /** Where its PTZ head looks: {pan, tilt (degrees), zoom (1x..), focus (0..100)}. */
    public float[] getPtzPosition() {
        return ptz.position();
    }

    // ------------------------------------------------------------------ connections

    private void acceptLoop() {
        while (!stopped) {
            try {
                Socket socket = server.accept();
                if (!socket.getInetAddress().isLoopbackAddress()) {
                    socket.close();
                    continue;
                }
                Session s = new Session(socket);
                sessions.add(s);
                s.start();
            } catch (IOException e) {
                if (!stopped) log("accept: " + e);
            }
        }
    }

    private final class Session {
        final Socket socket;
        final DataOutputStream out;
        final DataInputStream in;
        volatile boolean loggedIn, closed;
        volatile boolean video, audio, talking;
        volatile int cameraIndex;
        volatile boolean mainStream;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            socket.setTcpNoDelay(true);
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream(), 1 << 16));
            in = new DataInputStream(new BufferedInputStream(socket.getInputStream(), 1 << 16));
        }

        void start() {
            Thread reader = new Thread(this::readLoop, "camera-standin-session-" + socket.getPort());
            reader.setDaemon(true);
            reader.start();
        }

        void readLoop() {
            try {
                socket.setSoTimeout(10000);
                byte[] first = readFrame(in);
                if (first[0] == SEARCH) {
                    send(DEVICE, json(describe()));
                    return;
                }
                if (first[0] != LOGIN) {
                    log("first frame is not a login");
                    return;
                }
                if (!login(JsonParser.parseString(text(first)).getAsJsonObject())) return;
                socket.setSoTimeout(0);
                Thread streamer = new Thread(this::streamLoop, "camera-standin-stream-" + socket.getPort());
                streamer.setDaemon(true);
                streamer.start();
                while (!closed) {
                    byte[] f = readFrame(in);
                    switch (f[0]) {
                        case COMMAND:
                            command(JsonParser.parseString(text(f)).getAsJsonObject());
                            break;
                        case TALK:
                            talk(f);
                            break;
                        case BYE:
                            return;
                        default:
                            log("unknown frame type " + (char) f[0]);
                    }
                }
            } catch (EOFException | SocketException e) {
                // the client went away, or we closed
            } catch (Exception e) {
                if (!closed) log("session: " + e);
            } finally {
                close();
            }
        }

        boolean login(JsonObject l) {
            String user = str(l, "username"), pass = str(l, "password");
            JsonObject w = new JsonObject();
            String result;
            if (!username.equals(user) || !password.equals(pass)) {
                result = "invalid_password";
            } else if (getSessionCount() >= maxSessions) {
                result = "too_many_users";
            } else {
                result = "ok";
            }
            logins.add(user + " " + result);
            log("login " + user + ": " + result);
            w.addProperty("result", result);
            if (!"ok".equals(result)) {
                send(WELCOME, json(w));
                return false;
            }
            int index = l.has("camera_index") ? l.get("camera_index").getAsInt() : 0;
            cameraIndex = Math.max(0, Math.min(cameras.size() - 1, index));
            mainStream = !"stream2".equals(str(l, "stream"));
            w.addProperty("name", name);
            w.addProperty("mac", mac());
            w.addProperty("model", model);
            w.addProperty("firmware", 100);
            w.add("cameras", GSON.toJsonTree(cameras));
            JsonObject f = new JsonObject();
            boolean mon, rec;
            synchronized (CameraStandIn.this) {
                for (Map.Entry<String, Boolean> e : features.entrySet()) f.addProperty(e.getKey(), e.getValue());
                mon = monitoring;
                rec = recording;
            }
            w.add("features", f);
            if (feature("ptz")) w.add("presets", GSON.toJsonTree(PtzHead.presetNames()));
            JsonObject a = new JsonObject();
            a.addProperty("codec", "pcm");
            a.addProperty("rate", AUDIO_RATE);
            a.addProperty("bits", 16);
            a.addProperty("channels", 1);
            w.add("audio", a);
            JsonObject t = new JsonObject();
            t.addProperty("codec", "ulaw");
            t.addProperty("rate", AUDIO_RATE);
            t.addProperty("channels", 1);
            w.add("talk", t);
            JsonObject io = new JsonObject();
            io.add("inputs", GSON.toJsonTree(inputs));
            io.add("outputs", GSON.toJsonTree(outputs));
            w.add("io", io);
            w.addProperty("viewlog_port", recordings.getPort());
            loggedIn = true;
            send(WELCOME, json(w));
            send(EVENT, json(event("monitoring", "monitoring", mon)));
            send(EVENT, json(event("recording", "recording", rec)));
            return true;
        }

        void command(JsonObject c) {
            commands.add(c.toString());
            String command = str(c, "command"), action = str(c, "action");
            JsonObject r = new JsonObject();
            r.add("seq", c.get("seq"));
            boolean ok = true;
            JsonObject monitoringEvent = null;
            switch (command) {
                case "streaming_video":
                    ok = "start".equals(action) || "stop".equals(action);
                    if (ok) video = "start".equals(action);
                    break;
                case "streaming_change":
                    ok = "stream1".equals(action) || "stream2".equals(action) && feature("dual_stream");
                    if (ok) mainStream = "stream1".equals(action);
                    break;
                case "streaming_audio":
                    ok = feature("listen") && ("start".equals(action) || "stop".equals(action));
                    if (ok) audio = "start".equals(action);
                    break;
                case "streaming_two_way_audio":
                    ok = feature("talk") && ("start".equals(action) || "stop".equals(action));
                    if (ok) talking = "start".equals(action);
                    break;
                case "monitoring": {
                    String m = str(c, "monitoring_command");
                    synchronized (CameraStandIn.this) {
                        if (!feature("monitor")) ok = false;
                        else if ("monitoring_enable".equals(m)) monitoring = true;
                        else if ("monitoring_disable".equals(m)) monitoring = false;
                        else if (!"monitoring_get_status".equals(m)) ok = false;
                        if (ok) monitoringEvent = event("monitoring", "monitoring", monitoring);
                    }
                    break;
                }
                case "set_email":
                case "set_CV2":
                case "set_alarm_speaker":
                    synchronized (CameraStandIn.this) {
                        boolean state = "set_email".equals(command) ? email : "set_CV2".equals(command) ? cv2 : alarmSpeaker;
                        if ("on".equals(action) || "off".equals(action)) {
                            state = "on".equals(action);
                            if ("set_alarm_speaker".equals(command) && !feature("alarm_speaker")) ok = false;
                            else if ("set_CV2".equals(command) && !feature("cv2")) ok = false;
                            else if ("set_email".equals(command)) email = state;
                            else if ("set_CV2".equals(command)) cv2 = state;
                            else alarmSpeaker = state;
                        } else if (!"get_status".equals(action)) {
                            ok = false;
                        }
                        r.addProperty("status", state ? "on" : "off");
                    }
                    break;
                case "ptz":
                    ok = feature("ptz") && ptz.command(c);
                    break;
                case "io_output": {
                    // the app sends io_module_index "1".."9", io_command (the output) "1".."16" and
                    // io_status "1" | "0", all as strings; this camera has one module
                    int index = parse(str(c, "io_command")) - 1;
                    ok = parse(str(c, "io_module_index")) == 1 && index >= 0 && index < 16;
                    if (!ok) break;
                    boolean on = "1".equals(str(c, "io_status"));
                    Map<String, Object> f = new LinkedHashMap<>();
                    synchronized (CameraStandIn.this) {
                        outputMask = on ? outputMask | (1 << index) : outputMask & ~(1 << index);
                        f.put("input_mask", inputMask);
                        f.put("output_mask", outputMask);
                    }
                    r.addProperty("ok", true);
                    send(REPLY, json(r));
                    fireEvent("io", f);
                    return;
                }
                case "io_detail": // answered with the inputs' and outputs' states
                case "io_detail_info": { // answered with their names
                    JsonObject e = new JsonObject();
                    synchronized (CameraStandIn.this) {
                        e.addProperty("event", "io_detail".equals(command) ? "io" : "gpio");
                        e.addProperty("input_mask", inputMask);
                        e.addProperty("output_mask", outputMask);
                        e.add("inputs", GSON.toJsonTree(inputs));
                        e.add("outputs", GSON.toJsonTree(outputs));
                        e.addProperty("time", System.currentTimeMillis() / 1000);
                    }
                    r.addProperty("ok", true);
                    send(REPLY, json(r));
                    send(EVENT, json(e));
                    log(command + " ok");
                    return;
                }
                default:
                    ok = recorderCommand(command, c, r);
            }
            r.addProperty("ok", ok);
            send(REPLY, json(r));
            log(command + " " + (c.has("ptz_command") ? str(c, "ptz_command") + " " : action.isEmpty() ? "" : action + " ")
                    + (ok ? "ok" : "refused") + ("ptz".equals(command) && ok ? ": " + Arrays.toString(ptz.position()) : ""));
            if (monitoringEvent != null) {
                if ("monitoring_get_status".equals(str(c, "monitoring_command"))) send(EVENT, json(monitoringEvent));
                else for (Session s : sessions) if (s.loggedIn) s.send(EVENT, json(monitoringEvent));
            }
        }

        void talk(byte[] f) {
            if (!talking || f.length < 2) {
                talkDropped++;
                return;
            }
            talkType = f[1] & 0xff;
            synchronized (talk) {
                talk.write(f, 2, f.length - 2);
            }
        }

        /** Sends the picture at the frame rate and the sound every 100 ms, while started. */
        void streamLoop() {
            long start = System.currentTimeMillis(), nextFrame = start, nextAudio = start;
            long samplesSent = 0;
            int seq = 0;
            while (!closed) {
                long now = System.currentTimeMillis();
                if (now >= nextFrame) {
                    if (video) {
                        int w = mainStream ? STREAM1_WIDTH : STREAM2_WIDTH, h = mainStream ? STREAM1_HEIGHT : STREAM2_HEIGHT;
                        byte[] i420 = picture(w, h, cameras.get(cameraIndex), now);
                        byte[] f = new byte[1 + 20 + i420.length];
                        f[0] = VIDEO;
                        putInt(f, 1, w);
                        putInt(f, 5, h);
                        putLong(f, 9, now);
                        putInt(f, 17, seq++);
                        System.arraycopy(i420, 0, f, 21, i420.length);
                        if (sendRaw(f)) framesSent++;
                    }
                    nextFrame += 1000 / fps;
                    if (nextFrame < now) nextFrame = now + 1000 / fps;
                }
                if (now >= nextAudio) {
                    if (audio) {
                        int n = AUDIO_RATE / 10;
                        byte[] f = new byte[1 + 14 + 2 * n];
                        f[0] = AUDIO;
                        putInt(f, 1, AUDIO_RATE);
                        f[5] = 2;
                        f[6] = 1;
                        putLong(f, 7, now);
                        for (int i = 0; i < n; i++) {
                            long k = samplesSent + i;
                            // a 440 Hz tone, on for half of each second
                            short v = (short) ((k % AUDIO_RATE) < AUDIO_RATE / 2 ? 3000 * Math.sin(2 * Math.PI * 440 * k / AUDIO_RATE) : 0);
                            f[15 + 2 * i] = (byte) v;
                            f[16 + 2 * i] = (byte) (v >> 8);
                        }
                        samplesSent += n;
                        sendRaw(f);
                    } else {
                        samplesSent += AUDIO_RATE / 10;
                    }
                    nextAudio += 100;
                    if (nextAudio < now) nextAudio = now + 100;
                }
                long sleep = Math.min(nextFrame, nextAudio) - System.currentTimeMillis();
                if (sleep > 0) {
                    try {
                        Thread.sleep(sleep);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }

        void send(byte type, byte[] payload) {
            byte[] f = new byte[1 + payload.length];
            f[0] = type;
            System.arraycopy(payload, 0, f, 1, payload.length);
            sendRaw(f);
        }

        boolean sendRaw(byte[] frame) {
            synchronized (out) {
                if (closed) return false;
                try {
                    out.writeInt(frame.length);
                    out.write(frame);
                    out.flush();
                    return true;
                } catch (IOException e) {
                    close();
                    return false;
                }
            }
        }

        void close() {
            closed = true;
            loggedIn = false;
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            sessions.remove(this);
        }
    }

    private boolean feature(String f) {
        synchronized (this) {
            return Boolean.TRUE.equals(features.get(f));
        }
    }

    private static JsonObject event(String event, String key, boolean value) {
        JsonObject e = new JsonObject();
        e.addProperty("event", event);
        e.addProperty(key, value);
        e.addProperty("time", System.currentTimeMillis() / 1000);
        return e;
    }

    // ------------------------------------------------------------------ the recorder's settings

    /** The search answer: what it tells anyone on its network who asks, without a login. */
    private synchronized JsonObject describe() {
        JsonObject d = new JsonObject();
        d.addProperty("name", name);
        d.addProperty("mac", mac());
        d.addProperty("model", model);
        d.addProperty("ip", ip);
        d.addProperty("netmask", netmask);
        d.addProperty("gateway", gateway);
        d.addProperty("dns", dns);
        d.addProperty("command_port", getPort());
        d.addProperty("http_port", 0); // it has no web server
        d.addProperty("cameras", cameras.size());
        d.addProperty("video_portal", false);
        d.addProperty("nas_record", true); // it records to an SMB share (set_smb_setting)
        return d;
    }

    /** 02:00:00 (locally administered), then the port and the number of cameras; also its serial number. */
    private String mac() {
        return "02:00:00:" + String.format("%02X:%02X:%02X", (getPort() >> 8) & 0xff, getPort() & 0xff, cameras.size());
    }

    /** The recorder's commands (see the protocol); false for an unknown or refused one. */
    private synchronized boolean recorderCommand(String command, JsonObject c, JsonObject r) {
        switch (command) {
            case "get_info":
                r.addProperty("users", getSessionCount());
                r.addProperty("input_mask", inputMask);
                r.addProperty("output_mask", outputMask);
                r.add("network", describe());
                return true;
            case "get_disks":
                r.add("disks", disks.deepCopy());
                return true;
            case "get_smb_hosts": {
                JsonArray hosts = new JsonArray();
                for (JsonElement h : smbHosts) hosts.add(share(str(h.getAsJsonObject(), "name"), str(h.getAsJsonObject(), "path")));
                r.add("hosts", hosts);
                return true;
            }
            case "get_smb_shares": {
                JsonObject h = smbHost(c);
                if (h == null) return false;
                JsonArray shares = new JsonArray();
                for (JsonElement e : h.getAsJsonArray("shares")) shares.add(share(e.getAsString(), str(h, "path") + "/" + e.getAsString()));
                r.add("shares", shares);
                return true;
            }
            case "get_smb_setting":
                r.add("smb", smbSetting.deepCopy());
                return true;
            case "set_smb_setting": {
                // the share must be one of the host's, as a name or as host path/name
                JsonObject h = smbHost(c);
                String path = str(c, "path");
                boolean found = false;
                if (h != null) for (JsonElement e : h.getAsJsonArray("shares")) found |= path.equals(e.getAsString()) || path.equals(str(h, "path") + "/" + e.getAsString());
                if (!found) return false;
                JsonObject set = new JsonObject();
                set.addProperty("enable", c.has("enable") && c.get("enable").getAsBoolean());
                for (String k : new String[]{"host", "path", "username", "password"}) set.addProperty(k, str(c, k));
                smbSetting = set;
                return true;
            }
            case "set_network":
                if (!isSerial(c) || !isIpv4(str(c, "ip"))) return false;
                for (String k : new String[]{"netmask", "gateway", "dns"}) if (!str(c, k).isEmpty() && !isIpv4(str(c, k))) return false;
                ip = str(c, "ip");
                if (!str(c, "netmask").isEmpty()) netmask = str(c, "netmask");
                if (!str(c, "gateway").isEmpty()) gateway = str(c, "gateway");
                if (!str(c, "dns").isEmpty()) dns = str(c, "dns");
                log("network: " + ip + "/" + netmask + " gateway " + gateway + " dns " + dns);
                return true;
            case "set_name":
                if (!isSerial(c) || str(c, "name").trim().isEmpty()) return false;
                name = str(c, "name").trim();
                log("renamed");
                return true;
            default:
                return false;
        }
    }

    /** The SMB host the command names ("host") if its account ("username", "password") is right. */
    private JsonObject smbHost(JsonObject c) {
        for (JsonElement e : smbHosts) {
            JsonObject h = e.getAsJsonObject();
            if (str(h, "name").equals(str(c, "host")) && str(h, "username").equals(str(c, "username"))
                    && str(h, "password").equals(str(c, "password"))) return h;
        }
        return null;
    }

    /** A change names no serial number or this device's (its MAC). */
    private boolean isSerial(JsonObject c) {
        return str(c, "serial").isEmpty() || str(c, "serial").equalsIgnoreCase(mac());
    }

    private static boolean isIpv4(String s) {
        if (!s.matches("\\d{1,3}(\\.\\d{1,3}){3}")) return false;
        for (String p : s.split("\\.")) if (Integer.parseInt(p) > 255) return false;
        return true;
    }

    private static JsonObject share(String name, String path) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("path", path);
        return o;
    }

    /** One disk of that id and type with a partition per (size, free) pair, in MB; the disk's sizes are their sums. */
    private static JsonArray disks(int id, String type, int... sizeAndFree) {
        JsonObject d = new JsonObject();
        JsonArray parts = new JsonArray();
        long size = 0, free = 0;
        for (int i = 0; i + 1 < sizeAndFree.length; i += 2) {
            JsonObject p = new JsonObject();
            p.addProperty("id", i / 2 + 1);
            p.addProperty("name", "Disk" + id + "-" + (i / 2 + 1));
            p.addProperty("size_mb", sizeAndFree[i]);
            p.addProperty("free_mb", sizeAndFree[i + 1]);
            parts.add(p);
            size += sizeAndFree[i];
            free += sizeAndFree[i + 1];
        }
        d.addProperty("id", id);
        d.addProperty("type", type);
        d.addProperty("size_mb", size);
        d.addProperty("free_mb", free);
        d.add("partitions", parts);
        JsonArray a = new JsonArray();
        a.add(d);
        return a;
    }

    // ------------------------------------------------------------------ the picture

    private final Map<String, BufferedImage> canvases = new LinkedHashMap<>();

    /**
     * Draws the camera's picture for that moment and returns it as I420: a background whose hue
     * turns once a minute, a bar that crosses the picture every 4 s, the camera's name, the time
     * and the device's name.
     */
    synchronized byte[] picture(int w, int h, String camera, long time) {
        BufferedImage img = canvases.computeIfAbsent(w + "x" + h, k -> new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB));
        Graphics2D g = img.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(new Color(Color.HSBtoRGB((time % 60000) / 60000f, 0.45f, 0.55f)));
            g.fillRect(0, 0, w, h);
            int x = (int) ((time % 4000) * (w + w / 8) / 4000) - w / 8;
            g.setColor(new Color(255, 255, 255, 160));
            g.fillRect(x, h * 2 / 3, w / 8, h / 6);
            g.setColor(Color.WHITE);
            g.setStroke(new BasicStroke(Math.max(1, w / 160f)));
            g.drawRect(w / 40, h / 40, w - w / 20, h - h / 20);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, h / 8));
            g.drawString(camera, w / 16, h / 4);
            g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, h / 14));
            g.drawString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").format(new Date(time)), w / 16, h / 4 + h / 8);
            g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, h / 18));
            g.drawString(name, w / 16, h - h / 12);
            if (feature("ptz")) ptz.draw(g, w, h);
            if (feature("fisheye")) { // a fisheye lens sees a circle
                java.awt.geom.Area outside = new java.awt.geom.Area(new java.awt.Rectangle(0, 0, w, h));
                outside.subtract(new java.awt.geom.Area(new java.awt.geom.Ellipse2D.Float((w - h) / 2f, 0, h, h)));
                g.setColor(Color.BLACK);
                g.fill(outside);
            }
        } finally {
            g.dispose();
        }
        return toI420(img);
    }

    /** BT.601 studio range; chroma is the 2x2 block's average. */
    static byte[] toI420(BufferedImage img) {
        int w = img.getWidth(), h = img.getHeight(), cw = w / 2, ch = h / 2;
        int[] rgb = img.getRGB(0, 0, w, h, null, 0, w);
        byte[] out = new byte[w * h + 2 * cw * ch];
        for (int i = 0; i < w * h; i++) {
            int p = rgb[i], r = (p >> 16) & 0xff, gr = (p >> 8) & 0xff, b = p & 0xff;
            out[i] = (byte) (((66 * r + 129 * gr + 25 * b + 128) >> 8) + 16);
        }
        int uOff = w * h, vOff = uOff + cw * ch;
        for (int y = 0; y < ch; y++) {
            for (int x = 0; x < cw; x++) {
                int r = 0, gr = 0, b = 0;
                for (int dy = 0; dy < 2; dy++) {
                    for (int dx = 0; dx < 2; dx++) {
                        int p = rgb[(2 * y + dy) * w + 2 * x + dx];
                        r += (p >> 16) & 0xff;
                        gr += (p >> 8) & 0xff;
                        b += p & 0xff;
                    }
                }
                r /= 4;
                gr /= 4;
                b /= 4;
                out[uOff + y * cw + x] = (byte) (((-38 * r - 74 * gr + 112 * b + 128) >> 8) + 128);
                out[vOff + y * cw + x] = (byte) (((112 * r - 94 * gr - 18 * b + 128) >> 8) + 128);
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ helpers

    /** Reads one frame (type byte first). */
    static byte[] readFrame(DataInputStream in) throws IOException {
        int n = in.readInt();
        if (n < 1 || n > MAX_FRAME) throw new IOException("bad frame length " + n);
        byte[] f = new byte[n];
        in.readFully(f);
        return f;
    }

    private static String text(byte[] frame) {
        return new String(frame, 1, frame.length - 1, StandardCharsets.UTF_8);
    }

    private static byte[] json(JsonObject o) {
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }

    private static void putLong(byte[] b, int off, long v) {
        putInt(b, off, (int) (v >>> 32));
        putInt(b, off + 4, (int) v);
    }

    /** G.711 mu-law to a 16-bit sample. */
    static short ulawToLinear(byte u) {
        int x = ~u & 0xff;
        int t = ((x & 0x0f) << 3) + 0x84;
        t <<= (x & 0x70) >> 4;
        return (short) ((x & 0x80) != 0 ? 0x84 - t : t - 0x84);
    }

    private void log(String s) {
        PrintStream l = log;
        if (l != null) l.println("[camera " + name + "] " + s);
    }

    /**
     * args: port [name [username [password [camera name ...]]]]. Prints "listening on
     * 127.0.0.1:port" and serves until killed; a motion event every 10 s.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 10020;
        String name = args.length > 1 ? args[1] : "Camera";
        String user = args.length > 2 ? args[2] : "admin";
        String pass = args.length > 3 ? args[3] : "";
        String[] cams = args.length > 4 ? Arrays.copyOfRange(args, 4, args.length) : new String[0];
        CameraStandIn camera = new CameraStandIn(name, user, pass, cams);
        camera.setLog(System.out);
        camera.start(port);
        runMotionTimer(camera);
        CountDownLatch done = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            camera.stop();
            done.countDown();
        }));
        done.await();
    }

    /** A motion event every 10 s, as a camera watching a doorway would send now and then. */
    static void runMotionTimer(CameraStandIn camera) {
        Thread t = new Thread(() -> {
            while (!camera.stopped) {
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    return;
                }
                camera.fireMotion();
            }
        }, "camera-standin-motion");
        t.setDaemon(true);
        t.start();
    }
}
