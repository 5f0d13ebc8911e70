package tw.com.quarotor.android;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native libraries geolib and geolib_adapter behind GeoLib, which can't be had
 * here: a Robolectric shadow (declared in src/test/resources/robolectric.properties) that replaces
 * GeoLib's static block, which loads them, and the native methods the app calls.
 */
@Implements(GeoLib.class)
public class ShadowGeoLib {

    /** Replaces System.loadLibrary("geolib") and ("geolib_adapter"). */
    @Implementation
    protected static void __staticInitializer__() {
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
}
