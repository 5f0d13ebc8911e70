package tw.com.quarotor.android;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import org.json.JSONException;
import org.json.JSONObject;
import tw.com.quarotor.android.bean.CloudVsmDeviceInfoLicenseInfoBean;
import tw.com.quarotor.android.myfuture.MyFuture;

public abstract class GeoUtilityLib implements GeoLib.GeoLibCallbacklistener {
    private static final String TAG;
    protected static boolean SHOW_DEBUG_MSG;
    protected static GeoLib geoLib;
    protected static List<Handler> handlerList;
    private final LongSparseArray<MyFuture<Bundle>> blockingFutureSparseArray;
    private final Object blockingRequestLocker;


    public Object allocNativeBuffer(long byteArrayLen) {
        return geoLib.allocNativeBuffer(byteArrayLen);
    }

    public boolean changeDeviceIp(String mac,
                                  int mode,
                                  String ip,
                                  String mask,
                                  String frontGateway,
                                  String frontDns,
                                  String backDns,
                                  String user,
                                  String pass) {
        return geoLib.changeDeviceIp(mac, mode, ip, mask, frontGateway, frontDns, backDns, user, pass);
    }

    public boolean changeDeviceHostName(String friendlyName,
                                        int finalEncryptPort,
                                        String hostName,
                                        String encryptPwd,
                                        String sn,
                                        String mac) {
        return geoLib.changeDeviceHostName(friendlyName, finalEncryptPort, hostName, encryptPwd, sn, mac);
    }

    /**
     * Blocks the caller until the response for requestId completes the registered future, or 15
     * seconds pass. A negative requestId is treated as a failed send and returns null without
     * registering anything.
     */
    private Bundle waitBlockingRequest(long requestId) throws InterruptedException, ExecutionException, TimeoutException {
        if (requestId < 0) return null;
        MyFuture<Bundle> future = new MyFuture<>();
        // The future must be registered under requestId before waiting, so that the response for
        // this id can find it and complete it.
        blockingFutureSparseArray.put(requestId, future);
        try {
            return future.get(15, TimeUnit.SECONDS); //block until done or timeout
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            e.printStackTrace();
            // Cancels the future on timeout, interrupt or failure so a late response cannot
            // complete it. The original exception is then rethrown to the caller.
            future.cancel(true);
            throw e;
        } finally {
            // The entry is always removed, on success and on failure, so the array never keeps
            // futures for finished or abandoned requests. Removal is done while holding
            // blockingRequestLocker.
            synchronized (blockingRequestLocker) {
                blockingFutureSparseArray.remove(requestId);
            }
        }
    }

