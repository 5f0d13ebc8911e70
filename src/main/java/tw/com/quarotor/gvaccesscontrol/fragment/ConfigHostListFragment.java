/*
 * Shows the servers read from ServerConfigure.xml in the app's external files directory as a
 * selectable list, and hands taps and add requests to the parent ConfigMainFragment. onCreateView
 * inflates the layout and wires the add button through findViews. onStart reloads the file through
 * getData, builds a fresh ListItemAdapter and asks the parent to show or hide its add tutorial.
 * getData also fills lv_hostList in the same order as the rows, so a tap at index i maps to bean
 * i. The menu's add item clicks the add button, so both add paths share one server-count check.
 */
package tw.com.quarotor.gvaccesscontrol.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tw.com.quarotor.gvaccesscontrol.R;
import tw.com.quarotor.gvaccesscontrol.application.MainApplication;
import tw.com.quarotor.gvaccesscontrol.bean.ServerConfigureBean;
import tw.com.quarotor.gvaccesscontrol.common.Constants;
import tw.com.quarotor.gvaccesscontrol.utils.XmlUtil;

public class ConfigHostListFragment extends Fragment {
    private static final String TAG = ConfigHostListFragment.class.getSimpleName();
    private ListView lv_host;
    private Button btn_addHost;
    private ListItemAdapter lv_hostAdapter;
    /**
     * Beans from the last successful read, index-aligned with the adapter rows; null until getData
     * first runs, and left unchanged when a read throws.
     */
    private List<ServerConfigureBean> lv_hostList;

    /**
     * Id given to the add item in onCreateOptionsMenu and matched in onOptionsItemSelected.
     */
    private final int ACTIONBAR_MENU_ITEM_ADD = 1;

    public ConfigHostListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no container no view is inflated and findViews never runs, so lv_host and
        // btn_addHost stay unset.
        if (null == container)
            return null;

