package tw.com.quarotor.module.liveview.datahandle;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tw.com.quarotor.android.GeoUtilityLib;
import tw.com.quarotor.android.GeolibObjectKey;
import tw.com.quarotor.android.MyGeoUtilityLib;
import tw.com.quarotor.android.bean.DeviceAudioInfoBean;
import tw.com.quarotor.android.bean.DeviceVideoInfoBaseBean;
import tw.com.quarotor.android.bean.DeviceVideoInfoRawDataBean;
import tw.com.quarotor.android.bean.DeviceVideoInfoYUVDataBean;
import tw.com.quarotor.android.bean.MyDeviceInfoBean;
import tw.com.quarotor.module.utility.common.Constants;
import tw.com.quarotor.module.utility.common.GeoDeviceManagement;

/**
 * Feeds one OneLiveView from the native library. On the first resume it creates the view's device
 * (found in GeoDeviceManagement) through MyGeoUtilityLib, which gives the shared bean its library
 * id, and connects it; a GeoHandler bound to that id turns the library's connect, disconnect,
 * event and audio messages into calls of the view's SingleViewDataManagerCallBackFunction, and its
 * live-data callback hands on the frames. The view's commands, PTZ moves and talk audio go the
 * other way.
 * <p>
 * Frames are passed on on the library's thread; every other call-back runs on the thread that
 * built the manager (the view's, the main thread). Connecting, pausing and disconnecting run in
 * order on a thread of their own.
 */
public class SingleLiveViewDataManager {
    private final String TAG = this.getClass().getSimpleName();

    private static final int CAMERA_INDEX = 0;
    /** Stream 2 (the lighter one) as the door page asks for it; changeToStreaming1/2 switch. */
    private static final int STREAM_INDEX = 2;
    private static final int COMMAND_SENT = 0;
    private static final int COMMAND_NOT_SENT = -1;
    private static final long NO_DEVICE = -1;

    private final MyGeoUtilityLib lib = MyGeoUtilityLib.getInstance();
    private final ExecutorService connectionExecutor = Executors.newSingleThreadExecutor();
    private volatile SingleViewDataManagerCallBackFunction callBackFunction;
    private volatile long deviceId = NO_DEVICE;
    private boolean isConnected = false;
    private volatile DeviceVideoInfoYUVDataBean lastImageData;
    private long lastConnectionInfoTime;

    private final GeoUtilityLib.GeoHandler geoHandler = new GeoUtilityLib.GeoHandler() {
        @Override
        public void handleMessage(Message msg) {
            SingleViewDataManagerCallBackFunction callBack = callBackFunction;
            Bundle data = msg.getData();
            if (callBack == null) {
                return;
            }
            switch (msg.what) {
                case GeoUtilityLib.MESSAGE_WHAT_CALL_BACK_DEVICE_CONNECT_RESULT:
                case GeoUtilityLib.MESSAGE_WHAT_CALL_BACK_DEVICE_DISCONNECT_RESULT:
                    // MyGeoUtilityLib has already stored the new status in the device's bean.
                    showConnectionStatus(callBack, GeoDeviceManagement.findDeviceByDeviceId(
                            data.getLong(GeoUtilityLib.MESSAGE_BUNDLE_DATA_KEY_DEVICEID)));
                    break;
                case GeoUtilityLib.MESSAGE_WHAT_CALL_BACK_DEVICE_EVENTINFO:
                    callBack.hasEventHappen(data.getInt(GeoUtilityLib.MESSAGE_BUNDLE_DATA_KEY_DEVICE_EVENTINFO_EVENT_TYPE),
                            data.getLong(GeoUtilityLib.MESSAGE_BUNDLE_DATA_KEY_DEVICE_EVENTINFO_TIME_UTC),
                            data.getString(GeoUtilityLib.MESSAGE_BUNDLE_DATA_KEY_JSON_STRING));
                    break;
                case GeoUtilityLib.MESSAGE_WHAT_CALL_BACK_DEVICE_AUDIO_INFO:
                    callBack.setAudioDate((DeviceAudioInfoBean) data.getSerializable(GeoUtilityLib.MESSAGE_BUNDLE_DATA_KEY_AUDIO));
                    break;
                default:
                    break;
            }
        }
    };

