/*
 * Shows the details of one notification from an access-control server. newIntent packs a host
 * GUID, notification id, event type and HTTP/HTTPS flag, and onCreate matches the host against
 * ServerConfigure.xml. A worker thread then requests the notification detail, splits its fields
 * into parallel key and value lists and turns snapshot fields into image URLs. The same worker
 * reads a bundled log-group JSON asset to find the localized log title and tab groups for the
 * event type. A main-thread step then builds the tabs, the pager adapter and the snapshot strip,
 * and hides the progress bar.
 */
package tw.com.quarotor.gvaccesscontrol.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tw.com.quarotor.gvaccesscontrol.R;
import tw.com.quarotor.gvaccesscontrol.adapter.MyBaseImageAdapter;
import tw.com.quarotor.gvaccesscontrol.adapter.NotificationDetailTabAdapter;
import tw.com.quarotor.gvaccesscontrol.application.MainApplication;
import tw.com.quarotor.gvaccesscontrol.bean.DataBean;
import tw.com.quarotor.gvaccesscontrol.bean.LogSettingDataEntity;
import tw.com.quarotor.gvaccesscontrol.bean.NotificationDetailResult;
import tw.com.quarotor.gvaccesscontrol.bean.ServerConfigureBean;
import tw.com.quarotor.gvaccesscontrol.common.ASManagerDeviceListsInfo;
import tw.com.quarotor.gvaccesscontrol.logbean.LogColumnsObject;
import tw.com.quarotor.gvaccesscontrol.loggrouplist.Group;
import tw.com.quarotor.gvaccesscontrol.loggrouplist.LogName;
import tw.com.quarotor.gvaccesscontrol.loggrouplist.LogNameListObject;
import tw.com.quarotor.gvaccesscontrol.utils.XmlUtil;
import tw.com.quarotor.myview.ProgressBarView;

public class NotificationDetailActivity extends AppCompatActivity {

    private final String TAG = getClass().getSimpleName();
    /**
     * Fixed pool of five threads; this activity submits only the one task in doAsyncCode, and
     * onDestroy shuts the pool down.
     */
    private ExecutorService executorService;
    private TextView tv_log_title;
    private TabLayout tabLayout;
    private NotificationDetailTabAdapter tabAdapter;
    private ViewPager viewPager;
    /**
     * Parsed form of the GET_LOG_GROUP.json asset, set on the worker thread.
     */
    private LogNameListObject logNameListJsonData = null;
    /**
     * One entry is appended for each log in the asset whose key equals logNameKey; the UI step
     * reads only the first entry.
     */
    private List<LogSettingDataEntity> dataEntityList = new ArrayList<LogSettingDataEntity>();
    /**
     * Notification id from the intent, sent with the detail request.
     */
    private int pnId = 0;
    /**
     * Event type from the intent; onCreate maps it to logNameKey.
     */
    private int eventType = 0;
    private String hostGuid;
    /**
     * Chooses between https and http when checkImageUrl builds snapshot URLs.
     */
    private Boolean httpStatus = false;

    /**
     * The ServerConfigure.xml entry whose host UUID equals hostGuid, or null if none matched or
     * the file was unreadable.
     */
    private ServerConfigureBean serverConfigureBean = null;

    private String logName = "";
    /**
     * Key of the log in the JSON asset whose title and groups are shown, such as Event_Log or
     * Access_Log.
     */
    private String logNameKey = "";

    /**
     * Sent as the From parameter of every snapshot URL.
     */
    private String imageTypeStr = "Img";

    private LogColumnsObject logColumnsJsonData = null;

    private ArrayList<DataBean> initLogSettingDataList = new ArrayList<DataBean>();

    /**
     * Field names of the detail result; index i here pairs with index i in showLogDataValueList,
     * because both lists are filled in the same loop.
     */
    private ArrayList<String> showLogDataKeyList = new ArrayList<String>();
    private ArrayList<String> showLogDataValueList = new ArrayList<String>();

    /**
     * Snapshot URLs; the list is handed to the image adapter in setUpRecyclerView and filled later
     * by the worker.
     */
    private ArrayList<String> showImageList = new ArrayList<String>();

