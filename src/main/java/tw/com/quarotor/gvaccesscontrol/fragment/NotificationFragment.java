/*
 * The page creates one NotificationListAdapter with no host guid, so it covers every server,
 * attaches it to the list with an empty view, refreshes it on every onStart and releases it when
 * the view goes away. The adapter reads the servers from the settings XML, first shows what the
 * local store holds, then fetches each server on a pool, and after each successful fetch reloads
 * everything from the store on a single store thread. Results reach the main thread as whole new
 * lists that replace the old ones, so drawing rows and handling taps only see main-thread state. A
 * static set keeps two adapters from fetching the same server at once.
 */
package tw.com.quarotor.gvaccesscontrol.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import io.realm.Realm;
import tw.com.quarotor.gvaccesscontrol.R;
import tw.com.quarotor.gvaccesscontrol.activities.NotificationDetailActivity;
import tw.com.quarotor.gvaccesscontrol.application.MainApplication;
import tw.com.quarotor.gvaccesscontrol.bean.NotificationBean;
import tw.com.quarotor.gvaccesscontrol.bean.ServerConfigureBean;
import tw.com.quarotor.gvaccesscontrol.common.ASManagerDeviceListsInfo;
import tw.com.quarotor.gvaccesscontrol.database.GvDatabaseManager;
import tw.com.quarotor.gvaccesscontrol.database.GvRealmConfiguration;
import tw.com.quarotor.gvaccesscontrol.database.model.NotificationRealm;
import tw.com.quarotor.gvaccesscontrol.utils.AndroidDeviceIdUtil;
import tw.com.quarotor.gvaccesscontrol.utils.XmlUtil;

/**
 * The drawer's Notification page: the notifications of every configured server, newest first.
 * The rows come from the local store; each time the page starts, every server's new
 * notifications are fetched into the store and the list is read again.
 */
public class NotificationFragment extends Fragment {
    private static final String TAG = NotificationFragment.class.getSimpleName();
    private ListView lv_notification;
    private TextView tv_empty;
    private NotificationListAdapter lv_notificationAdapter;

    public NotificationFragment() {
        // Required empty public constructor
    }

    public static NotificationFragment newInstance() {
        return new NotificationFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notification_fragment, container, false);
        lv_notification = view.findViewById(R.id.lv_notification_list);
        tv_empty = view.findViewById(R.id.tv_notification_empty);

