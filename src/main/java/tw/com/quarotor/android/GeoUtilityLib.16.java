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
import tw.com.quarotor.android.bean.QueryDeviceHddBean;
import tw.com.quarotor.android.bean.QueryDeviceInfoBean;
import tw.com.quarotor.android.bean.QueryDeviceSmbHostsBean;
import tw.com.quarotor.android.bean.QueryDeviceSmbPathHostsBean;
import tw.com.quarotor.android.bean.QueryDeviceSmbSettingBean;

/**
 * 
 * 对GeoLib的一个延伸
 * 这里面实现GeoLib的回调，并将数据转型后通过Handler发出
 *
 */
public abstract class GeoUtilityLib implements GeoLib.GeoLibCallbacklistener{
	
	//Debug
    private static final String TAG;

    /**
     * Only turns on the extra logging at the start of each callback; parsing and dispatch run the
     * same way either way.
     */
    protected static boolean SHOW_DEBUG_MSG;

    /**
     * Every parsed reply is sent to each Handler in this list, in list order. With an empty list,
     * replies are parsed and then dropped.
     */
    protected static List<Handler> handlerList;
    
	/**
	 * Called from native code with the raw JSON reply to a device query. Listeners receive the
	 * parsed result as a Message on every Handler in handlerList: what 21 is device info, 22 is
	 * HDD, 23 is SMB hosts, 24 is SMB path hosts, 25 is get SMB setting and 26 is set SMB setting.
	 * Every message carries "queryId" and the raw "jsonString", so a receiver can match a reply to
	 * its request.
	 */
	@Override
	public void queryDevice_callBack_jni(
			GeoLib.QUERY_DEVICE_METHOD_TYPE method_type, long query_id, String query_result) {
		
		if(SHOW_DEBUG_MSG)
		{
			Log.d(TAG, "queryDevice_callBack_jni()---- queryId:" + query_id + " jsonString:" + query_result);
			switch (method_type) {
			case QUERY_NORMAL:
				Log.d(TAG, "[queryDevice_callBack_jni]QUERY_NORMAL");
				break;
			case QUERY_HDD:
				Log.d(TAG, "[queryDevice_callBack_jni]QUERY_HDD");
				break;
			case QUERY_SMB_HOSTS:
				Log.d(TAG, "[queryDevice_callBack_jni]QUERY_SMB_HOSTS");
				break;
			case QUERY_SMB_PATH_HOSTS:
				Log.d(TAG, "[queryDevice_callBack_jni]QUERY_SMB_PATH_HOSTS");
				break;
			case QUERY_GET_SMB_SETTING:
				Log.d(TAG, "[queryDevice_callBack_jni]QUERY_GET_SMB_SETTING");
				break;
			case QUERY_SET_SMB_SETTING:
				Log.d(TAG, "[queryDevice_callBack_jni]QUERY_SET_SMB_SETTING");
				break;
			}
		}
		
		// Parse json - query_result to the vars below;
		try {
			
			// QueryDeviceInfoBean
			QueryDeviceInfoBean queryDeviceInfoBean = new QueryDeviceInfoBean();
			queryDeviceInfoBean.setQueryId(query_id);//add query_id filed

			JSONObject jsonObject;
			int connection_result = 0;
			int number_camera = -1;
			int camera_mask = -1;
			int viewlog_port = -1;
			int support_fisheye = -1;
			String name = "";
			int number_current_user = -1;
			int support_playback = -1;
			int device_type = -1;
			int audio_one_way = -1;
			int support_ir_led = -1;
			int support_ptz = -1;
			int audio_callback = -1;
			int io_input_mask = -1;
			String mac = "";
			int io_output_mask = -1;
			int connection_odm = -1;
			int support_dual_stream = -1;

			List<String> cameras_name = new ArrayList<String>();
			List<Integer> cameras_index = new ArrayList<Integer>();
			List<String> output_name = new ArrayList<String>();

			boolean json_ok 		= false;
			boolean device_hdd_json_ok 		= false;
			boolean device_smb_path_hosts_json_ok = false;
			boolean device_smb_setting_json_ok 	= false;
			// The device info parse is tried for every method_type, not only QUERY_NORMAL. Any
			// reply that carries "connection_result" is sent as what 21, and the method returns
			// early. The HDD and SMB branches below run only when that key is missing or the text
			// is not a JSON object.
			try {
				jsonObject = new JSONObject(query_result);

				connection_result					= jsonObject.getInt("connection_result");
				// once the connection result is known, it is reported even if later fields fail
				json_ok = true;
				// optInt returns 0 when the key is absent, so a missing connection_odm reads as
				// false below. The same holds for io_output_mask and io_input_mask, which default
				// to 0 here, not -1.
				connection_odm 						= jsonObject.optInt("connection_odm");
				support_playback 					= jsonObject.getInt("support_playback");
				number_current_user 				= jsonObject.getInt("number_current_user");
				audio_one_way 						= jsonObject.getInt("audio_one_way");
				number_camera 						= jsonObject.getInt("number_camera");
				camera_mask 						= jsonObject.getInt("camera_mask");
				viewlog_port 						= jsonObject.getInt("viewlog_port");
				device_type 						= jsonObject.getInt("device_type");
				support_ir_led 						= jsonObject.getInt("support_ir_led");
				support_fisheye 					= jsonObject.getInt("support_fisheye");
				name 								= jsonObject.getString("name");
				support_ptz 						= jsonObject.getInt("support_ptz");
				audio_callback 						= jsonObject.getInt("audio_callback");

				mac 								= jsonObject.optString("mac");
				io_output_mask 						= jsonObject.optInt("io_output_mask");
				support_dual_stream 				= jsonObject.getInt("support_dual_stream");
				
				io_input_mask 						= jsonObject.optInt("io_input_mask");
				
				// cameras name (List<string>)
				JSONArray devies_name = jsonObject.optJSONArray("cameras_name");
				if(devies_name != null)
				{
					for (int index = 0; index < devies_name.length(); index++) {
						cameras_name.add(devies_name.getString(index));
					}
				}
				
				
				// cameras index (List<int>)
				JSONArray cameras_index_array = jsonObject.optJSONArray("cameras_index");
				if(cameras_index_array != null)
				{
					for (int index = 0; index < cameras_index_array.length(); index++) {
						cameras_index.add(cameras_index_array.getInt(index));
					}
				}
				
				
				
				// output_name (List<string>)
				JSONArray output_name_array = jsonObject.optJSONArray("output_name");
				if(output_name_array != null)
				{
					for (int index = 0; index < output_name_array.length(); index++) {
						output_name.add(output_name_array.getString(index));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				if(json_ok)
				{
					// Only the OK result fills the bean. Invalid password, too many users and any
					// other code send just the login result with no bean. Every result code other
					// than those three is reported as FAIL.
					if(GeolibObjectKey.GEO_DEVICE_CONNECTION_RESULT.K_GEO_DEVICE_CONNECTION_RESULT_OK.value()==connection_result)
					{
						queryDeviceInfoBean.setSupport_playback(support_playback);
						queryDeviceInfoBean.setNumber_current_user(number_current_user);
						queryDeviceInfoBean.setAudio_one_way(audio_one_way);
						queryDeviceInfoBean.setConnection_result(connection_result);
						queryDeviceInfoBean.setNumber_camera(number_camera);
						queryDeviceInfoBean.setCamera_mask(camera_mask);
						queryDeviceInfoBean.setViewlog_port(viewlog_port);
						queryDeviceInfoBean.setDevice_type(device_type);
						queryDeviceInfoBean.setSupport_ir_led(support_ir_led);
						queryDeviceInfoBean.setSupport_fisheye(support_fisheye);
						queryDeviceInfoBean.setName(name);
						queryDeviceInfoBean.setSupport_ptz(support_ptz);
						queryDeviceInfoBean.setAudio_callback(audio_callback);
						queryDeviceInfoBean.setIo_input_mask(io_input_mask);
						queryDeviceInfoBean.setMac(mac);
						queryDeviceInfoBean.setIo_output_mask(io_output_mask);
						queryDeviceInfoBean.setSupport_dual_stream(support_dual_stream);
						queryDeviceInfoBean.setCameras_name(cameras_name);
						queryDeviceInfoBean.setCamerasIndex(cameras_index);
						queryDeviceInfoBean.setOutput_name(output_name);
						
						// Only the exact value 1 means true. Any other number, including a missing
						// key, gives false.
						if(connection_odm == 1){
							queryDeviceInfoBean.setConnection_odm(true);
						}
						else{
							queryDeviceInfoBean.setConnection_odm(false);
						}
						
						for(Handler handler : handlerList){
							Message message = Message.obtain(handler);
							Bundle bundle = new Bundle();
							bundle.putLong("queryId", query_id);
							bundle.putInt("queryLoginResult", GeolibObjectKey.GEO_DEVICE_CONNECTION_RESULT.K_GEO_DEVICE_CONNECTION_RESULT_OK.value());
							bundle.putSerializable("QueryDeviceInfoBean", queryDeviceInfoBean);
							bundle.putString("jsonString", query_result);
							// All four login outcomes share what 21. Receivers must read
							// "queryLoginResult" to tell them apart.
							message.what = 21;
							message.setData(bundle);
							handler.sendMessage(message);
						}						
					}
					else if(GeolibObjectKey.GEO_DEVICE_CONNECTION_RESULT.K_GEO_DEVICE_CONNECTION_RESULT_INVALID_USER_PASSWD.value() == connection_result)
					{
						for(Handler handler : handlerList){
							Message message = Message.obtain(handler);
							Bundle bundle = new Bundle();
							bundle.putLong("queryId", query_id);
							bundle.putInt("queryLoginResult", GeolibObjectKey.GEO_DEVICE_CONNECTION_RESULT.K_GEO_DEVICE_CONNECTION_RESULT_INVALID_USER_PASSWD.value());
							bundle.putString("jsonString", query_result);
							message.what = 21;
							message.setData(bundle);
							handler.sendMessage(message);
						}	
					}
					else if(GeolibObjectKey.GEO_DEVICE_CONNECTION_RESULT.K_GEO_DEVICE_CONNECTION_RESULT_TOO_MANY_USER.value() == connection_result)
					{
						for(Handler handler : handlerList){
							Message message = Message.obtain(handler);
							Bundle bundle = new Bundle();
							bundle.putLong("queryId", query_id);
							bundle.putInt("queryLoginResult", GeolibObjectKey.GEO_DEVICE_CONNECTION_RESULT.K_GEO_DEVICE_CONNECTION_RESULT_TOO_MANY_USER.value());
							bundle.putString("jsonString", query_result);
							message.what = 21;
							message.setData(bundle);
							handler.sendMessage(message);
						}	
					}
					else
					{
						for(Handler handler : handlerList){
							Message message = Message.obtain(handler);
							Bundle bundle = new Bundle();
							bundle.putLong("queryId", query_id);
							bundle.putInt("queryLoginResult", GeolibObjectKey.GEO_DEVICE_CONNECTION_RESULT.K_GEO_DEVICE_CONNECTION_RESULT_FAIL.value());
							bundle.putString("jsonString", query_result);
							message.what = 21;
							message.setData(bundle);
							handler.sendMessage(message);
						}	
					}
					// Returning from inside finally also discards the JSONException caught above.
					// Once json_ok is set, the method type branches never run for this reply.
					return;
				}
			}
			 
			// Reached only when "connection_result" could not be read.
			if(GeoLib.QUERY_DEVICE_METHOD_TYPE.QUERY_HDD == method_type){
				
				// ////// QueryDeviceHDDBean
				int hdd_result = 0;
				QueryDeviceHddBean queryDeviceHddBean = new QueryDeviceHddBean();
				queryDeviceHddBean.setQueryId(query_id);//add query_id filed
				int hdd_ID = 0;
				String disk_type = "";
				int disk_total_size = 0;
				int disk_total_free_size = 0;
				int partition_id = 0;
				String partition_name = "";
				int partition_total_size = 0;
				int partition_total_free_size = 0;
				List<QueryDeviceHddBean.HddInfo> hdd_info_list = new ArrayList<QueryDeviceHddBean.HddInfo>();
				try {
					jsonObject = new JSONObject(query_result);
					hdd_result = jsonObject.optInt("hdd_result");
					// once the hdd result is known, it is reported even if the disk list fails
					device_hdd_json_ok = true;

					JSONArray hdd_info_Array = jsonObject.getJSONArray("hdd_info");
					if(hdd_info_Array != null){
						for(int index=0; index<hdd_info_Array.length(); index++)
						{
							List<QueryDeviceHddBean.HddPartitions> partitions = new ArrayList<QueryDeviceHddBean.HddPartitions>();
							jsonObject = hdd_info_Array.getJSONObject(index);
							
							hdd_ID = jsonObject.getInt("disk_id");
							disk_type = jsonObject.getString("disk_type");
							disk_total_size =jsonObject.getInt("disk_total_size");
							disk_total_free_size = jsonObject.getInt("disk_total_free_size");
							
							JSONArray partitionsArray = jsonObject.optJSONArray("partitions");
							
							for (int i = 0; i < partitionsArray.length(); i++) {
								JSONObject jsonObject2 = partitionsArray.getJSONObject(i);
								partition_total_size = jsonObject2.getInt("partition_total_size");
								partition_name = jsonObject2.getString("partition_name");
								partition_total_free_size = jsonObject2.getInt("partition_total_free_size");
								partition_id = jsonObject2.getInt("partition_id");
								
								QueryDeviceHddBean.HddPartitions hddPartitions = new QueryDeviceHddBean.HddPartitions();
								hddPartitions.setPartition_id(partition_id);
								hddPartitions.setPartition_name(partition_name);
								hddPartitions.setPartition_total_free_size(partition_total_free_size);
								hddPartitions.setPartition_total_size(partition_total_size);
								
								partitions.add(hddPartitions);
							}
							
							QueryDeviceHddBean.HddInfo hddInfo = new QueryDeviceHddBean.HddInfo();
							hddInfo.setDisk_id(hdd_ID);
							hddInfo.setDisk_total_free_size(disk_total_free_size);
							hddInfo.setDisk_total_size(disk_total_size);
							hddInfo.setDisk_type(disk_type);
							hddInfo.setPartitions(partitions);
							
							hdd_info_list.add(hddInfo);
						}
					}
				} catch (JSONException e) {
					// reported in finally when the hdd result was read
				} finally {
					if (device_hdd_json_ok) {
						// Only 1 counts as success. A missing "hdd_result" reads as 0 through
						// optInt and is sent as queryResult false.
						if (hdd_result == 1) {
							queryDeviceHddBean.setHdd_info_list(hdd_info_list);
							queryDeviceHddBean.setHdd_result(hdd_result);
							
							for(Handler handler : handlerList){
								Message message = Message.obtain(handler);
								Bundle bundle = new Bundle();
								bundle.putLong("queryId", query_id);
								bundle.putBoolean("queryResult", true);
								bundle.putSerializable("QueryDeviceHddBean", queryDeviceHddBean);
								bundle.putString("jsonString", query_result);
								message.what = 22;
								message.setData(bundle);
								handler.sendMessage(message);
							}

						} else {

							for(Handler handler : handlerList){
								Message message = Message.obtain(handler);
								Bundle bundle = new Bundle();
								bundle.putLong("queryId", query_id);
								bundle.putBoolean("queryResult", false);
								bundle.putString("jsonString", query_result);
								message.what = 22;
								message.setData(bundle);
								handler.sendMessage(message);
							}
						}
						// The early return skips the SMB branches. When "hdd_result" could not be
						// reached, nothing is sent for this HDD query.
						return;
					}
				}
				
			}else{	
				if(GeoLib.QUERY_DEVICE_METHOD_TYPE.QUERY_SMB_HOSTS == method_type){
					
					QueryDeviceSmbHostsBean queryDeviceSmbHostsBean = new QueryDeviceSmbHostsBean();
					queryDeviceSmbHostsBean.setQueryId(query_id);//add query_id filed
					String smb_host_name = "";
					String smb_host_path = "";
					List<QueryDeviceSmbHostsBean.SmbHosts> smb_host_list = new ArrayList<QueryDeviceSmbHostsBean.SmbHosts>();
					try {
						
						jsonObject = new JSONObject(query_result);
						
						// A missing "smb_hosts" key throws here, and nothing is sent for this
						// query. An empty array is sent as success with an empty list.
						JSONArray smb_host_Array = jsonObject.getJSONArray("smb_hosts");
						if(smb_host_Array != null){
							for(int index=0; index<smb_host_Array.length(); index++)
							{
								jsonObject = smb_host_Array.getJSONObject(index);
								
								smb_host_name = jsonObject.getString("smb_host_name");
								smb_host_path = jsonObject.getString("smb_host_path");
								
								QueryDeviceSmbHostsBean.SmbHosts smbHosts = new QueryDeviceSmbHostsBean.SmbHosts();
								smbHosts.setSmb_host_name(smb_host_name);
								smbHosts.setSmb_host_path(smb_host_path);
								smb_host_list.add(smbHosts);
							}						
						}
						
						queryDeviceSmbHostsBean.setSmb_hosts_list(smb_host_list);
						
						// This message always reports success. The hosts reply has no result code
						// of its own.
						for(Handler handler : handlerList){
							Message message = Message.obtain(handler);
							Bundle bundle = new Bundle();
							bundle.putLong("queryId", query_id);
							bundle.putBoolean("queryResult", true);
							bundle.putSerializable("QueryDeviceSmbHostsBean", queryDeviceSmbHostsBean);
							bundle.putString("jsonString", query_result);
							message.what = 23;
							message.setData(bundle);
							handler.sendMessage(message);
						}
						
					} catch (JSONException e) {
						// an unparsable host list is not reported
					}
					
				}else{
					if(GeoLib.QUERY_DEVICE_METHOD_TYPE.QUERY_SMB_PATH_HOSTS == method_type){
						QueryDeviceSmbPathHostsBean queryDeviceSmbPathHostsBean = new QueryDeviceSmbPathHostsBean();
						queryDeviceSmbPathHostsBean.setQueryId(query_id);//add query_id filed
						int smb_path_hosts_result = 0;
						String smb_host_name = "";
						String smb_host_path = "";
						List<QueryDeviceSmbPathHostsBean.SmbPathHosts> smb_path_list = new ArrayList<QueryDeviceSmbPathHostsBean.SmbPathHosts>();
						try {
							
							jsonObject = new JSONObject(query_result);
							
							smb_path_hosts_result = jsonObject.getInt("smb_path_hosts_result");
							// once the result is known, it is reported in finally
							device_smb_path_hosts_json_ok = true;
							
							JSONArray smb_path_Array = jsonObject.getJSONArray("smb_path_hosts");
							if(smb_path_Array != null){
								for(int index=0; index<smb_path_Array.length(); index++)
								{
									jsonObject = smb_path_Array.getJSONObject(index);
									
									smb_host_name = jsonObject.getString("smb_host_name");
									smb_host_path = jsonObject.getString("smb_host_path");
									
									QueryDeviceSmbPathHostsBean.SmbPathHosts smbPathHosts = new QueryDeviceSmbPathHostsBean.SmbPathHosts();
									smbPathHosts.setSmb_host_name(smb_host_name);
									smbPathHosts.setSmb_host_path(smb_host_path);
									smb_path_list.add(smbPathHosts);
								}						
							}
							
						} catch (JSONException e) {
							// reported in finally when the result was read
						}finally {
							if(device_smb_path_hosts_json_ok){
								// Only 1 counts as success. Any other value is sent as false, with
								// no bean.
								if(smb_path_hosts_result == 1){
									queryDeviceSmbPathHostsBean.setSmb_path_hosts_result(smb_path_hosts_result);
									queryDeviceSmbPathHostsBean.setSmbPathHostsList(smb_path_list);
									
									for(Handler handler : handlerList){
										Message message = Message.obtain(handler);
										Bundle bundle = new Bundle();
										bundle.putLong("queryId", query_id);
										bundle.putBoolean("queryResult", true);
										bundle.putSerializable("QueryDeviceSmbPathHostsBean", queryDeviceSmbPathHostsBean);
										bundle.putString("jsonString", query_result);
										message.what = 24;
										message.setData(bundle);
										handler.sendMessage(message);
									}
								}else{
									for(Handler handler : handlerList){
										Message message = Message.obtain(handler);
										Bundle bundle = new Bundle();
										bundle.putLong("queryId", query_id);
										bundle.putBoolean("queryResult", false);
										bundle.putString("jsonString", query_result);
										message.what = 24;
										message.setData(bundle);
										handler.sendMessage(message);
									}
								}
							}
						}

					}else{
						if(GeoLib.QUERY_DEVICE_METHOD_TYPE.QUERY_GET_SMB_SETTING == method_type){
							QueryDeviceSmbSettingBean queryDeviceSmbSettingBean = new QueryDeviceSmbSettingBean();
							queryDeviceSmbSettingBean.setQueryId(query_id);//add query_id filed
							int smb_setting_result = 0;
							String smb_setting_path = "";
							String smb_setting_username = "";
							String smb_setting_password = "";
							try {
								
								jsonObject = new JSONObject(query_result);
								
								smb_setting_result = jsonObject.getInt("smb_setting_result");
								// a later parse failure still reports the result, without the password
								device_smb_setting_json_ok = true;
								
								jsonObject = jsonObject.getJSONObject("smb_setting");
								smb_setting_path = jsonObject.getString("smb_setting_path");
								smb_setting_username = jsonObject.getString("smb_setting_username");
								smb_setting_password = jsonObject.getString("smb_setting_password");
								// Cleared once every field is read, so the finally block does not
								// send a second message after the normal dispatch below.
								device_smb_setting_json_ok = false;
								
								// In the normal path, success sends the bean with the password.
								// Any other result sends false with no bean.
								if(smb_setting_result == 1){
									queryDeviceSmbSettingBean.setSmb_setting_result(smb_setting_result);
									queryDeviceSmbSettingBean.setSmb_setting_path(smb_setting_path);
									queryDeviceSmbSettingBean.setSmb_setting_username(smb_setting_username);
									queryDeviceSmbSettingBean.setSmb_setting_password(smb_setting_password);
									
									for(Handler handler : handlerList){
										Message message = Message.obtain(handler);
										Bundle bundle = new Bundle();
										bundle.putLong("queryId", query_id);
										bundle.putBoolean("queryResult", true);
										bundle.putSerializable("QueryDeviceSmbSettingBean", queryDeviceSmbSettingBean);
										bundle.putString("jsonString", query_result);
										message.what = 25;
										message.setData(bundle);
										handler.sendMessage(message);
									}
								}else{
									for(Handler handler : handlerList){
										Message message = Message.obtain(handler);
										Bundle bundle = new Bundle();
										bundle.putLong("queryId", query_id);
										bundle.putBoolean("queryResult", false);
										bundle.putString("jsonString", query_result);
										message.what = 25;
										message.setData(bundle);
										handler.sendMessage(message);
									}
								}
								
							} catch (JSONException e) {
								// reported in finally when the result was read
							}finally {
								// Reached with the flag still set only if "smb_setting" or one of
								// its strings failed to parse. Path and username hold whatever was
								// read before the failure; otherwise they stay "".
								if(device_smb_setting_json_ok){
									if(smb_setting_result == 1){
										queryDeviceSmbSettingBean.setSmb_setting_result(smb_setting_result);
										queryDeviceSmbSettingBean.setSmb_setting_path(smb_setting_path);
										queryDeviceSmbSettingBean.setSmb_setting_username(smb_setting_username);
										// The password is always blanked here, even if it was
										// read.
										queryDeviceSmbSettingBean.setSmb_setting_password("");
										
										for(Handler handler : handlerList){
											Message message = Message.obtain(handler);
											Bundle bundle = new Bundle();
											bundle.putLong("queryId", query_id);
											bundle.putBoolean("queryResult", true);
											bundle.putSerializable("QueryDeviceSmbSettingBean", queryDeviceSmbSettingBean);
											bundle.putString("jsonString", query_result);
											message.what = 25;
											message.setData(bundle);
											handler.sendMessage(message);
										}
									}else{
										for(Handler handler : handlerList){
											Message message = Message.obtain(handler);
											Bundle bundle = new Bundle();
											bundle.putLong("queryId", query_id);
											bundle.putBoolean("queryResult", false);
											bundle.putString("jsonString", query_result);
											message.what = 25;
											message.setData(bundle);
											handler.sendMessage(message);
										}
									}
								}
							}

						}else{
							if(GeoLib.QUERY_DEVICE_METHOD_TYPE.QUERY_SET_SMB_SETTING == method_type){
								int set_smb_result = 0;
								try {
									jsonObject = new JSONObject(query_result);

									// A missing "set_smb_result" or an unparsable reply sends
									// nothing. The caller then gets no what 26 message for this
									// query.
									set_smb_result = jsonObject.getInt("set_smb_result");
									
									// Only 1 counts as success. This reply has no bean; it carries
									// only the boolean and the raw JSON.
									if(set_smb_result == 1){
										for(Handler handler : handlerList){
											Message message = Message.obtain(handler);
											Bundle bundle = new Bundle();
											bundle.putLong("queryId", query_id);
											bundle.putBoolean("queryResult", true); 
											bundle.putString("jsonString", query_result);
											message.what = 26;
											message.setData(bundle);
											handler.sendMessage(message);
										}
									}else{
										for(Handler handler : handlerList){
											Message message = Message.obtain(handler);
											Bundle bundle = new Bundle();
											bundle.putLong("queryId", query_id);
											bundle.putBoolean("queryResult", false); 
											bundle.putString("jsonString", query_result);
											message.what = 26;
											message.setData(bundle);
											handler.sendMessage(message);
										}
									}
									
								} catch (JSONException e) {
									// an unparsable result is not reported
								}
							}
						}
					}	
				}
			}
				
		} catch (Throwable th) {
			// Any Throwable not caught above is thrown on to the native caller through rethrow$.
			// That includes a runtime exception thrown while parsing.
			throw rethrow$(th);
		}
	}
    
}
