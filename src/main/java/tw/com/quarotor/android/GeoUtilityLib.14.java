package tw.com.quarotor.android;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import tw.com.quarotor.android.bean.DeviceVideoInfoBaseBean;
import tw.com.quarotor.android.bean.DeviceVideoInfoRawDataBean;
import tw.com.quarotor.android.bean.PlaybackListInfoBean;

/**
 * Relays playback callbacks from the native layer to every Handler in handlerList as Messages. The
 * exception is raw video frames, which go straight to a callback object. Each handler receives one
 * Message per callback, and the msg.what value identifies the outcome.
 */
public abstract class GeoUtilityLib implements GeoLib.GeoLibCallbacklistener{
	
	private static final String TAG;
	
	protected static List<Handler> handlerList;
	/** 是否要顯示debug訊息 */
	protected static boolean SHOW_DEBUG_MSG;
	/** for顯示收到video data 和 audio data時,是否要顯示出debug訊息. */
	protected static boolean SHOW_DEBUG_MSG_FOR_VIDEO_AND_AUDIO;
	
	@Override
	public void playbackRequest_callBack_jni_playList(long deviceId,
			String jsonString) {
		if(SHOW_DEBUG_MSG){
			Log.d(TAG, "playbackRequest_callBack_jni_playList : " + jsonString);
		}
		
		int code;
		String type;
		int msgId;
		// Starts at 0 so the catch block can still put it in the Bundle. If parsing fails before
		// the id is read, receivers get 0.
		long request_query_id = 0;
		JSONObject dataInfoJsonObject;
		
		try{
			JSONObject jsonObject = new JSONObject(jsonString);
			code = jsonObject.getInt("code");
			type = jsonObject.getString("type");
			request_query_id = jsonObject.optLong("request_query_id");
			// The key read here is "date_info". When it is absent, dataInfoJsonObject is null: no
			// list is parsed, and a what=12 Message still goes out with a bean that has no event
			// list.
			dataInfoJsonObject = jsonObject.optJSONObject("date_info");
			
			//是否有正常接收到播放清單資料?
			if(!GeolibObjectKey.conversion_playbackResponseCode(code).equals(GeolibObjectKey.GEO_PLAYBACK_RESPONSE_CODE.K_GEO_PLAYBACK_RESPONSE_CODE_OK)){
				if(SHOW_DEBUG_MSG){
					Log.e(TAG, "playbackRequest_callBack_jni_playList :" + "[code] is not OK, [code] value is "+GeolibObjectKey.conversion_playbackResponseCode(code));
				}
				// Device filter used in every loop here. A GeoHandler with a non-null deviceId
				// receives only callbacks for a matching device. A plain Handler, or a GeoHandler
				// whose deviceId is null, receives every device's callbacks.
				for(Handler handler:handlerList){
					boolean isValidDevice = true;
					if(handler instanceof GeoHandler
							&&((GeoHandler) handler).deviceId != null
							&&((GeoHandler) handler).deviceId != deviceId){
						isValidDevice = false;
					}
									
					if(!isValidDevice){
						continue;
					}
					
					// what=13 covers every failure path of the play-list request: a response code
					// other than OK, the wrong type, msg_id 3, and a JSON error.
					Message message = Message.obtain(handler);		
					Bundle bundle = new Bundle();
					bundle.putLong("deviceId", deviceId);
					bundle.putLong("request_query_id", request_query_id);
					bundle.putString("playBackJsonString", jsonString);				
					message.what = 13;					
					message.setData(bundle);
					handler.sendMessage(message);
				}
				return ;
			}
			//是否為date info?
			if(!"date_info".equals(type)){
				if(SHOW_DEBUG_MSG){
					Log.e(TAG, "playbackRequest_callBack_jni_playList :" + "[type] is invalid, [type] value is "+type);
				}
				for(Handler handler:handlerList){
					boolean isValidDevice = true;
					if(handler instanceof GeoHandler
							&&((GeoHandler) handler).deviceId != null
							&&((GeoHandler) handler).deviceId != deviceId){
						isValidDevice = false;
					}
									
					if(!isValidDevice){
						continue;
					}
					if(handler != null){
						Message message = Message.obtain(handler);		
						Bundle bundle = new Bundle();
						bundle.putLong("deviceId", deviceId);
						bundle.putLong("request_query_id", request_query_id);
						bundle.putString("playBackJsonString", jsonString);				
						message.what = 13;					
						message.setData(bundle);
						handler.sendMessage(message);
					}
				}
				return ;
			}
			//有正常接收到播放清單資料,且此為date info
			//是否有hour count data?
			if(dataInfoJsonObject != null && dataInfoJsonObject.has("hour_count_data")){
				JSONObject hourCountDataInfoJsonObject = dataInfoJsonObject.getJSONObject("hour_count_data");
				boolean requestResult = hourCountDataInfoJsonObject.getBoolean("success");
				
				for(Handler handler:handlerList){
					boolean isValidDevice = true;
					if(handler instanceof GeoHandler
							&&((GeoHandler) handler).deviceId != null
							&&((GeoHandler) handler).deviceId != deviceId){
						isValidDevice = false;
					}
									
					if(!isValidDevice){
						continue;
					}
					Message message = Message.obtain(handler);		
					Bundle bundle = new Bundle();
					bundle.putLong("deviceId", deviceId);
					bundle.putLong("request_query_id", request_query_id);
					bundle.putString("playBackJsonString", jsonString);				
					bundle.putBoolean("requestResult", requestResult);
					message.what = 14;					
					message.setData(bundle);
					handler.sendMessage(message);
				}
				return ;
			}

			//已可獲取需要資料,開始解析
			PlaybackListInfoBean playbackListInfoBean = new PlaybackListInfoBean();
			playbackListInfoBean.setCode(code);
			playbackListInfoBean.setDeviceId(deviceId);
			playbackListInfoBean.setType(type);
			// -1 means total_count was absent or not an int. The Bundle key is added only when the
			// value is 0 or more, so receivers must check for the key.
			int totalCountInQueryInterval = -1;
			
			if(dataInfoJsonObject != null){
				try{
					totalCountInQueryInterval = dataInfoJsonObject.getInt("total_count");
				}catch(JSONException e){
					
				}
				//是否為file_based?
				if(dataInfoJsonObject.getInt("file_based") == 1){
					playbackListInfoBean.setFileBase(true);
				}else{
					playbackListInfoBean.setFileBase(false);
				}
				
				msgId = dataInfoJsonObject.optInt("msg_id");
				//解析event list
				JSONArray jsonArray = dataInfoJsonObject.getJSONArray("list");
				if(jsonArray != null){
					List<PlaybackListInfoBean.RpbEventListData> listData = new ArrayList<PlaybackListInfoBean.RpbEventListData>();
					for(int index = 0; index < jsonArray.length(); index++){
						JSONObject eventListItemJsonObject = jsonArray.getJSONObject(index);
						if(eventListItemJsonObject != null){
							
							// start_time is required. One event without it makes the whole
							// response fail as what=13, and the events parsed so far are
							// discarded.
							Integer startTime = eventListItemJsonObject.getInt("start_time");
							String previewImageUrl = eventListItemJsonObject.optString("preview_image_url");
							String filePath = eventListItemJsonObject.optString("file_path");
							String fileLoc = eventListItemJsonObject.optString("file_loc");

							// optInt returns 0 when the key is absent, so this is never null. An
							// event without a length gets 0 seconds.
							Integer videoLengthSec = eventListItemJsonObject.optInt("video_length_sec");
							
							// Null means the key is absent, which keeps that case distinct from an
							// explicit false.
							Boolean isDstRollbackTime = null;
							if(eventListItemJsonObject.has("is_dst_rollback_time")){
								isDstRollbackTime = eventListItemJsonObject.optBoolean("is_dst_rollback_time");
							}
							
							PlaybackListInfoBean.RpbEventListData rpbEventListData = new PlaybackListInfoBean.RpbEventListData();
							rpbEventListData.setPreViewImageUrl(previewImageUrl);
							rpbEventListData.setStartTime(startTime);
							rpbEventListData.setIsDstRollbackEvent(isDstRollbackTime);
							// Empty strings from optString are not stored, so the bean keeps
							// whatever default it has for missing locations and paths.
							if(fileLoc!=null && !fileLoc.equals("")){
								rpbEventListData.setFileLoc(fileLoc);
							}
							
							if(filePath!=null && !filePath.equals("")){
								rpbEventListData.setFilePath(filePath);
							}
							
							if(videoLengthSec!=null){
								rpbEventListData.setVideoLengthSec(videoLengthSec);
							}
							
							listData.add(rpbEventListData);
						}
					}
					
					playbackListInfoBean.setEventListData(listData);
					
					// msg_id defaults to 0 when absent. With value 3 the parsed list is dropped,
					// and what=13 is sent with session_failed=true instead of what=12.
					if(msgId == 3){
						if(SHOW_DEBUG_MSG){
							Log.e(TAG, "playbackRequest_callBack_jni_playList :" + "session invaild!! [msg_id] is "+msgId);
						}
						
						for(Handler handler:handlerList){
							boolean isValidDevice = true;
							if(handler instanceof GeoHandler
									&&((GeoHandler) handler).deviceId != null
									&&((GeoHandler) handler).deviceId != deviceId){
								isValidDevice = false;
							}					
							if(!isValidDevice){
								continue;
							}
							
							Message message = Message.obtain(handler);		
							Bundle bundle = new Bundle();
							bundle.putLong("deviceId", deviceId);
							bundle.putLong("request_query_id", request_query_id);
							bundle.putBoolean("session_failed", true);
							bundle.putString("playBackJsonString", jsonString);
							
							message.setData(bundle);
							message.what = 13;

							handler.sendMessage(message);
						}
						return;
					}
				}
					
			}
			
			// Success path, what=12. The same bean instance is put into every handler's Bundle.
			for(Handler handler:handlerList){
				boolean isValidDevice = true;
				if(handler instanceof GeoHandler
						&&((GeoHandler) handler).deviceId != null
						&&((GeoHandler) handler).deviceId != deviceId){
					isValidDevice = false;
				}
								
				if(!isValidDevice){
					continue;
				}
				Message message = Message.obtain(handler);		
				Bundle bundle = new Bundle();
				bundle.putLong("deviceId", deviceId);
				bundle.putLong("request_query_id", request_query_id);
				bundle.putString("playBackJsonString", jsonString);
				bundle.putSerializable("playbackListInfoBean", playbackListInfoBean);

				if(totalCountInQueryInterval >= 0){
					bundle.putInt("totalCountInQueryInterval", totalCountInQueryInterval);
				}
				
				message.what = 12;
				message.setData(bundle);
				handler.sendMessage(message);
			}
		
		}catch(JSONException e){
			// Any JSON error in the steps above lands here and is reported as what=13. Handlers
			// already messaged on another path are not affected, because every path returns before
			// this point.
			for(Handler handler:handlerList){
				boolean isValidDevice = true;
				if(handler instanceof GeoHandler
						&&((GeoHandler) handler).deviceId != null
						&&((GeoHandler) handler).deviceId != deviceId){
					isValidDevice = false;
				}
								
				if(!isValidDevice){
					continue;
				}
				
				if(handler != null){
					Message message = Message.obtain(handler);		
					Bundle bundle = new Bundle();
					bundle.putLong("deviceId", deviceId);
					
					bundle.putLong("request_query_id", request_query_id);
					bundle.putString("playBackJsonString", jsonString);
					
					message.what = 13;
					message.setData(bundle);
					handler.sendMessage(message);
				}
			}
			e.printStackTrace();
		}
	}
	
