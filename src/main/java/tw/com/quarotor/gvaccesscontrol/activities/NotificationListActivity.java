/*
 * Shows one server's notifications in a list, under a toolbar whose back arrow finishes the
 * screen. The guid arrives as an intent extra built by newIntent. It picks the toolbar title from
 * the stored server list and is handed to the shared list adapter. The adapter is created and
 * attached in onCreate before onStart reloads it, is reloaded on every onStart, and is released in
 * onDestroy.
 */
package tw.com.quarotor.gvaccesscontrol.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.File;

import tw.com.quarotor.gvaccesscontrol.R;
import tw.com.quarotor.gvaccesscontrol.application.MainApplication;
import tw.com.quarotor.gvaccesscontrol.bean.ServerConfigureBean;
import tw.com.quarotor.gvaccesscontrol.fragment.NotificationFragment;
import tw.com.quarotor.gvaccesscontrol.utils.XmlUtil;

/**
 * The notifications of one server, opened from a tapped message notification. Same list as the
 * drawer's Notification page (NotificationFragment.NotificationListAdapter), limited to hostGuid.
 */
public class NotificationListActivity extends AppCompatActivity {

    private final String TAG = getClass().getSimpleName();
    private String hostGuid;
    private NotificationFragment.NotificationListAdapter notificationAdapter;

    /**
     * Builds the only intent form onCreate reads; the extra key must match the one read there, and
     * a null guid is stored as is.
     */
    public static Intent newIntent(Context packageContext, String hostGuid) {
        Intent intent = new Intent(packageContext, NotificationListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("host_guid", hostGuid);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_list_activity);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            hostGuid = bundle.getString("host_guid");
        }
        // Without a host guid the list shows every configured server
        Log.d(TAG, "hostGuid: " + hostGuid);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so these action bar calls do not get
        // null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationListActivity.this.finish();
            }
        });
        String serverName = findServerName(hostGuid);
        // Falls back to the generic title when the guid is missing or no configured server matches
        // it.
        getSupportActionBar().setTitle(TextUtils.isEmpty(serverName) ? getString(R.string.notification_list_title) : serverName);

        ListView lv_notification = findViewById(R.id.lv_notification_list);
        TextView tv_empty = findViewById(R.id.tv_notification_empty);
        notificationAdapter = new NotificationFragment.NotificationListAdapter(this, hostGuid);
        notificationAdapter.attach(lv_notification, tv_empty);
    }

    @Override
    protected void onStart() {
        super.onStart();
        notificationAdapter.refresh();
    }

    @Override
    public void onDestroy() {
        notificationAdapter.release();
        super.onDestroy();
    }

    /**
     * Looks the guid up in ServerConfigure.xml in the app's external files folder and returns the
     * name of the first server whose host UUID equals it. Returns null when the guid is empty, the
     * file is absent or unreadable, or no entry matches.
     */
    private String findServerName(String hostGuid) {
        if (TextUtils.isEmpty(hostGuid)) {
            return null;
        }
        try {
            File settingFile = new File(MainApplication.getAppContext().getExternalFilesDir(null), "ServerConfigure.xml");
            if (settingFile.exists() && settingFile.canRead()) {
                for (ServerConfigureBean serverConfigureBean : XmlUtil.getDataFromXml(settingFile.getPath())) {
                    if (hostGuid.equals(serverConfigureBean.getServerHostUUID())) {
                        return serverConfigureBean.getServerName();
                    }
                }
            }
        } catch (RuntimeException e) {
            // A malformed file only costs the title; the exception class is logged, not its
            // message.
            Log.w(TAG, "Server list unreadable: " + e.getClass().getSimpleName());
        }
        return null;
    }
}