    /** To be built on the view's thread, which then runs the call-backs other than frames. */
    public SingleLiveViewDataManager(Context context) {
        geoHandler.setLiveDataCallBackFunction(new GeoUtilityLib.GeoHandler.LiveDataCallBackFunction() {
            @Override
            public void liveVideoYuvData_callBack(DeviceVideoInfoYUVDataBean deviceVideoInfoYUVDataBean) {
                lastImageData = deviceVideoInfoYUVDataBean;
                SingleViewDataManagerCallBackFunction callBack = callBackFunction;
                if (callBack == null) {
                    return;
                }
                callBack.setImageDate(deviceVideoInfoYUVDataBean);
                // The view's connection-info line, once a second: frame size and the library's timings.
                long now = System.currentTimeMillis();
                if (now - lastConnectionInfoTime >= 1000) {
                    lastConnectionInfoTime = now;
                    callBack.setConnectionInfoText(deviceVideoInfoYUVDataBean.getWidth_y() + "x" + deviceVideoInfoYUVDataBean.getHeight_y()
                            + " receive:" + deviceVideoInfoYUVDataBean.getReceive_milli_secs()
                            + " decode:" + deviceVideoInfoYUVDataBean.getDecode_milli_secs()
                            + " wait_for_decode:" + deviceVideoInfoYUVDataBean.getWait_for_decode_milli_secs()
                            + " wait_for_render:" + deviceVideoInfoYUVDataBean.getWait_for_render_milli_secs());
                }
            }

            @Override
            public void liveVideoRawData_callBack(DeviceVideoInfoRawDataBean deviceVideoInfoRawDataBean) {
                SingleViewDataManagerCallBackFunction callBack = callBackFunction;
                if (callBack != null) {
                    callBack.setImageDate(deviceVideoInfoRawDataBean);
                }
            }
        });
    }

    public void setCallBackFunction(SingleViewDataManagerCallBackFunction callBackFunction) {
        this.callBackFunction = callBackFunction;
    }

    /**
     * Starts (or, after onPause, resumes) the stream of the device with this id. The first call
     * creates the device in the library and gives its bean the library's id, so the caller reads
     * the id back from the bean. The view gets the device's name; unless isContinueMonitor, the
     * bean's monitoring and recording states start from the flags given; isHDecode asks the device
     * for raw (undecoded) frames.
     */
    public void onResume(long deviceId, boolean isMonitoring, final boolean isHDecode, boolean isRecord, boolean isContinueMonitor) {
        MyDeviceInfoBean bean = GeoDeviceManagement.findDeviceByDeviceId(deviceId);
        if (bean == null) {
            Log.e(TAG, "onResume: no device " + deviceId);
            return;
        }
        if (deviceId != this.deviceId) {
            long newDeviceId = lib.createFavorDevice(bean.getIp(), toPort(bean.getCommandPort()), toPort(bean.getWebPort()),
                    bean.getUsername(), bean.getPassword(), CAMERA_INDEX, false);
            if (newDeviceId == NO_DEVICE) {
                Log.e(TAG, "onResume: createFavorDevice failed for " + bean.getIp());
                bean.setConnectStatus(Constants.DEVICE_CONNECT_STATUS.DEVICE_CONNECT_STATUS_CONNECT_FAILS);
                showConnectionStatus(callBackFunction, bean);
                return;
            }
            bean.setDeviceId(newDeviceId);
            this.deviceId = newDeviceId;
            geoHandler.setDeviceId(newDeviceId);
        }
        if (callBackFunction != null) {
            callBackFunction.setDeviceName(bean.getHostname());
        }
        if (!isContinueMonitor) {
            bean.setMonitoring(isMonitoring);
            bean.setRecording(isRecord);
        }
        lib.addToHandlerList(geoHandler);

        final long id = this.deviceId;
        if (isConnected) {
            connectionExecutor.execute(() -> lib.resumeDevice(id));
            return;
        }
        isConnected = true;
        connectionExecutor.execute(() -> {
            lib.connectDevice(id, CAMERA_INDEX, STREAM_INDEX);
            lib.notifyJNIMapChangeByDeviceIdArray(new long[]{id});
            if (isHDecode) {
                sendChangeDecoderCommand_RawData();
            }
        });
    }

