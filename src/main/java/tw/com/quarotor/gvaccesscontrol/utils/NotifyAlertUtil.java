package tw.com.quarotor.gvaccesscontrol.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import tw.com.quarotor.gvaccesscontrol.R;
import tw.com.quarotor.gvaccesscontrol.activities.OneLiveViewActivity;
import tw.com.quarotor.gvaccesscontrol.bean.DeviceInfoBean;
import tw.com.quarotor.gvaccesscontrol.kotlin.MyFirebaseMessagingService;

/**
 * The door-bell alert that a push posts before it opens the live view: a notification in the
 * door-bell channel, in the missed-call slot the push service uses (so a newer alert replaces it),
 * whose tap opens OneLiveViewActivity for that door. The live view removes it once the user acts.
 */
public class NotifyAlertUtil {

    private static final int NOTIFICATION_ID = MyFirebaseMessagingService.CurrentStatus.CURRENT_STATUS_MISS.getValue();

    /**
     * @param logId  the event's log id, passed on to the live view
     * @param from   where the push came from ("GCM" gives the live view its 30 s limit)
     * @param strRes the notification's title
     */
    public static void sendNotification(Context context, DeviceInfoBean deviceInfoBean, String logId, String from, int strRes) {
        Intent intent = OneLiveViewActivity.newIntent(context, deviceInfoBean, logId,
                String.valueOf(System.currentTimeMillis()), "", from);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, logId == null ? 0 : logId.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = context.getString(R.string.notification_channel_door_bell_id);
        // The push service's door-bell channel, in case no push made it yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            MyFirebaseMessagingService.Companion.createDoorBellNormalChannel(notificationManager);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_notification)
                .setContentTitle(context.getString(strRes))
                .setContentText("(" + deviceInfoBean.getName() + ")")
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /** Removes the alert posted by sendNotification, if it is still shown. */
    public static void cancelNotification(Context context) {
        MyFirebaseMessagingService.Companion.cancelNotification(context, NOTIFICATION_ID);
    }
}
