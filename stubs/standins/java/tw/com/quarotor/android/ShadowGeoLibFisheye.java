package tw.com.quarotor.android;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native libraries geofisheye and geolib_fisheye_adapter behind GeoLibFisheye,
 * which can't be had here: a Robolectric shadow that replaces the static block that loads them.
 */
@Implements(GeoLibFisheye.class)
public class ShadowGeoLibFisheye {

    /** Replaces System.loadLibrary("geofisheye") and ("geolib_fisheye_adapter"). */
    @Implementation
    protected static void __staticInitializer__() {
    }
}
