/*
 * Hides the fragment's camera status view if it is visible; vg_cameraStatus must be non-null when
 * this runs, or !! throws.
 */
package tw.com.quarotor.gvaccesscontrol.fragment

import android.view.View

internal class HideCameraStatusRunnable(private val mMonitorHostDetailFragment: MonitorHostDetailFragment) : Runnable {

    override fun run() {
        if (mMonitorHostDetailFragment.vg_cameraStatus!!.visibility == View.VISIBLE) {
            mMonitorHostDetailFragment.vg_cameraStatus!!.visibility = View.GONE
        }
    }
}
