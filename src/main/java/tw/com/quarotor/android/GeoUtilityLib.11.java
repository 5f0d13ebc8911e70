package tw.com.quarotor.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import tw.com.quarotor.android.bean.CloudDeviceOnlineStatusBean;
import tw.com.quarotor.android.bean.CloudVsmHostNotificationStatusInfoBean;
import tw.com.quarotor.android.bean.MobileDeviceInfo;
import tw.com.quarotor.android.bean.NotificationInfoBean;

public abstract class GeoUtilityLib implements GeoLib.GeoLibCallbacklistener{
    private static final String TAG;

    protected static boolean IS_USE_STAGING_CLOUD_SERVER; // false是 APP環境是正式時的狀態

    protected static boolean SHOW_DEBUG_MSG; //Log.d
    protected static GeoLib geoLib;
    protected static List<Handler> handlerList;

    @Override
    public void getMobileDeviceInfoFromGvMsgServer_callBack_jni( long requestId,
                                                        String requestJsonString, String responseJsonString) {
        if(SHOW_DEBUG_MSG)Log.d(TAG,"getMobileDeviceInfoFromGvMsgServer_callBack_jni="+requestId+","+responseJsonString);

        List<MobileDeviceInfo> mobileDeviceInfoBeanList = new ArrayList<MobileDeviceInfo>();

        // These defaults are what handlers receive when the response cannot be parsed:
        // requestResult false, code -1.
        boolean requestResult = false;
        int code = -1;
        try {
            org.json.JSONObject obj = new org.json.JSONObject(responseJsonString);

            // code is stored before "data" is read, so a reply that fails later still reports the
            // server's code instead of -1.
            code = obj.getInt("code");
            // "data" is read as a string and parsed again, so the server sends the payload as JSON
            // text inside a string; a missing "data" throws even when code is not 200, leaving
            // code already set.
            String data = obj.getString("data");
            // Only code 200 fills the list and sets requestResult; any other code still reaches
            // the handlers with that code and an empty list.
            if (code == 200) {
                org.json.JSONObject responseObj = new org.json.JSONObject(data);
                JSONArray jsonArray = responseObj.getJSONArray("data_array");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonobj = jsonArray.getJSONObject(i);

                    String mobile_model = jsonobj.optString("mobile_model");
                    String mobile_id = jsonobj.optString("mobile_id");
                    String app_id = jsonobj.optString("app_id");
                    String mobile_name = jsonobj.optString("mobile_name");
                    String mobile_token = jsonobj.optString("mobile_token");
                    String endpoint_arn = jsonobj.optString("endpoint_arn");
                    String user_id = jsonobj.optString("user_id");
                    String create_time = jsonobj.optString("create_time");

                    MobileDeviceInfo mobileDeviceInfoBean=new MobileDeviceInfo();
                    mobileDeviceInfoBean.setApp_id(app_id);
                    mobileDeviceInfoBean.setCreate_time(create_time);
                    mobileDeviceInfoBean.setEndpoint_arn(endpoint_arn);
                    mobileDeviceInfoBean.setMobile_id(mobile_id);
                    mobileDeviceInfoBean.setMobile_model(mobile_model);
                    mobileDeviceInfoBean.setMobile_name(mobile_name);
                    mobileDeviceInfoBean.setMobile_token(mobile_token);
                    mobileDeviceInfoBean.setUser_id(user_id);

                    mobileDeviceInfoBeanList.add(mobileDeviceInfoBean);
                }
                requestResult = true;
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        } finally {
            // Runs in finally, so every handler gets a message even when parsing failed; then
            // requestResult stays false and the list is empty or holds only the entries parsed
            // before the error.
            for (Handler h : handlerList) {
                // checkIsSkipHandle decides per handler whether this requestId is delivered; a
                // skipped handler gets nothing for this request.
                if(checkIsSkipHandle(h, requestId))continue;
                Message msg = Message.obtain(h);
                Bundle b = new Bundle();
                b.putLong("requestId", requestId); // 事件請求id
                b.putInt("code", code); // callback的Code
                b.putBoolean("requestResult", requestResult); // callback請求結果
                // The cast relies on the list being an ArrayList, which is Serializable; changing
                // the list type to a non-serializable List would fail here at runtime.
                b.putSerializable("mobileDeviceInfoBeanList", (Serializable) mobileDeviceInfoBeanList);
                // Receivers tell callbacks apart by what: 43 marks a mobile device info reply.
                msg.what = 43;
                msg.setData(b);
                h.sendMessage(msg);
            }
        }
    }

