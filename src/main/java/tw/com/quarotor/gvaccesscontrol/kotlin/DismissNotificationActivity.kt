/*
 * Cancels a single notification and then closes at once, without ever setting a content view. The
 * companion builds either a plain Intent or a PendingIntent that starts this activity with the
 * notification id stored under NOTIFICATION_ID, and onCreate reads that same key back.
 */
package tw.com.quarotor.gvaccesscontrol.kotlin

import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

class DismissNotificationActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A launch without the extra yields -1, and that value is still passed to cancel as the
        // id.
        val notificationId = intent.getIntExtra(NOTIFICATION_ID, -1)
        manager.cancel(notificationId)
        finish()
    }

    companion object {
        const val NOTIFICATION_ID = "NOTIFICATION_ID"

        /**
         * From R onward the notification id is the request code, so ids 5 and 7 get separate
         * PendingIntents. Below R every call shares request code 0, and FLAG_CANCEL_CURRENT
         * cancels the one issued before.
         */
        fun getDismissPendingIntent(notificationId: Int, context: Context?): PendingIntent {
            val hideIntent = Intent(context, DismissNotificationActivity::class.java)
            hideIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            hideIntent.putExtra(NOTIFICATION_ID, notificationId)

            val fiMissCall: PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                PendingIntent.getActivity(
                    context, notificationId, hideIntent,
                    PendingIntent.FLAG_IMMUTABLE
                )
            } else {
                PendingIntent.getActivity(
                    context, 0, hideIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT
                )
            }
            return fiMissCall
        }

        fun newIntent(notificationId: Int, context: Context?): Intent {
            val hideIntent = Intent(context, DismissNotificationActivity::class.java)
            hideIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            hideIntent.putExtra(NOTIFICATION_ID, notificationId)
            return hideIntent
        }
    }
}
