/*
 * Builds the pager pages of a notification detail from the log's column groups. The constructor
 * keeps only the groups in TAB_GROUP_KEYS, in their given order, and copies the key and value
 * lists. getItem passes each page its position, log key, group key and both lists as fragment
 * arguments. When its view is created, a page resolves its log and group's columns from saved
 * settings or the bundled asset. It then turns the shown columns it has values for into
 * title-value rows, or shows the empty text.
 */
package tw.com.quarotor.gvaccesscontrol.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import tw.com.quarotor.gvaccesscontrol.R;
import tw.com.quarotor.gvaccesscontrol.bean.LogSettingDataEntity;
import tw.com.quarotor.gvaccesscontrol.logbean.DataList;
import tw.com.quarotor.gvaccesscontrol.logbean.LogColumnsDynamicObject;
import tw.com.quarotor.gvaccesscontrol.logbean.LogColumnsObject;
import tw.com.quarotor.gvaccesscontrol.logbean.LogList;
import tw.com.quarotor.gvaccesscontrol.logbean.Title;
import tw.com.quarotor.gvaccesscontrol.utils.ConfigSharedPreferencesUtil;

/**
 * The pages of a notification detail, one per column-group tab. Every page gets all the detail's
 * keys and values and shows those its group's columns name, with the visibility and order chosen
 * on the log setting page.
 */
public class NotificationDetailTabAdapter extends FragmentStatePagerAdapter {

    // The groups NotificationDetailActivity makes tabs for; other groups get no tab, so they get
    // no page either and the pages stay in step with the tabs.
    private static final List<String> TAB_GROUP_KEYS = Arrays.asList("log", "card", "user", "vehicle");

    /**
     * Never more than the number of kept groups, so getItem never indexes past tabDataList.
     */
    private int mNumOfTabs;
    private List<LogSettingDataEntity.ChildrenData> tabDataList = new ArrayList<>();
    private ArrayList<String> keyList;
    private ArrayList<String> valueList;

    public NotificationDetailTabAdapter(FragmentManager fm, int NumOfTabs, List<LogSettingDataEntity.ChildrenData> dataList,
                                        ArrayList<String> keys, ArrayList<String> values) {
        super(fm);
        // A null group list yields no pages.
        if (dataList != null) {
            for (LogSettingDataEntity.ChildrenData childrenData : dataList) {
                if (TAB_GROUP_KEYS.contains(childrenData.getGroupKey())) {
                    tabDataList.add(childrenData);
                }
            }
        }
        // Six groups of which four are tab groups, with NumOfTabs 4, give 4 pages; NumOfTabs 5
        // still gives 4.
        this.mNumOfTabs = Math.min(NumOfTabs, tabDataList.size());
        // These are copies, so later changes to the caller's lists do not reach pages created
        // afterwards; a null list throws here.
        this.keyList = new ArrayList<>(keys);
        this.valueList = new ArrayList<>(values);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        LogSettingDataEntity.ChildrenData childrenData = tabDataList.get(position);
        // The pager may call this again to recreate a page; the fragment is rebuilt entirely from
        // these arguments.
        return NotificationDetailTabFragment.newInstance(position, childrenData.getLogKey(), childrenData.getGroupKey(),
                keyList, valueList);
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

    /**
     * One page: a row (column title, value) for each shown column of its group that the detail
     * has a value for. Without any column definition for the log, the first page lists every
     * detail field under its key instead, so nothing is hidden.
     */
    public static class NotificationDetailTabFragment extends Fragment {

        private static final String TAG = NotificationDetailTabFragment.class.getSimpleName();
        private static final String SNAPSHOT_KEY_PREFIX = "log_snapshot";

        /**
         * The framework recreates the fragment through this constructor, which is why all input
         * goes through the argument bundle.
         */
        public NotificationDetailTabFragment() {
            // Required empty public constructor
        }

        public static NotificationDetailTabFragment newInstance(int position, String logKey, String groupKey,
                                                                ArrayList<String> keys, ArrayList<String> values) {
            NotificationDetailTabFragment frag = new NotificationDetailTabFragment();
            Bundle args = new Bundle();
            args.putInt("position", position);
            args.putString("logKey", logKey);
            args.putString("groupKey", groupKey);
            args.putStringArrayList("keys", keys);
            args.putStringArrayList("values", values);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.notification_detail_tab_fragment, container, false);
            LinearLayout ll_rows = view.findViewById(R.id.ll_notification_detail_rows);
            TextView tv_empty = view.findViewById(R.id.tv_notification_detail_empty);

            Bundle args = getArguments();
            // Defaults stand in for absent arguments, so a page without them shows only the empty
            // text.
            int position = 0;
            String logKey = "";
            String groupKey = "";
            ArrayList<String> keys = new ArrayList<>();
            ArrayList<String> values = new ArrayList<>();
            if (args != null) {
                position = args.getInt("position", 0);
                logKey = args.getString("logKey", "");
                groupKey = args.getString("groupKey", "");
                // Both lists are replaced together or not at all, so keys and values stay paired.
                if (args.getStringArrayList("keys") != null && args.getStringArrayList("values") != null) {
                    keys = args.getStringArrayList("keys");
                    values = args.getStringArrayList("values");
                }
            }

            List<String[]> rows = buildRows(position, logKey, groupKey, keys, values);
            for (String[] row : rows) {
                View rowView = inflater.inflate(R.layout.item_notification_detail_row, ll_rows, false);
                ((TextView) rowView.findViewById(R.id.tv_detail_key)).setText(row[0]);
                ((TextView) rowView.findViewById(R.id.tv_detail_value)).setText(row[1]);
                ll_rows.addView(rowView);
            }
            // The empty text shows whenever no column matched a value, not only when the detail
            // had no fields.
            tv_empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);

            return view;
        }

