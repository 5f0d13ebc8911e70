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
import tw.com.quarotor.android.bean.QueryStatisticDataSelectedDeviceBean;
import tw.com.quarotor.android.bean.QueryStatisticDataSelectedDeviceBean_v2;
import tw.com.quarotor.android.bean.QueryStatisticsDataInfoBean;
import tw.com.quarotor.android.bean.QueryStatisticsDataInfoBean.QueryStatisticsDataType;
import tw.com.quarotor.android.bean.QueryStatisticsDataInfoBean.StatisticsDataInfo;

public abstract class GeoUtilityLib implements GeoLib.GeoLibCallbacklistener {
	
	private static final String TAG;
	//true always show debug msg, false always not to show debug msg
	protected static boolean SHOW_DEBUG_MSG;
	//true always use staging cloud center server, false always use production cloud center server
	protected static boolean IS_USE_STAGING_CLOUD_SERVER;
	protected static List<Handler>		handlerList;
	protected static GeoLib			    geoLib;
	
	/**
	 * The numeric values are what the first-version query passes to geoLib; the V2 builders map
	 * each constant to a command string instead.
	 */
	public static enum CLOUD_CENTER_QUERY_STATISTICS_TYPE{
		CLOUD_CENTER_QUERY_STATISTICS_TYPE_POS_TRANS_LOG_HOUR(0),
		CLOUD_CENTER_QUERY_STATISTICS_TYPE_POS_TRANS_LOG_DAY(1),
		CLOUD_CENTER_QUERY_STATISTICS_TYPE_POS_COUNTER_LOG_HOUR(2),
		CLOUD_CENTER_QUERY_STATISTICS_TYPE_POS_COUNTER_LOG_DAY(3);
		
		private int value = 0;
		CLOUD_CENTER_QUERY_STATISTICS_TYPE(int value) {
			this.value = value;
		}
		
		public int getValue(){
			return value;
		}
	};
	
	public long queryStatisticsDataFromGvMsgServer(long requestId, QueryStatisticDataSelectedDeviceBean selectedDevice,
			long queryStartTime, long queryEndTime, int eventId, CLOUD_CENTER_QUERY_STATISTICS_TYPE queryEventType){
		return geoLib.queryStatisticsDataFromGvMsgServer(requestId, selectedDevice, queryStartTime, queryEndTime,
				eventId, queryEventType.getValue());
	}
	
