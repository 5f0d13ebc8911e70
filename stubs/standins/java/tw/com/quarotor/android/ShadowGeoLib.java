/*
 * Replaces GeoLib's native entry points under Robolectric with plain Java, keeping per-handle
 * device state in static maps that the Robolectric resetter clears between tests. For live view,
 * each connect builds a Session whose daemon thread owns the socket, reads frames shaped as a
 * 4-byte big-endian length (counting the type byte), a type byte and a payload, and turns them
 * into GeoLib's static callbacks. Commands from other threads go out under a write lock and are
 * matched to their replies by a "seq" number through one-slot queues that the reader thread fills.
 * The silent flag (set on reset or reconnect) suppresses callbacks, and the closing flag (set by
 * disconnect) swaps the failure and lost reports for one disconnect report. Search, playback and
 * server calls are forwarded unchanged to DeviceQueryStandIn, PlaybackStandIn and
 * ServerCallsStandIn.
 */
package tw.com.quarotor.android;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import tw.com.quarotor.android.GeolibObjectKey.GEO_DEVICE_AUDIO_COMPRESS_CODEC;
import tw.com.quarotor.android.GeolibObjectKey.GEO_DEVICE_AUDIO_FORMAT_ENUM;
import tw.com.quarotor.android.GeolibObjectKey.GEO_DEVICE_CONNECTION_RESULT;
import tw.com.quarotor.android.GeolibObjectKey.GEO_DEVICE_EVENT_TYPE;
import tw.com.quarotor.android.bean.MobileNotifyConfig;
import tw.com.quarotor.android.bean.QueryStatisticDataSelectedDeviceBean;

/**
 * Stand-in for the native libraries geolib and geolib_adapter behind GeoLib, which can't be had
 * here: a Robolectric shadow (declared in src/test/resources/robolectric.properties) that replaces
 * GeoLib's static block, which loads them, and the native methods the app calls.
 *
 * <p>Live view. {@link #createFavorDevice} keeps the device's JSON (ip, command_port, username,
 * password, camera_index, ...) under a new handle. {@link #connect} opens, on a thread of its own
 * (the library's "native" thread, which makes every callback of that device), a TCP connection to
 * ip:command_port and logs in; only loopback addresses are reached (anything else fails as a
 * device that does not answer). The device on the other end speaks the framed protocol that the
 * camera stand-in, tw.com.quarotor.standin.CameraStandIn, describes. What comes back becomes the
 * callbacks GeoLib declares, with the meanings GeoUtilityLib's implementations give their
 * arguments (not GeoLib's parameter names):
 * <ul>
 * <li>deviceConnectResult_callBack_jni(handle, json): connection_result from
 *     GEO_DEVICE_CONNECTION_RESULT (OK, INVALID_USER_PASSWD, TOO_MANY_USER, or FAIL when nothing
 *     answers, in time or at all); on OK the ints GeoUtilityLib requires (support_*, audio_one_way,
 *     audio_callback, device_type, ...) and mac, server_version, cameras_name/_index,
 *     input_name/output_name, audio_codec_info, ptz_preset_v2_result, all from the device's login
 *     answer.
 * <li>deviceVideoInfo_callBack_jni_yuvData: each I420 picture, as (handle, receive, decode, wait
 *     for decode, wait for render ms, codec, height_y, width_y, height_uv, width_uv, y, u, v,
 *     timestamp s, resized, decode/drop/receive fps, rotation, three overlay JSONs, original
 *     width, height, hardware acceleration, FFmpeg pixel format 0 = I420); only for handles in the
 *     visible set ({@link #setVisibleLiveView}), as the library decodes only what is shown.
 * <li>deviceAudioInfo_callBack_jni(handle, data type, sample rate, bytes per sample, channels,
 *     size, PCM), while the device streams sound (streaming_audio start).
 * <li>deviceEventInfoCallback_callBack_jni(handle, json): event_type is the
 *     GEO_DEVICE_EVENT_TYPE ordinal, posix_time, and the keys MyGeoUtilityLib reads
 *     (io_event_input/_output, camera_record_event_video, monitor_event_toggle, opal_*,
 *     gpio_modules). A
 *     connection that breaks without {@link #disconnect} gives CONNECTION_LOST.
 * <li>deviceDisconnectResult_callBack_jni(handle, true) after {@link #disconnect}.
 * </ul>
 * {@link #sendDeviceCommmand} sends the app's command JSON to the device and returns its answer's
 * "ok" (for action "get_status": whether the state is "on"); with wait_for_available it first
 * waits for the login. Decoder settings (streaming_video_output_change, enable_av_buffering,
 * streaming_video_change_only_process_key_frame) stay in the library: only "yuv" output is
 * offered, buffering is taken and changes nothing, key frames only passes one picture a second. {@link #sendAudioData} forwards talk data (its int is the GEO_DEVICE_AUDIO_DATA_TYPE
 * value) while logged in.
 */
@Implements(GeoLib.class)
public class ShadowGeoLib {

