/*
 * Edits a single server entry kept in ServerConfigure.xml under the app's external files
 * directory. The form is filled by setConfigure from the serverConfigureBean field, and mMode
 * decides which of the add, modify and delete buttons are shown. Add reads the whole list, appends
 * the entry and rewrites the file. Modify replaces the entry at currentPosition, and delete
 * removes that index and rewrites the file. Test login posts the form values from a background
 * thread and hands the reply to synDataHandler, which turns the JSON into a message. After each
 * write the parent ConfigMainFragment is asked to refresh its list.
 */
package tw.com.quarotor.gvaccesscontrol.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.quarotor.gvaccesscontrol.R;
import tw.com.quarotor.gvaccesscontrol.activities.NewMainActivity;
import tw.com.quarotor.gvaccesscontrol.application.MainApplication;
import tw.com.quarotor.gvaccesscontrol.bean.ServerConfigureBean;
import tw.com.quarotor.gvaccesscontrol.utils.AndroidDeviceIdUtil;
import tw.com.quarotor.gvaccesscontrol.utils.RequestServlet;
import tw.com.quarotor.gvaccesscontrol.utils.XmlUtil;

public class ConfigHostDetailFragment extends Fragment {

    /**
     * Keys shared by the fragment arguments and the saved state bundle. The saved-state path in
     * onCreateView reads only position and bean, so after a restore mMode keeps whatever value the
     * field already holds.
     */
    final static String ARG_BEAN = "serverConfigureBean";
    final static String ARG_POSITION = "position";
    final static String ARG_MODE = "mode";
    private EditText et_serverName, et_ip, et_port, et_account, et_password;
    private Switch btn_sw_https;
    private Button btn_testLogin, btn_addHost, btn_delHost, btn_modifyHost;
    /**
     * -1 means no list index is selected; modify and delete both refuse to write while it is -1.
     */
    private int currentPosition = -1;
    private ServerConfigureBean serverConfigureBean;
    private TextView tv_versionInfo, tv_title, tv_debugMsg;
    private ProgressDialog progressDialog;
    private TextView tv_testLoginResult;
    /**
     * Mirrors the HTTPS switch. Both the switch listener and setConfigure write it, and it is used
     * for the test login and for every bean that gets saved.
     */
    private boolean isHttps = false;

    public static final int MODE_ADD = 1;
    public static final int MODE_EDIT = 2;
    /**
     * Besides choosing the button set, this gates the writes: the add handler only writes under
     * MODE_ADD, and the modify handler only under MODE_EDIT.
     */
    private int mMode = MODE_ADD;
    /**
     * The name that was loaded into the form. checkField uses it so an entry can keep its own name
     * even though that name already exists in the XML. Example: editing "A" and saving as "A"
     * passes, while renaming it to an existing "B" fails.
     */
    private String oldServerName = "";
    /**
     * Set after the first onStart so a later onStart, such as on returning from the background,
     * keeps the user's unsaved edits instead of reloading the arguments.
     */
    private boolean isViewInitialized = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Restore the previous selection from the saved state, if any
        if (savedInstanceState != null) {
            // getInt returns 0 when the key is absent, so a bundle without a position selects
            // index 0 rather than -1.
            currentPosition = savedInstanceState.getInt(ARG_POSITION);
            serverConfigureBean = (ServerConfigureBean) savedInstanceState.getSerializable(ARG_BEAN);
        }

        // Inflate the layout for this fragment
        View fragView = inflater.inflate(R.layout.config_host_detail_fragment, container, false);

        // findViews also wires the listeners and ends with setConfigure, so the form already shows
        // the restored bean before onStart runs.
        findViews(fragView);

        return fragView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // During startup, check if arguments are passed to the fragment.
        Bundle args = getArguments();
        // Only one branch runs. A repeated start restores just the title that onStop replaced, a
        // first start prefers the arguments, and otherwise it falls back to the position restored
        // from saved state.
        if (isViewInitialized) {
            // Keep the current field values; only restore the title reset in onStop
            if (serverConfigureBean != null && getActivity() instanceof NewMainActivity) {
                ((NewMainActivity) getActivity()).getSupportActionBar().setTitle(serverConfigureBean.getServerName());
            }
        } else if (args != null) {
            // Set article based on argument passed in
            updateArticleView(args.getInt(ARG_POSITION), (ServerConfigureBean) args.getSerializable(ARG_BEAN), args.getInt(ARG_MODE));
        } else if (currentPosition != -1) {
            // Set article based on saved instance state defined during onCreateView
            updateArticleView(currentPosition, serverConfigureBean, mMode);
        }
        // Set even when no branch ran, so arguments that arrive later are never applied by
        // onStart.
        isViewInitialized = true;