    /** Stops the device's stream; onResume starts it again. */
    public void onPause() {
        final long id = deviceId;
        if (isConnected) {
            connectionExecutor.execute(() -> lib.pauseDevice(id));
        }
    }

    public void disconnectDevice() {
        final long id = deviceId;
        if (isConnected) {
            isConnected = false;
            connectionExecutor.execute(() -> lib.disconnectDevice(id));
        }
    }

    /** Stops all call-backs. A disconnect asked for before still goes out. */
    public void onDestroy() {
        lib.removeFromHandlerList(geoHandler);
        geoHandler.removeCallbacksAndMessages(null);
        callBackFunction = null;
        connectionExecutor.shutdown();
    }

    /** The newest YUV frame, or null before the first. */
    public DeviceVideoInfoYUVDataBean getLastImageData() {
        return lastImageData;
    }

    /** Sends one chunk of encoded microphone audio to the device. */
    public void sendAudioAudioCallBackData(GeolibObjectKey.GEO_DEVICE_AUDIO_DATA_TYPE audioDataType, byte[] data, int length) {
        if (hasDevice()) {
            lib.sendAudioData(deviceId, audioDataType, data, length);
        }
    }

    //////////////
    // commands: each returns 0 when the library took it, -1 when not (no device yet, or refused);
    // a change command also reports the same outcome to its call-back, on the manager's thread,
    // with Activity.RESULT_OK or RESULT_CANCELED. The monitoring status comes back as a device
    // event (hasEventHappen); the e-mail and CV2 status queries answer whether it is on (the
    // library's get_status answer) as they report to their call-backs.
    //////////////

    public int sendTwoWayAudioTriggerCommand(boolean isOn) {
        boolean sent = hasDevice() && lib.sendCommandStartTwoWayAudio(deviceId, isOn);
        return reply(sent, (callBack, resultCode) -> callBack.changeTwoWayAudioTriggerCommandCallback(resultCode, isOn, sent));
    }

    public int sendCommandSetAlarmSpeakerEnable(boolean isEnable) {
        boolean sent = hasDevice() && lib.sendCommandSetAlarmSpeakerEnable(deviceId, isEnable);
        return reply(sent, (callBack, resultCode) -> callBack.changeAlarmSpeakerCommandCallback(resultCode, isEnable, sent));
    }

    public int sendCommandToChangeCv2Status(boolean isEnable) {
        boolean sent = hasDevice() && lib.sendCommandSetCV2Enable(deviceId, isEnable);
        return reply(sent, (callBack, resultCode) -> callBack.changeCV2StatusCommandCallback(resultCode, sent, isEnable));
    }

    public int sendCommandToGetCv2Status() {
        boolean on = hasDevice() && lib.sendCommandGetCV2status(deviceId);
        return reply(on, (callBack, resultCode) -> callBack.getCV2StatusCommandCallback(resultCode, on));
    }

    public int sendCommandToChangeEmailStatus(boolean isEnable) {
        boolean sent = hasDevice() && lib.sendCommandSetEmailEnable(deviceId, isEnable);
        return reply(sent, (callBack, resultCode) -> callBack.changeEmailStatusCommandCallback(resultCode, sent, isEnable));
    }

    public int sendCommandToGetEmailStatus() {
        boolean on = hasDevice() && lib.sendCommandGetEmailStatus(deviceId);
        return reply(on, (callBack, resultCode) -> callBack.getEmailStatusCommandCallback(resultCode, on));
    }

