/*
 * Runs as a background WorkManager job that turns one access message's input data into a system
 * notification. doWork finds the server entry in ServerConfigure.xml whose UUID matches host_guid
 * and builds an image URL from that entry. It then downloads the picture synchronously into the
 * bitmap field. Next it wraps an intent for NotificationListActivity in a PendingIntent and makes
 * sure the message channel exists through createMessageNormalChannel. Finally it posts either a
 * custom expanded view with the image or a plain big-text notification, and each return statement
 * reports success, so the early exits never trigger a retry.
 */
package tw.com.quarotor.gvaccesscontrol.kotlin

import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.squareup.picasso.Picasso
import java.io.File
import tw.com.quarotor.gvaccesscontrol.R
import tw.com.quarotor.gvaccesscontrol.activities.NotificationListActivity
import tw.com.quarotor.gvaccesscontrol.application.MainApplication
import tw.com.quarotor.gvaccesscontrol.bean.ServerConfigureBean
import tw.com.quarotor.gvaccesscontrol.utils.XmlUtil

/**
 * WorkManager calls doWork on a background thread, which is why the blocking image download can
 * run inline.
 */
class MyWorkerNotificationMsg(var appContext: Context, var workerParams: WorkerParameters) : Worker(appContext, workerParams) {
    companion object {
        private const val TAG = "MyWorkerNotificationMsg"
    }

    /**
     * Filled only by a successful download; while it stays null the text-only notification is
     * posted instead.
     */
    private var bitmap: Bitmap? = null

