package tw.com.quarotor.standin;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the pan/tilt/zoom head of a camera (a device: not rebuilt), the part of
 * CameraStandIn that obeys the "ptz" command. It keeps the head's position (pan and tilt in
 * degrees, zoom 1x..10x, focus 0..100, auto focus), the motions a command started (a move, zoom
 * or focus without auto stop runs at its speed until the matching stop) and its presets, and draws
 * where it looks: a scene of compass lines shifted by pan and tilt and spread by zoom, and the
 * numbers.
 *
 * <p>ptz_command: up, down, left, right, up_left, up_right, down_left, down_right, zoom_in,
 * zoom_out, focus_in, focus_out (ptz_speed 0..4; ptz_auto_stop "no" keeps moving, anything else
 * makes ptz_do_times steps of a quarter second), stop_pan, stop_tilt, stop_slope (both),
 * stop_zoom, stop_focus, auto_focus_on, home (pan 0, tilt 0, zoom 1x), preset_go (preset_value
 * 1..the number of presets). Anything else is refused.
 */
public class PtzHead {
    public static final float MAX_PAN = 180, MAX_TILT = 90, MAX_ZOOM = 10;
    private static final String[] PRESET_NAMES = {"Entrance", "Corridor", "Parking"};
    private static final float[][] PRESETS = {{0, -10, 1}, {-90, 0, 2}, {120, -30, 4}}; // pan, tilt, zoom

    private float pan, tilt, zoom = 1, focus = 50;
    private boolean autoFocus = true;
    private int panDir, tiltDir, zoomDir, focusDir;
    private float moveSpeed, zoomSpeed, focusSpeed; // per second
    private long since = System.currentTimeMillis();

    /** The preset names, by preset_value - 1. */
    public static List<String> presetNames() {
        return new ArrayList<>(Arrays.asList(PRESET_NAMES));
    }

    /** Obeys one ptz command; false when it is not one this head knows. */
    public synchronized boolean command(JsonObject c) {
        advance();
        String cmd = c.has("ptz_command") ? c.get("ptz_command").getAsString() : "";
        int speed = c.has("ptz_speed") ? Math.max(0, Math.min(4, c.get("ptz_speed").getAsInt())) : 2;
        boolean steps = c.has("ptz_auto_stop") && !"no".equals(c.get("ptz_auto_stop").getAsString());
        int times = c.has("ptz_do_times") ? Math.max(1, c.get("ptz_do_times").getAsInt()) : 1;
        int px = cmd.endsWith("left") ? -1 : cmd.endsWith("right") ? 1 : 0;
        int ty = cmd.startsWith("up") ? 1 : cmd.startsWith("down") ? -1 : 0;
        switch (cmd) {
            case "up": case "down": case "left": case "right":
            case "up_left": case "up_right": case "down_left": case "down_right":
                panDir = px;
                tiltDir = ty;
                moveSpeed = 10 * (speed + 1);
                break;
            case "zoom_in": case "zoom_out":
                zoomDir = "zoom_in".equals(cmd) ? 1 : -1;
                zoomSpeed = 0.5f * (speed + 1);
                break;
            case "focus_in": case "focus_out":
                autoFocus = false;
                focusDir = "focus_in".equals(cmd) ? 1 : -1;
                focusSpeed = 10 * (speed + 1);
                break;
            case "stop_pan": panDir = 0; return true;
            case "stop_tilt": tiltDir = 0; return true;
            case "stop_slope": panDir = 0; tiltDir = 0; return true;
            case "stop_zoom": zoomDir = 0; return true;
            case "stop_focus": focusDir = 0; return true;
            case "auto_focus_on": autoFocus = true; focusDir = 0; focus = 50; return true;
            case "home": go(0, 0, 1); return true;
            case "preset_go": {
                int p = c.has("preset_value") ? c.get("preset_value").getAsInt() : 0;
                if (p < 1 || p > PRESETS.length) return false;
                go(PRESETS[p - 1][0], PRESETS[p - 1][1], PRESETS[p - 1][2]);
                return true;
            }
            default:
                return false;
        }
        if (steps) { // so many quarter-second steps, then still
            run(times * 250L);
            panDir = tiltDir = zoomDir = focusDir = 0;
        }
        return true;
    }

    /** {pan, tilt, zoom, focus} now. */
    public synchronized float[] position() {
        advance();
        return new float[]{pan, tilt, zoom, focus};
    }

    /** Whether any motion is running. */
    public synchronized boolean isMoving() {
        return panDir != 0 || tiltDir != 0 || zoomDir != 0 || focusDir != 0;
    }

    /** Draws where the head looks on a w x h picture: compass lines every 30 degrees, and the numbers. */
    public synchronized void draw(Graphics2D g, int w, int h) {
        float[] p = position();
        float perDegree = p[2] * w / 90f; // 90 degrees across at 1x
        g.setColor(new Color(255, 255, 160, 200));
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, h / 20));
        for (int d = -180; d <= 180; d += 30) {
            int x = Math.round(w / 2f + (d - p[0]) * perDegree);
            if (x >= 0 && x < w) {
                g.drawLine(x, 0, x, h);
                g.drawString(d + "\u00b0", x + 2, h / 2);
            }
        }
        for (int d = -90; d <= 90; d += 30) {
            int y = Math.round(h / 2f - (d - p[1]) * perDegree);
            if (y >= 0 && y < h) g.drawLine(0, y, w, y);
        }
        g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, h / 18));
        g.drawString(String.format("PTZ pan %.0f tilt %.0f zoom %.1fx focus %s", p[0], p[1], p[2],
                autoFocus ? "auto" : String.format("%.0f", p[3])), w / 16, h - h / 6);
    }

    private void go(float toPan, float toTilt, float toZoom) {
        panDir = tiltDir = zoomDir = focusDir = 0;
        pan = toPan;
        tilt = toTilt;
        zoom = toZoom;
    }

    /** Brings the position up to now. */
    private void advance() {
        long now = System.currentTimeMillis();
        run(now - since);
        since = now;
    }

    private void run(long ms) {
        float s = ms / 1000f;
        pan = clamp(pan + panDir * moveSpeed * s, -MAX_PAN, MAX_PAN);
        tilt = clamp(tilt + tiltDir * moveSpeed * s, -MAX_TILT, MAX_TILT);
        zoom = clamp(zoom + zoomDir * zoomSpeed * s, 1, MAX_ZOOM);
        focus = clamp(focus + focusDir * focusSpeed * s, 0, 100);
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }
}
