/*
 * Shows one access-control device's live video for an incoming event, with push-to-talk audio, a
 * door-unlock action and a close button. The launch extras built by newIntent are read in
 * onCreate, which registers the first DVR entry as the only live-view device and builds the
 * dialogs once. Each onResume compares the event time with a wait limit (31 s for a GCM launch, 3
 * min otherwise): past it, an exit dialog is shown; within it, the live view is resumed. A
 * successful connection turns listening on by itself, which reports to the server through chained
 * AsyncTasks. Door unlocking goes through a confirm dialog, a worker thread and myHandler.
 */
package tw.com.quarotor.gvaccesscontrol.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.quarotor.android.GeolibFisheyeObjectKey;
import tw.com.quarotor.android.bean.DeviceVideoInfoBaseBean;
import tw.com.quarotor.android.bean.MyDeviceInfoBean;
import tw.com.quarotor.gvaccesscontrol.R;
import tw.com.quarotor.gvaccesscontrol.application.MainApplication;
import tw.com.quarotor.gvaccesscontrol.bean.DeviceInfoBean;
import tw.com.quarotor.gvaccesscontrol.common.DeviceOperation_Thread;
import tw.com.quarotor.gvaccesscontrol.kotlin.MyFirebaseMessagingService;
import tw.com.quarotor.gvaccesscontrol.utils.DateTimeUtil;
import tw.com.quarotor.gvaccesscontrol.utils.GVAccessTwoWayAudioIconBorderCanvasViewUtil;
import tw.com.quarotor.gvaccesscontrol.utils.NotifyAlertUtil;
import tw.com.quarotor.gvaccesscontrol.utils.RequestServlet;
import tw.com.quarotor.module.liveview.myview.OneLiveView;
import tw.com.quarotor.module.liveview.utils.DisplayUtil;
import tw.com.quarotor.module.utility.common.Constants;
import tw.com.quarotor.module.utility.common.GeoDeviceManagement;

public class OneLiveViewActivity extends Activity {

    /**
     * Log tag shared by every log line here and by the inner tasks and listeners.
     */
    private final String TAG = OneLiveViewActivity.class.getSimpleName();
    private final boolean DEBUG_FLAG = false;
    public final static boolean IS_DEV_MODE = true;
    private final boolean IS_ENABLE_AV_BUFFING = false;

    /**
     * Message code for handler that finishes the activity; sent by the timer task and by the
     * over-wait-time dialogs.
     */
    public static final int CANCEL_ONE_LIVE_VIEW_ACTIVITY = 0x01;
    private static final int NOTIFICATION_ID = 999999;
    /**
     * 31000 ms wait limit for a GCM launch; the dialog built in onCreate shows it as
     * (31000-1000)/1000 = 30 s.
     */
    private static final int PERIOD_TIME = 1000 * 31; //if gcm
    /**
     * 180000 ms wait limit for any launch whose "from" extra is not "GCM"; shown as 180000/60000 =
     * 3 min.
     */
    private static final int REBACK_TIME = 1000 * 60 * 3; //if reback
    /**
     * The remaining keys are the extra names written by newIntent and read back in onCreate, so
     * both sides must keep the same strings.
     */
    public static final String BUNDLE_DATA_KEY_IS_FROM_OTHER_APP = "isFromOtherApp";
    private static final String BUNDLE_DATA_KEY_DEVICE_INFO = "bean";
    private static final String BUNDLE_DATA_KEY_EVENT_LOG_ID = "log_id";
    private static final String BUNDLE_DATA_RECEIVER_UTC = "utc";
    private static final String BUNDLE_DATA_FROM_WERER = "from";
    private static final String BUNDLE_DATA_KEY_EVENT_MSG = "msg";
    /**
     * Parsed from the "utc" extra and subtracted from System.currentTimeMillis(), so it must be
     * epoch milliseconds for the wait-limit checks to make sense.
     */
    private long recordUtc = 0;              //record utc start
    private boolean isOverTime = false;     //over wait time
    private boolean isLiveViewStarted = false; //live view was resumed at least once
    private static final String gcm = "GCM"; //start from gcm
    /**
     * Same value as TelephonyManager.CALL_STATE_IDLE; any other call state in onStop counts as a
     * call in progress.
     */
    private final int TELEPHON_STATE_IDLE = 0x00000000;
    /**
     * Chooses which wait limit and which over-time dialog onResume uses.
     */
    private boolean isRunGcm = false;       //true:gcm,false:reback

    private DeviceInfoBean deviceInfoBean;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Set to the current time in onResume when the live view starts; the timer task measures
     * PERIOD_TIME from here.
     */
    private long recordTime;               //record utc end
    private MediaPlayer mediaPlayer;

    /**
     * The single device handed to GeoDeviceManagement and OneLiveView; filled by
     * initMyDeviceInfoBean and set to null in onDestroy.
     */
    private MyDeviceInfoBean myDeviceInfoBean = new MyDeviceInfoBean();
    private String eventLogId = MainApplication.getAndroidId();              //set log id (if not log id: eventLogId = MainApplication.getAndroidId())

    private String eventMsg = MainApplication.getAndroidId();               //set log message

    private OneLiveView oneLiveView;
    private TextView tv_title;