        if (getActivity() != null) {
            // 讀取本地版號
            PackageManager packageManager = getActivity().getPackageManager();
            PackageInfo packageInfo;
            try {
                // The version name comes from the package manager and is shown with a "V" prefix.
                // If the lookup fails, only the stack trace is printed and the label stays
                // unchanged.
                packageInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
                String currentVersion = packageInfo.versionName;
                tv_versionInfo.setText("V" + currentVersion);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Any wait dialog still open from a test login is closed here. Nulling the field stops the
        // worker thread's finally block from dismissing it a second time.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // The action bar shows the server name while this screen is up; leaving resets it to the
        // app name, and onStart sets the server name again.
        if (getActivity() != null && getActivity() instanceof NewMainActivity) {
            ((NewMainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.app_name));
        }
    }

    private void findViews(View view) {
        et_serverName = view.findViewById(R.id.et_server_name);
        et_ip = view.findViewById(R.id.et_ip);
        et_port = view.findViewById(R.id.et_port);
        et_account = view.findViewById(R.id.et_account);
        et_password = view.findViewById(R.id.et_password);
        btn_sw_https = view.findViewById(R.id.btn_sw_https);
        btn_testLogin = view.findViewById(R.id.btn_test_login);
        btn_addHost = view.findViewById(R.id.btn_add_host);
        btn_delHost = view.findViewById(R.id.btn_del_host);
        btn_modifyHost = view.findViewById(R.id.btn_modify_host);
        tv_testLoginResult = view.findViewById(R.id.tv_test_login_result);
        tv_versionInfo = view.findViewById(R.id.tv_version_info);
        tv_title = view.findViewById(R.id.tv_title);
        tv_debugMsg = view.findViewById(R.id.tv_debug_msg_1);

        // setChecked in setConfigure also fires this listener, so loading a bean updates isHttps
        // through here as well.
        btn_sw_https.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    isHttps = true;
                } else {
                    isHttps = false;
                }
            }
        });

        // Test login sends the raw form values with no checkField validation, so empty or
        // non-numeric fields reach RequestServlet as they are.
        btn_testLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String serverName = et_serverName.getText().toString();
                String ip = et_ip.getText().toString();
                String port = et_port.getText().toString();
                String account = et_account.getText().toString();
                String password = et_password.getText().toString();

                // Kept in a field so the worker thread's finally block or onStop can close it,
                // whichever happens first.
                progressDialog = ProgressDialog.show(getActivity(), "",
                        getActivity().getResources().getString(R.string.dialog_please_wait));

                // The values are copied into the thread at click time, so later edits to the form
                // do not affect a request that is already running.
                PreLoginThread preLoginThread = new PreLoginThread(ip, port, account, password, isHttps);
                preLoginThread.start();
            }
        });

        btn_addHost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The oldServerName field is passed in. In add mode it is the name of the bean
                // last loaded, or "" when the form was blank.
                boolean isFieldOk = checkField(oldServerName);

                if (!isFieldOk) {
                    return;
                }

                String serverName = et_serverName.getText().toString();
                String ip = et_ip.getText().toString();
                String port = et_port.getText().toString();
                String account = et_account.getText().toString();
                String password = et_password.getText().toString();

                // The add path alone sets the server host UUID. It comes from
                // AndroidDeviceIdUtil.getDeviceSerialNumber.
                String serverHostUUID = AndroidDeviceIdUtil.getDeviceSerialNumber();


                ServerConfigureBean serverConfigureBean = new ServerConfigureBean();
                serverConfigureBean.setAccount(account);
                serverConfigureBean.setIp(ip);
                serverConfigureBean.setPassword(password);
                serverConfigureBean.setPort(port);
                serverConfigureBean.setServerName(serverName);
                serverConfigureBean.setServerHostUUID(serverHostUUID);
                serverConfigureBean.setHttps(isHttps);
                File file = new File(MainApplication.getAppContext().getExternalFilesDir(null), "ServerConfigure.xml");

                if (mMode == MODE_ADD) {
                    // This is a read-modify-write of the whole file, and the new entry always goes
                    // at the end of the list.
                    List<ServerConfigureBean> configBeans = XmlUtil.getDataFromXml(file.getPath());
                    configBeans.add(serverConfigureBean);
                    XmlUtil.createXmlFile(file, configBeans);

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getString(R.string.dialog_info_success))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.dialog_btn_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // This refills the form from the serverConfigureBean field,
                                    // not from the local bean just saved. When that field is null,
                                    // the form resets to blank fields with port 80.
                                    setConfigure();

                                    if (getParentFragment() != null && getParentFragment() instanceof ConfigMainFragment) {
                                        ((ConfigMainFragment) getParentFragment()).refreshListView();
                                    }
                                }
                            });
                    builder.show();
                } else {
                    // Reached when the add button is pressed while mMode is not MODE_ADD. Nothing
                    // is written.
                    Toast.makeText(getActivity(), "Error:mMode :" + mMode, Toast.LENGTH_SHORT).show();
                }
            }


        });

        btn_modifyHost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isFieldOk = checkField(oldServerName);

                if (!isFieldOk) {
                    return;
                }

                String serverName = et_serverName.getText().toString();
                String ip = et_ip.getText().toString();
                String port = et_port.getText().toString();
                String account = et_account.getText().toString();
                String password = et_password.getText().toString();

                ServerConfigureBean serverConfigureBean = new ServerConfigureBean();
                serverConfigureBean.setAccount(account);
                serverConfigureBean.setIp(ip);
                serverConfigureBean.setPassword(password);
                serverConfigureBean.setPort(port);
                serverConfigureBean.setServerName(serverName);
                serverConfigureBean.setHttps(isHttps);

                File file = new File(MainApplication.getAppContext().getExternalFilesDir(null), "ServerConfigure.xml");

                // The edit applies only while in edit mode with a selected index, and the entry at
                // currentPosition is replaced in place through XmlUtil.
                if (mMode == MODE_EDIT) {
                    if (currentPosition == -1) {
                        Toast.makeText(getActivity(), "Error:currentPosition =-1", Toast.LENGTH_SHORT).show();
                    } else {

                        // The index is the list position given to updateArticleView. It must still
                        // match the file's order, because the file is not re-read here to find the
                        // entry.
                        XmlUtil.updateXmlWithArrayListByIndex(file, currentPosition, serverConfigureBean);

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(getString(R.string.dialog_info_success))
                                .setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Unlike the add path, the form is not reloaded after a
                                        // modify; it keeps showing what was just saved.
                                        if (getParentFragment() != null && getParentFragment() instanceof ConfigMainFragment) {
                                            ((ConfigMainFragment) getParentFragment()).refreshListView();
                                        }
                                    }
                                });
                        builder.show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Error:mMode :" + mMode, Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_delHost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a selected index there is nothing to delete, so only an error toast is
                // shown.
                if (currentPosition == -1) {
                    Toast.makeText(getActivity(), "Error:目前選擇的server index = " + currentPosition, Toast.LENGTH_SHORT).show();
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.dialog_title_delete));
                    builder.setMessage(getString(R.string.dialog_are_you_sure))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.dialog_btn_yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // The file is re-read when the user confirms, not when the
                                    // dialog opens. List.remove(int) throws if currentPosition is
                                    // at or beyond the current list size.
                                    File file = new File(MainApplication.getAppContext().getExternalFilesDir(null), "ServerConfigure.xml");
                                    List<ServerConfigureBean> configBeans = XmlUtil.getDataFromXml(file.getPath());
                                    configBeans.remove(currentPosition);
                                    // createXmlFile reports success as a boolean. The parent is
                                    // refreshed only when the rewrite succeeded.
                                    boolean res = XmlUtil.createXmlFile(file, configBeans);
                                    if (res) {

                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        builder.setMessage(getString(R.string.dialog_info_success))
                                                .setCancelable(false)
                                                .setPositiveButton(getString(R.string.dialog_btn_ok), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        if (getParentFragment() != null && getParentFragment() instanceof ConfigMainFragment) {
                                                            ConfigMainFragment configMainFragment = ((ConfigMainFragment) getParentFragment());
                                                            configMainFragment.refreshListView();
                                                            // Refresh runs first, so the parent moves on with a
                                                            // list that no longer holds the deleted entry.
                                                            configMainFragment.afterDelGoToWhere();
                                                        }
                                                    }
                                                });
                                        builder.show();

                                    } else {
                                        Toast.makeText(getActivity(), "Delete data from xml, reult:Error", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }).setNegativeButton(getString(R.string.dialog_btn_no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Choosing No only closes the dialog and leaves the file untouched.
                            ;
                        }
                    });
                    builder.show();
                }
            }
        });

        setConfigure();
    }

    /**
     * Copies the serverConfigureBean field into the form and sets oldServerName to the loaded
     * name. It then shows the title and buttons for mMode and writes the current index to the
     * debug label.
     */
    private void setConfigure() {
        if (serverConfigureBean != null) {
            String serverName = serverConfigureBean.getServerName();
            String ip = serverConfigureBean.getIp();
            String port = serverConfigureBean.getPort();
            String account = serverConfigureBean.getAccount();
            String password = serverConfigureBean.getPassword();
            isHttps = serverConfigureBean.isHttps();

            et_serverName.setText(serverName);
            et_ip.setText(ip);
            et_port.setText(port);
            et_account.setText(account);
            et_password.setText(password);
            oldServerName = serverName;

            btn_sw_https.setChecked(isHttps);
        } else {
            et_serverName.setText("");
            et_ip.setText("");
            // A blank form defaults the port to 80. isHttps keeps its current value rather than
            // resetting, so the switch state carries over.
            et_port.setText("80");
            et_account.setText("");
            et_password.setText("");
            oldServerName = "";

            btn_sw_https.setChecked(isHttps);
        }

        // A mode other than MODE_ADD or MODE_EDIT leaves the title and button visibility as they
        // were.
        if (mMode == MODE_ADD) { // add
            tv_title.setText(getString(R.string.configure_add_new_server));
            btn_addHost.setVisibility(View.VISIBLE);
            btn_delHost.setVisibility(View.GONE);
            btn_modifyHost.setVisibility(View.GONE);
        } else if (mMode == MODE_EDIT) { // Edit
            tv_title.setText(getString(R.string.configure_modify_server));
            btn_addHost.setVisibility(View.GONE);
            btn_delHost.setVisibility(View.VISIBLE);
            btn_modifyHost.setVisibility(View.VISIBLE);
        }

        tv_debugMsg.setText("Current item position:" + currentPosition);
    }

    /**
     * Sets the index, bean and mode together, then refreshes the form. The action bar title
     * changes only when a bean is given, so passing null keeps the previous title.
     */
    public void updateArticleView(int position, ServerConfigureBean serverConfigureBean, int mode) {
        if (getActivity() != null && getActivity() instanceof NewMainActivity) {
            if (serverConfigureBean != null) {
                ((NewMainActivity) getActivity()).getSupportActionBar().setTitle(serverConfigureBean.getServerName());
            }
        }
        currentPosition = position;
        this.serverConfigureBean = serverConfigureBean;
        mMode = mode;

        setConfigure();
    }

    /**
     * The checks run in a fixed order and only the first failure is reported, with focus moved to
     * that field. Example: an empty name with an empty IP reports only the name.
     */
    private boolean checkField(String oldServerName) {
        String errorMsg = "";
        boolean result = true;

        String serverName = et_serverName.getText().toString();
        String ip = et_ip.getText().toString();
        String port = et_port.getText().toString();
        String account = et_account.getText().toString();
        String password = et_password.getText().toString();

        File file = new File(MainApplication.getAppContext().getExternalFilesDir(null), "ServerConfigure.xml");
        String path = file.getAbsolutePath();
        // The duplicate lookup always runs, but it only matters when the typed name differs from
        // oldServerName.
        boolean isServerNameExistInXml = XmlUtil.findXmlByServerName(path, serverName);
        boolean isServerNameChanged = !oldServerName.equals(serverName);

        if (serverName.isEmpty()) {
            et_serverName.requestFocus();
            errorMsg = String.format(getString(R.string.configure_error_please_input_value), getString(R.string.configure_title_server_name));
            result = false;
        } else if (isServerNameChanged && isServerNameExistInXml) {
            et_serverName.requestFocus();
            errorMsg = getString(R.string.configure_error_please_change_server_name);
            result = false;

        } else if (ip.isEmpty()) {
            et_ip.requestFocus();
            errorMsg = String.format(getString(R.string.configure_error_please_input_value), getString(R.string.configure_title_ip));
            result = false;

        } else if (port.isEmpty()) {
            et_port.requestFocus();
            errorMsg = String.format(getString(R.string.configure_error_please_input_value), getString(R.string.configure_title_port));
            result = false;

        } else if (account.isEmpty()) {
            et_account.requestFocus();
            errorMsg = String.format(getString(R.string.configure_error_please_input_value), getString(R.string.configure_title_account));
            result = false;

        } else if (password.isEmpty()) {
            et_password.requestFocus();
            errorMsg = String.format(getString(R.string.configure_error_please_input_value), getString(R.string.configure_title_password));
            result = false;
        }

        // only when the fields above passed, so their message (and "Port is required") stands
        if (result) try {
            // check String to int for port
            int portInt = Integer.valueOf(port);

            // check port range
            if (portInt < 1 || portInt > 65535) {
                // A parsed port outside 1..65535 fails with the range message. Example: "0" or
                // "70000" gives the range message.
                errorMsg = String.format(getString(R.string.configure_error_please_input_value), getString(R.string.configure_title_port));
                et_port.requestFocus();
                errorMsg = getString(R.string.configure_error_port_range_1_to_65535);
                result = false;
            }
        } catch (NumberFormatException e) {
            // Text that Integer.valueOf cannot parse gives the numbers-only message. Example: "8o"
            // or "" after a trimmed check.
            et_port.requestFocus();
            errorMsg = getString(R.string.configure_error_port_only_number);
            result = false;
        }

        // A toast appears only when some check failed, since every failure path sets a non-empty
        // message.
        if (!errorMsg.equals("")) {
            Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
        }

        return result;
    }

    /**
     * Runs one login attempt off the main thread. It holds its own copies of the connection values
     * and reports back only through synDataHandler messages.
     */
    private class PreLoginThread extends Thread {
        String ip;
        String port;
        String account;
        String password;
        boolean isHttps;

        PreLoginThread(String ip, String port, String account, String password, boolean isHttps) {
            this.ip = ip;
            this.port = port;
            this.account = account;
            this.password = password;
            this.isHttps = isHttps;
        }

        @Override
        public void run() {
            try {
                // The request asks for GET_ALL_DEVICES with the typed credentials. A reply of
                // exactly "EXCEPTION" is treated as a failed request, and any other string is
                // passed on as the reply body.
                RequestServlet servlet = new RequestServlet(getActivity(), ip, port, isHttps);
                servlet.setParamter("username", account);
                servlet.setParamter("password", password);
                servlet.setParamter("cmd", "GET_ALL_DEVICES");
                String loginResult = servlet.goPost();

                if ("EXCEPTION".equals(loginResult)) {
                    Message msg = new Message();
                    msg.what = REQUEST_EXCEPTION;
                    synDataHandler.sendMessage(msg);
                } else {
                    Bundle data = new Bundle();
                    data.putString("loginResult", loginResult);
                    Message msg = new Message();
                    msg.what = LOGIN_SUCCESS;
                    msg.setData(data);
                    synDataHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including thrown exceptions, so the wait dialog cannot stay
                // open after the attempt ends.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        }
    }

    /**
     * Message codes that link the worker thread to the handler. The handler ignores any other
     * value of what.
     */
    private final static int LOGIN_SUCCESS = 0x1;
    private final static int REQUEST_EXCEPTION = -1;

    /**
     * Created without a Looper argument, so it is bound to the thread that constructed the
     * fragment. Its handleMessage calls therefore run there rather than on the worker thread.
     */
    private Handler synDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops the reply if the fragment is no longer attached, because the branches below
            // need getActivity for strings and toasts.
            if (Thread.currentThread().isInterrupted() || getActivity() == null) {
                return;
            }
            // Null for REQUEST_EXCEPTION, which carries no data; only the LOGIN_SUCCESS branch
            // reads it.
            String loginResult = msg.getData().getString("loginResult");

            try {
                switch (msg.what) {
                    case LOGIN_SUCCESS: {
                        try {
                            String result = "";
                            // The reply must contain integer "success" and "errcode" fields. A
                            // missing field or non-JSON text throws JSONException, and then no
                            // result is shown. Example: {"success":0,"errcode":2} gives the
                            // retry-fail text, while errcode 5 gives the general failure text.
                            JSONObject loginResultJson = new JSONObject(loginResult);
                            int success = loginResultJson.getInt("success");
                            int errorCode = loginResultJson.getInt("errcode");
                            if (success == 1) {
                                result = getActivity().getString(R.string.http_reponse_login_success);
                            } else if (errorCode == 2) {
                                result = getActivity().getString(R.string.http_reponse_login_retry_fail);
                            } else {
                                result = getActivity().getString(R.string.http_reponse_login_fail);
                            }

                            tv_testLoginResult.setText(result);
                            Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    }

                    case REQUEST_EXCEPTION: {
                        // The label shows the exception text while the toast shows the
                        // login-failure text.
                        tv_testLoginResult.setText(getActivity().getString(R.string.http_reponse_exception));
                        Toast.makeText(getActivity(), getString(R.string.http_reponse_login_fail), Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.handleMessage(msg);
        }
    };
}
