/*
 * Shows one camera's live stream as a FrameLayout: it inflates an overlay (name, time, fps, status
 * icons and a connection-status panel) on top of a rendering delegate that can be swapped. A
 * SingleLiveViewDataManager delivers frames, audio, device events and command results through one
 * callback object. Frames go to the delegate that setLiveViewImplement picked, audio is copied and
 * written to a lazily built AudioTrack on a single worker thread, and events become messages on
 * viewHandler, which looks the device bean up again in GeoDeviceManagement by mdeviceId before
 * changing the overlay. Pressing the mic button starts a capture thread that encodes microphone
 * audio, sends it in chunks of at most 1024 bytes and drives a level arc. The host must call
 * onResume with a registered device bean before the fisheye, audio or status paths run, and must
 * call onPause and onDestroy to stop timers, threads and players; most public methods forward to
 * the data manager and return -1 when it is absent.
 */
package tw.com.quarotor.module.liveview.myview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import tw.com.quarotor.android.GeoLibFisheye;
import tw.com.quarotor.android.GeoUtilityLib;
import tw.com.quarotor.android.GeolibFisheyeObjectKey;
import tw.com.quarotor.android.GeolibObjectKey;
import tw.com.quarotor.android.audiocodec.GeoAACAudioCodec;
import tw.com.quarotor.android.audiocodec.GeoG711uAudioCodec;
import tw.com.quarotor.android.audiocodec.IGeoAudioCodec;
import tw.com.quarotor.android.bean.DeviceAudioInfoBean;
import tw.com.quarotor.android.bean.DeviceConnectResultBean;
import tw.com.quarotor.android.bean.DeviceVideoInfoBaseBean;
import tw.com.quarotor.android.bean.DeviceVideoInfoYUVDataBean;
import tw.com.quarotor.android.bean.FisheyeControllerInfoBean;
import tw.com.quarotor.android.bean.MyDeviceInfoBean;
import tw.com.quarotor.module.liveview.R;
import tw.com.quarotor.module.liveview.datahandle.SingleLiveViewDataManager;
import tw.com.quarotor.module.liveview.myview.openglview.delegate.AbstractLiveViewDelegate360View;
import tw.com.quarotor.module.liveview.myview.openglview.delegate.AbstractLiveViewDelegateOriginalView;
import tw.com.quarotor.module.liveview.myview.openglview.delegate.ILiveViewDelegateBase;
import tw.com.quarotor.module.liveview.myview.openglview.delegate.ILiveViewDelegateFishEyeDeWrapView;
import tw.com.quarotor.module.liveview.myview.openglview.delegate.ILiveViewDelegateHDecode;
import tw.com.quarotor.module.liveview.myview.openglview.delegate.ILiveViewDelegateOriginalView;
import tw.com.quarotor.module.liveview.myview.openglview.delegate.My360PlayerViewH264;
import tw.com.quarotor.module.liveview.myview.openglview.delegate.My360PlayerViewYuv;
import tw.com.quarotor.module.liveview.myview.openglview.delegate.MyFishEyeDeWrapViewH264;
import tw.com.quarotor.module.liveview.myview.openglview.delegate.MyFishEyeDeWrapViewYuv;
import tw.com.quarotor.module.liveview.myview.openglview.delegate.MyOriginalViewH264;
import tw.com.quarotor.module.liveview.myview.openglview.delegate.MyOriginalViewYuv;
import tw.com.quarotor.module.liveview.myview.openglview.delegate.MyOriginalViewYuvWithGLSurfaceView;
import tw.com.quarotor.module.liveview.myview.openglview.delegate.callback.HdDecodeCallbackListener;
import tw.com.quarotor.module.liveview.myview.openglview.utils.MyOpenGlBackGroundEnum;
import tw.com.quarotor.module.liveview.utils.GpuInfoUtil;
import tw.com.quarotor.module.liveview.utils.IpCamUtil;
import tw.com.quarotor.module.liveview.utils.ThreadPoolUtil;
import tw.com.quarotor.module.utility.common.Constants;
import tw.com.quarotor.module.utility.common.GeoDeviceManagement;

public class OneLiveView extends FrameLayout {
    /**
     * Built from the runtime class, so a subclass logs under its own simple name rather than this
     * one.
     */
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Defaults used when no XML attribute overrides them. Only keep-ratio, device name and device
     * time are read from attributes in the two-argument constructor; the other flags change only
     * through setLiveViewParameter.
     */
    private final boolean DEFAULT_IS_SHOW_DEVICE_NAME          = true;
    private final boolean DEFAULT_IS_SHOW_DEVICE_TIME          = true;
    private final boolean DEFAULT_IS_KEEP_RATIO             = true;

    private final boolean DEFAULT_IS_SHOW_DEBUG_INFO           = false;
    private final boolean DEFAULT_IS_SHOW_CONNECTION_STATUS_INFO = false; //顯示connection的info

    private final boolean DEFAULT_IS_SHOW_PIP                  = false;

    private final boolean DEFAULT_IS_SHOW_STATUS                  = false;
    /**
     * When true, the connection-status handler appends ":" and the device id plus a status suffix
     * to the name label, and setView shows tv_connectionInfo; when false, the handler overwrites
     * the label with just the padded hostname.
     */
    private boolean isShowConnectionStatusInfo = DEFAULT_IS_SHOW_CONNECTION_STATUS_INFO;
    /**
     * Read by setView to show or hide tv_deviceName; changed from the XML attribute or
     * setLiveViewParameter.
     */
    private boolean isShowDeviceName = DEFAULT_IS_SHOW_DEVICE_NAME;
    private boolean isShowDeviceTime = DEFAULT_IS_SHOW_DEVICE_TIME;
    /**
     * Read only in onResume, where it writes the decode mode (hardware or software) and the device
     * id into the name label.
     */
    private boolean isShowDebugInfo = DEFAULT_IS_SHOW_DEBUG_INFO;

    /**
     * Passed to each delegate's initAndStartDraw, so a new value reaches the screen only when
     * setLiveViewImplement builds the next delegate.
     */
    private boolean isKeepRatio = DEFAULT_IS_KEEP_RATIO;

    //是否開啟子母畫面
    private boolean isShowPIP = DEFAULT_IS_SHOW_PIP;

    /**
     * Created once in initOneLiveView with a callback that routes frames, audio, events and
     * command results into this view; every public command wrapper null-checks it because init
     * returns early on a null context.
     */
    private SingleLiveViewDataManager dataManager;
    /**
     * The current renderer. setLiveViewImplement destroys and nulls the old one before it builds a
     * new one, and the frame callback reads it through a local copy because frames arrive off the
     * UI thread.
     */
    private ILiveViewDelegateBase liveViewDelegate;
    /**
     * Chooses MyOriginalViewYuv (true) over the GLSurfaceView variant for software rendering;
     * nothing in this class changes it from true.
     */
    private boolean isUseTextureViewRender = true;
    /**
     * Built on the first incoming audio packet from that packet's sample rate and sample size. It
     * is paused in onPause, resumed in onResume and released in onDestroy.
     */
    private AudioTrack audioPlayer;
    /**
     * Set from the two-way audio command result only when the command succeeded; setView uses it
     * to show or hide the mic button container, and onDestroy uses it to send a final off command.
     */
    private boolean isTwoWayAudioTootgle = false;
    /**
     * Set by triggerAlarmSpeaker and applied by setView to the siren button container; it sends no
     * command itself.
     */
    private boolean isAlarmSpeakerTootgle = false;
    /**
     * Library device id used as the lookup key for every handler message and fisheye update. It
     * stays 0 until onResume or refreshMyDeviceInfoBean sets it.
     */
    private long mdeviceId;

    /**
     * Status icon switches set together by setCameraWifiBatteryRecHumidityTemperSatatusParameter.
     * Wifi and battery must both be true before any wifi or battery icon update runs.
     */
    private boolean isShowWifiStatusIcon = false;
    private boolean isShowBatteryStatusIcon = false;
    private boolean isShowRecStatusIcon = false;
    private boolean isShowHumidityStatusIcon = false;
    private boolean isShowTemperStatusIcon = false;
    private boolean isShowPmStatusIcon = false;

    /**
     * Holds the last value accepted by setLiveViewPIPVisible; it changes only when the delegate
     * supports picture-in-picture.
     */
    private boolean isOpenPip = true;
    /**
     * Container the delegate draws into; every initAndStartDraw call receives it.
     */
    private ViewGroup viewGroupLayout;

    // device name
    private TextView tv_deviceName;
    /**
     * Cleared by setLoadingViewOpen and by the connection-status handler, and set by
     * setDeviceTime; the data manager's device time callback goes to the host instead of this
     * label.
     */
    private TextView tv_deviceTime;
    /**
     * Text from the data manager's connection info callback; visible only when
     * isShowConnectionStatusInfo is true.
     */
    private TextView tv_connectionInfo;
    /**
     * Shown on a motion event and hidden by motionCount when its countdown finishes.
     */
    private ImageView iv_motionStatus;

    // Relay Status
    private ImageView iv_relay_stream;

    //wifi icon
    private ImageView iv_wifiStatus;
    //battery icon
    private ImageView iv_batteryStatus;
    //rec icon
    private ImageView iv_recStatus;
    //humidity icon
    private ImageView iv_humidityStatus;
    //temper icon
    private ImageView iv_temperStatus;
    //pm icon
    private ImageView iv_pmStatus;

    /**
     * The PM dot and its group are shown together with the PM value and icon in
     * setWifiBatteryRecHumidityTemperView.
     */
    private ImageView iv_pmDot;
    private ViewGroup vg_pm;


    //battery status value
    private TextView tv_batteryValue;
    //humidity status value
    private TextView tv_humidityValue;
    //temper status  value
    private TextView tv_temperValue;
    //pm status  value
    private TextView tv_pmValue;



    // connection loading
    private ViewGroup vg_connectionStatusContainer;
    /**
     * The spinner and the status icon inside the connection container are toggled so that at most
     * one of them is visible for a given status, except in the TRY_TO_DISCONNECTING branch, which
     * changes only the text.
     */
    private ProgressBar progressBar_connectionLoading;
    /**
     * Shows the lost, password, overload or license image chosen by the connection-status handler.
     */
    private ImageView iv_connectionStatus;

    /**
     * Starts true. Once setLiveViewImgMotionAndFpsParameter clears it, nothing in this class sets
     * it back, so the software-decode fps label stays hidden afterwards.
     */
    private boolean isShowFpsFlag = true;

    // device fps
    private TextView tv_fps;
    /**
     * Cached bean that is looked up again in onResume, refreshMyDeviceInfoBean, the fisheye setup
     * and the connection-status handler. The mic, fisheye and opal event paths use it without a
     * null check, so onResume must have run with a registered device first.
     */
    private MyDeviceInfoBean mDeviceInfoBean ;

    private long lastTime;

    /**
     * Microphone capture. audioRecordInit creates it, RecordPlayThread reads it, and
     * audioRecordDestory releases it after the thread has been joined.
     */
    private AudioRecord audioRecord;
    /**
     * The capture thread of the current press; stopSendAudioData joins it before the recorder is
     * released.
     */
    private RecordPlayThread mRecordPlayThread;
    /**
     * Audio data type tag that goes with every chunk sent to the camera, set by audioRecordInit
     * from the mic codec. It also picks the dump file extension.
     */
    private GeolibObjectKey.GEO_DEVICE_AUDIO_DATA_TYPE mMicAudioType;
    /**
     * Set by the mic touch handler and the public start/stop methods. The capture loop encodes and
     * sends only while it is true, and it keeps a repeated ACTION_DOWN from starting a second
     * capture.
     */
    private boolean mIsSendAudioToCam;
    /**
     * Keeps repeated ACTION_DOWN events from sending the enable command more than once, and lets
     * ACTION_UP send the disable only after an enable.
     */
    private boolean mIsAlarmSpeaker;
    /**
     * Bytes per AudioRecord read and size of the encode buffer. audioRecordInit sets it to at
     * least 4096, and audioRecordDestory sets it to 0.
     */
    private  int recBufSize ;
    // recorder
    private ViewGroup vg_audioRecorderIconContainer;
    /**
     * Shown or hidden by setView from isAlarmSpeakerTootgle.
     */
    private ViewGroup vg_alarmSpeakerIconContainer;
    private ImageView iv_audioRecorderIconTootgleButton;
    private ImageView iv_alarmSpeakerIconTootggleButton;
    /**
     * Found during layout inflation; no other code in this class touches it.
     */
    private TextView tv_recTextView;
    /**
     * Border view whose arc the capture thread sets to the measured input level, from 0 to 180
     * degrees.
     */
    private TwoWayAudioIconBorderCanvasView v_audioRecorderIconBorderView;

    // alayze fps timer
    private Timer fpsTimer;
    /**
     * Non-null while a motion countdown runs. A motion event during the countdown does not restart
     * it, so the icon hides 2 seconds after the first event of a burst.
     */
    private motionCount motionTimer;
    /**
     * Must be an Activity, because runOnUiThread and the delegate setup cast it.
     */
    private Context context;
    /**
     * True after a hardware delegate is built, or when a decoder change result reports a non-YUV
     * decoder. It decides which frame type the data callback accepts and whether the fps label is
     * shown.
     */
    private boolean isHDecode = false;
    /**
     * One worker thread, so audio chunks are written to the AudioTrack in the order they arrived.
     */
    private Executor threadPoolExecutor_playAudioData = Executors.newFixedThreadPool(1);
    /**
     * Arrival times of YUV frames, capped at 200 entries by dropping the oldest; the fps timer
     * counts how many fall within the last second.
     */
    private ArrayList<Long> videoTimeList = new ArrayList<>();
    /**
     * Background choice passed to setView and to delegates that implement
     * ILiveViewDelegateOriginalView; null leaves both unchanged.
     */
    private MyOpenGlBackGroundEnum myOpenGlBackGroundEnum;
    /**
     * Host callback; each forwarding call checks it for null, so events are dropped while no host
     * is registered.
     */
    private OneViewCallBackFunction oneViewCallBackFunction;
    /**
     * Receives single taps from the fisheye, 360 and original-view delegates.
     */
    private SingleClickCallBackFunction singleClickCallBackFunction;
    /**
     * When false (half duplex), incoming audio is not played while the mic capture thread is
     * running.
     */
    private boolean isFullDuplex = false;
    /**
     * Thresholds for wifi quality and battery capacity: above 75 is the top bucket, above 50 the
     * second, above 25 the third, and anything else the lowest; for example, a quality of 60 picks
     * sta_wifi_3.
     */
    private final int LEVEL_ONE = 75;
    private final int LEVEL_TWO = 50;
    private final int LEVEL_THREE = 25;

    /**
     * Message codes handled by viewHandler. Senders also put the device id in the bundle, but the
     * handler looks the bean up by mdeviceId instead.
     */
    private static final int VIEW_HANDLER_MESSAGE_WHAT_CAM_RECORD_STATUS_CHANGE = 1;
    private static final int VIEW_HANDLER_MESSAGE_WHAT_CAM_MONITOR_STATUS_CHANGE = 2;
    private static final int VIEW_HANDLER_MESSAGE_WHAT_CAM_CONNECTION_LOST = 3;
    private static final int VIEW_HANDLER_MESSAGE_WHAT_CAM_VIDEO_LOST = 4;
    private static final int VIEW_HANDLER_MESSAGE_WHAT_SHOW_CONNECTION_STATUS = 5;
    private static final int VIEW_HANDLER_MESSAGE_WHAT_SHOW_FPS = 6;

    private static final int VIEW_HANDLER_MESSAGE_WHAT_CAM_WIFI_BATCAP_STATUS_CHANGE = 7;

    /**
     * Bundle keys: the fps count read by the SHOW_FPS case, and the device id that senders attach.
     */
    private static final String BUNDLE_DATA_KEY_FPS = "fps";
    private static final String BUNDLE_DATA_KEY_DEVICEID= "deviceid";

