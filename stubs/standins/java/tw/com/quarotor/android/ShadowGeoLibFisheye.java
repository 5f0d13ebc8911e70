/*
 * Answers GeoLibFisheye's native calls from static fields held under one lock, so every instance
 * shares one controller state and nothing is ever drawn or dewarped. The arguments it ignores are
 * the flip and format of updateImage, both arguments of render, and the x and y of zoom. init and
 * shutdown only set the texture id to 1 and back to 0. Pan, tilt and zoom change only slot 0 of
 * the quad and 360-panorama arrays, and zoom never drops below 1: in quad mode, panTilt with z = 2
 * gives 2, and then zoom with direction -1 gives 2 / 1.1, about 1.82.
 */
package tw.com.quarotor.android;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import tw.com.quarotor.android.GeolibFisheyeObjectKey.GEO_FISHEYE_MOUNT_TYPE;
import tw.com.quarotor.android.GeolibFisheyeObjectKey.GEO_FISHEYE_VIEW_MODE;

/**
 * Stand-in for the native libraries geofisheye and geolib_fisheye_adapter behind GeoLibFisheye,
 * which can't be had here: a Robolectric shadow that replaces the static block that loads them
 * and the natives, keeping the dewarp controller's state (one state, as the natives are static)
 * without dewarping anything. setup(x, y) sets the picture size and puts the fisheye circle in its
 * middle; panTilt, zoom, changeMountType, changeViewMode and setFisheyeControllerInfo change the
 * state; getFisheyeControllerInfo() answers it at once through
 * GeoLibFisheye.getFisheyeControllerInfo_callBack_jni. updateImage keeps the last RGBA picture,
 * which snapshot() returns; render draws nothing.
 */
@Implements(GeoLibFisheye.class)
public class ShadowGeoLibFisheye {

    private static final Object LOCK = new Object();
    // the controller state, in the callback's order
    private static float[] quadPan, quadTilt, quadZoom, panoPan, panoTilt, panoZoom;
    private static float panoPan180, ptzPan, ptzTilt, ptzZoom, centerX, centerY, radius;
    private static int mountType, viewMode, width, height, textureId;
    private static byte[] lastImage;

    static {
        reset();
    }

    /** Replaces System.loadLibrary("geofisheye") and ("geolib_fisheye_adapter"). */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Resetter
    public static void reset() {
        synchronized (LOCK) {
            quadPan = new float[4];
            quadTilt = new float[4];
            quadZoom = new float[]{1, 1, 1, 1};
            panoPan = new float[2];
            panoTilt = new float[2];
            panoZoom = new float[]{1, 1};
            panoPan180 = 0;
            ptzPan = 0;
            ptzTilt = 0;
            ptzZoom = 1;
            centerX = 0;
            centerY = 0;
            radius = 0;
            mountType = GEO_FISHEYE_MOUNT_TYPE.K_GEO_FISHEYE_MOUNT_TYPE_CEILING.value();
            viewMode = GEO_FISHEYE_VIEW_MODE.K_GEO_FISHEYE_VIEW_MODE_QUAD.value();
            width = 0;
            height = 0;
            textureId = 0;
            lastImage = null;
        }
    }

    @Implementation
    protected static void init() {
        synchronized (LOCK) {
            textureId = 1;
        }
    }

    @Implementation
    protected static void setup(int x, int y) {
        synchronized (LOCK) {
            width = x;
            height = y;
            if (radius <= 0) {
                centerX = x / 2f;
                centerY = y / 2f;
                radius = Math.min(x, y) / 2f;
            }
        }
    }

    @Implementation
    protected static void updateImage(int x, int y, byte[] rgba, boolean flip, int format) {
        synchronized (LOCK) {
            if (x != width || y != height) {
                radius = 0;
            }
            width = x;
            height = y;
            if (radius <= 0) {
                centerX = x / 2f;
                centerY = y / 2f;
                radius = Math.min(x, y) / 2f;
            }
            lastImage = rgba == null ? null : rgba.clone();
        }
    }

    @Implementation
    protected static void render(boolean orientation, boolean v_flip) {
    }

    @Implementation
    protected static int getTextureId() {
        synchronized (LOCK) {
            return textureId;
        }
    }