    // the device protocol's frame types (see CameraStandIn)
    private static final byte LOGIN = 'L', WELCOME = 'W', COMMAND = 'C', REPLY = 'R', VIDEO = 'V',
            AUDIO = 'A', TALK = 'T', EVENT = 'E', BYE = 'Q';
    private static final int MAX_FRAME = 8 << 20;
    private static final int CONNECT_TIMEOUT_MS = 3000, LOGIN_TIMEOUT_MS = 5000,
            COMMAND_TIMEOUT_MS = 5000, WAIT_FOR_AVAILABLE_MS = 10000;
    private static final Pattern LOOPBACK_V4 = Pattern.compile("127\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})");

    /** Device handles, live view's and playback's (PlaybackStandIn) alike, never the same twice. */
    static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Map<Long, Device> devices = new ConcurrentHashMap<>();
    private static final Set<Long> visible = ConcurrentHashMap.newKeySet();

    /** Replaces System.loadLibrary("geolib") and ("geolib_adapter"). */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /** Closes every device connection, without callbacks, between tests. */
    @Resetter
    public static void reset() {
        List<Session> open = new ArrayList<>();
        for (Device d : devices.values()) {
            Session s = d.session;
            if (s != null) {
                s.silent = true;
                s.close();
                open.add(s);
            }
        }
        for (Session s : open) s.join(2000);
        devices.clear();
        visible.clear();
        DeviceQueryStandIn.reset();
        PlaybackStandIn.reset();
        ServerCallsStandIn.reset();
    }

    @Implementation
    protected void libInit(String filePath) {
    }

    @Implementation
    protected void writeJniDebugLogs() {
    }

    @Implementation
    protected void shutdown() {
    }

    /** Frame buffers live outside the Java heap: a direct buffer of that size. */
    @Implementation
    protected Object allocNativeBuffer(long size) {
        return ByteBuffer.allocateDirect((int) size);
    }

    @Implementation
    protected void freeNativeBuffer(Object nativeBuffer) {
    }

    // ------------------------------------------------------------------ devices

    /** A new handle for the device the JSON describes; -1 when it is not JSON. */
    @Implementation
    protected long createFavorDevice(String extraJson) {
        JSONObject params = ServerCallsStandIn.parse(extraJson);
        if (params == null) return -1;
        return addDevice(ServerCallsStandIn.resolveDevice(params));
    }

    /** A new live-view handle for a device with these parameters (ip, command_port, username, ...). */
    static long addDevice(JSONObject params) {
        long handle = nextHandle.getAndIncrement();
        devices.put(handle, new Device(handle, params));
        return handle;
    }

    /** The parameters the handle's device was created with (null for no such handle). */
    static JSONObject deviceParams(long handle) {
        Device d = devices.get(handle);
        return d == null ? null : d.params;
    }

    /**
     * Connects (again) and logs in, in the background; the result comes through
     * deviceConnectResult_callBack_jni. Keys: change_camera_index, streaming_change
     * ("stream1"/"stream2"), streaming_video ("start" starts the picture once logged in).
     */
    @Implementation
    protected void connect(long deviceHandle, String extraJson) {
        Device d = devices.get(deviceHandle);
        if (d == null) return;
        JSONObject how;
        try {
            how = extraJson == null || extraJson.isEmpty() ? new JSONObject() : new JSONObject(extraJson);
        } catch (JSONException e) {
            how = new JSONObject();
        }
        Session s;
        synchronized (d) {
            Session old = d.session;
            if (old != null) {
                old.silent = true;
                old.close();
            }
            s = new Session(d, how);
            d.session = s;
        }
        s.start();
    }

    /** Closes the device's connection; deviceDisconnectResult_callBack_jni(handle, true) follows. */
    @Implementation
    protected boolean disconnect(long deviceHandle) {
        Device d = devices.get(deviceHandle);
        if (d == null) return false;
        Session s;
        synchronized (d) {
            s = d.session;
            d.session = null;
        }
        if (s != null) {
            s.closing = true;
            s.send(BYE, new byte[0]);
            s.close();
            // the session's thread reports it as it ends; if it has ended already, report it here
            if (s.finished) s.reportDisconnected();
        } else {
            Thread t = new Thread(() -> GeoLib.deviceDisconnectResult_callBack_jni(deviceHandle, true),
                    "geolib-device-" + deviceHandle);
            t.setDaemon(true);
            t.start();
        }
        return true;
    }

    @Implementation
    protected boolean sendDeviceCommmand(long deviceHandle, String command) {
        Device d = devices.get(deviceHandle);
        if (d == null || command == null) return false;
        JSONObject c;
        try {
            c = new JSONObject(command);
        } catch (JSONException e) {
            return false;
        }
        switch (c.optString("command")) {
            case "streaming_video_output_change":
                return "yuv".equals(c.optString("type"));
            case "enable_av_buffering":
                return true;
            case "streaming_video_change_only_process_key_frame":
                d.keyFramesOnly = c.optBoolean("is_key_frame");
                return true;
            default:
                break;
        }
        Session s = d.session;
        if (s == null) return false;
        JSONObject reply = s.command(c, c.optInt("wait_for_available", 0) == 1);
        if (reply == null || !reply.optBoolean("ok")) return false;
        if ("get_status".equals(c.optString("action"))) return "on".equals(reply.optString("status"));
        return true;
    }