        // Without this the fragment never receives onCreateOptionsMenu or onOptionsItemSelected.
        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.config_host_list_fragment, container, false);
        findViews(view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Rebuilding on every start picks up entries saved while the detail screen was open; the
        // new adapter also resets the selection to -1.
        List<ListItem> datalist = getData();
        lv_hostAdapter = new ListItemAdapter(getActivity(), 0, datalist);

        lv_host.setAdapter(lv_hostAdapter);

        lv_host.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
                // Records the tapped row and invalidates the list so each visible row is rebound
                // through getView.
                lv_hostAdapter.setSelectItem(index);
                lv_hostAdapter.notifyDataSetInvalidated();
                // getData adds one row per bean in order, so the row index is also the bean index.
                ServerConfigureBean serverBean = lv_hostList.get(index);
                // The cast requires this fragment to be a child of ConfigMainFragment.
                ConfigMainFragment parentFragment = (ConfigMainFragment) getParentFragment();
                if (null != parentFragment) {
                    // ArrayAdapter reports each row's id as its position, so the id passed here
                    // equals index.
                    parentFragment.onArticleSelected((int) id, serverBean, ConfigHostDetailFragment.MODE_EDIT);
                }
            }
        });

        // The add tutorial lives in ConfigMainFragment's layout, so it is only updated when that
        // is the parent.
        if (null == getParentFragment() || !(getParentFragment() instanceof ConfigMainFragment))
            return;

        ((ConfigMainFragment) getParentFragment()).showAddTutorial();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        MenuItem addItem = menu.add(Menu.NONE, ACTIONBAR_MENU_ITEM_ADD, Menu.NONE, getString(R.string.configure_list_btn_addserver));
        addItem.setIcon(R.drawable.ic_menu_add);
        // The next call replaces these flags, so the item ends up always shown in the action bar.
        addItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        addItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        if (ACTIONBAR_MENU_ITEM_ADD == item.getItemId()) {
            // Routes the menu action through the button's listener so the server-count limit is
            // checked in one place.
            btn_addHost.performClick();
        }

        // Returns the superclass result, so the add item is not reported as consumed here.
        return super.onOptionsItemSelected(item);
    }

    private void findViews(View v) {
        lv_host = (ListView) v.findViewById(R.id.lv_host_list);
        btn_addHost = (Button) v.findViewById(R.id.btn_add_host);

        btn_addHost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Rereads the file instead of using lv_hostList, so the count matches what is
                    // stored at the moment of the click.
                    File ServerConfigureFile = new File(MainApplication.getAppContext().getExternalFilesDir(null), "ServerConfigure.xml");
                    List<ServerConfigureBean> config = XmlUtil.getDataFromXml(ServerConfigureFile.getPath());
                    int deviceCount = config.size();
                    // Adding is allowed only while fewer than Constants.MAX_SERVER_COUNT servers
                    // are stored; index -1 and a null bean tell the detail screen there is no
                    // existing entry.
                    if (deviceCount < Constants.MAX_SERVER_COUNT) {
                        ConfigMainFragment parentFragment = (ConfigMainFragment) getParentFragment();
                        if (null != parentFragment)
                            parentFragment.onArticleSelected(-1, null, ConfigHostDetailFragment.MODE_ADD);
                    } else {
                        String textMsg = String.format(getString(R.string.dialog_max_server_count_is), "20");
                        Toast.makeText(getActivity(), textMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Throwable e) {
                    // Any failure in reading or counting, errors included, ends in a toast instead
                    // of propagating out of the click.
                    Toast.makeText(getActivity(), "Exception: " + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * If reading the file throws, a toast is shown and an empty list is returned, while
     * lv_hostList keeps what it held before.
     */
    private List<ListItem> getData() {
        List<ListItem> data = new ArrayList<>();
        try {
            File ServerConfigureFile = new File(MainApplication.getAppContext().getExternalFilesDir(null), "ServerConfigure.xml");
            lv_hostList = XmlUtil.getDataFromXml(ServerConfigureFile.getPath());
            for (ServerConfigureBean serverBean : lv_hostList) {
                String name, ip, id, pw, port;
                id = serverBean.getAccount();
                ip = serverBean.getIp();
                pw = serverBean.getPassword();
                port = serverBean.getPort();
                name = serverBean.getServerName();
                String serverHostUUID = serverBean.getServerHostUUID();

                Log.d(TAG, "serverName: " + name
                        + " ServerHostUUID: " + serverHostUUID);

                ListItem listItem = new ListItem();
                listItem.name = name;
                listItem.comment = ip + ":" + port;
                data.add(listItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Exception: " + e.toString(), Toast.LENGTH_SHORT).show();
        }

        return data;
    }

    /**
     * Reads the old adapter's selection before replacing it, so onStart must have run; after a
     * deletion the kept index may exceed the new size, and then no row matches it.
     */
    public void refreshList() {
        List<ListItem> datalist = getData();
        int n = lv_hostAdapter.selectItem;

        lv_hostAdapter = new ListItemAdapter(getActivity(), 0, datalist);
        lv_hostAdapter.setSelectItem(n);
        lv_host.setAdapter(lv_hostAdapter);
    }

    /**
     * Display data for one row; image is never assigned in this file, so rows get a null bitmap.
     */
    class ListItem {
        String name;
        String comment;
        Bitmap image;
    }

    /**
     * Inflates list_item rows itself rather than using the resource id given to super, which is 0
     * here.
     */
    public class ListItemAdapter extends ArrayAdapter<ListItem> {
        /**
         * Index of the selected row; -1 means none.
         */
        private int selectItem = -1;
        private LayoutInflater mInflater;
        /**
         * Constructor
         *
         * @param context  The current context.
         * @param resource The resource ID for a layout file containing a TextView to use when
         *                 instantiating views.
         * @param objects  The objects to represent in the ListView.
         */
        ListItemAdapter(Context context, int resource, List<ListItem> objects) {
            super(context, resource, objects);

            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setSelectItem(int itemIndex) {
            selectItem = itemIndex;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            ViewHolder holder;

            ListItem item = getItem(position);
            // getData never adds null, so a null item means the list and adapter disagree and
            // fails fast.
            if (item == null) {
                throw new RuntimeException();
            }

            // The three views are looked up once per row view and cached in its tag; a recycled
            // view still shows another row's data, so every field is set again in both branches.
            if (view == null) {  // if it's not recycled, initialize some attributes
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.list_item, null);

                holder.image = (ImageView) view.findViewById(R.id.iv_icon);
                holder.image.setImageBitmap(item.image);

                holder.name = (TextView) view.findViewById(R.id.tv_title);
                holder.name.setText(item.name);

                holder.comment = (TextView) view.findViewById(R.id.tv_comment);
                holder.comment.setText(item.comment);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
                holder.image.setImageBitmap(item.image);
                holder.name.setText(item.name);
                holder.comment.setText(item.comment);
            }

            if (position == selectItem) {
                view.setBackgroundResource(0);
            } else {
                view.setBackgroundResource(0);
            }

            return view;
        }

        private class ViewHolder {
            ImageView image;
            TextView name, comment;
        }

    }
}
