package tw.com.quarotor.android;
import android.os.Bundle;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses provide the GeoLib callbacks; these methods only build JSON commands and hand them to
 * the shared geoLib.
 */
public abstract class GeoUtilityLib implements GeoLib.GeoLibCallbacklistener {

	/**
	 * Shared by all subclasses; only the V2 requests read it and send it as is_use_stage_server.
	 */
	protected static boolean IS_USE_STAGING_CLOUD_SERVER = false;
	/**
	 * Static, so every instance sends through the same GeoLib; it has to be assigned before any
	 * query runs, or the call throws inside the try and returns 0.
	 */
	protected static GeoLib geoLib;

	/**
	 * Convenience overload that never sends read_info.
	 */
	public long queryEventListFromGvVSMServer(long token,
										 String[] set_query_host_id_list,
											 String[] set_query_filter_type_list,
											 Long set_query_start_time,
											 Long set_query_end_time,
											 int set_query_event_type,
											 int set_query_limit,
											 String set_query_last_key,
											 Boolean set_query_is_initial_query) {
		return queryEventListFromGvVSMServer(token,
			set_query_host_id_list,
			set_query_filter_type_list,
			set_query_start_time,
			set_query_end_time,
			set_query_event_type,
			set_query_limit,
			set_query_last_key,
			set_query_is_initial_query,
			null);
	}