    private View v_dockPanel;
    private ViewGroup vg_close;
    private ViewGroup vg_audioRecoder;
    private ViewGroup vg_openDoor;
    private ViewGroup vg_audioReceiver;
    private ImageButton btn_close;
    private ImageButton btn_audioRecoder;
    private ImageButton btn_openDoor;
    private ImageButton btn_audioReceiver;
    private GVAccessTwoWayAudioIconBorderCanvasViewUtil gvaccess_audio_recoder_icon_borderView;

    private ProgressDialog progressDialog;
    private boolean isSendAudioToCam = false;
    private AlertDialog openDoorFailAlertDialog = null;
    private AlertDialog twoWayAlertDialog = null;
    private AlertDialog openDoorCheckAlertDialog = null;
    private AlertDialog gcmOverWaitTimeAlertDialog = null;
    private AlertDialog rebackOverWaitTimeAlertDialog = null;

    /**
     * Last live-view size seen by onGlobalLayoutListener; zeroing both forces the next layout pass
     * to be treated as a size change.
     */
    private int liveViewContainerWidth;
    private int liveViewContainerHeight;

    // preference setting.
    private boolean isShowDeviceName = false;
    /**
     * The display settings below are fixed defaults passed to OneLiveView in setLiveViewImplement;
     * onResume forces isAudioControlPanelOn and isHDecode to false.
     */
    private boolean isShowDeviceTime = false;
    private boolean isShowDebugInfo;
    private boolean isKeepRatio = true;
    private boolean isShowConnectionStatusInfo;
    private boolean isUseTextureViewRender;
    private boolean isHDecode = false;
    private boolean isStream1 = false;
    private boolean isShowPIPControlPanelOn = false;
    private boolean isAudioControlPanelOn = false;
    private boolean isFps = false;
    private boolean isImgMotion = false;
    private int preferencePtzSpeed = -1;

    private ArrayList<Integer> mappingCommandRequestIdList = new ArrayList<>();

    /**
     * utc must be a decimal millisecond string, because onCreate parses it with Long.valueOf; from
     * selects the wait limit, with "GCM" picking the 31 s one.
     */
    public static Intent newIntent(Context packageContext, DeviceInfoBean deviceInfoBean, String eventLogId, String utc, String msg, String from) {
        Intent intent = new Intent(packageContext, OneLiveViewActivity.class);
        intent.putExtra(BUNDLE_DATA_KEY_DEVICE_INFO, deviceInfoBean);
        intent.putExtra(BUNDLE_DATA_KEY_EVENT_LOG_ID, eventLogId);// log_id
        intent.putExtra(BUNDLE_DATA_RECEIVER_UTC, utc);            // log utc
        intent.putExtra(BUNDLE_DATA_FROM_WERER, from);             // log from
        intent.putExtra(BUNDLE_DATA_KEY_EVENT_MSG, msg);           // log message

        return intent;
    }

    /**
     * Copies only the first DVR entry (index 0) into myDeviceInfoBean, so the device bean needs at
     * least one DVR entry.
     */
    private void initMyDeviceInfoBean(){
        Log.d(TAG, "port: " + String.valueOf(deviceInfoBean.getDvrInfo().get(0).getDvr_port()));
        Log.d(TAG, "ip: " + deviceInfoBean.getDvrInfo().get(0).getDvr_ip());
        Log.d(TAG, "username: " + deviceInfoBean.getDvrInfo().get(0).getDvr_username());

        myDeviceInfoBean.setIp(String.valueOf(deviceInfoBean.getDvrInfo().get(0).getDvr_ip()));
        myDeviceInfoBean.setCommandPort(String.valueOf(deviceInfoBean.getDvrInfo().get(0).getDvr_port()));
        // The web port is fixed at 80 and does not come from the device bean.
        myDeviceInfoBean.setWebPort("80");
        myDeviceInfoBean.setUsername(String.valueOf(deviceInfoBean.getDvrInfo().get(0).getDvr_username()));
        myDeviceInfoBean.setPassword(String.valueOf(deviceInfoBean.getDvrInfo().get(0).getDvr_passwrord()));
        myDeviceInfoBean.setHostname(deviceInfoBean.getName());

        List<MyDeviceInfoBean> myDeviceInfoBeanList = new ArrayList<>();
        myDeviceInfoBeanList.add(myDeviceInfoBean);

        // Clearing first leaves this device as the only one GeoDeviceManagement holds.
        GeoDeviceManagement.clearDeviceList();
        GeoDeviceManagement.setDeviceList(myDeviceInfoBeanList);
    }

    /**
     * The bar is configured and then hidden; the title is still set so it shows the DVR IP padded
     * with one space on each side if the bar is shown later.
     */
    private void initActionBar(){
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setIcon(R.mipmap.ic_logo);

        getActionBar().hide();

        getActionBar().setTitle(" " + deviceInfoBean.getDvrInfo().get(0).getDvr_ip() + " ");
    }

    /**
     * The task runs on the Timer's own thread, so it asks the activity to finish by posting to
     * handler, which runs on the main thread.
     */
    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                Log.d(TAG, "Run TimerTask!!!");
                // Fires once the live view has been up for 31000 ms or more since recordTime; the
                // check repeats every second, so it can post more than one cancel message before
                // the activity is gone.
                if(System.currentTimeMillis() - recordTime >= PERIOD_TIME){
                    Message message = new Message();
                    message.what = CANCEL_ONE_LIVE_VIEW_ACTIVITY;
                    handler.sendMessage(message);
                }

