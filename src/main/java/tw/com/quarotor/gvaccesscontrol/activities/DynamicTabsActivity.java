/*
 * Shows the groups of one log key as icon tabs over a ViewPager. onCreate takes the title and log
 * key from the intent extras, then a worker thread reads GET_LOG_GROUP.json from assets, parses it
 * with Gson and builds a LogSettingDataEntity for each matching log entry. It fills in a localized
 * title and one ChildrenData per group. Back on the UI thread it binds the views, adds a tab for
 * each group keyed log, card, user or vehicle, and passes those groups to TabAdapter. Two
 * listeners keep tab selection and page swipes in step.
 */
package tw.com.quarotor.gvaccesscontrol.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tw.com.quarotor.gvaccesscontrol.R;
import tw.com.quarotor.gvaccesscontrol.adapter.TabAdapter;
import tw.com.quarotor.gvaccesscontrol.bean.LogSettingDataEntity;
import tw.com.quarotor.gvaccesscontrol.loggrouplist.Group;
import tw.com.quarotor.gvaccesscontrol.loggrouplist.GroupName;
import tw.com.quarotor.gvaccesscontrol.loggrouplist.LogName;
import tw.com.quarotor.gvaccesscontrol.loggrouplist.LogNameListObject;
import tw.com.quarotor.gvaccesscontrol.loggrouplist.LogNameX;

public class DynamicTabsActivity extends AppCompatActivity {
    private final String TAG = this.getClass().getSimpleName();
    private String strTitle;
    private String strLogKey;
    private ViewPager viewPager;
    private TabAdapter tabAdapter;
    private TabLayout tabLayout;
    /**
     * Written by the worker thread when the asset JSON is parsed.
     */
    private LogNameListObject logNameListJsonData = null;
    /**
     * Filled on the worker thread and read later inside the runOnUiThread block, after the build
     * loop has finished.
     */
    private List<LogSettingDataEntity> dataEntityList = new ArrayList<>();
    private ExecutorService executorService;


    /**
     * Creates an intent that starts DynamicTabsActivity.
     * @param context the current context.
     * @param logType the title shown in the action bar.
     * @param logKey the log key whose groups become tabs.
     * @return a {@link Intent} to start the new activity.
     */
    public static Intent newIntent(Context context, String logType, String logKey) {
        // The extra keys "title" and "logKey" must match the ones onCreate reads back.
        Intent intent = new Intent(context, DynamicTabsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", logType);
        bundle.putString("logKey", logKey);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_tabs);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) { // 取得資料
            strTitle = bundle.getString("title");
            strLogKey = bundle.getString("logKey");
            // A missing or empty title or key throws at once. With no extras at all, both fields
            // stay null and no log entry matches at the key check below.
            if (TextUtils.isEmpty(strTitle) || TextUtils.isEmpty(strLogKey))
                throw new RuntimeException();
        }

