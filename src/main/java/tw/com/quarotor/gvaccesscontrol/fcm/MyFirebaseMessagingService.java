/*
 * Handles incoming FCM data messages for a door bell call. onMessageReceived reads the payload
 * fields, turns the clock time in time_utc into seconds, drops messages whose age falls inside a
 * set window, and then finds the host whose UUID matches host_guid in ServerConfigure.xml in the
 * app's external files folder. If ASManagerDeviceListsInfo reports the device and no task is
 * rooted in OneLiveViewActivity, it posts a notification, briefly wakes the screen and, when the
 * phone is idle, starts that activity in a fresh task. log_id is static, so every instance shares
 * the value from the last message.
 */
package tw.com.quarotor.gvaccesscontrol.fcm;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.util.List;
import java.util.Map;

import tw.com.quarotor.gvaccesscontrol.R;
import tw.com.quarotor.gvaccesscontrol.activities.OneLiveViewActivity;
import tw.com.quarotor.gvaccesscontrol.application.MainApplication;
import tw.com.quarotor.gvaccesscontrol.bean.ServerConfigureBean;
import tw.com.quarotor.gvaccesscontrol.common.ASManagerDeviceListsInfo;
import tw.com.quarotor.gvaccesscontrol.utils.NotifyAlertUtil;
import tw.com.quarotor.gvaccesscontrol.utils.XmlUtil;