    /**
     * Custom mic button images from setAudioRecoderIconAndColor; while the active image is null,
     * the touch handler uses the built-in resources.
     */
    private Drawable drawableBtnAudioActive = null;
    private Drawable drawableBtnAudioNormal = null;


    /**
     * Reset to false in setLiveViewImplement and onResume.
     */
    private boolean isResetSurface = false;
    /**
     * Dump of the encoded mic chunks. It is opened on each mic press, written by the capture
     * thread, and closed on release or in onDestroy.
     */
    private FileOutputStream audioRecordFop;
    /**
     * Starts true, so each mic press writes the sent audio to a "recordAudioData" file in the
     * app's external "temp" directory.
     */
    boolean isSaveRecordDataToFile = true;


    /**
     * 傳狀態時，不用再new一次CMD_Connection_GetDeviceInfo，而是引用MyDeviceInfoBean 去做狀態改變
     */
    private Handler viewHandler = new Handler() {
        // Runs on the Looper of the thread that built this view, since the Handler was created
        // without one; the views it changes require that to be the UI thread. It turns device
        // events into overlay changes and queues follow-up messages on itself.
        @Override
        public void handleMessage(Message msg) {
            // Messages are skipped if the handling thread has been interrupted.
            if(!Thread.currentThread().isInterrupted()){
                //藉由數據結構傳遞，控制顯示發生變化
                MyDeviceInfoBean  deviceInfoBean = GeoDeviceManagement.findDeviceByDeviceId(mdeviceId);
                switch (msg.what) {
                    case VIEW_HANDLER_MESSAGE_WHAT_CAM_RECORD_STATUS_CHANGE:
                        if(deviceInfoBean != null) {
                            // The rec icon is set before the name colours; both read the loading
                            // state from the connection container's visibility.
                            setRecordingStatus(deviceInfoBean);
                            setMonitoringAndRecordingStatus(deviceInfoBean);
                        }
                        break;
                    case VIEW_HANDLER_MESSAGE_WHAT_CAM_MONITOR_STATUS_CHANGE:
                        if (deviceInfoBean != null) {
                            boolean isMonitoring = deviceInfoBean.isMonitoring();
                            if (oneViewCallBackFunction != null) {
                                // Reports the monitoring flag to the host as RESULT_OK, whatever
                                // command produced the event.
                                oneViewCallBackFunction.getMonitorStatusCommandCallback(Activity.RESULT_OK, isMonitoring);
                            }
                            setMonitoringAndRecordingStatus(deviceInfoBean);
                            // Opal devices also get a wifi/battery refresh queued after the
                            // monitor colours.
                            if(deviceInfoBean.is_opal()){
                                Message msg1 = new Message();
                                Bundle data = new Bundle();
                                data.putLong(BUNDLE_DATA_KEY_DEVICEID, mdeviceId);
                                msg1.what = VIEW_HANDLER_MESSAGE_WHAT_CAM_WIFI_BATCAP_STATUS_CHANGE;
                                msg1.setData(data);
                                viewHandler.sendMessage(msg1);
                            }
                        }
                        break;
                    case VIEW_HANDLER_MESSAGE_WHAT_CAM_CONNECTION_LOST:
                        if (deviceInfoBean != null) {
                            // Shows the spinner, resets status colours through the queued record
                            // message, and clears the device time.
                            setLoadingViewOpen();
                            // 斷線時將wifi/電池圖示重設為未知
                            if(mDeviceInfoBean.is_opal() && isShowWifiStatusIcon && isShowBatteryStatusIcon){
                                if(tv_batteryValue.getVisibility() == View.GONE){
                                    tv_batteryValue.setVisibility(View.VISIBLE);
                                }
                                tv_batteryValue.setVisibility(View.GONE);
                                iv_wifiStatus.setImageResource(R.drawable.sta_wifi_unknow);
                                iv_batteryStatus.setImageResource(R.drawable.sta_battery_unknow);
                            }
                            Toast.makeText(context , "Camera Disconnected", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case VIEW_HANDLER_MESSAGE_WHAT_CAM_VIDEO_LOST:
                        if (deviceInfoBean != null) {
                            setLoadingViewOpen();
                        }
                        break;
                    // Maps each connection status to a name suffix and to the status container's
                    // icon or spinner. For example, with hostname "cam", id 5 and status info
                    // shown, a password error gives "cam:5" plus its suffix and shows
                    // ic_passworderror with the spinner hidden.
                    case VIEW_HANDLER_MESSAGE_WHAT_SHOW_CONNECTION_STATUS:
                        if (deviceInfoBean != null) {
                            if(tv_deviceName != null) {
                                String deviceIdString = "";
                                if(isShowConnectionStatusInfo == true){
                                    deviceIdString = ":" + deviceInfoBean.getDeviceId();
                                }
                                if(deviceInfoBean.getConnectStatus() == Constants.DEVICE_CONNECT_STATUS.DEVICE_CONNECT_STATUS_CONNECTION_LOST){
                                    // For a lost connection the label changes only when status
                                    // info is shown; the icon changes in either case.
                                    if(isShowConnectionStatusInfo == true){
                                        tv_deviceName.setText(deviceInfoBean.getHostname() + deviceIdString +" 重新連線中");
                                    }
                                    vg_connectionStatusContainer.setVisibility(VISIBLE);
                                    iv_connectionStatus.setVisibility(VISIBLE);
                                    iv_connectionStatus.setImageResource(R.drawable.ic_connectionlost_light_150x150);
                                    progressBar_connectionLoading.setVisibility(GONE);
                                }
                                else if(deviceInfoBean.getConnectStatus() == Constants.DEVICE_CONNECT_STATUS.DEVICE_CONNECT_STATUS_VIDEO_LOST){
                                    tv_deviceName.setText(deviceInfoBean.getHostname() + deviceIdString + " 沒有畫面");
                                    vg_connectionStatusContainer.setVisibility(VISIBLE);
                                    iv_connectionStatus.setVisibility(VISIBLE);
                                    iv_connectionStatus.setImageResource(R.drawable.ic_videolost);
                                    progressBar_connectionLoading.setVisibility(GONE);
                                }
                                else if(deviceInfoBean.getConnectStatus() == Constants.DEVICE_CONNECT_STATUS.DEVICE_CONNECT_STATUS_USER_PSW_ERROR){
                                    tv_deviceName.setText(deviceInfoBean.getHostname() + deviceIdString + " 帳號密碼錯誤");
                                    vg_connectionStatusContainer.setVisibility(VISIBLE);
                                    iv_connectionStatus.setVisibility(VISIBLE);
                                    iv_connectionStatus.setImageResource(R.drawable.ic_passworderror);
                                    progressBar_connectionLoading.setVisibility(GONE);
                                }
                                else if (deviceInfoBean.getConnectStatus() == Constants.DEVICE_CONNECT_STATUS.DEVICE_CONNECT_STATUS_TOO_MANY_USER_ERROR) {
                                    tv_deviceName.setText(deviceInfoBean.getHostname() + deviceIdString + " 太多使用者");
                                    vg_connectionStatusContainer.setVisibility(VISIBLE);
                                    iv_connectionStatus.setVisibility(VISIBLE);
                                    iv_connectionStatus.setImageResource(R.drawable.ic_overload);
                                    progressBar_connectionLoading.setVisibility(GONE);
                                }
                                else if (deviceInfoBean.getConnectStatus() == Constants.DEVICE_CONNECT_STATUS.DEVICE_CONNECT_STATUS_CONNECT_FAILS) {
                                    tv_deviceName.setText(deviceInfoBean.getHostname() + deviceIdString + " 連線失敗");
                                    vg_connectionStatusContainer.setVisibility(VISIBLE);
                                    iv_connectionStatus.setVisibility(VISIBLE);
                                    iv_connectionStatus.setImageResource(R.drawable.ic_connectionlost_light_150x150);
                                    progressBar_connectionLoading.setVisibility(GONE);
                                }
								else if (deviceInfoBean.getConnectStatus() == Constants.DEVICE_CONNECT_STATUS.DEVICE_CONNECT_STATUS_CONNECTED) {
                                    // In the connected state the container stays up with the
                                    // spinner running; the first YUV frame closes it through
                                    // setLoadingViewClose.
                                    tv_deviceName.setText(deviceInfoBean.getHostname() + deviceIdString + " 已連線");
                                    vg_connectionStatusContainer.setVisibility(VISIBLE);
                                    iv_connectionStatus.setVisibility(GONE);
                                    iv_connectionStatus.setImageBitmap(null);
                                    progressBar_connectionLoading.setVisibility(VISIBLE);
                                }
								else if (deviceInfoBean.getConnectStatus() == Constants.DEVICE_CONNECT_STATUS.DEVICE_CONNECT_STATUS_DISCONNECTED) {
                                    tv_deviceName.setText(deviceInfoBean.getHostname() + deviceIdString + " 連線失敗(not support)");
                                    vg_connectionStatusContainer.setVisibility(VISIBLE);
                                    iv_connectionStatus.setVisibility(VISIBLE);
                                    iv_connectionStatus.setImageResource(R.drawable.ic_connectionlost_light_150x150);
                                    progressBar_connectionLoading.setVisibility(GONE);
                                }
                                else if(deviceInfoBean.getConnectStatus() == Constants.DEVICE_CONNECT_STATUS.DEVICE_CONNECT_STATUS_TRY_TO_CONNECTING){
                                    tv_deviceName.setText(deviceInfoBean.getHostname() + deviceIdString + " 準備連線");
                                    vg_connectionStatusContainer.setVisibility(VISIBLE);
                                    progressBar_connectionLoading.setVisibility(VISIBLE);
                                    iv_connectionStatus.setVisibility(GONE);
                                }
                                else if(deviceInfoBean.getConnectStatus() == Constants.DEVICE_CONNECT_STATUS.DEVICE_CONNECT_STATUS_TRY_TO_DISCONNECTING){
                                    // This status changes only the label, so the container keeps
                                    // whatever the previous status showed.
                                    tv_deviceName.setText(deviceInfoBean.getHostname() + deviceIdString +" 準備斷線");
                                }else if(deviceInfoBean.getConnectStatus() == Constants.DEVICE_CONNECT_STATUS.DEVICE_CONNECT_STATUS_NONE){
                                    tv_deviceName.setText(deviceInfoBean.getHostname() + deviceIdString + " ");
                                    vg_connectionStatusContainer.setVisibility(VISIBLE);
                                    iv_connectionStatus.setVisibility(GONE);
                                    progressBar_connectionLoading.setVisibility(VISIBLE);
                                }else if(deviceInfoBean.getConnectStatus() == Constants.DEVICE_CONNECT_STATUS.DEVICE_CONNECT_STATUS_LICENSE_EXPIRE){
                                    tv_deviceName.setText(deviceInfoBean.getHostname() + deviceIdString  + " 沒繳錢" );
                                    vg_connectionStatusContainer.setVisibility(VISIBLE);
                                    iv_connectionStatus.setVisibility(VISIBLE);
                                    iv_connectionStatus.setImageResource(R.drawable.btn_connect_reload_selector);
                                    progressBar_connectionLoading.setVisibility(GONE);
                                }
                                // With status info off, every branch's text is replaced here by
                                // the padded hostname, while the icons set above remain.
                                if(!isShowConnectionStatusInfo){
                                    tv_deviceName.setText(" " + deviceInfoBean.getHostname() + " ");
                                }
                                // Queues a record status refresh so the name colours follow the
                                // container's new visibility.
                                Message msg1 = viewHandler.obtainMessage(VIEW_HANDLER_MESSAGE_WHAT_CAM_RECORD_STATUS_CHANGE,deviceInfoBean);
                                viewHandler.sendMessage(msg1);
                            }


                            if(tv_connectionInfo != null) tv_connectionInfo.setText("");
                            if(tv_deviceTime != null) tv_deviceTime.setText("");
                            // Refreshes the cached bean that the mic, fisheye and opal event paths
                            // read.
                            mDeviceInfoBean = GeoDeviceManagement.findDeviceByDeviceId(mdeviceId);
                            if(context != null){
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (oneViewCallBackFunction != null) {
                                            oneViewCallBackFunction.reFreshDockPanelFunction();
                                        }
                                    }
                                });
                            }
                        }
                        break;
                    case VIEW_HANDLER_MESSAGE_WHAT_SHOW_FPS:
                        Bundle data = msg.getData();
                        if (data != null) {
                            // getInt returns 0 when the key is missing, which shows "fps:0".
                            final String fps = data.getInt(BUNDLE_DATA_KEY_FPS) + "";
                            if (context != null) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Under hardware decode no frame times are recorded, so
                                        // the label is hidden instead of showing a count.
                                        if(isHDecode){ //硬解 更新隱藏fps
                                            if(tv_fps != null && tv_fps.getVisibility() == View.VISIBLE){
                                                tv_fps.setVisibility(View.GONE);
                                            }
                                        }else{ //軟解 有在更新顯示fps
                                            // With software decode the label is made visible and
                                            // updated only while fps display is enabled.
                                            if (isShowFpsFlag && tv_fps != null) { //有打開fps功能才顯示
                                                if (tv_fps.getVisibility() == GONE) {
                                                    tv_fps.setVisibility(View.VISIBLE);
                                                }
                                                tv_fps.setText("fps:" + fps);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                        break;
                    case VIEW_HANDLER_MESSAGE_WHAT_CAM_WIFI_BATCAP_STATUS_CHANGE:
                        if (deviceInfoBean != null) {
                            // Wifi and battery icons are updated only when both are switched on.
                            if(isShowWifiStatusIcon && isShowBatteryStatusIcon){
                                setWifiBatCapStatus(deviceInfoBean);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Renderer choices for setLiveViewImplement. The three HARD_WARE_DECODE values use H.264
     * delegates only above API 14 and fall back to a YUV original view otherwise; FISHEYE and
     * ORDINNARY_WITH_360_PLAYER always use their YUV delegates.
     */
    public static enum LIVE_VIEW_DRAWING_TYPE {
        ORDINNARY, HARD_WARE_DECODE,
        FISHEYE, HARD_WARE_DECODE_WITH_FISHEYE,
        HARD_WARE_DECODE_WITH_360_PLAYER,ORDINNARY_WITH_360_PLAYER
    }

    /**
     * Uses the default flags, then runs the same init as the XML constructor.
     */
    public OneLiveView(Context context) {
        super(context, null);
        initOneLiveView(context);
    }

    public OneLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The attribute values replace the defaults before initOneLiveView runs, so the first
        // setView already applies them.
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.MultiLiveView, 0, 0);
        isKeepRatio = a.getBoolean(R.styleable.OneLiveView_isKeepRatio, DEFAULT_IS_KEEP_RATIO);
        isShowDeviceName = a.getBoolean(R.styleable.OneLiveView_isShowDeviceName, DEFAULT_IS_SHOW_DEVICE_NAME);
        isShowDeviceTime = a.getBoolean(R.styleable.OneLiveView_isShowDeviceTime, DEFAULT_IS_SHOW_DEVICE_TIME);
        // The TypedArray is returned to the pool once the three booleans are read.
        a.recycle();

        initOneLiveView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(TAG,"OneLiveView_onDetachedFromWindow");
    }

    /**
     * Sets up the data manager callback, the overlay views and a default ORDINNARY renderer. With
     * a null context it only logs, leaving dataManager, views and delegate null for every later
     * call.
     */
    private void initOneLiveView(Context c) {
        if (c == null) {
            Log.e(TAG, "[Error]Parameter:context  is null");
            return;
        }else{
            context = c;
        }

        dataManager = new SingleLiveViewDataManager(context);
        // Most callback methods forward to the host only when one is registered; the frame, audio,
        // event and status methods also drive this view.
        dataManager.setCallBackFunction(new SingleLiveViewDataManager.SingleViewDataManagerCallBackFunction() {
            @Override
            public void changeMonitorStatusCommandCallback(int resultCode, boolean isMonitor) {
                if (oneViewCallBackFunction != null) {
                    oneViewCallBackFunction.changeMonitorStatusCommandCallback(resultCode, isMonitor);
                }
            }
            @Override
            public void getMonitorStatusCommandCallback(int resultCode, boolean isMonitor) {
                if (oneViewCallBackFunction != null) {
                    oneViewCallBackFunction.getMonitorStatusCommandCallback(resultCode,isMonitor);
                }
            }
            @Override
            public void changeStreamCommandCallback(int resultCode, boolean isMainStream,boolean isResolution) {
                if (oneViewCallBackFunction != null) {
                    oneViewCallBackFunction.changeStreamCommandCallback(resultCode,isMainStream,isResolution);
                }
            }
            // Forwards the CV2 change result unchanged.
            @Override
            public void changeCV2StatusCommandCallback(int resultCode, boolean isCV2Support, boolean isEnable) {
                if (oneViewCallBackFunction != null) {
                    oneViewCallBackFunction.changeCV2StatusCommandCallback(resultCode,isCV2Support,isEnable);
                }
            }

            // The host interface takes (isEnable, isSupport), so the two flags are passed in that
            // order, the reverse of this callback's order.
            @Override
            public void changeEmailStatusCommandCallback(int resultCode, boolean isEmailSupport, boolean isEnable) {
                if (oneViewCallBackFunction != null) {
                    oneViewCallBackFunction.changeEmailStatusCommandCallback(resultCode,isEnable,isEmailSupport);
                }
            }

            @Override
            public void getEmailStatusCommandCallback(int resultCode, boolean isEnable) {
                if (oneViewCallBackFunction != null) {
                    oneViewCallBackFunction.getEmailStatusCommandCallback(resultCode,isEnable);
                }
            }

            @Override
            public void getCV2StatusCommandCallback(int resultCode, boolean isCV2Support) {
                if (oneViewCallBackFunction != null) {
                    oneViewCallBackFunction.getCV2StatusCommandCallback(resultCode,isCV2Support);
                }
            }

            // Only a successful command updates the toggle and the mic button visibility; the host
            // is told about every result, failed ones included.
            @Override
            public void changeTwoWayAudioTriggerCommandCallback(int resultCode, boolean isClickTwoWayAudioTrigger, boolean isTwoWayAudioSuccess) {
                if(isTwoWayAudioSuccess){
                    isTwoWayAudioTootgle = isClickTwoWayAudioTrigger;
                    setView();
                }
                if (oneViewCallBackFunction != null) {
                    oneViewCallBackFunction.twoWayAudioCommandCallback(resultCode, isClickTwoWayAudioTrigger, isTwoWayAudioSuccess);
                }
            }
            @Override
            public void changeAlarmSpeakerCommandCallback(int resultCode, boolean isClickalarmSpeakerTrigger, boolean isalarmSpeakerSuccess) {

                if (oneViewCallBackFunction != null) {
                    oneViewCallBackFunction.alarmSpeakerCommandCallback(resultCode, isClickalarmSpeakerTrigger, isalarmSpeakerSuccess);
                }
            }
            // The connection status refresh runs only when a host callback is registered,
            // alongside the host's expiry handling.
            @Override
            public void linceseExpired() {
                if (oneViewCallBackFunction != null) {
                    showConnectionSatus(GeoDeviceManagement.findDeviceByDeviceId(mdeviceId)); //選單顯示要更新
                    oneViewCallBackFunction.linceseExpired();
                }
            }
            // Filters frames by decode mode: hardware mode passes only raw data, software mode
            // passes only YUV. Each YUV frame closes the loading panel and records its time for
            // the fps count.
            @Override
            public void setImageDate( DeviceVideoInfoBaseBean imageData) {
                if (isHDecode) {//硬解 不計算fps
                    if(imageData.getDataType() == GeoUtilityLib.IMAGE_DATA_TYPE_RAW_DATA){
                        //raw data 才處理
                    }else{
                        return;
                    }
                } else {//軟解 有計算fps
                    if(imageData.getDataType() == GeoUtilityLib.IMAGE_DATA_TYPE_YUV){
                        setLoadingViewClose();
                        long time = System.currentTimeMillis();

						// Keeps the list at 200 entries; the 201st frame removes the oldest time
						// before its own is added.
						if(videoTimeList.size() >= 200)
							videoTimeList.remove(0);
                        videoTimeList.add(time);
                    }else{
                        return;
                    }
                }
                // A local copy keeps a concurrent setLiveViewImplement from nulling the field
                // between the check and the call.
                ILiveViewDelegateBase currentDelegate = liveViewDelegate;
                if (currentDelegate != null) currentDelegate.setData(imageData);
				// Only logs a mismatch where raw data reaches a delegate that is not an
				// ILiveViewDelegateHDecode; the frame has already been handed over.
				if(imageData.getDataType() == GeoUtilityLib.IMAGE_DATA_TYPE_RAW_DATA && liveViewDelegate != null && !(liveViewDelegate instanceof ILiveViewDelegateHDecode)){
					Log.w(TAG, "很怪耶~怎麼會有影像資料是raw data,但是我的drawer 是yuv的??怪!!");
				}
            }
            // Plays incoming audio, building the AudioTrack from the first packet's format and
            // queuing later packets on the single audio thread.
            @Override
            public void setAudioDate( DeviceAudioInfoBean deviceAudioInfoBean) {
                byte[] audioData = deviceAudioInfoBean.getData();
                long audioDataSize = deviceAudioInfoBean.getData_size();
                int bytesPerSample = deviceAudioInfoBean.getBytes_per_sample();
                int sampleRate = deviceAudioInfoBean.getSample_rate();
                int channelModel = deviceAudioInfoBean.getChannel_mode();

                // The packet size is narrowed to int for the array copy.
                int dataSize = (int)audioDataSize;
                // The first packet only configures the player and starts it; its own samples are
                // not written. If setup fails, the next packet tries again.
                if (audioPlayer == null) {
                    audioPlayer = audioPlayerInit(sampleRate, bytesPerSample, channelModel);
                    if(audioPlayer == null){
                        Log.e(TAG, String.format("AudioPlayerInit failed---- sample_rate=%d,bytes_per_sample=%d, channelMode=%d ", sampleRate,bytesPerSample,channelModel));
                        return;
                    }
                    Log.i(TAG, String.format("AudioPlayerInit success---- sample_rate=%d,bytes_per_sample=%d, channelMode=%d ", sampleRate,bytesPerSample,channelModel));
                    audioPlayer.play();
                } else {
                    // The calling thread copies dataSize bytes before handing them to the
                    // executor, so the queued task owns its own array.
                    final byte[] audioData1stack = new byte[dataSize];// copy一份給播放thread使用
                    System.arraycopy(audioData, 0, audioData1stack, 0, dataSize);
                    threadPoolExecutor_playAudioData.execute(new Runnable() {
                        @Override
                        public void run() {

                            // Plays in full duplex, or in half duplex when the mic capture flag is
                            // off; for example, half duplex with the mic held skips the packet.
                            if(isFullDuplex || (!isFullDuplex && !mAudioIsRecordingThreadFlag) ){//isFullDuplex->全雙工,isFullDuplex == false的話->然後不是正在錄音,就進去播放
                                int dataSizeReal = audioData1stack.length;
                                // write() may accept only part of the array. The loop resumes at
                                // the unwritten offset until every byte is queued or the track
                                // leaves the playing state, for example after onPause. For
                                // example, with 4096 bytes and a first write of 3000, the next
                                // write starts at offset 3000 with the 1096 bytes left.
                                while(audioPlayer.getPlayState() == AudioTrack.PLAYSTATE_PLAYING && dataSizeReal > 0){
                                    dataSizeReal -= audioPlayer.write(audioData1stack, audioData1stack.length - dataSizeReal, dataSizeReal);
                                }
                            }else{//半雙工且正在錄音,就不去播,
                                if(!isFullDuplex){
                                    Log.d(TAG,"現在auido模式是半雙工,所以不做播放audio的行為");
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void setDeviceName(final String string) {
                if(context != null) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            if (tv_deviceName != null) {
                                tv_deviceName.setText(string);
                            }
                        }
                    });
                }
            }

            @Override
            public void setConnectionInfoText(final String connInfoText) {
                if(context != null) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            if (tv_connectionInfo != null) {
                                tv_connectionInfo.setText(connInfoText);
                            }
                        }
                    });
                }
            }

            // The device time goes to the host on the UI thread; this view's time label is not
            // changed here.
            @Override
            public void setDeviceTime(final long millisecondTime) {
                if(context != null) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            if (oneViewCallBackFunction != null) {
                                oneViewCallBackFunction.changeDeviceTime(millisecondTime);
                            }
                        }
                    });
                }
            }

            // Compares the event code with GEO_DEVICE_EVENT_TYPE ordinals. Each matching type
            // queues a handler message or calls the host, so overlay changes happen in
            // handleMessage.
            @Override
            public void hasEventHappen(int Event, final long serial, String message){
                if (Event == GeolibObjectKey.GEO_DEVICE_EVENT_TYPE.K_GEO_DEVICE_EVENT_TYPE_MOTION_DETECTED.ordinal()) {
                    // Shows the motion icon and starts a 2000 ms countdown with 1000 ms ticks when
                    // none is running; onFinish hides the icon again.
                    iv_motionStatus.setVisibility(View.VISIBLE);
                    if(motionTimer == null) {
                        motionTimer = new motionCount(2000,1000);
                        motionTimer.start();
                    }
                }
                if (Event == GeolibObjectKey.GEO_DEVICE_EVENT_TYPE.K_GEO_DEVICE_EVENT_TYPE_IO.ordinal()) {
                    if (oneViewCallBackFunction != null) {
                        oneViewCallBackFunction.getIoTriggerCallback();
                    }
                }
                // Recording, monitoring, connection-lost and video-lost events each queue a
                // handler message, which looks the bean up again before changing the view.
                if(Event == GeolibObjectKey.GEO_DEVICE_EVENT_TYPE.K_GEO_DEVICE_EVENT_TYPE_RECORDING_STATUS.ordinal()){ //錄影狀態改變 更新顏色
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putLong(BUNDLE_DATA_KEY_DEVICEID, mdeviceId);
                    msg.what = VIEW_HANDLER_MESSAGE_WHAT_CAM_RECORD_STATUS_CHANGE;
                    msg.setData(data);
                    viewHandler.sendMessage(msg);
                }
                if(Event == GeolibObjectKey.GEO_DEVICE_EVENT_TYPE.K_GEO_DEVICE_EVENT_TYPE_MONITORING_CHANGED.ordinal()){ //改變Monitor狀態
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putLong(BUNDLE_DATA_KEY_DEVICEID, mdeviceId);
                    msg.what = VIEW_HANDLER_MESSAGE_WHAT_CAM_MONITOR_STATUS_CHANGE;
                    msg.setData(data);
                    viewHandler.sendMessage(msg);
                }
                if(Event == GeolibObjectKey.GEO_DEVICE_EVENT_TYPE.K_GEO_DEVICE_EVENT_TYPE_CONNECTION_LOST.ordinal()){
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putLong(BUNDLE_DATA_KEY_DEVICEID, mdeviceId);
                    msg.what = VIEW_HANDLER_MESSAGE_WHAT_CAM_CONNECTION_LOST;
                    msg.setData(data);
                    viewHandler.sendMessage(msg);
                }
                if (Event == GeolibObjectKey.GEO_DEVICE_EVENT_TYPE.K_GEO_DEVICE_EVENT_TYPE_VIDEO_LOST.ordinal()){
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putLong(BUNDLE_DATA_KEY_DEVICEID, mdeviceId);
                    msg.what = VIEW_HANDLER_MESSAGE_WHAT_CAM_VIDEO_LOST;
                    msg.setData(data);
                    viewHandler.sendMessage(msg);
                }
                // Opal status and GPIO events are acted on only while the cached bean reports a
                // connected state.
                if (Event == GeolibObjectKey.GEO_DEVICE_EVENT_TYPE.K_GEO_DEVICE_EVENT_TYPE_OPAL_STATUS.ordinal()){
                    if(Constants.DEVICE_CONNECT_STATUS.DEVICE_CONNECT_STATUS_CONNECTED.equals(mDeviceInfoBean.getConnectStatus())){
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putLong(BUNDLE_DATA_KEY_DEVICEID, mdeviceId);
                        msg.what = VIEW_HANDLER_MESSAGE_WHAT_CAM_WIFI_BATCAP_STATUS_CHANGE;
                        msg.setData(data);
                        viewHandler.sendMessage(msg);
                    }
                }
                if (Event == GeolibObjectKey.GEO_DEVICE_EVENT_TYPE.K_GEO_DEVICE_EVENT_TYPE_GPIO_INFO.ordinal()){
                    if(Constants.DEVICE_CONNECT_STATUS.DEVICE_CONNECT_STATUS_CONNECTED.equals(mDeviceInfoBean.getConnectStatus())){
                        if (oneViewCallBackFunction != null) {
                            oneViewCallBackFunction.getIoDetailInfoCallback();
                        }
                    }
                }
            }

            @Override
            public void setTextOverlapInfos(List<DeviceVideoInfoBaseBean.TextOverlapInfo> textOverlapInfos) {
                if (oneViewCallBackFunction != null) {
                    oneViewCallBackFunction.showTextOverlapInfos(textOverlapInfos);
                }
            }

            // isHDecode follows the decoder type in the result even when isDecoderSuccess is
            // false.
            @Override
            public void changeDecoderCommandCallback(int resultCode, boolean isYUVDecoder, boolean isDecoderSuccess) {
                isHDecode = !isYUVDecoder;
                if (oneViewCallBackFunction != null) {
                    oneViewCallBackFunction.changeDecoderCommandCallback(resultCode,isYUVDecoder,isDecoderSuccess);
                }
            }

            // Queues a status refresh for the handler, which looks the bean up again, then passes
            // the status of the bean given here to the host.
            @Override
            public void showConnectionSatus(MyDeviceInfoBean  deviceInfoBean) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putLong(BUNDLE_DATA_KEY_DEVICEID, mdeviceId);
                msg.what = VIEW_HANDLER_MESSAGE_WHAT_SHOW_CONNECTION_STATUS;
                msg.setData(data);
                viewHandler.sendMessage(msg);

                if (oneViewCallBackFunction != null && deviceInfoBean != null) {
                    oneViewCallBackFunction.showConnectResult(deviceInfoBean.getConnectStatus());
                }
            }

        });
        // Views are found before setView touches them, and the default delegate draws into
        // viewGroupLayout, which only exists after inflation.
        findViews();
        setView();
        setLiveViewImplement(LIVE_VIEW_DRAWING_TYPE.ORDINNARY);
    }

