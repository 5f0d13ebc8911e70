/*
 * Shows a full-screen call screen over the lock screen, naming the calling device and playing the
 * default ringtone while the activity is in front. newIntent packs the device bean, event log id,
 * time and message, which onCreate reads back by the same keys. Accept hands off to
 * OneLiveViewActivity. Cancel or back cancels the current ring notification and reposts it as a
 * missed call. While resumed, a local CLOSE_MESSAGE broadcast, such as the one MyWorker sends,
 * closes the screen.
 */
package tw.com.quarotor.gvaccesscontrol.kotlin

import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import tw.com.quarotor.gvaccesscontrol.R
import tw.com.quarotor.gvaccesscontrol.activities.OneLiveViewActivity
import tw.com.quarotor.gvaccesscontrol.application.MainApplication
import tw.com.quarotor.gvaccesscontrol.bean.DeviceInfoBean
import tw.com.quarotor.gvaccesscontrol.common.ASManagerDeviceListsInfo

class FullScreenActivity : AppCompatActivity() {
    /**
     * Registered only between onResume and onPause, so a close message sent while the screen is
     * paused is not received.
     */
    private val mBroadcast: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.d(TAG, "收到 FCM 打過來的 Broadcast!!!")
            if (CLOSE_MESSAGE == intent?.action) {
                finish()
            }
        }
    }

    /**
     * Both helpers do nothing while the shared ringtone is null, for example when getRingtone
     * found none.
     */
    fun playDefaultNotification() {
        soundOfDefaultNotification?.play()
    }

    fun stopDefaultNotification() {
        soundOfDefaultNotification?.stop()
    }

    /**
     * Back runs the cancel button's click listener, so it leaves through the same missed-call path
     * instead of the default finish.
     */
    override fun onBackPressed() {
        findViewById<ImageView>(R.id.btn_cancel).callOnClick()
    }

    companion object {
        const val CLOSE_MESSAGE = "tw.com.quarotor.gvaccesscontrol.close.message"

        /**
         * Lives in the companion, so it is shared by every instance, and each onCreate replaces it
         * with a fresh ringtone.
         */
        private var soundOfDefaultNotification: Ringtone? = null
        private const val TAG = "FullScreenActivity"

        private const val BUNDLE_DATA_KEY_DEVICE_INFO = "bean"
        private const val BUNDLE_DATA_KEY_EVENT_LOG_ID = "log_id"
        private const val BUNDLE_DATA_RECEIVER_UTC = "utc"
        private const val BUNDLE_DATA_KEY_EVENT_MSG = "msg"

        private var mediaPlayer: MediaPlayer? = null

        /**
         * Both task flags start the screen in a fresh task, which also lets a non-activity context
         * such as a service launch it.
         */
        fun newIntent(context: Context, deviceInfoBean: DeviceInfoBean, eventLogId: String, utc: String, msg: String): Intent {
            val tabIntent = Intent(context, FullScreenActivity::class.java)
            tabIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            tabIntent.putExtra(BUNDLE_DATA_KEY_DEVICE_INFO, deviceInfoBean)
            tabIntent.putExtra(BUNDLE_DATA_KEY_EVENT_LOG_ID, eventLogId)
            tabIntent.putExtra(BUNDLE_DATA_RECEIVER_UTC, utc)
            tabIntent.putExtra(BUNDLE_DATA_KEY_EVENT_MSG, msg)
            return tabIntent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fullscreen)

        // monitor 畫面在鎖屏時 , 依然要 work
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // 設定在鎖屏時，依然能顯示此 activity
            setShowWhenLocked(true)
            // 設定在鎖屏狀態下，會負責亮屏
            setTurnScreenOn(true)

            // 如果需要解除鎖屏並只保活，可以使用 KeyguardManager 的 requestDismissKeyguard 方法：
            val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            keyguardManager.requestDismissKeyguard(this, null)
        } else {
            // Before O_MR1 the same show-when-locked and screen-on behaviour comes from window
            // flags, and no keyguard dismissal is requested.
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        }

        // intent.extras!! throws if the activity is started without extras. The strings may still
        // be null here and are only asserted in the cancel handler.
        val aDeviceInfoBean = intent.extras!!.getSerializable(BUNDLE_DATA_KEY_DEVICE_INFO) as DeviceInfoBean
        val aReceiverUtc = intent.extras!!.getString(BUNDLE_DATA_RECEIVER_UTC)
        val eventLogId = intent.extras!!.getString(BUNDLE_DATA_KEY_EVENT_LOG_ID)
        val msg = intent.extras!!.getString(BUNDLE_DATA_KEY_EVENT_MSG)

        val defaultNotificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
        soundOfDefaultNotification = RingtoneManager.getRingtone(this, defaultNotificationUri)

        val tvDeviceName = findViewById<TextView>(R.id.tv_deviceName)
        tvDeviceName.text = aDeviceInfoBean.getName() + MainApplication.getAppContext().getString(R.string.default_notification_Calling) + "..."

        val btnAccept = findViewById<ImageView>(R.id.btn_accept)
        // Passes the current time in milliseconds as the timestamp string and "FCM" as the source,
        // then finishes so the call screen does not stay under the live view.
        btnAccept.setOnClickListener {
            startActivity(
                OneLiveViewActivity.newIntent(
                    this,
                    aDeviceInfoBean,
                    eventLogId,
                    System.currentTimeMillis().toString(),
                    msg,
                    "FCM"
                )
            )
            finish()
        }

        val btnCancel = findViewById<ImageView>(R.id.btn_cancel)
        btnCancel.setOnClickListener {
            // Cancels the notification for the current status value first, then posts the missed
            // call. It uses the shared device bean from ASManagerDeviceListsInfo rather than the
            // one in the intent, and the !! on eventLogId and msg throws if those extras were
            // missing.
            MyFirebaseMessagingService.Companion.cancelNotification(
                MainApplication.getAppContext(),
                MyFirebaseMessagingService.Companion.getCurrentStatus(MainApplication.getAppContext()).value
            )

            // 直接把之前的通知秀出來
            MyFirebaseMessagingService.Companion.sendMissCallNotification(
                MainApplication.getAppContext(),
                ASManagerDeviceListsInfo.getDeviceInfoBean(),
                eventLogId!!,
                msg!!
            )

            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(this).registerReceiver(
            mBroadcast,
            IntentFilter(CLOSE_MESSAGE)
        )

        // Ringing starts on every resume and stops in onPause, so the sound plays only while the
        // screen is in front.
        playDefaultNotification()
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcast)

        stopDefaultNotification()
    }
}