                Log.d(TAG, "Device connect status: " + myDeviceInfoBean.getConnectStatus());

            }
        };
    }

    /**
     * Starts the one-second timeout check and a ringtone together; cancelTimerTaskAndTimer undoes
     * both.
     */
    private void startTimerTaskAndTimer(){
        timer = new Timer();
        initializeTimerTask();
        // First check after 1000 ms, then every 1000 ms.
        timer.schedule(timerTask, 1000, 1000);
        // The MediaPlayer is created from a raw resource and started at once; it must be released
        // in cancelTimerTaskAndTimer.
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.bensound_clearday);
        mediaPlayer.start();
    }

    /**
     * Each resource is null-checked and then cleared, so a second call does nothing.
     */
    private void cancelTimerTaskAndTimer(){
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // The player is stopped, released and set to null, so a later start must create a new one.
        if(mediaPlayer != null){
            mediaPlayer.pause();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Built when the activity object is constructed, so it is bound to the main looper and
     * finish() runs on the UI thread even when the message comes from the Timer thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if(msg.what == CANCEL_ONE_LIVE_VIEW_ACTIVITY){
                Log.d(TAG, "CANCEL_ONE_LIVE_VIEW_ACTIVITY");
                finish();
            }

            super.handleMessage(msg);
        }

    };

    /**
     * Plain error dialog; its single button only logs, and clicking it closes the dialog.
     */
    private AlertDialog getAlertDialog(String title, String msg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(title);
        dialog.setMessage(msg);

        // Clicking the button closes the dialog; nothing else happens.
        dialog.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Log.d(TAG, "Close alertdialog.");
            }
        });

        return dialog.create();
    }

    /**
     * Confirm dialog for unlocking the door; only the positive button sends a command.
     */
    private AlertDialog getOpenDoorCheckAlertDialog(String title, String msg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setPositiveButton("Open", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Log.d(TAG, "Open alertdialog.");

                // The unlock goes to the server address and credentials of deviceInfoBean itself,
                // not to the DVR entry used for video.
                String host = deviceInfoBean.getIp();
                String port = deviceInfoBean.getPort();
                String username = deviceInfoBean.getUsername();
                String password = deviceInfoBean.getPassword();
                String guid = deviceInfoBean.getClient_guid();
                String level_1_id = deviceInfoBean.getLevel_1_id() + "";
                String level_2_id = deviceInfoBean.getLevel_2_id() + "";
                boolean isHttps = deviceInfoBean.isHttps();
                String userAction = "UNLOCK_DOOR";
                // The worker thread reports back through myHandler, which shows
                // openDoorFailAlertDialog unless a what-2 reply has success 1.
                String serverAction = "DOOR_OPERATION";
                (new DeviceOperation_Thread(OneLiveViewActivity.this, myHandler, host, port, username, password, guid, level_1_id, level_2_id, userAction, serverAction, isHttps)).start();

                // eventLogId still equal to the Android ID means no event log id was given, so
                // there is no event to mark as handled.
                if(!eventLogId.equals(MainApplication.getAndroidId())){
                    new cmdAsNotifyEventHandledTask().execute();
                }

            }
        });
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Log.d(TAG, "Cancel alertdialog.");
            }
        });

        return dialog.create();
    }

    /**
     * Used for both wait limits; Exit posts the same cancel message the timer uses, so the
     * activity finishes through handler.
     */
    private AlertDialog overWaitTimeAlertDialog(String title, String msg){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Log.d(TAG, "Over Wait Time alertdialog.");
                // A new Message is built on each click and handled by handler on the main thread.
                Message message = new Message();
                message.what = CANCEL_ONE_LIVE_VIEW_ACTIVITY;
                handler.sendMessage(message);
            }
        });

        return dialog.create();
    }

    /**
     * With no extras the activity finishes at once; otherwise it reads the event data, sets up the
     * device and views, and creates every dialog once so later code only calls show().
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        setContentView(R.layout.one_live_view_activity);

        // These flags let the activity wake the screen and appear over the lock screen when an
        // event arrives.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // getExtras() is null when the Intent carries no extras, which sends the activity to the
        // else branch below.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // get device info from bundle.
            deviceInfoBean = (DeviceInfoBean) b.getSerializable(BUNDLE_DATA_KEY_DEVICE_INFO);
            eventLogId = b.getString(BUNDLE_DATA_KEY_EVENT_LOG_ID); //get log_id
            // Example: "1700000000000" becomes 1700000000000L; the string must be numeric for
            // Long.valueOf.
            recordUtc = Long.valueOf(b.getString(BUNDLE_DATA_RECEIVER_UTC)); //get utc
            eventMsg = b.getString(BUNDLE_DATA_KEY_EVENT_MSG); //get msg

            // Only the exact string "GCM" selects the 31 s limit; any other value selects the 3
            // min limit.
            if(b.getString(BUNDLE_DATA_FROM_WERER).equals(gcm)){//check from where
                isRunGcm = true;
            }else{
                isRunGcm = false;
            }

            Log.d(TAG, "Receiver long utc: " + recordUtc + " bundle string utc: " + b.getString(BUNDLE_DATA_RECEIVER_UTC));    //check convert ok or ng
            Log.d(TAG, "Receiver from where: " + b.getString(BUNDLE_DATA_FROM_WERER));  //check where send

            // Removes the device bean and then all entries from the Bundle object returned here;
            // the fields above already hold the values.
            b.remove(BUNDLE_DATA_KEY_DEVICE_INFO);
            b.clear();

            // action bar.
            if (deviceInfoBean != null) {
                // Skipped when the device bean is missing, leaving myDeviceInfoBean empty and the
                // action bar unchanged.
                initMyDeviceInfoBean();
                initActionBar();
            }

            // findViews needs the layout set above and reads the host name from myDeviceInfoBean,
            // so it comes after initMyDeviceInfoBean.
            findViews();

            // The dialogs are built here on the UI thread and only shown later from callbacks and
            // handlers.
            openDoorFailAlertDialog = getAlertDialog("Error", "Open door is fail...");
            twoWayAlertDialog = getAlertDialog("Error", "Two way audio is fail...");
            openDoorCheckAlertDialog = getOpenDoorCheckAlertDialog("Confirm", "Do you want to open the door?");
            // Integer division gives (31000-1000)/1000 = 30 and 180000/60000 = 3, so the messages
            // read "30s" and "3min".
            gcmOverWaitTimeAlertDialog = overWaitTimeAlertDialog("Error", "The waiting time was over " + (PERIOD_TIME-1000)/1000 + "s");
            rebackOverWaitTimeAlertDialog = overWaitTimeAlertDialog("Error", "The waiting time was over " + REBACK_TIME/(1000 * 60) + "min");


        } else {
            // finish() here skips all setup, so the other lifecycle methods must cope with null
            // views and beans.
            Log.d(TAG, "Bundle is fail(null point)!!!");
            this.finish();
        }
    }

    /**
     * Runs on every return to the foreground: it cancels the current notification and sends an
     * accept notification for this event.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        // Sets the keep-screen-on flag again because onStop clears it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setDockPanelFunction();

        // The notification being cancelled is the one MyFirebaseMessagingService reports as
        // current.
        MyFirebaseMessagingService.Companion.cancelNotification(this, MyFirebaseMessagingService.Companion.getCurrentStatus(this).getValue());
        MyFirebaseMessagingService.Companion.sendAcceptNotification(this, deviceInfoBean, eventLogId, eventMsg);
    }

    /**
     * The wait-limit check runs on every resume, not just the first, since recordUtc never changes
     * after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");

        //lock orientation
        DisplayUtil.lockOrientation(this);

        // Example: recordUtc 1000000 and now 1032000 for a GCM launch gives 32000 > 31000, so the
        // 30 s dialog is shown; a non-GCM launch waits until the gap passes 180000. The comparison
        // is strict, so a gap of exactly the limit still starts the video.
        if (!isRunGcm && System.currentTimeMillis() - recordUtc > REBACK_TIME){
            Log.d(TAG, "Over wait time 3min... recordUtc: " + recordUtc + " system time: " + System.currentTimeMillis() + " isRunGcm:" + isRunGcm);
            isOverTime = true;
            rebackOverWaitTimeAlertDialog.show();

        }else if(isRunGcm && System.currentTimeMillis() - recordUtc > PERIOD_TIME){
            Log.d(TAG, "Over wait time 30s... recordUtc: " + recordUtc + " system time: " + System.currentTimeMillis() + " isRunGcm:" + isRunGcm);
            isOverTime = true;
            gcmOverWaitTimeAlertDialog.show();

        }else{
            // when the app re-launch from outer app,
            // need check the activity was created before.
            recordTime = System.currentTimeMillis();
            // oneLiveView is null when onCreate finished early without findViews.
            if (oneLiveView != null) {
                isAudioControlPanelOn = false;
                // isHDecode is cleared just above, so the ordinary drawing type below is the one
                // chosen.
                isHDecode = false;
                oneLiveView.setLoadingViewOpen();
                oneLiveView.onResume(myDeviceInfoBean, isStream1, isAudioControlPanelOn);
                isLiveViewStarted = true;
                // setLiveViewImplement runs after onResume of the view and also resets the stored
                // size so the PIP layout is redone.
                if (isHDecode) {
                    setLiveViewImplement(OneLiveView.LIVE_VIEW_DRAWING_TYPE.HARD_WARE_DECODE);
                } else {
                    setLiveViewImplement(OneLiveView.LIVE_VIEW_DRAWING_TYPE.ORDINNARY);
                }
            }
        }
    }

    /**
     * Pausing the view is skipped once the wait limit has been hit; isOverTime is never cleared,
     * so every later pause also skips it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause isOverTime: " + isOverTime);
        if (oneLiveView != null && !isOverTime) {
            oneLiveView.onPause();

        }

        // release the lock.
        DisplayUtil.unlockOrientation(this);
    }

    /**
     * Clears keep-screen-on and either keeps or drops the event notification, depending on the
     * phone call state.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");

        // Undoes the flag set in onStart; onCreate's window flag is the same one.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // check whether a phone call is in progress.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // During a call a resume notification is posted so the user can return to the event;
        // otherwise the current notification is cancelled.
        if (tm.getCallState() != TELEPHON_STATE_IDLE) {
            Log.d(TAG, "Receiver phone event!!!");
            MyFirebaseMessagingService.Companion.sendResumeNotification(this, deviceInfoBean, eventLogId, eventMsg);
        } else {
            MyFirebaseMessagingService.Companion.cancelNotification(this, MyFirebaseMessagingService.Companion.getCurrentStatus(this).getValue());
        }
    }

    /**
     * Disconnects only when the view was started, or was never blocked by the wait limit.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // disconnect device.
        if (oneLiveView != null && (!isOverTime || isLiveViewStarted)) {
            // disconnectDevice runs before onDestroy of the view; the log line reads
            // myDeviceInfoBean, which is still set at this point.
            oneLiveView.disconnectDevice();
            Log.d(TAG, "ccc_disconnectDevice execute: " + myDeviceInfoBean.getDeviceId());
            oneLiveView.onDestroy();
        }

        // The live-view bean is dropped; deviceInfoBean stays for server requests still running.
        myDeviceInfoBean = null;
    }

    /**
     * Home and Back both finish the activity and consume the key; every other key goes to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown: " + keyCode);
        // Both cases do the same thing: finish() and return true.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                finish();
                return true;
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The listener removes itself after seeing a changed size, so it is added again to catch the
     * new size after a configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (oneLiveView != null) {
            // If the new layout keeps the stored size, the listener does nothing and stays
            // registered until a different size appears.
            oneLiveView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    /**
     * Called from onStart and from the view's reFreshDockPanelFunction callback; it only logs.
     */
    private void setDockPanelFunction() {
        Log.d(TAG, "setDockPanelFunction!!!");
    }

    /**
     * Applies the display settings, sets the drawing type, and forces a fresh PIP layout on the
     * next layout pass.
     */
    private void setLiveViewImplement(OneLiveView.LIVE_VIEW_DRAWING_TYPE drawing_type) {
        // set show param.
        oneLiveView.setLiveViewParameter(isShowConnectionStatusInfo, isShowDeviceName, isShowDeviceTime, isShowDebugInfo, isKeepRatio, isShowPIPControlPanelOn);
        // Both flags are false by default.
        oneLiveView.setLiveViewImgMotionAndFpsParameter(isFps, isImgMotion);

        // set live view implement.
        oneLiveView.setLiveViewImplement(drawing_type);

        // Registers the listener that sizes the PIP view once the new render type has been laid
        // out.
        oneLiveView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

        // after change the render type, reset rander status.
        liveViewContainerWidth = 0;
        // With the stored size at 0x0, any real size such as 1080x607 counts as changed in
        // onGlobalLayoutListener.
        liveViewContainerHeight = 0;
    }

    /**
     * Binds the views and wires the device callbacks and button listeners; it needs the layout
     * from onCreate and reads myDeviceInfoBean.
     */
    private void findViews() {

        // The dock panel buttons are looked up inside their own containers.
        oneLiveView = (OneLiveView) findViewById(R.id.oneLiveView);
        tv_title = (TextView) findViewById(R.id.tv_oneLiveView_title);

        v_dockPanel = findViewById(R.id.dock_panel);
        vg_close = (ViewGroup) v_dockPanel.findViewById(R.id.vg_oneliveview_close_icon_container);
        vg_audioRecoder = (ViewGroup) v_dockPanel.findViewById(R.id.vg_audio_recoder_icon_container);
        vg_openDoor = (ViewGroup) v_dockPanel.findViewById(R.id.vg_open_door_icon_container);
        vg_audioReceiver = (ViewGroup) v_dockPanel.findViewById(R.id.vg_audio_receive_icon_container);

        btn_close = (ImageButton) vg_close.findViewById(R.id.btn_close);
        btn_audioRecoder = (ImageButton) vg_audioRecoder.findViewById(R.id.btn_audio_recoder);
        btn_audioReceiver = (ImageButton) vg_audioReceiver.findViewById(R.id.btn_audio_receiver);
        btn_openDoor = (ImageButton) vg_openDoor.findViewById(R.id.btn_open_door);

        gvaccess_audio_recoder_icon_borderView = (GVAccessTwoWayAudioIconBorderCanvasViewUtil) findViewById(R.id.gvaccess_audio_recoder_icon_borderView);

        // Shows the host name copied from deviceInfoBean.getName() in initMyDeviceInfoBean.
        tv_title.setText(myDeviceInfoBean.getHostname());
        // The listen button stays disabled until showConnectResult reports a connection, so audio
        // cannot be requested before the device is connected.
        btn_audioReceiver.setEnabled(false);
        // Only the two-way audio, device time, license, connect-result and arc-degree callbacks do
        // anything; the rest are left empty.
        oneLiveView.setOneViewCallBackFunction(new OneLiveView.OneViewCallBackFunction() {

            @Override
            public void reFreshDockPanelFunction() {
                setDockPanelFunction();
            }

            // On failure the same two-way audio error dialog is shown whether audio was being
            // turned on or off.
            @Override
            public void twoWayAudioCommandCallback(int requestId, boolean isOn, boolean commandResult) {
                // The GVAccess views are reset before the result is checked, on success and on
                // failure alike.
                oneLiveView.initGVAccessViewGroupAndView();
                if (commandResult) {
                    Log.d(TAG, "isON: " + isOn + " commandResult: " + commandResult);
                } else {
                    Log.e(TAG, "isON: " + isOn + " commandResult: " + commandResult);
                }

                // Any command with commandResult false reaches one of the two branches; a
                // successful command shows nothing.
                if (isOn && !commandResult) {
                    Log.d(TAG, "Connect twoWayAudio is fail...");
                    twoWayAlertDialog.show();
                }else if(!isOn && !commandResult){
                    Log.d(TAG, "Connect will another lock...");
                    twoWayAlertDialog.show();
                }

            }

            @Override
            public void showTextOverlapInfos(List<DeviceVideoInfoBaseBean.TextOverlapInfo> textOverlapInfoList) {

            }

            // Formats the device clock in milliseconds as yyyymmdd hhmmss text for the overlay.
            @Override
            public void changeDeviceTime(long deviceTimeAsLong) {
                if (oneLiveView != null) {
                    // Skipped when the view is gone.
                    String deviceTime = DateTimeUtil.convertMillisecondsTimeToString_yyyymmdd_hhmmss(deviceTimeAsLong);
                    oneLiveView.setDeviceTime(deviceTime);
                }
            }

            @Override
            public void alarmSpeakerCommandCallback(int requestId, boolean isOn, boolean commandResult) {

            }

            @Override
            public void changeCV2StatusCommandCallback(int requestId, boolean isOn, boolean commandResult) {

            }

            @Override
            public void changeDecoderCommandCallback(int requestId, boolean isOn, boolean commandResult) {

            }

            @Override
            public void changeEmailStatusCommandCallback(int requestId, boolean isOn, boolean commandResult) {

            }

            @Override
            public void changeMonitorStatusCommandCallback(int requestId, boolean isOn) {

            }

            @Override
            public void changeStreamCommandCallback(int requestId, boolean isOn, boolean commandResult) {

            }

            @Override
            public void fisheye_changeStatus(GeolibFisheyeObjectKey.GEO_FISHEYE_VIEW_MODE mode, GeolibFisheyeObjectKey.GEO_FISHEYE_MOUNT_TYPE mountType) {

            }

            @Override
            public void getCV2StatusCommandCallback(int requestId, boolean isOn) {

            }

            @Override
            public void getEmailStatusCommandCallback(int requestId, boolean isOn) {

            }

            @Override
            public void getIoDetailInfoCallback() {

            }

            @Override
            public void getIoTriggerCallback() {

            }

            @Override
            public void getMonitorStatusCommandCallback(int requestId, boolean isOn) {

            }

            @Override
            public void hdFailed_decodeCreateBufferError() {

            }

            @Override
            public void hdFailed_decodeError() {

            }

            @Override
            public void hdFailed_decodeTimeout() {

            }


            // Shows a long toast and then leaves through onBackPressed, which by default finishes
            // the activity.
            @Override
            public void linceseExpired() {
                String message = OneLiveViewActivity.this.getString(R.string.dialog_license_expired);
                Toast.makeText(OneLiveViewActivity.this, message, Toast.LENGTH_LONG).show();
                // onKeyDown is not involved here; onBackPressed is called directly.
                onBackPressed();
            }

            // The username/password error is only logged; the connected status starts listening.
            @Override
            public void showConnectResult(Constants.DEVICE_CONNECT_STATUS status) {
                if (Constants.DEVICE_CONNECT_STATUS.DEVICE_CONNECT_STATUS_USER_PSW_ERROR.equals(status)) {
                    Log.d(TAG, "DEVICE_CONNECT_STATUS_USER_PSW_ERROR");
                } else if (Constants.DEVICE_CONNECT_STATUS.DEVICE_CONNECT_STATUS_CONNECTED.equals(status)) {
                    Log.d(TAG, "DEVICE_CONNECT_STATUS_CONNECTED!!!");
                    // Gives the view the updated bean once the connection is up.
                    oneLiveView.refreshMyDeviceInfoBean(myDeviceInfoBean);

                    // Enabling and then clicking the listen button runs its click listener in
                    // code, so audio starts and the server is told without a tap.
                    btn_audioReceiver.setEnabled(true);
                    btn_audioReceiver.callOnClick();
                }
            }

            // The decibel value from the view is used directly as the arc degree of the record
            // button border.
            @Override
            public void twoWayAudioCommandArcDegreeCallback(int audioDecibel) {
                Log.d(TAG, "arc degree:" + audioDecibel);
                gvaccess_audio_recoder_icon_borderView.setArcDegree(audioDecibel);
            }
        });

        // The debug overlay is always hidden.
        findViewById(R.id.vg_debug_flag).setVisibility(View.GONE);

        //audio button click
        btn_audioReceiver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the event notification, turns device audio on, swaps the listen button
                // for the talk button, then reports the action to the server.
                NotifyAlertUtil.cancelNotification(OneLiveViewActivity.this);
                oneLiveView.sendTriggerAudioCommand_on();

                // After this the listen button is gone and only the push-to-talk button is shown.
                vg_audioReceiver.setVisibility(View.GONE);
                vg_audioRecoder.setVisibility(View.VISIBLE);

                // Its onPostExecute starts cmdASNotifyEventHandlingActionTask, so the two server
                // calls run one after the other.
                new cmdAddUserActionTask().execute();
            }
        });

        //send voice button
        btn_audioRecoder.setOnTouchListener(new View.OnTouchListener() {
            // Push-to-talk: press starts sending microphone audio to the camera, release stops it;
            // isSendAudioToCam keeps each step from running twice.
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                // Only ACTION_DOWN and ACTION_UP are handled; moves and other actions change
                // nothing.
                if (action == MotionEvent.ACTION_DOWN) {
                    // On press: enable two-way audio, set the flag, then start sending audio data.
                    if (!isSendAudioToCam) {
                        boolean isON = true;
                        oneLiveView.triggerTwoWayAudio(isON);
                        Log.i(TAG, "aa_down_mIsSendAudioToCam:" + isSendAudioToCam);
                        isSendAudioToCam = true;
                        oneLiveView.beginStartSendAudioData();
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    // On release: disable two-way audio, clear the flag, stop sending and reset
                    // the level arc to 0.
                    if (isSendAudioToCam) {
                        boolean isON = false;
                        oneLiveView.triggerTwoWayAudio(isON);
                        Log.i(TAG, "aa_up_mIsSendAudioToCam:" + isSendAudioToCam);
                        isSendAudioToCam = false;
                        oneLiveView.releaseStopSendAudioData();
                        gvaccess_audio_recoder_icon_borderView.setArcDegree(0);
                    }
                }
                // Returning false leaves the event to the button's own touch handling as well.
                return false;
            }
        });

        // click event of open door.
        btn_openDoor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unlock only runs after the user confirms in openDoorCheckAlertDialog.
                NotifyAlertUtil.cancelNotification(OneLiveViewActivity.this);
                openDoorCheckAlertDialog.show();
            }
        });

        //click event of close.
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing marks the event handled when a log id was given, clears the notification
                // and finishes.
                Log.d(TAG, "OnClick close oneliveviewactivity...");

                // Same rule as the Open button: eventLogId equal to the Android ID means there is
                // no event to report.
                if(!eventLogId.equals(MainApplication.getAndroidId())){
                    new cmdAsNotifyEventHandledTask().execute();
                }

                NotifyAlertUtil.cancelNotification(OneLiveViewActivity.this);
                finish();
            }
        });
    }

    /**
     * Posts to the UI thread so it can be called from any thread; the null check keeps a second
     * dialog from opening over the first.
     */
    private void openProgressBarDialog() {
        runOnUiThread(new Runnable() {
            public void run() {
                // The dialog is shown without a title and cannot be dismissed by the user; only
                // closeProgressBarDialog removes it.
                if (progressDialog == null) {
                    progressDialog = ProgressDialog.show(OneLiveViewActivity.this, "", getResources().getString(R.string.dialog_please_wait), true);
                    progressDialog.setCancelable(false);
                }
            }
        });
    }

    /**
     * Also posted to the UI thread, and it clears the field so openProgressBarDialog can show a
     * new dialog later.
     */
    private void closeProgressBarDialog() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (progressDialog != null) {
                    progressDialog.cancel();
                    progressDialog = null;
                }
            }
        });
    }

    /**
     * Receives the DeviceOperation_Thread result on the main thread, so the failure dialog can be
     * shown directly.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Skips the message, but still passes it on to super, when the current thread has been
            // interrupted.
            if (!Thread.currentThread().isInterrupted()) {
                try {
                    // Only what == 2 is handled; it carries the JSON reply under the key
                    // "reponse".
                    switch (msg.what) {
                        case 2: {
                            String strResult = msg.getData().getString("reponse");
                            Log.d(TAG, "command result ,reponse: " + strResult);
                            try {
                                JSONObject jobj = new JSONObject(strResult);
                                // Only success == 1 counts as opened; any other value shows the
                                // failure dialog.
                                if (jobj.getInt("success") == 1) {
                                    Log.d(TAG, "Open door is success...");
                                } else {
                                    Log.d(TAG, "Open door is fail...");
                                    openDoorFailAlertDialog.show();
                                }
                            } catch (JSONException e) {
                                // A reply that is not valid JSON or has no integer "success" field
                                // also counts as a failed unlock.
                                openDoorFailAlertDialog.show();
                                e.printStackTrace();
                            }
                        }
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs for every message, including those whose code is not handled.
            super.handleMessage(msg);
        }
    };

    /**
     * Runs after a layout pass; when the view size differs from the stored one, it resizes the PIP
     * view, shows the loading view, stores the size and removes itself.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int width = oneLiveView.getWidth();
            int height = oneLiveView.getHeight();
            Log.d(TAG, "<onGlobalLayoutListener>width:" + width + ",height:" + height);
            // Example: stored 0x0 after setLiveViewImplement and a laid-out size of 1080x607
            // differ, so the PIP view is resized; an equal size skips everything, including
            // removing the listener.
            if (liveViewContainerWidth != width || liveViewContainerHeight != height) {

                // set PIP view size.
                if (oneLiveView != null) {
                    // The PIP view is sized to the full live view, and its visibility follows
                    // isShowPIPControlPanelOn.
                    oneLiveView.resetLiveViewPIPViewSize(width, height);
                    oneLiveView.setLiveViewPIPVisible(isShowPIPControlPanelOn);
                    if (oneLiveView != null) {
                        oneLiveView.setLoadingViewOpen();
                    }
                }

                // update status.
                liveViewContainerWidth = width;
                liveViewContainerHeight = height;

                // removeOnGlobalLayoutListener exists from API 16 (Jelly Bean); older platforms
                // only have removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    oneLiveView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    oneLiveView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

            }
        }
    };

    /**
     * Tells the server that this event (log_id) is being handled; cmdAddUserActionTask starts it
     * when it finishes.
     */
    private class cmdASNotifyEventHandlingActionTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            Log.d(TAG, "Http Get cmdASNotifyEventHandlingAction func refresh host guid...");

            // The request goes to the server address in deviceInfoBean, with its credentials and
            // HTTPS setting.
            boolean isHttps = deviceInfoBean.isHttps();
            RequestServlet requestSever = new RequestServlet(OneLiveViewActivity.this,
                    deviceInfoBean.getIp(), deviceInfoBean.getPort(), isHttps);
            requestSever.setParamter("username", deviceInfoBean.getUsername());
            requestSever.setParamter("password", deviceInfoBean.getPassword());

            requestSever.setParamter("action", "ASNOTIFY_EVENT_HANDLING");
            requestSever.setParamter("client_guid", deviceInfoBean.getClient_guid());
            requestSever.setParamter("log_id", eventLogId);
            // The timestamp is the phone's current time in epoch milliseconds, as a decimal
            // string.
            String utc = "" + Calendar.getInstance().getTimeInMillis();
            requestSever.setParamter("timestamp", utc);

            // goPost runs here on the AsyncTask background thread, so the blocking request stays
            // off the UI thread.
            requestSever.setTimeout(20);
            String ret = requestSever.goPost();
            return ret;
        }

        /**
         * Runs on the UI thread and only logs the server reply.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Log.d(TAG, "HttpGetCmdAddUserAction func Result: " + result);

        }
    }

    /**
     * Sends an ADD_USER_ACTION record for the first DVR entry's dvr_id and cam_id when listening
     * starts.
     */
    private class cmdAddUserActionTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {

            Log.d(TAG, "HttpGetCmdAddUserAction func refresh host guid...");

            boolean isHttps = deviceInfoBean.isHttps();
            RequestServlet requestSever = new RequestServlet(OneLiveViewActivity.this,
                    deviceInfoBean.getIp(), deviceInfoBean.getPort(), isHttps);
            requestSever.setParamter("username", deviceInfoBean.getUsername());
            requestSever.setParamter("password", deviceInfoBean.getPassword());

            requestSever.setParamter("action", "ADD_USER_ACTION");
            // Reads DVR entry 0, the same entry the live view uses.
            requestSever.setParamter("dvr_id", String.valueOf(deviceInfoBean.getDvrInfo().get(0).getDvr_id()));
            requestSever.setParamter("cam_id", String.valueOf(deviceInfoBean.getDvrInfo().get(0).getDvr_cam_id()));
            // ua_msg_id is sent as the string "5002".
            requestSever.setParamter("ua_msg_id", String.valueOf(5002));

            String utc = "" + Calendar.getInstance().getTimeInMillis();
            requestSever.setParamter("timestamp", utc);

            requestSever.setTimeout(20);
            String ret = requestSever.goPost();
            return ret;
        }

        /**
         * Starts the event-handling notice only after this request has returned, whatever its
         * result.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Log.d(TAG, "HttpGetCmdAddUserAction func Result: " + result);

            // The chained task reads eventLogId as it is then, which may still be the Android ID
            // when no log id was given.
            new cmdASNotifyEventHandlingActionTask().execute();

        }
    }

    /**
     * Marks the event as handled on the server; it is started from the Close button and the Open
     * button when a log id was given.
     */
    private class cmdAsNotifyEventHandledTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {

            Log.d(TAG, "cmdAsNotifyEventHandledTask func refresh host guid...");

            boolean isHttps = deviceInfoBean.isHttps();
            RequestServlet requestSever = new RequestServlet(OneLiveViewActivity.this,
                    deviceInfoBean.getIp(), deviceInfoBean.getPort(), isHttps);

            requestSever.setParamter("username", deviceInfoBean.getUsername());
            requestSever.setParamter("password", deviceInfoBean.getPassword());

            requestSever.setParamter("client_guid", deviceInfoBean.getClient_guid());
            requestSever.setParamter("action", "ASNOTIFY_EVENT_HANDLED");
            // Sends the same log_id as the handling notice, so the server can match the two
            // requests.
            requestSever.setParamter("log_id", eventLogId);

            String utc = "" + Calendar.getInstance().getTimeInMillis();
            requestSever.setParamter("timestamp", utc);

            requestSever.setTimeout(20);
            String ret = requestSever.goPost();
            return ret;
        }

        /**
         * Only logs the reply; a failed request does not stop the activity from finishing.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Log.d(TAG, "cmdAsNotifyEventHandledTask func Result: " + result);

        }
    }

}