        private List<String[]> buildRows(int position, String logKey, String groupKey,
                                         List<String> keys, List<String> values) {
            List<String[]> rows = new ArrayList<>();
            // Pairs keys and values by index, ignoring extra entries in the longer list; 5 keys
            // and 4 values give 4 pairs.
            int count = Math.min(keys.size(), values.size());
            List<DataList> columns = loadColumns(logKey, groupKey);

            // Null means there is no column definition at all. An empty list is a definition with
            // no columns in this group, and it gives no rows and no fallback.
            if (columns == null) {
                // Only the first page lists the raw fields, so they are not repeated on every tab.
                if (position == 0) {
                    for (int i = 0; i < count; i++) {
                        // Snapshots are shown as thumbnails above the pages
                        if (!keys.get(i).startsWith(SNAPSHOT_KEY_PREFIX)) {
                            rows.add(new String[]{keys.get(i), values.get(i)});
                        }
                    }
                }
                return rows;
            }

            for (DataList column : columns) {
                // show: 1 visible, 2 hidden (as the log setting page saves it)
                if (column.getShow() != 1) {
                    continue;
                }
                // Finds the first key equal to the column's data_index; a value under a later
                // duplicate key is never shown.
                int index = keys.indexOf(column.getData_index());
                // Keys past the paired range have no value.
                if (index < 0 || index >= count) {
                    continue;
                }
                // Rows follow the column order from the setting, not the order of the detail's
                // keys.
                rows.add(new String[]{columnTitle(column), values.get(index)});
            }
            return rows;
        }

        /**
         * The group's columns in their saved order: the page's own setting if the log setting page
         * saved one, else the stored copy of GET_LOG_COLUMNS.json, else the asset itself. Null when
         * none of them describes the log.
         */
        private List<DataList> loadColumns(String logKey, String groupKey) {
            Gson gson = new Gson();
            try {
                // The per-page setting is stored under logKey and groupKey joined without a
                // separator.
                String dynamicSetting = ConfigSharedPreferencesUtil.getDeviceDynamicLogSetting(logKey + groupKey);
                if (!TextUtils.isEmpty(dynamicSetting)) {
                    LogColumnsDynamicObject dynamicObject = gson.fromJson(dynamicSetting, LogColumnsDynamicObject.class);
                    if (dynamicObject != null && dynamicObject.getDataList() != null) {
                        // A dynamic setting wins even when it lists no columns of this group; the
                        // page is then left empty rather than falling back.
                        return filterGroup(dynamicObject.getDataList(), groupKey);
                    }
                }

                String logSetting = ConfigSharedPreferencesUtil.getDeviceLogSetting();
                if (TextUtils.isEmpty(logSetting)) {
                    // The asset is read only when no stored copy exists; a stored copy that fails
                    // to parse throws, which skips the asset too.
                    logSetting = loadJSONFromAsset();
                }
                if (!TextUtils.isEmpty(logSetting)) {
                    LogColumnsObject columnsObject = gson.fromJson(logSetting, LogColumnsObject.class);
                    if (columnsObject != null && columnsObject.getLog_List() != null) {
                        for (LogList logList : columnsObject.getLog_List()) {
                            // The first log whose name equals logKey decides, even if none of its
                            // columns belong to this group.
                            if (logKey.equals(logList.getLogName()) && logList.getDataList() != null) {
                                return filterGroup(logList.getDataList(), groupKey);
                            }
                        }
                    }
                }
            } catch (RuntimeException e) {
                // A parse error in either source ends in null, so the first page falls back to
                // listing the raw fields.
                Log.w(TAG, "Log column setting unreadable: " + e.getClass().getSimpleName());
            }
            return null;
        }

        /**
         * Keeps the given order and drops null entries and columns of other groups.
         */
        private static List<DataList> filterGroup(List<DataList> dataLists, String groupKey) {
            List<DataList> result = new ArrayList<>();
            for (DataList dataList : dataLists) {
                if (dataList != null && groupKey.equals(dataList.getGroup())) {
                    result.add(dataList);
                }
            }
            return result;
        }

        /**
         * Same language choice as the tab names of NotificationDetailActivity and the log setting
         * page: Chinese reads TW, Hebrew ("iw") HE, every other language US.
         */
        private static String columnTitle(DataList column) {
            List<Title> titles = column.getTitle();
            // Falls back to the data_index when no title is available; only the first title entry
            // is ever read.
            if (titles == null || titles.isEmpty() || titles.get(0) == null) {
                return column.getData_index();
            }
            String title;
            // A language reported as he rather than iw gets the US title.
            if (Locale.getDefault().getLanguage().equals("zh")) {
                title = titles.get(0).getTW();
            } else if (Locale.getDefault().getLanguage().equals("iw")) {
                title = titles.get(0).getHE();
            } else {
                title = titles.get(0).getUS();
            }
            return TextUtils.isEmpty(title) ? column.getData_index() : title;
        }

        private String loadJSONFromAsset() {
            // A page detached from its activity has no assets to read, so it gets no asset
            // fallback.
            if (getActivity() == null) {
                return null;
            }
            InputStream is = null;
            try {
                is = getActivity().getAssets().open("GET_LOG_COLUMNS.json");
                // Read in 8 KB chunks and decoded as UTF-8 only once complete, so multi-byte
                // characters split across chunks still decode correctly.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int count;
                while ((count = is.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                return out.toString("UTF-8");
            } catch (IOException ex) {
                // A missing or unreadable asset counts as no setting.
                return null;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }
}