    /** Turns the current view by (x, y), zooms by z, and takes the circle given. */
    @Implementation
    protected static void panTilt(float x, float y, float z, float cx, float cy, float r) {
        synchronized (LOCK) {
            if (viewMode == GEO_FISHEYE_VIEW_MODE.K_GEO_FISHEYE_VIEW_MODE_PTZ.value()) {
                ptzPan += x;
                ptzTilt += y;
                ptzZoom = Math.max(1, ptzZoom * (z == 0 ? 1 : z));
            } else if (viewMode == GEO_FISHEYE_VIEW_MODE.K_GEO_FISHEYE_VIEW_MODE_PANORAMA_180.value()) {
                panoPan180 += x;
            } else if (viewMode == GEO_FISHEYE_VIEW_MODE.K_GEO_FISHEYE_VIEW_MODE_PANORAMA_360.value()) {
                panoPan[0] += x;
                panoTilt[0] += y;
            } else {
                quadPan[0] += x;
                quadTilt[0] += y;
                quadZoom[0] = Math.max(1, quadZoom[0] * (z == 0 ? 1 : z));
            }
            if (r > 0) {
                centerX = cx;
                centerY = cy;
                radius = r;
            }
        }
    }

    /** Zooms the current view in (direction > 0) or out. */
    @Implementation
    protected static void zoom(float x, float y, float direction) {
        synchronized (LOCK) {
            float f = direction > 0 ? 1.1f : direction < 0 ? 1 / 1.1f : 1;
            if (viewMode == GEO_FISHEYE_VIEW_MODE.K_GEO_FISHEYE_VIEW_MODE_PTZ.value()) {
                ptzZoom = Math.max(1, ptzZoom * f);
            } else if (viewMode == GEO_FISHEYE_VIEW_MODE.K_GEO_FISHEYE_VIEW_MODE_PANORAMA_360.value()) {
                panoZoom[0] = Math.max(1, panoZoom[0] * f);
            } else {
                quadZoom[0] = Math.max(1, quadZoom[0] * f);
            }
        }
    }

    @Implementation
    protected static byte[] snapshot() {
        synchronized (LOCK) {
            return lastImage == null ? new byte[0] : lastImage.clone();
        }
    }

    @Implementation
    protected static void changeMountType(int type) {
        synchronized (LOCK) {
            mountType = type;
        }
    }

    @Implementation
    protected static void changeViewMode(int mode) {
        synchronized (LOCK) {
            viewMode = mode;
        }
    }

    @Implementation
    protected static void shutdown() {
        synchronized (LOCK) {
            textureId = 0;
        }
    }

    @Implementation
    protected static void setFisheyeControllerInfo(
            float[] q_pan_value, float[] q_tilt_value, float[] q_zoom_value,
            float[] pano_pan_value, float[] pano_tilt_value, float[] pano_zoom_value,
            float pano_pan_180, float ptz_pan, float ptz_tilt, float ptz_zoom,
            float cirlceCenter_x, float cirlceCenter_y, float cirlceRadius, int mountType, int viewMode) {
        synchronized (LOCK) {
            if (q_pan_value != null) quadPan = q_pan_value.clone();
            if (q_tilt_value != null) quadTilt = q_tilt_value.clone();
            if (q_zoom_value != null) quadZoom = q_zoom_value.clone();
            if (pano_pan_value != null) panoPan = pano_pan_value.clone();
            if (pano_tilt_value != null) panoTilt = pano_tilt_value.clone();
            if (pano_zoom_value != null) panoZoom = pano_zoom_value.clone();
            panoPan180 = pano_pan_180;
            ptzPan = ptz_pan;
            ptzTilt = ptz_tilt;
            ptzZoom = ptz_zoom;
            centerX = cirlceCenter_x;
            centerY = cirlceCenter_y;
            radius = cirlceRadius;
            ShadowGeoLibFisheye.mountType = mountType;
            ShadowGeoLibFisheye.viewMode = viewMode;
        }
    }

    /** Answers the stored state through the callback, on the caller's thread. */
    @Implementation
    protected void getFisheyeControllerInfo() {
        float[] qp, qt, qz, pp, pt, pz;
        float p180, pan, tilt, zoom, cx, cy, r;
        int mount, mode;
        synchronized (LOCK) {
            qp = quadPan.clone();
            qt = quadTilt.clone();
            qz = quadZoom.clone();
            pp = panoPan.clone();
            pt = panoTilt.clone();
            pz = panoZoom.clone();
            p180 = panoPan180;
            pan = ptzPan;
            tilt = ptzTilt;
            zoom = ptzZoom;
            cx = centerX;
            cy = centerY;
            r = radius;
            mount = mountType;
            mode = viewMode;
        }
        GeoLibFisheye.getFisheyeControllerInfo_callBack_jni(qp, qt, qz, pp, pt, pz, p180, pan, tilt, zoom,
                cx, cy, r, mount, mode);
    }
}