        // A null host guid puts every configured server in scope.
        lv_notificationAdapter = new NotificationListAdapter(getActivity(), null);
        lv_notificationAdapter.attach(lv_notification, tv_empty);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the page becomes visible again, so each return both redraws from
        // the store and fetches new notifications.
        lv_notificationAdapter.refresh();
    }

    @Override
    public void onDestroyView() {
        // Released before the view is torn down, so queued work stops and any main-thread post
        // that still arrives finds isReleased set and returns.
        lv_notificationAdapter.release();
        super.onDestroyView();
    }

    /**
     * The notification list of this page and of NotificationListActivity: rows (item_notification),
     * loading and syncing off the main thread, and a tap opening the detail. hostGuid null or ""
     * means every configured server.
     */
    public static class NotificationListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private static final String TAG = NotificationListAdapter.class.getSimpleName();
        // Rows kept per server; each sync asks for at most 50 new ones
        private static final int MAX_STORED_NOTIFICATIONS = 100;
        // Servers being synced right now, by host guid, shared by every list, so that two lists
        // never fetch the same notifications into the store twice
        private static final Set<String> SYNCING_HOSTS = new HashSet<>();

        private final Context context;
        /**
         * Null or empty for all servers, otherwise the one guid this list shows.
         */
        private final String hostGuid;
        private final LayoutInflater mInflater;
        /**
         * All list state is assigned through this handler, which is what keeps it on the main
         * thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        // Store reads and writes run one at a time, in order; the server requests run beside them
        private final ExecutorService storeExecutorService = Executors.newSingleThreadExecutor();
        /**
         * Up to five servers are fetched at once; with more servers the rest wait in the pool's
         * queue.
         */
        private final ExecutorService syncExecutorService = Executors.newFixedThreadPool(5);
        /**
         * Written on the main thread and read by worker threads and posted runnables, so it is
         * volatile to make the change seen at once.
         */
        private volatile boolean isReleased = false;

        // Touched on the main thread only
        private List<NotificationBean> notificationList = new ArrayList<>();
        /**
         * Keys from unreadKey; onItemClick removes from it directly, and the next load replaces
         * it.
         */
        private Set<String> unreadSet = new HashSet<>();
        /**
         * Keyed by host guid; used to label rows with a server name and to find the server when a
         * row is tapped.
         */
        private Map<String, ServerConfigureBean> serverMap = new LinkedHashMap<>();

        public NotificationListAdapter(Context context, String hostGuid) {
            this.context = context;
            this.hostGuid = hostGuid;
            this.mInflater = LayoutInflater.from(context);
        }

        public void attach(ListView listView, View emptyView) {
            listView.setEmptyView(emptyView);
            listView.setAdapter(this);
            listView.setOnItemClickListener(this);
        }

        /**
         * Shows what the store holds, then fetches each server's new notifications and shows the
         * list again after each server answers.
         */
        public void refresh() {
            // The whole refresh starts on the store thread, so reading servers and the first load
            // queue behind any store work already pending.
            execute(storeExecutorService, new Runnable() {
                @Override
                public void run() {
                    final List<ServerConfigureBean> serverList = readServers();
                    // Shows stored rows right away, before any server has answered.
                    loadFromStore(serverList);
                    for (final ServerConfigureBean server : serverList) {
                        // One task per server, so a slow or unreachable server does not hold back
                        // the others.
                        execute(syncExecutorService, new Runnable() {
                            @Override
                            public void run() {
                                // False when another list is already syncing this server or the
                                // fetch failed, and then no reload is queued.
                                if (syncServer(server)) {
                                    execute(storeExecutorService, new Runnable() {
                                        @Override
                                        public void run() {
                                            // Reloads every server, not only the one that
                                            // answered, because the list is one merged view; with
                                            // three servers answering, the page is drawn once from
                                            // the store and then three more times.
                                            loadFromStore(serverList);
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });
        }

        /**
         * Stops the work; a request already sent still finishes and saves into the store, but the
         * list is no longer touched.
         */
        public void release() {
            isReleased = true;
            // shutdown lets tasks already running finish; later submissions are dropped by
            // execute.
            storeExecutorService.shutdown();
            syncExecutorService.shutdown();
        }

        private void execute(ExecutorService executorService, Runnable runnable) {
            // Checked before submitting; a shutdown that happens between this check and the submit
            // is caught below as a rejection.
            if (isReleased) {
                return;
            }
            try {
                executorService.execute(runnable);
            } catch (RejectedExecutionException e) {
                Log.d(TAG, "List released, work dropped");
            }
        }

        /**
         * The configured servers in scope, one per host guid. A server whose guid is still this
         * phone's serial number (set when it was added, replaced once the monitor page has
         * registered the phone with it) is left out: the server files its notifications under its
         * own guid, so they could not be found or recycled under the serial number.
         */
        private List<ServerConfigureBean> readServers() {
            Map<String, ServerConfigureBean> servers = new LinkedHashMap<>();
            try {
                // The settings file sits in the app's external files directory.
                File settingFile = new File(MainApplication.getAppContext().getExternalFilesDir(null), "ServerConfigure.xml");
                if (settingFile.exists() && settingFile.canRead()) {
                    String phoneSerial = AndroidDeviceIdUtil.getDeviceSerialNumber();
                    for (ServerConfigureBean server : XmlUtil.getDataFromXml(settingFile.getPath())) {
                        String guid = server.getServerHostUUID();
                        // Entries with no guid, a guid still equal to the phone serial, or a guid
                        // already seen are skipped, so the first entry with a given guid is the
                        // one used.
                        if (TextUtils.isEmpty(guid) || guid.equals(phoneSerial) || servers.containsKey(guid)) {
                            continue;
                        }
                        // With a hostGuid given, only the matching server is kept.
                        if (TextUtils.isEmpty(hostGuid) || hostGuid.equals(guid)) {
                            servers.put(guid, server);
                        }
                    }
                }
            } catch (RuntimeException e) {
                // Servers collected before the error are still returned.
                Log.w(TAG, "Server list unreadable: " + e.getClass().getSimpleName());
            }
            return new ArrayList<>(servers.values());
        }

        /**
         * Fetches the server's new notifications into the store, then drops its oldest beyond
         * MAX_STORED_NOTIFICATIONS. Returns whether the store may have changed.
         */
        private boolean syncServer(ServerConfigureBean server) {
            String guid = server.getServerHostUUID();
            synchronized (SYNCING_HOSTS) {
                // add returns false when the guid is already present, meaning another list is
                // fetching this server, so this call does nothing and reports no change.
                if (!SYNCING_HOSTS.add(guid)) {
                    return false;
                }
            }
            try {
                boolean isSuccess = ASManagerDeviceListsInfo.getInstance()
                        .requestASManagerNotificationList(server, AndroidDeviceIdUtil.getDeviceSerialNumber());
                Log.d(TAG, "Sync " + server.getServerName() + ": " + isSuccess);
                if (isSuccess) {
                    // Trimming runs only after a successful fetch: with 90 stored and 30 new, the
                    // store holds 120, and 20 of the oldest are dropped to leave 100.
                    GvDatabaseManager.getInstance().recycleDelNotificationData(MAX_STORED_NOTIFICATIONS, guid);
                }
                return isSuccess;
            } catch (RuntimeException e) {
                Log.w(TAG, "Sync " + server.getServerName() + " failed: " + e.getClass().getSimpleName());
                return false;
            } finally {
                // Runs on success, failure and exceptions alike, so the guid is always freed for
                // the next refresh.
                synchronized (SYNCING_HOSTS) {
                    SYNCING_HOSTS.remove(guid);
                }
            }
        }

        /**
         * Reads the servers' notifications and read marks from the store and hands them to the
         * list on the main thread. It runs on the store thread only, so the lists reach the main
         * thread in the order they were read.
         */
        private void loadFromStore(List<ServerConfigureBean> serverList) {
            // Fresh collections on each load, handed over whole so the main thread never sees one
            // half-filled.
            final List<NotificationBean> list = new ArrayList<>();
            final Set<String> unread = new HashSet<>();
            final Map<String, ServerConfigureBean> servers = new LinkedHashMap<>();
            for (ServerConfigureBean server : serverList) {
                String guid = server.getServerHostUUID();
                // The server is put in the map before its store read, so its name is still
                // available for labels when that read fails.
                servers.put(guid, server);
                try {
                    list.addAll(GvDatabaseManager.getInstance().queryNotificationListInfo(guid));
                    unread.addAll(queryUnreadKeys(guid));
                } catch (RuntimeException e) {
                    // A server whose store read fails is skipped and the others are still shown.
                    Log.w(TAG, "Store unreadable: " + e.getClass().getSimpleName());
                }
            }
            // Each server's rows come newest first (highest pn_id); pn_ids of different servers
            // don't compare, so the servers are merged by log time, whose text ("yyyy-MM-dd
            // HH:mm:ss" style, year first) sorts as the time does. The sort is stable, so rows of
            // equal time keep the store's order.
            if (servers.size() > 1) {
                Collections.sort(list, new Comparator<NotificationBean>() {
                    @Override
                    public int compare(NotificationBean a, NotificationBean b) {
                        // A missing time becomes "", which compares lowest, so with the reversed
                        // comparison below such rows sort last.
                        String timeA = a.getLog_time() == null ? "" : a.getLog_time();
                        String timeB = b.getLog_time() == null ? "" : b.getLog_time();
                        // b compared to a, reversing the order so the latest time comes first.
                        return timeB.compareTo(timeA);
                    }
                });
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A load that finishes after release leaves the list untouched.
                    if (isReleased) {
                        return;
                    }
                    notificationList = list;
                    unreadSet = unread;
                    serverMap = servers;
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * The rows of the server not yet opened, as unreadKey(guid, pn_id). The store's bean has
         * no read mark, so the mark is read from the records themselves.
         */
        private static Set<String> queryUnreadKeys(String guid) {
            Set<String> keys = new HashSet<>();
            // A Realm instance can be used only on the thread that opened it, so each call opens
            // its own and closes it in finally.
            Realm realm = GvRealmConfiguration.getGvAccessInstance();
            try {
                for (NotificationRealm notificationRealm : realm.where(NotificationRealm.class)
                        .equalTo("host_guid", guid).findAll()) {
                    if (!notificationRealm.isRead()) {
                        keys.add(unreadKey(guid, notificationRealm.getPn_id()));
                    }
                }
            } finally {
                realm.close();
            }
            return keys;
        }

        private static String unreadKey(String guid, int pnId) {
            // pn_ids repeat across servers, so the guid is included: guid "A" with pn_id 7 gives
            // "A#7".
            return guid + "#" + pnId;
        }

        @Override
        public int getCount() {
            return notificationList.size();
        }

        @Override
        public NotificationBean getItem(int position) {
            return notificationList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the row id; ids are not kept stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            // A recycled row keeps its holder in the tag, so findViewById runs only when a row is
            // first inflated.
            if (view == null) {
                view = mInflater.inflate(R.layout.item_notification, parent, false);
                holder = new ViewHolder();
                holder.unread = view.findViewById(R.id.iv_notification_unread);
                holder.message = view.findViewById(R.id.tv_notification_msg);
                holder.location = view.findViewById(R.id.tv_notification_location);
                holder.time = view.findViewById(R.id.tv_notification_time);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            NotificationBean bean = getItem(position);
            boolean isUnread = unreadSet.contains(unreadKey(bean.getHost_guid(), bean.getPn_id()));
            // INVISIBLE rather than GONE keeps the space, so messages line up whether or not the
            // dot is shown.
            holder.unread.setVisibility(isUnread ? View.VISIBLE : View.INVISIBLE);
            holder.message.setText(bean.getLog_msg());
            holder.message.setTypeface(null, isUnread ? Typeface.BOLD : Typeface.NORMAL);

            // Both present gives "location / user"; with one empty only the other is shown; with
            // both empty the line is hidden below.
            String location = joinNonEmpty(bean.getT_location(), bean.getT_user(), " / ");
            holder.location.setText(location);
            holder.location.setVisibility(location.isEmpty() ? View.GONE : View.VISIBLE);

            String time = bean.getLog_time() == null ? "" : bean.getLog_time();
            // With several servers on the page, each row names its server
            ServerConfigureBean server = serverMap.get(bean.getHost_guid());
            // The server name is added only when more than one server is on the page and the row's
            // server is known.
            if (serverMap.size() > 1 && server != null) {
                time = joinNonEmpty(time, server.getServerName(), "  ·  ");
            }
            holder.time.setText(time);

            return view;
        }

        /**
         * Joins with the separator only when both parts are present: "10:00" and "" give "10:00",
         * and "" and "" give "".
         */
        private static String joinNonEmpty(String first, String second, String separator) {
            boolean hasFirst = !TextUtils.isEmpty(first);
            boolean hasSecond = !TextUtils.isEmpty(second);
            if (hasFirst && hasSecond) {
                return first + separator + second;
            }
            return hasFirst ? first : (hasSecond ? second : "");
        }

        /**
         * Marks the row read and opens its detail.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Ignores positions outside the current list, which can come from a tap that lands
            // while the list is being replaced.
            if (position < 0 || position >= notificationList.size()) {
                return;
            }
            final NotificationBean bean = notificationList.get(position);
            ServerConfigureBean server = serverMap.get(bean.getHost_guid());
            // A row whose server is not in the map opens nothing, since the detail needs that
            // server's https setting.
            if (server == null) {
                return;
            }

            // remove is true only when the row was unread; the mark is cleared on screen at once
            // and saved on the store thread afterwards.
            if (unreadSet.remove(unreadKey(bean.getHost_guid(), bean.getPn_id()))) {
                notifyDataSetChanged();
                execute(storeExecutorService, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The store record is found by host guid and log_id, while the
                            // on-screen mark is keyed by pn_id.
                            GvDatabaseManager.getInstance().updateNotificationReadByHostGuid(bean.getHost_guid(), bean.getLog_id(), true);
                        } catch (RuntimeException e) {
                            // The record is gone (recycled or its server removed)
                            Log.d(TAG, "Read mark not saved: " + e.getClass().getSimpleName());
                        }
                    }
                });
            }

            // The detail opens whether or not the read mark changed.
            context.startActivity(NotificationDetailActivity.newIntent(context, bean.getHost_guid(), bean.getPn_id(),
                    bean.getEvent_type(), server.isHttps()));
        }

        /**
         * Caches a row's views so they are looked up only once per inflated row.
         */
        private static class ViewHolder {
            ImageView unread;
            TextView message, location, time;
        }
    }
}
