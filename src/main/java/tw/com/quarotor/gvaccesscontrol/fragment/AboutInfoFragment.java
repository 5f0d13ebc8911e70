/*
 * Builds the about screen from R.xml.about_info. It fills in the version and serial number
 * summaries and makes the licenses entry open LicensesPageActivity. The lifecycle overrides only
 * call super, and the change listener callback is empty.
 */
package tw.com.quarotor.gvaccesscontrol.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import tw.com.quarotor.gvaccesscontrol.R;
import tw.com.quarotor.gvaccesscontrol.activities.LicensesPageActivity;
import tw.com.quarotor.gvaccesscontrol.utils.AndroidDeviceIdUtil;

public class AboutInfoFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    private final String TAG = this.getClass().getSimpleName();

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.about_info);

        // findPreference returns null when a key is absent from the XML, so each key used here
        // must exist in about_info.
        Preference pref_key_version = findPreference(getString(R.string.setting_version_key));
        // The version summary is a fixed string and is not read from the package.
        pref_key_version.setSummary("1.5.0");


        /*
         * Serial Number
         * */
        Preference _serial_number = findPreference(getString(R.string.setting_serial_number_key));
        _serial_number.setSummary(AndroidDeviceIdUtil.getDeviceSerialNumber());
        /*
         * Open source software licenses
         * */
        Preference _open_source_software_licenses = findPreference(getString(R.string.setting_open_source_software_licenses_key));
        // Returning false reports the click as not handled, so the default preference click
        // handling can still run after the activity starts.
        _open_source_software_licenses.setOnPreferenceClickListener(preference -> {
            Log.d(TAG, "Intent LicensesPageActivity");
            Intent intent = new Intent();
            intent.setClass(getActivity(), LicensesPageActivity.class);
            startActivity(intent);
            return false;
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }
}