    private RecyclerView rvPictureList;
    private MyBaseImageAdapter imageAdapter;

    private ProgressBarView progressBar;

    /**
     * The bundle keys written here are the ones onCreate reads back, so both sides must change
     * together.
     */
    public static Intent newIntent(Context packageContext, String hostGuid, int pnId, int eventType, Boolean httpStatus){
        Intent intent = new Intent(packageContext, NotificationDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("host_guid", hostGuid);
        bundle.putInt("pn_id", pnId);
        bundle.putInt("event_type", eventType);
        bundle.putBoolean("http_status", httpStatus);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);

        // Without extras, hostGuid stays null, logNameKey stays empty and the numeric fields stay
        // 0.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            hostGuid = bundle.getString("host_guid");
            if(TextUtils.isEmpty(hostGuid)){
                // An empty or missing host GUID ends the activity at start-up with an exception.
                throw new RuntimeException();
            }
            pnId = bundle.getInt("pn_id");
            eventType = bundle.getInt("event_type");
            httpStatus = bundle.getBoolean("http_status");

            // Codes 1 to 5 and 7 have their own log keys; any other value, including 6 and the 0
            // that getInt returns for a missing extra, falls to Access_Log.
            switch (eventType) {
                case 1:
                    logNameKey = "Event_Log";
                    break;
                case 2:
                    logNameKey = "LPR_Log";
                    break;
                case 3:
                    logNameKey = "Hotlist";
                    break;
                case 4:
                    logNameKey = "System_Log";
                    break;
                case 5:
                    logNameKey = "User_Action_Log";
                    break;
                case 7:
                    logNameKey = "IOBox_Log";
                    break;
                default:
                    logNameKey = "Access_Log";
                    break;
            }
        }

        File settingFile = new File(MainApplication.getAppContext().getExternalFilesDir(null), "ServerConfigure.xml");
        // serverConfigureBean is set here, before findViewAndInitData runs, because that method
        // uses it for the toolbar title.
        if (settingFile.exists() && settingFile.canRead()) {
            List<ServerConfigureBean> serverConfigureBeanList = XmlUtil.getDataFromXml(settingFile.getPath());
            for(int i = 0; i < serverConfigureBeanList.size(); i++){
                // Each entry is tried in turn and reset to null when its UUID differs. After the
                // loop the field holds the first match or null, so a list with no match leaves no
                // stale entry behind.
                serverConfigureBean = serverConfigureBeanList.get(i);
                if(serverConfigureBean.getServerHostUUID().equals(hostGuid)) {
                    Log.d(TAG, "Found same serverConfigureBean!!!");
                    break;
                }
                serverConfigureBean = null;
            }
        }

        executorService = Executors.newFixedThreadPool(5);

        // Views must be bound before doAsyncCode starts, since its UI step writes into
        // tv_log_title, tabLayout, viewPager and imageAdapter.
        findViewAndInitData();

        setUpRecyclerView();

        // The progress bar stays on until doOnUiCode finishes and calls disableProgressBar.
        enableProgressBar();