    /** The handles whose pictures are shown; only their frames are decoded and delivered. */
    @Implementation
    protected void setVisibleLiveView(long[] visibleList) {
        Set<Long> now = ConcurrentHashMap.newKeySet();
        if (visibleList != null) for (long h : visibleList) now.add(h);
        visible.retainAll(now);
        visible.addAll(now);
    }

    @Implementation
    protected void addVisibleLiveView(long visibleLiveViewHandle) {
        visible.add(visibleLiveViewHandle);
    }

    @Implementation
    protected void removeVisibleLiveView(long deviceHandle) {
        visible.remove(deviceHandle);
    }

    /** Talk data: channelId is the GEO_DEVICE_AUDIO_DATA_TYPE value (0 mu-law, 1 AAC). */
    @Implementation
    protected boolean sendAudioData(long deviceHandle, int channelId, byte[] buffer, long bufferSize) {
        Device d = devices.get(deviceHandle);
        Session s = d == null ? null : d.session;
        if (s == null || !s.loggedIn || buffer == null) return false;
        int n = (int) Math.max(0, Math.min(bufferSize, buffer.length));
        byte[] payload = new byte[1 + n];
        payload[0] = (byte) channelId;
        System.arraycopy(buffer, 0, payload, 1, n);
        return s.send(TALK, payload);
    }

    // ------------------------------------------------------------------ DeviceQueryStandIn
    @Implementation
    protected long startSearch(String accurateDeviceName, int port, String userName, String password, int timeoutInSecond, String extra) {
        return DeviceQueryStandIn.startSearch(accurateDeviceName, port, userName, password, timeoutInSecond, extra);
    }

    @Implementation
    protected void stopSearch(long requestHandle) {
        DeviceQueryStandIn.stopSearch(requestHandle);
    }

    @Implementation
    protected long queryDevice(String queryDeviceClass, String queryDeviceMethod) {
        return DeviceQueryStandIn.queryDevice(queryDeviceClass, queryDeviceMethod);
    }

    @Implementation
    protected boolean changeDeviceHostName(String hostname, int port, String user, String password, String deviceSerialNumber, String newHostName) {
        return DeviceQueryStandIn.changeDeviceHostName(hostname, port, user, password, deviceSerialNumber, newHostName);
    }

    @Implementation
    protected boolean changeDeviceIp(String hostName, int port, String user, String password, String deviceSerialNumber, String newIp, String netmask, String gateway, String dns) {
        return DeviceQueryStandIn.changeDeviceIp(hostName, port, user, password, deviceSerialNumber, newIp, netmask, gateway, dns);
    }

    @Implementation
    protected boolean modifyDeviceBehavior(long deviceHandle, String deviceBehavior) {
        return DeviceQueryStandIn.modifyDeviceBehavior(deviceHandle, deviceBehavior);
    }

    @Implementation
    protected boolean modifyDeviceAttributes(long deviceHandle, String deviceAttributes) {
        return DeviceQueryStandIn.modifyDeviceAttributes(deviceHandle, deviceAttributes);
    }


    // ------------------------------------------------------------------ PlaybackStandIn
    @Implementation
    protected long createPlaybackDevice(String extraJson) {
        return PlaybackStandIn.createPlaybackDevice(extraJson);
    }

    @Implementation
    protected boolean removePlaybackDevice(long deviceHandle) {
        return PlaybackStandIn.removePlaybackDevice(deviceHandle);
    }

    @Implementation
    protected boolean modifyPlaybackDevice(long deviceHandle, String deviceBehavior) {
        return PlaybackStandIn.modifyPlaybackDevice(deviceHandle, deviceBehavior);
    }

    @Implementation
    protected String sendFavorDevicesGetDataRequest(long deviceHandle, String method) {
        return PlaybackStandIn.sendFavorDevicesGetDataRequest(deviceHandle, method);
    }

    @Implementation
    protected boolean sendFavorDevicesPlaybackRequest(long deviceHandle, String extraJson) {
        return PlaybackStandIn.sendFavorDevicesPlaybackRequest(deviceHandle, extraJson);
    }


    // ------------------------------------------------------------------ ServerCallsStandIn
    @Implementation
    protected long createFavorCloudCenterDevice(String macAddress, int chnId, int devId, String userName, String password, int model, String extra) {
        return ServerCallsStandIn.createFavorCloudCenterDevice(macAddress, chnId, devId, userName, password, model, extra);
    }

    @Implementation
    protected long createFavorMyGVcloudDevice(String clientSerial, String mygvcloudToken) {
        return ServerCallsStandIn.createFavorMyGVcloudDevice(clientSerial, mygvcloudToken);
    }

    @Implementation
    protected long createGvVSMFavorDevice(String macAddress, String extra) {
        return ServerCallsStandIn.createGvVSMFavorDevice(macAddress, extra);
    }