	public long queryEventListFromGvVSMServer(long token,
											 String[] set_query_host_id_list,
											 String[] set_query_filter_type_list,
											 Long set_query_start_time,
											 Long set_query_end_time,
											 int set_query_event_type,
											 int set_query_limit,
											 String set_query_last_key,
											  Boolean set_query_is_initial_query,
											 Boolean read_info) {
		JSONObject _requestJson = new JSONObject();
		try {
			_requestJson.put("command", "query_event_list_from_vsm_server");

			// A null or empty list leaves the key out entirely rather than sending an empty array.
			if(null != set_query_host_id_list && set_query_host_id_list.length>0){
				JSONArray _array = new JSONArray();
				for(int i=0;i<set_query_host_id_list.length;i++) {
					_array.put(set_query_host_id_list[i]);
				}
				// Always true once the length check above has passed; null entries in the array
				// are still appended.
				if(_array.length() > 0) {
					_requestJson.put("set_query_host_id_list", _array);
				}
			}

			if(null != set_query_filter_type_list && set_query_filter_type_list.length>0){
				JSONArray _array = new JSONArray();
				for(int i=0;i<set_query_filter_type_list.length;i++) {
					_array.put(set_query_filter_type_list[i]);
				}

				if(_array.length()>0) {
					_requestJson.put("set_query_filter_type_list", _array);
				}
			}

			// Null bounds are left out, so the query is open-ended on that side.
			if(null != set_query_start_time) {
				_requestJson.put("set_query_start_time", set_query_start_time);
			}
			if(null != set_query_end_time) {
				_requestJson.put("set_query_end_time", set_query_end_time);
			}

			// 0 = alarm only, 1 = normal only, anything else = all
			_requestJson.put("set_query_event_type",
					set_query_event_type == 0 ? "alarm" : set_query_event_type == 1 ? "normal" : "all");

			// Zero or negative leaves the key out, so the server's own limit applies.
			if(set_query_limit>0) {
				_requestJson.put("set_query_limit", set_query_limit);
			}

			// Passing the key from a previous result is how the next page is requested; null
			// starts from the beginning.
			if(null != set_query_last_key) {
				_requestJson.put("set_query_last_key", set_query_last_key);
			}

			// Always written, even when null; org.json's put with a null value removes the key
			// rather than storing null.
			_requestJson.put("set_query_is_initial_query", set_query_is_initial_query);

			// Sent only when given; the shorter overloads pass null, so they never send it.
			if(null != read_info)
				_requestJson.put("read_info", read_info);

			return geoLib.queryEventListFromGvVSMServer(token,
					_requestJson.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0L;
	}

	public long queryEventListFromGvVSMServerV2(String user_id,
												String _ate_jwt,
												String[] set_query_host_id_list,
												String[] set_query_filter_type_list,
												Long set_query_start_time,
												Long set_query_end_time,
												int set_query_event_type,
												int set_query_limit,
												String set_query_last_key) {
		return queryEventListFromGvVSMServerV2(user_id,
			_ate_jwt,
			set_query_host_id_list,
			set_query_filter_type_list,
			set_query_start_time,
			set_query_end_time,
			set_query_event_type,
			set_query_limit,
			set_query_last_key,
			null);
	}

	public long queryEventListFromGvVSMServerV2(String user_id,
												String _ate_jwt,
												String[] set_query_host_id_list,
												String[] set_query_filter_type_list,
												Long set_query_start_time,
												Long set_query_end_time,
												int set_query_event_type,
												int set_query_limit,
												String set_query_last_key,
												Boolean read_info) {
		JSONObject _requestJson = new JSONObject();
		try {
			_requestJson.put("command", "query_event_list_from_vsm_server");
			_requestJson.put("user_id", user_id);
			_requestJson.put("X-Auth-Token", _ate_jwt);
			// Read from the static flag at call time, so changing IS_USE_STAGING_CLOUD_SERVER
			// affects every later V2 request from any instance.
			_requestJson.put("is_use_stage_server", IS_USE_STAGING_CLOUD_SERVER);

			if(null != set_query_host_id_list && set_query_host_id_list.length>0){
				JSONArray _array = new JSONArray();
				for(int i=0;i<set_query_host_id_list.length;i++) {
					_array.put(set_query_host_id_list[i]);
				}
				if(_array.length() > 0) {
					_requestJson.put("set_query_host_id_list", _array);
				}
			}

			if(null != set_query_filter_type_list && set_query_filter_type_list.length>0){
				JSONArray _array = new JSONArray();
				for(int i=0;i<set_query_filter_type_list.length;i++) {
					_array.put(set_query_filter_type_list[i]);
				}

				if(_array.length()>0) {
					_requestJson.put("set_query_filter_type_list", _array);
				}
			}

			if(null != set_query_start_time) {
				_requestJson.put("set_query_start_time", set_query_start_time);
			}
			if(null != set_query_end_time) {
				_requestJson.put("set_query_end_time", set_query_end_time);
			}

			// 0 = alarm only, 1 = normal only, anything else = all
			_requestJson.put("set_query_event_type",
					set_query_event_type == 0 ? "alarm" : set_query_event_type == 1 ? "normal" : "all");

			if(set_query_limit>0) {
				_requestJson.put("set_query_limit", set_query_limit);
			}

			if(null != set_query_last_key) {
				_requestJson.put("set_query_last_key", set_query_last_key);
			}
			if(null != read_info)
				_requestJson.put("read_info", read_info);

			// Unlike the token-based overload, the user id, X-Auth-Token and staging flag travel
			// inside the JSON body itself, and is_initial_query is never sent.
			return geoLib.sendDeviceHttpCommmandV2(_requestJson.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0L;
	}

	/**
	 * Blocks the calling thread until the reply arrives or the wait times out, so it must not run
	 * on the main thread.
	 */
	public Bundle queryEventListFromGvVSMServerV2WithBlocking (String user_id,
																			  String _ate_jwt,
																			  String[] set_query_host_id_list,
																			  String[] set_query_filter_type_list,
																			  Long set_query_start_time,
																			  Long set_query_end_time,
																			  int set_query_event_type,
																			  int set_query_limit,
																			  String set_query_last_key) throws InterruptedException, ExecutionException, TimeoutException {
		return queryEventListFromGvVSMServerV2WithBlocking(user_id,
			_ate_jwt,
			set_query_host_id_list,
			set_query_filter_type_list,
			set_query_start_time,
			set_query_end_time,
			set_query_event_type,
			set_query_limit,
			set_query_last_key,
			null);
	}

	public Bundle queryEventListFromGvVSMServerV2WithBlocking (String user_id,
																			  String _ate_jwt,
																			  String[] set_query_host_id_list,
																			  String[] set_query_filter_type_list,
																			  Long set_query_start_time,
																			  Long set_query_end_time,
																			  int set_query_event_type,
																			  int set_query_limit,
																			  String set_query_last_key,
																			  Boolean read_info) throws InterruptedException, ExecutionException, TimeoutException {
		// If building the request throws, _token is 0 and that 0 is still passed on to
		// waitBlockingRequest.
		long _token = queryEventListFromGvVSMServerV2(user_id,
														_ate_jwt,
														set_query_host_id_list,
														set_query_filter_type_list,
														set_query_start_time,
														set_query_end_time,
														set_query_event_type,
														set_query_limit,
														set_query_last_key,
														read_info);

		return waitBlockingRequest(_token);
	}
	

}
