/*
 * Handles Firebase data pushes for door bell calls and image messages, and posts the matching
 * system notifications. A push with event_type "1" and event_msg_id "31" is treated as a door
 * bell. It must pass a time window check, a host_guid lookup in ServerConfigure.xml and a device
 * check through ASManagerDeviceListsInfo. It then either cancels the current ring when stop_ring
 * is 1, or posts a ring or missed-call notification and schedules MyWorker. Every other push is
 * matched to a server the same way and handed to MyWorkerNotificationMsg. The companion's
 * notification helpers share state only through the notification ids in CurrentStatus, which
 * isRingStatus and getCurrentStatus read back from the active notifications.
 */
package tw.com.quarotor.gvaccesscontrol.kotlin

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Log

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.io.File
import java.util.concurrent.TimeUnit

import tw.com.quarotor.gvaccesscontrol.R
import tw.com.quarotor.gvaccesscontrol.activities.OneLiveViewActivity
import tw.com.quarotor.gvaccesscontrol.application.MainApplication
import tw.com.quarotor.gvaccesscontrol.bean.DeviceInfoBean
import tw.com.quarotor.gvaccesscontrol.bean.ServerConfigureBean
import tw.com.quarotor.gvaccesscontrol.common.ASManagerDeviceListsInfo
import tw.com.quarotor.gvaccesscontrol.fcm.FcmSharedPreferences
import tw.com.quarotor.gvaccesscontrol.utils.XmlUtil

class MyFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Delay in seconds for the image-message job. It is 0 here, so that work may start as soon as
     * WorkManager allows.
     */
    private var WAITTING_MESSAGE_TIME_SECOND: Long = 0
    /**
     * Overwritten by every incoming push before any branch runs, so it holds the log_id of the
     * latest message, or null if that push had none.
     */
    private var log_id: String? = null
    /**
     * Exclusive lower bound, and on the next line the exclusive upper bound, for the difference
     * between getCurrentTime() and the door bell time; a difference strictly inside them drops the
     * call.
     */
    private val RECEIVED_LIMIT_PERIOD_MIN = 180
    private val RECEIVED_LIMIT_PERIOD_MAX = 86000
    /**
     * The follow-up MyWorker check runs this many seconds after a ring notification is posted.
     */
    private val WAITTING_DOOR_BALL_TIME_SECOND = 60L

    // [START receive_message]
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // static param
    /*
        msg_id: 通知訊息ID
        event_id: 訊息內容所指的app事件
        dvr_id: 設備ID (DVR/NVR)
        cam_id: 攝影機ID
        device_id: 設備ID (通用)
        gate_id: Door,DI,DO ID
        host_guid: 伺服器ID
        time_utc: 事件發生或通知發送時間(UTC)
        msg: 訊息字串
         */

        Log.d(TAG, "From: " + remoteMessage.from)

        Log.d(TAG, "Message data payload: " + remoteMessage.data)

        /**
         * non notification payload
         */
        remoteMessage.data.apply {
            // Every key is read from the data map and may be null; a null only throws where a
            // later !! or toInt touches it, so fields a branch never uses may be absent.
            val msg_id = this["msg_id"]
            val nodificationEvent_id = this["event_msg_id"]
            val event_type = this["event_type"]
            val dvr_id = this["dvr_id"]
            val cam_id = this["cam_id"]
            val device_id = this["device_id"]
            val gate_id = this["gate_id"]
            val host_guid = this["host_guid"]
            val time_utc = this["time_utc"]
            val msg = this["msg"]
            val stopRing = this["stop_ring"]
            log_id = this["log_id"]

            //For image message
            val pn_id = this["pn_id"]
            val image_name = this["image_name"]
            val image_type = this["image_type"]
            val badge = this["badge"]
            val title = this["title"]
            val t_location = this["t_location"]
            val t_user = this["t_user"]
            val log_time = this["log_time"]

            Log.d(
                "MyFirebaseMsgService",
                "msg_id: " + msg_id + "device_id: " + device_id + "gate_id: " + gate_id + "host_guid: " + host_guid + "time_utc: " + time_utc + "log_id: " + log_id
            )

            // time_utc is required for every push, door bell or not; a missing value throws here
            // before any branch runs.
            val timeArray = time_utc!!.split(" ").toTypedArray()
            var timeDoorBellArray = arrayOf<String>()
            // Each pass overwrites timeDoorBellArray, so only the colon-split parts of the last
            // space-separated token survive. For a value whose last token is "10:20:30" the array
            // ends as ["10", "20", "30"].
            timeArray.forEach { time ->
                Log.d(
                    "MyFirebaseMsgService",
                    "time_utc split: $time"
                )
                val timeDatas = time.split(":").toTypedArray()
                timeDoorBellArray = timeDatas
                timeDatas.forEach {
                    Log.d(
                        "MyFirebaseMsgService",
                        "time_utc time: $it"
                    )
                }
            }
            // Door bell branch: both strings must match exactly. Any other combination, including
            // event_type "1" with another id, goes to the image-message branch.
            if ("1" == event_type && "31" == nodificationEvent_id) {
                //only door bell matching check
                if (timeDoorBellArray.size < 3) {
                    Log.d(
                        "MyFirebaseMsgService",
                        "timeArray  size is fail...(door bell time array 出現問題)"
                    )
                    return
                }
                // Converts the last token to seconds of the day: "10:20:30" gives 10*3600 + 20*60
                // + 30 = 37230. Each part must parse as an Int or toInt throws; extra parts beyond
                // three are ignored.
                val totalTime =
                    ((timeDoorBellArray[0].toInt() * 60 * 60) + (timeDoorBellArray[1].toInt() * 60) + timeDoorBellArray[2].toInt()).toLong()
                // With d = getCurrentTime() - totalTime, a d of 200 lies strictly between 180 and
                // 86000, so the push is only logged and dropped. A d of 180, 100, 86000 or a
                // negative value falls to the else branch and is processed.
                if (MainApplication.getCurrentTime() - totalTime > RECEIVED_LIMIT_PERIOD_MIN
                    && MainApplication.getCurrentTime() - totalTime < RECEIVED_LIMIT_PERIOD_MAX
                ) {
                    Log.d(
                        "MyFirebaseMsgService",
                        "Over Time onMessageReceived func... totalTime: $totalTime system current time: " + MainApplication.getCurrentTime()
                    )
                } else {
                    // The server list is read from ServerConfigure.xml in the app's external files
                    // directory. When the file is missing or unreadable, the push ends here with
                    // only a log line.
                    var xmlServerConfigureBean: ServerConfigureBean? = null
                    var xmlServerConfigureDataList: MutableList<ServerConfigureBean?> =
                        ArrayList()
                    val xmlFile = File(getExternalFilesDir(null), "ServerConfigure.xml")
                    if (!(xmlFile.exists() && xmlFile.canRead())) {
                        Log.d(
                            "MyFirebaseMsgService",
                            "Open xml file is fail..."
                        )
                        return
                    } else {
                        xmlServerConfigureDataList = XmlUtil.getDataFromXml(xmlFile.path)
                    }
                    // The first entry whose getServerHostUUID equals host_guid is used; a null
                    // entry in the list throws at the !!.
                    for (serverConfigureBean in xmlServerConfigureDataList) {
                        if (serverConfigureBean!!.getServerHostUUID() == host_guid) {
                            Log.d(
                                TAG,
                                "Found same serverConfigureBean!!!"
                            )
                            xmlServerConfigureBean = serverConfigureBean
                            break
                        }
                    }
                    // No matching server means the host_guid is unknown to this device, and the
                    // push is dropped.
                    if (xmlServerConfigureBean == null) {
                        Log.d(
                            TAG,
                            "xmlserverConfigureBean is null... maybe the host_guid is error guid: " + host_guid
                        )
                        return
                    }
                    //先確認好是否在當前場域內
                    val result = ASManagerDeviceListsInfo.getInstance()
                        .requestASManagerDeviceLists(
                            xmlServerConfigureBean!!,
                            device_id,
                            gate_id
                        )
                    // The DeviceInfoBean passed to the notifications below is read from
                    // ASManagerDeviceListsInfo only after this request has returned true for
                    // device_id and gate_id.
                    if (!result) {
                        Log.d(
                            TAG,
                            "Not Found Device Info: $result"
                        )
                        return
                    } else {
                        Log.d(
                            TAG,
                            "Found Device Info: $result"
                        )
                    }
                    // stop_ring must be present and numeric, otherwise parseInt throws. A value of
                    // 1 marks the call as closed elsewhere; any other number starts a new ring.
                    if (Integer.parseInt(stopRing!!) == 1) { //already receive Close
                        //Receive close event
                        if (getCurrentStatus(this@MyFirebaseMessagingService) == CurrentStatus.CURRENT_STATUS_LIVE) {
                            // While a live notification is shown, the close push changes nothing:
                            // no notification is cancelled and no broadcast is sent.
                            Log.d(
                                TAG,
                                "CURRENT_STATUS_LIVE 狀態出問題: $result"
                            )
                            return
                        } else {
                            // Cancels whichever id getCurrentStatus reports. That is 0 while
                            // ringing, or OTHER's 2457 when neither ring nor live is showing,
                            // which is the id sendAnotherDeviceCallingNotification posts under.
                            Log.d(
                                TAG,
                                "Another Device Calling live: $result"
                            )
                            //like click reject situation
                            cancelNotification(
                                this@MyFirebaseMessagingService,
                                getCurrentStatus(this@MyFirebaseMessagingService).value
                            )
                            Log.d(
                                TAG,
                                "Broadcast 給 FullScreenActivity 準備關閉當前頁面!!! : $result"
                            )
                            // Sent through LocalBroadcastManager, so only receivers in this
                            // process registered for this action string get it.
                            val intent = Intent()
                            intent.action =
                                "tw.com.quarotor.gvaccesscontrol.close.message"
                            LocalBroadcastManager.getInstance(this@MyFirebaseMessagingService).sendBroadcast(intent)
                        }
                    } else {
                        // A phone call in progress, or a ringing one, makes the door bell fall
                        // through to the missed-call notification below.
                        val tm =
                            getSystemService(TELEPHONY_SERVICE) as TelephonyManager
                        val isTelephonyFree =
                            tm.callState == TelephonyManager.CALL_STATE_IDLE
                        // Rings only when no ring or live notification is active (isRingStatus)
                        // and the phone is idle. log_id and msg must be present, and host_guid,
                        // device_id and gate_id too for the scheduled check.
                        if (!isRingStatus(this@MyFirebaseMessagingService) && isTelephonyFree == true) {
                            sendRingNotification(
                                this@MyFirebaseMessagingService,
                                ASManagerDeviceListsInfo.getDeviceInfoBean(),
                                log_id!!,
                                msg!!
                            )
                            //delay check door ball status
                            scheduleJob(
                                host_guid!!,
                                device_id!!,
                                gate_id!!,
                                log_id!!,
                                msg
                            )
                        } else {
                            // Reached when a call is already ringing or live here, or the phone is
                            // busy; it posts under the MISS id and starts no worker.
                            sendMissCallNotification(
                                this@MyFirebaseMessagingService,
                                ASManagerDeviceListsInfo.getDeviceInfoBean(),
                                log_id!!,
                                msg!!
                            )
                        }
                    }
                }
            } else {
                // Image-message branch: it repeats the same XML file and host_guid lookup as the
                // door bell path but skips the time window and device checks.
                var xmlServerConfigureBean: ServerConfigureBean? = null
                var xmlServerConfigureDataList: MutableList<ServerConfigureBean?> = ArrayList()
                val xmlFile = File(getExternalFilesDir(null), "ServerConfigure.xml")
                if (!(xmlFile.exists() && xmlFile.canRead())) {
                    Log.d(
                        TAG,
                        "Open xml file is fail..."
                    )
                    return
                } else {
                    xmlServerConfigureDataList = XmlUtil.getDataFromXml(xmlFile.path)
                }
                for (serverConfigureBean in xmlServerConfigureDataList) {
                    if (serverConfigureBean!!.getServerHostUUID() == host_guid) {
                        Log.d(
                            TAG,
                            "Found same serverConfigureBean!!!"
                        )
                        xmlServerConfigureBean = serverConfigureBean
                        break
                    }
                }
                // After a server matches, all eleven fields passed to
                // scheduleJobForNotificationMsg must be present. A null one throws at its !!
                // before any work is enqueued.
                if (xmlServerConfigureBean == null) {
                    Log.d(
                        TAG,
                        "xmlserverConfigureBean is null... maybe the host_guid is error guid: " + host_guid
                    )
                    return
                }
                //Image Msg Info
                scheduleJobForNotificationMsg(
                    host_guid!!,
                    device_id!!,
                    gate_id!!,
                    pn_id!!,
                    image_name!!,
                    image_type!!,
                    badge!!,
                    title!!,
                    t_location!!,
                    t_user!!,
                    log_time!!
                )
            }
        }

        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            // A notification payload, if the push carries one, is only logged; all handling above
            // uses the data map.
            Log.d(
                TAG,
                "Message Notification Body: " + it.body
            )
        }
    }

    // [END receive_message]
    // [START on_new_token]
    /**
     * There are two scenarios when onNewToken is called:
     * 1) When a new token is generated on initial app startup
     * 2) Whenever an existing token is changed
     * Under #2, there are three scenarios when the existing token is changed:
     * A) App is restored to a new device
     * B) User uninstalls/reinstalls the app
     * C) User clears app data
     */
    override fun onNewToken(token: String) {
        // Each new token is stored via sendRegistrationToServer, so the stored value always tracks
        // the latest token.
        Log.d(
            TAG,
            "Refreshed token: $token"
        )

        // If you want to send messages to this application instance or
        // manage this apps subscriptions on the server side, send the
        // Instance ID token to your app server.
        sendRegistrationToServer(token)
    }
    // [END on_new_token]
    /**
     * Schedule async work using WorkManager.
     */
    private fun scheduleJob(
        host_guid: String,
        device_id: String,
        gate_id: String,
        log_id: String,
        msg: String
    ) {
        // [START dispatch_job]
        val data = Data.Builder()
            .putString("host_guid", host_guid)
            .putString("device_id", device_id)
            .putString("gate_id", gate_id)
            .putString("log_id", log_id)
            .putString("msg", msg)
            .build()
        // The door bell follow-up waits WAITTING_DOOR_BALL_TIME_SECOND (60) seconds; MyWorker
        // receives host_guid, device_id, gate_id, log_id and msg under the same keys.
        val work =
            OneTimeWorkRequest.Builder(MyWorker::class.java).setInitialDelay(
                WAITTING_DOOR_BALL_TIME_SECOND,
                TimeUnit.SECONDS
            ).setInputData(data).build()
        // Every door bell shares the unique name "test1" with REPLACE, so a new ring cancels any
        // check still pending from an earlier ring, and at most one is queued.
        WorkManager.getInstance().beginUniqueWork("test1", ExistingWorkPolicy.REPLACE, work)
            .enqueue()
        // [END dispatch_job]
        Log.d(
            TAG,
            "MyWorker_enqueue workid: " + work.id
        )
    }

    /**
     * Schedule async work using WorkManager.
     */
    private fun scheduleJobForNotificationMsg(
        host_guid: String,
        device_id: String,
        gate_id: String,
        pn_id: String,
        image_name: String,
        image_type: String,
        badge: String,
        title: String,
        t_location: String,
        t_user: String,
        log_time: String,
    ) {
        // [START dispatch_job]
        val data = Data.Builder()
            .putString("host_guid", host_guid)
            .putString("device_id", device_id)
            .putString("gate_id", gate_id)
            .putString("pn_id", pn_id)
            .putString("image_name", image_name)
            .putString("image_type", image_type)
            .putString("badge", badge)
            .putString("title", title)
            .putString("t_location", t_location)
            .putString("t_user", t_user)
            .putString("log_time", log_time)
            .build()
        // MyWorkerNotificationMsg gets all eleven image-message fields as input data under their
        // push key names.
        val work = OneTimeWorkRequest.Builder(MyWorkerNotificationMsg::class.java)
            .setInitialDelay(
                WAITTING_MESSAGE_TIME_SECOND,
                TimeUnit.SECONDS
            ).setInputData(data)
            .build()
        // One unique name per message (pn_id) with REPLACE: a repeated push of the same message
        // keeps only the latest pending job, messages in quick succession each get theirs. With
        // WAITTING_MESSAGE_TIME_SECOND at 0, the job is eligible to run immediately.
        WorkManager.getInstance().beginUniqueWork("test2" + pn_id, ExistingWorkPolicy.REPLACE, work)
            .enqueue()
        // [END dispatch_job]
        Log.d(
            TAG,
            "MyWorker_enqueue workid: " + work.id
        )
    }

    private fun handleNow() {
        Log.d(
            TAG,
            "Short lived task is done."
        )
    }

    private fun sendRegistrationToServer(token: String) {
        // Kept for the monitor page, which sends it to each server with EDIT_PUSH_NOTIFY_TOKEN.
        FcmSharedPreferences.setGCMToken(this, token)
        Log.d(
            TAG,
            "sendRegistrationTokenToServer($token)"
        )
    }

    /**
     * Each value is used as a notification id, so posting a status replaces any notification
     * already shown under that id. OTHER is also what getCurrentStatus returns when no ring or
     * live id is active.
     */
    enum class CurrentStatus(var value: Int) {
        CURRENT_STATUS_RING(0), CURRENT_STATUS_MISS(80), CURRENT_STATUS_LIVE(153), OTHER(2457);
    }

    companion object {
        private const val TAG = "MyFirebaseMsgService"
        private const val ENABLE_VIBRATE = false

        /**
         * Posted under OTHER's id with auto-cancel and no content intent. The stop_ring path
         * cancels this id when neither ring nor live is active. eventLogId and msg do not affect
         * the result.
         */
        fun sendAnotherDeviceCallingNotification(context: Context, deviceInfoBean: DeviceInfoBean, eventLogId: String, msg: String) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channelId = createDoorBellNormalChannel(notificationManager)
            val builder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_notification)
                .setContentTitle(
                    MainApplication.getAppContext()
                        .getString(R.string.notification_one_missed_call_will_triggered)
                ).setContentText("(" + deviceInfoBean.getName() + ")")
                .setAutoCancel(true)
            notificationManager.notify(CurrentStatus.OTHER.value, builder.build())
        }

        /**
         * Receive ASManager Ring Calling .
         */
        fun sendRingNotification(
            context: Context,
            deviceInfoBean: DeviceInfoBean,
            eventLogId: String,
            msg: String
        ) {
            // The full-screen intent targets FullScreenActivity, while intentTwo backs the "Yes"
            // action into OneLiveViewActivity with source "FCM". Both carry the same bean, log id
            // and message.
            val intent = FullScreenActivity.newIntent(
                context,
                deviceInfoBean,
                eventLogId,
                System.currentTimeMillis().toString(),
                msg
            )
            val intentTwo = OneLiveViewActivity.newIntent(
                context,
                deviceInfoBean,
                eventLogId,
                System.currentTimeMillis().toString(),
                msg,
                "FCM"
            )

            // The same flag, PendingIntent.FLAG_IMMUTABLE, is used for the API 30+ branches in
            // sendMissCallNotification and sendAcceptNotification. Below 30, FLAG_UPDATE_CURRENT is
            // used instead.
            val immutableFlag = PendingIntent.FLAG_IMMUTABLE
            // eventLogId must parse as an Int because it becomes the request code. The two
            // PendingIntents share that code but target different activities, so Android keeps
            // them as separate PendingIntents.
            val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                PendingIntent.getActivity(
                    context,
                    eventLogId.toInt(),
                    intent,
                    immutableFlag,
                )
            } else {
                PendingIntent.getActivity(
                    context,
                    eventLogId.toInt(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
            val pendingIntentTwo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                PendingIntent.getActivity(
                    context,
                    eventLogId.toInt(),
                    intentTwo,
                    immutableFlag,
                )
            } else {
                PendingIntent.getActivity(
                    context,
                    eventLogId.toInt(),
                    intentTwo,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }

            // The "No" action uses the dismiss PendingIntent built with request code 0,
            // independent of eventLogId.
            val onReceivePendingIntent =
                DismissNotificationActivity.getDismissPendingIntent(0, context)
            //FullScreenIntent build

            val channelId = MainApplication.getAppContext()
                .getString(R.string.notification_channel_door_bell_ring_id)
            // The default ringtone is used both on the builder, for devices before Oreo, and on
            // the channel, which decides the sound from Oreo on.
            val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
            // setOngoing and the full-screen intent make this an incoming-call style notification
            // that cannot be swiped away. From Oreo on, the channel's settings decide sound and
            // importance instead of setPriority and setSound.
            val builder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_notification)
                .setContentTitle("GV-Access.")
                .setContentText("Ring..." + deviceInfoBean.getName())
                .setPriority(
                    NotificationCompat.PRIORITY_MAX
                )
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setOngoing(true)
                .setSound(soundUri)
                .setNumber(1)
                .addAction(android.R.drawable.ic_menu_call, "Yes", pendingIntentTwo)
                .addAction(
                    android.R.drawable.ic_menu_close_clear_cancel,
                    "No",
                    onReceivePendingIntent
                )
                .setFullScreenIntent(pendingIntent, true)

            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel is rebuilt on every ring, but once a channel id exists Android
                // ignores later importance and sound changes, so new settings here only reach
                // fresh installs or a new channel id.
                val audioAttributes = AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build()
                val channel = NotificationChannel(
                    channelId,
                    MainApplication.getAppContext()
                        .getString(R.string.notification_channel_door_bell),
                    NotificationManager.IMPORTANCE_HIGH
                )
                channel.enableLights(true)
                channel.lightColor = Color.GREEN
                channel.setShowBadge(true)
                channel.setSound(soundUri, audioAttributes)
                notificationManager.createNotificationChannel(channel)
            }

            val notification = builder.build()
            // Assigning flags replaces every bit the builder set with exactly these two.
            // FLAG_INSISTENT repeats the sound until the notification is cancelled or the
            // notification shade is opened.
            notification.flags = Notification.FLAG_INSISTENT or Notification.FLAG_ONGOING_EVENT
            // Posted under the RING id (0), which isRingStatus and getCurrentStatus look for and
            // which cancelNotification removes on a stop_ring push.
            notificationManager.notify(CurrentStatus.CURRENT_STATUS_RING.value, notification)
        }

        /**
         * After receiving 'onCall' hangup event and cancel ring notification.
         */
        fun cancelNotification(context: Context, notificationId: Int) {
            // Cancelling an id with no active notification has no effect, so callers may pass the
            // OTHER value safely.
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(notificationId)
        }

        /**
         * After Miss call than trigger this func.
         */
        fun sendMissCallNotification(context: Context, deviceInfoBean: DeviceInfoBean, eventLogId: String, msg: String) {
            // Tapping the missed-call entry opens OneLiveViewActivity with the same arguments the
            // ring's "Yes" action uses.
            val intent = OneLiveViewActivity.newIntent(
                context,
                deviceInfoBean,
                eventLogId,
                System.currentTimeMillis().toString(),
                msg,
                "FCM"
            )
            // As in sendRingNotification, eventLogId must be numeric for the request code; a later
            // missed call with the same log id reuses the PendingIntent.
            val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                PendingIntent.getActivity(
                    context,
                    eventLogId.toInt(),
                    intent,
                    PendingIntent.FLAG_IMMUTABLE,
                )
            } else {
                PendingIntent.getActivity(
                    context,
                    eventLogId.toInt(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Uses the low-importance door bell channel, so the missed call appears without the
            // ringing sound.
            val channelId = createDoorBellNormalChannel(notificationManager)
            val builder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_notification)
                .setContentTitle(
                    MainApplication.getAppContext()
                        .getString(R.string.notification_one_missed_call_will_triggered)
                )
                .setContentText("Miss call. (" + deviceInfoBean.getName() + ")")
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
            // The MISS id (80) is not checked by isRingStatus, so a missed-call entry on screen
            // does not stop a later door bell from ringing.
            notificationManager.notify(CurrentStatus.CURRENT_STATUS_MISS.value, builder.build())
        }

        /**
         * intent get deviceInfoBean property tracking.
         */
        fun sendAcceptNotification(
            context: Context,
            deviceInfoBean: DeviceInfoBean,
            eventLogId: String,
            msg: String
        ) {
            // Same OneLiveViewActivity intent as the missed call, shown while a call is being
            // answered.
            val intent = OneLiveViewActivity.newIntent(
                context,
                deviceInfoBean,
                eventLogId,
                System.currentTimeMillis().toString(),
                msg,
                "FCM"
            )
            // Request code again comes from eventLogId, which must parse as an Int.
            val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                PendingIntent.getActivity(
                    context,
                    eventLogId.toInt(),
                    intent,
                    PendingIntent.FLAG_IMMUTABLE,
                )
            } else {
                PendingIntent.getActivity(
                    context,
                    eventLogId.toInt(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }

            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channelId = createDoorBellNormalChannel(notificationManager)
            // Ongoing with no auto-cancel, so it stays until cancelled by id.
            val builder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_notification)
                .setContentTitle(
                    MainApplication.getAppContext()
                        .getString(R.string.notification_on_answer_the_phone_calls)
                )
                .setContentText("(" + deviceInfoBean.getName() + ")")
                .setOngoing(true)
                .setContentIntent(pendingIntent)
            // Posted under the LIVE id (153). While shown, isRingStatus is true, so new door bells
            // become missed calls, and stop_ring pushes are ignored.
            notificationManager.notify(CurrentStatus.CURRENT_STATUS_LIVE.value, builder.build())
        }

        fun sendResumeNotification(
            context: Context,
            deviceInfoBean: DeviceInfoBean,
            eventLogId: String,
            msg: String
        ) {
            // Builds the same OneLiveViewActivity intent as sendAcceptNotification.
            val intent = OneLiveViewActivity.newIntent(
                context,
                deviceInfoBean,
                eventLogId,
                System.currentTimeMillis().toString(),
                msg,
                "FCM"
            )

            // Request code comes from eventLogId, which must be numeric.
            val pendingIntent = PendingIntent.getActivity(
                context,
                eventLogId.toInt(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channelId = createDoorBellNormalChannel(notificationManager)
            val builder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_notification)
                .setContentTitle(
                    MainApplication.getAppContext()
                        .getString(R.string.notification_one_missed_call_will_triggered)
                )
                .setContentText("(" + deviceInfoBean.getName() + ")")
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
            // Shares the LIVE id with sendAcceptNotification, so it replaces that notification and
            // keeps the live status. Unlike it, this one is auto-cancelled when tapped.
            notificationManager.notify(CurrentStatus.CURRENT_STATUS_LIVE.value, builder.build())
        }

        /**
         * Check ring ID exists.
         */
        fun isRingStatus(context: Context): Boolean {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // True when any active notification of this app has the RING id or the LIVE id; MISS
            // and OTHER ids do not count.
            val notificationList = notificationManager.activeNotifications
            return notificationList.any {
                (it.id == CurrentStatus.CURRENT_STATUS_RING.value) or (it.id == CurrentStatus.CURRENT_STATUS_LIVE.value)
            }
        }

        /**
         * check current status.
         */
        fun getCurrentStatus(context: Context): CurrentStatus {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notificationList = notificationManager.activeNotifications
            var currentStatus = CurrentStatus.OTHER
            // The first active notification with the RING or LIVE id decides the result and ends
            // the loop. With no such notification, including an empty list, the result stays
            // OTHER.
            for (n in notificationList) {
                currentStatus = when (n.id) {
                    CurrentStatus.CURRENT_STATUS_RING.value -> CurrentStatus.CURRENT_STATUS_RING
                    CurrentStatus.CURRENT_STATUS_LIVE.value -> CurrentStatus.CURRENT_STATUS_LIVE
                    else -> CurrentStatus.OTHER
                }
                if (currentStatus != CurrentStatus.OTHER) break
            }
            return currentStatus
        }

        /**
         * door ball event normal style.
         */
        @SuppressLint("NewApi")
        @RequiresApi(Build.VERSION_CODES.O)
        fun createDoorBellNormalChannel(notificationManager: NotificationManager): String {
            // The door bell channel is placed in this group so it is grouped in the system
            // settings.
            val groupId =
                MainApplication.getAppContext().getString(R.string.notification_group_door_bell_id)
            val groupName =
                MainApplication.getAppContext().getString(R.string.notification_group_door_bell_name)
            // Creating a group that already exists is harmless, so this runs on every call from Oreo on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannelGroup(
                    NotificationChannelGroup(groupId, groupName)
                )
            }

            // actually Android call screen id
            val channelId = MainApplication.getAppContext()
                .getString(R.string.notification_channel_door_bell_id)

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // IMPORTANCE_LOW channels make no sound, which suits the missed, accept and resume
                // notifications that share this id.
                val channel = NotificationChannel(
                    channelId,
                    MainApplication.getAppContext()
                        .getString(R.string.notification_channel_door_bell),
                    NotificationManager.IMPORTANCE_LOW
                )
                channel.enableLights(true)
                channel.lightColor = Color.GREEN
                channel.setShowBadge(true)
                channel.group = groupId
                notificationManager.createNotificationChannel(channel)
            }
            // The channel id is returned on every API level; below Oreo NotificationCompat simply
            // ignores it.
            return channelId
        }

        /**
         * message event normal style.
         */
        @SuppressLint("NewApi")
        @RequiresApi(Build.VERSION_CODES.O)
        private fun createMessageNormalChannel(notificationManager: NotificationManager): String {
            val groupId =
                MainApplication.getAppContext().getString(R.string.notification_group_msg_id)
            val groupName =
                MainApplication.getAppContext().getString(R.string.notification_group_msg_name)
            notificationManager.createNotificationChannelGroup(
                NotificationChannelGroup(groupId, groupName)
            )

            val channelId =
                MainApplication.getAppContext().getString(R.string.notification_channel_msg_id)

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    channelId,
                    MainApplication.getAppContext().getString(R.string.notification_channel_msg),
                    NotificationManager.IMPORTANCE_LOW
                )
                channel.enableLights(true)
                channel.lightColor = Color.GREEN
                channel.setShowBadge(true)
                channel.group = groupId
                notificationManager.createNotificationChannel(channel)
            }
            return channelId
        }

    }
}