    @Implementation
    protected long createGvMsgFavorDevice(String macAddress, String account, String password, String token, String hostName, int port, String extra) {
        return ServerCallsStandIn.createGvMsgFavorDevice(macAddress, account, password, token, hostName, port, extra);
    }

    @Implementation
    protected long setCloudCamConfigInfo(long deviceHandle, String extra) {
        return ServerCallsStandIn.setCloudCamConfigInfo(deviceHandle, extra);
    }

    @Implementation
    protected long getCloudCamConfigInfo(long deviceHandle) {
        return ServerCallsStandIn.getCloudCamConfigInfo(deviceHandle);
    }

    @Implementation
    protected long sendDeviceHttpCommmand(long deviceHandle, String request) {
        return ServerCallsStandIn.sendDeviceHttpCommmand(deviceHandle, request);
    }

    @Implementation
    protected long sendDeviceHttpCommmandV2(String request) {
        return ServerCallsStandIn.sendDeviceHttpCommmandV2(request);
    }

    @Implementation
    protected long modifyCloudCamConfigInfo(long deviceHandle, String method, Boolean schMotion, Boolean alarmMotion, Boolean schPIR, Boolean alarmPIR, MobileNotifyConfig mobileNotifyConfig, Integer alarmMotionSensitivity, Integer alarmPIRSensitivity, Integer motionTranslocation) {
        return ServerCallsStandIn.modifyCloudCamConfigInfo(deviceHandle, method, schMotion, alarmMotion, schPIR, alarmPIR, mobileNotifyConfig, alarmMotionSensitivity, alarmPIRSensitivity, motionTranslocation);
    }

    @Implementation
    protected long getOnlineStatus(long deviceHandle) {
        return ServerCallsStandIn.getOnlineStatus(deviceHandle);
    }

    @Implementation
    protected long getRelayServerIP(long deviceHandle, String requestUrl) {
        return ServerCallsStandIn.getRelayServerIP(deviceHandle, requestUrl);
    }

    @Implementation
    protected long getPurchasableProductInfoFromGvVSMServer(long deviceHandle) {
        return ServerCallsStandIn.getPurchasableProductInfoFromGvVSMServer(deviceHandle);
    }

    @Implementation
    protected long sendReceiptDataToGvVSMServer(long deviceHandle, String receiptData, String pkgName, String version, String androidId, Boolean version2) {
        return ServerCallsStandIn.sendReceiptDataToGvVSMServer(deviceHandle, receiptData, pkgName, version, androidId, version2);
    }

    @Implementation
    protected long getNotificationUnreadInfoFromGvMsgServer(long deviceHandle) {
        return ServerCallsStandIn.getNotificationUnreadInfoFromGvMsgServer(deviceHandle);
    }

    @Implementation
    protected String loginMyGVcloud(String clientSerial, String clientAccount , String clientPassword) {
        return ServerCallsStandIn.loginMyGVcloud(clientSerial, clientAccount, clientPassword);
    }

    @Implementation
    protected long registerMobileDeviceToGvMsgServer(long deviceHandle) {
        return ServerCallsStandIn.registerMobileDeviceToGvMsgServer(deviceHandle);
    }

    @Implementation
    protected long getNotificationStatusToGvVSMServer(long deviceHandle) {
        return ServerCallsStandIn.getNotificationStatusToGvVSMServer(deviceHandle);
    }

    @Implementation
    protected boolean startHttpServer(String ipAddressStr, int port) {
        return ServerCallsStandIn.startHttpServer(ipAddressStr, port);
    }

    @Implementation
    protected void stopHttpServer() {
        ServerCallsStandIn.stopHttpServer();
    }

    @Implementation
    protected String logoutMyGVcloud(String mydlinkAccount,String mygvcloudToken) {
        return ServerCallsStandIn.logoutMyGVcloud(mydlinkAccount, mygvcloudToken);
    }

    @Implementation
    protected long mobileNotifyManager(long deviceHandle, String method, String deviceId, String token, boolean enableFlag) {
        return ServerCallsStandIn.mobileNotifyManager(deviceHandle, method, deviceId, token, enableFlag);
    }

    @Implementation
    protected long getAuthServerAccountToken(long deviceHandle) {
        return ServerCallsStandIn.getAuthServerAccountToken(deviceHandle);
    }

    @Implementation
    protected long getHostStatusFromGvVSMServer(long deviceHandle, String[] deviceIds) {
        return ServerCallsStandIn.getHostStatusFromGvVSMServer(deviceHandle, deviceIds);
    }

    @Implementation
    protected long getHostListFromGvVSMServer(long deviceHandle, boolean toggleSwitch, int paginationCount) {
        return ServerCallsStandIn.getHostListFromGvVSMServer(deviceHandle, toggleSwitch, paginationCount);
    }

    @Implementation
    protected long verifyAuthTokenToGvVSMServer(long deviceHandle, String token) {
        return ServerCallsStandIn.verifyAuthTokenToGvVSMServer(deviceHandle, token);
    }