	@Override
	public void playbackRequest_callBack_jni_queryHeatMapResponse(long deviceId, String jsonString) {
		if(SHOW_DEBUG_MSG){
			Log.d(TAG, "playbackRequest_callBack_jni_queryHeatMapResponse : " + jsonString);
		}
		
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String type = jsonObject.optString("type");
			// optString returns "" rather than null when "type" is missing. Any type other than
			// "heatmap_info" is ignored, and no Message is sent.
			if(type != null && "heatmap_info".equals(type)){
				int playBackHeatMapResponseCode = 0;
				// Defaults to 0 when "code" is absent, and is passed on unchanged as what=20.
				playBackHeatMapResponseCode = jsonObject.optInt("code");

				for(Handler handler:handlerList){
					boolean isValidDevice = true;
					if(handler instanceof GeoHandler
							&&((GeoHandler) handler).deviceId != null
							&&((GeoHandler) handler).deviceId != deviceId){
						isValidDevice = false;
					}
					if(!isValidDevice){
						continue;
					}
					Message message = Message.obtain(handler);
					Bundle bundle = new Bundle();
					bundle.putLong("deviceId", deviceId);
					bundle.putInt("playBackHeatMapResponseCode", playBackHeatMapResponseCode);
					message.what = 20;
					message.setData(bundle);
					handler.sendMessage(message);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void playbackRequest_callBack_jni_rawData(long deviceId,
			String jsonString, int width, int height, int keyframe,
			int serial_no, long rawdata_size, byte[] pData,
			double timestamp_sec, int source_codec_type,
			int rotation, String blackPrivacyMaskJsonString,
			String brownPrivacyMaskJsonString, String textOverlapJsonString) {
		// Seconds to milliseconds, truncated toward zero. For example, 1.2345 s gives 1234 ms.
		long timestamp = (long)(timestamp_sec * 1000);
		if(SHOW_DEBUG_MSG_FOR_VIDEO_AND_AUDIO){
			Log.d(TAG, "deviceVideoInfo_callBack_jni_rawData:"+deviceId+",timestamp:"+timestamp+",source_codec_type:"+source_codec_type);
		}
		try{
			JSONObject jsonObject = new JSONObject(jsonString);
			int code = jsonObject.getInt("code");
			String type = jsonObject.getString("type");
			// optDouble yields NaN when the key is absent, and NaN is passed on to the callback
			// as-is.
			double current_frame = jsonObject.optDouble("current_frame");

			double total_frame = jsonObject.optDouble("total_frame");

			DeviceVideoInfoRawDataBean deviceVideoInfoRawDataBean = new DeviceVideoInfoRawDataBean();
			deviceVideoInfoRawDataBean.setDataType(2);
			deviceVideoInfoRawDataBean.setData_raw(pData);
			deviceVideoInfoRawDataBean.setDeviceId(deviceId);
			deviceVideoInfoRawDataBean.setHeight(height);
			deviceVideoInfoRawDataBean.setWidth(width);
			deviceVideoInfoRawDataBean.setKeyframe(keyframe);
			deviceVideoInfoRawDataBean.setRawdata_size(rawdata_size);
			deviceVideoInfoRawDataBean.setSerial_no(serial_no);
			deviceVideoInfoRawDataBean.setDataTimestamp(timestamp);
			deviceVideoInfoRawDataBean.setRotation(rotation);
			deviceVideoInfoRawDataBean.setSourceType(GeolibObjectKey.conversion_videoSourceCodecType(source_codec_type));

			List<DeviceVideoInfoBaseBean.PrivacyMaskInfo> blackPrivacyMaskList = new ArrayList<DeviceVideoInfoBaseBean.PrivacyMaskInfo>();

			// A mask parse error is only logged. Masks parsed before the bad entry stay in the
			// list, and the frame is still delivered. The same rule applies to the brown mask and
			// text-overlap blocks.
			if(blackPrivacyMaskJsonString!=null && !blackPrivacyMaskJsonString.equals("")){
				try {
					JSONArray array = new JSONArray(blackPrivacyMaskJsonString);
					for(int i = 0; i < array.length(); i++){
						JSONObject privacyMaskInfoJsonObject = array.getJSONObject(i);
						int left = privacyMaskInfoJsonObject.getInt("privacy_left");
						int right = privacyMaskInfoJsonObject.getInt("privacy_right");
						int top = privacyMaskInfoJsonObject.getInt("privacy_top");
						int bottom = privacyMaskInfoJsonObject.getInt("privacy_bottom");
						DeviceVideoInfoBaseBean.PrivacyMaskInfo PrivacyMaskInfo = new DeviceVideoInfoBaseBean.PrivacyMaskInfo();
						PrivacyMaskInfo.setBottom(bottom);
						PrivacyMaskInfo.setLeft(left);
						PrivacyMaskInfo.setRight(right);
						PrivacyMaskInfo.setTop(top);

						blackPrivacyMaskList.add(PrivacyMaskInfo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch(Exception se){
					se.printStackTrace();
				}
			}


			List<DeviceVideoInfoBaseBean.PrivacyMaskInfo> brownPrivacyMaskList = new ArrayList<DeviceVideoInfoBaseBean.PrivacyMaskInfo>();

			if(brownPrivacyMaskJsonString!=null && !brownPrivacyMaskJsonString.equals("")){
				try {
					JSONArray array = new JSONArray(brownPrivacyMaskJsonString);
					for(int i = 0; i < array.length(); i++){
						JSONObject privacyMaskInfoJsonObject = array.getJSONObject(i);
						int left = privacyMaskInfoJsonObject.getInt("privacy_left");
						int right = privacyMaskInfoJsonObject.getInt("privacy_right");
						int top = privacyMaskInfoJsonObject.getInt("privacy_top");
						int bottom = privacyMaskInfoJsonObject.getInt("privacy_bottom");
						DeviceVideoInfoBaseBean.PrivacyMaskInfo PrivacyMaskInfo = new DeviceVideoInfoBaseBean.PrivacyMaskInfo();
						PrivacyMaskInfo.setBottom(bottom);
						PrivacyMaskInfo.setLeft(left);
						PrivacyMaskInfo.setRight(right);
						PrivacyMaskInfo.setTop(top);

						brownPrivacyMaskList.add(PrivacyMaskInfo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch(Exception se){
					se.printStackTrace();
				}
			}

			List<DeviceVideoInfoBaseBean.TextOverlapInfo> textOverlapMaskList = new ArrayList<DeviceVideoInfoBaseBean.TextOverlapInfo>();

			if(textOverlapJsonString!=null && !textOverlapJsonString.equals("")){
				try {
					JSONArray array = new JSONArray(textOverlapJsonString);
					for(int i = 0; i < array.length(); i++){
						JSONObject privacyMaskInfoJsonObject = array.getJSONObject(i);
						int left = privacyMaskInfoJsonObject.getInt("textoverlap_left");
						int right = privacyMaskInfoJsonObject.getInt("textoverlap_right");
						int top = privacyMaskInfoJsonObject.getInt("textoverlap_top");
						int bottom = privacyMaskInfoJsonObject.getInt("textoverlap_bottom");
						String texts = privacyMaskInfoJsonObject.getString("textoverlap_text");
						DeviceVideoInfoBaseBean.TextOverlapInfo TextOverlapInfo = new DeviceVideoInfoBaseBean.TextOverlapInfo();
						TextOverlapInfo.setBottom(bottom);
						TextOverlapInfo.setLeft(left);
						TextOverlapInfo.setRight(right);
						TextOverlapInfo.setTop(top);
						TextOverlapInfo.setText(texts);

						textOverlapMaskList.add(TextOverlapInfo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch(Exception se){
					se.printStackTrace();
				}
			}

			deviceVideoInfoRawDataBean.setBlackPrivacyMaskInfo(blackPrivacyMaskList);
			deviceVideoInfoRawDataBean.setBrownPrivacyMaskInfo(brownPrivacyMaskList);
			deviceVideoInfoRawDataBean.setTextOverlapInfo(textOverlapMaskList);

			// Frames bypass the Message queue. The callback runs on the thread that invoked this
			// method, so it must not block. Plain Handlers never receive frames.
			for(Handler handler:handlerList){
				if(handler instanceof GeoHandler){
					if(((GeoHandler) handler).deviceId != null 
							&& ((GeoHandler) handler).deviceId != deviceId){
						continue;
					}

					if(((GeoHandler) handler).mRpbDataCallBackFunction != null){
						((GeoHandler) handler).mRpbDataCallBackFunction.rpbVideoRawData_callBack(deviceVideoInfoRawDataBean, current_frame, total_frame);
					}
				}
			}
		}catch(JSONException e){
			// Only a JSON error in the top-level jsonString (code, type) reaches this block. It is
			// reported as what=15, and the frame is dropped.
			for(Handler handler:handlerList){
				boolean isValidDevice = true;
				if(handler instanceof GeoHandler
						&&((GeoHandler) handler).deviceId != null
						&& ((GeoHandler) handler).deviceId != deviceId){
					isValidDevice = false;
				}
								
				if(!isValidDevice){
					continue;
				}
				Message message = Message.obtain(handler);		
				Bundle bundle = new Bundle();
				bundle.putLong("deviceId", deviceId);

				message.what = 15;
				message.setData(bundle);
				
				handler.sendMessage(message);
			}
			e.printStackTrace();
		}
	}
	
	@Override
	public void playbackRequest_callBack_jni_returnHttpUrl(long deviceId,
			String jsonString) {
		if(SHOW_DEBUG_MSG){
			Log.d(TAG, "playbackRequest_callBack_jni_returnHttpUrl : " + jsonString);
		}
		int file_based;
		String file_url_string;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			file_based = jsonObject.getInt("file_based");
			file_url_string = jsonObject.getString("file_url");
			// optLong and optString default to 0 and "" when these keys are missing, and those
			// defaults are forwarded unchanged.
			long input_playId = jsonObject.optLong("input_start_time");
			String input_filepath = jsonObject.optString("input_file_path");
			boolean is_only_get_preview_image = jsonObject.optBoolean("is_only_get_preview_image");


			String file_loc = jsonObject.optString("file_loc");
			
			// When file_based is not 1 or the URL is empty, nothing is sent at all. Receivers get
			// neither a success nor a failure Message.
			if(file_based == 1 
					&& file_url_string != null 
					&& !file_url_string.equals("")){
				
				// A preview-image-only request is reported as what=19. A normal playback URL is
				// reported as what=18, with the same Bundle keys.
				if(is_only_get_preview_image){
					for(Handler handler:handlerList){
						boolean isValidDevice = true;
						if(handler instanceof GeoHandler
								&&((GeoHandler) handler).deviceId != null
								&& ((GeoHandler) handler).deviceId != deviceId){
							isValidDevice = false;
						}
										
						if(!isValidDevice){
							continue;
						}
						Message message = Message.obtain(handler);		
						Bundle bundle = new Bundle();
						bundle.putLong("deviceId", deviceId);
						bundle.putString("playBackFileUrl", file_url_string);
						bundle.putLong("input_playId", input_playId);
						bundle.putString("input_filepath", input_filepath);
						bundle.putString("playBackFileLoc", file_loc);

						message.what = 19;
						message.setData(bundle);
						
						handler.sendMessage(message);
					}
				}else{
					for(Handler handler:handlerList){
						boolean isValidDevice = true;
						if(handler instanceof GeoHandler
								&&((GeoHandler) handler).deviceId != null
								&& ((GeoHandler) handler).deviceId != deviceId){
							isValidDevice = false;
						}
										
						if(!isValidDevice){
							continue;
						}
						Message message = Message.obtain(handler);		
						Bundle bundle = new Bundle();
						bundle.putLong("deviceId", deviceId);
						bundle.putString("playBackFileUrl", file_url_string);
						bundle.putLong("input_playId", input_playId);
						bundle.putString("input_filepath", input_filepath);
						bundle.putString("playBackFileLoc", file_loc);

						message.what = 18;
						message.setData(bundle);
						
						handler.sendMessage(message);
					}
				}
			}
		} catch (JSONException e) {
			// Reported as what=15, the same code the raw-data path uses for a parse error. Only
			// deviceId is included.
			for(Handler handler:handlerList){
				boolean isValidDevice = true;
				if(handler instanceof GeoHandler
						&&((GeoHandler) handler).deviceId != null
						&& ((GeoHandler) handler).deviceId != deviceId){
					isValidDevice = false;
				}
								
				if(!isValidDevice){
					continue;
				}
				if(handler != null){
					Message message = Message.obtain(handler);		
					Bundle bundle = new Bundle();
					bundle.putLong("deviceId", deviceId);
					
					message.what = 15;
					message.setData(bundle);
					handler.sendMessage(message);
				}
			}
			e.printStackTrace();
		}
	}
	
}