        // Five threads, though this activity submits only the one parse task.
        executorService = Executors.newFixedThreadPool(5);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Null when the asset can't be opened or read; then no entity is built and no tab
                // is added.
                String json = loadJSONFromAsset();
                if(json!=null) {
                    Gson gson = new Gson();
                    logNameListJsonData = gson.fromJson(json, LogNameListObject.class);
                    // The default locale's language code, for example "zh" on a Chinese-language
                    // device.
                    String language = Locale.getDefault().getLanguage();
                    Log.d(TAG, "Locale language: " + language);

                    // Cleared before rebuilding, so the list holds only this run's entities.
                    dataEntityList.clear();
                    for (LogName logName : logNameListJsonData.getLog_Name_List()) {
                        // Only entries whose key equals the key from the intent become entities.
                        if (logName.getLogKey().equals(strLogKey)) {
                            List<LogSettingDataEntity.ChildrenData> childrenDataList = new ArrayList<>();
                            String title;
                            // Chinese reads the TW title, Hebrew the HE title, every other
                            // language the US title, from the first entry of the names list; Java
                            // reports Hebrew under the legacy code "iw".
                            if (language.equals("zh")) {
                                title = logName.getLogNames().get(0).getTW();
                            } else if(language.equals("en")) {
                                title = logName.getLogNames().get(0).getUS();
                            } else if (language.equals("iw")) { // he
                                title = logName.getLogNames().get(0).getHE();
                            } else {
                                title = logName.getLogNames().get(0).getUS();
                            }

                            // Each group name follows the same language choice as the title, from
                            // its first name entry.
                            for (Group group : logName.getGroupList()) {
                                LogSettingDataEntity.ChildrenData childrenData = new LogSettingDataEntity.ChildrenData();
                                childrenData.setLogKey(logName.getLogKey());
                                if (language.equals("zh")) {
                                    childrenData.setSubContent(group.getGroupName().get(0).getTW());
                                } else if (language.equals("en")) {
                                    childrenData.setSubContent(group.getGroupName().get(0).getUS());
                                } else if (language.equals("iw")) { // he
                                    childrenData.setSubContent(group.getGroupName().get(0).getHE());
                                } else {
                                    childrenData.setSubContent(group.getGroupName().get(0).getUS());
                                }
                                // The group key later picks the tab icon and decides whether the
                                // group gets a tab at all.
                                childrenData.setGroupKey(group.getGroupKey());
                                childrenDataList.add(childrenData);
                            }
                            LogSettingDataEntity logSettingDataEntity = new LogSettingDataEntity(title, logName.getLogKey(), childrenDataList);
                            dataEntityList.add(logSettingDataEntity);
                        }
                    }

                    // Views may only be touched on the main thread, so all view setup is posted
                    // there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("UI thread", "I am the UI thread");
                            // Binds viewPager and tabLayout here, so both stay null until this
                            // posted block runs.
                            findViewAndInitData();

                            List<LogSettingDataEntity.ChildrenData> tabDataList = new ArrayList<>();
                            // Only the first matched entity's groups become tabs. If several
                            // entries share the key, the later ones are built but not shown.
                            for (LogSettingDataEntity.ChildrenData data :
                                    dataEntityList.get(0).getChildrenDataList()) {
                                // Group keys other than log, card, user or vehicle get no tab and
                                // no page, so page i stays the group of tab i.
                                if (data.getGroupKey().equals("log")) {
                                    tabLayout.addTab(tabLayout.newTab()
                                            .setCustomView(tab_icon(data.getSubContent(), R.drawable.btn_log_setting_selector)));
                                } else if (data.getGroupKey().equals("card")) {
                                    tabLayout.addTab(tabLayout.newTab()
                                            .setCustomView(tab_icon(data.getSubContent(), R.drawable.btn_card_setting_selector)));
                                } else if (data.getGroupKey().equals("user")) {
                                    tabLayout.addTab(tabLayout.newTab()
                                            .setCustomView(tab_icon(data.getSubContent(), R.drawable.btn_user_setting_selector)));
                                } else if (data.getGroupKey().equals("vehicle")) {
                                    tabLayout.addTab(tabLayout.newTab()
                                            .setCustomView(tab_icon(data.getSubContent(), R.drawable.btn_vehicle_setting_selector)));
                                } else {
                                    continue;
                                }
                                // Reached only for the four known keys, so tabDataList lines up
                                // index for index with the tabs.
                                tabDataList.add(data);
                            }

                            // The page count comes from the tabs actually added.
                            tabAdapter = new TabAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), tabDataList);
                            // The adapter gets the same filtered list, so page i shows the group
                            // of tab i.
                            viewPager.setAdapter(tabAdapter);
                            // Keeps one page on each side of the current one alive.
                            viewPager.setOffscreenPageLimit(1);
                            // Swiping a page selects the matching tab; the tab listener in
                            // findViewAndInitData covers the other direction.
                            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                        }
                    });
                }
            }
        });

        // Runs right after the task is submitted, so it doesn't wait for the parse to finish.
        setUpRecyclerView();
    }


    /**
     * 必須在 super.onCreate 之後呼叫
     */
    private void findViewAndInitData() {
        // Makes the layout's toolbar the action bar; getSupportActionBar below depends on this
        // call.
        Toolbar tabToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(tabToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // 顯示返回按鈕
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);


        // The title comes from the intent extra, not from the localized JSON title.
        getSupportActionBar().setTitle(strTitle); // 設置 actionbarText
        tabToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back arrow simply closes the activity.
                finish();
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager to the page with the tapped tab's index.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Inflates custom_tab with no parent and sets its label text and icon resource, for use as a
     * tab's custom view.
     */
    private View tab_icon(String text, int id){
        View view = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        TextView textView = view.findViewById(R.id.tab_text);
        textView.setText(text);
        ImageView img = view.findViewById(R.id.tab_icon);
        img.setImageResource(id);
        return view;
    }

    private void setUpRecyclerView() {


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
        // 關閉 ExecutorService

        if (!executorService.isShutdown()) {
            // shutdown accepts no new tasks, but it doesn't stop a task that is already running.
            executorService.shutdown();
        }
    }

    /**
     * Reads the whole asset into memory and decodes it as UTF-8. On any IOException it prints the
     * trace and returns null.
     */
    private String loadJSONFromAsset() {
        String json = null;
        try {
            //Open your local json file
            InputStream is = getAssets().open("GET_LOG_GROUP.json");

            // available() is taken as the full file size to size the buffer.
            int size = is.available();

            //Read the file into a byte array
            byte[] buffer = new byte[size];

            is.read(buffer);

            //Close the stream
            is.close();
            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {

            ex.printStackTrace();
            return null;
        }

        return json;
    }
}