    public long getNotificationStatusToGvVSMServer(long uniqueId) {
        return geoLib.getNotificationStatusToGvVSMServer(uniqueId);
    }
    /**
     * Returns -1 without sending anything when userid or authtoken is null or the JSON cannot be
     * built; otherwise returns the id that the matching callback carries as requestId.
     */
    public long getNotificationStatusToGvVSMServerV2(String userid,String authtoken) {
        long requestId = -1;
        if(userid!=null && authtoken!=null){
            JSONObject jobj=new JSONObject();
            try {
                jobj.put("command", "get_notification_status");
                jobj.put("user_id", userid);
                jobj.put("X-Auth-Token", authtoken);
                // The request itself carries the staging flag, so the same command can target
                // either server.
                jobj.put("is_use_stage_server", IS_USE_STAGING_CLOUD_SERVER);
                requestId = geoLib.sendDeviceHttpCommmandV2(jobj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return requestId;
    }
    /**
     * The id from the async call is handed to waitBlockingRequest; a -1 id from null arguments is
     * passed on as is.
     */
    public Bundle getNotificationStatusToGvVSMServerV2WithBlocking(String userid,String authtoken) throws InterruptedException, ExecutionException, TimeoutException {
        long requestId = getNotificationStatusToGvVSMServerV2(userid,authtoken);
        return waitBlockingRequest(requestId);
    }
    @Override
    public void getNotificationStatusToGvVSMServer_callBack_jni(
            long requestId, String requestJsonString,
            String responseJsonString) {
        if(SHOW_DEBUG_MSG)Log.d(TAG,"getNotificationStatusToGvVSMServer_callBack_jni="+requestId+","+responseJsonString);

        CloudVsmHostNotificationStatusInfoBean hostNotificationStatusInfoBean = new CloudVsmHostNotificationStatusInfoBean();

        boolean requestResult = false;
        int code = -1;
        try {
            JSONObject response = new JSONObject(responseJsonString);
            code = response.getInt("code");
            // "data" must be an object even when code is not 200; if it is missing, the exception
            // leaves requestResult false but code keeps the value already read.
            JSONObject data = response.getJSONObject("data");

            if (code == 200) {
                // requestResult is set before the list is parsed; a JSONException inside the loop
                // resets it to false in the catch.
                requestResult = true;

                int total_unread_count = data.optInt("total_unread_count");
                List<CloudVsmHostNotificationStatusInfoBean.HostNotificationStatus> hostNotificationStatusList=new ArrayList<CloudVsmHostNotificationStatusInfoBean.HostNotificationStatus>();

                // optJSONArray returns null when "host_status_list" is missing, and the length()
                // call then throws NullPointerException, which this catch does not handle, so no
                // handler gets a message in that case.
                JSONArray host_status_list = data.optJSONArray("host_status_list");
                for(int j=0;j<host_status_list.length();j++){
                    JSONObject host = host_status_list.getJSONObject(j);
                    String host_id = host.getString("host_id");
                    int unread_count = host.getInt("unread_count");
                    CloudVsmHostNotificationStatusInfoBean.HostNotificationStatus hostNotificationStatus =new CloudVsmHostNotificationStatusInfoBean.HostNotificationStatus();
                    hostNotificationStatus.setHostId(host_id);
                    hostNotificationStatus.setUnreadCount(unread_count);
                    hostNotificationStatusList.add(hostNotificationStatus);
                }
                hostNotificationStatusInfoBean.setTotalUnreadCount(total_unread_count);
                hostNotificationStatusInfoBean.setHostNotificationStatusList(hostNotificationStatusList);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            requestResult = false;
        } finally {
            for (Handler h : handlerList) {
                if(checkIsSkipHandle(h, requestId))continue;
                Message msg = Message.obtain(h);
                Bundle b = new Bundle();
                b.putLong("requestId", requestId); // 事件請求id
                b.putInt("code", code); // callback的Code
                b.putBoolean("requestResult", requestResult); // callback請求結果
                // The bean is always sent, empty with default values when code is not 200 or
                // parsing failed; what 58 marks this reply.
                b.putSerializable("hostNotificationStatusList", hostNotificationStatusInfoBean);
                msg.what = 58;
                msg.setData(b);
                h.sendMessage(msg);
            }
        }
    }


    public long getNotificationUnreadInfoFromGvMsgServer(long uniqueId) {
        return geoLib.getNotificationUnreadInfoFromGvMsgServer(uniqueId);
    }
    @Override
    public void getNotificationUnreadInfoFromGvMsgServer_callBack_jni(
            long requestId, String requestJsonString,
            String responseJsonString) {
        if(SHOW_DEBUG_MSG)Log.d(TAG,"getNotificationUnreadInfoFromGvMsgServer_callBack_jni="+requestId+","+responseJsonString);
        boolean requestResult = false;
        List<NotificationInfoBean> notificationInfoBeanList = new ArrayList<NotificationInfoBean>();

        int code = -1;
        try {
            // Streams the reply with JsonReader; unknown keys at every level are skipped with
            // skipValue so new server fields do not break parsing.
            JsonReader jsonReader = new JsonReader(new StringReader(responseJsonString));
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                if (name.equals("code") && jsonReader.peek() != JsonToken.NULL) {
                    code = jsonReader.nextInt();
                    // Success is decided by code alone, so with code 200 requestResult stays true
                    // even if reading "data" later throws IOException.
                    if (code == 200) requestResult = true;
                } else if (name.equals("data") && jsonReader.peek() != JsonToken.NULL) {

                    jsonReader.beginObject();
                    while (jsonReader.hasNext()) {
                        String namedata = jsonReader.nextName();
                        if (namedata.equals("data_array") && jsonReader.peek() != JsonToken.NULL) {
                            jsonReader.beginArray();
                            while (jsonReader.hasNext()) {
                                NotificationInfoBean notificationInfoBean = new NotificationInfoBean();
                                jsonReader.beginObject();
                                while (jsonReader.hasNext()) {
                                    String namedatainfo = jsonReader.nextName();
                                    if (namedatainfo.equals("notification_id") && jsonReader.peek() != JsonToken.NULL) {
                                        notificationInfoBean.setNotification_id(jsonReader.nextInt());
                                    } else if (namedatainfo.equals("user_id") && jsonReader.peek() != JsonToken.NULL) {
                                        notificationInfoBean.setUser_id(jsonReader.nextString());
                                    } else if (namedatainfo.equals("status") && jsonReader.peek() != JsonToken.NULL) {
                                        notificationInfoBean.setStatus(jsonReader.nextString());
                                    } else if (namedatainfo.equals("create_time") && jsonReader.peek() != JsonToken.NULL) {
                                        notificationInfoBean.setCreate_time(jsonReader.nextString());
                                    } else if (namedatainfo.equals("message_text") && jsonReader.peek() != JsonToken.NULL) {
                                        // message_text arrives as a JSON string that is parsed on
                                        // its own; a bad value is only logged and the entry is
                                        // still added without message text.
                                        final String messageTextString=jsonReader.nextString();
                                        try {
                                            JSONObject message_text=new JSONObject(messageTextString);
                                            // The opt getters give 0, false or an empty string for
                                            // missing keys, so absent fields cannot be told apart
                                            // from zero values.
                                            long s_type = message_text.optLong("s_type");
                                            long h_type = message_text.optLong("h_type");
                                            String h_id = message_text.optString("h_id");
                                            String object_id = message_text.optString("object_id");
                                            String h_name = message_text.optString("h_name");
                                            long i1 = message_text.optLong("i1");
                                            long i2 = message_text.optLong("i2");
                                            long i3 = message_text.optLong("i3");
                                            long e_time = message_text.optLong("e_time");
                                            long utc_time = message_text.optLong("utc_time");
                                            // The server key is "dst_rollback", stored as
                                            // is_dst_rollback; likewise "timezone_id" becomes
                                            // time_zone_id.
                                            boolean is_dst_rollback = message_text.optBoolean("dst_rollback");
                                            String time_zone_id = message_text.optString("timezone_id");
                                            long e_type = message_text.optLong("e_type");
                                            long e_id = message_text.optLong("e_id");
                                            String dev_name = message_text.optString("dev_name");

                                            NotificationInfoBean.NotificationMessageText notificationMessageText =new NotificationInfoBean.NotificationMessageText();
                                            notificationMessageText.setH_type(h_type);
                                            notificationMessageText.setS_type(s_type);
                                            notificationMessageText.setH_id(h_id);
                                            notificationMessageText.setObject_id(object_id);
                                            notificationMessageText.setH_name(h_name);
                                            notificationMessageText.setI1(i1);
                                            notificationMessageText.setI2(i2);
                                            notificationMessageText.setI3(i3);
                                            notificationMessageText.setE_time(e_time);
                                            notificationMessageText.setUtc_time(utc_time);
                                            notificationMessageText.setIs_dst_rollback(is_dst_rollback);
                                            notificationMessageText.setTime_zone_id(time_zone_id);
                                            notificationMessageText.setE_type(e_type);
                                            notificationMessageText.setE_id(e_id);
                                            notificationMessageText.setDev_name(dev_name);
                                            notificationInfoBean.setMessage_text(notificationMessageText);
                                        } catch (Throwable t) {
                                            Log.e("My App", "Could not parse malformed JSON:" + messageTextString);
                                        }
                                    } else {
                                        jsonReader.skipValue();
                                    }
                                }
                                // The bean is added before endObject, so an IOException at
                                // endObject still leaves it in the list sent to handlers.
                                notificationInfoBeanList.add(notificationInfoBean);
                                jsonReader.endObject();
                            }
                            jsonReader.endArray();
                        } else {
                            jsonReader.skipValue();
                        }
                    }
                    jsonReader.endObject();
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
            jsonReader.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }finally {
            for (Handler h : handlerList) {
                if(checkIsSkipHandle(h, requestId))continue;
                Message msg = Message.obtain(h);
                Bundle b = new Bundle();
                b.putLong("requestId", requestId); // 事件請求id
                b.putInt("code", code); // callback的Code
                b.putBoolean("requestResult", requestResult); // callback請求結果
                b.putSerializable("NotificationInfoBeanList", (Serializable) notificationInfoBeanList);
                msg.what = 44;
                msg.setData(b);
                h.sendMessage(msg);
            }
        }
    }

    /**
     * 取得在線狀態
     *
     * @return serial
     */
    public long getOnlineStatus(long uniqueId) {
        // Returns 0 instead of throwing when geoLib has not been set; other wrappers here call
        // geoLib directly.
        if (null != geoLib) {
            return geoLib.getOnlineStatus(uniqueId);
        }
        return 0;
    }
    public long getOnlineStatusV2(String qrcode,String em,String eu) {
        // All three values must be non-empty; otherwise this throws at once instead of returning
        // -1.
        if(TextUtils.isEmpty(qrcode)||
                TextUtils.isEmpty(em)||
                TextUtils.isEmpty(eu)){
            throw new RuntimeException("帳密資訊有誤!!!");
        }
        // Stays -1 when building the JSON fails, so callers can tell no request was sent.
        long serial = -1;
        try {
            JSONObject jobj=new JSONObject();
            jobj.put("command", "get_cloudcam_status");
            jobj.put("qrcode",qrcode);
            jobj.put("em",em);
            jobj.put("eu",eu);
            serial = geoLib.sendDeviceHttpCommmandV2(jobj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return serial;
    }


    /**
     * 在線狀態回覆
     */
    @Override
    public void getOnlineStatus_callBack_jni(long requestId,
                                             String requestJsonString, String responseJsonString) {
        if(SHOW_DEBUG_MSG) {
            Log.d(TAG, "getOnlineStatus_callBack_jni=" + requestId + ",requestJsonString:" + requestJsonString);
            Log.d(TAG, "getOnlineStatus_callBack_jni=" + requestId + ",responseJsonString:" + responseJsonString);
        }

        boolean isOnline = false;
        String qrcode="";
        try {
            JSONObject jsonObject=new JSONObject(requestJsonString);
            String uri = jsonObject.getString("uri");
            // Takes everything after the first "qrcode=" to the end of the uri, so any later query
            // parameters stay in the value; when the marker is missing, indexOf gives -1 and the
            // substring starts at index 6 ("qrcode=".length() - 1), yielding a wrong value instead
            // of an error.
            qrcode=uri.substring(uri.indexOf("qrcode=")+"qrcode=".length(),uri.length());

            org.json.JSONObject obj = new org.json.JSONObject(responseJsonString);
            int code = obj.getInt("code");

            // 回應code為200代表回應正確，並且設備是在線狀態。
            if (code == 200) {
                // Any code other than 200 counts as offline, so a server error cannot be told
                // apart from an offline device here.
                isOnline = true;
            } else {
                isOnline = false;
            }

        } catch (JSONException e1) {
            // If the request JSON fails to parse, qrcode stays empty and isOnline false, and
            // handlers still get the reply.
            e1.printStackTrace();
        }finally {
            long requestId_current = requestId;

            CloudDeviceOnlineStatusBean onlineStatusBean=new CloudDeviceOnlineStatusBean();
            onlineStatusBean.setOnline(isOnline);
            onlineStatusBean.setQrcode(qrcode);

            for (Handler h : handlerList) {
                if(checkIsSkipHandle(h, requestId))continue;
                Message msg = Message.obtain(h);
                Bundle b = new Bundle();
                b.putLong("requestId", requestId_current); // 事件請求id
                // For this reply requestResult carries the online state, not whether parsing
                // worked; no "code" key is included, and what 35 marks it.
                b.putBoolean("requestResult", isOnline);
                b.putSerializable("onlineStatusBean", onlineStatusBean);
                msg.what = 35;
                msg.setData(b);
                h.sendMessage(msg);
            }
        }
    }

    public long getPurchasableProductInfoFromGvVSMServer(long uniqueId) {
        return geoLib.getPurchasableProductInfoFromGvVSMServer(uniqueId);
    }

}
