/*
 * Wraps the native geo library as a process-wide singleton that turns native connection,
 * disconnection and device-event callbacks into status updates in GeoDeviceManagement, and sends
 * connect, pause and resume commands to devices. Each callback parses its JSON, updates the stored
 * device state, and then passes the same arguments on to the base class. Commands run either on
 * the calling thread or on one of several single-thread executors. The executor is picked from the
 * device id, so commands for one device run in the order they were queued. Before a background
 * command is queued, any pending command for the same device is dropped unless it is a connect
 * command. A background connect queues its resume only after the connect has been sent.
 */
package tw.com.quarotor.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.quarotor.android.bean.DeviceConnectResultBean;
import tw.com.quarotor.android.bean.MyDeviceInfoBean;
import tw.com.quarotor.android.bean.PageLayoutBean;
import tw.com.quarotor.module.utility.common.Constants.DEVICE_CONNECT_STATUS;
import tw.com.quarotor.module.utility.common.GeoDeviceManagement;
import tw.com.quarotor.utils.threadpoolutil.AbstractCommandRunnable;

/**
 * Extends GeoUtilityLib and registers itself as that library's callback listener, so the
 * overridden *_callBack_jni methods below receive the native results.
 */
public class MyGeoUtilityLib extends GeoUtilityLib {
    private static final String TAG = "MyGeoUtilityLib";
    /**
     * Shared by both factory methods; whichever one runs first decides the RSA path and log name
     * used by the native layer.
     */
    private static MyGeoUtilityLib instance;

    int availableProcessors = Runtime.getRuntime().availableProcessors();

    /**
     * Holds one single-thread executor per available processor, filled once in the constructor;
     * sendCommandToThreadPool depends on its size staying fixed so that a device id always maps to
     * the same executor.
     */
    private List<ThreadPoolExecutor> threadPoolExecutorList = new ArrayList<>();

    /**
     * 多載constructor
     *
     * @param RSA_path RSA檔案路徑設定
     * @param LOG_name log檔案名稱設定
     */
    private MyGeoUtilityLib(String RSA_path, String LOG_name) {
        super(RSA_path, LOG_name);
        // Registers this object as the listener right after the base setup, so callbacks from the
        // native layer are routed to the overrides in this class.
        super.setGeoLibCallbacklistener(this);


        // Each pool created here has exactly one worker thread, so the commands queued to one pool
        // run one at a time in queue order.
        for (int i = 0; i < Runtime.getRuntime().availableProcessors(); i++) {
            threadPoolExecutorList.add((ThreadPoolExecutor) Executors.newFixedThreadPool(1));
        }
    }

    /**
     * 取得singleton 實體
     *
     * @return GeoUtilityLib instance
     */
    public static MyGeoUtilityLib getInstance() {
        // after shutdown() (geoLib == null) a new instance sets the native library up again
        if (instance == null || geoLib == null) {
            synchronized (MyGeoUtilityLib.class) {
                if (instance == null || geoLib == null) {
                    // Creates the instance with a null RSA path and a null log name; only
                    // getInstanceAndSetRSAFilePath supplies real values.
                    instance = new MyGeoUtilityLib(null, null);
                }
            }
        }
        return instance;
    }

    /**
     * 取得singleton 實體並設定RSA
     *
     * @param RSA_path RSA file路徑
     * @return GeoUtilityLib instance
     */
    public static MyGeoUtilityLib getInstanceAndSetRSAFilePath(String RSA_path) {
        // Unlike getInstance, this does not check geoLib, and once an instance exists RSA_path is
        // ignored and the existing instance is returned unchanged.
        if (instance == null) {
            synchronized (MyGeoUtilityLib.class) {
                if (instance == null) {
                    instance = new MyGeoUtilityLib(RSA_path, "GVLogTest.txt");
                }
            }
        }
        return instance;
    }

