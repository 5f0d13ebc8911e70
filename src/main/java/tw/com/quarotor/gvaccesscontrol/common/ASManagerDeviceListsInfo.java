/*
 * Talks to an access-control management server through RequestServlet POST calls and turns its
 * JSON replies into app data. One call asks for notifications after the pn_id taken from the local
 * database and saves the new ones. A second fetches one notification's detail as a Gson-built
 * result. A third reads the whole device tree, picks one controller and one door by id, and fills
 * the shared static DeviceInfoBean with the server login, the door state and the cameras tied to
 * that door. Callers read that bean through getDeviceInfoBean after requestASManagerDeviceLists
 * returns true. Each call waits for goPost to hand back the reply string.
 */
package tw.com.quarotor.gvaccesscontrol.common;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.quarotor.gvaccesscontrol.application.MainApplication;
import tw.com.quarotor.gvaccesscontrol.bean.DeviceInfoBean;
import tw.com.quarotor.gvaccesscontrol.bean.DvrInfoBean;
import tw.com.quarotor.gvaccesscontrol.bean.NotificationBean;
import tw.com.quarotor.gvaccesscontrol.bean.NotificationDetailResult;
import tw.com.quarotor.gvaccesscontrol.bean.NotificationListResult;
import tw.com.quarotor.gvaccesscontrol.bean.ServerConfigureBean;
import tw.com.quarotor.gvaccesscontrol.database.GvDatabaseManager;
import tw.com.quarotor.gvaccesscontrol.utils.RequestServlet;

public class ASManagerDeviceListsInfo {
	private static final String TAG = ASManagerDeviceListsInfo.class.getSimpleName();
	/**
	 * Holds the single instance that getInstance creates the first time it is called.
	 */
	private static ASManagerDeviceListsInfo sASManagerDeviceListsInfo = null;
	/*==========================================取得裝置資訊=========================================================*/
	private static DeviceInfoBean mDeviceInfoBean = new DeviceInfoBean();
	
	
	/**
	 * The whole method holds the class lock, so concurrent first calls still produce one instance.
	 */
	public static synchronized ASManagerDeviceListsInfo getInstance() {
        if (sASManagerDeviceListsInfo == null) {
            synchronized (ASManagerDeviceListsInfo.class) {
                if (sASManagerDeviceListsInfo == null) {
                	sASManagerDeviceListsInfo = new ASManagerDeviceListsInfo();
                }
            }
        }
        
        return sASManagerDeviceListsInfo;
    }
	
	/**
	 * The bean is static and shared by every caller. Each requestASManagerDeviceLists call
	 * overwrites it field by field, so a call that stops early leaves values from an earlier call
	 * in place.
	 */
	public static DeviceInfoBean getDeviceInfoBean() {
		return ASManagerDeviceListsInfo.mDeviceInfoBean;
	}
	
