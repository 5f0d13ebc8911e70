/*
 * Opens the live view of the DVR camera picked from a dialog list. The clicked index selects both
 * the dvrInfo entry and its title in mCameraTitle, so both arrays must list cameras in the same
 * order.
 */
package tw.com.quarotor.gvaccesscontrol.fragment

import android.content.DialogInterface

internal class DvrCameraClickListener(private val mMonitorHostDetailFragment: MonitorHostDetailFragment, private val mCameraTitle: Array<String>) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        //準備顯示Dvr camera
        if (mMonitorHostDetailFragment.deviceInfoBean != null && mMonitorHostDetailFragment.deviceInfoBean!!.dvrInfo != null && !mMonitorHostDetailFragment.deviceInfoBean!!.dvrInfo!!.isEmpty()) {
            // `which` is not range-checked, so an index past the end of dvrInfo or mCameraTitle
            // throws.
            val dvrInfoBean = mMonitorHostDetailFragment.deviceInfoBean!!.dvrInfo!![which]
            mMonitorHostDetailFragment.startConnectCamera(dvrInfoBean, mCameraTitle[which]) //put dvr info to run
        }
    }
}
