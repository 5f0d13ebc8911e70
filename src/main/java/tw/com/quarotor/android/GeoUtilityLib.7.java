package tw.com.quarotor.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import tw.com.quarotor.android.bean.CloudVsmCameraInfoBean;

public abstract class GeoUtilityLib implements GeoLib.GeoLibCallbacklistener {
    private static final String TAG = "GeoUtilityLib";
    protected static boolean SHOW_DEBUG_MSG;
    protected static List<Handler> handlerList;//用來接收 GeoLib callback

    protected static GeoLib geoLib;


    @Override
    public void getCameraListFromGvVSMServer_callBack_jni(long requestID, String requestJsonString, String responseJsonString){

        // The full response is logged only when SHOW_DEBUG_MSG is on.
        if(SHOW_DEBUG_MSG)	Log.d(TAG, "getCameraListFromGvVSMServer_callBack_jni="+requestID+","+responseJsonString);

        boolean requestResult=false;
        int retCode=-1;
        CloudVsmCameraInfoBean cloudVsmCameraInfoBean=new CloudVsmCameraInfoBean();

        try {
            JSONObject json = new JSONObject(responseJsonString);
            retCode=json.getInt("code");
            // getString throws when "data" is missing, even for non-200 codes, so such a response
            // falls to the JSONException path with retCode already set.
            String data = json.getString("data");
            if (retCode == 200) {
                requestResult=true;
                JSONObject jsonData = new JSONObject(data);
                Boolean online = jsonData.getBoolean("online");//boolean
                JSONObject jsonLIcenseInfo = jsonData.getJSONObject("license_info");
                long p1_expire_time = jsonLIcenseInfo.getLong("p1_expire_time");//p1_expire_time
                JSONObject jsonStatus = jsonData.getJSONObject("status");
                // optLong gives 0 when "last_update_time" is absent, while the other status fields
                // use get* and abort the whole parse if missing.
                long camera_last_update_time = jsonStatus.optLong("last_update_time");//long
                JSONArray jsonArrayCamera = jsonStatus.getJSONArray("cameras");//cameras array
                ArrayList<CloudVsmCameraInfoBean.CloudVsmCameraInfo> cloudVsmCameraInfoList = new ArrayList<CloudVsmCameraInfoBean.CloudVsmCameraInfo>();
                for (int index = 0; index < jsonArrayCamera.length(); index++) {
                    CloudVsmCameraInfoBean.CloudVsmCameraInfo cloudVsmCameraInfo=new CloudVsmCameraInfoBean.CloudVsmCameraInfo() ;
                    JSONObject jsonObjectCamera = jsonArrayCamera.getJSONObject(index);
                    int cameraIndex = jsonObjectCamera.getInt("index");
                    String cameraName = jsonObjectCamera.getString("name");
                    Boolean camera_connected = jsonObjectCamera.getBoolean("connected");
                    Boolean camera_monitor_enabled = jsonObjectCamera.getBoolean("monitor_enabled");
                    String camera_monitor_type = jsonObjectCamera.getString("monitor_type");
                    cloudVsmCameraInfo.setCameraIndex(cameraIndex);
                    cloudVsmCameraInfo.setCameraName(cameraName);
                    cloudVsmCameraInfo.setIsConnected(camera_connected);
                    cloudVsmCameraInfo.setMonitorEnabled(camera_monitor_enabled);
                    cloudVsmCameraInfo.setMonitorType(camera_monitor_type);
                    cloudVsmCameraInfoList.add(cloudVsmCameraInfo);
                }
                JSONArray jsonArrayStorage = jsonStatus.getJSONArray("storages");//storages array
                ArrayList<CloudVsmCameraInfoBean.CloudVsmStorageInfo> cloudVsmStorageInfoArrayList=new ArrayList<CloudVsmCameraInfoBean.CloudVsmStorageInfo>();
                for (int indexArrayStorage = 0; indexArrayStorage < jsonArrayStorage.length(); indexArrayStorage++) {
                    CloudVsmCameraInfoBean.CloudVsmStorageInfo cloudVsmStorageInfo=new CloudVsmCameraInfoBean.CloudVsmStorageInfo();
                    JSONObject jsonObjectStorage = jsonArrayStorage.getJSONObject(indexArrayStorage);
                    int storageIndex = jsonObjectStorage.getInt("index");
                    String storage_name=jsonObjectStorage.getString("name");
                    Boolean recycle_enabled = jsonObjectStorage.getBoolean("recycle_enabled");
                    long recycle_threshold_kb = jsonObjectStorage.getLong("recycle_threshold_kb");
                    int recycle_keepday = jsonObjectStorage.getInt("recycle_keepday");
                    JSONArray jsonArrayStorageDrives = jsonObjectStorage.getJSONArray("drives");//drives array
                    ArrayList<CloudVsmCameraInfoBean.CloudVsmStorageInfo.CloudVsmStorageDrivesInfo> cloudVsmStorageDriversInfoList=new ArrayList<CloudVsmCameraInfoBean.CloudVsmStorageInfo.CloudVsmStorageDrivesInfo>();
                    for (int indexjsonArrayStorageDrivers = 0; indexjsonArrayStorageDrivers < jsonArrayStorageDrives.length(); indexjsonArrayStorageDrivers++) {
                        CloudVsmCameraInfoBean.CloudVsmStorageInfo.CloudVsmStorageDrivesInfo cloudVsmStorageDrivesInfo =new CloudVsmCameraInfoBean.CloudVsmStorageInfo.CloudVsmStorageDrivesInfo();
                        JSONObject jsonObjectStorageDrives = jsonArrayStorageDrives.getJSONObject(indexjsonArrayStorageDrivers);
                        String drivers_type= jsonObjectStorageDrives.optString("type");
                        String drivers_path= jsonObjectStorageDrives.optString("path");
                        long drivers_total_size_kb= jsonObjectStorageDrives.optLong("total_size_kb");
                        long drivers_free_size_kb= jsonObjectStorageDrives.optLong("free_size_kb");
                        // The drive fields above are read with opt* and so never throw, but none
                        // of them is set on the bean, so each drive in the list is a fresh,
                        // unfilled object. One entry is still added per array element, so the list
                        // size matches the "drives" array.
                        cloudVsmStorageDriversInfoList.add(cloudVsmStorageDrivesInfo);
                    }
                    cloudVsmStorageInfo.setStorageIndex(storageIndex);
                    cloudVsmStorageInfo.setStorageName(storage_name);
                    cloudVsmStorageInfo.setRecycelEnabled(recycle_enabled);
                    cloudVsmStorageInfo.setRecycleThresholdKB(recycle_threshold_kb);
                    cloudVsmStorageInfo.setRecycleKeepday(recycle_keepday);
                    cloudVsmStorageInfo.setDrives(cloudVsmStorageDriversInfoList);
                    cloudVsmStorageInfoArrayList.add(cloudVsmStorageInfo);
                }
                cloudVsmCameraInfoBean.setOnline(online);
                cloudVsmCameraInfoBean.setVipExpireTime(p1_expire_time);
                cloudVsmCameraInfoBean.setCameraLastUpdateTime(camera_last_update_time);
                cloudVsmCameraInfoBean.setCameraInfo(cloudVsmCameraInfoList);
                cloudVsmCameraInfoBean.setStorageInfo(cloudVsmStorageInfoArrayList);
            } else if (retCode == 401) {
                requestResult=false;
            } else if (retCode == 404) {
                requestResult=false;
            } else {
                requestResult=false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            requestResult=false;
        }catch (Throwable e){
            requestResult=false;
            throw e;
        }finally {
            // The finally block runs even when the exception is rethrown, so every handler not
            // skipped by checkIsSkipHandle still gets a what=52 message, and a failed parse still
            // delivers requestResult=false with the code read so far.
            for(Handler eachHandler:handlerList) {
                if(checkIsSkipHandle(eachHandler,requestID))continue;
                Message msg=Message.obtain(eachHandler);
                Bundle data=new Bundle();
                data.putLong("requestId", requestID);
                // Stays -1 when the response is not JSON or lacks "code", which lets receivers
                // tell a parse failure apart from a server status such as 401 or 404.
                data.putInt("code", retCode);
                data.putBoolean("requestResult", requestResult);
                // On any non-200 code or parse failure this is the empty bean created at the top,
                // so receivers must check requestResult before reading it.
                data.putSerializable("cloudVsmCameraInfoBean",cloudVsmCameraInfoBean);
                msg.what=52;
                msg.setData(data);
                eachHandler.sendMessage(msg);
            }
        }
    }
    public long getCloudCamConfigInfo(long requestID) {
        return geoLib.getCloudCamConfigInfo(requestID);
    }
    public long getCloudCamConfigInfoV2(String qrcode,String em,String eu) {

        // Unlike the other request builders, missing credentials here throw instead of returning
        // -1.
        if ((TextUtils.isEmpty(qrcode))||(TextUtils.isEmpty(em))||(TextUtils.isEmpty(eu))) {
            throw new RuntimeException("帳密資訊有誤!!!");
        }
        // -1 is returned only when building the JSON fails. Otherwise the id comes from
        // sendDeviceHttpCommmandV2.
        long id=-1;
        try {
            JSONObject json = new JSONObject();
            json.put("command","query_cloudcam_config");
            json.put("qrcode",qrcode);
            json.put("em",em);
            json.put("eu",eu);
            id= geoLib.sendDeviceHttpCommmandV2(json.toString());
        } catch (JSONException exception) {
            id = -1;
            exception.printStackTrace();
        }
        return id;
    }

    public long getCloudCamFWVersion(long requestID, String deviceName, String currentVersion) {

        // The request is rejected only when both are empty. If just one is empty, it is still sent
        // with an empty or null value.
        if ((TextUtils.isEmpty(deviceName)&&TextUtils.isEmpty(currentVersion))) {
            if(SHOW_DEBUG_MSG)Log.e(TAG,"getCloudCamFWVersion_deviceName is not set");
            return -1;
        }

        JSONObject json = new JSONObject();

        try {
            json.put("command", "get_fw_version");
            json.put("get_fw_device_name", deviceName);
            json.put("get_fw_current_version", currentVersion);
        } catch (JSONException exception) {
            // Setting json to null turns a build failure into the -1 return below instead of
            // sending a partly filled command.
            json=null;
            exception.printStackTrace();
        }
        if (json != null) {
            return geoLib.sendDeviceHttpCommmand(requestID, json.toString());
        } else {
            if(SHOW_DEBUG_MSG) Log.d(TAG, "getCloudCamFWVersion()_rootJsonObject!=null");
            return -1;
        }
    }
    public long getCloudCamFWVersionV2(String deviceName,String currentVersion) {

        if ((TextUtils.isEmpty(deviceName)&&TextUtils.isEmpty(currentVersion))) {
            if(SHOW_DEBUG_MSG)Log.e(TAG,"getCloudCamFWVersion_deviceName is not set");
            return -1;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("command", "get_fw_version");
            json.put("get_fw_device_name", deviceName);
            json.put("get_fw_current_version", currentVersion);
            return geoLib.sendDeviceHttpCommmandV2(json.toString());
        } catch (JSONException exception){
            exception.printStackTrace();
            return -1;
        }
    }
    /**
     * Parses the firmware version check response and passes the result to every handler.
     */
    @Override
    public void getCloudCamFWVersion_callBack_jni(long requestID, String requestJsonString, String responseJsonString){
        if(SHOW_DEBUG_MSG)	Log.d(TAG,"getCloudCamFWVersion_callBack_jni="+requestID+",requestJsonString:"+requestJsonString);
        if(SHOW_DEBUG_MSG)	Log.d(TAG, "getCloudCamFWVersion_callBack_jni="+requestID+",responseJsonString:"+responseJsonString);
        String check_fw_callback_msg="";
        int check_fw_callback_version=-1;
        String check_fw_callback_version_str="";
        boolean requestResult=false;
        try {
            JSONObject json = new JSONObject(responseJsonString);
            JSONObject jsonData=json.optJSONObject("data");
            int retCode=json.optInt("code");
            // optJSONObject and optInt do not throw on missing keys, so a response without "data"
            // or with a code other than 200 is reported as requestResult=false with the default
            // msg and a version of -1.
            if (null!=jsonData&&retCode == 200) {
                String data=jsonData.optString("msg");
                check_fw_callback_msg=data;
                JSONObject jsonResult=jsonData.optJSONObject("result");
                // When "result" is missing, optJSONObject gives null and this throws
                // NullPointerException. That is caught below, handlers still get
                // requestResult=false, and then the exception is passed on.
                check_fw_callback_version=jsonResult.optInt("fw_version",-1);
                check_fw_callback_version_str=jsonResult.optString("fw_version_str","");
                requestResult=true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            requestResult=false;
        } catch (Throwable e){
            requestResult=false;
            throw e;
        } finally {
            // Each handler gets its own Message and Bundle, because a Message can be queued to
            // only one Handler.
            for(Handler eachHandler:handlerList) {
                if(checkIsSkipHandle(eachHandler,requestID))continue;
                Message msg=Message.obtain(eachHandler);
                Bundle data = new Bundle();
                data.putLong("requestId", requestID);
                data.putBoolean("requestResult", requestResult);
                data.putString("check_fw_callback_msg", check_fw_callback_msg);
                data.putInt("check_fw_callback_version", check_fw_callback_version);
                data.putString("check_fw_callback_version_str", check_fw_callback_version_str);
                // The what value 37 is how receivers tell a firmware result apart from a camera
                // list result, which uses 52.
                msg.what=37;
                msg.setData(data);
                eachHandler.sendMessage(msg);
            }
        }
    }


    public long getCloudCameraList(long requestID,String googleToken) {
        if (geoLib != null) {
            // A null token is sent as "". When geoLib is not set this returns 0, not the -1 the
            // other methods use for failure.
            return geoLib.getCameraList(requestID, (googleToken == null) ? "" : googleToken);
        } else {return 0;}
    }
    public long getCloudCameraListByGoogleToken(long requestID,String googleToken,String version) {

        if ((TextUtils.isEmpty(googleToken))) {
            if(SHOW_DEBUG_MSG)Log.e(TAG,"getCloudCamListByGoogleToken()_googleToken is not set");
            return -1;
        }

        JSONObject json = new JSONObject();

        try {
            json.put("command", "cloudcam_list_by_google_token");
            json.put("google_token", googleToken);
            // An empty or missing version is sent as "0".
            if(!TextUtils.isEmpty(version)) {//假如version不是null
                json.put("version", version);
            }else{
                json.put("version", "0");
            }
        } catch (JSONException exception) {
            json=null;
            exception.printStackTrace();
        }

        if (json != null) {
            return geoLib.sendDeviceHttpCommmand(requestID, json.toString());
        } else {
            if(SHOW_DEBUG_MSG) Log.d(TAG, "getCloudCamListByGoogleToken()_rootJsonObject!=null");
            return -1;
        }

    }
    public long getCloudCameraListV2(String googleToken,String version,String vp_cert_file_path,String mac) {

        if ((TextUtils.isEmpty(googleToken))){
            if(SHOW_DEBUG_MSG) Log.e(TAG, "getCloudCameraListV2()_google token is not set");
            return -1;
        }
        // This only warns. The request still goes out with an empty cert path.
        if(TextUtils.isEmpty(vp_cert_file_path)) {
            Log.w(TAG, "getCloudCameraListV2_小心喔~ 因為沒塞certFilePath for openssl~~可能會有問題");
            vp_cert_file_path="";
        }
        if(TextUtils.isEmpty(version)) {
            version="0";
        }
        try {
            JSONObject json = new JSONObject();
            json.put("command", "cloudcam_list_by_google_token");
            json.put("version", version);
            json.put("google_token", googleToken);
            json.put("vp_cert_file_path", vp_cert_file_path);
            // "mac" is left out entirely when empty rather than sent as "".
            if(!TextUtils.isEmpty(mac))
                json.put("mac",mac);
            return geoLib.sendDeviceHttpCommmandV2(json.toString());
        } catch (JSONException exception) {
            exception.printStackTrace();
            return -1;
        }
    }

    /***
     * group_id  Optional group ID (integer)
     */
    public long getCloudCameraListV2(String em,String eu,String version,String vp_cert_file_path,String mac,Integer group_id) {

        if ((TextUtils.isEmpty(em))||(TextUtils.isEmpty(eu))) {
            if(SHOW_DEBUG_MSG) Log.e(TAG, "getCloudCameraListV2()_account or password is not set");
            return -1;
        }
        if(TextUtils.isEmpty(vp_cert_file_path)) {
            Log.w(TAG, "getCloudCameraListV2_小心喔~ 因為沒塞certFilePath for openssl~~可能會有問題");
            vp_cert_file_path="";
        }
        if(TextUtils.isEmpty(version)) {
            version="0";
        }
        try {
            JSONObject json = new JSONObject();
            // This uses a different command from the token overload and sends the credentials as
            // username and password.
            json.put("command", "cloudcam_camera_list");
            json.put("version", version);
            json.put("username", em);
            json.put("password", eu);
            json.put("vp_cert_file_path", vp_cert_file_path);
            if(!TextUtils.isEmpty(mac))
                json.put("mac",mac);
            // The group id is sent as a string, for example 7 becomes "7". When it is null the key
            // is omitted.
            if(group_id!=null)
                json.put("group_id",""+group_id);
            return geoLib.sendDeviceHttpCommmandV2(json.toString());
        } catch (JSONException exception) {
            exception.printStackTrace();
            return -1;
        }
    }
    public Bundle getCloudCameraListV2WithBlocking(String googleToken,String version,String vp_cert_file_path,String mac) throws InterruptedException, ExecutionException, TimeoutException {
        // If the builder returns -1, that id is handed to waitBlockingRequest unchanged.
        return waitBlockingRequest(this.getCloudCameraListV2(googleToken,version,vp_cert_file_path,mac));
    }
    public Bundle getCloudCameraListV2WithBlocking(String em,String eu,String version,String vp_cert_file_path,String mac,Integer group_id) throws InterruptedException, ExecutionException, TimeoutException {
        return waitBlockingRequest(this.getCloudCameraListV2(em,eu,version,vp_cert_file_path,mac,group_id));
    }
}