	/**
	 * Returns true whenever the server reports success 1, even with no new records. It returns
	 * false on an error reply or when the reply cannot be parsed as the expected JSON.
	 */
	public boolean requestASManagerNotificationList(ServerConfigureBean serverConfigureBean, String clientId) {
		Log.d(TAG, "DeviceId: "+clientId+" account: "+serverConfigureBean.getAccount());
				
		String loginResult = "";
		String account = serverConfigureBean.getAccount();
		String serverIp = serverConfigureBean.getIp();
		String password = serverConfigureBean.getPassword();
		String port = serverConfigureBean.getPort();
		
		/*取得DB上最後一次的pnid*/
		List<NotificationBean> notificationBeans = GvDatabaseManager.getInstance().queryNotificationListInfo(serverConfigureBean.getServerHostUUID());
		
		RequestServlet requestServlet = new RequestServlet(MainApplication.getAppContext(), serverIp, port, serverConfigureBean.isHttps());
		requestServlet.setParamter("username", account);
		requestServlet.setParamter("password", password);
		requestServlet.setParamter("action", "GET_NOTIFICATION_LIST");
		requestServlet.setParamter("device_sn", clientId);
		requestServlet.setParamter("module", "DeviceApp");
		// The pn_id of the first row returned by queryNotificationListInfo is sent as the starting
		// point, and -1 is sent when that server has no stored notifications.
		if (notificationBeans.size() != 0) {
			requestServlet.setParamter("pn_id", String.valueOf(notificationBeans.get(0).getPn_id()));
		}else {
			requestServlet.setParamter("pn_id", "-1");
		} 	
		// Caps one reply at 50 records, so a larger backlog needs repeated calls.
		requestServlet.setParamter("max_log", "50");
		requestServlet.setTimeout(20);
		// If the reply is not a JSON object, the constructor below throws and the method falls
		// through to return false.
		loginResult = requestServlet.goPost();
			
		try {
			JSONObject jsonObject = new JSONObject(loginResult);
			// A missing success key also throws JSONException, which ends in return false.
			if (jsonObject.getInt("success") == 1) {
				Log.d(TAG, "Total : "+jsonObject.getString("total"));	
				Gson gson =  new GsonBuilder().disableHtmlEscaping().create();
				// The anonymous TypeToken subclass keeps the element type, so Gson builds
				// NotificationListResult objects rather than generic maps.
				Type listType = new TypeToken<List<NotificationListResult>>(){}.getType();
				String data = jsonObject.getString("data");
				List<NotificationListResult> listResultsForServer = gson.fromJson(data, listType);
				Log.d(TAG, "Parser total : "+listResultsForServer.size());
				// An empty data array skips the database write but still counts as success.
				if (listResultsForServer.size() != 0) {
					GvDatabaseManager.getInstance().saveNotificationList(listResultsForServer);
				}
				return true;
				
			}else {
				// If errcode or errmsg is absent, getString throws, and the catch still leads to
				// false.
				Log.e(TAG, "Errcode : "+jsonObject.getString("errcode"));
				Log.e(TAG, "Errmsg : "+jsonObject.getString("errmsg"));
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	
	/**
	 * Gives back a parsed object for both success and error replies, so the caller must inspect
	 * it. It returns null only when the reply cannot be parsed as JSON or has no success key.
	 */
	public NotificationDetailResult requestASManagerNotificationDetail(ServerConfigureBean serverConfigureBean, int pnId) {
		Log.d(TAG, " account: "+serverConfigureBean.getAccount()+" pnId: "+pnId);
		
		String loginResult = "";
		String account = serverConfigureBean.getAccount();
		String serverIp = serverConfigureBean.getIp();
		String password = serverConfigureBean.getPassword();
		String port = serverConfigureBean.getPort();
		
		
		RequestServlet requestServlet = new RequestServlet(MainApplication.getAppContext(), serverIp, port, serverConfigureBean.isHttps());
		requestServlet.setParamter("username", account);
		requestServlet.setParamter("password", password);
		requestServlet.setParamter("action", "GET_NOTIFICATION_DETAIL");
		requestServlet.setParamter("pn_id", String.valueOf(pnId));
		requestServlet.setParamter("module", "DeviceApp");
		requestServlet.setTimeout(20);
		loginResult = requestServlet.goPost();
			
		try {
			JSONObject jsonObject = new JSONObject(loginResult);
			Gson gson =  new GsonBuilder().disableHtmlEscaping().create();
			NotificationDetailResult listResultsForServer;
			if (jsonObject.getInt("success") == 1) {	
				// The whole reply object, not just its data member, is mapped onto
				// NotificationDetailResult. The data part arrives as a String-to-String map that
				// is only logged here.
				listResultsForServer = gson.fromJson(jsonObject.toString(), NotificationDetailResult.class);
				
				for (Map.Entry<String, String> entry : listResultsForServer.getData().entrySet()) {
		            Log.d(TAG, "The key is: " + entry.getKey() + " value is :"+entry.getValue());
		        }
			}else {
				// An error reply is mapped the same way, so the caller still receives an object
				// built from it.
				listResultsForServer = gson.fromJson(jsonObject.toString(), NotificationDetailResult.class);
				Log.e(TAG, "Errcode : "+jsonObject.getString("errcode"));
				Log.e(TAG, "Errmsg : "+jsonObject.getString("errmsg"));
			}		
			
			return listResultsForServer;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Returns true only when the controller matching level_1_id has a door matching level_2_id
	 * whose status contains ENABLE and whose camera list resolves at least one DVR.
	 */
	public boolean requestASManagerDeviceLists(ServerConfigureBean serverConfigureBean, String level_1_id, String level_2_id) {
		Log.d(TAG, "DeviceId: "+level_1_id+" GateId: "+level_2_id+" account: "+serverConfigureBean.getAccount());
		
		String loginResult = "";
		String account = serverConfigureBean.getAccount();
		String serverIp = serverConfigureBean.getIp();
		String password = serverConfigureBean.getPassword();
		String port = serverConfigureBean.getPort();
		
		// These connection fields are copied before the request is sent, so they are set even when
		// the method later returns false.
		mDeviceInfoBean.setIp(serverConfigureBean.getIp());
		mDeviceInfoBean.setUsername(serverConfigureBean.getAccount());
		mDeviceInfoBean.setPassword(serverConfigureBean.getPassword());
		mDeviceInfoBean.setPort(serverConfigureBean.getPort());
		mDeviceInfoBean.setHttps(serverConfigureBean.isHttps());
			
		RequestServlet requestServlet = new RequestServlet(MainApplication.getAppContext(), serverIp, port, serverConfigureBean.isHttps());
		requestServlet.setParamter("username", account);
		requestServlet.setParamter("password", password);
		requestServlet.setParamter("cmd", "GET_ALL_DEVICES");
		// Current time in milliseconds is sent with the request.
		requestServlet.setParamter("timestamp", ""+Calendar.getInstance().getTimeInMillis());
		requestServlet.setTimeout(20);
		loginResult = requestServlet.goPost();
		Log.d(TAG, "loginResult received.");
		// "EXCEPTION" is the reply string treated as a request failure, and that path goes
		// straight to return false.
		if("EXCEPTION".equals(loginResult)) //Exception
		{
			Log.d(TAG, "RequestASManagerDeviceLists func is exception...");
		}
		
		else  //parser result json
		{
			Log.d(TAG, "RequestASManagerDeviceLists func begin parser result json...");
			try {
				JSONObject jsonObject = new JSONObject(loginResult);
				if (jsonObject.getInt("success") == 1) { //Success to get all-device
					Log.d(TAG, "loginResult is success.");
					{
						Log.d(TAG, "It's client_guid is match, will parser next level two...");
						// The client_guid is stored before any id matching, so it is updated even
						// when no door matches.
						mDeviceInfoBean.setClient_guid(jsonObject.getString("client_guid"));
						
						JSONArray dvrJsonArray = jsonObject.optJSONArray("dvr");
						// Indexes the top-level DVR entries by dvr_id as a string, so each door's
						// camera entry resolves with one lookup. When two entries share a dvr_id,
						// the later one wins.
						final Map<String,JSONObject> dvrhashMap = new HashMap<String,JSONObject>();
						/*取得DVR json*/
						if (dvrJsonArray != null) 
						{ 
							for (int j=0;j<dvrJsonArray.length();j++)
							{
								JSONObject dvrJson = dvrJsonArray.getJSONObject(j);
								dvrhashMap.put(String.valueOf(dvrJson.getInt("dvr_id")), dvrJson);
							}
						} 
						
						
						JSONArray ctrlJsonArray = jsonObject.optJSONArray("ctrl");
						if (ctrlJsonArray != null) {
							for (int i=0;i<ctrlJsonArray.length();i++)
							{
								JSONObject ctrlJson = ctrlJsonArray.getJSONObject(i);
								// Ids are compared as strings. For example, level_1_id "3" matches
								// c_id 3 because getString turns the number into "3", but "03"
								// would not match.
								if (ctrlJson.getString("c_id").equals(level_1_id)) 
								{
									Log.d(TAG, "It's c_id is match, will parser next level three...");
									mDeviceInfoBean.setLevel_1_id(ctrlJson.getInt("c_id"));
									JSONArray doorJsonArray = ctrlJson.getJSONArray("door");
									for(int j=0;j<doorJsonArray.length();j++)
									{
										JSONObject doorJson = doorJsonArray.getJSONObject(j);
										// The name is set for every door visited, so it ends up as
										// the matching door's name when one is found, or the last
										// door scanned otherwise.
										mDeviceInfoBean.setName(doorJson.getString("name"));
										Log.d(TAG, "Device name: "+mDeviceInfoBean.getName());
										
										if (doorJson.getString("d_id").equals(level_2_id)) 
										{
											Log.d(TAG, "It's d_id is match, will parser ip,port etc...");
											mDeviceInfoBean.setStatus(doorJson.getString("d_status"));
											mDeviceInfoBean.setWork_mode(doorJson.getString("d_work_mode"));
											mDeviceInfoBean.setLevel_2_id(doorJson.getInt("d_id"));
											
											String status = doorJson.getString("d_status");
											
											
											JSONArray doorDvrArray = doorJson.optJSONArray("dvr");
											
											
											// A door whose status lacks ENABLE, or that has no dvr
											// array, does not end the method. The scan goes on to
											// the next doors and controllers.
											if (status.contains("ENABLE")) 
											{
												if(doorDvrArray != null){
													/*create for storage dvrinfobeans*/
													List<DvrInfoBean> dvrInfoBeans = new ArrayList<DvrInfoBean>();
													
													// Each camera entry supplies cam_id, and everything
													// else comes from the DVR it points to. Entries
													// whose dvr_id is absent from the top-level dvr
													// array are skipped without notice.
													for (int k=0; k<doorDvrArray.length(); k++) {
														JSONObject doorDvrJson = doorDvrArray.getJSONObject(k);
														int cam_id = doorDvrJson.getInt("cam_id");
														int doorDvrId = doorDvrJson.getInt("dvr_id");
														/*for get dvr_info*/
														JSONObject dvrJson = dvrhashMap.get(String.valueOf(doorDvrId));
														
														/*===get dvr_info parameters===*/
														if (dvrJson != null) {
															int dvr_id = dvrJson.getInt("dvr_id");
															String ip = dvrJson.getString("address");
															int dvr_port = dvrJson.getInt("port");
															int cmd_port = dvrJson.getInt("cmd_port");
															int viewlog_port = dvrJson.getInt("viewlog_port");
															String username = dvrJson.getString("username");
															String dvr_password = dvrJson.getString("password");
															String dvr_name = dvrJson.getString("name");
															String dvr_type = dvrJson.getString("dvr_type");
															// The camera name is read from the DVR entry, not
															// from the door's camera entry.
															String cam_name = dvrJson.getString("camera");
															int brand = dvrJson.getInt("brand");
															
															/*=====set dvrInfoBean parameters=====*/
															DvrInfoBean dvrInfoBean = new DvrInfoBean();
															dvrInfoBean.setDvr_name(dvr_name);
															dvrInfoBean.setDvr_type(dvr_type);
															dvrInfoBean.setDvr_id(dvr_id);
															dvrInfoBean.setDvr_ip(ip);
															dvrInfoBean.setDvr_port(dvr_port);
															dvrInfoBean.setDvr_cmd_port(cmd_port);
															dvrInfoBean.setDvr_viewlog_port(viewlog_port);
															dvrInfoBean.setDvr_username(username);
															dvrInfoBean.setDvr_passwrord(dvr_password);
															dvrInfoBean.setDvr_cam_id(cam_id);
															dvrInfoBean.setDvr_cam_name(cam_name);
															dvrInfoBean.setBrand_id(brand);
															
															dvrInfoBeans.add(dvrInfoBean);
														} 
													}
													// Returns from inside every loop at the first
													// enabled matching door. For example, if the door
													// lists dvr_id 5 and 7 and the top level holds only
													// 5, one bean is stored and the result is true. If
													// neither is present, the result is false and
													// setDvrInfo is not called.
													if (dvrInfoBeans.size() != 0) {
														mDeviceInfoBean.setDvrInfo(dvrInfoBeans);
														return true;
													}else {
														return false;
													}
													
												}
											}
											
										}
										else
										{
											Log.d(TAG, "It's d_id not is match, will continue...");
										}
										
										
									}					
								}
								else
								{
									Log.d(TAG, "It's c_id is not match, will continue...");
								}
								
							}
							
						}
						
				
						
					}
				}
				else if (jsonObject.getInt("success") == 3) { //Timeout
					// Success code 3 is only logged as a timeout, and the method still ends at
					// return false.
					Log.d(TAG, "errorMsg:Timeout, need to  re-get guid!!");
					
				}
				else {	
					Log.d(TAG, "errorMsg: Error to get All-device!!!");
				}
					
			} catch (JSONException e) {
				// A missing key or wrong type anywhere aborts the parse. The shared bean keeps
				// whatever fields were set before that point.
				Log.d(TAG, "JSONException!!!");
				e.printStackTrace();
			}
		}
		
		// Reached for the EXCEPTION reply, any success code other than 1, no matching controller
		// or door, a disabled door, or a parse error.
		return false;
	}

}