    private void findViews() {
        // Inflating with attachToRoot true places the layout inside this view, so findViewById on
        // this view and on the layout search the same tree.
        View layout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.one_liveview_layout, this, true);
        tv_deviceName = (TextView) layout.findViewById(R.id.tv_is_show_device_name);
        tv_connectionInfo = (TextView) layout.findViewById(R.id.textView2);
        tv_deviceTime = (TextView) layout.findViewById(R.id.textView_deviceTime);
        iv_motionStatus = (ImageView) layout.findViewById(R.id.imageView_motion);

        vg_connectionStatusContainer = (ViewGroup) layout.findViewById(R.id.vg_connection_status_container);
        iv_connectionStatus = (ImageView) layout.findViewById(R.id.iv_connection_status);
        progressBar_connectionLoading = (ProgressBar) layout.findViewById(R.id.progressBar_connection_loading);
        viewGroupLayout = (ViewGroup) layout.findViewById(R.id.liveviewLayout);
        // add recTextView
        tv_recTextView = (TextView) layout.findViewById(R.id.recTextView);
        // fps
        tv_fps = (TextView) layout.findViewById(R.id.txt_fps);
        // relay
        iv_relay_stream = (ImageView) layout.findViewById(R.id.iv_relay_stream);
        //battery
        tv_batteryValue = (TextView) layout.findViewById(R.id.tv_ipcam_battery_value);
        //humidity
        tv_humidityValue = (TextView) layout.findViewById(R.id.tv_ipcam_humidity_value);
        //temper
        tv_temperValue = (TextView) layout.findViewById(R.id.tv_ipcam_temper_value);
        //pm
        tv_pmValue = (TextView) layout.findViewById(R.id.tv_ipcam_pm_value);