    /**
     * 載入連線device連結結果後的結果回報
     *
     * @param deviceId   設備ID
     * @param jsonString 連結後帶回來的字串
     */
    @Override
    public void deviceConnectResult_callBack_jni(long deviceId, String jsonString) {
        if (SHOW_DEBUG_MSG) Log.d(TAG, "deviceConnectResult_callBack_jni" +
                ":deviceId:" + deviceId + ",jsonString:" + jsonString);
        try {
            // A malformed string throws JSONException here; the status updates are then skipped,
            // but the base callback at the end still runs.
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("connection_result")) {

                int device_login_result = jsonObject.getInt("connection_result");

                // The raw integer is mapped to the enum; a code with no mapping gives null and
                // only produces the debug log in the else branch below.
                GeolibObjectKey.GEO_DEVICE_CONNECTION_RESULT connectResult =
                        GeolibObjectKey.conversion_device_connect_result
                                (device_login_result);

                if (connectResult != null) {
                    // The full connect result is stored on the device before its status changes,
                    // so code that reads the status can also find the matching result bean.
                    DeviceConnectResultBean deviceConnectResultBean = transferToLoginResultBeanFromJsonString(deviceId,
                            jsonString); //將連結結果字串,轉換為DeviceConnectResultBean
                    if (deviceConnectResultBean != null) {
                        deviceConnectResultBean.setDevice_login_result(GeolibObjectKey.conversion_device_connect_result(device_login_result));
                        GeoDeviceManagement.UpdateDeviceConnectResultBeanByDeviceId(deviceId, deviceConnectResultBean); //更新該device的connect result
                    }

                    // The previous status is read before any update in this method, so the checks
                    // below compare against the state from before this callback.
                    boolean isConnectionLost = false;
                    MyDeviceInfoBean myDeviceInfoBean = GeoDeviceManagement.findDeviceByDeviceId(deviceId);
                    if (myDeviceInfoBean != null) {
                        DEVICE_CONNECT_STATUS device_connect_status =
                                GeoDeviceManagement.findDeviceByDeviceId(deviceId).getConnectStatus();
                        isConnectionLost = (DEVICE_CONNECT_STATUS.DEVICE_CONNECT_STATUS_CONNECTION_LOST == device_connect_status);
                    }

                    // For FAIL and TOO_MANY_USER, a device already in CONNECTION_LOST keeps that
                    // state. INVALID_USER_PASSWD always replaces the status, even CONNECTION_LOST.
                    if (connectResult.equals(GeolibObjectKey.GEO_DEVICE_CONNECTION_RESULT.K_GEO_DEVICE_CONNECTION_RESULT_OK)) {
                        //連結成功
                        GeoDeviceManagement.UpdateDeviceConnectStatusByDeviceId(deviceId,
                                DEVICE_CONNECT_STATUS.DEVICE_CONNECT_STATUS_CONNECTED);
                    } else if (connectResult.equals(GeolibObjectKey.GEO_DEVICE_CONNECTION_RESULT.K_GEO_DEVICE_CONNECTION_RESULT_FAIL)
                            && !isConnectionLost) { //如果原本狀態是 連線中斷,就不改變狀態
                        //連結失敗
                        GeoDeviceManagement.UpdateDeviceConnectStatusByDeviceId(deviceId,
                                DEVICE_CONNECT_STATUS.DEVICE_CONNECT_STATUS_CONNECT_FAILS);
                        if (SHOW_DEBUG_MSG) Log.d(TAG, "device_login_result==1,連線失敗!!");
                    } else if (connectResult.equals
                            (GeolibObjectKey.GEO_DEVICE_CONNECTION_RESULT.K_GEO_DEVICE_CONNECTION_RESULT_INVALID_USER_PASSWD)) {
                        //帳號密碼錯誤
                        GeoDeviceManagement.UpdateDeviceConnectStatusByDeviceId(deviceId,
                                DEVICE_CONNECT_STATUS.DEVICE_CONNECT_STATUS_USER_PSW_ERROR);
                        if (SHOW_DEBUG_MSG) Log.d(TAG, "device_login_result==2,帳號密碼錯誤!!");
                    } else if (connectResult.equals(
                            GeolibObjectKey.GEO_DEVICE_CONNECTION_RESULT.K_GEO_DEVICE_CONNECTION_RESULT_TOO_MANY_USER)
                            && !isConnectionLost) { //如果原本狀態是 連線中斷,就不改變狀態

                        // Reached only when the result is TOO_MANY_USER and the device was not in
                        // CONNECTION_LOST; for example, a FAIL result on a lost device falls
                        // through to the unknown-value log below instead.
                        GeoDeviceManagement.UpdateDeviceConnectStatusByDeviceId(deviceId,
                                DEVICE_CONNECT_STATUS.DEVICE_CONNECT_STATUS_TOO_MANY_USER_ERROR);
                        if (SHOW_DEBUG_MSG) Log.d(TAG, "device_login_result==3,太多使用者登入了!!");
                    } else {
                        // Also reached by FAIL or TOO_MANY_USER results that were held back
                        // because the device was in CONNECTION_LOST, so this log can appear for
                        // known codes.
                        if (SHOW_DEBUG_MSG) Log.e(TAG, "device_login_result 值 未知, value:"
                                + device_login_result + "@@@@@@@@@@@@@@@@");
                    }

                } else {
                    if (SHOW_DEBUG_MSG) Log.d(TAG, "connectResult == null!! deviceId ="
                            + deviceId + "," + jsonString);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs whether or not parsing succeeded, so the base listener always sees the raw callback
        // after the local status has been updated.
        super.deviceConnectResult_callBack_jni(deviceId, jsonString);
    }

    @Override
    public void deviceDisconnectResult_callBack_jni(long deviceId, boolean result) {
        // On success the device is marked DISCONNECTED. A failed disconnect leaves the stored
        // status as it was.
        if (result) { //成功
            MyDeviceInfoBean myDeviceInfoBean = GeoDeviceManagement.findDeviceByDeviceId(deviceId);
            if (myDeviceInfoBean != null) {
                DEVICE_CONNECT_STATUS deviceConnectStatus = myDeviceInfoBean.getConnectStatus();
                // LICENSE_EXPIRE is kept so the reason the link ended stays visible instead of
                // being overwritten by a generic DISCONNECTED.
                if (DEVICE_CONNECT_STATUS.DEVICE_CONNECT_STATUS_LICENSE_EXPIRE.equals(deviceConnectStatus)) {
                    //如果他的狀態是 license過期導致連線中斷,那就不改狀態
                    if (SHOW_DEBUG_MSG) {
                        Log.d(TAG, "斷線成功!!,但是不改狀態,因為斷線原因是 過期!!"+" deviceId:" + deviceId);
                    }
                } else {
                    GeoDeviceManagement.UpdateDeviceConnectStatusByDeviceId(deviceId,
                            DEVICE_CONNECT_STATUS.DEVICE_CONNECT_STATUS_DISCONNECTED);
                }
            }else{
                Log.d(TAG, "斷線成功!!,但是因為這台device已經被從addressbook中刪除了,所以不用變更狀態!!"+" deviceId:" + deviceId);
            }

        } else {//失敗
            if (SHOW_DEBUG_MSG) Log.d(TAG, "斷線失敗!!" + " deviceId:" + deviceId);
        }
        super.deviceDisconnectResult_callBack_jni(deviceId, result);
    }

    /**
     * 當連線的device有事件事發生時,將事件的訊息回傳給此function
     *
     * @param deviceId         設備ID
     * @param event_source_ptr 事件json字串
     */
    @Override
    public void deviceEventInfoCallback_callBack_jni(long deviceId, String event_source_ptr) {
        // These -1 defaults remain only if the JSON cannot be parsed. event_type then matches no
        // enum ordinal, because ordinals start at 0, so no branch below runs and only the base
        // callback is called.
        int event_type = -1;
        int isMonitoring = -1;
        int isRecording = -1;
        long mask = -1;
        long inputMask = -1;


        List<DeviceConnectResultBean.IOModules> ioModulesList = new ArrayList<>();

        JSONArray gpio_modules = null;
        try {
            JSONObject jsonObject = new JSONObject(event_source_ptr);
            // optInt and optLong return 0 for missing keys, so a missing monitor or record flag
            // reads as 0 (off), and a missing IO mask reads as all sixteen bits clear.
            event_type = jsonObject.optInt("event_type");
            isRecording = jsonObject.optInt("camera_record_event_video");
            isMonitoring = jsonObject.optInt("monitor_event_toggle");
            mask = jsonObject.optLong("io_event_output");
            inputMask = jsonObject.optLong("io_event_input");

            gpio_modules = jsonObject.optJSONArray("gpio_modules");



        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The event type is compared against enum ordinals, so the order of the
        // GEO_DEVICE_EVENT_TYPE constants must stay in line with the numbers the native layer
        // sends.
        if (event_type == GeolibObjectKey.GEO_DEVICE_EVENT_TYPE.K_GEO_DEVICE_EVENT_TYPE_CONNECTION_LOST.ordinal()) {
            //改變裝置狀態為中斷連線
            GeoDeviceManagement.UpdateDeviceConnectStatusByDeviceId(deviceId,
                    DEVICE_CONNECT_STATUS.DEVICE_CONNECT_STATUS_CONNECTION_LOST);
        } else if (event_type == GeolibObjectKey.GEO_DEVICE_EVENT_TYPE.K_GEO_DEVICE_EVENT_TYPE_VIDEO_LOST.ordinal()) {

            GeoDeviceManagement.UpdateDeviceConnectStatusByDeviceId(deviceId,
                    DEVICE_CONNECT_STATUS.DEVICE_CONNECT_STATUS_VIDEO_LOST);
            Log.d(TAG, "[bbb]device Id_" + deviceId + ",K_GEO_DEVICE_EVENT_TYPE_VIDEO_LOST");

        } else if (event_type == GeolibObjectKey.GEO_DEVICE_EVENT_TYPE.K_GEO_DEVICE_EVENT_TYPE_VIDEO_RESUME.ordinal()) {

            GeoDeviceManagement.UpdateDeviceConnectStatusByDeviceId(deviceId,
                    DEVICE_CONNECT_STATUS.DEVICE_CONNECT_STATUS_CONNECTED);
            Log.d(TAG, "[bbb]device Id_" + deviceId + ",K_GEO_DEVICE_EVENT_TYPE_VIDEO_RESUME ");


        }

        // Each later block tests event_type on its own, but one event value can equal only one
        // ordinal, so at most one of these blocks runs.
        if (event_type == GeolibObjectKey.GEO_DEVICE_EVENT_TYPE.K_GEO_DEVICE_EVENT_TYPE_MONITORING_CHANGED.ordinal()) {
            //改變裝置狀態
            if (SHOW_DEBUG_MSG)
                Log.d(TAG, "[aaa]device Id_" + deviceId + ",event_type：" + event_type + ",jsonString:" + event_source_ptr);
            if (isMonitoring != -1) {
                // Turning monitoring off also clears the recording flag. Turning it on leaves the
                // recording flag unchanged, and a later RECORDING_STATUS event sets it.
                if (isMonitoring == 0) { //關閉裝置連線
                    GeoDeviceManagement.updateDeviceMonitorStatusByDeviceId(deviceId, false); //更新監控狀態為false
                    GeoDeviceManagement.updateDeviceRocordStatusByDeviceId(deviceId, false); //更新record狀態為false
                } else {
                    GeoDeviceManagement.updateDeviceMonitorStatusByDeviceId(deviceId, true);//更新監控狀態為true
                }

            }
        }

        // Any non-zero camera_record_event_video value, not only 1, marks the device as recording.
        if (event_type == GeolibObjectKey.GEO_DEVICE_EVENT_TYPE.K_GEO_DEVICE_EVENT_TYPE_RECORDING_STATUS.ordinal()) {

            if (SHOW_DEBUG_MSG)
                Log.d(TAG, "[aaa]device Id_" + deviceId + ",event_type：" + event_type + ",jsonString:" + event_source_ptr);

            if (isRecording != -1) {
                if (isRecording == 0) //關閉裝置錄影
                    GeoDeviceManagement.updateDeviceRocordStatusByDeviceId(deviceId, false);
                else {
                    GeoDeviceManagement.updateDeviceRocordStatusByDeviceId(deviceId, true);
                }

            }
        }
        if (event_type == GeolibObjectKey.GEO_DEVICE_EVENT_TYPE.K_GEO_DEVICE_EVENT_TYPE_OPAL_STATUS.ordinal()) {
            if (SHOW_DEBUG_MSG)
                Log.d(TAG, "[aaa]device Id_" + deviceId + ",event_type：" + event_type + ",jsonString:" + event_source_ptr);
            // The string is parsed a second time here because the opal fields are read only for
            // this event type; a parse failure skips the update and is only printed.
            try {
                JSONObject jsonObject = new JSONObject(event_source_ptr);
                int opal_wifi_quality = jsonObject.optInt("opal_wifi_quality");
                int opal_bat_cap = jsonObject.optInt("opal_bat_cap");
                int opal_pwr_status_mask = jsonObject.optInt("opal_pwr_status_mask");
                GeoDeviceManagement.updateDeviceWifiBatteryPowerMaskStatusByDeviceId(deviceId,
                        opal_wifi_quality, opal_bat_cap, opal_pwr_status_mask);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        //IO output
        if (event_type == GeolibObjectKey.GEO_DEVICE_EVENT_TYPE.K_GEO_DEVICE_EVENT_TYPE_IO.ordinal()) {
            // Both lists are always passed on, even if empty, so a mask of exactly -1 leaves that
            // side as an empty list instead of sixteen entries.
            ArrayList<Boolean> outputBooleanArray = new ArrayList<>(); //output
            ArrayList<Boolean> inputBooleanArray = new ArrayList<>(); //input
            if (mask != -1) {
                // Only bits 0 to 15 are read, with bit i becoming entry i. For example, mask 5
                // (binary 101) gives true, false, true and then thirteen false entries.
                for (int i = 0; i < 16; i++) {
                    if ((mask & ((long) 1 << i)) > 0L) {
                        outputBooleanArray.add(true);
                    } else {
                        outputBooleanArray.add(false);
                    }
                }
            }
            if (inputMask != -1) {
                for (int i = 0; i < 16; i++) {
                    if ((inputMask & ((long) 1 << i)) > 0L) {
                        inputBooleanArray.add(true);
                    } else {
                        inputBooleanArray.add(false);
                    }
                }
            }
            // Input comes first and output second in this call, the reverse of the order in which
            // the lists are built above.
            GeoDeviceManagement.updateDeviceIOStatusByDeviceId(deviceId, inputBooleanArray, outputBooleanArray);
        }

        if (event_type == GeolibObjectKey.GEO_DEVICE_EVENT_TYPE.K_GEO_DEVICE_EVENT_TYPE_GPIO_INFO.ordinal()) {
            if (gpio_modules != null) {

                // The flag is set outside the module loop and never reset, so once any module has
                // listed an output name, every later module is added as well.
                boolean hasOutputName = false;
                for (int i = 0; i < gpio_modules.length(); i++) {
                    DeviceConnectResultBean.IOModules ioModules =
                            new DeviceConnectResultBean.IOModules();
                    try {
                        JSONObject jsonObject = gpio_modules.getJSONObject(i);

                        JSONArray gpio_output_name = jsonObject.optJSONArray("gpio_output_name"); //output
                        JSONArray gpio_input_name = jsonObject.optJSONArray("gpio_input_name"); //input
                        if (gpio_output_name != null) {
                            List<String> output_name = new ArrayList<>();
                            if (gpio_output_name != null) {
                                for (int j = 0; j < gpio_output_name.length(); j++) {
                                    String name = gpio_output_name.getString(j);
                                    output_name.add(name);
                                    hasOutputName = true;
                                }

                            }
                            ioModules.setOutputNameList(output_name);
                        }


                        if (gpio_input_name != null) {
                            List<String> input_name = new ArrayList<>();
                            if (gpio_input_name != null) {
                                for (int j = 0; j < gpio_input_name.length(); j++) {
                                    String name = gpio_input_name.getString(j);
                                    input_name.add(name);
                                }
                            }
                            ioModules.setInputNameList(input_name);
                        }

                        // A module whose output array is empty or missing is dropped until an
                        // earlier or the current module has had at least one output name; input
                        // names alone never cause a module to be kept.
                        if (hasOutputName) {
                            ioModulesList.add(ioModules);
                        }

                    } catch (JSONException e) {
                        // A bad entry only skips that module. Modules parsed before or after it
                        // still reach the update below.
                        e.printStackTrace();
                    }
                }

                // Called even when no module was kept, so a GPIO_INFO event with no usable names
                // stores an empty list for the device.
                GeoDeviceManagement.updateDeviceIOContentByDeviceId(deviceId, ioModulesList);
            }
        }
        super.deviceEventInfoCallback_callBack_jni(deviceId, event_source_ptr);
    }

    @Override
    public boolean sendCommandGetMonitorStatus(long deviceId) {
        return super.sendCommandGetMonitorStatus(deviceId);
    }

    /**
     * 通知JNI進行目前可視螢幕上某群具有device的位置訊息
     *
     * @param pageLayoutBean 具有分頁訊息的bean
     */
    public void notifyJNIMapChangeByPage(PageLayoutBean pageLayoutBean) {
        // The page's devices are turned into an id array in list order, and the same array is used
        // as both the visible set and the live-view set.
        List<MyDeviceInfoBean> myDeviceInfoBeanList = GeoDeviceManagement.findDeviceListByPage(pageLayoutBean);
        long[] changeVisibleDeviceArr = null;
        // For an empty page nothing is sent, so the native side keeps the visible set from the
        // previous call.
        if (!myDeviceInfoBeanList.isEmpty()) {
            changeVisibleDeviceArr = new long[myDeviceInfoBeanList.size()];

            for (int i = 0; i < myDeviceInfoBeanList.size(); i++) {
                MyDeviceInfoBean myDeviceInfoBeanTemp = myDeviceInfoBeanList.get(i);
                changeVisibleDeviceArr[i] = myDeviceInfoBeanTemp.getDeviceId();


            }

            super.setDeviceIdVisibleSet(changeVisibleDeviceArr);
            super.setVisibleLiveView(changeVisibleDeviceArr);

            if (SHOW_DEBUG_MSG)
                Log.d(TAG, "[notifyJNIDisplay]notifyJNIMapChangeByPage : " + Arrays.toString(changeVisibleDeviceArr));
        }
    }

    /**
     * 通知JNI進行目前可視螢幕上某群具有device的位置訊息
     *
     * @param deviceIdArr 具有device id 的清單
     */
    public void notifyJNIMapChangeByDeviceIdArray(long[] deviceIdArr) {
        // The array is passed to both native calls as given, with no empty or null check, unlike
        // notifyJNIMapChangeByPage.
        super.setDeviceIdVisibleSet(deviceIdArr);
        super.setVisibleLiveView(deviceIdArr);
        if (SHOW_DEBUG_MSG)
            Log.d(TAG, "[notifyJNIDisplay]notifyJNIMapChangeByDeviceIdArray : " + Arrays.toString(deviceIdArr));
    }


    /**
     * 讓某台device,繼續串流
     *
     * @param deviceId 編號
     * @return true/false
     */
    @Override
    public boolean resumeDevice(long deviceId) {
        JSONObject jsonObject;
        boolean result = false;
        // Returns false both when the command cannot be built and when the send fails; the two
        // cases are told apart only in the log.
        if ((jsonObject = this.createResumeVideoCommand()) != null) {
            result = super.sendDeviceCommmand(deviceId, jsonObject.toString());
        }
        if (SHOW_DEBUG_MSG) {
            if (result) {
                Log.d(TAG, "[About Connection]resume deviceId:" + deviceId + ",result: true");
            } else {
                Log.e(TAG, "[About Connection]resume deviceId:" + deviceId + ",result: false");
            }
        }
        return result;
    }

    /**
     * 設定此台device,在背景執行續繼續串流
     *
     * @param deviceId   設備編號
     * @param afterSendCommandFunction 執行完成command後的後續動作
     */
    public boolean resumeDeviceInBackGround(long deviceId, BaseExecuteCommand afterSendCommandFunction) {
        JSONObject jsonObject;
        boolean result = false;
        if ((jsonObject = this.createResumeVideoCommand()) != null) {
            String command = jsonObject.toString();
            // The command is only queued here, so true means it was queued; the real send result
            // is logged later by ResumeDeviceRunnable on the worker thread.
            sendCommandToThreadPool(new ResumeDeviceRunnable(deviceId, command,afterSendCommandFunction));
            // Queuing may drop a pause or resume for this device that has not run yet, so the
            // newest call wins.
            result = true;
        }
        return result;
    }

    /**
     * 讓某台device,暫停串流
     *
     * @param deviceId 編號
     * @return true/false
     */
    @Override
    public boolean pauseDevice(long deviceId) {
        JSONObject jsonObject;
        boolean result_pause = false;
        if ((jsonObject = this.createPauseVideoCommand()) != null) {
            result_pause = super.sendDeviceCommmand(deviceId, jsonObject.toString());
        }
        if (SHOW_DEBUG_MSG) {
            if (result_pause) {
                Log.d(TAG, "[About Connection]pause deviceId:" + deviceId + ",result:true");
            } else {
                Log.e(TAG, "[About Connection]pause deviceId:" + deviceId + ",result:false");
            }
        }
        return result_pause;
    }

    /**
     * 將某台device暫停動作,發給background執行
     *
     * @param deviceId   編號
     * @param afterSendCommandFunction 執行完成command後的後續動作
     */
    public boolean pauseDeviceInBackGround(long deviceId, BaseExecuteCommand afterSendCommandFunction) {
        JSONObject jsonObject = null;
        boolean result_pause = false;
        if ((jsonObject = this.createPauseVideoCommand()) != null) {
            String command = jsonObject.toString();
            // Same queuing rules as resumeDeviceInBackGround: a queued resume for this device that
            // has not started yet is removed before this pause is added.
            sendCommandToThreadPool(new PauseDeviceRunnable(deviceId, command,afterSendCommandFunction));
            result_pause = true;
        }
        return result_pause;
    }

    /**
     * 連結設備,送出連線command後會執行 resumeDevice
     *
     * @param deviceId       編號
     * @param cameraIndex    第幾顆鏡頭
     * @param streamingIndex 串流的index
     */
    @Override
    public void connectDevice(long deviceId, int cameraIndex, int streamingIndex) {
        if (SHOW_DEBUG_MSG) Log.d(TAG, "[About Connection]first Connect! deviceId:" + deviceId);
        JSONObject jsonObject;
        if ((jsonObject = this.createStartConnectionCommand(cameraIndex, streamingIndex)) != null) {
            // The status is set before connect, so that the connect-result callback, which may
            // come before connect returns, overwrites it with the final state.
            GeoDeviceManagement.UpdateDeviceConnectStatusByDeviceId(deviceId,
                    DEVICE_CONNECT_STATUS.DEVICE_CONNECT_STATUS_TRY_TO_CONNECTING);
            // The resume below is sent right after connect returns on the same thread, and its
            // result is not checked.
            super.connect(deviceId, jsonObject.toString());

            this.resumeDevice(deviceId);
        }
    }

    /**
     * 連結設備,在背景執行續執行
     *
     * @param deviceId     編號
     * @param cameraIndex  第幾顆鏡頭
     * @param streamingIndex 串流編號
     * @param afterSendCommandFunction 執行完成command後的後續動作
     */
    public void connectDeviceInBackGround(long deviceId, int cameraIndex, int streamingIndex,
                                          BaseExecuteCommand afterSendCommandFunction) {
        if (SHOW_DEBUG_MSG) Log.d(TAG, "[About Connection]first Connect! deviceId:" + deviceId);
        JSONObject jsonObject;
        // Nothing is updated on the calling thread; the TRY_TO_CONNECTING status is set later,
        // when the worker runs the connect.
        if ((jsonObject = this.createStartConnectionCommand(cameraIndex, streamingIndex)) != null) {
            String command = jsonObject.toString();
            // The callback is not run after the connect itself; StartConnectDeviceRunnable passes
            // it on to the resume it queues next.
            sendCommandToThreadPool(new StartConnectDeviceRunnable(deviceId, command,afterSendCommandFunction));
        }
    }


    /**
     * 斷線
     *
     * @param myDeviceInfoBean 設備資訊
     * @return true/false
     */
    public boolean disconnectDevice(MyDeviceInfoBean myDeviceInfoBean) {
        if (myDeviceInfoBean == null) {
            return false;
        }
        // The one-argument form always resets the status to NONE after the disconnect call.
        return this.disconnectDevice(myDeviceInfoBean, true);
    }

    public boolean disconnectDevice(MyDeviceInfoBean myDeviceInfoBean,boolean resetStatusFlag) {
        if (myDeviceInfoBean == null) {
            return false;
        }
        long deviceId=myDeviceInfoBean.getDeviceId();
        // The disconnect result is only returned and logged. The status reset below runs even if
        // it fails.
        boolean result = super.disconnect(deviceId);
        if (SHOW_DEBUG_MSG) {
            if (result) {
                Log.d(TAG, "[About Connection]disconnectDevice_success deviceId:" + deviceId);
            } else {
                Log.e(TAG, "[About Connection]disconnectDevice_failed deviceId:" + deviceId);
            }
        }

        // Both the stored device and the bean passed in are set to NONE. If the success callback
        // arrives after this, deviceDisconnectResult_callBack_jni replaces NONE with DISCONNECTED
        // unless the status is LICENSE_EXPIRE.
        if(resetStatusFlag){
            GeoDeviceManagement.UpdateDeviceConnectStatusByDeviceId(deviceId,
                    DEVICE_CONNECT_STATUS.DEVICE_CONNECT_STATUS_NONE);
            myDeviceInfoBean.setConnectStatus(DEVICE_CONNECT_STATUS.DEVICE_CONNECT_STATUS_NONE);
            if (SHOW_DEBUG_MSG) Log.d(TAG, "[About Connection]已斷線,把status改回NONE ,deviceid:"+ myDeviceInfoBean.getDeviceId()+
                    "目前狀態:"+myDeviceInfoBean.getConnectStatus());
        }else{
            if (SHOW_DEBUG_MSG) Log.d(TAG, "[About Connection]已斷線,但是不把status改回NONE ,deviceid:"+myDeviceInfoBean.getDeviceId()+
                    "目前狀態:"+myDeviceInfoBean.getConnectStatus());
        }


        return result;
    }

    /**
     * 創建繼續串流的command
     *
     * @return command (JasonObject)
     */
    private JSONObject createResumeVideoCommand() {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            // The resume and pause commands differ only in action, start or stop;
            // wait_for_available is 1 in both.
            jsonObject.put("command", "streaming_video");
            jsonObject.put("action", "start");
            jsonObject.put("wait_for_available", 1);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject;
    }

    /**
     * 創建暫停串流的command
     *
     * @return command (JasonObject)
     */
    private JSONObject createPauseVideoCommand() {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("command", "streaming_video");
            jsonObject.put("action", "stop");
            jsonObject.put("wait_for_available", 1);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject;
    }

    /**
     * 創建串流連接的command
     */
    private JSONObject createStartConnectionCommand(int cameraIndex, int streamingIndex) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("change_camera_index", cameraIndex);
            // Any streamingIndex other than 2 selects stream1. For example, cameraIndex 0 with
            // streamingIndex 2 gives change_camera_index 0, streaming_change stream2 and
            // streaming_video start, while streamingIndex 0 or 3 would give stream1.
            if (streamingIndex == 1) {
                jsonObject.put("streaming_change", "stream1");
            } else if (streamingIndex == 2) {
                jsonObject.put("streaming_change", "stream2");
            } else {
                jsonObject.put("streaming_change", "stream1");
            }
            jsonObject.put("streaming_video", "start");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject;
    }

    private void sendCommandToThreadPool(AbstractCommandRunnable commandRunnable) {
        // The device id picks a fixed executor; for example, with 4 executors device 10 always
        // goes to pool 2. Every command for that device therefore shares one queue and one worker
        // thread.
        int poolIndex = (int) (commandRunnable.getDeviceId() % threadPoolExecutorList.size());
        ThreadPoolExecutor executor = threadPoolExecutorList.get(poolIndex);
        BlockingQueue<Runnable> queue = executor.getQueue();
        //移除同一台device在queue中尚未執行的command,連線command保留
        for (Runnable queuedRunnable : queue) {
            // Every task in these queues comes from this method, so each one is an
            // AbstractCommandRunnable.
            AbstractCommandRunnable queuedCommand = (AbstractCommandRunnable) queuedRunnable;
            long queuedDeviceId = queuedCommand.getDeviceId();
            long newDeviceId = commandRunnable.getDeviceId();
            // A pending connect command is always kept, whichever device it belongs to, so a
            // resume queued after it cannot run before the connect it depends on.
            if (queuedCommand instanceof StartConnectDeviceRunnable) {
                Log.d(TAG, "threadPool_(" + newDeviceId + ") 連線command,所以無條件塞入pool");
                continue;
            }
            if (queuedDeviceId == newDeviceId) {
                // Only commands that are still waiting are removed; a command already running on
                // the worker thread finishes normally. Its callback is dropped with it and never
                // runs.
                queue.remove(queuedCommand);
                Log.d(TAG, "threadPool_(" + newDeviceId + ") 移除command.");
            }
        }
        // Added after the clean-up, so for each device the queue holds at most this one pending
        // non-connect command, plus any pending connect commands.
        executor.execute(commandRunnable);
    }


    /**
     * Sends a queued resume on a pool thread and then runs the optional callback there, whether or
     * not the send succeeded.
     */
    private class ResumeDeviceRunnable extends AbstractCommandRunnable {

        private BaseExecuteCommand executeCommand;

        ResumeDeviceRunnable(long deviceId, String command,BaseExecuteCommand afterSendCommandFunction) {
            super(deviceId, command);
            this.executeCommand=afterSendCommandFunction;
        }

        @Override
        public void run() {
            // deviceId and jsonStr are the values given to the AbstractCommandRunnable
            // constructor.
            boolean result = MyGeoUtilityLib.super.sendDeviceCommmand(deviceId, jsonStr);
            if (SHOW_DEBUG_MSG) {
                if (result) {
                    Log.d(TAG, "[About Connection]resume deviceId:" + deviceId + ",result: true");
                } else {
                    Log.e(TAG, "[About Connection]resume deviceId:" + deviceId + ",result: false");
                }
            }
            // The callback runs on the executor's worker thread, not on the thread that queued the
            // command, so any UI work inside it must switch threads itself.
            if(executeCommand!=null){
                executeCommand.execute();
            }
        }
    }

    private class PauseDeviceRunnable extends AbstractCommandRunnable {

        private BaseExecuteCommand executeCommand;

        PauseDeviceRunnable(long deviceId, String command,BaseExecuteCommand afterSendCommandFunction) {
            super(deviceId, command);
            this.executeCommand=afterSendCommandFunction;
        }

        @Override
        public void run() {
            // Mirrors ResumeDeviceRunnable with the stop command: the send result is only logged,
            // and the callback runs afterwards on this pool thread.
            boolean result_pause = MyGeoUtilityLib.super.sendDeviceCommmand(deviceId, jsonStr);
            if (SHOW_DEBUG_MSG) {
                if (result_pause) {
                    Log.d(TAG, "[About Connection]pause deviceId:" + deviceId + ",result:true");
                } else {
                    Log.e(TAG, "[About Connection]pause deviceId:" + deviceId + ",result:false");
                }
            }
            if(executeCommand!=null){
                executeCommand.execute();
            }
        }
    }

    /**
     * Background connect: marks the device as trying to connect, sends the connect command, then
     * queues a resume. The callback is passed on to the resume and runs only after the resume has
     * been sent.
     */
    private class StartConnectDeviceRunnable extends AbstractCommandRunnable {

        BaseExecuteCommand executeCommand;

        StartConnectDeviceRunnable(long deviceId, String command,
                                   BaseExecuteCommand executeCommand) {
            super(deviceId, command);
            this.executeCommand=executeCommand;
        }

        @Override
        public void run() {

            //update DEVICE_CONNECT_STATUS to DEVICE_CONNECT_STATUS_TRY_TO_CONNECTING, before connect
            //so that a connect-result callback that comes before connect returns keeps its state
            GeoDeviceManagement.UpdateDeviceConnectStatusByDeviceId(deviceId,
                    DEVICE_CONNECT_STATUS.DEVICE_CONNECT_STATUS_TRY_TO_CONNECTING);

            // The connect blocks this worker until it returns, so other commands for this device
            // and for any device sharing the pool wait behind it.
            MyGeoUtilityLib.super.connect(deviceId, jsonStr);

            // Because the device id is the same, the resume lands on this same single-thread
            // executor, so it cannot start until this connect task has finished.
            MyGeoUtilityLib.this.resumeDeviceInBackGround(deviceId,executeCommand);
        }


    }

    /**
     * A sample callback that only writes a debug log line when run.
     */
    public static  class MyCommand extends BaseExecuteCommand {

        @Override
        public void execute() {
            Log.d(TAG, "eee_i'm BaseExecuteCommand");
        }
    }

    /**
     * An abstract subtype that adds no members to BaseExecuteCommand.
     */
    public static abstract class CondimentExecuteCommand extends BaseExecuteCommand{

    }

    /**
     * A callback passed to the background methods; execute is called on the pool thread after the
     * related command has been sent.
     */
    public static abstract class BaseExecuteCommand {
        public abstract void execute();
    }

}
