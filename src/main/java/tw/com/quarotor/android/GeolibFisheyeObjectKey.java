/*
 * Holds the fisheye mount type and view mode enums, each keeping its native number in value(), and
 * turns native numbers back into them. Both lookups scan values() in order and return null for a
 * number with no constant, so callers must allow null.
 */
package tw.com.quarotor.android;

/**
 * Fisheye mount types and view modes, with conversions from the native numbers.
 */
public class GeolibFisheyeObjectKey {

    private GeolibFisheyeObjectKey() {
    }

    /**
     * How the fisheye camera is mounted.
     */
    public enum GEO_FISHEYE_MOUNT_TYPE {
        K_GEO_FISHEYE_MOUNT_TYPE_CEILING(0),
        K_GEO_FISHEYE_MOUNT_TYPE_WALL(1),
        K_GEO_FISHEYE_MOUNT_TYPE_FLOOR(2);

        /**
         * The lookups match on this number, not on position, so reordering the constants leaves
         * the mapping intact.
         */
        private final int value;

        GEO_FISHEYE_MOUNT_TYPE(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * Dewarped view shown for a fisheye camera; each matches one part of
     * FisheyeControllerInfoBean.
     */
    public enum GEO_FISHEYE_VIEW_MODE {
        K_GEO_FISHEYE_VIEW_MODE_QUAD(0),
        K_GEO_FISHEYE_VIEW_MODE_PANORAMA_360(1),
        K_GEO_FISHEYE_VIEW_MODE_PANORAMA_180(2),
        K_GEO_FISHEYE_VIEW_MODE_PTZ(3);

        private final int value;

        GEO_FISHEYE_VIEW_MODE(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * @return the mount type with this native number, or null for an unknown number
     */
    public static GEO_FISHEYE_MOUNT_TYPE conversion_mountType(int mountType) {
        // Example: 1 gives K_GEO_FISHEYE_MOUNT_TYPE_WALL and 3 gives null.
        for (GEO_FISHEYE_MOUNT_TYPE type : GEO_FISHEYE_MOUNT_TYPE.values()) {
            if (type.value() == mountType) {
                return type;
            }
        }
        return null;
    }

    /**
     * @return the view mode with this native number, or null for an unknown number
     */
    public static GEO_FISHEYE_VIEW_MODE conversion_viewMode(int viewMode) {
        // Example: 3 gives K_GEO_FISHEYE_VIEW_MODE_PTZ, and 4 or -1 gives null.
        for (GEO_FISHEYE_VIEW_MODE mode : GEO_FISHEYE_VIEW_MODE.values()) {
            if (mode.value() == viewMode) {
                return mode;
            }
        }
        return null;
    }
}
