package tw.com.quarotor.android;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import tw.com.quarotor.android.bean.CloudDeivceRelayServerInfo;
import tw.com.quarotor.android.bean.CloudDeviceConfigInfoBean;
import tw.com.quarotor.android.bean.CloudVsmPurchasableProductInfoBean;
import tw.com.quarotor.android.bean.MobileNotifyConfig;

public abstract class GeoUtilityLib implements GeoLib.GeoLibCallbacklistener{
    private static final String TAG;
    protected static boolean SHOW_DEBUG_MSG;
    protected static GeoLib geoLib;
    protected static List<Handler> handlerList;

    /**
     * Result of a login call: the id of the HTTP request, to match against later callbacks, and
     * the device id it was sent on.
     */
    public static class LoginResultBean implements Serializable{
        private static final long serialVersionUID = -6867906546489965996L;
        private long httpRequestId;
        private long deviceId;

        public LoginResultBean() {
            super();
        }

        public long getDeviceId() {
            return deviceId;
        }

        public long getHttpRequestId() {
            return httpRequestId;
        }

        public void setDeviceId(long deviceId) {
            this.deviceId = deviceId;
        }

        public void setHttpRequestId(long httpRequestId) {
            this.httpRequestId = httpRequestId;
        }
    }

    /**
     * 取得可購買產品資訊的call back
     * @param requestId 請求ID
     * @param requestBody 送出的request data
     * @param responseBody 傳回的response data
     */
    @Override
    public void getPurchasableProductInfoFromGvVSMServer_callBack_jni(long requestId, String requestBody, String responseBody) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "getPurchasableProductInfoFromGvVSMServer_callBack_jni=" + requestId + "," + responseBody);
        }
        ArrayList<CloudVsmPurchasableProductInfoBean> productInfoList = new ArrayList<>();
        // code stays -1 when the response is not valid JSON or has no code field, so receivers can
        // tell that apart from a server status.
        int code = -1;
        boolean requestResult = false;
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            code = jsonObject.getInt("code");
            String data = jsonObject.getString("data");
            if (code == 200) {
                // The data field is itself a JSON string, so it is parsed again before
                // product_id_list_all is read.
                JSONArray productJsonArray = new JSONObject(data).getJSONArray("product_id_list_all");
                for (int i = 0; i < productJsonArray.length(); i++) {
                    CloudVsmPurchasableProductInfoBean productInfoBean = new CloudVsmPurchasableProductInfoBean();
                    JSONObject productJsonObject = productJsonArray.getJSONObject(i);
                    int hostType = productJsonObject.getInt("host_type");
                    JSONArray productIdJsonArray = productJsonObject.getJSONArray("product_id_list");
                    ArrayList<String> productIdList = new ArrayList<>();
                    for (int j = 0; j < productIdJsonArray.length(); j++) {
                        productIdList.add(productIdJsonArray.getString(j));
                    }
                    productInfoBean.setHost_type(hostType);
                    productInfoBean.setProductIDArray(productIdList);
                    productInfoList.add(productInfoBean);
                }
                requestResult = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Handlers pass through checkIsSkipHandle with the requestId before each post. The
            // list is sent empty, with code -1 or the server's code, whenever the response cannot
            // be parsed or code is not 200.
            for (Handler mainHandler : handlerList) {
                if (checkIsSkipHandle(mainHandler, requestId)) {
                    continue;
                }
                Message msg = Message.obtain(mainHandler);
                Bundle bundle = new Bundle();
                bundle.putLong("requestId", requestId);
                bundle.putInt("code", code);
                bundle.putBoolean("requestResult", requestResult);
                // The whole ArrayList goes into the Bundle as a Serializable, so
                // CloudVsmPurchasableProductInfoBean must stay serializable.
                bundle.putSerializable("cloudVsmPurchasableProductInfoBean", productInfoList);
                msg.what = 53;
                msg.setData(bundle);
                mainHandler.sendMessage(msg);
            }
        }
    }

    public String getVersion() {
        return "1.0.0.202009111452";
    }

    public LoginResultBean loginMyGVcloud(String id,String password,String caCertPemPath) {
        // An empty path is still passed to the native login; it only triggers a warning.
        if(caCertPemPath==null||caCertPemPath.equals("")){
            Log.w(TAG,"loginMyGVcloud_小心喔~ 因為沒塞certFilePath for openssl~~可能會有問題");
            caCertPemPath="";
        }
        // The native result is JSON holding http_request_id and device_id. If either is missing or
        // the JSON is malformed, this returns null, so callers must check for null.
        String resultString=geoLib.loginMyGVcloud(id, password, caCertPemPath);
        try {
            JSONObject jsonObject=new JSONObject(resultString);
            long requestId=jsonObject.getLong("http_request_id");
            long deviceId=jsonObject.getLong("device_id");
            LoginResultBean loginResultBean=new LoginResultBean();
            loginResultBean.setDeviceId(deviceId);
            loginResultBean.setHttpRequestId(requestId);
            return loginResultBean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    public long logoutMyGVcloud(String id,String password){
        String resultString=geoLib.logoutMyGVcloud(id, password);
        try {
            JSONObject jsonObject=new JSONObject(resultString);
            // Returns 0 when the logout result cannot be parsed, so 0 means failure, not a device
            // id.
            return  jsonObject.getLong("device_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public long getRelayServerIP(long deviceId,String mac){
        // Returns 0 without a request when geoLib has not been set; the other methods here call
        // geoLib without this check.
        if(geoLib!=null){
            return geoLib.getRelayServerIP(deviceId, mac);
        }
        return 0;
    }

    /**
     * 取得relay server ip的call back
     * @param requestId 請求ID
     * @param requestBody 送出的request data,其content中帶有mac
     * @param responseBody 傳回的response data
     */
    @Override
    public void getRelayServerIP_callBack_jni(long requestId, String requestBody, String responseBody) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "getRelayServerIP_callBack_jni=" + requestId + ",requestJsonString:" + requestBody);
            Log.d(TAG, "getRelayServerIP_callBack_jni=" + requestId + ",responseJsonString:" + responseBody);
        }
        String macAddress = "";
        String relayServerIp = "";
        boolean requestResult = false;
        try {
            String content = new JSONObject(requestBody).getString("content");
            // The MAC is everything after the first "mac=" in the request content, up to the end
            // of the string. If "mac=" is missing, indexOf gives -1 and the substring starts at
            // index 3.
            macAddress = content.substring(content.indexOf("mac=") + 4);
            JSONObject jsonObject = new JSONObject(responseBody);
            int code = jsonObject.getInt("code");
            String data = jsonObject.getString("data");
            if (code == 200) {
                JSONObject dataJsonObject = new JSONObject(data);
                if (dataJsonObject.getBoolean("success")) {
                    relayServerIp = dataJsonObject.getString("relay");
                    requestResult = true;
                } else if (SHOW_DEBUG_MSG) {
                    Log.e(TAG, "HttpResponse success_value is false!!requestId=" + requestId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // The finally block always builds and posts the result, so every handler gets message
            // 34 even after a parse failure, with empty strings and requestResult false.
            CloudDeivceRelayServerInfo relayServerInfo = new CloudDeivceRelayServerInfo();
            relayServerInfo.setMacAddress(macAddress);
            relayServerInfo.setRelayServerIp(relayServerIp);
            // Unlike the other callbacks, this one does not call checkIsSkipHandle, so every
            // registered handler receives the relay result.
            for (Handler mainHandler : handlerList) {
                Message msg = Message.obtain(mainHandler);
                Bundle bundle = new Bundle();
                bundle.putLong("requestId", requestId);
                bundle.putBoolean("requestResult", requestResult);
                bundle.putSerializable("relayServerBean", relayServerInfo);
                msg.what = 34;
                msg.setData(bundle);
                mainHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Reads the int's 32 bits as unsigned: -1 becomes 4294967295.
     */
    protected long  getUnsignedIntt(int x) {
        return x & 0x00000000FFFFFFFFL;
    }

    public LoginResultBean loginMyGVcloudWithGoogleToken(String googleToken,String caCertPemPath){
        // Unlike loginMyGVcloud, caCertPemPath is only checked for the warning here and is not
        // used by the rest of this method.
        if(caCertPemPath==null||caCertPemPath.equals("")){

            Log.w(TAG,"loginMyGVcloud_小心喔~ 因為沒塞certFilePath for openssl~~可能會有問題");

        }
        long requestId;
        long deviceId;
        // A device entry for the cloud host is created first so that the token command has a
        // deviceId to travel on.
        deviceId=createFavorCloudDevice("api.mygvcloud.com", 10000, 80, 0, "", "", "", false);
        JSONObject rootJsonObject = new JSONObject();
        try {
            rootJsonObject.put("command", "cloudcam_list_by_google_token");
            rootJsonObject.put("google_token", googleToken);
            rootJsonObject.put("version","0");
        } catch (JSONException e) {
            e.printStackTrace();
            rootJsonObject = null;
        }

        if (rootJsonObject != null) {
            requestId=geoLib.sendDeviceHttpCommmand(deviceId, rootJsonObject.toString());
        }else {
            if(SHOW_DEBUG_MSG) {
                Log.d(TAG, "getCloudCamListByGoogleToken()_rootJsonObject!=null");
            }
            // requestId is set to -1 when the command could not be built. The returned bean still
            // carries the new deviceId, so callers must check the requestId.
            requestId = -1;
        }
        LoginResultBean loginResultBean=new LoginResultBean();
        loginResultBean.setDeviceId(deviceId);
        loginResultBean.setHttpRequestId(requestId);
        return loginResultBean;
    }

    /**
     * 推播聯絡人管理
     * @param deviceId 取得的裝置ID
     * @param username 用戶名稱
     * @param mobileToken 手機推播的token
     * @param mobileModel 手機model
     * @param enable 聯絡人用戶是否要開啟推播
     */
    public long mobileNotifyManager(long deviceId,String username,String mobileToken,String mobileModel,boolean enable){
        return geoLib.mobileNotifyManager(deviceId, username, mobileToken, mobileModel, enable);
    }

    /**
     * v2版的mobileNotifyManager
     *
     * <p>
     *     此mobileName為你裝置名。
     *     EX:小米/紅米/Sony xxx型號
     *     mobile_type --> 定義為android
     *     version --> 版本為2
     * </p>
     * @return 參數不完整或封裝失敗時返回-1
     */
    public long mobileNotifyManagerV2(String username,String mobileToken,String mobileModel,String mobileName,boolean enable){
        // Any empty field returns -1 before any request is sent; -1 is also returned when building
        // the JSON fails.
        if(TextUtils.isEmpty(username)||TextUtils.isEmpty(mobileToken)||TextUtils.isEmpty(mobileModel)||TextUtils.isEmpty(mobileName)){
            if(SHOW_DEBUG_MSG){
                Log.e(TAG,"mobileNotifyManagerV2 參數不完整");
            }
            return -1;
        }
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("command", "mobile_notify_register_manager");
            jsonObject.put("mobile_type", "android");
            jsonObject.put("version", "2");
            jsonObject.put("username", username);
            jsonObject.put("mobile_token", mobileToken);
            jsonObject.put("mobile_model",mobileModel);
            jsonObject.put("mobile_name",mobileName);
            jsonObject.put("isAdd", enable);
            return geoLib.sendDeviceHttpCommmandV2(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 推播聯絡人管理的call back
     * @param requestId 請求ID
     * @param requestBody 送出的request data
     * @param responseBody 傳回的response data
     */
    @Override
    public void mobileNotifyManager_callBack_jni(long requestId, String requestBody, String responseBody) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "mobileNotifyManager_callBack_jni=" + requestId + "," + responseBody);
        }
        boolean requestResult = false;
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            int code = jsonObject.getInt("code");
            String data = jsonObject.getString("data");
            if (code == 200) {
                // Success requires both HTTP-style code 200 and success:true inside the re-parsed
                // data string. Anything else posts message 33 with requestResult false.
                if (new JSONObject(data).getBoolean("success")) {
                    requestResult = true;
                } else if (SHOW_DEBUG_MSG) {
                    Log.e(TAG, "HttpResponse success_value is false!!requestId=" + requestId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            for (Handler mainHandler : handlerList) {
                if (checkIsSkipHandle(mainHandler, requestId)) {
                    continue;
                }
                Message msg = Message.obtain(mainHandler);
                Bundle bundle = new Bundle();
                bundle.putLong("requestId", requestId);
                bundle.putBoolean("requestResult", requestResult);
                msg.what = 33;
                msg.setData(bundle);
                mainHandler.sendMessage(msg);
            }
        }
    }

    /**
     * call httpResponse_callBack_jni Method
     *
     * @param requestId      請求ID
     * @param requestBody    送出的request data
     * @param responseBoay   傳回的response data
     */
    @Override
    public void httpResponse_callBack_jni(long requestId, String requestBody, String responseBoay) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "httpResponse_callBack_jni : " + responseBoay);
        }
    }

    /**
     * call httpServerResponse_callBack_jni Method
     *
     * @param requestUrl 請求的url
     * @param requestData request data
     */
    @Override
    public void httpServerEequest_callBack_jni(String requestUrl, String requestData) {
        if (SHOW_DEBUG_MSG) {
            Log.d(TAG, "httpServerResponse_callBack_jni_request_uri:" + requestUrl + ",request_data:" + requestData);
        }
        // requestUrl http://127.0.0.1/sendLoginInfo?username=XXX&password=YYY&timemilliseconds=ZZZ
        Uri uri = Uri.parse(requestUrl);
        String docmentName = uri.getLastPathSegment();
        // Only the sendLoginInfo path is handled, and only when username and password are both
        // non-empty. Every other request is just logged.
        if ("sendLoginInfo".equals(docmentName)) {
            String var_account = uri.getQueryParameter("username");
            String var_password = uri.getQueryParameter("password");
            String var_timemilliseconds = uri.getQueryParameter("timemilliseconds");
            if(!TextUtils.isEmpty(var_account)&&!TextUtils.isEmpty(var_password)){
                //登入要求

                for (Handler mainHandler:
                        handlerList) {
                    // Query decoding turns '+' into a space, so spaces are turned back into '+' to
                    // recover values that held a literal plus. A real space sent as %20 is also
                    // turned into '+'.
                    String encodeString="+";
                    // These replacements run again on every handler pass; after the first pass
                    // there are no spaces left, so later passes leave the values unchanged.
                    var_account=var_account.replaceAll(" ", encodeString);
                    var_password=var_password.replaceAll(" ", encodeString);
                    if (var_timemilliseconds != null) {
                        var_timemilliseconds=var_timemilliseconds.replaceAll(" ", encodeString);
                    }


                    Message msg = Message.obtain(mainHandler);
                    Bundle bundle =new Bundle();
                    bundle.putString("http_server_request_login_info_username", var_account);
                    bundle.putString("http_server_request_login_info_password",var_password);
                    // timemilliseconds is optional and may be put in as null.
                    bundle.putString("http_server_request_login_info_timemilliseconds",var_timemilliseconds);
                    msg.setData(bundle);
                    msg.what = 70;
                    mainHandler.sendMessage(msg);
                }

            }

        }
    }

    /**
     * 圖訊流量滿了的call back
     * @param deviceId
     */
    @Override
    public void imageDataUsageIsFull_callBack_jni(long deviceId) {
        if(SHOW_DEBUG_MSG){
            Log.d(TAG,"imageDataUsageIsFull_callBack_jni() : deviceId :"+deviceId);
        }
    }

    /**
     * 修改雲端設定
     * @param deviceId
     * @param setCloudCamConfig
     * @param rgCamvcapauto_preset_value
     * @param useCurrentPresetPosition
     * @param autoTrack
     * @param audioMode
     * @param setMobileNotifyManager
     * @param useCurrentPresetPositionId
     * @param isUseActiveADPosition
     * @param audioMotionAtLevel
     */
    public long modifyCloudCamConfigInfo(long deviceId,
                                         String setCloudCamConfig,
                                         Boolean rgCamvcapauto_preset_value,
                                         Boolean useCurrentPresetPosition,
                                         Boolean autoTrack,
                                         Boolean audioMode,
                                         MobileNotifyConfig setMobileNotifyManager,
                                         Integer useCurrentPresetPositionId,
                                         Integer isUseActiveADPosition,
                                         Integer audioMotionAtLevel

    ){
        return  geoLib.modifyCloudCamConfigInfo(deviceId, setCloudCamConfig, rgCamvcapauto_preset_value, useCurrentPresetPosition, autoTrack,audioMode,setMobileNotifyManager,useCurrentPresetPositionId,isUseActiveADPosition,audioMotionAtLevel);
    }

    /**
     * 修改雲端設定監控排程設定值
     *
     * @param deviceId
     * @param setMonitorScheArray
     */
    public long modifyCloudCamConfigInfoForMonitorSchedule(long deviceId,ArrayList<CloudDeviceConfigInfoBean.MonitorScheInfo> setMonitorScheArray) {
        JSONObject rootJsonObject = new JSONObject();
        String requestJsonStr = null;
        try {
            rootJsonObject.put("command", "set_cloudcam_config");

            //region 封裝監控排程資訊
            JSONArray monitorScheJsonArray = new JSONArray();
            for (CloudDeviceConfigInfoBean.MonitorScheInfo iterator : setMonitorScheArray) {
                JSONObject monitorScheJsonObject = new JSONObject();
                int end_half_hour = iterator.getEndHalfHour();
                int start_half_hour = iterator.getStartHalfHour();
                List<CloudDeviceConfigInfoBean.WEEK_DAY> week_dayList = iterator.getWeekDayList();
                boolean enable = iterator.isEnable();
                int weekday = 0;
                //計算星期
                for (CloudDeviceConfigInfoBean.WEEK_DAY week_day : week_dayList) {
                    // The weekday field is the sum of the WEEK_DAY values, so it works as a mask
                    // only if each value is a distinct bit and each day appears once; a repeated
                    // day adds twice and changes the result. An empty day list sends 0.
                    weekday = weekday + week_day.getValue();
                }

                monitorScheJsonObject.put("enable", enable);
                monitorScheJsonObject.put("weekday", weekday);
                monitorScheJsonObject.put("start_half_hour", start_half_hour);
                monitorScheJsonObject.put("end_half_hour", end_half_hour);
                monitorScheJsonArray.put(monitorScheJsonObject);
            }
            //endregion
            JSONObject contentJsonObject = new JSONObject();
            JSONObject monitorJsonObject = new JSONObject();
            contentJsonObject.put("monitor", monitorJsonObject);//{"monitor":}
            monitorJsonObject.put("monitor_sche", monitorScheJsonArray);//{"monitor":{"monitor_sche":}}
            // enable_monitor_sche is always sent as true, even when the schedule list is empty.
            monitorJsonObject.put("enable_monitor_sche", true);//{"monitor":{"enable_monitor_sche":}}
            // The monitor settings go in as a JSON string nested inside the outer request, not as
            // a nested object, so the receiving side parses it a second time.
            rootJsonObject.put("set_total_config_string", contentJsonObject.toString());
            Log.d(TAG, "contentJsonObject:" + contentJsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            rootJsonObject = null;
        }
        if (rootJsonObject != null) {
            requestJsonStr = rootJsonObject.toString();
        }
        Log.d(TAG, "requestJsonStr:" + requestJsonStr);
        // If building the JSON failed, requestJsonStr is still null and is passed on as null; this
        // method does not return -1 in that case.
        return geoLib.sendDeviceHttpCommmand(deviceId, requestJsonStr);
    }

    /**
     * v2 版的修改雲端設定監控排程設定值
     * @param qrCode 待修改的qrcode值
     * @param em 修改者的em值
     * @param eu 修改者的eu值
     * @param setMonitorScheArray 修改後的設定資訊
     */
    public long modifyCloudCamConfigInfoForMonitorScheduleV2(String qrCode,String em,String eu,ArrayList<CloudDeviceConfigInfoBean.MonitorScheInfo> setMonitorScheArray) {
       // The V2 calls identify the device by qrcode plus em and eu instead of a deviceId. An empty
       // value throws instead of returning -1, unlike mobileNotifyManagerV2.
       if(TextUtils.isEmpty(qrCode)||TextUtils.isEmpty(em)||TextUtils.isEmpty(eu)){
            throw new RuntimeException("帳密資訊有誤!!!");
        }
        try {
            JSONObject baseJsonObject=new JSONObject();
            baseJsonObject.put("command", "set_cloudcam_config");
            baseJsonObject.put("qrcode",qrCode);
            baseJsonObject.put("em",em);
            baseJsonObject.put("eu",eu);
            JSONArray monitorScheJsonArray = new JSONArray();
            for (CloudDeviceConfigInfoBean.MonitorScheInfo iterator : setMonitorScheArray) {
                JSONObject monitorScheJsonObject = new JSONObject();
                int end_half_hour = iterator.getEndHalfHour();
                int start_half_hour = iterator.getStartHalfHour();
                List<CloudDeviceConfigInfoBean.WEEK_DAY> week_dayList = iterator.getWeekDayList();
                boolean enable = iterator.isEnable();
                int weekday = 0;
                //計算星期
                for (CloudDeviceConfigInfoBean.WEEK_DAY week_day : week_dayList) {
                    // Same summing rule as the V1 method: duplicate days in the list corrupt the
                    // combined value.
                    weekday = weekday + week_day.getValue();
                }

                monitorScheJsonObject.put("enable", enable);
                monitorScheJsonObject.put("weekday", weekday);
                monitorScheJsonObject.put("start_half_hour", start_half_hour);
                monitorScheJsonObject.put("end_half_hour", end_half_hour);
                monitorScheJsonArray.put(monitorScheJsonObject);
            }
            JSONObject contentJsonObject = new JSONObject();
            JSONObject monitorJsonObject = new JSONObject();
            contentJsonObject.put("monitor", monitorJsonObject);//{"monitor":}
            monitorJsonObject.put("monitor_sche", monitorScheJsonArray);//{"monitor":{"monitor_sche":}}
            monitorJsonObject.put("enable_monitor_sche", true);//{"monitor":{"enable_monitor_sche":}}
            baseJsonObject.put("set_total_config_string", contentJsonObject.toString());
            return geoLib.sendDeviceHttpCommmandV2(baseJsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 加入移動區域
     * @param deviceId
     * @param motionAreaList
     */
    public long modifyCloudCamConfigInfoForMotionArea(long deviceId,List<Integer> motionAreaList) {
        long motion_mask[] = new long[32];
        long size = 1;
        for (Integer motionAreaId : motionAreaList) {
            // Each id sets one bit in a 32-bit word: id 37 gives index 1, offset 5, so
            // motion_mask[1] gains 32. An id of 1024 or more gives index 32 and throws
            // ArrayIndexOutOfBoundsException; a negative id gives a negative index and also
            // throws.
            int index = motionAreaId / 32;
            long offset = motionAreaId % 32;
            // Bits are added, not OR-ed, so listing the same id twice carries into the next bit
            // instead of leaving it set once. Callers must pass each id at most once.
            motion_mask[index] = motion_mask[index] + (size << offset);
        }
        JSONObject rootJsonObject = new JSONObject();
        String requestJsonStr = null;
        try {
            rootJsonObject.put("command", "set_cloudcam_config");
            JSONArray motionMaskJsonArray = new JSONArray();
            // All 32 words are always sent, zeros included, so areas left out of the list are
            // cleared in the config rather than kept.
            for (int i = 0; i < 32; i++) {
                motionMaskJsonArray.put(i, motion_mask[i]);
            }
            JSONObject contentJsonObject = new JSONObject();
            JSONObject monitorJsonObject = new JSONObject();
            contentJsonObject.put("monitor", monitorJsonObject);//{"monitor":}
            monitorJsonObject.put("motion_mask", motionMaskJsonArray);//{"monitor":{"motion_mask":}}
            Log.d(TAG, "contentJsonObject:" + contentJsonObject.toString());
            rootJsonObject.put("set_total_config_string", contentJsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            rootJsonObject = null;
        }

        if (rootJsonObject != null) {
            requestJsonStr = rootJsonObject.toString();
        }
        Log.d(TAG, "requestJsonStr:" + requestJsonStr);


        // Same as the schedule method: on a JSONException a null request string is still sent.
        return geoLib.sendDeviceHttpCommmand(deviceId, requestJsonStr);

    }

    /**
     * 新版的加入移動區域的方法
     * @param qrCode
     * @param em
     * @param eu
     * @param motionAreaList
     */
    public long modifyCloudCamConfigInfoForMotionAreaV2(String qrCode,String em,String eu,List<Integer> motionAreaList){
        if(TextUtils.isEmpty(qrCode)||TextUtils.isEmpty(em)||TextUtils.isEmpty(eu)){
            throw new RuntimeException("帳密資訊有誤!!!");
        }
        long motion_mask[] = new long[32];
        long size = 1;
        for (Integer motionAreaId : motionAreaList) {
            // Same packing as the V1 method: id / 32 picks the word and id % 32 the bit, so only
            // ids 0..1023 fit in the 32 words.
            int index = motionAreaId / 32;
            long offset = motionAreaId % 32;
            // Addition rather than OR here too, so a duplicate id shifts into the neighbouring
            // bit.
            motion_mask[index] = motion_mask[index] + (size << offset);
        }

        try {
            JSONObject baseJsonObject=new JSONObject();
            baseJsonObject.put("command","set_cloudcam_config");
            baseJsonObject.put("qrcode",qrCode);
            baseJsonObject.put("em",em);
            baseJsonObject.put("eu",eu);
            JSONArray motionMaskJsonArray = new JSONArray();
            for (int i = 0; i < 32; i++) {
                motionMaskJsonArray.put(i, motion_mask[i]);
            }
            JSONObject contentJsonObject = new JSONObject();
            JSONObject monitorJsonObject = new JSONObject();
            contentJsonObject.put("monitor", monitorJsonObject);//{"monitor":}
            monitorJsonObject.put("motion_mask", motionMaskJsonArray);//{"monitor":{"motion_mask":}}
            Log.d(TAG, "contentJsonObject:" + contentJsonObject.toString());
            baseJsonObject.put("set_total_config_string", contentJsonObject.toString());
            return geoLib.sendDeviceHttpCommmandV2(baseJsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
    }

}
