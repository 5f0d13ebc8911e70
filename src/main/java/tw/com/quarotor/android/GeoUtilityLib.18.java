package tw.com.quarotor.android;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import tw.com.quarotor.android.bean.EventInfoBean;

public abstract class GeoUtilityLib implements GeoLib.GeoLibCallbacklistener {
    protected static List<Handler> handlerList = new ArrayList<Handler>();

    private static final String TAG = GeoUtilityLib.class.getSimpleName();
    protected static boolean SHOW_DEBUG_MSG = false;
    private Map<String, Byte[]> map;


    @Override
    public void queryEventListFromGvVSMServer_callBack_jni(long requestId, String paramsString, String responseString) {
        try {
            if (SHOW_DEBUG_MSG)
                Log.d(TAG, "queryEventListFromGvVSMServer_callBack_jni=" + requestId + "," + responseString);
            EventInfoBean eventInfoBean = new EventInfoBean();
            // -1 means no "code" field was read; any other value is the server's own code.
            int code = -1;
            boolean requestResult = false;
            try {
                String json = new JSONObject(paramsString).optString("content");
                // The initial-query flag comes from the request parameters, not the response, so
                // it is set even when the response cannot be parsed; a missing "msg" object here
                // throws before the response is read.
                eventInfoBean.setIs_initial_query(new JSONObject(json).optJSONObject("msg").optBoolean("is_initial_query"));
                JsonReader reader = new JsonReader(new StringReader(responseString));
                reader.beginObject();
                while (reader.hasNext()) {
                    String tagName = reader.nextName();
                    // Each known field is read only when its value is not JSON null; null values
                    // fall through to skipValue so the reader stays in step.
                    if (tagName.equals("code") && reader.peek() != JsonToken.NULL) {
                        code = reader.nextInt();
                        // Only exactly 200 counts as success; other 2xx codes leave requestResult
                        // false.
                        if (code == 200) {
                            requestResult = true;
                        }
                    } else if (tagName.equals("data") && reader.peek() != JsonToken.NULL) {
                        reader.beginObject();
                        ArrayList<EventInfoBean.EventInfo> temp = null;
                        while (reader.hasNext()) {
                            String verb = reader.nextName();
                            if (verb.equals("events") && reader.peek() != JsonToken.NULL) {
                                // A fresh list is made for each "events" array, so an empty array
                                // gives an empty list, while a null or absent array leaves the
                                // bean's list unset.
                                temp = new ArrayList<EventInfoBean.EventInfo>();
                                reader.beginArray();
                                while (reader.hasNext()) {
                                    EventInfoBean.EventInfo eventInfo = new EventInfoBean.EventInfo();
                                    reader.beginObject();
                                    while (reader.hasNext()) {
                                        String Data = reader.nextName();
                                        if (Data.equals("event_id") && reader.peek() != JsonToken.NULL) {
                                            eventInfo.setEvent_id(reader.nextLong());
                                        } else if (Data.equals("object_id") && reader.peek() != JsonToken.NULL) {
                                            eventInfo.setObject_id(reader.nextString());
                                        } else if (Data.equals("local_time") && reader.peek() != JsonToken.NULL) {
                                            eventInfo.setEvent_time(reader.nextLong());
                                        } else if (Data.equals("event_time") && reader.peek() != JsonToken.NULL) {
                                            eventInfo.setEvent_utc_time(reader.nextLong());
                                        } else if (Data.equals("timezone_id") && reader.peek() != JsonToken.NULL) {
                                            eventInfo.setTime_zone_id(reader.nextString());
                                        } else if (Data.equals("dst_rollback") && reader.peek() != JsonToken.NULL) {
                                            eventInfo.setIs_dst_rollback(reader.nextBoolean());
                                        } else if (Data.equals("host_id") && reader.peek() != JsonToken.NULL) {
                                            eventInfo.setHost_id(reader.nextString());
                                        } else if (Data.equals("recv_time") && reader.peek() != JsonToken.NULL) {
                                            eventInfo.setRecv_time(reader.nextLong());
                                        } else if (Data.equals("event_type") && reader.peek() != JsonToken.NULL) {
                                            eventInfo.setEvent_type(reader.nextLong());
                                        } else if (Data.equals("host_name") && reader.peek() != JsonToken.NULL) {
                                            eventInfo.setHost_name(reader.nextString());
                                        } else if (Data.equals("dev_name") && reader.peek() != JsonToken.NULL) {
                                            eventInfo.setDev_name(reader.nextString());
                                        } else if (Data.equals("ex_index") && reader.peek() != JsonToken.NULL) {
                                            // Positions missing from "ex_index" stay -1, so [7, 8]
                                            // gives index1 7, index2 8 and index3 -1.
                                            long index1 = -1;
                                            long index2 = -1;
                                            long index3 = -1;
                                            int count = 0;
                                            reader.beginArray();
                                            while (reader.hasNext()) {
                                                if (count == 0) {
                                                    index1 = reader.nextLong();
                                                } else if (count == 1) {
                                                    index2 = reader.nextLong();
                                                } else if (count == 2) {
                                                    index3 = reader.nextLong();
                                                } else {
                                                    reader.skipValue();
                                                }
                                                count++;
                                            }
                                            reader.endArray();
                                            eventInfo.setIndex1(index1);
                                            eventInfo.setIndex2(index2);
                                            eventInfo.setIndex3(index3);
                                        } else if (Data.equals("read") && reader.peek() != JsonToken.NULL) {
                                            int read = reader.nextInt();
                                            // Any positive number marks the event as read; 0 or a
                                            // negative number marks it unread.
                                            eventInfo.setIs_read(read > 0 ? Boolean.valueOf(true) : Boolean.valueOf(false));
                                        } else if (Data.equals("cam_map") && reader.peek() != JsonToken.NULL) {
                                            EventInfoBean.CamMap camMap = new EventInfoBean.CamMap();
                                            reader.beginObject();
                                            while (reader.hasNext()) {
                                                String camMaptag = reader.nextName();
                                                if (camMaptag.equals("host_id") && reader.peek() != JsonToken.NULL) {
                                                    camMap.setHost_id(reader.nextString());
                                                } else if (camMaptag.equals("index") && reader.peek() != JsonToken.NULL) {
                                                    camMap.setIndex(reader.nextInt());
                                                } else {
                                                    reader.skipValue();
                                                }
                                            }
                                            eventInfo.setCamMap(camMap);
                                            reader.endObject();
                                        } else if (Data.equals("ex_info") && reader.peek() != JsonToken.NULL) {
                                            ArrayList<String> ex_infoArrayList = new ArrayList<String>();
                                            reader.beginArray();
                                            while (reader.hasNext()) {
                                                ex_infoArrayList.add(reader.nextString());
                                            }
                                            reader.endArray();
                                            eventInfo.setEx_infoArrayList(ex_infoArrayList);
                                        } else if ("ex_snapshot_type".equals(Data) && reader.peek() != JsonToken.NULL) {
                                            eventInfo.setEx_snapshot_type(reader.nextString());
                                        } else if ("snapshot_url".equals(Data) && reader.peek() != JsonToken.NULL) {
                                            eventInfo.setSnapshot_url(reader.nextString());
                                        } else {
                                            reader.skipValue();
                                        }
                                    }
                                    // The event is added even if none of its fields matched, so
                                    // every array element yields one entry.
                                    temp.add(eventInfo);
                                    reader.endObject();
                                }
                                eventInfoBean.setEventInfoList(temp);
                                reader.endArray();
                            } else if (verb.equals("count")) {
                                eventInfoBean.setEvent_count(reader.nextInt());
                            } else if (verb.equals("last_key")) {
                                eventInfoBean.setLast_key(reader.nextString());
                            } else {
                                reader.skipValue();
                            }
                        }
                        reader.endObject();
                    } else {
                        reader.skipValue();
                    }
                }
                // Reaching this line means the whole response was one well-formed object; a
                // truncated body raises IOException above and skips close.
                reader.endObject();
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // The result is reported to the handlers whether parsing succeeded or not
                for (Handler handler : handlerList) {
                    // Handlers that checkIsSkipHandle rejects for this request id get no message.
                    if (checkIsSkipHandle(handler, requestId)) {
                        continue;
                    }
                    Message message = Message.obtain(handler);
                    Bundle data = new Bundle();
                    data.putLong("requestId", requestId);
                    data.putInt("code", code);
                    data.putBoolean("requestResult", requestResult);
                    // The bean is sent even when partly filled, so receivers must allow a null
                    // event list and default fields.
                    data.putSerializable("EventInfoBean", eventInfoBean);
                    // Handlers tell this reply apart from other callbacks by what 55, so the
                    // number must match what they check for.
                    message.what = 55;
                    message.setData(data);
                    handler.sendMessage(message);
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

}
