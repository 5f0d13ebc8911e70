/*
 * Stores one fisheye view's dewarp state in separate nested parts, one per view mode, plus the
 * image circle, mount type, view mode and the owning device's key. Each setter replaces a whole
 * part by reference and never clears the others, so changing view_mode keeps the state saved for
 * the other modes. The nested parts other than Source_filter expose setters only.
 */
package tw.com.quarotor.android.bean;

import java.io.Serializable;

import tw.com.quarotor.android.GeolibFisheyeObjectKey;

/**
 * Saved state of a fisheye dewarp view: pan/tilt/zoom per view mode, the image circle, the mount
 * type and view mode, and the key of the device it belongs to. Sent in a Bundle, so it and all
 * its parts are Serializable.
 */
public class FisheyeControllerInfoBean implements Serializable {
    private static final long serialVersionUID = 2741805066214357937L;

    /**
     * Pan, tilt and zoom of each of the four quad views. The arrays are kept by reference.
     */
    public static class Quad implements Serializable {
        private static final long serialVersionUID = -7315925482903518412L;
        /**
         * Index i holds quad view i, from 0 to 3; nothing checks that the three arrays have four
         * entries or equal lengths.
         */
        private float[] pan;
        private float[] tilt;
        private float[] zoom;

        public void setPan(float[] pan) {
            this.pan = pan;
        }

        public void setTilt(float[] tilt) {
            this.tilt = tilt;
        }

        public void setZoom(float[] zoom) {
            this.zoom = zoom;
        }
    }

    /**
     * Pan, tilt and zoom of each 360-degree panorama view. The arrays are kept by reference.
     */
    public static class Panorama_360 implements Serializable {
        private static final long serialVersionUID = 3390657139584601923L;
        /**
         * Pan, tilt and zoom of one view share an index; no length is fixed or checked here.
         */
        private float[] pan;
        private float[] tilt;
        private float[] zoom;

        public void setPan(float[] pan) {
            this.pan = pan;
        }

        public void setTilt(float[] tilt) {
            this.tilt = tilt;
        }

        public void setZoom(float[] zoom) {
            this.zoom = zoom;
        }
    }

    /**
     * Pan of the 180-degree panorama view.
     */
    public static class Panorama_180 implements Serializable {
        private static final long serialVersionUID = -1949306226715028840L;
        /**
         * The 180-degree view keeps only a pan; there is no tilt or zoom to store.
         */
        private float pan;

        public void setPan(float pan) {
            this.pan = pan;
        }
    }

    /**
     * Pan, tilt and zoom of the single PTZ view.
     */
    public static class Ptz implements Serializable {
        private static final long serialVersionUID = 8807451317286190466L;
        private float pan;
        private float tilt;
        private float zoom;

        public void setPan(float pan) {
            this.pan = pan;
        }

        public void setTilt(float tilt) {
            this.tilt = tilt;
        }

        public void setZoom(float zoom) {
            this.zoom = zoom;
        }
    }

    /**
     * The image circle of the fisheye lens: its center and radius.
     */
    public static class Source_filter implements Serializable {
        private static final long serialVersionUID = 5190338271695541709L;
        /**
         * Stored as given; no check keeps the radius positive or the center inside the frame.
         */
        private float center_x;
        private float center_y;
        private float radius;

        public float getCenter_x() {
            return center_x;
        }

        public float getCenter_y() {
            return center_y;
        }

        public float getRadius() {
            return radius;
        }

        public void setCenter_x(float center_x) {
            this.center_x = center_x;
        }

        public void setCenter_y(float center_y) {
            this.center_y = center_y;
        }

        public void setRadius(float radius) {
            this.radius = radius;
        }
    }

    /**
     * Null when the native mount number was unknown, since conversion_mountType returns null in
     * that case.
     */
    public GeolibFisheyeObjectKey.GEO_FISHEYE_MOUNT_TYPE getMount_type() {
        return mount_type;
    }

    /**
     * Null until setSource_filter is called.
     */
    public Source_filter getSource_filter() {
        return source_filter;
    }

    /**
     * Null until set, and null for an unknown native view mode number.
     */
    public GeolibFisheyeObjectKey.GEO_FISHEYE_VIEW_MODE getView_mode() {
        return view_mode;
    }

    /**
     * Key of the device this state belongs to (MyDeviceInfoBean.getKeyId()).
     */
    public void setKey(String key) {
        // The key starts as the empty string, the same default MyDeviceInfoBean's keyId has, so a
        // bean never given a key looks like it belongs to a device with no key.
        this.key = key;
    }

    public void setMount_type(GeolibFisheyeObjectKey.GEO_FISHEYE_MOUNT_TYPE mount_type) {
        this.mount_type = mount_type;
    }

    /**
     * Passing null drops the saved 180-degree state; the object is kept by reference, so later
     * setPan calls on it show up here.
     */
    public void setPanorama_180(Panorama_180 panorama_180) {
        this.panorama_180 = panorama_180;
    }

    public void setPanorama_360(Panorama_360 panorama_360) {
        this.panorama_360 = panorama_360;
    }

    public void setPtz(Ptz ptz) {
        this.ptz = ptz;
    }

    /**
     * Same reference rule as setPanorama_180; the Quad's arrays are shared too.
     */
    public void setQuad(Quad quad) {
        this.quad = quad;
    }

    public void setSource_filter(Source_filter source_filter) {
        this.source_filter = source_filter;
    }

    public void setView_mode(GeolibFisheyeObjectKey.GEO_FISHEYE_VIEW_MODE view_mode) {
        this.view_mode = view_mode;
    }

    private String key = "";
    /**
     * Each part stays null until its setter is called.
     */
    private Quad quad;
    private Panorama_360 panorama_360;
    private Panorama_180 panorama_180;
    private Ptz ptz;
    private Source_filter source_filter;
    /**
     * Null when the native number was unknown.
     */
    private GeolibFisheyeObjectKey.GEO_FISHEYE_MOUNT_TYPE mount_type;
    /**
     * Names which part above is current: QUAD uses quad, PANORAMA_360 uses panorama_360,
     * PANORAMA_180 uses panorama_180, and PTZ uses ptz.
     */
    private GeolibFisheyeObjectKey.GEO_FISHEYE_VIEW_MODE view_mode;
}