        doAsyncCode();
    }

    /**
     * Binds the progress bar and title, and sets up the toolbar; the back arrow just finishes the
     * activity. The server name becomes the title only when onCreate found a matching entry.
     */
    private void findViewAndInitData() {
        progressBar = findViewById(R.id.vg_progressbar);
        tv_log_title = findViewById(R.id.tv_log_title);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationDetailActivity.this.finish();
            }
        });
        if (serverConfigureBean != null) {
            getSupportActionBar().setTitle(serverConfigureBean.getServerName());
        }
    }

    /**
     * Tab clicks move the pager here, and doOnUiCode adds the opposite link from pager swipes to
     * tabs. The snapshot strip is a horizontal list whose item clicks show the tapped bitmap full
     * size in a dialog.
     */
    private void setUpRecyclerView(){
        tabLayout = findViewById(R.id.tbl_notification_detail);
        viewPager = findViewById(R.id.vp_notification_detail);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        rvPictureList = findViewById(R.id.rv_preview_list_of_shot_pictures);
        // The adapter gets showImageList while it is still empty; doOnUiCode calls
        // notifyDataSetChanged once the worker has filled it.
        imageAdapter = new MyBaseImageAdapter(NotificationDetailActivity.this, showImageList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(NotificationDetailActivity.this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvPictureList.setLayoutManager(mLayoutManager);
        rvPictureList.setAdapter(imageAdapter);

        imageAdapter.OnSetOnClickDialogListener(new MyBaseImageAdapter.SetOnClickDialogListener() {
            @Override
            public void onClickDialogListener(int position, String imageUrl, Bitmap bmp) {
                // The image URL carries the server credentials, so it is not logged
                Log.d(TAG, "Position: "+position+" bmp: "+bmp);

                View view = LayoutInflater.from(NotificationDetailActivity.this).inflate(R.layout.image_dialog,null);
                ImageView iv_event_snapshot_dialog = view.findViewById(R.id.iv_event_snapshot_dialog);
                iv_event_snapshot_dialog.setImageBitmap(bmp);
                AlertDialog.Builder builder = new AlertDialog.Builder(NotificationDetailActivity.this);
                builder.setView(view);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown stops new submissions but lets a running detail task finish.
        if (!executorService.isShutdown()) {
            executorService.shutdown();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated; returning true still lets the menu be displayed.
        return true;
    }

    private void doAsyncCode(){
        // The whole task runs off the main thread: the network detail request, the XML read and
        // the asset parse.
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                ServerConfigureBean data = getData(hostGuid);

                // A null result from getData, a null response or a success value other than 1
                // leaves the three lists empty. The log-group step and the UI step still run.
                if(data != null) {
                    NotificationDetailResult asManagerMessage = ASManagerDeviceListsInfo.getInstance().requestASManagerNotificationDetail(data, pnId);
                    if(asManagerMessage != null) {
                        if(asManagerMessage.getSuccess() == 1) {

                            // Clearing first keeps the key, value and image lists in step with
                            // this one response.
                            showLogDataValueList.clear();
                            showLogDataKeyList.clear();
                            showImageList.clear();

                            // Each entry, snapshots included, goes into both the key and value
                            // lists in map iteration order. For a snapshot key, the value is also
                            // turned into a URL; for example, log_snapshot3 with value a.jpg adds
                            // a key, a value and one image URL.
                            Map<String, String> map = asManagerMessage.getData();
                            for (Map.Entry<String, String> temp : map.entrySet()) {
                                showLogDataKeyList.add(temp.getKey().toString());
                                showLogDataValueList.add(temp.getValue().toString());
                                if ("log_snapshot1".equals(temp.getKey())) {
                                    // checkImageUrl reads serverConfigureBean set in onCreate;
                                    // this branch is reached only after getData found a host entry
                                    // in the same file.
                                    showImageList.add(checkImageUrl(temp.getValue().toString()));
                                    continue;
                                }
                                if ("log_snapshot2".equals(temp.getKey())) {
                                    showImageList.add(checkImageUrl(temp.getValue().toString()));
                                    continue;
                                }
                                if ("log_snapshot3".equals(temp.getKey())) {
                                    showImageList.add(checkImageUrl(temp.getValue().toString()));
                                    continue;
                                }
                                if ("log_snapshot4".equals(temp.getKey())) {
                                    showImageList.add(checkImageUrl(temp.getValue().toString()));
                                    continue;
                                }
                                if ("log_snapshot5".equals(temp.getKey())) {
                                    showImageList.add(checkImageUrl(temp.getValue().toString()));
                                    continue;
                                }
                                if ("log_snapshot6".equals(temp.getKey())) {
                                    showImageList.add(checkImageUrl(temp.getValue().toString()));
                                    continue;
                                }
                                if ("log_snapshot7".equals(temp.getKey())) {
                                    showImageList.add(checkImageUrl(temp.getValue().toString()));
                                }
                            }

                            for(String key : showLogDataKeyList){
                                Log.d(TAG, key+"");
                            }

                            for(String key : showLogDataValueList){
                                Log.d(TAG, key+"");
                            }

                            Log.d(TAG, "showLogDataKeyList size: "+showLogDataKeyList.size() + " showLogDataValueList size: "+showLogDataValueList.size());
                        }
                    }
                }

                // Returns null when the asset cannot be read; the parse and dataEntityList are
                // then skipped.
                String logNameData = loadJSONFromAsset();
                String language = Locale.getDefault().getLanguage();
                Log.d(TAG, "Locale language: "+language);

                if(logNameData != null) {
                    //json -> model
                    Gson gson = new Gson();
                    logNameListJsonData = gson.fromJson(logNameData, LogNameListObject.class);

                    for (LogName logName : logNameListJsonData.getLog_Name_List()) {
                        // Only logs whose key equals logNameKey produce an entry; the title and
                        // group names use the first element of each name list.
                        if (logName.getLogKey().equals(logNameKey)) {
                            List<LogSettingDataEntity.ChildrenData> childrenDataList = new ArrayList<LogSettingDataEntity.ChildrenData>();

                            // Language choice: zh picks the TW text, iw picks HE, and en or any
                            // other code, such as fr, picks US.
                            if(language.equals("zh")){
                                NotificationDetailActivity.this.logName = logName.getLogNames().get(0).getTW();
                            }else if(language.equals("en")){
                                NotificationDetailActivity.this.logName = logName.getLogNames().get(0).getUS();
                            }else if(language.equals("iw")){
                                NotificationDetailActivity.this.logName = logName.getLogNames().get(0).getHE();
                            }else{
                                NotificationDetailActivity.this.logName = logName.getLogNames().get(0).getUS();
                            }

                            // Each group becomes one child record carrying the log key, localized
                            // group name and group key; these records later drive the tabs.
                            for (Group group : logName.getGroupList()) {
                                LogSettingDataEntity.ChildrenData childrenData = new LogSettingDataEntity.ChildrenData();
                                childrenData.setLogKey(logName.getLogKey());
                                if(language.equals("zh")){
                                    childrenData.setSubContent(group.getGroupName().get(0).getTW());
                                }else if(language.equals("en")){
                                    childrenData.setSubContent(group.getGroupName().get(0).getUS());
                                }else if(language.equals("iw")){
                                    childrenData.setSubContent(group.getGroupName().get(0).getHE());
                                }else{
                                    childrenData.setSubContent(group.getGroupName().get(0).getUS());
                                }
                                childrenData.setGroupKey(group.getGroupKey());
                                childrenDataList.add(childrenData);
                            }

                            LogSettingDataEntity logSettingDataEntity = new LogSettingDataEntity(NotificationDetailActivity.this.logName, logName.getLogKey(), childrenDataList);
                            dataEntityList.add(logSettingDataEntity);
                        }
                    }
                }

                // Runs after both the detail request and the asset parse, so the UI step sees the
                // filled lists.
                doOnUiCode();
            }
        });
    }

    private void doOnUiCode(){
        // Posting to the main looper is required because the views below may only be touched on
        // the main thread.
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.d("UI thread", "I am the UI thread");

                tv_log_title.setText(logName);

                // Expects dataEntityList to hold at least one entry from the asset parse. Group
                // keys log, card, user and vehicle each add a tab with their own icon; any other
                // key adds no tab.
                for(LogSettingDataEntity.ChildrenData childrenData : dataEntityList.get(0).getChildrenDataList()){
                    if(childrenData.getGroupKey().equals("log")){
                        tabLayout.addTab(tabLayout.newTab()
                                .setCustomView(tab_icon(childrenData.getSubContent(), R.drawable.btn_log_setting_selector)));
                    }else if(childrenData.getGroupKey().equals("card")){
                        tabLayout.addTab(tabLayout.newTab()
                                .setCustomView(tab_icon(childrenData.getSubContent(), R.drawable.btn_card_setting_selector)));
                    }else if(childrenData.getGroupKey().equals("user")){
                        tabLayout.addTab(tabLayout.newTab()
                                .setCustomView(tab_icon(childrenData.getSubContent(), R.drawable.btn_user_setting_selector)));
                    }else if(childrenData.getGroupKey().equals("vehicle")){
                        tabLayout.addTab(tabLayout.newTab()
                                .setCustomView(tab_icon(childrenData.getSubContent(), R.drawable.btn_vehicle_setting_selector)));
                    }
                }

                // The adapter gets the current tab count, the full child list and the parallel key
                // and value lists.
                tabAdapter = new NotificationDetailTabAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), dataEntityList.get(0).getChildrenDataList(), showLogDataKeyList, showLogDataValueList);
                viewPager.setAdapter(tabAdapter);
                viewPager.setOffscreenPageLimit(1);
                // This pairs with the tab listener in setUpRecyclerView so that swipes and tab
                // clicks stay in sync.
                viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

                // When the response held no snapshots, one URL with an empty Filename is added so
                // the strip has an item. It is skipped if there is no host entry, since
                // checkImageUrl needs one.
                if(showImageList.size() == 0 && serverConfigureBean != null){
                    showImageList.add(checkImageUrl(""));
                }
                imageAdapter.notifyDataSetChanged();

                disableProgressBar();
            }
        });
    }

    /**
     * Builds a GetImage.srf URL on the matched host's ip and port. It carries the account and
     * password encoded with Uri.encode, module DeviceApp, From set to imageTypeStr and the file
     * name. The scheme is https when httpStatus is true and http otherwise. serverConfigureBean
     * must not be null.
     */
    private String checkImageUrl(String imageUrl){
        if(httpStatus){
            return "https://"+serverConfigureBean.getIp()+":"+serverConfigureBean.getPort()+"/ASWeb/bin/GetImage.srf?username="+Uri.encode(serverConfigureBean.getAccount())+
                    "&password="+Uri.encode(serverConfigureBean.getPassword())+"&module=DeviceApp&From="+imageTypeStr+"&Filename="+imageUrl;
        }else{
            return "http://"+serverConfigureBean.getIp()+":"+serverConfigureBean.getPort()+"/ASWeb/bin/GetImage.srf?username="+Uri.encode(serverConfigureBean.getAccount())+
                    "&password="+Uri.encode(serverConfigureBean.getPassword())+"&module=DeviceApp&From="+imageTypeStr+"&Filename="+imageUrl;
        }
    }

    /**
     * Builds a dialog with the given title and message and one Retry. button whose listener does
     * nothing, so pressing it only closes the dialog.
     */
    private AlertDialog getAlertDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("Retry.", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        return builder.create();
    }

    /**
     * Re-reads ServerConfigure.xml on the worker thread and returns the first entry whose host
     * UUID equals hostGuid, or null. Any Throwable becomes a toast and a null result, which skips
     * the detail request.
     */
    private ServerConfigureBean getData(String hostGuid) {
        ServerConfigureBean data = null;
        try{
            File dirs = new File(MainApplication.getAppContext().getExternalFilesDir(null), "ServerConfigure.xml");
            String filePath = dirs.getPath();
            List<ServerConfigureBean> list = XmlUtil.getDataFromXml(filePath);
            for(ServerConfigureBean serverConfigureBean : list){
                if(serverConfigureBean.getServerHostUUID().equals(hostGuid)){
                    data = serverConfigureBean;
                    Log.d(TAG, "Found same serverConfigureBean!!!");
                    break;
                }
            }
        } catch (Throwable e) {
            // Called on the executor: the toast is shown on the main thread
            final String message = "Exception: "+e.toString();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(NotificationDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
        return data;
    }

    private void enableProgressBar() {
        progressBar.onEnable();
    }

    private void disableProgressBar() {
        progressBar.onDisable();
    }

    /**
     * Inflates the custom tab layout with no parent and fills its text and icon; the returned view
     * becomes a tab's custom view.
     */
    private View tab_icon(String text, int iconRes) {
        View v = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        TextView tab_text = v.findViewById(R.id.tab_text);
        tab_text.setText(text);
        ImageView tab_icon = v.findViewById(R.id.tab_icon);
        tab_icon.setImageResource(iconRes);
        return v;
    }

    /**
     * Sizes the buffer from available(), fills it with one read and decodes it as UTF-8. On
     * IOException it prints the trace and returns null.
     */
    private String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("GET_LOG_GROUP.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
}
