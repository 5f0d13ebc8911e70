/*
 * Reads a JSON asset on one background thread, turns each entry into a title picked by the phone's
 * language plus its log key, and posts both lists to the UI thread. The adapter is built over
 * titleList itself, so clearing and refilling that list and then calling notifyDataSetChanged is
 * how rows appear. logKeyList is refilled in the same step, so a tapped index points at the same
 * entry in both lists. The executor lives as long as the fragment and is shut down in onDestroy.
 */
package tw.com.quarotor.gvaccesscontrol.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tw.com.quarotor.gvaccesscontrol.R;
import tw.com.quarotor.gvaccesscontrol.activities.DynamicTabsActivity;
import tw.com.quarotor.gvaccesscontrol.loggrouplist.LogName;
import tw.com.quarotor.gvaccesscontrol.loggrouplist.LogNameListObject;

/**
 * Lists the log kinds named in asset GET_LOG_GROUP.json; a row opens DynamicTabsActivity with the
 * kind's title and log key, where its columns are set per group.
 */
public class LogSettingFragment extends Fragment {
    private final String TAG = this.getClass().getSimpleName();
    private ListView lv_logSetting;
    private ArrayAdapter<String> lv_logSettingAdapter;
    // Row i shows titleList[i] and opens logKeyList[i]; both are only changed on the UI thread.
    private final List<String> titleList = new ArrayList<>();
    private final List<String> logKeyList = new ArrayList<>();
    /**
     * A single thread, so loads started by repeated onCreateView calls run one after another
     * rather than racing to fill the lists.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    public LogSettingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.log_setting_fragment, container, false);
        lv_logSetting = (ListView) view.findViewById(R.id.lv_log_setting);
        // ArrayAdapter keeps titleList as its backing list rather than a copy, so later changes to
        // it show after notifyDataSetChanged.
        lv_logSettingAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, titleList);
        lv_logSetting.setAdapter(lv_logSettingAdapter);
        lv_logSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
                // The tapped index is used in both lists; it is valid because they are always
                // replaced together and have equal length.
                startActivity(DynamicTabsActivity.newIntent(getActivity(), titleList.get(index), logKeyList.get(index)));
            }
        });

        // The application context is passed so that the background task holds no reference to the
        // activity, which may be gone before parsing ends.
        loadLogNameList(requireContext().getApplicationContext());
        return view;
    }

    /**
     * Parses the asset off the UI thread, then fills the list on the UI thread.
     */
    private void loadLogNameList(final Context context) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                String json = loadJSONFromAsset(context);
                // The asset could not be read; the list keeps what it had, which is empty on first
                // load.
                if (json == null)
                    return;
                LogNameListObject logNameListJsonData = new Gson().fromJson(json, LogNameListObject.class);
                // Gson yields null for an empty document, which would leave nothing to list.
                if (logNameListJsonData == null)
                    return;

                String language = Locale.getDefault().getLanguage();
                Log.d(TAG, "Locale language: " + language);

                // Built on the worker thread and handed over whole, so the lists the adapter reads
                // are never changed off the UI thread.
                final List<String> titles = new ArrayList<>();
                final List<String> logKeys = new ArrayList<>();
                // Only the first element of each entry's name list is read, so every entry must
                // have at least one.
                for (LogName logName : logNameListJsonData.getLog_Name_List()) {
                    String title;
                    // Same choice as DynamicTabsActivity: Chinese reads TW, Hebrew ("iw") reads
                    // HE, every other language reads US.
                    if (language.equals("zh")) {
                        title = logName.getLogNames().get(0).getTW();
                    } else if (language.equals("iw")) { // he
                        title = logName.getLogNames().get(0).getHE();
                    } else {
                        title = logName.getLogNames().get(0).getUS();
                    }
                    // DynamicTabsActivity refuses an empty title.
                    if (TextUtils.isEmpty(title))
                        title = logName.getLogKey();
                    // Titles and keys are added in the same pass, so titles[i] and logKeys[i]
                    // always describe the same entry.
                    titles.add(title);
                    logKeys.add(logName.getLogKey());
                }

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may be gone if the page was left while parsing.
                        if (getView() == null)
                            return;
                        // Clearing before adding makes a reload replace the rows instead of
                        // appending a second copy.
                        titleList.clear();
                        titleList.addAll(titles);
                        logKeyList.clear();
                        logKeyList.addAll(logKeys);
                        lv_logSettingAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown lets a load already running finish; its UI post is then stopped by the getView
        // check, and no further loads are accepted.
        executorService.shutdown();
    }

    private String loadJSONFromAsset(Context context) {
        try {
            InputStream is = context.getAssets().open("GET_LOG_GROUP.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            // read may return fewer bytes than the buffer holds, so only length bytes are copied
            // each pass until -1 marks the end; a 10000-byte asset takes at least three passes
            // with this 4096-byte buffer.
            while ((length = is.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            is.close();
            // Decoded as UTF-8 so the Chinese and Hebrew titles keep their characters.
            return out.toString("UTF-8");
        } catch (IOException ex) {
            // A missing or unreadable asset leaves the list empty.
            ex.printStackTrace();
            return null;
        }
    }
}