    @Implementation
    protected long queryEventListFromGvVSMServer(long deviceHandle, String queryString) {
        return ServerCallsStandIn.queryEventListFromGvVSMServer(deviceHandle, queryString);
    }

    @Implementation
    protected long getCameraList(long deviceHandle, String method) {
        return ServerCallsStandIn.getCameraList(deviceHandle, method);
    }

    @Implementation
    protected long getCameraListFromGvVSMServer(long deviceHandle, String hostId) {
        return ServerCallsStandIn.getCameraListFromGvVSMServer(deviceHandle, hostId);
    }

    @Implementation
    protected long updateNotificationStatusToReadToGvVSMServer(long deviceHandle, String[] stringArraySize) {
        return ServerCallsStandIn.updateNotificationStatusToReadToGvVSMServer(deviceHandle, stringArraySize);
    }

    @Implementation
    protected long unregisterMobileDeviceToGvMsgServer(long deviceHandle, int macAddress) {
        return ServerCallsStandIn.unregisterMobileDeviceToGvMsgServer(deviceHandle, macAddress);
    }

    @Implementation
    protected long getMobileDeviceInfoFromGvMsgServer(long deviceHandle) {
        return ServerCallsStandIn.getMobileDeviceInfoFromGvMsgServer(deviceHandle);
    }

    @Implementation
    protected long queryStatisticsDataFromGvMsgServer(long deviceHandle, QueryStatisticDataSelectedDeviceBean selectedDevice, long startDate, long endDate, int startTime, int endTime) {
        return ServerCallsStandIn.queryStatisticsDataFromGvMsgServer(deviceHandle, selectedDevice, startDate, endDate, startTime, endTime);
    }

    @Implementation
    protected long queryStatisticsDataFromGvMsgServer_v2(long deviceHandle, String queryIvaInfoString) {
        return ServerCallsStandIn.queryStatisticsDataFromGvMsgServer_v2(deviceHandle, queryIvaInfoString);
    }

    // ------------------------------------------------------------------ connections

    private static final class Device {
        final long handle;
        final JSONObject params;
        volatile Session session;
        /** Decode only key frames: with the camera's whole pictures, one a second. */
        volatile boolean keyFramesOnly;

        Device(long handle, JSONObject params) {
            this.handle = handle;
            this.params = params;
        }
    }

    private static final class Session {
        final Device device;
        final long handle;
        final JSONObject how;
        final Socket socket = new Socket();
        final Object writeLock = new Object();
        DataOutputStream out;
        final CountDownLatch login = new CountDownLatch(1);
        volatile boolean loggedIn, closing, silent, closed, finished;
        final AtomicBoolean disconnectReported = new AtomicBoolean();
        final AtomicInteger seq = new AtomicInteger();
        final Map<Integer, BlockingQueue<JSONObject>> pending = new ConcurrentHashMap<>();
        Thread thread;
        // receive statistics for the frame callback
        long windowStart, windowFrames, lastKeyFrame;
        float recvFps;

        Session(Device device, JSONObject how) {
            this.device = device;
            this.handle = device.handle;
            this.how = how;
        }

        void start() {
            thread = new Thread(this::run, "geolib-device-" + handle);
            thread.setDaemon(true);
            thread.start();
        }

