/*
 * Shows the columns of one group of one log type in a RecyclerView, letting the user toggle each
 * column's visibility and drag to reorder, and saves the result to preferences. newIntent stores
 * the arguments that onCreateView reads before it builds the list, the click listener and the drag
 * helper. onStart parses settings on a pool thread and swaps the rows in on the UI thread, and
 * onStop writes flags and order back on a pool thread. A saved per-tab setting under logKey plus
 * groupKey is used first; otherwise columns come from the device-wide log setting filtered by log
 * name and group. datalist and dataJsonlists stay index-aligned, which onMove and onStop rely on.
 */
package tw.com.quarotor.gvaccesscontrol.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tw.com.quarotor.gvaccesscontrol.R;
import tw.com.quarotor.gvaccesscontrol.adapter.MyBaseRecycleAdapter;
import tw.com.quarotor.gvaccesscontrol.bean.DataBean;
import tw.com.quarotor.gvaccesscontrol.inteface.IMoveAndSwipeCallback;
import tw.com.quarotor.gvaccesscontrol.inteface.ItemTouchHelperMoveAndSwipeCallback;
import tw.com.quarotor.gvaccesscontrol.logbean.DataList;
import tw.com.quarotor.gvaccesscontrol.logbean.LogColumnsDynamicObject;
import tw.com.quarotor.gvaccesscontrol.logbean.LogColumnsObject;
import tw.com.quarotor.gvaccesscontrol.logbean.LogList;
import tw.com.quarotor.gvaccesscontrol.logbean.Title;
import tw.com.quarotor.gvaccesscontrol.utils.ConfigSharedPreferencesUtil;

public class DynamicTabFragment extends Fragment implements IMoveAndSwipeCallback {

