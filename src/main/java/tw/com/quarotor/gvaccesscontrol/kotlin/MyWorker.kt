/*
 * Runs as WorkManager work that ends an unanswered ring. If the shared status is still RING, it
 * cancels the ring notification, posts a missed-call notification and broadcasts CLOSE_MESSAGE
 * locally so a resumed FullScreenActivity finishes. Its input data carries the host, log id and
 * message under string keys.
 */
package tw.com.quarotor.gvaccesscontrol.kotlin

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.io.File
import tw.com.quarotor.gvaccesscontrol.bean.ServerConfigureBean
import tw.com.quarotor.gvaccesscontrol.common.ASManagerDeviceListsInfo
import tw.com.quarotor.gvaccesscontrol.utils.XmlUtil

class MyWorker(var appContext: Context, var workerParams: WorkerParameters) : Worker(appContext, workerParams) {
    companion object {
        private const val TAG = "MyWorker"
    }

    override fun doWork(): Result {
        Log.d(TAG, "Performing long running task in scheduled job")

        val host_guid = inputData.getString("host_guid")
        val device_id = inputData.getString("device_id")
        val gate_id = inputData.getString("gate_id")
        val log_id = inputData.getString("log_id")
        val msg = inputData.getString("msg")

        val file = File(appContext.getExternalFilesDir(null), "ServerConfigure.xml")
        val path = file.path
        var xmlserverConfigureBean: ServerConfigureBean? = null
        val xmlServerConfigureBeanArray = XmlUtil.getDataFromXml(path)
        for (tmpServerConfigureBean in xmlServerConfigureBeanArray) {
            if (tmpServerConfigureBean.serverHostUUID == host_guid) {
                xmlserverConfigureBean = tmpServerConfigureBean
                break
            }
        }
        // Any status other than RING leaves notifications alone and sends no broadcast.
        val status = MyFirebaseMessagingService.getCurrentStatus(appContext)
        if (status == MyFirebaseMessagingService.CurrentStatus.CURRENT_STATUS_RING) {
            MyFirebaseMessagingService.cancelNotification(appContext, status.value)
            // log_id!! and msg!! throw when the input data lacks those keys, ending the work with
            // an exception instead of success.
            MyFirebaseMessagingService.sendMissCallNotification(
                appContext,
                ASManagerDeviceListsInfo.getDeviceInfoBean(),
                log_id!!,
                msg!!
            )

            // The local broadcast reaches only receivers in this process, and FullScreenActivity
            // listens only while resumed.
            val closeIntent = Intent()
            closeIntent.action = FullScreenActivity.CLOSE_MESSAGE
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(closeIntent)
        }

        Log.d("TAG", "MyWorker_doWork: cancelNotification, work_id is $id")
        // Every path that does not throw returns success, so WorkManager schedules no retry.
        return Result.success()
    }
}