        iv_wifiStatus = (ImageView) layout.findViewById(R.id.imageview_ipcam_wifi_status);
        iv_batteryStatus = (ImageView) layout.findViewById(R.id.imageview_ipcam_battery);
        iv_recStatus = (ImageView) layout.findViewById(R.id.imageview_ipcam_motion);
        iv_humidityStatus = (ImageView) layout.findViewById(R.id.imageview_ipcam_humidity);

        iv_temperStatus = (ImageView) layout.findViewById(R.id.imageview_ipcam_temper);
        iv_pmStatus = (ImageView) layout.findViewById(R.id.imageview_ipcam_pm);

        iv_pmDot = (ImageView) layout.findViewById(R.id.iv_pm_dot);
        vg_pm = (ViewGroup) layout.findViewById(R.id.vg_pm);

        vg_audioRecorderIconContainer = (ViewGroup) findViewById(R.id.audio_recoder_icon_container);
        iv_audioRecorderIconTootgleButton = (ImageView) layout.findViewById(R.id.audio_recoder_icon_btn);
        v_audioRecorderIconBorderView = (TwoWayAudioIconBorderCanvasView) findViewById(R.id.audio_recoder_icon_borderView);
        // Press-to-talk handler. ACTION_DOWN starts capture and opens the dump file, ACTION_UP or
        // ACTION_CANCEL stops both, and each swaps the button image.
        iv_audioRecorderIconTootgleButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // 按下時開始錄音送出,並且改MIC圖示
                if(event.getAction() ==  MotionEvent.ACTION_DOWN){
                    // startSendAudioData runs before the file name is built because
                    // audioRecordInit sets mMicAudioType, which picks the extension.
                    if(!mIsSendAudioToCam){
                        mIsSendAudioToCam = true;
                        startSendAudioData();
                        if(isSaveRecordDataToFile){
                            try {
                                String fileType = "";
                                // The extension follows the mic type: ".g711" for u-law, ".aac"
                                // for AAC, ".audio" otherwise.
                                if(GeolibObjectKey.GEO_DEVICE_AUDIO_DATA_TYPE.K_GEO_EVICE_AUDIO_DATA_TYPE_ULAW.equals(mMicAudioType)){
                                    fileType =  ".g711";
                                }else if(GeolibObjectKey.GEO_DEVICE_AUDIO_DATA_TYPE.K_GEO_EVICE_AUDIO_DATA_TYPE_AAC.equals(mMicAudioType) ){
                                    fileType = ".aac";
                                }else{
                                    fileType = ".audio";
                                }

                                File audioRecordFile = new File(context.getExternalFilesDir("temp"),"recordAudioData"+fileType);
                                Log.i(TAG,"saveRecordDataToFile_Write File:" + audioRecordFile);
                                // Opening the stream creates or truncates the file, so each press
                                // overwrites the previous dump.
                                audioRecordFop = new FileOutputStream(audioRecordFile);
                                if (!audioRecordFile.exists())
                                    audioRecordFile.createNewFile();
                            } catch (IOException e) {
                                Log.i(TAG,"saveRecordDataToFile_error:" + e.toString());
                                e.printStackTrace();
                            }
                        }
                    }
                    // With a custom active image set it is shown while pressed; otherwise the
                    // built-in active resource is used.
                    if(drawableBtnAudioActive != null){
                        ((ImageView)v).setImageDrawable(drawableBtnAudioActive);
                    }else{
                        ((ImageView)v).setImageResource(R.drawable.btn_audio_active);
                    }

                }else if(event.getAction() ==  MotionEvent.ACTION_UP || event.getAction() ==  MotionEvent.ACTION_CANCEL){
                    // Only the release or cancel that follows an active press stops sending and closes the
                    // dump file.
                    if(mIsSendAudioToCam){
                        mIsSendAudioToCam = false;
                        stopSendAudioData();
                        if(isSaveRecordDataToFile) {
                            if(audioRecordFop != null) {
                                try {
                                    audioRecordFop.flush();
                                    audioRecordFop.close();
                                    Log.i(TAG,"saveRecordDataToFile_file close");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // When custom images were given, release shows the custom normal image.
                    if(drawableBtnAudioActive != null){
                        ((ImageView)v).setImageDrawable(drawableBtnAudioNormal);
                    }else{
                        ((ImageView)v).setImageResource(R.drawable.btn_audio_normal);
                    }
                }
                // Returning false lets the event continue to the view's own touch handling.
                return false;
            }
        });

        vg_alarmSpeakerIconContainer = (ViewGroup) findViewById(R.id.alarm_speaker_icon_container);
        iv_alarmSpeakerIconTootggleButton = (ImageView) layout.findViewById(R.id.alarm_speaker_icon_btn);
        // Siren handler. A press sends an enable command on the shared pool thread and an
        // ACTION_UP sends a disable; ACTION_CANCEL is not handled here.
        iv_alarmSpeakerIconTootggleButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!mIsAlarmSpeaker) {
                        // 這裡呼叫alarmSpeaker_ON
                        ((ImageView) v).setImageResource(R.drawable.btn_siren_show_active);
                        mIsAlarmSpeaker = true;
                        // The command runs off the UI thread on ThreadPoolUtil's executor, and
                        // dataManager is checked inside the task.
                        ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                if(dataManager != null){
                                    dataManager.sendCommandSetAlarmSpeakerEnable(true);
                                }
                            }
                        });
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mIsAlarmSpeaker) {
                        // 這裡呼叫alarmSpeaker_OFF
                        ((ImageView) v).setImageResource(R.drawable.btn_siren_show_normal);
                        mIsAlarmSpeaker = false;
                        ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                if(dataManager != null){
                                    dataManager.sendCommandSetAlarmSpeakerEnable(false);
                                }
                            }
                        });
                    }
                }
                return false;
            }
        });
    }

    /**
     * Applies the display flags to the overlay. It runs after every flag change and after a
     * successful two-way audio command.
     */
    private void setView() {

        if(isShowConnectionStatusInfo){
            tv_connectionInfo.setVisibility(VISIBLE);
        }else{
            tv_connectionInfo.setVisibility(GONE);
        }

        if(isShowDeviceName){
            tv_deviceName.setVisibility(VISIBLE);
        }else{
            tv_deviceName.setVisibility(GONE);
        }

        if(isShowDeviceTime){
            tv_deviceTime.setVisibility(VISIBLE);
        }else{
            tv_deviceTime.setVisibility(GONE);
        }

        if(isTwoWayAudioTootgle){
            vg_audioRecorderIconContainer.setVisibility(VISIBLE);
        }else{
            vg_audioRecorderIconContainer.setVisibility(GONE);
        }

        if (isAlarmSpeakerTootgle) {
            vg_alarmSpeakerIconContainer.setVisibility(VISIBLE);
        } else {
            vg_alarmSpeakerIconContainer.setVisibility(GONE);
        }

        // Only BLACK and WHITE change the status panel background; a null or other value leaves it
        // as it is.
        if (myOpenGlBackGroundEnum != null) {
            if (MyOpenGlBackGroundEnum.BLACK.equals(myOpenGlBackGroundEnum)) {
                vg_connectionStatusContainer.setBackgroundResource(R.color.liveview_background);
            } else if (MyOpenGlBackGroundEnum.WHITE.equals(myOpenGlBackGroundEnum)) {
                vg_connectionStatusContainer.setBackgroundResource(R.color.white);
            }
        }
    }
    /**
     * Only shows views; a flag passed as false does not hide views that an earlier call showed.
     */
    private void setWifiBatteryRecHumidityTemperView() {
        if(isShowWifiStatusIcon){
            iv_wifiStatus.setVisibility(VISIBLE);
        }
        // The battery percentage starts hidden; setWifiBatCapStatus shows it once an AC or battery
        // power status arrives.
        if(isShowBatteryStatusIcon){
            tv_batteryValue.setVisibility(GONE);
            iv_batteryStatus.setVisibility(VISIBLE);
        }
        if(isShowRecStatusIcon){
            iv_recStatus.setVisibility(VISIBLE);
        }
        if(isShowHumidityStatusIcon){
            tv_humidityValue.setVisibility(VISIBLE);
            iv_humidityStatus.setVisibility(VISIBLE);
        }
        if(isShowTemperStatusIcon){
            tv_temperValue.setVisibility(VISIBLE);
            iv_temperStatus.setVisibility(VISIBLE);
        }
        if(isShowPmStatusIcon){
            tv_pmValue.setVisibility(VISIBLE);
            iv_pmStatus.setVisibility(VISIBLE);
            iv_pmDot.setVisibility(VISIBLE);
            vg_pm.setVisibility(VISIBLE);
        }

    }

    /**
     * Replaces the renderer. It clears the decode flags, destroys the old delegate, builds one for
     * the type, wires its callbacks, and resumes it on a new thread.
     */
    public void setLiveViewImplement(LIVE_VIEW_DRAWING_TYPE type) {
        isHDecode = false;
        isResetSurface = false;
        if(liveViewDelegate != null) {
            if(liveViewDelegate instanceof ILiveViewDelegateFishEyeDeWrapView){
                ILiveViewDelegateFishEyeDeWrapView  liveViewDelegateFishEyeDeWrapView = (ILiveViewDelegateFishEyeDeWrapView) liveViewDelegate;
                // Requests the fisheye controller info before destroy; the reply arrives through
                // GeoLibFisheyeCallBackHandler, which stores it in GeoDeviceManagement for the
                // device.
                liveViewDelegateFishEyeDeWrapView.getFishEyeControllerInfo(GeoLibFisheyeCallBackHandler);
            }
            liveViewDelegate.onDestroy();
            liveViewDelegate = null;
        }

        if (type.equals(LIVE_VIEW_DRAWING_TYPE.HARD_WARE_DECODE)||type.equals(LIVE_VIEW_DRAWING_TYPE.HARD_WARE_DECODE_WITH_FISHEYE)
                ||type.equals(LIVE_VIEW_DRAWING_TYPE.HARD_WARE_DECODE_WITH_360_PLAYER)) {

            // ICE_CREAM_SANDWICH is API 14, so hardware delegates are built on API 15 and above.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {// ICE(4.0)用不了硬解
                if(type.equals(LIVE_VIEW_DRAWING_TYPE.HARD_WARE_DECODE_WITH_360_PLAYER)){
                    liveViewDelegate = new My360PlayerViewH264();
                    // Taps on the 360 H.264 view are passed to the single-click callback.
                    if(liveViewDelegate instanceof My360PlayerViewH264){
                        ((My360PlayerViewH264)liveViewDelegate).setMy360PlayerViewH264SingleTapPanAndZoomListenerCallBack(new My360PlayerViewH264.SingleTapCallBackFunction() {
                            @Override
                            public void getMy360PlayerViewH264SingleTapCallBackFunction(boolean isTap) {
                                Log.e(TAG,"AAA_isTap");
                                if(singleClickCallBackFunction != null){
                                    singleClickCallBackFunction.getSingleClickCallBackFunction();
                                }
                            }
                        });
                    }
                }
                else if(type.equals(LIVE_VIEW_DRAWING_TYPE.HARD_WARE_DECODE_WITH_FISHEYE)){
                    liveViewDelegate = new MyFishEyeDeWrapViewH264();
                }else{
                    liveViewDelegate = new MyOriginalViewH264();
                }
                // Only delegates implementing ILiveViewDelegateOriginalView take the background
                // setting.
                if(myOpenGlBackGroundEnum != null && liveViewDelegate instanceof ILiveViewDelegateOriginalView){
                    ((ILiveViewDelegateOriginalView)liveViewDelegate).setMyOpenGlBackGroundEnum(myOpenGlBackGroundEnum);
                }
                // Hardware delegates receive isShowPIP and isKeepRatio; the other three arguments
                // are passed unchanged from every call site here.
                liveViewDelegate.initAndStartDraw((Activity) context, viewGroupLayout, 1, 1, false, isShowPIP, isKeepRatio);
                ((ILiveViewDelegateHDecode) liveViewDelegate)
                        .setHardwareDecodeCallbackListener(new HdDecodeCallbackListener() {

                            // Every hardware decode callback closes the loading panel on the UI
                            // thread. The three failure callbacks also notify the host, which can
                            // switch to a software type.
                            @Override
                            public void decodeTimeout() {// 當硬解錯誤 就要在用軟解

                                ((Activity) context).runOnUiThread(new Runnable() {
                                    public void run() {
                                        setLoadingViewClose();
                                        if (oneViewCallBackFunction != null) {
                                            oneViewCallBackFunction.hdFailed_decodeTimeout();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void decodeError() {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    public void run() {
                                        setLoadingViewClose();
                                        if (oneViewCallBackFunction != null) {
                                            oneViewCallBackFunction.hdFailed_decodeError();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void decodeSuccess() {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    public void run() {
                                        setLoadingViewClose();
                                    }
                                });

                            }
                            @Override
                            public void decodeCreateBufferFailed() {

                                ((Activity) context).runOnUiThread(new Runnable() {
                                    public void run() {
                                        setLoadingViewClose();
                                        if (oneViewCallBackFunction != null) {
                                            oneViewCallBackFunction.hdFailed_decodeCreateBufferError();
                                        }
                                    }
                                });
                            }

                        });
                Log.d(TAG,"Create liveViewDelegate: new MyHDecodeSurfaceViewDelegate()");
                // Set only after the hardware delegate is built, so frames before this point are
                // still filtered as YUV.
                isHDecode = true;
            } else {
                // 版本過低 改用軟解
                if(isUseTextureViewRender
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    // This fallback runs only at API 14 or lower; the texture path needs at least
                    // API 14, so lower levels get the GLSurfaceView delegate.
                    liveViewDelegate = new MyOriginalViewYuv();
                    if(myOpenGlBackGroundEnum != null && liveViewDelegate instanceof ILiveViewDelegateOriginalView){
                        ((ILiveViewDelegateOriginalView)liveViewDelegate).setMyOpenGlBackGroundEnum(myOpenGlBackGroundEnum);
                    }
                    liveViewDelegate.initAndStartDraw((Activity) context, viewGroupLayout, 1, 1, false, isShowPIP, isKeepRatio);
                    Log.d(TAG,"Create liveViewDelegate: new MyTextureViewDelegate()");
                }
                else {
                    liveViewDelegate = new MyOriginalViewYuvWithGLSurfaceView();
                    if(myOpenGlBackGroundEnum != null && liveViewDelegate instanceof ILiveViewDelegateOriginalView){
                        ((ILiveViewDelegateOriginalView)liveViewDelegate).setMyOpenGlBackGroundEnum(myOpenGlBackGroundEnum);
                    }
                    liveViewDelegate.initAndStartDraw((Activity) context, viewGroupLayout, 1, 1, false, isShowPIP, isKeepRatio);
                    Log.d(TAG,"Create liveViewDelegate: new MyGLSurfaceViewDelegate()");
                }
            }
        } else if (type.equals(LIVE_VIEW_DRAWING_TYPE.FISHEYE)) {
            // The fisheye YUV delegate is built with PIP forced off and dewarp switched on after
            // init.
            liveViewDelegate = new MyFishEyeDeWrapViewYuv();
            if(liveViewDelegate instanceof MyFishEyeDeWrapViewYuv){
                ((MyFishEyeDeWrapViewYuv)liveViewDelegate).setSingleTapPanAndZoomListenerCallBack(new MyFishEyeDeWrapViewYuv.SingleTapCallBackFunction() {
                    @Override
                    public void getSingleTapCallBackFunction(boolean isTap) {
                        Log.e(TAG,"aaa_isTap_isTap_isTap");
                        if(singleClickCallBackFunction != null){
                            singleClickCallBackFunction.getSingleClickCallBackFunction();
                        }
                    }
                });
            }
            // Fisheye ignores isShowPIP and always passes false.
            liveViewDelegate.initAndStartDraw((Activity) context, viewGroupLayout, 1, 1, false, false, isKeepRatio);
            Log.d(TAG,"Create liveViewDelegate: new MyFishEyeDeWrapViewYuv()");
            if(liveViewDelegate != null && liveViewDelegate instanceof ILiveViewDelegateFishEyeDeWrapView){
                ((ILiveViewDelegateFishEyeDeWrapView)liveViewDelegate).setDeWrapToggle(true);
            }
            // Reads the controller info stored for this device, so onResume must have set
            // mdeviceId to a registered device first.
            mDeviceInfoBean = GeoDeviceManagement.findDeviceByDeviceId(mdeviceId);
            FisheyeControllerInfoBean fisheyeControllerInfoBean = mDeviceInfoBean.getFisheyeControllerInfo();
            GeolibFisheyeObjectKey.GEO_FISHEYE_VIEW_MODE viewMode = null;
            GeolibFisheyeObjectKey.GEO_FISHEYE_MOUNT_TYPE mountType = null;
            // When stored info exists it is applied to the delegate and its view mode and mount
            // type are reported to the host; otherwise the delegate keeps its own defaults.
            if(fisheyeControllerInfoBean != null){
                viewMode = fisheyeControllerInfoBean.getView_mode();
                mountType = fisheyeControllerInfoBean.getMount_type();
                if(liveViewDelegate instanceof ILiveViewDelegateFishEyeDeWrapView){
                    ((ILiveViewDelegateFishEyeDeWrapView)liveViewDelegate).setFishEyeControllerInfo(fisheyeControllerInfoBean);
                    ((ILiveViewDelegateFishEyeDeWrapView)liveViewDelegate).setMountType(mountType);
                    ((ILiveViewDelegateFishEyeDeWrapView)liveViewDelegate).setViewMode(viewMode);
                    if(oneViewCallBackFunction!=null){
                        oneViewCallBackFunction.fisheye_changeStatus(viewMode,mountType);
                    }
                }
            }else{
                Log.e(TAG,"fisheyeControllerInfo is null");
            }
        }
        else  if(type.equals(LIVE_VIEW_DRAWING_TYPE.ORDINNARY_WITH_360_PLAYER)){
            // The 360 YUV player gets no background setting and has PIP off.
            liveViewDelegate = new My360PlayerViewYuv();
            liveViewDelegate.initAndStartDraw((Activity) context, viewGroupLayout, 1, 1, false, false, isKeepRatio);
            Log.d(TAG,"Create liveViewDelegate: new My360PlayerViewYuv()");

            if(liveViewDelegate != null &&liveViewDelegate instanceof My360PlayerViewYuv){
                Log.d(TAG,"Create liveViewDelegate: new My360PlayerViewYuv()  22222222");
                ((My360PlayerViewYuv)liveViewDelegate).setMy360PlayerViewYuvSingleTapPanAndZoomListenerCallBack(new My360PlayerViewYuv.SingleTapCallBackFunction() {
                    @Override
                    public void getMy360PlayerViewYuvSingleTapCallBackFunction(boolean isTap) {
                        Log.e(TAG,"aaa_isTap_isTap_isTap");
                        if(singleClickCallBackFunction != null){
                            singleClickCallBackFunction.getSingleClickCallBackFunction();
                        }
                    }

                    @Override
                    public void getOnSurfaceTextureAvailable() {
                    }
                });
            }
        }
        else {
            // The ORDINNARY path, also reached by any type not matched above.
            if(isUseTextureViewRender
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                liveViewDelegate = new MyOriginalViewYuv();
                if(myOpenGlBackGroundEnum != null && liveViewDelegate instanceof ILiveViewDelegateOriginalView){
                    ((ILiveViewDelegateOriginalView)liveViewDelegate).setMyOpenGlBackGroundEnum(myOpenGlBackGroundEnum);
                }
                liveViewDelegate.initAndStartDraw((Activity) context, viewGroupLayout, 1, 1, false, isShowPIP, isKeepRatio);
                Log.d(TAG,"Create liveViewDelegate: new MyTextureViewDelegate()");
            }
            else {
                liveViewDelegate = new MyOriginalViewYuvWithGLSurfaceView();
                if(myOpenGlBackGroundEnum != null && liveViewDelegate instanceof ILiveViewDelegateOriginalView){
                    ((ILiveViewDelegateOriginalView)liveViewDelegate).setMyOpenGlBackGroundEnum(myOpenGlBackGroundEnum);
                }
                liveViewDelegate.initAndStartDraw((Activity) context, viewGroupLayout, 1, 1, false, isShowPIP, isKeepRatio);
                Log.d(TAG,"Create liveViewDelegate: new MyGLSurfaceViewDelegate()");
            }

        }
        // onResume runs on a new thread and reads the field when that thread starts.
        if(liveViewDelegate != null){
			new Thread(new Runnable() {
                public void run() {
                    liveViewDelegate.onResume();
                }
            }).start();
		}
    }

    /**
     * Same as the seven-argument version with no background choice.
     */
    public void setLiveViewParameter(boolean isShowConnectionStatusInfo,boolean isShowDeviceName, boolean isShowDeviceTime, boolean isShowDebugInfo,boolean isKeepRatio,boolean isShowPIP){
        setLiveViewParameter(isShowConnectionStatusInfo ,isShowDeviceName,isShowDeviceTime,isShowDebugInfo,isKeepRatio,isShowPIP,null);
    }

    /**
     * Stores the flags and refreshes visibility at once; keep ratio and PIP reach the screen only
     * when the next delegate is built.
     */
    public void setLiveViewParameter(boolean isShowConnectionStatusInfo,boolean isShowDeviceName, boolean isShowDeviceTime, boolean isShowDebugInfo,boolean isKeepRatio,boolean isShowPIP,MyOpenGlBackGroundEnum myOpenGlBackGroundEnum){
        this.isShowConnectionStatusInfo = isShowConnectionStatusInfo;
        this.isShowDeviceName = isShowDeviceName;
        this.isShowDeviceTime = isShowDeviceTime;
        this.isShowDebugInfo = isShowDebugInfo;
        this.isKeepRatio = isKeepRatio;
        this.isShowPIP = isShowPIP;
        this.myOpenGlBackGroundEnum = myOpenGlBackGroundEnum;
        setView();
    }

    /**
     * Stores the six switches and shows the matching views; the icons' contents come later from
     * status updates.
     */
    public void setCameraWifiBatteryRecHumidityTemperSatatusParameter(boolean wifiStatus,boolean batteryStatus,boolean recStatus,
                                                                      boolean humidityStatus,boolean temperStatus,boolean pmStatus){
        isShowWifiStatusIcon = wifiStatus;
        isShowBatteryStatusIcon = batteryStatus;
        isShowRecStatusIcon = recStatus;
        isShowHumidityStatusIcon = humidityStatus;
        isShowTemperStatusIcon = temperStatus;
        isShowPmStatusIcon = pmStatus;
        setWifiBatteryRecHumidityTemperView();
    }

    /**
     * Either flag passed as false hides or disables its item; true leaves things as they are.
     */
    public void setLiveViewImgMotionAndFpsParameter(boolean isShowMotion, boolean isShowFps){
        if(!isShowMotion){
            iv_motionStatus.setVisibility(View.GONE);
            iv_motionStatus.setImageBitmap(null);
        }
        if(!isShowFps){
            isShowFpsFlag = false;
        }
    }

    /**
     * Builds a streaming AudioTrack on the music stream. Output is mono whatever channelModel
     * says, 1 byte per sample gives 8-bit PCM and 2 gives 16-bit PCM, and any other size returns
     * null.
     */
    private AudioTrack audioPlayerInit(int sampleRate, int bytesPerSample, int channelModel) {
        AudioTrack audioPlayer = null;

        try {
            int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
            int audioFormat ;
            if(bytesPerSample ==1){
                audioFormat = AudioFormat.ENCODING_PCM_8BIT;
            }else if (bytesPerSample ==2){
                audioFormat = AudioFormat.ENCODING_PCM_16BIT;
            }
            else{
                Log.e(TAG, "audioFormat 錯誤~!!");
                return null;
            }
            // The track buffer is the platform minimum for that rate and format, for example 8000
            // Hz mono 16-bit.
            int minBufSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
            Log.e(TAG,"播放緩衝區大小:" + minBufSize);
            audioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC,
                    sampleRate, channelConfig, audioFormat,
                    minBufSize , AudioTrack.MODE_STREAM);

            // Both channels are set to full volume.
            audioPlayer.setStereoVolume(1, 1);
        } catch (Exception e) {
            // Any exception during construction returns null, which the audio callback logs before
            // trying again with the next packet.
            audioPlayer = null;
            e.printStackTrace();
        }
        return audioPlayer;
    }


    /**
     * Stops and then releases the track.
     */
    private void audioPlayerDestory(AudioTrack audioPlayer) {
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.release();
        }
    }

    /**
     * Builds the mic recorder and the encoder for the camera's mic codec.
     */
    private void audioRecordInit(int sampleRate, int bytesPerSample, int channelModel){
        int audioSource = MediaRecorder.AudioSource.MIC;
        // bytesPerSample is passed where AudioRecord expects an encoding constant; 2 equals
        // ENCODING_PCM_16BIT, and every case in startSendAudioData passes 2.
        recBufSize = AudioRecord.getMinBufferSize(sampleRate, channelModel, bytesPerSample);
        // Small minimum buffers are raised to 4096 bytes; for example, a minimum of 1280 becomes
        // 4096, while 3000 stays 3000.
        if(recBufSize <= 2048){
            Log.d(TAG,"AudioRecord.getMinBufferSize()<=2048,所以要*2");
            recBufSize = 2048 * 2;
        }
        // Releasing the old recorder also destroys the old codec and clears the capture flag,
        // which is why startSendAudioData sets that flag only after this method.
        if(audioRecord != null){
            audioRecordDestory();
        }
        audioRecord = new AudioRecord(audioSource,
                sampleRate, channelModel, bytesPerSample, recBufSize);

        // 編碼器
        DeviceConnectResultBean deviceConnectResultBean = mDeviceInfoBean.getDeviceConnectResultBean();
        // Only G.711 and AAC get an encoder. For any other codec mAudioCodec stays null and
        // mMicAudioType keeps its previous value, so the capture loop sends nothing.
        if(deviceConnectResultBean != null){
            DeviceConnectResultBean.AudioCodecInfo audioCodecInfo = deviceConnectResultBean.getAudioCodecInfo();
            if(audioCodecInfo != null){
                GeolibObjectKey.GEO_DEVICE_AUDIO_COMPRESS_CODEC mic_audio_codec = audioCodecInfo.getMicCompressCodec();
                if(GeolibObjectKey.GEO_DEVICE_AUDIO_COMPRESS_CODEC.K_GEO_DEVICE_EN_AC_G711.equals(mic_audio_codec)){
                    mAudioCodec = new GeoG711uAudioCodec();
                    mMicAudioType = GeolibObjectKey.GEO_DEVICE_AUDIO_DATA_TYPE.K_GEO_EVICE_AUDIO_DATA_TYPE_ULAW;
                    Log.e(TAG, "[mic_audio_codec]mic audio codec is g711");
                } else if(GeolibObjectKey.GEO_DEVICE_AUDIO_COMPRESS_CODEC.K_GEO_DEVICE_EN_AC_MP4_AAC.equals(mic_audio_codec)){
                    mAudioCodec = new GeoAACAudioCodec();
                    mMicAudioType = GeolibObjectKey.GEO_DEVICE_AUDIO_DATA_TYPE.K_GEO_EVICE_AUDIO_DATA_TYPE_AAC;
                    Log.e(TAG, "[mic_audio_codec]mic audio codec is AAC");
                } else {
                    Log.e(TAG, "[mic_audio_codec]not implement this mic_audio codec : " + mic_audio_codec);
                }
            }
        }
    }
    /**
     * 銷毀AudioRecord與編碼器
     */
    private void audioRecordDestory(){
        // Zeroing the size and clearing the flag stops the capture loop before the recorder and
        // codec are released.
        recBufSize = 0;
        mAudioIsRecordingThreadFlag = false;
        if(audioRecord != null){
            audioRecord.release();
            audioRecord = null;
        }
        if(mAudioCodec != null){
            mAudioCodec.destory();
            mAudioCodec = null;
        }
    }

    // motion圖示顯示計時
    private class motionCount extends CountDownTimer {
        /**
         * Countdown that hides the motion icon when it finishes and clears motionTimer so the next
         * motion event can start another.
         */
        public motionCount(long millisInFuture , long countDownInterval){
            super(millisInFuture , countDownInterval);
        }

        @Override
        public void onFinish() {
            iv_motionStatus.setVisibility(View.INVISIBLE);
            motionTimer = null;
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    public void setImageDate( DeviceVideoInfoBaseBean imageData) {
        // The delegate is used without a null check.
        liveViewDelegate.setData(imageData);
    }

    /**
     * Hides the loading panel and refreshes record, and for opal devices wifi/battery, state. It
     * does this only while the panel is visible, so after the first frame the per-frame calls do
     * nothing.
     */
    public void setLoadingViewClose() {
        // The visibility is checked on the calling thread; the hide itself is posted to the UI
        // thread.
        if(vg_connectionStatusContainer.getVisibility() == VISIBLE) { // 原本表示正在顯示為連線狀態
            if(context != null){
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        vg_connectionStatusContainer.setVisibility(View.GONE);
                        progressBar_connectionLoading.setVisibility(View.GONE);
                        iv_connectionStatus.setVisibility(View.GONE);
                        if (oneViewCallBackFunction != null) {
                            oneViewCallBackFunction.reFreshDockPanelFunction();
                        }
                    }
                });
            }
            // Queued after posting the hide, so the rec icon and name colours usually see the
            // panel already gone.
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putLong(BUNDLE_DATA_KEY_DEVICEID, mdeviceId);
            msg.what = VIEW_HANDLER_MESSAGE_WHAT_CAM_RECORD_STATUS_CHANGE;
            msg.setData(data);
            viewHandler.sendMessage(msg);


            // Opal devices also get a wifi/battery refresh.
            MyDeviceInfoBean curDevice = GeoDeviceManagement.findDeviceByDeviceId(mdeviceId);
            if (curDevice != null) {
                if(curDevice != null && curDevice.is_opal()){
                    Message msg1 = new Message();
                    Bundle data1 = new Bundle();
                    data1.putLong(BUNDLE_DATA_KEY_DEVICEID, mdeviceId);
                    msg1.what = VIEW_HANDLER_MESSAGE_WHAT_CAM_WIFI_BATCAP_STATUS_CHANGE;
                    msg1.setData(data1);
                    viewHandler.sendMessage(msg1);
                }

            }
        }
    }

    /**
     * Shows the spinner and queues a record status refresh so the rec icon and name colours switch
     * to their loading look.
     */
    public void setLoadingViewOpen() {
        if(context != null){
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    vg_connectionStatusContainer.setVisibility(View.VISIBLE);
                    progressBar_connectionLoading.setVisibility(View.VISIBLE);
                    iv_connectionStatus.setVisibility(View.GONE);
                    if (oneViewCallBackFunction != null) {
                        oneViewCallBackFunction.reFreshDockPanelFunction();
                    }
                }
            });
        }
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putLong(BUNDLE_DATA_KEY_DEVICEID, mdeviceId);
        msg.what = VIEW_HANDLER_MESSAGE_WHAT_CAM_RECORD_STATUS_CHANGE;
        msg.setData(data);
        viewHandler.sendMessage(msg);

        // Runs directly on the calling thread, unlike the panel change above.
        tv_deviceTime.setText("");
    }

    public void setLableDeviceName(String deviceName) {
        tv_deviceName.setText(deviceName);
    }
    public void setDeviceTime(String deviceTime){
        tv_deviceTime.setText(deviceTime);
    }

    public ImageView getIv_motionStatus() {
        return iv_motionStatus;
    }

    public ViewGroup getVg_connectionStatusContainer() {
        return vg_connectionStatusContainer;
    }
    /**
     * Alias for getVg_connectionStatusContainer.
     */
    public ViewGroup getConnection_status_container() {
        return this.getVg_connectionStatusContainer();
    }

    /**
     * Passes the last YUV frame held by the data manager, with the URI as a string, to the
     * delegate, which reports through the given handler; the delegate is used without a null
     * check.
     */
    public void snapShotAndSaveToSdCard(Uri uri, Handler handler) {
        if(dataManager != null){
            DeviceVideoInfoYUVDataBean imageYuvData = dataManager.getLastImageData();
            liveViewDelegate.snapShotAndSaveToSdCard(uri.toString(),imageYuvData,handler);
        }

    }

    /**
     * Hides the name and fps labels only when they are visible; leaving full screen makes both
     * visible whatever the display flags say.
     */
    public void fullScreenModeHideDeviceName(boolean flag) {
        if (flag) {
            if (tv_deviceName.getVisibility() == VISIBLE) {
                tv_deviceName.setVisibility(INVISIBLE);
            }
            if(tv_fps.getVisibility() == VISIBLE){
                tv_fps.setVisibility(INVISIBLE);
            }
        } else {
            tv_deviceName.setVisibility(VISIBLE);
            tv_fps.setVisibility(VISIBLE);
        }
    }

    // fisheye and pip about
    public boolean setFisheyeDewrapToggle(boolean yes){
        // Returns true only when the current delegate is a fisheye dewarp view.
        boolean isSetFisheyeSuccess = false;
        if(liveViewDelegate != null && liveViewDelegate instanceof ILiveViewDelegateFishEyeDeWrapView){
            ((ILiveViewDelegateFishEyeDeWrapView) liveViewDelegate).setDeWrapToggle(yes);
            isSetFisheyeSuccess = true;
        }else{
            Log.e(TAG,"[about_liveViewDelegate]setFisheyeDewrapToggle is failed, maybe liveViewDelegate is not instanceof ILiveViewDelegateFishEyeDeWrapView");
        }
        return isSetFisheyeSuccess;
    }

    /**
     * Returns true only when the current delegate is a fisheye dewarp view.
     */
    public boolean setFisheyesetViewMode(GeolibFisheyeObjectKey.GEO_FISHEYE_VIEW_MODE viewMode){
        boolean isSetFisheyeSuccess = false;
        if(liveViewDelegate instanceof ILiveViewDelegateFishEyeDeWrapView) {
            ((ILiveViewDelegateFishEyeDeWrapView) liveViewDelegate).setViewMode(viewMode);
            isSetFisheyeSuccess = true;
        }else{
            Log.e(TAG,"[about_liveViewDelegate]setFisheyesetViewMode is failed, maybe liveViewDelegate is not instanceof ILiveViewDelegateFishEyeDeWrapView");
        }
        return isSetFisheyeSuccess;
    }

    /**
     * Returns true only when the current delegate is a fisheye dewarp view.
     */
    public boolean setFisheyesetMountType(GeolibFisheyeObjectKey.GEO_FISHEYE_MOUNT_TYPE mountType){
        boolean isSetFisheyeSuccess = false;
        if(liveViewDelegate instanceof ILiveViewDelegateFishEyeDeWrapView) {
            ((ILiveViewDelegateFishEyeDeWrapView) liveViewDelegate).setMountType(mountType);
            isSetFisheyeSuccess = true;
        }else{
            Log.e(TAG,"[about_liveViewDelegate]setFisheyesetMountType is failed, maybe liveViewDelegate is not instanceof ILiveViewDelegateFishEyeDeWrapView");
        }
        return isSetFisheyeSuccess;
    }

    /**
     * Records the choice and applies it only for original-view delegates; otherwise returns false
     * and logs.
     */
    public boolean setLiveViewPIPVisible(boolean showMainOrSubView){
        boolean isSetPIP = false;
        if(liveViewDelegate != null && liveViewDelegate instanceof AbstractLiveViewDelegateOriginalView){
            this.isOpenPip = showMainOrSubView;
            ((AbstractLiveViewDelegateOriginalView)liveViewDelegate).setPIPVisible(showMainOrSubView);
            isSetPIP = true;
        }else{
            Log.e(TAG,"[about_liveViewDelegate]setLiveViewPIPVisible is failed, maybe liveViewDelegate is not instanceof AbstractLiveViewDelegateOriginalView");
        }
        return isSetPIP;
    }

    /**
     * Rebuilds the PIP view and its pan/zoom listener at the given size for original-view
     * delegates.
     */
    public boolean resetLiveViewPIPViewSize(int width, int height){
        boolean isResetLiveView = false;
        if(liveViewDelegate != null && liveViewDelegate instanceof AbstractLiveViewDelegateOriginalView){
            ((AbstractLiveViewDelegateOriginalView)liveViewDelegate).setPIPViewAndPanZoomListener(width, height);
            isResetLiveView = true;
        }else{
            Log.e(TAG,"[about_liveViewDelegate]setPIPViewAndPanZoomListener is failed, maybe liveViewDelegate is not instanceof AbstractLiveViewDelegateOriginalView or AbstartLiveViewDelegateHardWareDecode");
        }
        return isResetLiveView;
    }

    /**
     * Installs the open/close toolbar listener and routes single clicks to
     * singleClickCallBackFunction; isResetLiveView is not set on any path, so this returns false.
     */
    public  boolean initOpenCloseBottomDockPanelCallBack(){//通知activity要開BottomToolbar 或是CloseBottomToolbar
        boolean isResetLiveView = false;
        if(liveViewDelegate != null && liveViewDelegate instanceof AbstractLiveViewDelegateOriginalView){
            Log.e(TAG,"AAA_initOpenCloseBottomToolBarCallBack");
            ((AbstractLiveViewDelegateOriginalView)liveViewDelegate).setOpenCloseBottomToolBarListener();
            ((AbstractLiveViewDelegateOriginalView)liveViewDelegate).setSingleClickCallBack(new AbstractLiveViewDelegateOriginalView.SingleClickCallBackFunction() {
                @Override
                public void getSingleClickCallBackFunction() {
                    Log.e(TAG,"AAA_getSingleClickCallBackFunction");
                    if(singleClickCallBackFunction != null){
                        singleClickCallBackFunction.getSingleClickCallBackFunction();
                    }
                }
            });
        }else{
            Log.e(TAG,"[about_liveViewDelegate]initOpenCloseBottomDockPanelCallBack is failed, maybe liveViewDelegate is not instanceof AbstractLiveViewDelegateOriginalView or AbstartLiveViewDelegateHardWareDecode");
        }
        return isResetLiveView;
    }

    /**
     * Stores the host's tap callback used by every delegate tap listener.
     */
    public  void setOpenCloseDockPanelCallBack(SingleClickCallBackFunction singleClickCallBack){
        singleClickCallBackFunction = singleClickCallBack;
    }

    /**
     * 魚眼dewarp的pan/tilt，僅在delegate為魚眼時執行
     */
    public void doFisheyeDewarpPanTilt(float pan, float tilt, float pollingLeft, float pollingTop,
                                       float pollingWidth, float pollingHeight, float viewWidth, float viewHeight){
        // Forwarded only to fisheye dewarp delegates; other delegates ignore the call.
        if(liveViewDelegate != null && liveViewDelegate instanceof ILiveViewDelegateFishEyeDeWrapView) {
            ILiveViewDelegateFishEyeDeWrapView tmp = (ILiveViewDelegateFishEyeDeWrapView)liveViewDelegate;
            tmp.doPanTilt(pan,  tilt,  pollingLeft,  pollingTop, pollingWidth, pollingHeight,  viewWidth,  viewHeight);
        }
    }

    /**
     * 魚眼dewarp的zoom，僅在delegate為魚眼時執行
     */
    public void doFisheyeDewarpZoom(float zoom, float touchX, float touchY, float viewWidth, float viewHeight){
        // The check is against the fisheye interface, and the zoom goes through the
        // MyFishEyeDeWrapViewYuv type.
        if(liveViewDelegate != null && liveViewDelegate instanceof ILiveViewDelegateFishEyeDeWrapView){
            ((MyFishEyeDeWrapViewYuv)liveViewDelegate).doZoom(zoom,touchX,touchY,viewWidth,viewHeight);
        }
    }
    /**
     *
     * 再呼叫初始化connection/record/monitor/等資料
     * @param dataBean
     */
    public void onResume(MyDeviceInfoBean dataBean, boolean isMonitoring, boolean isRecording) {
        // Resumes without the continue-monitor option.
        onResume(dataBean,isMonitoring,isRecording,false);
    }
    ///////////////////////////
    // implement LifeStrycle //
    ///////////////////////////
    /**
     *
     * 再呼叫初始化connection/record/monitor/等資料
     * @param dataBean
     * @param isMonitoring
     * @param isRecord
     * @param isContinueMonitor
     */
    public void onResume(MyDeviceInfoBean dataBean, boolean isMonitoring, boolean isRecord, boolean isContinueMonitor) {
        // Binds the view to a device and starts its live session. It resumes the data manager and
        // audio, checks the license, queues status refreshes and starts the fps timer. A null bean
        // returns before any of this.
        if(dataBean == null ){
            Log.d(TAG, "onResume()_deviceInfoBean is null!!!");
            return;
        }

        // 對應 activity life cycle execute task 去做對應
        mdeviceId = dataBean.getDeviceId();
        // The device must already be registered in GeoDeviceManagement, because its hostname and
        // status are read without a null check.
        mDeviceInfoBean =  GeoDeviceManagement.findDeviceByDeviceId(mdeviceId);
        String deviceName = mDeviceInfoBean.getHostname();
        if(dataManager != null){
            // Passes the current decode mode so the data manager asks for raw or YUV frames to
            // match the delegate.
            dataManager.onResume(mdeviceId,isMonitoring,isHDecode,isRecord,isContinueMonitor);
            mdeviceId = dataBean.getDeviceId(); // the first resume creates the device, which gives the bean its library id
        }
        isResetSurface = false;
        if(isHDecode){
            if(isShowDebugInfo)tv_deviceName.setText(deviceName + ":" + mdeviceId + " 已連線(showView:HardwareDecode)");
        }else{
            if(isShowDebugInfo)tv_deviceName.setText(deviceName + ":" + mdeviceId + " 已連線(showView:SoftwareDecode)");
        }

        // A player built in an earlier session resumes; otherwise the first audio packet builds
        // one.
        if (audioPlayer != null) {
            audioPlayer.play();
        }
        MyDeviceInfoBean currDeviceInfoBean = GeoDeviceManagement.findDeviceByDeviceId(mdeviceId);
        // An expired license sends the host back immediately, and only if a host callback is
        // registered.
        if (currDeviceInfoBean.getConnectStatus() == Constants.DEVICE_CONNECT_STATUS.DEVICE_CONNECT_STATUS_LICENSE_EXPIRE) {
            if (oneViewCallBackFunction != null) {
                oneViewCallBackFunction.linceseExpired();
                Log.d(TAG, "licenseExpireTime_a_發生在singleView,直接back回上一頁 ");
            }
        }

        // Record and monitor refreshes are queued so the overlay matches the device after resume;
        // opal devices also get wifi/battery.
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putLong(BUNDLE_DATA_KEY_DEVICEID, mdeviceId);
        msg.what = VIEW_HANDLER_MESSAGE_WHAT_CAM_RECORD_STATUS_CHANGE;
        msg.setData(data);
        viewHandler.sendMessage(msg);


        Message msg1 = new Message();
        Bundle data1 = new Bundle();
        data1.putLong(BUNDLE_DATA_KEY_DEVICEID, mdeviceId);
        msg1.what = VIEW_HANDLER_MESSAGE_WHAT_CAM_MONITOR_STATUS_CHANGE;
        msg1.setData(data1);
        viewHandler.sendMessage(msg1);

        if(currDeviceInfoBean.is_opal()){
            Message msg2 = new Message();
            Bundle data2 = new Bundle();
            data2.putLong(BUNDLE_DATA_KEY_DEVICEID, mdeviceId);
            msg2.what = VIEW_HANDLER_MESSAGE_WHAT_CAM_WIFI_BATCAP_STATUS_CHANGE;
            msg2.setData(data2);
            viewHandler.sendMessage(msg2);
        }


        // 開fps計時器
        if(fpsTimer != null)
            fpsTimer.cancel();
        // Any previous timer is cancelled first so repeated resumes don't stack fps tasks.
        fpsTimer = new Timer();

        // After 100 ms, then every 1000 ms, this counts frames that arrived in the last second and
        // sends the count to the handler.
        fpsTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                try{
                    // manual make video time copy

                    ArrayList<Long> videoClimeListCopyTmp =(ArrayList<Long>) videoTimeList.clone();
                    // Newest first, so counting can stop at the first frame older than one second;
                    // for example, arrivals 100, 500, 900 and 1200 ms ago give 3.
                    Collections.reverse(videoClimeListCopyTmp);
                    // With no frames recorded, no message is sent and the label keeps its last
                    // value.
                    if (videoClimeListCopyTmp.isEmpty()) {
                        return;
                    }
                    long endTime = System.currentTimeMillis();
                    int frame = 0;
                    Iterator<Long> it  = videoClimeListCopyTmp.iterator();
                    while(it.hasNext()){
                        long data = it.next();
                        // A time within 1000 ms of now in either direction counts as a frame.
                        if(Math.abs(data - endTime) <= 1000)  //1000ms內
                            frame++;
                        else
                            break;
                    }

                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putLong(BUNDLE_DATA_KEY_DEVICEID, mdeviceId);
                    data.putInt(BUNDLE_DATA_KEY_FPS, frame);
                    msg.what = VIEW_HANDLER_MESSAGE_WHAT_SHOW_FPS;
                    msg.setData(data);
                    viewHandler.sendMessage(msg);
                }catch(Exception e){

                    Log.e(TAG,"fpsTimer() has exception!!");
                    e.printStackTrace();
                }
            }
        }, 100, 1000);


        //處理Relay UI
        if(dataBean.getRelayStatusType().equals(Constants.RELAY_STATUS_TYPE.RELAY_BINDING_ACCOUNT_AND_HAVE_REMAINING_DATA)){
            // The relay icon is shown only for accounts bound with remaining relay data.
            iv_relay_stream.setVisibility(View.VISIBLE);
        }else{
            iv_relay_stream.setVisibility(View.GONE);
        }
    }
    /**
     * Rebinds to a device and reloads the cached bean without starting a session.
     */
    public void refreshMyDeviceInfoBean(MyDeviceInfoBean dataBean){
        mdeviceId = dataBean.getDeviceId();
        mDeviceInfoBean =  GeoDeviceManagement.findDeviceByDeviceId(mdeviceId);//更新這裡的就好~ 呼叫端不用管
    }

    /**
     * Pauses the session: data manager first, then the fisheye info request and the delegate pause
     * on a new thread, then audio and the fps timer.
     */
    public void onPause() {
        if (dataManager != null) {
            dataManager.onPause();
        }

        if(liveViewDelegate != null){
            if(liveViewDelegate instanceof ILiveViewDelegateFishEyeDeWrapView){
                ILiveViewDelegateFishEyeDeWrapView  liveViewDelegateFishEyeDeWrapView = (ILiveViewDelegateFishEyeDeWrapView) liveViewDelegate;
                liveViewDelegateFishEyeDeWrapView.getFishEyeControllerInfo(GeoLibFisheyeCallBackHandler);
            }
            new Thread(new Runnable() {
                public void run() {
                    liveViewDelegate.onPause();
                }
            }).start();

        }
        // Pausing the track takes it out of the playing state, so a queued write loop stops
        // writing.
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
        if(fpsTimer != null){
            fpsTimer.cancel();
            fpsTimer = null;
        }
    }

    /**
     * Tears the session down: data manager, audio player, two-way audio, mic capture, dump file,
     * delegate and fps timer.
     */
    public void onDestroy() {
        if (dataManager != null) {
            dataManager.onDestroy();
        }

        if (audioPlayer != null) {
            audioPlayerDestory(audioPlayer);
        }
        // If two-way audio was on, an off command is sent and the flag is flipped to false.
        if (isTwoWayAudioTootgle) {
            triggerTwoWayAudio(false);
            isTwoWayAudioTootgle = !isTwoWayAudioTootgle;

        }
        // Joins the capture thread and releases the recorder and codec even when no capture was
        // running.
        stopSendAudioData();
        if(audioRecordFop != null){
            try {
                audioRecordFop.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(liveViewDelegate != null){
            liveViewDelegate.onDestroy();
        }
        if(fpsTimer != null){
            fpsTimer.cancel();
            fpsTimer = null;
        }
    }
    /**
     * Returns the data manager's result, or -1 when it is absent; the view updates when the
     * command callback reports success.
     */
    public int triggerTwoWayAudio(boolean isTwoWayAudioOn) {
        int result = -1;
        if(dataManager != null){
            result = dataManager.sendTwoWayAudioTriggerCommand(isTwoWayAudioOn);
        }
        return result;
    }
    /**
     * Only shows or hides the siren button; the siren commands are sent from its touch handler.
     */
    public void triggerAlarmSpeaker(boolean isAlarmSpeakerOn) {
        this.isAlarmSpeakerTootgle = isAlarmSpeakerOn;
        setView();
    }

    /**
     * 初始化應用GVAccess的view控制群組
     */
    public void initGVAccessViewGroupAndView() {
        // Hides the mic container, button and border view.
        vg_audioRecorderIconContainer.setVisibility(View.GONE);
        iv_audioRecorderIconTootgleButton.setVisibility(View.GONE);
        v_audioRecorderIconBorderView.setVisibility(View.GONE);
    }

    /**
     * Same as a mic press without the image swap or the dump file.
     */
    public void beginStartSendAudioData(){
        mIsSendAudioToCam = true;
        startSendAudioData();
    }

    /**
     * Stops capture without closing the dump file.
     */
    public void releaseStopSendAudioData(){
        mIsSendAudioToCam = false;
        stopSendAudioData();
    }

    /**
     * Capture loop condition. The half-duplex playback check also reads it to skip incoming audio
     * while the mic runs.
     */
    private boolean mAudioIsRecordingThreadFlag = false;
    /**
     * Encoder chosen by audioRecordInit; while it is null the capture loop reads but sends
     * nothing.
     */
    private IGeoAudioCodec mAudioCodec = null;

    /**
     * Bounds used to map the input level to the arc: the mean square minus 2000, taken absolute
     * and capped at 3500.
     */
    private final double MAX_AUDIO_SPL = 3500;
    private final double MIN_AUDIO_SPL = 2000;
    /**
     * Picks the capture rate and channels from the camera's mic format and starts a capture
     * thread. Without connect-result or codec info the support flag stays false, so nothing
     * starts.
     */
    private void startSendAudioData(){
        DeviceConnectResultBean deviceConnectResultBean = mDeviceInfoBean.getDeviceConnectResultBean();
        boolean isTwaySampleRateSupport = false;
        int sampleRate = 16000;
        int bytesPerSample = 2;
        int channelModel = AudioFormat.CHANNEL_IN_STEREO;//CHANNEL_IN_STEREO,CHANNEL_IN_MONO
        //如果都沒有拿到資訊,就讓他不做
        if(deviceConnectResultBean != null){
            DeviceConnectResultBean.AudioCodecInfo audioCodecInfo = deviceConnectResultBean.getAudioCodecInfo();
            if(audioCodecInfo != null){
                GeolibObjectKey.GEO_DEVICE_AUDIO_FORMAT_ENUM mic_format = audioCodecInfo.getMicFormat();
                // Every case records 2 bytes per sample, the 8-bit formats included.
                switch (mic_format) {
                    case K_GEO_DEVICE_AF_8K_8B:
                        sampleRate = 8000;
                        bytesPerSample = 2;
                        channelModel = AudioFormat.CHANNEL_IN_MONO;
                        isTwaySampleRateSupport = true;
                        break;
                    case K_GEO_DEVICE_AF_8K_8B_2H:
                        sampleRate = 8000;
                        bytesPerSample = 2;
                        channelModel = AudioFormat.CHANNEL_IN_STEREO;
                        isTwaySampleRateSupport = true;
                        break;
                    case K_GEO_DEVICE_AF_16K_16B:
                        sampleRate = 16000;
                        bytesPerSample = 2;
                        channelModel = AudioFormat.CHANNEL_IN_MONO;
                        isTwaySampleRateSupport = true;
                        break;
                    case K_GEO_DEVICE_AF_16K_16B_2H:
                        sampleRate = 16000;
                        bytesPerSample = 2;
                        channelModel = AudioFormat.CHANNEL_IN_STEREO;
                        isTwaySampleRateSupport = true;
                        break;
                    case K_GEO_DEVICE_AF_24K_16B:
                        sampleRate = 24000;
                        bytesPerSample = 2;
                        channelModel = AudioFormat.CHANNEL_IN_MONO;
                        isTwaySampleRateSupport = true;
                        break;
                    // An unknown format sets fallback values but leaves support false, so capture
                    // does not start.
                    default:
                        Log.e(TAG, "[mic_audio_codec]setting sampleRate and channelMode occur error!!!");
                        isTwaySampleRateSupport = false;
                        sampleRate = 8000;
                        channelModel = AudioFormat.CHANNEL_IN_MONO;
                        break;
                }
            }
        }
        if (isTwaySampleRateSupport) {
            // The recorder is built before the flag is set, because audioRecordInit clears the
            // flag when it replaces an older recorder.
            audioRecordInit(sampleRate,bytesPerSample,channelModel);
            mAudioIsRecordingThreadFlag = true;
            // A new thread for each start; stopSendAudioData joins it before the recorder is
            // released.
            mRecordPlayThread = new RecordPlayThread();
            mRecordPlayThread.start();
        }else{
            Log.e(TAG,"[mic_audio_codec]audioRecordInit() don't succeed");
        }
    }
    /**
     * Capture loop. It reads recBufSize bytes, encodes and sends them while sending is enabled,
     * writes the dump, and reports an arc level; any Throwable ends the loop with a log line.
     */
    class RecordPlayThread extends Thread {
        public void run() {

            try {

                // The buffer sizes are taken once, from recBufSize at thread start.
                int bufferSize = recBufSize;
                byte[] buffer = new byte[bufferSize];
                byte[] encode_buffer = new byte[recBufSize];
                int bufferReadResult;
                long encode_size = 0;


                audioRecord.startRecording();

                while (mAudioIsRecordingThreadFlag) {

                    // Returns the number of bytes read, or a negative error code.
                    bufferReadResult = audioRecord.read(buffer, 0, recBufSize);

                        if (mIsSendAudioToCam) {
                            if (mAudioCodec != null) {
                                // Encodes the bytes read into encode_buffer, which has recBufSize
                                // bytes, and returns the encoded length.
                                encode_size = mAudioCodec
                                        .encode(buffer, encode_buffer,
                                                bufferReadResult);

                                Log.e(TAG, "[mic_audio_codec]" + mMicAudioType + ",bufferReadResult:" + bufferReadResult + ",recBufSize:" + recBufSize + ", encode size:" + encode_size);

                            }

                            // encode_size starts at 0 and changes only when a codec exists, so no
                            // codec means nothing is sent.
                            if(encode_size>0 && dataManager != null ) {
                                // 分成每包最多1024 bytes送出
                                ByteBuffer byteBuffer = ByteBuffer.wrap(encode_buffer, 0, (int)encode_size );
                                // Splits the encoded data into chunks of at most 1024 bytes; for
                                // example, 2500 bytes go out as 1024, 1024 and 452.
                                int index = 0;
                                int audioDataLength = 1024;
                                byte[] dataTemp = null;

                                while (byteBuffer.hasRemaining()){
                                    if(byteBuffer.remaining() >= (audioDataLength)){
                                        dataTemp = new byte[audioDataLength];//直接new byte 都1024
                                    }else{
                                        dataTemp = new byte[byteBuffer.remaining()];//new byte 剩下的byteLength值
                                    }
                                    byteBuffer.get(dataTemp,0, dataTemp.length);
                                    Log.d(TAG,"sendAudioAudioCallBackData(" + index + ")_position:" + byteBuffer.position() + " , limit:" + byteBuffer.limit() + ", capacity:" + byteBuffer.capacity());
                                    // Each chunk goes to the camera tagged with the mic data type
                                    // and, when dumping is on, is appended to the file.
                                    dataManager.sendAudioAudioCallBackData(mMicAudioType ,dataTemp, dataTemp.length);
                                    index ++;
                                    if(isSaveRecordDataToFile && audioRecordFop != null){
                                        try {
                                            audioRecordFop.write(dataTemp);
                                        } catch (IOException e) {
                                            Log.i(TAG,"saveRecordDataToFile_error:" + e.toString());
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                            // 把錄音聲音display出來
                            double currentDB = 0;
                            // Sums the squares of the signed bytes over the whole buffer, then
                            // divides by the count actually read.
                            for (int i = 0; i < bufferSize; i++) {
                                currentDB += buffer[i] * buffer[i];
                            }
                            // For example, a mean square of 4000 gives |4000 - 2000| = 2000, which
                            // maps to 2000 / 3500 of 180, about 102 degrees.
                            currentDB = currentDB / (float) bufferReadResult - MIN_AUDIO_SPL;
                            currentDB = Math.abs(currentDB);
                            currentDB = (currentDB > MAX_AUDIO_SPL)? MAX_AUDIO_SPL : currentDB;

                            // 0~180度
                            double splValue = currentDB/MAX_AUDIO_SPL;
                            // The arc is at most 180 degrees, because the level is capped at
                            // MAX_AUDIO_SPL first.
                            int arcDegree = (int)(180 * splValue);
                            Log.d(TAG , "arc degree:" + arcDegree + ",splValue:" + splValue);

                            // 這裡要畫圖
                            v_audioRecorderIconBorderView.setArcDegree(arcDegree);
                            // The host gets the same arc degree that the border view receives,
                            // from the capture thread.
                            if(oneViewCallBackFunction != null){
                                oneViewCallBackFunction.twoWayAudioCommandArcDegreeCallback(arcDegree);
                            }
                        } else {
                            // While not sending, the arc is held at 0.
                            v_audioRecorderIconBorderView.setArcDegree(0);
                        }

                }
                //有離開 代表結束 , 這裡要畫圖
                v_audioRecorderIconBorderView.setArcDegree(0);

                // The recorder is stopped here, before stopSendAudioData releases it after join
                // returns.
                audioRecord.stop();

            } catch (Throwable t) {
                Log.d(TAG, "RecordPlayThread Exception!!!");
            }
        }
    }

    /**
     * Stops capture by clearing the loop flag, waiting for the thread to finish, then releasing
     * recorder and codec; the join keeps release from running while the thread still reads.
     */
    private void stopSendAudioData(){
        // 設定 audioFlag 來停止錄音thread
        mAudioIsRecordingThreadFlag = false;

        try {
            if (mRecordPlayThread != null) {
                mRecordPlayThread.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


        // Runs even if the join was interrupted.
        audioRecordDestory();
    }

    //////////////////
    // dataManager call to liveview delegate
    ///////////////

    public int sendCommandToChangeCv2Status(boolean isEnable) {
        // Each command wrapper here returns the data manager's result, or -1 when the manager is
        // absent.
        int result = -1;
        if(dataManager != null){
            result = dataManager.sendCommandToChangeCv2Status(isEnable);
        }
        return result;
    }

    public int sendCommandToGetCv2Status() {
        int result = -1;
        if(dataManager != null){
            result = dataManager.sendCommandToGetCv2Status();
        }
        return result;
    }

    public int sendCommandToChangeEmailStatus(boolean isEnable) {
        int result = -1;
        if(dataManager != null){
            result = dataManager.sendCommandToChangeEmailStatus(isEnable);
        }
        return result;
    }


    public int sendCommandToGetEmailStatus() {
        int result = -1;
        if(dataManager != null){
            result = dataManager.sendCommandToGetEmailStatus();
        }
        return result;
    }

    public int sendCommandToChangeAlarmSpeaker(boolean isEnable) {
        int result = -1;
        if (dataManager != null) {
            result = dataManager.sendCommandSetAlarmSpeakerEnable(isEnable);
        }
        return result;
    }

    public int getMonitorStatus() {
        int result = -1;
        if(dataManager != null){
            result = dataManager.getMonitorStatus();
        }
        return result;
    }

    /**
     * Has no result; a null data manager is skipped.
     */
    public void disconnectDevice() {
        if(dataManager != null){
            dataManager.disconnectDevice();
        }
    }

    public int changeToStreaming2() {
        int result = -1;
        if(dataManager != null){
            result = dataManager.changeToStreaming2();
        }
        return result;
    }

    public int changeToStreaming1() {
        int result = -1;
        if(dataManager != null){
            result = dataManager.changeToStreaming1();
        }
        return result;
    }

    public int sendTriggerAudioCommand_off() {
        int result = -1;
        if(dataManager != null){
            result = dataManager.sendTriggerAudioCommand_off();
        }
        return result;
    }

    public int sendTriggerAudioCommand_on() {
        int result = -1;
        if(dataManager != null){
            result = dataManager.sendTriggerAudioCommand_on();
        }
        return result;
    }
    /**
     * Switches playback between full duplex and half duplex (playback muted while the mic
     * captures).
     */
    public void setIsFullDuplex(boolean isFullDuplex){
        this.isFullDuplex = isFullDuplex;
    }

        /**
         * Stores custom mic button images and shows the normal one when an active image was given;
         * the colour goes to the border view's arc.
         */
        public void setAudioRecoderIconAndColor(Drawable active, Drawable normal, int twoWayAudioColor){
        drawableBtnAudioActive = active;
        drawableBtnAudioNormal = normal;
        if(drawableBtnAudioActive != null){
            iv_audioRecorderIconTootgleButton.setImageDrawable(drawableBtnAudioNormal);
        }
        if(v_audioRecorderIconBorderView != null){
            v_audioRecorderIconBorderView.setPaintBlueColor(twoWayAudioColor);
        }
    }

    public int sendChangeDecoderCommand_YUV() {
        int result = -1;
        if(dataManager != null){
            result = dataManager.sendChangeDecoderCommand_YUV();
        }
        return result;
    }

    public int sendChangeDecoderCommand_RawData() {

        int result = -1;
        if(dataManager != null){
            result = dataManager.sendChangeDecoderCommand_RawData();
        }
        return result;
    }

    public int sendChangeAvBufferingCommand(boolean enable) {
        int result = -1;
        if(dataManager != null){
            result = dataManager.sendChangeAvBufferingCommand(enable);
        }
        return result;
    }

    public int sendChangeIsOnlyProcessKeyFrameCommand(boolean enable) {
        int result = -1;
        if(dataManager != null){
            result = dataManager.sendChangeIsOnlyProcessKeyFrameCommand(enable);
        }
        return result;
    }

    public  int sendMonitorCommand(boolean enable){
        int result = -1;
        if(dataManager != null){
            result = dataManager.sendMonitorCommand(enable);
        }
        return result;
    }

    public int sendGetIoDetailInfoCommand(){
        int result = -1;
        if(dataManager != null){
            result = dataManager.sendGetIoDetailInfoCommand();
        }
        return result;
    }

    public int sendTriggerOutputCommand(int index,int sub_index,boolean enable){
        int result = -1;
        if(dataManager != null){
            result = dataManager.sendTriggerOutputCommand(index,sub_index,enable);
        }
        return result;
    }

    //ptz
    public void sendPtzCommandAutoFocus(){
        // Each PTZ method forwards to the data manager and does nothing when it is absent.
        if(dataManager != null){
            dataManager.sendPtzCommandAutoFocus();
        }
    }
    public void sendPtzCommandMove(GeoUtilityLib.PTZ_CONTROL_MOVE ptzMove, GeoUtilityLib.PTZ_CONTROL_MOVE_SPEED speed){
        if(dataManager != null){
            dataManager.sendPtzCommandMove(ptzMove, speed);
        }
    }
    public void sendPtzCommandStopSlope(){
        if(dataManager != null){
            dataManager.sendPtzCommandStopSlope();
        }
    }
    public void sendPtzCommandGoHome(){
        if(dataManager != null){
            dataManager.sendPtzCommandGoHome();
        }
    }
    public void sendPtzCommandZoomIn(GeoUtilityLib.PTZ_CONTROL_MOVE_SPEED speed){
        if(dataManager != null){
            dataManager.sendPtzCommandZoomIn(speed);
        }
    }
    public void sendPtzCommandZoomOut(GeoUtilityLib.PTZ_CONTROL_MOVE_SPEED speed){
        if(dataManager != null){
            dataManager.sendPtzCommandZoomOut(speed);
        }
    }
    public void sendPtzCommandStopZoom(){
        if(dataManager != null){
            dataManager.sendPtzCommandStopZoom();
        }
    }
    public void sendPtzCommandFocusIn(GeoUtilityLib.PTZ_CONTROL_MOVE_SPEED speed){
        if(dataManager != null){
            dataManager.sendPtzCommandFocusIn(speed);
        }
    }
    //Facus
    public void sendPtzCommandFocusOut(GeoUtilityLib.PTZ_CONTROL_MOVE_SPEED speed){
        if(dataManager != null){
            dataManager.sendPtzCommandFocusOut(speed);
        }
    }
    public void sendPtzCommandStopFocus(){
        if(dataManager != null){
            dataManager.sendPtzCommandStopFocus();
        }
    }
    public void sendPtzCommandPresetGo(int index){
        if(dataManager != null){
            dataManager.sendPtzCommandPresetGo(index);
        }
    }
    /**
     * Public start/stop toggle, with neither the image swap nor the dump file.
     */
    public void startSendAudioData(boolean isStartSend){
        if(isStartSend){
            mIsSendAudioToCam = true;
            startSendAudioData();
        }else{
            mIsSendAudioToCam = false;
            stopSendAudioData();
        }
    }
    /**
     * Sets digital zoom size and centre on original-view delegates; other delegates ignore it.
     */
    public void setDigitalPtz(float ptzS, float ptzX, float ptzY){
        if(liveViewDelegate != null && liveViewDelegate instanceof ILiveViewDelegateOriginalView){
            PointF ptz = new PointF();
            ptz.set(ptzX,ptzY);
            ((ILiveViewDelegateOriginalView)liveViewDelegate).setZoomSizeAndPosition(ptzS, ptz);
        }
    }

    /**
     * Pan and zoom deltas go only to delegates implementing ILiveViewDelegateOriginalView.
     */
    public void setDeltaPan(float dx, float dy, float viewWidth, float viewHeight){
        if(liveViewDelegate != null && liveViewDelegate instanceof ILiveViewDelegateOriginalView){
            ((ILiveViewDelegateOriginalView)liveViewDelegate).setDeltaPan(dx, dy, viewWidth, viewHeight);
        }
    }
    public void setDeltaZoom(float scale, float dx, float dy){
        if(liveViewDelegate != null && liveViewDelegate instanceof ILiveViewDelegateOriginalView){
            ((ILiveViewDelegateOriginalView)liveViewDelegate).setDeltaZoom(scale, dx, dy);
        }
    }
    /**
     * Panorama display and interaction modes apply only to 360 delegates.
     */
    public void setPanoDisPlayMode(boolean isLs){
        if(liveViewDelegate != null && liveViewDelegate instanceof AbstractLiveViewDelegate360View){
            ((AbstractLiveViewDelegate360View)liveViewDelegate).setPanoDisPlayMode(isLs);

        }
    }
    public void setPanoInteractiveMode(boolean isLs){
        if(liveViewDelegate != null && liveViewDelegate instanceof AbstractLiveViewDelegate360View){
            ((AbstractLiveViewDelegate360View)liveViewDelegate).setPanoInteractiveMode(isLs);

        }
    }
    /**
     * Receives fisheye controller info requested from a delegate, tags it with the device key, and
     * stores it by device id, so later fisheye setups read it from the device bean.
     */
    private Handler GeoLibFisheyeCallBackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages are skipped if the handling thread has been interrupted.
            if(!Thread.currentThread().isInterrupted()){
                switch (msg.what) {
                    case GeoLibFisheye.MESSAGE_WHAT_CALL_BACK_FISHEYE_CONTROLLER_INFO:
                        Bundle data = msg.getData();
                        if (data != null) {
                            FisheyeControllerInfoBean fisheyeControllerInfoBean = (FisheyeControllerInfoBean)data.getSerializable("fisheyeControllerInfo");
                            if(fisheyeControllerInfoBean != null){
                                Log.i(TAG,"GeoLibFisheyeCallBackHandler : cirlceCenter_x:" +fisheyeControllerInfoBean.getSource_filter().getCenter_x() + ",cirlceCenter_y:" +fisheyeControllerInfoBean.getSource_filter().getCenter_y() + ",cirlceRadius:"+fisheyeControllerInfoBean.getSource_filter().getRadius() );
                                // Uses the cached bean, so mDeviceInfoBean must have been set by
                                // an earlier onResume.
                                fisheyeControllerInfoBean.setKey(mDeviceInfoBean.getKeyId());
                                GeoDeviceManagement.updateFisheyeControllerInfoBeanByDeviceId(mDeviceInfoBean.getDeviceId(), fisheyeControllerInfoBean);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * True only when the GPU is Tegra 2 and IpCamUtil reports that the connected device type needs
     * resizing; false without connect info.
     */
    public boolean isTegra2AndNeedResize(){
        if(mDeviceInfoBean != null && mDeviceInfoBean.getDeviceConnectResultBean() != null) {
            int deviceType = mDeviceInfoBean.getDeviceConnectResultBean().getDevice_device_type();
            if (GpuInfoUtil.isTegra2() && IpCamUtil.isNeedResizeByDeviceType(deviceType)) {
                return true;
            }
        }
        return false;
    }
    /**
     * 修改錄影狀態圖示
     * @param bean
     */
    private void setRecordingStatus(MyDeviceInfoBean bean){
        // The rec icon is grey while the loading panel is visible or the device is not recording,
        // and red only when connected and recording.
        if(bean != null){
            boolean isLoading = vg_connectionStatusContainer.getVisibility() == VISIBLE ? true: false;
            boolean isRecording  = bean.isRecording();

            if(isLoading){
                iv_recStatus.setImageResource(R.drawable.sta_rec_gray);
            }
            else{
                if(isRecording){
                    iv_recStatus.setImageResource(R.drawable.sta_rec);
                }
                else{
                    iv_recStatus.setImageResource(R.drawable.sta_rec_gray);
                }
            }
        }

    }
    /**
     * 修改single view狀態
     * @param bean
     */
    private void setMonitoringAndRecordingStatus(MyDeviceInfoBean bean){
        // Name colours: default while loading or not monitoring, monitor colours when monitoring,
        // and white text on the recording background when monitoring and recording.
        if(bean != null){
            boolean isLoading = vg_connectionStatusContainer.getVisibility() == VISIBLE ? true: false;
            boolean isRecording  = bean.isRecording();
            boolean isMonitoring = bean.isMonitoring();

            if(isLoading){
                tv_deviceName.setTextColor(context.getResources().getColor((R.color.liveview_devicename_txt)));
                tv_deviceName.setBackgroundColor(context.getResources().getColor((R.color.liveview_devicename_bg)));
            }
            else{
                //change to recording
                if(isMonitoring){
                    if(isRecording){
                        tv_deviceName.setTextColor(Color.WHITE);
                        tv_deviceName.setBackgroundColor(context.getResources().getColor((R.color.liveview_devicename_recording_enable_bg)));
                    }
                    else{
                        tv_deviceName.setTextColor(context.getResources().getColor((R.color.liveview_devicename_txt)));
                        tv_deviceName.setBackgroundColor(context.getResources().getColor((R.color.liveview_devicename_monitor_enable_bg)));
                    }
                }
                else{
                    tv_deviceName.setTextColor(context.getResources().getColor((R.color.liveview_devicename_txt)));
                    tv_deviceName.setBackgroundColor(context.getResources().getColor((R.color.liveview_devicename_bg)));
                }
            }
        }
    }
    /**
     * Sets the wifi and battery icons from the opal status, or resets both to unknown while
     * loading or when the bean is null.
     */
    private void setWifiBatCapStatus(MyDeviceInfoBean bean){
        boolean isLoading = vg_connectionStatusContainer.getVisibility() == VISIBLE ? true: false;
        if(bean != null && !isLoading){
            // Quality buckets use the shared thresholds; for example, 30 shows sta_wifi_2 and 20
            // shows sta_wifi_1.
            if(bean.getOpalStatus().getWifi_quality() > LEVEL_ONE ){
                iv_wifiStatus.setImageResource(R.drawable.sta_wifi_4);
            }
            else if(bean.getOpalStatus().getWifi_quality() > LEVEL_TWO){
                iv_wifiStatus.setImageResource(R.drawable.sta_wifi_3);
            }
            else if(bean.getOpalStatus().getWifi_quality() > LEVEL_THREE){
                iv_wifiStatus.setImageResource(R.drawable.sta_wifi_2);
            }
            else{
                iv_wifiStatus.setImageResource(R.drawable.sta_wifi_1);
            }
            Log.d(TAG,"Power_status: " +bean.getOpalStatus().getPower_status());
            // On AC power the "c" battery images are used and the percentage is shown; for
            // example, a capacity of 80 shows sta_battery_1c and "80%".
            if(GeolibObjectKey.OPAL_PWR_STATUS.OPAL_PWR_AC.equals(bean.getOpalStatus().getPower_status()) ){
                if(bean.getOpalStatus().getBattery_cap() > LEVEL_ONE){
                    iv_batteryStatus.setImageResource(R.drawable.sta_battery_1c);
                }
                else if(bean.getOpalStatus().getBattery_cap() > LEVEL_TWO){
                    iv_batteryStatus.setImageResource(R.drawable.sta_battery_2c);
                }
                else if(bean.getOpalStatus().getBattery_cap() > LEVEL_THREE){
                    iv_batteryStatus.setImageResource(R.drawable.sta_battery_3c);
                }
                else{
                    iv_batteryStatus.setImageResource(R.drawable.sta_battery_4c);
                }
                tv_batteryValue.setVisibility(View.VISIBLE);
                tv_batteryValue.setText(bean.getOpalStatus().getBattery_cap() +"%");
            }
            else if(GeolibObjectKey.OPAL_PWR_STATUS.OPAL_PWR_BAT.equals(bean.getOpalStatus().getPower_status()) ) {
                // On battery power the plain images and the percentage are shown, with the same
                // thresholds.
                if(bean.getOpalStatus().getBattery_cap() > LEVEL_ONE){
                    iv_batteryStatus.setImageResource(R.drawable.sta_battery_1);
                }
                else if(bean.getOpalStatus().getBattery_cap() > LEVEL_TWO){
                    iv_batteryStatus.setImageResource(R.drawable.sta_battery_2);
                }
                else if(bean.getOpalStatus().getBattery_cap() > LEVEL_THREE){
                    iv_batteryStatus.setImageResource(R.drawable.sta_battery_3);
                }
                else{
                    iv_batteryStatus.setImageResource(R.drawable.sta_battery_4);
                }
                tv_batteryValue.setVisibility(View.VISIBLE);
                tv_batteryValue.setText(bean.getOpalStatus().getBattery_cap() +"%");
            }
            else if(GeolibObjectKey.OPAL_PWR_STATUS.OPAL_PWR_DC.equals(bean.getOpalStatus().getPower_status()) ){
                // On DC power the percentage is hidden and only the AC-only image is shown.
                tv_batteryValue.setVisibility(View.GONE);
                iv_batteryStatus.setImageResource(R.drawable.sta_ac_only);
            }
        }
        else{
            // The percentage ends hidden in the reset path.
            if(tv_batteryValue.getVisibility() == View.GONE){
                tv_batteryValue.setVisibility(View.VISIBLE);
            }
            tv_batteryValue.setVisibility(View.GONE);
            iv_wifiStatus.setImageResource(R.drawable.sta_wifi_unknow);
            iv_batteryStatus.setImageResource(R.drawable.sta_battery_unknow);
        }
    }

    //interface
    public interface SingleClickCallBackFunction{
        /**
         * Raised by any delegate's single-tap listener that this view wires up.
         */
        void getSingleClickCallBackFunction();
    }
    /**
     * The host callback can be replaced at any time; callbacks check it when they fire.
     */
    public void setOneViewCallBackFunction(OneViewCallBackFunction oneViewCallBack){
        this.oneViewCallBackFunction = oneViewCallBack;
    }

    /**
     * Host callbacks. Command results pass through from the data manager, the hdFailed ones come
     * from the hardware decoder, and the rest come from events and status changes in this view.
     */
    public interface OneViewCallBackFunction{
        void changeMonitorStatusCommandCallback(int requestCode,boolean isMonitor);
        void getMonitorStatusCommandCallback(int requestCode,boolean isMonitor);
        void changeStreamCommandCallback(int requestCode, boolean isMainStream,boolean isResolution);
        void changeCV2StatusCommandCallback(int requestCode, boolean isCV2Support,boolean isEnable);
        void changeEmailStatusCommandCallback(int requestCode, boolean isEnable,boolean isSupport);
        void getEmailStatusCommandCallback(int requestCode, boolean isEnable);
        void getCV2StatusCommandCallback(int requestCode, boolean isCV2Support);
        void twoWayAudioCommandCallback(int requestCode, boolean isColickTwoWayAudioTrigger,boolean isTwoWayAudioSuccess);
        void alarmSpeakerCommandCallback(int requestCode, boolean isClickalarmSpeakerTrigger, boolean isalarmSpeakerSuccess);
        void linceseExpired();
        void changeDeviceTime(long time);
        void getIoTriggerCallback();
        void getIoDetailInfoCallback();
        void twoWayAudioCommandArcDegreeCallback(int arcDegree);
        void changeDecoderCommandCallback(int resultCode, boolean isYUVDecoder, boolean isDecoderSuccess);
        void hdFailed_decodeTimeout();
        void hdFailed_decodeError();
        void hdFailed_decodeCreateBufferError();
        /**
         * Receives the status of the bean given to showConnectionSatus.
         */
        void showConnectResult(Constants.DEVICE_CONNECT_STATUS status);
        void fisheye_changeStatus(GeolibFisheyeObjectKey.GEO_FISHEYE_VIEW_MODE viewMode, GeolibFisheyeObjectKey.GEO_FISHEYE_MOUNT_TYPE mountType);
        void showTextOverlapInfos(List<DeviceVideoInfoBaseBean.TextOverlapInfo> textOverlapInfos);
        /**
         * Called after the loading panel opens or closes and after a connection status update, so
         * the host can re-lay out its dock.
         */
        void reFreshDockPanelFunction();
    }

}