/**
 * Receives door bell messages over FCM, looks up the matching host and device,
 * shows a notification and opens OneLiveViewActivity.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private final String TAG = this.getClass().getSimpleName();
    private PowerManager mPowerManager = null;
    private static final int NOTIFICATION_ID = (999999);
    /**
     * Compared with TelephonyManager.getCallState(); 0 equals TelephonyManager.CALL_STATE_IDLE,
     * which means no call is ringing or in progress.
     */
    private static int TELEPHON_STATE_IDLE =0;

    // Messages whose time differs from the current time within this range (seconds) are dropped
    private static final int RECEIVED_LIMIT_PERIOD_MIN = 3*60;
    /**
     * Upper bound of the drop window: a difference of 180 or less, or of 86000 or more, lets the
     * message through.
     */
    private static final int RECEIVED_LIMIT_PERIOD_MAX = 86000;
    /**
     * Overwritten by each data message and passed on to both the notification and the live view
     * intent.
     */
    private static String log_id;


    @Override
    public void onCreate() {
        Log.d(TAG,"onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"onDestroy [fcm]MyFirebaseMessagingService("+Thread.currentThread().getId()+")");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // These stay empty when the message has no data payload, and in that case only the
        // notification body is logged.
        String msg_id = "";
        String device_id = "";
        String gate_id = "";
        String host_guid = "";
        String time_utc = "";

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();
            // Map.get returns null for a missing key, so any of these fields can be null.
            msg_id = data.get("msg_id");
            device_id = data.get("device_id");
            gate_id = data.get("gate_id");
            host_guid = data.get("host_guid");
            time_utc = data.get("time_utc");
            log_id = data.get("log_id");
            Log.d(TAG, "msg_id: " + msg_id + " device_id: "+device_id
                    +" gate_id: "+ gate_id + " host_guid: "+ host_guid + " time_utc: "+ time_utc + " log_id: "+ log_id);
            // Splits time_utc on spaces and each piece on colons, and each pass overwrites time,
            // so only the last space-separated token survives. For a last token of "10:15:30",
            // time becomes [10, 15, 30].
            String time[] = {};
            for (String split : time_utc.split(" ")) {
                Log.d(TAG, "time_utc split: " + split);
                time = split.split("\\:");
                for (String timeitem : time) {
                    Log.d(TAG, "time_utc time: " + timeitem);
                }
            }
            Log.d(TAG, "AAA_timeArray size : " + time.length);
            long totalTime =0;
            if(time.length >= 1){
                // Seconds from hours, minutes and seconds: 10*3600 + 15*60 + 30 = 36930.
                totalTime = (Integer.valueOf(time[0]).intValue()* 3600) + (Integer.valueOf(time[1]).intValue()*60) + Integer.valueOf(time[2]).intValue();
                // 條件判斷 目前時間 - 通知訊息的時間 > 3分鐘 且 < 86000秒
                if(((MainApplication.getCurrentTime() - totalTime) > RECEIVED_LIMIT_PERIOD_MIN) && ((MainApplication.getCurrentTime() - totalTime) < RECEIVED_LIMIT_PERIOD_MAX)){
                    // With getCurrentTime() at 37500 and totalTime at 36930, the difference is
                    // 570, which lies between 180 and 86000, so the message is dropped here. At
                    // 37000 the difference is 70, and the message goes on.
                    Log.d(TAG, "Over Time onMessageReceived func... totalTime: " + totalTime + " system current time: "+ MainApplication.getCurrentTime());
                    return;
                }
                //check host_guid 並且抓取當前有對應的主機資訊，seach from xml file："ServerConfigure.xml"
                File xmlfile = new File(getExternalFilesDir(null),"ServerConfigure.xml");
                // A missing or unreadable file ends handling here, so the notification-payload log
                // at the end is skipped as well.
                if ((xmlfile.exists() && xmlfile.canRead())) {
                    List<ServerConfigureBean> mServerConfigureBeanList = XmlUtil.getDataFromXml(xmlfile.getPath());
                    ServerConfigureBean xmlserverConfigureBean = null;

                    // Linear search in which the first entry whose host UUID equals host_guid
                    // wins.
                    for(int i = 0; i < mServerConfigureBeanList.size(); i++){
                        ServerConfigureBean  serverConfigureBean = mServerConfigureBeanList.get(i);
                        if (serverConfigureBean.getServerHostUUID().equals(host_guid)) {
                            Log.d(TAG, "Found same serverConfigureBean!!!");
                            xmlserverConfigureBean = serverConfigureBean;
                            break;
                        }
                    }
                    if (xmlserverConfigureBean != null) {
                        // Looks up the device and gate on the matched host; on success, the lines
                        // below read the result through the static
                        // ASManagerDeviceListsInfo.getDeviceInfoBean().
                        boolean isSuccess = ASManagerDeviceListsInfo.getInstance().requestASManagerDeviceLists(xmlserverConfigureBean, device_id, gate_id);
                        if (isSuccess) {
                            Log.d(TAG, "Found Device Info: " + isSuccess);
                            if (isActivityRunning(OneLiveViewActivity.class)) {
                                Log.d(TAG, "This OneLiveViewActivity Running...so ignore this notification.");
                                return;
                            } else { //send notification and intent OneLiveViewActivity activity
                                Log.d(TAG, "Door bell name: " + ASManagerDeviceListsInfo.getDeviceInfoBean().getName());
                                // The notification is posted whatever the call state is; only the
                                // activity launch below depends on it.
                                NotifyAlertUtil.sendNotification(this, ASManagerDeviceListsInfo.getDeviceInfoBean(),
                                        log_id, "GCM", R.string.notification_one_missed_call);
                                // Intent OneLiveViewActivity activity
                                Log.d(TAG,"begin intent OneLiveViewActivity activity... utc: " + System.currentTimeMillis());

                                // Turn on monitor to wake up device
                                setWakeLockForScreenDisplay();
                                TelephonyManager mPhoneManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
                                int telephonyState = mPhoneManager.getCallState();
                                // Open the live view only when no phone call is active
                                if(telephonyState == TELEPHON_STATE_IDLE) {
                                    // The intent is built with the application context, and then
                                    // setClass points it at OneLiveViewActivity from this service.
                                    Intent intent = OneLiveViewActivity.newIntent(MainApplication.getAppContext(),
                                            ASManagerDeviceListsInfo.getDeviceInfoBean(),
                                            log_id, String.valueOf(System.currentTimeMillis()), "", "GCM");
                                    intent.setClass(this, OneLiveViewActivity.class);
                                    // A service has no task of its own, so NEW_TASK is needed to
                                    // start an activity, and CLEAR_TASK clears the existing task
                                    // before the activity starts.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    this.startActivity(intent);
                                }
                                Log.d(TAG,"Telephony state: "+ telephonyState);
                            }
                        } else {
                            Log.d(TAG, "Not Found Device Info: " + isSuccess);
                        }
                    }else{
                        Log.d(TAG, "xmlserverConfigureBean is null... maybe the host_guid is error guid: " + host_guid);
                    }
                }else{
                    Log.d(TAG, "Open xml file is fail...");
                    return;
                }
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // Reached only when the data branch did not return early.
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Acquiring a FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on, and releasing it
     * at once leaves the screen to time out as usual.
     */
    private void setWakeLockForScreenDisplay() {
        // turn on the screen
        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock mWakelock = mPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "GV-ACCESS");
        mWakelock.acquire();
        mWakelock.release();
    }

    /**
     * Checks only the base activity of each task, comparing its class name case-insensitively with
     * the canonical name, so an instance that sits above a different root activity is not found.
     */
    private Boolean isActivityRunning(Class activityClass)
    {
        ActivityManager activityManager = (ActivityManager) getBaseContext().getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (activityClass.getCanonicalName().equalsIgnoreCase(task.baseActivity.getClassName()))
                return true;
        }
        return false;
    }
}