    private final String TAG = this.getClass().getSimpleName();
    private int position;
    private String logKey, groupKey;
    private TextView textView;
    private View view;
    private RecyclerView rv;
    private MyBaseRecycleAdapter myAdapter;
    /**
     * Pool used for the load in onStart and the save in onStop, so neither runs on the UI thread.
     */
    private ExecutorService executorService;
    private LogColumnsObject logColumnsJsonData = null;
    private LogColumnsDynamicObject logColumnsDynamicObject = null;
    /**
     * Rows handed to myAdapter; kept as the same list object and only cleared and refilled on the
     * UI thread.
     */
    private ArrayList<DataBean> datalist = new ArrayList<>();
    /**
     * JSON entries matching datalist position by position; onStop writes the show flags into them
     * and saves them in this order.
     */
    private List<DataList> dataJsonlists = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dynamic_tab_fragment, container, false);
        // Arguments come from newIntent; without them getArguments is null and this line throws.
        position = getArguments().getInt("position", 0);
        logKey = getArguments().getString("logKey");
        groupKey = getArguments().getString("groupKey");
        executorService = Executors.newFixedThreadPool(5);
        rv = (RecyclerView) view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL,
                false));
        rv.setItemAnimator(new DefaultItemAnimator());
        myAdapter = new MyBaseRecycleAdapter(getActivity(), datalist);
        rv.setAdapter(myAdapter);
        myAdapter.OnSetOnClickDialogListener(new MyBaseRecycleAdapter.SetOnClickDialogListener() {
            @Override
            public void onClickDialogListener(int position, boolean isShow) {
                // Only the in-memory flag changes here; it is written to preferences in onStop.
                datalist.get(position).setShow(isShow);
                Log.d(TAG, "Name: " + datalist.get(position).getTitle() + " isShow: " + datalist.get(position).isShow());
            }
        });

        // Drag and swipe events from the helper arrive in onMove and onSwiped of this fragment.
        ItemTouchHelperMoveAndSwipeCallback callback = new ItemTouchHelperMoveAndSwipeCallback();
        callback.setMoveAndSwipeCallback(this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rv);

        return view;
    }

    public static DynamicTabFragment newIntent(int position, String logKey, String groupKey) {
        DynamicTabFragment frag = new DynamicTabFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("logKey", logKey);
        args.putString("groupKey", groupKey);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: " + groupKey);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<DataBean> newDatalist = new ArrayList<>();
                final List<DataList> newDataJsonlists = new ArrayList<>();
                String deviceLogSetting = ConfigSharedPreferencesUtil.getDeviceLogSetting();
                // The per-tab key is logKey followed directly by groupKey, e.g. "Door" and "Main"
                // give "DoorMain"; onStop saves under the same key.
                String deviceDynamicLogSetting = ConfigSharedPreferencesUtil.getDeviceDynamicLogSetting(logKey + groupKey);
                // An unset value reads as "" (the asset copy may not be stored yet); the tab then
                // stays empty.
                if (!deviceLogSetting.equals("")) {
                    //取得系統當下語系
                    String language = Locale.getDefault().getLanguage();
                    Log.d(TAG, "Locale language: " + language);

                    Gson gson = new Gson();
                    // This parsing runs off the UI thread into local lists, which replace the
                    // adapter's datalist only on the UI thread below.
                    logColumnsJsonData = gson.fromJson(deviceLogSetting, LogColumnsObject.class);
                    // Gson returns null for a null or empty string, so a tab never saved before
                    // falls through to the device-wide setting in the else branch.
                    logColumnsDynamicObject = gson.fromJson(deviceDynamicLogSetting, LogColumnsDynamicObject.class);
                    if (logColumnsDynamicObject != null) {
                        newDatalist.clear();
                        newDataJsonlists.clear();
                        // Keeps only entries of this tab's group, in their stored order, so a
                        // saved drag order is restored.
                        for (DataList dataJsonlist : logColumnsDynamicObject.getDataList()) {
                            DataBean dataBean = new DataBean();
                            if (dataJsonlist.getGroup().equals(groupKey)) {
                                newDataJsonlists.add(dataJsonlist);
                                dataBean.setData_index(dataJsonlist.getData_index());
                                dataBean.setGroup(dataJsonlist.getGroup());

                                // A stored 1 means shown; any other value means hidden, and onStop
                                // writes 2 for hidden.
                                if (dataJsonlist.getShow() == 1)
                                    dataBean.setShow(true);
                                else
                                    dataBean.setShow(false);

                                // Chinese uses the TW title, Hebrew ("iw") the HE title; every
                                // other language uses the US title.
                                if (language.equals("zh")) {
                                    // Titles come from the first element of the entry's title
                                    // list.
                                    dataBean.setTitle(dataJsonlist.getTitle().get(0).getTW());
                                } else if (language.equals("en")) {
                                    dataBean.setTitle(dataJsonlist.getTitle().get(0).getUS());
                                } else if (language.equals("iw")) {
                                    dataBean.setTitle(dataJsonlist.getTitle().get(0).getHE());
                                } else {
                                    dataBean.setTitle(dataJsonlist.getTitle().get(0).getUS());
                                }

                                newDatalist.add(dataBean);
                            }
                        }
                    } else {
                        // Fallback: scan the device-wide setting for the log named logKey, then
                        // keep its entries in this group.
                        newDatalist.clear();
                        newDataJsonlists.clear();
                        //以Log Class來分析不同log對應Group下的Title
                        for (LogList logList : logColumnsJsonData.getLog_List()) {
                            //先分析對應的log名稱
                            if (logList.getLogName().equals(logKey)) {
                                //分析該log名稱對應的Group的Title
                                for (DataList dataJsonlist : logList.getDataList()) {
                                    DataBean dataBean = new DataBean();
                                    if (dataJsonlist.getGroup().equals(groupKey)) {
                                        newDataJsonlists.add(dataJsonlist);
                                        dataBean.setData_index(dataJsonlist.getData_index());
                                        dataBean.setGroup(dataJsonlist.getGroup());

                                        if (dataJsonlist.getShow() == 1)
                                            dataBean.setShow(true);
                                        else
                                            dataBean.setShow(false);

                                        if (language.equals("zh")) {
                                            dataBean.setTitle(dataJsonlist.getTitle().get(0).getTW());
                                        } else if (language.equals("en")) {
                                            dataBean.setTitle(dataJsonlist.getTitle().get(0).getUS());
                                        } else if (language.equals("iw")) {
                                            dataBean.setTitle(dataJsonlist.getTitle().get(0).getHE());
                                        } else {
                                            dataBean.setTitle(dataJsonlist.getTitle().get(0).getUS());
                                        }

                                        newDatalist.add(dataBean);
                                    }
                                }
                            }
                        }
                    }
                    Log.d(TAG, "groupKey: " + groupKey + " datalist: " + newDatalist.size());

                    // If the fragment was detached while parsing, the results are dropped.
                    FragmentActivity activity = getActivity();
                    if (activity == null)
                        return;
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Log.d("UI thread", "I am the UI thread");
                            // Swapping contents on the UI thread, followed by
                            // notifyDataSetChanged, keeps the adapter from seeing the list change
                            // mid-layout.
                            datalist.clear();
                            datalist.addAll(newDatalist);
                            dataJsonlists.clear();
                            dataJsonlists.addAll(newDataJsonlists);
                            myAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: " + groupKey);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Nothing was loaded: saving an empty list would hide this tab's columns for good.
                if (dataJsonlists.isEmpty())
                    return;
                // Matches rows to entries by data_index value, not by position, and writes 1 for
                // shown and 2 for hidden.
                for (DataList dataJsonlist : dataJsonlists) {
                    if (dataJsonlist.getGroup().equals(groupKey)) {
                        for (DataBean dataBean : datalist) {
                            if (dataJsonlist.getData_index().equals(dataBean.getData_index())) {
                                if (dataBean.isShow())
                                    dataJsonlist.setShow(1);
                                else
                                    dataJsonlist.setShow(2);
                            }
                        }
                    }
                }

                // Saves the whole list in its current order, so reordering done through onMove is
                // kept.
                LogColumnsDynamicObject logColumnsDynamicObject = new LogColumnsDynamicObject(dataJsonlists);
                Gson gson = new Gson();

                ConfigSharedPreferencesUtil.setDeviceDynamicLogSetting(logKey + groupKey, gson.toJson(logColumnsDynamicObject));
            }
        });
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        Log.d(TAG, "prePosition: " + fromPosition + " postPosition: " + toPosition);
        // Both lists are swapped at the same positions so row i and entry i keep referring to the
        // same column.
        Collections.swap(datalist, fromPosition, toPosition);
        Collections.swap(dataJsonlists, fromPosition, toPosition);
        if (rv.getAdapter() != null)
            rv.getAdapter().notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onSwiped(int position) {
        // A swipe removes nothing; rebinding the row brings it back into view.
        if (rv.getAdapter() != null)
            rv.getAdapter().notifyItemChanged(position);
    }
}
