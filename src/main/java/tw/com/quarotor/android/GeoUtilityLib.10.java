package tw.com.quarotor.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.quarotor.android.bean.CloudCamGroupInfoBean;
import tw.com.quarotor.android.bean.CloudVsmDeviceInfoBean;
import tw.com.quarotor.android.bean.CloudVsmDeviceInfoLicenseInfoBean;
import tw.com.quarotor.android.bean.CloudVsmHostStatusInfoBean;

/**
 * Shared base for the cloud calls: the request methods hand JSON commands to the static geoLib,
 * and the *_callBack_jni methods turn replies into Messages posted to every handler in the static
 * handlerList.
 */
public abstract class GeoUtilityLib implements GeoLib.GeoLibCallbacklistener {
    protected static boolean SHOW_DEBUG_MSG = false;
    private static final String TAG = GeoUtilityLib.class.getSimpleName();
    protected static GeoLib geoLib = null;
    protected static List<Handler> handlerList = new ArrayList<Handler>();

    protected static boolean IS_USE_STAGING_CLOUD_SERVER = false;

    @Override public void getCloudGroupList_callBack_jni(long requestId, String cloudServerURL, String resultData)
    {
        if (SHOW_DEBUG_MSG)
            Log.d(TAG, "getCloudGroupList_callBack_jni:requestId=" + requestId + "," + resultData);

        ArrayList<CloudCamGroupInfoBean> CloudCamGroupInfoBeanList = null;
        boolean requestResult = false;
        boolean isAuthSuccess = false;  // 預設驗證失敗
        try
        {
            JSONObject resultJO = new JSONObject(resultData);
            int code = resultJO.getInt("code");
            String data = resultJO.getString("data");
            // requestResult is true for any 200 response, even when authentication failed; callers
            // must check isAuthSuccess separately to tell the two cases apart.
            if (code == 200)    // clound get OK
            {
                JSONObject dataJO = new JSONObject(data);   // 先試著轉成JSONObject
                int msg_id = dataJO.optInt("msg_id");   // msg_id 為 8 表示驗證失敗
                if (msg_id == 8)    // Fail authentication, 不回傳 camera list
                {
                    if (SHOW_DEBUG_MSG)
                        Log.d(TAG, "因為Auth Fail,所以不回傳 camera list data!");
                }
                else
                {
                    // The payload is parsed a second time with Gson so that the "groups" array
                    // maps straight onto the bean list; a missing "groups" gives null and a
                    // ClassCastException is not caught here.
                    JsonParser jsonParser = new JsonParser();
                    JsonObject element = (JsonObject) jsonParser.parse(resultData);
                    JsonObject dataElement = element.getAsJsonObject("data");
                    JsonArray groupsElement = dataElement.getAsJsonArray("groups");
                    Gson gson = new Gson();
                    CloudCamGroupInfoBeanList = gson.fromJson(groupsElement, new TypeToken<List<CloudCamGroupInfoBean>>(){}.getType());

                    isAuthSuccess = true;   // Auth Success
                }

                // 剖析過程中發生例外時維持失敗結果
                requestResult = true;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        finally
        {
            for (Handler handler : handlerList)
            {
                // Handlers that checkIsSkipHandle rejects for this requestId get no message; every
                // other registered handler gets its own Bundle.
                if (checkIsSkipHandle(handler, requestId) == true)
                    continue;

                Message msg = Message.obtain(handler);
                Bundle bundle = new Bundle();
                bundle.putLong("requestId", requestId);
                bundle.putBoolean("requestResult", requestResult);
                bundle.putBoolean("isAuthSuccess", isAuthSuccess);
                // GroupListInfo is only put in the bundle on a successful, authenticated parse, so
                // receivers must allow for the key being absent.
                if (CloudCamGroupInfoBeanList != null)
                    bundle.putSerializable("GroupListInfo", CloudCamGroupInfoBeanList);
                // Message code 90 marks group-list results; handlers tell callback types apart
                // only by this number.
                msg.what = 90;
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }
    }

    public long getHostListFromGvVSMServer(long requestId, int deviceType)
    {
        return geoLib.getHostListFromGvVSMServer(requestId, IS_USE_STAGING_CLOUD_SERVER, deviceType);
    }

    /**
     * Returns the request id from sendDeviceHttpCommmandV2, or -1 when userId or token is null or
     * building the JSON fails. deviceType and getHostStatus only add optional filter fields.
     */
    public long getHostListFromGvVSMServerV2(String userId, String token, Integer deviceType, boolean getHostStatus)
    {
        if ((userId != null) && (token != null))
        {
            JSONObject jsonObject = new JSONObject();
            try
            {
                jsonObject.put("command", "get_host_list_from_vsm_server");
                jsonObject.put("user_id", userId);
                jsonObject.put("X-Auth-Token", token);
                jsonObject.put("is_use_stage_server", IS_USE_STAGING_CLOUD_SERVER);
                if (deviceType != null)
                    jsonObject.put("filter_host_type", deviceType);

                if (getHostStatus == true)
                    jsonObject.put("with_host_status", 1);

                return geoLib.sendDeviceHttpCommmandV2(jsonObject.toString());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * A -1 id from a rejected request is passed straight to waitBlockingRequest, so how that case
     * ends depends on that method.
     */
    public Bundle getHostListFromGvVSMServerV2WithBlocking(String userId, String token, Integer deviceType, boolean getHostStatus) throws InterruptedException, ExecutionException, TimeoutException
    {
        long requestId = getHostListFromGvVSMServerV2(userId, token, deviceType, getHostStatus);
        return waitBlockingRequest(requestId);
    }

    @Override public void getHostListFromGvVSMServer_callBack_jni(long requestId, String cloudServerURL, String resultData)
    {
        try
        {
            if (SHOW_DEBUG_MSG)
                Log.d(TAG, "getHostListFromGvVSMServer_callBack_jni=" + requestId + "," + resultData);

            boolean requestResult = false;
            ArrayList<CloudVsmDeviceInfoBean> cloudVsmDeviceInfoBeanArrayList = new ArrayList<CloudVsmDeviceInfoBean>();

            int tokenCode = -1;
            String tokenData = null;
            CloudVsmDeviceInfoLicenseInfoBean CloudVsmDeviceInfoLicenseInfoBean = null;

            try
            {
                JSONObject resultJO = new JSONObject(resultData);
                tokenCode = resultJO.getInt("code");
                tokenData = resultJO.getString("data");
                if (tokenCode == 200)   // cloud get OK
                {
                    ArrayList<CloudVsmDeviceInfoBean> hostList = transferToHostListFromJsonString(tokenData);
                    CloudVsmDeviceInfoLicenseInfoBean = transferToLicenseInfoFromJsonString(tokenData);
                    // The host list is only kept when it parses to a non-null value; otherwise an
                    // empty list is sent and requestResult stays false even though code was 200.
                    if (hostList != null)
                    {
                        // 成功時才回傳主機清單，否則回傳空清單
                        cloudVsmDeviceInfoBeanArrayList = hostList;
                        requestResult = true;
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                return;
            }
            finally
            {
                for (Handler handler : handlerList)
                {
                    if (checkIsSkipHandle(handler, requestId) == true)
                        continue;

                    Message msg = Message.obtain(handler);
                    Bundle bundle = new Bundle();
                    bundle.putLong("requestId", requestId);
                    bundle.putInt("code", tokenCode);
                    bundle.putBoolean("requestResult", requestResult);
                    // The license bean can be null here, while the list is never null: it starts
                    // empty and is only replaced by a non-null result.
                    bundle.putSerializable("cloudVsmDeviceInfoBeanList", cloudVsmDeviceInfoBeanArrayList);
                    bundle.putSerializable("CloudVsmDeviceInfoLicenseInfoBean", CloudVsmDeviceInfoLicenseInfoBean);
                    bundle.putString("responseRawData", tokenData);

                    // Message code 50 marks plain host-list results, 59 marks the variant with
                    // status detail, and 51 marks host-status results.
                    msg.what = 50;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }
        }
        catch (Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    @Override public void getHostListWithDetailFromGvVSMServer_callBack_jni(long requestId, String cloudServerURL, String resultData)
    {
        try
        {
            if (SHOW_DEBUG_MSG)
                Log.d(TAG, "getHostListFromGvVSMServer_callBack_jni=" + requestId + "," + resultData);

            boolean requestResult = false;
            ArrayList<CloudVsmDeviceInfoBean> cloudVsmDeviceInfoBeanArrayList = new ArrayList<CloudVsmDeviceInfoBean>();
            CloudVsmHostStatusInfoBean cloudVsmHostStatusInfoBean = new CloudVsmHostStatusInfoBean();

            int tokenCode = -1;
            String tokenData = null;
            CloudVsmDeviceInfoLicenseInfoBean CloudVsmDeviceInfoLicenseInfoBean = null;

            try
            {
                JSONObject resultJO = new JSONObject(resultData);
                tokenCode = resultJO.getInt("code");
                tokenData = resultJO.getString("data");
                if (tokenCode == 200)   // cloud get OK
                {
                    ArrayList<CloudVsmDeviceInfoBean> hostList = transferToHostListFromJsonString(tokenData);
                    CloudVsmDeviceInfoLicenseInfoBean = transferToLicenseInfoFromJsonString(tokenData);

                    // The data object is read again as a stream to pull host status out of
                    // "host_list"; every other key is skipped so that endObject stays balanced.
                    JsonReader reader = new JsonReader(new StringReader(tokenData));
                    reader.beginObject();
                    while (reader.hasNext())
                    {
                        String name = reader.nextName();
                        if (name.equals("host_list") && reader.peek() != JsonToken.NULL)
                        {
                            cloudVsmHostStatusInfoBean.setHostInfo(transferToCloudVsmHostStatusInfoFromJsonString(reader));
                        }
                        else
                        {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();

                    // Success needs both the host list and the status info; if either is missing,
                    // the receiver gets an empty list and requestResult false.
                    if (hostList != null && cloudVsmHostStatusInfoBean.getHostInfo() != null)
                    {
                        // 成功時才回傳主機清單，否則回傳空清單
                        cloudVsmDeviceInfoBeanArrayList = hostList;
                        requestResult = true;
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return;
            }
            finally
            {
                for (Handler handler : handlerList)
                {
                    if (checkIsSkipHandle(handler, requestId) == true)
                        continue;

                    Message msg = Message.obtain(handler);
                    Bundle bundle = new Bundle();
                    bundle.putLong("requestId", requestId);
                    bundle.putInt("code", tokenCode);
                    bundle.putBoolean("requestResult", requestResult);
                    bundle.putSerializable("CloudVsmDeviceInfoLicenseInfoBean", CloudVsmDeviceInfoLicenseInfoBean);
                    bundle.putSerializable("cloudVsmDeviceInfoBeanList", cloudVsmDeviceInfoBeanArrayList);
                    bundle.putSerializable("cloudVsmHostStatusInfoBean", cloudVsmHostStatusInfoBean);
                    bundle.putString("responseRawData", tokenData);

                    msg.what = 59;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }
        }
        catch (Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    public long getHostStatusFromGvVSMServer(long requestId, String[] hostCloudIds)
    {
        return geoLib.getHostStatusFromGvVSMServer(requestId, hostCloudIds);
    }

    public long getHostStatusFromGvVSMServerV2(String userId, String token, String[] hostCloudIds)
    {
        // A null or empty hostCloudIds array is rejected with -1 before any request is sent.
        if ((userId != null) && (token != null) && (hostCloudIds != null) && (hostCloudIds.length > 0))
        {
            JSONObject jsonObject = null;
            try
            {
                JSONArray jsonArray = new JSONArray();
                for (String id : hostCloudIds)
                    jsonArray.put(id);

                jsonObject = new JSONObject();
                jsonObject.put("command", "get_host_status_from_vsm_server");
                jsonObject.put("user_id", userId);
                jsonObject.put("X-Auth-Token", token);
                jsonObject.put("set_query_host_id_list", jsonArray);
                jsonObject.put("is_use_stage_server", IS_USE_STAGING_CLOUD_SERVER);

                return geoLib.sendDeviceHttpCommmandV2(jsonObject.toString());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public Bundle getHostStatusFromGvVSMServerV2WithBlocking(String userId, String token, String[] hostCloudIds) throws InterruptedException, ExecutionException, TimeoutException
    {
        long requestId = getHostStatusFromGvVSMServerV2(userId, token, hostCloudIds);
        return waitBlockingRequest(requestId);
    }

    @Override public void getHostStatusFromGvVSMServer_callBack_jni(long requestId, String cloudServerURL, String resultData)
    {
        try
        {
            if (SHOW_DEBUG_MSG)
                Log.d(TAG, "getHostStatusFromGvVSMServer_callBack_jni=" + requestId + "," + resultData);

            boolean requestResult = false;
            CloudVsmHostStatusInfoBean cloudVsmHostStatusInfoBean = new CloudVsmHostStatusInfoBean();

            int tokenCode = -1;

            try
            {
                // The reply is streamed, so "code" and "data" may come in any order; requestResult
                // turns true only when code is exactly 200.
                JsonReader reader = new JsonReader(new StringReader(resultData));
                reader.beginObject();
                while (reader.hasNext())
                {
                    String name = reader.nextName();
                    if (name.equals("code") && reader.peek() != JsonToken.NULL)
                    {
                        tokenCode = reader.nextInt();
                        if (tokenCode == 200)
                            requestResult = true;
                    }
                    else if (name.equals("data") && reader.peek() != JsonToken.NULL)
                    {
                        reader.beginObject();
                        while (reader.hasNext())
                        {
                            String name2 = reader.nextName();
                            // Here the status array sits under "host_array" inside "data", not
                            // under "host_list" as in the detail callback.
                            if (name2.equals("host_array") && reader.peek() != JsonToken.NULL)
                            {
                                cloudVsmHostStatusInfoBean.setHostInfo(transferToCloudVsmHostStatusInfoFromJsonString(reader));
                            }
                            else
                            {
                                reader.skipValue();
                            }
                        }
                        reader.endObject();
                    }
                    else
                    {
                        reader.skipValue();
                    }
                }
                reader.endObject();
                reader.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return;
            }
            finally
            {
                for (Handler handler : handlerList)
                {
                    if (checkIsSkipHandle(handler, requestId) == true)
                        continue;

                    Message msg = Message.obtain(handler);
                    Bundle bundle = new Bundle();
                    bundle.putLong("requestId", requestId);
                    bundle.putInt("code", tokenCode);
                    bundle.putBoolean("requestResult", requestResult);
                    bundle.putSerializable("cloudVsmHostStatusInfoBean", cloudVsmHostStatusInfoBean);
                    // The raw reply, not the inner data string, is sent as responseRawData for
                    // this message type.
                    bundle.putString("responseRawData", resultData);

                    msg.what = 51;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }
        }
        catch (Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    public long getMobileDeviceInfoFromGvMsgServer(long requestId)
    {
        return geoLib.getMobileDeviceInfoFromGvMsgServer(requestId);
    }

    public long getMobileDeviceInfoFromGvMsgServerV2(String userId, String token)
    {
        if ((userId != null) && (token != null))
        {
            JSONObject jsonObject = new JSONObject();
            try
            {
                jsonObject.put("command", "get_mobile_device_info_from_msg_server");
                // The userId argument is sent as X-Auth-Token and token as X-Mobile-Token, unlike
                // the other V2 commands, which send user_id and X-Auth-Token.
                jsonObject.put("X-Auth-Token", userId);
                jsonObject.put("X-Mobile-Token", token);
                jsonObject.put("is_use_stage_server", IS_USE_STAGING_CLOUD_SERVER);

                return geoLib.sendDeviceHttpCommmandV2(jsonObject.toString());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public Bundle getMobileDeviceInfoFromGvMsgServerV2WithBlocking(String userId, String token) throws InterruptedException, ExecutionException, TimeoutException
    {
        long requestId = getMobileDeviceInfoFromGvMsgServerV2(userId, token);
        return waitBlockingRequest(requestId);
    }

}