        void join(long ms) {
            try {
                if (thread != null && thread != Thread.currentThread()) thread.join(ms);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        void run() {
            String ip;
            int port;
            String user, password;
            int cameraIndex;
            synchronized (device.params) {
                ip = device.params.optString("ip");
                port = device.params.optInt("command_port");
                user = device.params.optString("username");
                password = device.params.optString("password");
                cameraIndex = how.optInt("change_camera_index", device.params.optInt("camera_index", 0));
            }
            try {
                InetAddress address = loopback(ip);
                if (address == null || port <= 0 || port > 65535) {
                    fail();
                    return;
                }
                socket.setTcpNoDelay(true);
                socket.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT_MS);
                synchronized (writeLock) {
                    out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream(), 1 << 16));
                }
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream(), 1 << 16));
                JSONObject l = new JSONObject();
                l.put("username", user);
                l.put("password", password);
                l.put("camera_index", cameraIndex);
                l.put("stream", how.optString("streaming_change", "stream1"));
                if (!send(LOGIN, bytes(l))) {
                    fail();
                    return;
                }
                socket.setSoTimeout(LOGIN_TIMEOUT_MS);
                byte[] f;
                do {
                    f = readFrame(in);
                } while (f[0] != WELCOME);
                JSONObject w = new JSONObject(text(f));
                JSONObject result = connectResult(w);
                if (result.getInt("connection_result") != GEO_DEVICE_CONNECTION_RESULT.K_GEO_DEVICE_CONNECTION_RESULT_OK.value()) {
                    login.countDown();
                    if (!silent) GeoLib.deviceConnectResult_callBack_jni(handle, result.toString());
                    closed = true;
                    socket.close();
                    return;
                }
                socket.setSoTimeout(0);
                loggedIn = true;
                if (!silent) GeoLib.deviceConnectResult_callBack_jni(handle, result.toString());
                login.countDown();
                if ("start".equals(how.optString("streaming_video"))) {
                    JSONObject start = new JSONObject();
                    start.put("command", "streaming_video");
                    start.put("action", "start");
                    start.put("seq", seq.incrementAndGet());
                    send(COMMAND, bytes(start));
                }
                while (!closed) {
                    f = readFrame(in);
                    if (silent) break;
                    switch (f[0]) {
                        case VIDEO:
                            video(f);
                            break;
                        case AUDIO:
                            audio(f);
                            break;
                        case EVENT:
                            event(new JSONObject(text(f)));
                            break;
                        case REPLY: {
                            JSONObject r = new JSONObject(text(f));
                            BlockingQueue<JSONObject> q = pending.remove(r.optInt("seq", -1));
                            if (q != null) q.offer(r);
                            break;
                        }
                        default:
                            break;
                    }
                }
            } catch (IOException | JSONException e) {
                if (silent) return;
                if (closing) {
                    // disconnect(): the library reports it as done
                } else if (!loggedIn) {
                    fail();
                } else if (!closed) {
                    lost();
                }
            } finally {
                closed = true;
                loggedIn = false;
                login.countDown();
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                for (BlockingQueue<JSONObject> q : pending.values()) q.offer(new JSONObject());
                pending.clear();
                finished = true;
                if (closing) reportDisconnected();
            }
        }

        /** Once, after disconnect(): the library has closed the connection. */
        void reportDisconnected() {
            if (!silent && disconnectReported.compareAndSet(false, true)) {
                if (Thread.currentThread() == thread) {
                    GeoLib.deviceDisconnectResult_callBack_jni(handle, true);
                } else {
                    Thread t = new Thread(() -> GeoLib.deviceDisconnectResult_callBack_jni(handle, true), "geolib-device-" + handle);
                    t.setDaemon(true);
                    t.start();
                }
            }
        }

        /** Nothing answered (in time, or at all), or it is out of reach. */
        private void fail() {
            closed = true;
            login.countDown();
            if (silent || closing) return;
            JSONObject r = new JSONObject();
            try {
                r.put("connection_result", GEO_DEVICE_CONNECTION_RESULT.K_GEO_DEVICE_CONNECTION_RESULT_FAIL.value());
            } catch (JSONException ignored) {
            }
            GeoLib.deviceConnectResult_callBack_jni(handle, r.toString());
        }

        private void lost() {
            JSONObject e = new JSONObject();
            try {
                e.put("event_type", GEO_DEVICE_EVENT_TYPE.K_GEO_DEVICE_EVENT_TYPE_CONNECTION_LOST.ordinal());
                e.put("posix_time", System.currentTimeMillis() / 1000);
            } catch (JSONException ignored) {
            }
            GeoLib.deviceEventInfoCallback_callBack_jni(handle, e.toString());
        }

        /** Sends a command and waits for its answer; null when there is none. */
        JSONObject command(JSONObject c, boolean waitForAvailable) {
            try {
                if (waitForAvailable) login.await(WAIT_FOR_AVAILABLE_MS, TimeUnit.MILLISECONDS);
                if (!loggedIn || closed) return null;
                int n = seq.incrementAndGet();
                c.put("seq", n);
                BlockingQueue<JSONObject> q = new ArrayBlockingQueue<>(1);
                pending.put(n, q);
                if (!send(COMMAND, bytes(c))) {
                    pending.remove(n);
                    return null;
                }
                JSONObject r = q.poll(COMMAND_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                pending.remove(n);
                return r;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            } catch (JSONException e) {
                return null;
            }
        }

        private void video(byte[] f) {
            long received = System.currentTimeMillis();
            int w = getInt(f, 1), h = getInt(f, 5);
            long ts = getLong(f, 9);
            int cw = w / 2, ch = h / 2;
            if (w <= 0 || h <= 0 || f.length < 21 + w * h + 2 * cw * ch) return;
            if (received - windowStart >= 1000) {
                recvFps = windowStart == 0 ? 0 : windowFrames * 1000f / (received - windowStart);
                windowStart = received;
                windowFrames = 0;
            }
            windowFrames++;
            if (!visible.contains(handle) || device.keyFramesOnly && received - lastKeyFrame < 1000) return;
            lastKeyFrame = received;
            byte[] y = Arrays.copyOfRange(f, 21, 21 + w * h);
            byte[] u = Arrays.copyOfRange(f, 21 + w * h, 21 + w * h + cw * ch);
            byte[] v = Arrays.copyOfRange(f, 21 + w * h + cw * ch, 21 + w * h + 2 * cw * ch);
            long decode = System.currentTimeMillis() - received;
            GeoLib.deviceVideoInfo_callBack_jni_yuvData(handle, Math.max(0, received - ts), decode, 0, 0,
                    0, h, w, ch, cw, y, u, v, ts / 1000.0, false, recvFps, 0f, recvFps,
                    0, "", "", "", w, h, false, 0);
        }

        private void audio(byte[] f) {
            int rate = getInt(f, 1), bytesPerSample = f[5], channels = f[6];
            byte[] pcm = Arrays.copyOfRange(f, 15, f.length);
            GeoLib.deviceAudioInfo_callBack_jni(handle, GEO_DEVICE_AUDIO_COMPRESS_CODEC.K_GEO_DEVICE_EN_AC_G711.value(),
                    rate, bytesPerSample, channels, pcm.length, pcm);
        }

        private void event(JSONObject e) throws JSONException {
            JSONObject out = new JSONObject();
            GEO_DEVICE_EVENT_TYPE type;
            switch (e.optString("event")) {
                case "motion":
                    type = GEO_DEVICE_EVENT_TYPE.K_GEO_DEVICE_EVENT_TYPE_MOTION_DETECTED;
                    break;
                case "io":
                    type = GEO_DEVICE_EVENT_TYPE.K_GEO_DEVICE_EVENT_TYPE_IO;
                    out.put("io_event_input", e.optLong("input_mask"));
                    out.put("io_event_output", e.optLong("output_mask"));
                    break;
                case "recording":
                    type = GEO_DEVICE_EVENT_TYPE.K_GEO_DEVICE_EVENT_TYPE_RECORDING_STATUS;
                    out.put("camera_record_event_video", e.optBoolean("recording") ? 1 : 0);
                    break;
                case "monitoring":
                    type = GEO_DEVICE_EVENT_TYPE.K_GEO_DEVICE_EVENT_TYPE_MONITORING_CHANGED;
                    out.put("monitor_event_toggle", e.optBoolean("monitoring") ? 1 : 0);
                    out.put("monitor_event_status", e.optBoolean("monitoring") ? 1 : 0);
                    break;
                case "video_lost":
                    type = GEO_DEVICE_EVENT_TYPE.K_GEO_DEVICE_EVENT_TYPE_VIDEO_LOST;
                    break;
                case "video_resume":
                    type = GEO_DEVICE_EVENT_TYPE.K_GEO_DEVICE_EVENT_TYPE_VIDEO_RESUME;
                    break;
                case "power":
                    type = GEO_DEVICE_EVENT_TYPE.K_GEO_DEVICE_EVENT_TYPE_OPAL_STATUS;
                    out.put("opal_wifi_quality", e.optInt("wifi"));
                    out.put("opal_bat_cap", e.optInt("battery"));
                    out.put("opal_pwr_status_mask", e.optInt("power_mask"));
                    break;
                case "gpio": { // the camera's one IO module's names
                    type = GEO_DEVICE_EVENT_TYPE.K_GEO_DEVICE_EVENT_TYPE_GPIO_INFO;
                    JSONObject module = new JSONObject();
                    module.put("gpio_input_name", e.optJSONArray("inputs") == null ? new JSONArray() : e.optJSONArray("inputs"));
                    module.put("gpio_output_name", e.optJSONArray("outputs") == null ? new JSONArray() : e.optJSONArray("outputs"));
                    out.put("gpio_modules", new JSONArray().put(module));
                    break;
                }
                default:
                    return;
            }
            out.put("event_type", type.ordinal());
            out.put("posix_time", e.optLong("time", System.currentTimeMillis() / 1000));
            GeoLib.deviceEventInfoCallback_callBack_jni(handle, out.toString());
        }

        boolean send(byte type, byte[] payload) {
            synchronized (writeLock) {
                if (out == null || closed) return false;
                try {
                    out.writeInt(1 + payload.length);
                    out.writeByte(type);
                    out.write(payload);
                    out.flush();
                    return true;
                } catch (IOException e) {
                    return false;
                }
            }
        }

        void close() {
            closed = true;
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The device's login answer as the library's connect result. */
    private static JSONObject connectResult(JSONObject w) throws JSONException {
        JSONObject r = new JSONObject();
        GEO_DEVICE_CONNECTION_RESULT result;
        switch (w.optString("result")) {
            case "ok":
                result = GEO_DEVICE_CONNECTION_RESULT.K_GEO_DEVICE_CONNECTION_RESULT_OK;
                break;
            case "invalid_password":
                result = GEO_DEVICE_CONNECTION_RESULT.K_GEO_DEVICE_CONNECTION_RESULT_INVALID_USER_PASSWD;
                break;
            case "too_many_users":
                result = GEO_DEVICE_CONNECTION_RESULT.K_GEO_DEVICE_CONNECTION_RESULT_TOO_MANY_USER;
                break;
            default:
                result = GEO_DEVICE_CONNECTION_RESULT.K_GEO_DEVICE_CONNECTION_RESULT_FAIL;
        }
        r.put("connection_result", result.value());
        if (result != GEO_DEVICE_CONNECTION_RESULT.K_GEO_DEVICE_CONNECTION_RESULT_OK) return r;
        JSONObject f = w.optJSONObject("features");
        if (f == null) f = new JSONObject();
        r.put("support_fisheye", f.optBoolean("fisheye") ? 1 : 0);
        r.put("support_ptz", f.optBoolean("ptz") ? 1 : 0);
        r.put("support_dual_stream", f.optBoolean("dual_stream") ? 1 : 0);
        r.put("support_playback", 0);
        r.put("support_http_playback", 0);
        r.put("audio_one_way", f.optBoolean("listen") ? 1 : 0);
        r.put("audio_callback", f.optBoolean("talk") ? 1 : 0);
        r.put("device_type", w.optInt("model"));
        r.put("support_video_portal", 0);
        r.put("support_nas_record", 0);
        r.put("support_alarm_speaker", f.optBoolean("alarm_speaker") ? 1 : 0);
        r.put("support_monitor", f.optBoolean("monitor") ? 1 : 0);
        if (w.optJSONArray("presets") != null) r.put("ptz_preset_v2_result", new JSONObject().put("name_list", w.optJSONArray("presets")));
        r.put("mac", w.optString("mac"));
        r.put("server_version", w.optInt("firmware"));
        JSONArray cams = w.optJSONArray("cameras");
        if (cams == null) cams = new JSONArray();
        JSONArray index = new JSONArray();
        for (int i = 0; i < cams.length(); i++) index.put(i);
        r.put("cameras_name", cams);
        r.put("cameras_index", index);
        JSONObject io = w.optJSONObject("io");
        if (io != null) {
            r.put("input_name", io.optJSONArray("inputs") == null ? new JSONArray() : io.optJSONArray("inputs"));
            r.put("output_name", io.optJSONArray("outputs") == null ? new JSONArray() : io.optJSONArray("outputs"));
        }
        JSONObject audio = w.optJSONObject("audio"), talk = w.optJSONObject("talk");
        if (audio != null || talk != null) {
            JSONObject a = new JSONObject();
            a.put("aud_compress_codec", codec(audio).value());
            a.put("aud_format", format(audio).value());
            a.put("mic_compress_codec", codec(talk).value());
            a.put("mic_format", format(talk).value());
            r.put("audio_codec_info", a);
        }
        return r;
    }

    /** "aac" is AAC; G.711 otherwise (mu-law, or 16-bit PCM, which the library passes on as such). */
    private static GEO_DEVICE_AUDIO_COMPRESS_CODEC codec(JSONObject a) {
        return a != null && "aac".equals(a.optString("codec"))
                ? GEO_DEVICE_AUDIO_COMPRESS_CODEC.K_GEO_DEVICE_EN_AC_MP4_AAC
                : GEO_DEVICE_AUDIO_COMPRESS_CODEC.K_GEO_DEVICE_EN_AC_G711;
    }

    /** By sample rate and channels: 8 kHz is the library's 8K_8B (telephone band), 16 kHz 16K_16B, 24 kHz 24K_16B. */
    private static GEO_DEVICE_AUDIO_FORMAT_ENUM format(JSONObject a) {
        int rate = a == null ? 8000 : a.optInt("rate", 8000);
        boolean stereo = a != null && a.optInt("channels", 1) == 2;
        if (rate >= 24000) return GEO_DEVICE_AUDIO_FORMAT_ENUM.K_GEO_DEVICE_AF_24K_16B;
        if (rate >= 16000) return stereo ? GEO_DEVICE_AUDIO_FORMAT_ENUM.K_GEO_DEVICE_AF_16K_16B_2H : GEO_DEVICE_AUDIO_FORMAT_ENUM.K_GEO_DEVICE_AF_16K_16B;
        return stereo ? GEO_DEVICE_AUDIO_FORMAT_ENUM.K_GEO_DEVICE_AF_8K_8B_2H : GEO_DEVICE_AUDIO_FORMAT_ENUM.K_GEO_DEVICE_AF_8K_8B;
    }

    /** 127.x.x.x or localhost; null for anything else, which the stand-in does not reach. */
    static InetAddress loopback(String ip) throws IOException {
        if (ip == null) return null;
        String s = ip.trim();
        if ("localhost".equalsIgnoreCase(s)) s = "127.0.0.1";
        Matcher m = LOOPBACK_V4.matcher(s);
        if (!m.matches()) return null;
        byte[] a = {127, 0, 0, 0};
        for (int i = 1; i <= 3; i++) {
            int v = Integer.parseInt(m.group(i));
            if (v > 255) return null;
            a[i] = (byte) v;
        }
        return InetAddress.getByAddress(a);
    }

    static byte[] readFrame(DataInputStream in) throws IOException {
        int n = in.readInt();
        if (n < 1 || n > MAX_FRAME) throw new IOException("bad frame length " + n);
        byte[] f = new byte[n];
        in.readFully(f);
        return f;
    }

    private static String text(byte[] f) {
        return new String(f, 1, f.length - 1, StandardCharsets.UTF_8);
    }

    private static byte[] bytes(JSONObject o) {
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static int getInt(byte[] b, int off) {
        return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
    }

    private static long getLong(byte[] b, int off) {
        return ((long) getInt(b, off) << 32) | (getInt(b, off + 4) & 0xffffffffL);
    }
}