	public long queryStatisticsDataFromGvMsgServerV2(String userId, String xAuthToken, List<QueryStatisticDataSelectedDeviceBean_v2> hostIdList,
			int eventId, CLOUD_CENTER_QUERY_STATISTICS_TYPE queryEventType){
		// Returns -1 without sending when credentials or hosts are missing, when the type is
		// unrecognised, or when building the JSON fails. Otherwise it returns the id assigned by
		// sendDeviceHttpCommmandV2.
		long requestId	= -1;
		if(xAuthToken == null || userId == null || hostIdList == null || hostIdList.isEmpty()){
			return requestId;
		}
		
		JSONObject queryJsonObject = new JSONObject();
		try {
			queryJsonObject.put("command", "query_statistics_data");
			queryJsonObject.put("user_id", userId);
			queryJsonObject.put("X-Auth-Token", xAuthToken);
			queryJsonObject.put("is_use_stage_server", IS_USE_STAGING_CLOUD_SERVER);
			// Each enum constant maps to a fixed command string. A null queryEventType falls
			// through to the error branch rather than throwing.
			if(CLOUD_CENTER_QUERY_STATISTICS_TYPE.CLOUD_CENTER_QUERY_STATISTICS_TYPE_POS_TRANS_LOG_HOUR.equals(queryEventType)){
				queryJsonObject.put("set_query_statistics_type", "set_query_statistics_type_pos_trans_log_hour");
			}else if(CLOUD_CENTER_QUERY_STATISTICS_TYPE.CLOUD_CENTER_QUERY_STATISTICS_TYPE_POS_TRANS_LOG_DAY.equals(queryEventType)){
				queryJsonObject.put("set_query_statistics_type", "set_query_statistics_type_pos_trans_log_day");
			}else if(CLOUD_CENTER_QUERY_STATISTICS_TYPE.CLOUD_CENTER_QUERY_STATISTICS_TYPE_POS_COUNTER_LOG_HOUR.equals(queryEventType)){
				queryJsonObject.put("set_query_statistics_type", "set_query_statistics_type_pos_counter_log_hour");
			}else if(CLOUD_CENTER_QUERY_STATISTICS_TYPE.CLOUD_CENTER_QUERY_STATISTICS_TYPE_POS_COUNTER_LOG_DAY.equals(queryEventType)){
				queryJsonObject.put("set_query_statistics_type", "set_query_statistics_type_pos_counter_log_day");
			}else{
				Log.d(TAG, "queryStatisticsDataFromGvMsgServerV2_queryEventType 有錯誤");
				return requestId;
			}
			JSONArray hostIdArray = new JSONArray();
			for (QueryStatisticDataSelectedDeviceBean_v2 obj : hostIdList) {
				String hostId				= obj.getHostId();
				long queryEventStartTime	= obj.getQueryStartTime();
				long queryEventEndTime		= obj.getQueryEndTime();
				List<Integer> indexArrayList			= obj.getIndexArray();
				JSONArray objArray = new JSONArray();
				// Each host bean must return a non-null index list, since a null list throws here;
				// the exception is caught and the method then returns -1.
				for (Integer indexArray : indexArrayList) {
					objArray.put(indexArray);
				}
				JSONObject hostIdObject		= new JSONObject();
				hostIdObject.put("host_id", hostId);
				hostIdObject.put("index_array", objArray);
				hostIdObject.put("start", queryEventStartTime);
				hostIdObject.put("end", queryEventEndTime);
				hostIdArray.put(hostIdObject);					
			}
			queryJsonObject.put("set_msg_server_host_id_list", hostIdArray);
			queryJsonObject.put("set_query_statistics_event_id", eventId);
			if(SHOW_DEBUG_MSG){
				Log.d(TAG, "queryStatisticsDataFromGvMsgServer_v2, queryJsonString=" + queryJsonObject.toString());
			}
			requestId	= geoLib.sendDeviceHttpCommmandV2(queryJsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return requestId;
	}	
	
	/**
	 * Blocks until the matching callback arrives. If the request was never sent, the -1 id is what
	 * gets waited on.
	 */
	public Bundle queryStatisticsDataFromGvMsgServerV2WithBlocking(String userId, String xAuthToken, List<QueryStatisticDataSelectedDeviceBean_v2> hostIdList,
			int eventId, CLOUD_CENTER_QUERY_STATISTICS_TYPE queryEventType) throws InterruptedException, ExecutionException, TimeoutException{
		long requestId	= queryStatisticsDataFromGvMsgServerV2(userId, xAuthToken, hostIdList, eventId, queryEventType);
		return waitBlockingRequest(requestId);	
	}
	
	@Override
	public void queryStatisticsDataFromGvMsgServer_callBack_jni(long requestId,
			String requestString, String jsonString) {
		if(SHOW_DEBUG_MSG){
			Log.d(TAG, "queryStatisticsDataFromGvMsgServer_callBack_jni=" + requestId
					+ "," + jsonString);			
		}
		boolean isSuccess	= false;
		int errorCode		= -1;
		List<QueryStatisticsDataInfoBean> queryStatisticsDataList	= new ArrayList<QueryStatisticsDataInfoBean>();

		try {
			String command				= new JSONObject(requestString).getString("uri");

			QueryStatisticsDataType queryStatisticsDataType	= null;
			// The statistics type is taken from the request URI, not the response body, so every
			// host in one response shares the same type. An unrecognised URI throws before the
			// body is read, and listeners get an empty list.
			if(command.contains("/v1/pos-trans-logs")){
				queryStatisticsDataType	= QueryStatisticsDataType.QueryStatisticsDataTypePosTransLogHour;
			}else if(command.contains("/v1/pos-trans-by-day-logs")){
				queryStatisticsDataType	= QueryStatisticsDataType.QueryStatisticsDataTypePosTransLogDay;
			}else if(command.contains("/v1/counter-logs")){
				queryStatisticsDataType	= QueryStatisticsDataType.QueryStatisticsDataTypeCounterLogHour;
			}else if(command.contains("/v1/counter-by-day-logs")){
				queryStatisticsDataType	= QueryStatisticsDataType.QueryStatisticsDataTypeCounterLogDay;
			}else{
				throw new Exception("not supported data type");
			}
			
			// Streaming parse of the response. Unknown keys are skipped at every level, so new
			// server fields do not break parsing. A null "code" or "data" leaves the defaults in
			// place (code -1, empty list).
			JsonReader reader = new JsonReader(new StringReader(jsonString));
			reader.beginObject();
			while(reader.hasNext()){
				String name = reader.nextName();
				if(name.equals("code") && reader.peek() != JsonToken.NULL) {
					errorCode = reader.nextInt();
					// Only code 200 counts as success. Any other numeric code is still forwarded
					// in the bundle, so listeners can tell a server error (for example 401) from a
					// local parse failure (-1).
					if(errorCode == 200){
						isSuccess	= true;
					}
				}else if(name.equals("data") && reader.peek() != JsonToken.NULL) {
					reader.beginObject();					
					while (reader.hasNext()){
						name = reader.nextName();
						if(name.equals("data_array") && reader.peek() != JsonToken.NULL) {							
							// "data_array" is an object keyed by host id, each holding an object
							// keyed by device index. Any other shape, such as an array, is skipped
							// and yields an empty list with the success flag unchanged.
							if(reader.peek() == JsonToken.BEGIN_OBJECT){								
								reader.beginObject();
								while(reader.hasNext()){
									QueryStatisticsDataInfoBean queryStatisticsDataInfoBean	= new QueryStatisticsDataInfoBean();
									String hostId	= reader.nextName();
									queryStatisticsDataInfoBean.setHost_id(hostId);
									queryStatisticsDataInfoBean.setStatistics_data_type(queryStatisticsDataType);
									List<StatisticsDataInfo> statisticsDataList			= new ArrayList<StatisticsDataInfo>();
									// keys are device indexes, '#' characters are stripped before parsing
									reader.beginObject();
									while(reader.hasNext()){
										name	= reader.nextName();
										// A key like "#3" becomes index 3. A key that is not
										// numeric after stripping throws NumberFormatException,
										// which aborts the whole parse; beans already added are
										// still delivered.
										int index		= Integer.parseInt(name.replace("#", ""));
										StatisticsDataInfo statisticsDataInfo	= new StatisticsDataInfo();
										statisticsDataInfo.setDevice_index(index);
										List<StatisticsDataInfo.StatisticsInfo> statisticsInfoList	= new ArrayList<StatisticsDataInfo.StatisticsInfo>();
										if(reader.peek() != JsonToken.NULL) {											
											reader.beginArray();
											while(reader.hasNext()){
												StatisticsDataInfo.StatisticsInfo statisticsInfo	= new StatisticsDataInfo.StatisticsInfo();
												reader.beginObject();
												while(reader.hasNext()){
													name	= reader.nextName();
													if (name.equals("event_time")) {
														statisticsInfo.setEvent_time(reader.nextLong());
													} else if(name.equals("local_time")) {
														statisticsInfo.setLocal_time(reader.nextLong());
													} else if(name.equals("start_time")) {
														statisticsInfo.setStart_time(reader.nextLong());
													} else if(name.equals("counter_in")) {
														statisticsInfo.setCounter_in(reader.nextLong());
													} else if(name.equals("counter_out")) {
														statisticsInfo.setCounter_out(reader.nextLong());
													} else if(name.equals("count")) {
														statisticsInfo.setTrans_count(reader.nextLong());
													} else if(name.equals("amount")) {
														statisticsInfo.setTrans_amount(reader.nextDouble());
													} else{
														reader.skipValue();
													}													
												}
												reader.endObject();
												statisticsInfoList.add(statisticsInfo);
											}
											reader.endArray();
											statisticsDataInfo.setStatistics_info_list(statisticsInfoList);											
										}else{
											reader.nextNull();
										}
										statisticsDataList.add(statisticsDataInfo);
									}									
									queryStatisticsDataInfoBean.setStatistics_data_list(statisticsDataList);
									queryStatisticsDataList.add(queryStatisticsDataInfoBean);
									// This closes the per-host object. It must stay after the bean
									// is added so the reader's nesting stays balanced for the next
									// host key.
									reader.endObject();
								}
								reader.endObject();
							}else{
								reader.skipValue();
							}
						}else{
							reader.skipValue();
						}											
					}
					reader.endObject();
				}else{
					reader.skipValue();
				}						
			}
			reader.endObject();
			reader.close();
		}catch(IOException ie){
			ie.printStackTrace();
		}catch(JSONException je){
			je.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Every listener receives the message, even when parsing failed; in that case it
			// carries code -1 (or the code parsed before the failure), requestResult false and
			// whatever beans were built before the exception. Handlers for which checkIsSkipHandle
			// returns true for this requestId are passed over.
			for (Handler handler : handlerList) {
				if(checkIsSkipHandle(handler, requestId)){
					continue;
				}
				Message message = Message.obtain(handler);
				Bundle bundle = new Bundle();
				bundle.putLong("requestId", requestId);
				bundle.putInt("code", errorCode);
				bundle.putBoolean("requestResult", isSuccess);
				// The list is an ArrayList, so the Serializable cast holds for the list itself.
				bundle.putSerializable("StatisticsInfoBeanList", (Serializable) queryStatisticsDataList);
				// Listeners match this result on what == 47. The registration result uses 41.
				message.what = 47;
				message.setData(bundle);
				handler.sendMessage(message);
			}				
		}		
	}	
	
	/**
	 * Same payload as the V2 method but without user id, token or staging flag. The caller
	 * supplies requestId, and the result of geoLib is returned directly. Returns -1 on empty
	 * hosts, an unknown type or a JSON error.
	 */
	public long queryStatisticsDataFromGvMsgServer_v2(long requestId, List<QueryStatisticDataSelectedDeviceBean_v2> hostIdList,
			int eventId, CLOUD_CENTER_QUERY_STATISTICS_TYPE queryEventType){
		
		if(hostIdList == null || hostIdList.isEmpty()){
			return -1;
		}
		
		JSONObject queryJsonObject = new JSONObject();
		try {
			queryJsonObject.put("command", "query_statistics_data");
			if(CLOUD_CENTER_QUERY_STATISTICS_TYPE.CLOUD_CENTER_QUERY_STATISTICS_TYPE_POS_TRANS_LOG_HOUR.equals(queryEventType)){
				queryJsonObject.put("set_query_statistics_type", "set_query_statistics_type_pos_trans_log_hour");
			}else if(CLOUD_CENTER_QUERY_STATISTICS_TYPE.CLOUD_CENTER_QUERY_STATISTICS_TYPE_POS_TRANS_LOG_DAY.equals(queryEventType)){
				queryJsonObject.put("set_query_statistics_type", "set_query_statistics_type_pos_trans_log_day");
			}else if(CLOUD_CENTER_QUERY_STATISTICS_TYPE.CLOUD_CENTER_QUERY_STATISTICS_TYPE_POS_COUNTER_LOG_HOUR.equals(queryEventType)){
				queryJsonObject.put("set_query_statistics_type", "set_query_statistics_type_pos_counter_log_hour");
			}else if(CLOUD_CENTER_QUERY_STATISTICS_TYPE.CLOUD_CENTER_QUERY_STATISTICS_TYPE_POS_COUNTER_LOG_DAY.equals(queryEventType)){
				queryJsonObject.put("set_query_statistics_type", "set_query_statistics_type_pos_counter_log_day");
			}else{
				Log.d(TAG, "queryStatisticsDataFromGvMsgServer_v2_queryEventType 有錯誤");
				return -1;
			}
			JSONArray hostIdArray = new JSONArray();
			for (QueryStatisticDataSelectedDeviceBean_v2 obj : hostIdList) {
				String hostId				= obj.getHostId();
				long queryEventStartTime	= obj.getQueryStartTime();
				long queryEventEndTime		= obj.getQueryEndTime();
				List<Integer> indexArrayList			= obj.getIndexArray();
				JSONArray objArray = new JSONArray();
				for (Integer indexArray : indexArrayList) {
					objArray.put(indexArray);
				}
				JSONObject hostIdObject		= new JSONObject();
				hostIdObject.put("host_id", hostId);
				hostIdObject.put("index_array", objArray);
				hostIdObject.put("start", queryEventStartTime);
				hostIdObject.put("end", queryEventEndTime);
				hostIdArray.put(hostIdObject);					
			}
			queryJsonObject.put("set_msg_server_host_id_list", hostIdArray);
			queryJsonObject.put("set_query_statistics_event_id", eventId);
			if(SHOW_DEBUG_MSG){
				Log.d(TAG, "queryStatisticsDataFromGvMsgServer_v2, queryJsonString=" + queryJsonObject.toString());
			}
			return geoLib.queryStatisticsDataFromGvMsgServer_v2(requestId, queryJsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Delegates directly to geoLib with the caller's requestId.
	 */
	public long registerMobileDeviceToGvMsgServer(long requestId){
		
		return geoLib.registerMobileDeviceToGvMsgServer(requestId);
	}	
	
	/**
	 * Convenience overload without a Baidu token, which therefore registers with app_id 1.
	 */
	public long registerMobileDeviceToGvMsgServerV2(String phoneToken,String phoneModel,String phoneName,
			String userId,String xAuthToken){	
		return registerMobileDeviceToGvMsgServerV2(phoneToken, phoneModel, phoneName, userId, xAuthToken, null);		
	}

	public long registerMobileDeviceToGvMsgServerV2(String phoneToken,String phoneModel,String phoneName,
			String userId,String xAuthToken, String baiduUserTokenId){
		
		// The Baidu token may be null. Every other argument is required, and a null one returns -1
		// without sending anything.
		if(phoneToken == null || phoneModel == null || phoneName == null || userId == null || xAuthToken == null){
			return -1;
		}
		JSONObject queryJsonObject = new JSONObject();
		try {
			queryJsonObject.put("command", "register_mobile_device_to_msg_server");
			queryJsonObject.put("X-Mobile-Token", phoneToken);
			queryJsonObject.put("mobile_model", phoneModel);
			queryJsonObject.put("mobile_name", phoneName);
			queryJsonObject.put("app_type", 1);
			queryJsonObject.put("user_id", userId);
			queryJsonObject.put("X-Auth-Token", xAuthToken);
			queryJsonObject.put("is_use_stage_server", IS_USE_STAGING_CLOUD_SERVER);
			// A non-empty Baidu token switches app_id to 10 and adds the token. A null or empty
			// token keeps app_id 1.
			if(!TextUtils.isEmpty(baiduUserTokenId)){
				queryJsonObject.put("app_id", 10);
				queryJsonObject.put("baidu_user_token_id", baiduUserTokenId);
			}else{
				queryJsonObject.put("app_id", 1);
			}
			return geoLib.sendDeviceHttpCommmandV2(queryJsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		return -1;
	}
	
	public Bundle registerMobileDeviceToGvMsgServerV2WithBlocking(String phoneToken,String phoneModel,String phoneName,
			String userId,String xAuthToken) throws InterruptedException, ExecutionException, TimeoutException{
		return registerMobileDeviceToGvMsgServerV2WithBlocking(phoneToken, phoneModel, phoneName, userId, xAuthToken, null);
	}
	
	public Bundle registerMobileDeviceToGvMsgServerV2WithBlocking(String phoneToken,String phoneModel,String phoneName,
			String userId,String xAuthToken, String baiduUserTokenId) throws InterruptedException, ExecutionException, TimeoutException{
		long requestId	= registerMobileDeviceToGvMsgServerV2(phoneToken, phoneModel, phoneName, userId, xAuthToken, baiduUserTokenId);
		return waitBlockingRequest(requestId);
	}

	/**
	 * Sends message what 41 to each listener with code, requestResult and mobile_id. mobile_id
	 * stays -1 unless the code is 200 and data_array parses.
	 */
	@Override
	public void registerMobileDeviceToGvMsgServer_callBack_jni(long requestId,
			String requestString, String jsonString) {		
		if(SHOW_DEBUG_MSG){
			Log.d(TAG, "registerMobileDeviceToGvMsgServer_callBack_jni=" + requestId
					+ "," + jsonString);	

			Log.d(TAG, "registerMobileDeviceToGvMsgServer_callBack_jni=" + requestId
					+ "," + requestString);			
		}
		boolean isSuccess	= false;
		int errorCode		= -1;
		int mobileId		= -1;
		try {
			// A body that is not JSON, or one missing "code", leaves code at -1. The inner try
			// lets a bad "data" keep the parsed code while success stays false.
			JSONObject responseJSONObject = new JSONObject(jsonString);
			errorCode		= responseJSONObject.getInt("code");
			try {
				String data	= responseJSONObject.getString("data");
				if(errorCode == 200){
					JSONObject dataJSONObject	= new JSONObject(data);
					JSONObject dataArrayJSONObject	= dataJSONObject.getJSONObject("data_array");
					// optInt gives 0 when mobile_id is absent, yet success is still reported.
					mobileId		= dataArrayJSONObject.optInt("mobile_id");
					isSuccess	= true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		} catch (JSONException e) {
			e.printStackTrace();
		}finally{
			for (Handler handler : handlerList) {
				if(checkIsSkipHandle(handler, requestId)){
					continue;
				}
				Message message = Message.obtain(handler);
				Bundle bundle = new Bundle();
				bundle.putLong("requestId", requestId);
				bundle.putInt("code", errorCode);
				bundle.putBoolean("requestResult", isSuccess);
				bundle.putInt("mobile_id", mobileId);
				message.what = 41;
				message.setData(bundle);
				handler.sendMessage(message);
			}			
		}
	}

}