    public int getMonitorStatus() {
        return result(hasDevice() && lib.sendCommandGetMonitorStatus(deviceId));
    }

    public int sendMonitorCommand(boolean enable) {
        boolean sent = hasDevice() && (enable ? lib.sendCommandMonitorEnable(deviceId) : lib.sendCommandMonitorDisable(deviceId));
        return reply(sent, (callBack, resultCode) -> callBack.changeMonitorStatusCommandCallback(resultCode, enable));
    }

    public int changeToStreaming1() {
        boolean sent = hasDevice() && lib.sendChangeStreamingCommand_toStream1(deviceId);
        return reply(sent, (callBack, resultCode) -> callBack.changeStreamCommandCallback(resultCode, true, sent));
    }

    public int changeToStreaming2() {
        boolean sent = hasDevice() && lib.sendChangeStreamingCommand_toStream2(deviceId);
        return reply(sent, (callBack, resultCode) -> callBack.changeStreamCommandCallback(resultCode, false, sent));
    }

    public int sendTriggerAudioCommand_on() {
        return result(hasDevice() && lib.sendTriggerAudioCommand_on(deviceId));
    }

    public int sendTriggerAudioCommand_off() {
        return result(hasDevice() && lib.sendTriggerAudioCommand_off(deviceId));
    }

    public int sendChangeDecoderCommand_YUV() {
        boolean sent = hasDevice() && lib.sendChangeDecoderCommand_YUV(deviceId);
        return reply(sent, (callBack, resultCode) -> callBack.changeDecoderCommandCallback(resultCode, true, sent));
    }

    public int sendChangeDecoderCommand_RawData() {
        boolean sent = hasDevice() && lib.sendChangeDecoderCommand_RawData(deviceId);
        return reply(sent, (callBack, resultCode) -> callBack.changeDecoderCommandCallback(resultCode, false, sent));
    }

    public int sendChangeAvBufferingCommand(boolean enable) {
        return result(hasDevice() && lib.sendChangeAvBufferingCommand(deviceId, enable));
    }

    public int sendChangeIsOnlyProcessKeyFrameCommand(boolean enable) {
        return result(hasDevice() && lib.sendChangeOnlyProcessKeyFrameCommand(deviceId, enable));
    }

    public int sendGetIoDetailInfoCommand() {
        return result(hasDevice() && lib.sendGetIoDetailInfoCommand(deviceId));
    }

    public int sendTriggerOutputCommand(int index, int subIndex, boolean enable) {
        return result(hasDevice() && lib.sendTriggerOutputCommand(deviceId, index, subIndex, enable));
    }

    //ptz
    public void sendPtzCommandAutoFocus() {
        if (hasDevice()) lib.sendPtzCommandAutoFocus(deviceId);
    }

    public void sendPtzCommandMove(GeoUtilityLib.PTZ_CONTROL_MOVE ptzMove, GeoUtilityLib.PTZ_CONTROL_MOVE_SPEED speed) {
        if (hasDevice()) lib.sendPtzCommandMove(deviceId, ptzMove, speed);
    }

    public void sendPtzCommandStopSlope() {
        if (hasDevice()) lib.sendPtzCommandStopSlope(deviceId);
    }

    public void sendPtzCommandGoHome() {
        if (hasDevice()) lib.sendPtzCommandGoHome(deviceId);
    }

    public void sendPtzCommandZoomIn(GeoUtilityLib.PTZ_CONTROL_MOVE_SPEED speed) {
        if (hasDevice()) lib.sendPtzCommandZoomIn(deviceId, speed);
    }

    public void sendPtzCommandZoomOut(GeoUtilityLib.PTZ_CONTROL_MOVE_SPEED speed) {
        if (hasDevice()) lib.sendPtzCommandZoomOut(deviceId, speed);
    }

    public void sendPtzCommandStopZoom() {
        if (hasDevice()) lib.sendPtzCommandStopZoom(deviceId);
    }

