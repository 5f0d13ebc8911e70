/*
 * Sends one door or lane command to the server on a background thread and hands the raw reply back
 * through a Handler. The constructor only stores the connection details, ids, operation and
 * command; run builds a RequestServlet POST with credentials, cmd, client_guid, the id pair that
 * fits cmd, the operation and a millisecond timestamp, then calls goPost. In every case the
 * finally block posts one message with what 2 that carries the reply under the key "reponse", or
 * an empty string if the request threw.
 */
package tw.com.quarotor.gvaccesscontrol.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Calendar;

import tw.com.quarotor.gvaccesscontrol.utils.RequestServlet;

public class DeviceOperation_Thread extends Thread{
	private final String TAG = "DeviceOperation_Thread";
	private Context context;
	private Handler myHandler;
	private String ip;
	private String port;
	private String username;
	private String password;
	private String client_guid;
	private String level_1_id;
	private String level_2_id;
	private String operation;
	private String cmd;
    private boolean isHttps;
	
	/**
	 * level_1_id and level_2_id are sent as c_id and d_id for doors (and a door's CLEAR_EVENT), or
	 * l_id and ln_id for lanes, depending on cmd.
	 */
	public DeviceOperation_Thread(Context context, Handler myHandler, String ip, String port, String username, String password, String client_guid, String level_1_id, String level_2_id, String operation, String cmd, boolean isHttps){
		this.context = context;
		this.myHandler = myHandler;
		this.ip = ip;
		this.port = port;
		this.username = username;
		this.password = password;
		this.client_guid = client_guid;
		this.level_1_id = level_1_id;
		this.level_2_id = level_2_id;
		this.operation = operation;
		this.cmd = cmd;
        this.isHttps = isHttps;
	}
	
	/**
	 * Runs on the new thread once start is called, which keeps goPost's network wait off the
	 * caller; calling run directly would block the caller instead.
	 */
	public void run(){
		String reponse = "";
		
		try {
			// Prepare RequestServlet
			RequestServlet request = new RequestServlet(context, ip, port, isHttps);
			request.setParamter(Constants.CMD_PARAMETER_USERNAME,	username);
			request.setParamter(Constants.CMD_PARAMETER_PASSWORD,	password);
			request.setParamter(Constants.CMD_PARAMETER_CMD,			cmd);
			request.setParamter(Constants.CMD_PARAMETER_CLIENTGUID,	client_guid);
			
			// Any other cmd sends neither id pair, only the credentials, client_guid, operation
			// and timestamp.
			if(Constants.CMD_DOOR_OPERATION.equals(cmd) || "CLEAR_EVENT".equals(cmd)){
				request.setParamter(Constants.CMD_PARAMETER_CID,	level_1_id);
				request.setParamter(Constants.CMD_PARAMETER_DID,	level_2_id);
			}
			else if(Constants.CMD_LANE_OPERATION.equals(cmd)){
				request.setParamter(Constants.CMD_PARAMETER_LID,	level_1_id);
				request.setParamter(Constants.CMD_PARAMETER_LNID,	level_2_id);
			}
			request.setParamter(Constants.CMD_PARAMETER_OPERATION,	operation);
			// The current time in milliseconds makes each request's parameters differ, even when
			// the same operation is repeated.
			request.setParamter("timestamp",	""+Calendar.getInstance().getTimeInMillis());

			Log.d(TAG, "request: "+request);
			
			reponse = request.goPost();

		} catch (Exception e) {
			e.printStackTrace();
			
			reponse = "";
		}
		finally {
			Bundle bundle = new Bundle();
			// The handler must read the same key spelling, "reponse", or it gets no reply.
			bundle.putString("reponse", reponse);
			// The what value 2 is the code the handler matches on.
			Message msg = myHandler.obtainMessage(2);
			msg.setData(bundle);
			myHandler.sendMessage(msg);
		}
	}
}