    public void addToHandlerList(Handler handler) {
        // Short-circuit evaluation means add is only called when the handler is not already
        // present, so a handler is never registered twice. addResult is false for a duplicate.
        boolean addResult = (!handlerList.contains(handler)) && handlerList.add(handler);
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "HandleSet_add_Result: " + addResult + ",handlerSet Size():" + handlerList.size());
        }
    }

    /**
     * Always returns 0 here and sends nothing.
     */
    public long batchUpdateNotificationStatusToReadInGvMsgServer(long timeout, int userType, String paramBatchJsonArray) {
        return 0;
    }

    @Override
    public void batchUpdateNotificationStatusToReadInGvMsgServer_callBack_jni(long requestId, String extraInfo, String jsonString) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "batchUpdateNotificationStatusToReadInGvMsgServer_callBack_jni=" + requestId + "," + jsonString);
        }
        boolean requestResult = false;
        int code = -1;
        try {
            JSONObject rootJsonObject = new JSONObject(jsonString);
            code = rootJsonObject.getInt("code");
            requestResult = code == 200;
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            for (Handler handler : handlerList) {
                // Handlers for which checkIsSkipHandle returns true for this requestId get no
                // message.
                if (checkIsSkipHandle(handler, requestId)) continue;
                // Each handler gets its own Message and Bundle, because a Message can be queued on
                // only one Handler at a time.
                Message message = Message.obtain(handler);
                Bundle msgBundle = new Bundle();
                msgBundle.putLong("requestId", requestId);
                msgBundle.putInt("code", code);
                msgBundle.putBoolean("requestResult", requestResult);
                message.what = 46;
                message.setData(msgBundle);
                handler.sendMessage(message);
            }
        }
    }

    //=============================================================================
    //------------------------------CloudCam相關--------------------------------------
    //=============================================================================
    private CloudVsmDeviceInfoLicenseInfoBean transferToLicenseInfoFromJsonString(String extraInfo) {
        CloudVsmDeviceInfoLicenseInfoBean licenseInfo = null;
        try {
            JSONObject root = new JSONObject(extraInfo);
            JSONObject licenseInfoJsonObject = root.optJSONObject("license_info");
            if (licenseInfoJsonObject != null) {
                licenseInfo = new CloudVsmDeviceInfoLicenseInfoBean();

                Integer isDemo = licenseInfoJsonObject.optInt("p2_demo");
                Integer subscribed_status = licenseInfoJsonObject.optInt("p2_subscribed");
                Long expireTime = licenseInfoJsonObject.optLong("p2_expire_time");
                Long displayTime = licenseInfoJsonObject.optLong("p2_display_time");
                JSONObject accessScopeJsonObject = licenseInfoJsonObject.optJSONObject("p2_access_scope");

                CloudVsmDeviceInfoLicenseInfoBean.AccessScope accessScope = null;
                if (accessScopeJsonObject != null) {
                    // Each access flag is true only when its value is exactly 1. A missing key
                    // reads as 0, so it maps to false.
                    Boolean heatmapQuery = accessScopeJsonObject.optInt("heatmap_query") == 1;
                    Boolean dashboardRetail = accessScopeJsonObject.optInt("dashboard_retail") == 1;
                    Boolean statisticQuery = accessScopeJsonObject.optInt("statistic_query") == 1;
                    Boolean posStatus = accessScopeJsonObject.optInt("pos_status") == 1;
                    accessScope = new CloudVsmDeviceInfoLicenseInfoBean.AccessScope();
                    accessScope.setHeatmapQuery(heatmapQuery);
                    accessScope.setDashboardRetail(dashboardRetail);
                    accessScope.setStatisticQuery(statisticQuery);
                    accessScope.setPosStatus(posStatus);
                }
                Boolean isDemoAccount = false;
                try {
                    isDemoAccount = isDemo == 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                CloudVsmDeviceInfoLicenseInfoBean.SUBSCRIBED_STATUS status = CloudVsmDeviceInfoLicenseInfoBean.SUBSCRIBED_STATUS.getEnum(subscribed_status);

                licenseInfo.setDemoAccount(isDemoAccount);
                licenseInfo.setExpireTime(expireTime);
                licenseInfo.setDisplayTime(displayTime);
                licenseInfo.setSubscribedStatusEnum(status);
                licenseInfo.setAccessScope(accessScope);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return licenseInfo;
    }

    /**
     * Returns the request id from sendDeviceHttpCommmand, or -1 if the command JSON could not be
     * built. The result arrives later through cloudCamGetUpdateFwProgress_callBack_jni.
     */
    public long cloudCamGetUpdateFwProgress(long deviceId) {
        JSONObject rootJsonObject = new JSONObject();
        try {
            rootJsonObject.put("command", "get_update_fw_progress");
        } catch (JSONException e) {
            e.printStackTrace();
            rootJsonObject = null;
        }
        if (rootJsonObject != null) {
            long requestId = geoLib.sendDeviceHttpCommmand(deviceId, rootJsonObject.toString());
            return requestId;
        } else {
            if (SHOW_DEBUG_MSG) {
                Log.d(TAG, "cloudCamGetUpdateFwProgress()_rootJsonObject!=null");
            }
            return -1;
        }
    }

    /**
     * Throws RuntimeException when any of the three identifiers is null or empty, rather than
     * returning -1. It returns -1 only when building the JSON fails.
     */
    public long cloudCamGetUpdateFwProgressV2(String qrcode, String emailOrPhone, String euidOrAutoId) {
        if (TextUtils.isEmpty(qrcode)
                || TextUtils.isEmpty(emailOrPhone)
                || TextUtils.isEmpty(euidOrAutoId)) {
            throw new RuntimeException("帳密資訊有誤!!!");
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("command", "get_update_fw_progress");
            jsonObject.put("qrcode", qrcode);
            jsonObject.put("em", emailOrPhone);
            jsonObject.put("eu", euidOrAutoId);

            long requestId = geoLib.sendDeviceHttpCommmandV2(jsonObject.toString());
            return requestId;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return -1;
    }

    @Override
    public void cloudCamGetUpdateFwProgress_callBack_jni(long requestId, String extraInfo, String jsonString) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "cloudCamGetUpdateFwProgress_callBack_jni:requestId=" + requestId + "," + jsonString);
        }

        boolean success = false;
        int state = -1;

        int progress = -1;
        int err_id = -1;

        try {
            JSONObject rootJsonObject = new JSONObject(jsonString);
            int code = rootJsonObject.getInt("code");
            String data = rootJsonObject.optString("data");
            if (code == 200) {
                // "data" holds a JSON object serialized as a string, so it is parsed a second time
                // here. An empty or missing "data" throws JSONException, which is caught below.
                JSONObject dataJsonObject = new JSONObject(data);
                boolean success_value = dataJsonObject.getBoolean("success");
                // These fields are read before success is checked, so err_id from a response with
                // success=false still reaches the handlers.
                err_id = dataJsonObject.optInt("err_id", -1);
                progress = dataJsonObject.optInt("progress_value", -1);
                state = dataJsonObject.optInt("state", -1);
                if (success_value) {
                    success = true;
                } else {
                    if (SHOW_DEBUG_MSG) {
                        Log.e(TAG, "HttpResponse success_value is false!!" + "requestId=" + requestId);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            for (Handler handler : handlerList) {
                if (checkIsSkipHandle(handler, requestId)) continue;
                Message message = Message.obtain(handler);
                Bundle msgBundle = new Bundle();
                msgBundle.putLong("requestId", requestId);
                msgBundle.putBoolean("requestResult", success);
                // Successful messages carry state and progress_value, and failed ones carry only
                // err_id. Receivers must read keys according to requestResult.
                if (success) {
                    msgBundle.putInt("state", state);
                    msgBundle.putInt("progress_value", progress);
                } else {
                    msgBundle.putInt("err_id", err_id);
                }

                message.what = 313;
                message.setData(msgBundle);
                handler.sendMessage(message);
            }
        }
    }

    /**
     * This overload authenticates the removal with a Google ID token. The overload below sends
     * account username and password instead. Both send the same "remove_camera" command.
     */
    public long cloudCamRemoveCamera(long deviceId, String mac, String googleIdToken) {
        JSONObject rootJsonObject = new JSONObject();
        try {
            rootJsonObject.put("command", "remove_camera");
            rootJsonObject.put("google_id_token", googleIdToken);
            rootJsonObject.put("mac", mac);
        } catch (JSONException e) {
            e.printStackTrace();
            rootJsonObject = null;
        }
        if (rootJsonObject != null) {
            long requestId = geoLib.sendDeviceHttpCommmand(deviceId, rootJsonObject.toString());
            return requestId;
        } else {
            if (SHOW_DEBUG_MSG) {
                Log.d(TAG, "cloudCamRemoveCamera()_rootJsonObject!=null");
            }
            return -1;
        }
    }

    public long cloudCamRemoveCamera(long deviceId, String mac, String accountEmail, String accountPassword) {
        JSONObject rootJsonObject = new JSONObject();
        try {
            rootJsonObject.put("command", "remove_camera");
            rootJsonObject.put("gvaccount_username", accountEmail);
            rootJsonObject.put("gvaccount_password", accountPassword);
            rootJsonObject.put("mac", mac);
        } catch (JSONException e) {
            e.printStackTrace();
            rootJsonObject = null;
        }
        if (rootJsonObject != null) {
            long requestId = geoLib.sendDeviceHttpCommmand(deviceId, rootJsonObject.toString());
            return requestId;
        } else {
            if (SHOW_DEBUG_MSG) {
                Log.d(TAG, "cloudCamRemoveCameraByGvAccount()_rootJsonObject!=null");
            }
            return -1;
        }
    }

    /**
     * The V2 variants take no deviceId and go through sendDeviceHttpCommmandV2. Any value passed
     * as null is left out of the JSON by JSONObject.put.
     */
    public long cloudCamRemoveCameraV2(String mac, String googleIdToken) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("command", "remove_camera");
            jsonObject.put("google_id_token", googleIdToken);
            jsonObject.put("mac", mac);

            long requestId = geoLib.sendDeviceHttpCommmandV2(jsonObject.toString());
            return requestId;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return -1;
    }

    public long cloudCamRemoveCameraV2(String mac, String username, String password) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("command", "remove_camera");
            jsonObject.put("gvaccount_username", username);
            jsonObject.put("gvaccount_password", password);
            jsonObject.put("mac", mac);

            long requestId = geoLib.sendDeviceHttpCommmandV2(jsonObject.toString());
            return requestId;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return -1;
    }

    @Override
    public void cloudCamRemoveCamera_callBack_jni(long requestId, String extraInfo, String jsonString) {
        boolean success = false;
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "cloudCamRemoveCamera_callBack_jni:requestId=" + requestId + "," + jsonString);
        }
        int msg_id = -1;
        String msg_str = "";
        try {
            JSONObject rootJsonObject = new JSONObject(jsonString);
            int code = rootJsonObject.getInt("code");
            String data = rootJsonObject.optString("data");
            if (code == 200) {
                JSONObject dataJsonObject = new JSONObject(data);
                boolean success_value = dataJsonObject.getBoolean("success");
                msg_id = dataJsonObject.optInt("msg_id", -1);
                msg_str = dataJsonObject.optString("msg", "");
                if (success_value) {
                    success = true;
                } else {
                    if (SHOW_DEBUG_MSG) {
                        Log.e(TAG, "HttpResponse success_value is false!!" + "requestId=" + requestId);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            for (Handler handler : handlerList) {
                if (checkIsSkipHandle(handler, requestId)) continue;
                Message message = Message.obtain(handler);
                Bundle msgBundle = new Bundle();
                msgBundle.putLong("requestId", requestId);
                msgBundle.putBoolean("requestResult", success);
                msgBundle.putInt("msg_id", msg_id);
                msgBundle.putString("msg_str", msg_str);
                message.what = 38;
                message.setData(msgBundle);
                handler.sendMessage(message);
            }
        }
    }

    public long cloudCamUpdateFw(long deviceId) {
        JSONObject rootJsonObject = new JSONObject();
        try {
            rootJsonObject.put("command", "update_fw");
        } catch (JSONException e) {
            e.printStackTrace();
            rootJsonObject = null;
        }
        if (rootJsonObject != null) {
            long requestId = geoLib.sendDeviceHttpCommmand(deviceId, rootJsonObject.toString());
            return requestId;
        } else {
            if (SHOW_DEBUG_MSG) {
                Log.d(TAG, "cloudCamUpdateFw()_rootJsonObject!=null");
            }
            return -1;
        }
    }

    /**
     * This has the same argument rule as cloudCamGetUpdateFwProgressV2: any empty identifier
     * throws instead of returning -1.
     */
    public long cloudCamUpdateFwV2(String qrcode, String emailOrPhone, String euidOrAutoId) {
        if (TextUtils.isEmpty(qrcode)
                || TextUtils.isEmpty(emailOrPhone)
                || TextUtils.isEmpty(euidOrAutoId)) {
            throw new RuntimeException("帳密資訊有誤!!!");
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("command", "update_fw");
            jsonObject.put("qrcode", qrcode);
            jsonObject.put("em", emailOrPhone);
            jsonObject.put("eu", euidOrAutoId);

            long requestId = geoLib.sendDeviceHttpCommmandV2(jsonObject.toString());
            return requestId;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return -1;
    }

    @Override
    public void cloudCamUpdateFw_callBack_jni(long requestId, String extraInfo, String jsonString) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "cloudCamUpdateFw_callBack_jni:requestId=" + requestId + "," + jsonString);
        }
        boolean success = false;
        int err_id = -1;
        try {
            JSONObject rootJsonObject = new JSONObject(jsonString);
            int code = rootJsonObject.getInt("code");
            String data = rootJsonObject.optString("data");
            if (code == 200) {
                JSONObject dataJsonObject = new JSONObject(data);
                boolean success_value = dataJsonObject.getBoolean("success");
                err_id = dataJsonObject.optInt("err_id", -1);
                if (success_value) {
                    success = true;
                } else {
                    if (SHOW_DEBUG_MSG) {
                        Log.e(TAG, "HttpResponse success_value is false!!" + "requestId=" + requestId);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            for (Handler handler : handlerList) {
                if (checkIsSkipHandle(handler, requestId)) continue;
                Message message = Message.obtain(handler);
                Bundle msgBundle = new Bundle();
                msgBundle.putLong("requestId", requestId);
                msgBundle.putBoolean("requestResult", success);
                msgBundle.putInt("err_id", err_id);
                message.what = 312;
                message.setData(msgBundle);
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Returns -1 without creating a device when the SSID is empty. Otherwise it returns the
     * request id sent to the device created here.
     */
    public long cloudCamWifiSetup(String wifiSetupSsid,
                                  String wifiSetupPwd,
                                  String wifiSetupAccount,
                                  String mobileToken,
                                  String mobileType,
                                  String mobileApName) {

        if (TextUtils.isEmpty(wifiSetupSsid)) {
            if (SHOW_DEBUG_MSG) {
                Log.e(TAG, "cloudCamWifiSetup_wifiSsid is not set");
            }
            return -1;
        }

        // A new favor cloud device is created on every call that passes the SSID check, before the
        // JSON is built. It is not removed if building the command fails and -1 is returned.
        long definedDeviceId = createFavorCloudDevice("", 10000, 80, 0, "", "", "", false);

        JSONObject rootJsonObject = new JSONObject();
        try {
            rootJsonObject.put("command", "cloudcam_wifi_setup");
            rootJsonObject.put("wifi_setup_ssid", wifiSetupSsid);
            // A null password leaves the key out entirely, while an empty string is still sent.
            // The account is sent only when it is non-empty.
            if (wifiSetupPwd != null) {
                rootJsonObject.put("wifi_setup_pwd", wifiSetupPwd);
            }
            if (!TextUtils.isEmpty(wifiSetupAccount)) {
                rootJsonObject.put("wifi_setup_account", wifiSetupAccount);
            }

            // Type and index are always sent as 0.
            rootJsonObject.put("wifi_setup_type", 0);
            rootJsonObject.put("wifi_setup_index", 0);
            rootJsonObject.put("mobile_token", mobileToken);
            rootJsonObject.put("mobile_type", mobileType);
            rootJsonObject.put("mobile_ap_name", mobileApName);

        } catch (JSONException e) {
            e.printStackTrace();
            rootJsonObject = null;
        }
        if (rootJsonObject != null) {
            return geoLib.sendDeviceHttpCommmand(definedDeviceId, rootJsonObject.toString());
        } else {
            if (SHOW_DEBUG_MSG) {
                Log.d(TAG, "cloudCamWifiSetup()_rootJsonObject!=null");
            }
            return -1;
        }
    }

}