    override fun doWork(): Result {
        Log.d(TAG, "Performing long running task in scheduled job")

        // Every value arrives as a nullable string, and a missing key gives null, which string
        // concatenation such as body_str renders as the text "null".
        val host_guid = inputData.getString("host_guid")
        val device_id = inputData.getString("device_id")
        val gate_id = inputData.getString("gate_id")
        val pn_id = inputData.getString("pn_id")
        val image_name = inputData.getString("image_name")
        val image_type = inputData.getString("image_type")
        val badge = inputData.getString("badge")

        val title_str = inputData.getString("title")
        val t_location = inputData.getString("t_location")
        val t_user = inputData.getString("t_user")
        val log_time = inputData.getString("log_time")
        val body_str = t_location + "\n" + t_user + "\n" + log_time

        // Without a readable configuration file there is no server to fetch the image from, so the
        // job ends here without posting anything.
        val file = File(appContext.getExternalFilesDir(null), "ServerConfigure.xml")
        if (!file.exists() || !file.canRead()) {
            Log.d(TAG, "Open xml file is fail...")
            Log.d("TAG", "MyWorkerNotificationMsg work_id is $id")
            return Result.success()
        }

        var xmlServerConfigureBean: ServerConfigureBean? = null
        val xmlServerConfigureBeanArray = XmlUtil.getDataFromXml(file.path)
        // The first entry whose serverHostUUID equals host_guid is used; any later entries with
        // the same UUID are ignored.
        for (tmpServerConfigureBean in xmlServerConfigureBeanArray) {
            if (tmpServerConfigureBean.serverHostUUID == host_guid) {
                xmlServerConfigureBean = tmpServerConfigureBean
                Log.d(TAG, "Found same serverConfigureBean!!!")
                break
            }
        }
        if (xmlServerConfigureBean == null) {
            Log.d(TAG, "xmlserverConfigureBean is null... maybe the host_guid is error guid: $host_guid")
            Log.d("TAG", "MyWorkerNotificationMsg work_id is $id")
            return Result.success()
        }

        // url = http(s)://<IP>:<Port>/ASWeb/bin/GetImage.srf?username=<Username>&password=<Password>&module=DeviceApp&From=<FolderName>&Filename=<ImageName>
        val url = (if (xmlServerConfigureBean.isHttps) "https://" else "http://") + xmlServerConfigureBean.ip + ":" +
                xmlServerConfigureBean.port + "/ASWeb/bin/GetImage.srf?username=" +
                Uri.encode(xmlServerConfigureBean.account) + "&password=" +
                Uri.encode(xmlServerConfigureBean.password) + "&module=DeviceApp&From=" +
                Uri.encode(image_type) + "&Filename=" +
                Uri.encode(image_name)

        if (!TextUtils.isEmpty(url)) {
            try {
                // The logged copy masks the password, and the replace only matches because it
                // encodes the password with Uri.encode exactly as the URL did.
                Log.d("MyWorkerNotificationMsg", "" + url.replace("&password=" + Uri.encode(xmlServerConfigureBean.password), "&password=***"))

                // get() blocks until the image arrives; any exception is caught below, leaving
                // bitmap null so the text layout is chosen.
                bitmap = Picasso.with(applicationContext)
                    .load(url)
                    .placeholder(R.mipmap.ic_launcher_gvaccess)
                    .error(R.mipmap.ic_launcher_gvaccess)
                    .get()

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Math.random() lies in [0,1), so the id falls between 1 and 10000, e.g. 0.12345 gives
        // 1234.45 + 1, truncated to 1235; distinct ids keep earlier notifications from being
        // replaced.
        val noti_id = (Math.random() * 10000 + 1).toInt()
        val contentIntent = NotificationListActivity.newIntent(appContext, host_guid)
        // CLEAR_TOP reuses an existing NotificationListActivity in the task and closes activities
        // above it.
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val pending: PendingIntent
        // pn_id is the request code, so equal pn_id values share one PendingIntent. Below R,
        // FLAG_UPDATE_CURRENT makes that shared PendingIntent carry the newest intent extras.
        pending = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PendingIntent.getActivity(
                appContext,
                pn_id!!.toInt(),
                contentIntent,
                PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getActivity(
                appContext,
                pn_id!!.toInt(),
                contentIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        val notificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // On Android O and later a notification is only shown on an existing channel, so the
        // channel is ensured before building.
        val msgChannelId = createMessageNormalChannel(notificationManager)

        // The custom layout is filled on both paths but attached only when an image exists. Its
        // first line joins the location with the server's display name.
        val mNotificationTemplate = RemoteViews(appContext.packageName, R.layout.notification_large)
        mNotificationTemplate.setTextViewText(R.id.title, title_str)
        mNotificationTemplate.setTextViewText(R.id.message_line1, t_location + ", " + xmlServerConfigureBean.serverName)
        mNotificationTemplate.setTextViewText(R.id.message_line2, t_user)
        mNotificationTemplate.setTextViewText(R.id.message_line3, log_time)


        // The let block ends with notify, which returns Unit rather than null, so the run block
        // executes only when bitmap is null.
        bitmap?.let {
            mNotificationTemplate.setImageViewBitmap(R.id.cover, it)

            // DecoratedCustomViewStyle keeps the system header around the custom expanded view,
            // while the collapsed form shows title and log time.
            val builder = NotificationCompat.Builder(appContext, msgChannelId)
                .setSmallIcon(R.mipmap.ic_launcher_gvaccess)
                .setStyle(NotificationCompat.DecoratedCustomViewStyle())
                .setContentTitle(title_str)
                .setContentText(log_time)
                .setCustomBigContentView(mNotificationTemplate)
                .setAutoCancel(true)
                .setNumber(1)
                .setContentIntent(pending)

            notificationManager.notify(noti_id, builder.build())
        } ?: run {
            // Without an image, expanding shows body_str as three lines: location, user and time.
            val builder = NotificationCompat.Builder(appContext, msgChannelId)
                .setSmallIcon(R.mipmap.ic_launcher_gvaccess)
                .setContentTitle(title_str)
                .setContentText(log_time)
                .setStyle(NotificationCompat.BigTextStyle().bigText(body_str))
                .setAutoCancel(true)
                .setNumber(1)
                .setContentIntent(pending)

            notificationManager.notify(noti_id, builder.build())
        }

        Log.d("TAG", "MyWorkerNotificationMsg work_id is $id")
        return Result.success()
    }

    /**
     * The channel id is returned on every SDK level because the builder needs it.
     * NotificationCompat ignores the id below O.
     */
    private fun createMessageNormalChannel(notificationManager: NotificationManager): String {
        val msgGroupId = MainApplication.getAppContext().getString(R.string.notification_group_msg_id)
        val msgGroupName = MainApplication.getAppContext().getString(R.string.notification_group_msg_name)
        val msgChannelId = MainApplication.getAppContext().getString(R.string.notification_channel_msg_id)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val groupMsg = NotificationChannelGroup(msgGroupId, msgGroupName)
            // Creating a group or channel that already exists keeps the user's changed settings,
            // so this can run on every job.
            notificationManager.createNotificationChannelGroup(groupMsg)

            val msgChannelName = MainApplication.getAppContext().getString(R.string.notification_channel_msg)
            val channelMsg = NotificationChannel(
                msgChannelId, msgChannelName,
                NotificationManager.IMPORTANCE_LOW
            )
            channelMsg.enableLights(true)
            channelMsg.lightColor = Color.GREEN

            channelMsg.setShowBadge(true)
            channelMsg.group = msgGroupId
            notificationManager.createNotificationChannel(channelMsg)
        }

        return msgChannelId
    }
}
