/*
 * Turns a door-clearing choice made in a dialog into a device request run on a background thread.
 * The listener reads connection and location fields from the fragment's deviceInfoBean and maps
 * mOperationItem to an operation name under the DOOR_OPERATION category. It then stores a progress
 * dialog on the fragment and starts DeviceOperation_Thread, handing it the fragment's myHandler.
 */
package tw.com.quarotor.gvaccesscontrol.fragment

import android.app.ProgressDialog
import android.content.DialogInterface
import tw.com.quarotor.gvaccesscontrol.R
import tw.com.quarotor.gvaccesscontrol.common.DeviceOperation_Thread

internal class DoorOperationClickListener(private val mMonitorHostDetailFragment: MonitorHostDetailFragment, private val mOperationItem: Int) :
    DialogInterface.OnClickListener {

    /**
     * The clicked index `which` is ignored; the operation comes from mOperationItem, which is
     * fixed when the listener is built. With a null bean or an empty client_guid it returns before
     * any dialog is shown.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        val deviceInfoBean = mMonitorHostDetailFragment.deviceInfoBean ?: return
        val ip: String = deviceInfoBean.ip
        val port: String = deviceInfoBean.port
        val username: String = deviceInfoBean.username
        val password: String = deviceInfoBean.password
        val new_name: String = deviceInfoBean.name
        val strGuid: String = deviceInfoBean.client_guid
        val https = deviceInfoBean.isHttps
        val level1ID = deviceInfoBean.level_1_id
        val level2ID = deviceInfoBean.level_2_id

        //進行door operation
        //   0:解除閘警報    ->為"STOP_ALARM"
        //   1:解除閘偽造    ->為"CLEAR_FORCED_OPEN"
        //   2:解除閘脅持    ->為"CLEAR_DURESS"
        //   3:解除閘掠奪    ->為"CLEAR_DEPREDATION"
        //   4:解除閘火災    ->為"CLEAR_FIRE"
        //   5:解除閘止開    ->為"CLEAR_HELD_OPEN"
        //   6:解除閘逃逸    ->為"CLEAR_TAILGATING"
        //   7:解除閘限制進入->為"CLEAR_ACCESS_DENIED"

        if ("" == strGuid) return

        // An empty operation string marks "nothing to do", and the check below relies on it.
        var strDeviceOperation = ""
        var strCategoryOperation = ""
        // Only 0 to 7 are mapped, and each uses the same category; for example, item 5 yields
        // CLEAR_HELD_OPEN. Any other value leaves both strings empty, so no dialog appears and no
        // thread starts.
        when (mOperationItem) {
            0 -> {
                strDeviceOperation = "STOP_ALARM"
                strCategoryOperation = "DOOR_OPERATION"
            }
            1 -> {
                strDeviceOperation = "CLEAR_FORCED_OPEN"
                strCategoryOperation = "DOOR_OPERATION"
            }
            2 -> {
                strDeviceOperation = "CLEAR_DURESS"
                strCategoryOperation = "DOOR_OPERATION"
            }
            3 -> {
                strDeviceOperation = "CLEAR_DEPREDATION"
                strCategoryOperation = "DOOR_OPERATION"
            }
            4 -> {
                strDeviceOperation = "CLEAR_FIRE"
                strCategoryOperation = "DOOR_OPERATION"
            }
            5 -> {
                strDeviceOperation = "CLEAR_HELD_OPEN"
                strCategoryOperation = "DOOR_OPERATION"
            }
            6 -> {
                strDeviceOperation = "CLEAR_TAILGATING"
                strCategoryOperation = "DOOR_OPERATION"
            }
            7 -> {
                strDeviceOperation = "CLEAR_ACCESS_DENIED"
                strCategoryOperation = "DOOR_OPERATION"
            }
            else -> {
            }
        }

        // The progress dialog is assigned to the fragment before the thread starts, so later code
        // on the fragment can reach it; activity!! throws if the fragment is detached.
        if (strDeviceOperation != "") {
            //顯示進度狀態
            mMonitorHostDetailFragment.progressDialog = ProgressDialog.show(
                mMonitorHostDetailFragment.activity, "",
                mMonitorHostDetailFragment.activity!!.resources.getString(R.string.dialog_please_wait)
            )
            //呼叫執行緒進行動作
            val deviceOperationThread = DeviceOperation_Thread(
                mMonitorHostDetailFragment.activity, mMonitorHostDetailFragment.myHandler,
                ip,
                port,
                username,
                password,
                strGuid, level1ID.toString() + "", level2ID.toString() + "", strDeviceOperation, strCategoryOperation, https
            )
            // start() runs the request off the calling thread, and onClick returns without waiting
            // for it.
            deviceOperationThread.start()                //執行緒開始執行
        }
    }
}