    public void sendPtzCommandFocusIn(GeoUtilityLib.PTZ_CONTROL_MOVE_SPEED speed) {
        if (hasDevice()) lib.sendPtzCommandFocusIn(deviceId, speed);
    }

    public void sendPtzCommandFocusOut(GeoUtilityLib.PTZ_CONTROL_MOVE_SPEED speed) {
        if (hasDevice()) lib.sendPtzCommandFocusOut(deviceId, speed);
    }

    public void sendPtzCommandStopFocus() {
        if (hasDevice()) lib.sendPtzCommandStopFocus(deviceId);
    }

    public void sendPtzCommandPresetGo(int index) {
        if (hasDevice()) lib.sendPtzCommandPresetGo(deviceId, index);
    }

    private boolean hasDevice() {
        return deviceId != NO_DEVICE;
    }

    private static int result(boolean sent) {
        return sent ? COMMAND_SENT : COMMAND_NOT_SENT;
    }

    private interface CommandReply {
        void send(SingleViewDataManagerCallBackFunction callBack, int resultCode);
    }

    private int reply(boolean sent, CommandReply commandReply) {
        geoHandler.post(() -> {
            SingleViewDataManagerCallBackFunction callBack = callBackFunction;
            if (callBack != null) {
                commandReply.send(callBack, sent ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
            }
        });
        return result(sent);
    }

    /** An expired licence is told apart; any other status is shown. */
    private static void showConnectionStatus(SingleViewDataManagerCallBackFunction callBack, MyDeviceInfoBean bean) {
        if (callBack == null || bean == null) {
            return;
        }
        if (Constants.DEVICE_CONNECT_STATUS.DEVICE_CONNECT_STATUS_LICENSE_EXPIRE.equals(bean.getConnectStatus())) {
            callBack.linceseExpired();
        } else {
            callBack.showConnectionSatus(bean);
        }
    }

    /** A port kept as text in the bean; 0 (which no device answers on) when it isn't a number. */
    private static int toPort(String port) {
        try {
            return Integer.parseInt(port.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * What the manager tells its view. The …CommandCallback methods report a command's outcome;
     * setImageDate gets every frame (dataType 1 YUV, 2 raw) on the library's thread.
     */
    public interface SingleViewDataManagerCallBackFunction {
        void changeMonitorStatusCommandCallback(int resultCode, boolean isMonitor);
        void getMonitorStatusCommandCallback(int resultCode, boolean isMonitor);
        void changeStreamCommandCallback(int resultCode, boolean isMainStream, boolean isResolution);
        void changeCV2StatusCommandCallback(int resultCode, boolean isCV2Support, boolean isEnable);
        void changeEmailStatusCommandCallback(int resultCode, boolean isEmailSupport, boolean isEnable);
        void getEmailStatusCommandCallback(int resultCode, boolean isEnable);
        void getCV2StatusCommandCallback(int resultCode, boolean isCV2Support);
        void changeTwoWayAudioTriggerCommandCallback(int resultCode, boolean isClickTwoWayAudioTrigger, boolean isTwoWayAudioSuccess);
        void changeAlarmSpeakerCommandCallback(int resultCode, boolean isClickalarmSpeakerTrigger, boolean isalarmSpeakerSuccess);
        void linceseExpired();
        void setImageDate(DeviceVideoInfoBaseBean imageData);
        void setAudioDate(DeviceAudioInfoBean deviceAudioInfoBean);
        void setDeviceName(String string);
        void setConnectionInfoText(String connInfoText);
        void setDeviceTime(long millisecondTime);
        void hasEventHappen(int Event, long serial, String message);
        void setTextOverlapInfos(List<DeviceVideoInfoBaseBean.TextOverlapInfo> textOverlapInfos);
        void changeDecoderCommandCallback(int resultCode, boolean isYUVDecoder, boolean isDecoderSuccess);
        void showConnectionSatus(MyDeviceInfoBean deviceInfoBean);
    }
}
