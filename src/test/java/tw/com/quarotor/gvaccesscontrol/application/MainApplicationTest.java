/*
 * Checks that application start stores a non-empty device serial and sets the MyGeoUtilityLib
 * singleton, and that a second onCreate keeps the stored serial instead of choosing a new one.
 */
package tw.com.quarotor.gvaccesscontrol.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tw.com.quarotor.android.MyGeoUtilityLib;
import tw.com.quarotor.gvaccesscontrol.utils.ConfigSharedPreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void startChoosesTheSerialOnceAndSetsTheLibrary() {
        // Robolectric creates MainApplication from the manifest and runs its onCreate.
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        String serial = ConfigSharedPreferencesUtil.getDeviceSerialNumber();
        assertFalse(serial.isEmpty());
        // The application must hand out the library's own singleton, not a second instance.
        assertSame(MyGeoUtilityLib.getInstance(), MainApplication.getMyGeoUtilityLib());

        // the next start keeps the stored serial
        app.onCreate();
        assertEquals(serial, ConfigSharedPreferencesUtil.getDeviceSerialNumber());
        // The application context is still available after the repeated onCreate.
        assertNotNull(MainApplication.getAppContext());
    }
}
