/*
 * Hosts the server configuration screen, placing a ConfigHostListFragment and a
 * ConfigHostDetailFragment as child fragments in a one-pane phone or two-pane pad arrangement
 * chosen by the isPad argument from newInstance. The list child calls onArticleSelected to open or
 * fill the detail view and showAddTutorial to toggle the hint shown when no servers are stored.
 * refreshListView reloads the list, returns to it on a phone and renews the activity's tabs. At
 * call time the live layout is judged by whether the activity has a listview_fragment_container
 * view, not by the argument. Children are found by their class simple name used as tag.
 */
package tw.com.quarotor.gvaccesscontrol.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;
import java.util.List;

import tw.com.quarotor.gvaccesscontrol.R;
import tw.com.quarotor.gvaccesscontrol.activities.NewMainActivity;
import tw.com.quarotor.gvaccesscontrol.application.MainApplication;
import tw.com.quarotor.gvaccesscontrol.bean.ServerConfigureBean;
import tw.com.quarotor.gvaccesscontrol.utils.XmlUtil;

/**
 * Configure main fragment
 */
public class ConfigMainFragment extends Fragment {
    /**
     * Argument key written by newInstance and read in onCreate.
     */
    private static final String BUNDLE_IS_PAD = "isPad";

    public ConfigMainFragment() {
        // Required empty public constructor
    }

    public static ConfigMainFragment newInstance(boolean isPad) {
        ConfigMainFragment mainFragment = new ConfigMainFragment();
        Bundle args = new Bundle();
        args.putBoolean(BUNDLE_IS_PAD, isPad);
        mainFragment.setArguments(args);
        // A retained instance survives activity recreation, so its child fragments are kept with
        // it.
        mainFragment.setRetainInstance(true);

        return mainFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no container there is no view, yet onArticleSelected and showAddTutorial both call
        // getView and need one.
        if (null == container)
            return null;

        // Inflate the layout for this fragment
        LinearLayout mainFrag = (LinearLayout) inflater.inflate(R.layout.container_main_fragment, container, false);

        return mainFrag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required, so the fragment must be created through newInstance.
        if (null == getArguments()) {
            throw new RuntimeException();
        }

        boolean isPad = getArguments().getBoolean(BUNDLE_IS_PAD);
        if (!isPad) {
            // Child fragments and the back stack are restored from saved state.
            if (null != savedInstanceState)
                return;
            // Start with ConfigHostListFragment, add to the back stack
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            // Reuses a list fragment already held under this tag before making a new one.
            Fragment ConfigHostListFrag = getChildFragmentManager().findFragmentByTag(ConfigHostListFragment.class.getSimpleName());
            if (null == ConfigHostListFrag)
                ConfigHostListFrag = new ConfigHostListFragment();

            ft.replace(R.id.vg_fragment_container, ConfigHostListFrag, ConfigHostListFragment.class.getSimpleName());

            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // The list itself is on the back stack; opening a detail pushes a second entry above
            // it.
            ft.addToBackStack(null);

            ft.commit();
        } else {
            // Pad layout: the list goes into its own container and the detail into
            // vg_fragment_container, with neither placed on the back stack.
            ConfigHostListFragment ConfigHostListFrag = (ConfigHostListFragment)
                    getChildFragmentManager().findFragmentByTag(ConfigHostListFragment.class.getSimpleName());
            if (null == ConfigHostListFrag)
                ConfigHostListFrag = new ConfigHostListFragment();

            getChildFragmentManager().beginTransaction().replace(R.id.listview_fragment_container, ConfigHostListFrag, ConfigHostListFragment.class.getSimpleName()).commit();

            // Adds a detail pane only when none is present yet, so repeated creation does not
            // stack two of them.
            if (null == getChildFragmentManager().findFragmentByTag(ConfigHostDetailFragment.class.getSimpleName())) {
                ConfigHostDetailFragment configHostDetailFrag = new ConfigHostDetailFragment();

                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.add(R.id.vg_fragment_container, configHostDetailFrag, ConfigHostDetailFragment.class.getSimpleName());

                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();
            }
        }
    }

    /**
     * Index -1 with a null bean and MODE_ADD asks for a new entry. In two-pane layout the existing
     * detail fragment is updated in place; otherwise a new one is pushed onto the back stack so
     * Back returns to the list.
     */
    public void onArticleSelected(int index, ServerConfigureBean serverConf, int mode) {
        if (null == getActivity())
            throw new RuntimeException();

        // Any selection hides the add tutorial; getView must be non-null here.
        ViewGroup vg_add_tutorial = getView().findViewById(R.id.vg_add_tutorial);
        vg_add_tutorial.setVisibility(View.GONE);

        ConfigHostDetailFragment configHostDetailFrag = (ConfigHostDetailFragment)
                getChildFragmentManager().findFragmentByTag(ConfigHostDetailFragment.class.getSimpleName());

        // Capture the article fragment from the activity layout
        if (getActivity().findViewById(R.id.listview_fragment_container) != null && null != configHostDetailFrag) {
            // If article frag is available, we're in two-pane layout...

            // Call a method in the ConfigHostDetailFragment to update its content
            configHostDetailFrag.updateArticleView(index, serverConf, mode);

        } else {
            // If the frag is not available, we're in the one-pane layout and must swap frags...

            // Create fragment and give it an argument for the selected article
            ConfigHostDetailFragment newFragment = new ConfigHostDetailFragment();
            Bundle args = new Bundle();

            // These keys must match the ones ConfigHostDetailFragment reads from its arguments.
            args.putInt("position", index);
            args.putSerializable("serverConfigureBean", serverConf);
            args.putInt("mode", mode);
            newFragment.setArguments(args);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

            // Replace whatever is in the fragment_container view with this fragment,
            // and add the transaction to the back stack so the user can navigate back
            transaction.replace(R.id.vg_fragment_container, newFragment, ConfigHostDetailFragment.class.getSimpleName());
            transaction.addToBackStack(null);

            // Commit the transaction
            transaction.commit();
        }
    }

    /**
     * On a pad the detail pane switches to an empty add form after a deletion; on a phone nothing
     * happens here.
     */
    public void afterDelGoToWhere() {
        if (getActivity().findViewById(R.id.listview_fragment_container) != null) {  // Pad
            onArticleSelected(-1, null, ConfigHostDetailFragment.MODE_ADD);
        }
    }

    /**
     * Order matters: the list reloads first, the phone then pops back to it, and the activity's
     * tabs are renewed last.
     */
    public void refreshListView() {
        ConfigHostListFragment ConfigHostListFrag = (ConfigHostListFragment)
                getChildFragmentManager().findFragmentByTag(ConfigHostListFragment.class.getSimpleName());

        if (null != ConfigHostListFrag)
            ConfigHostListFrag.refreshList();

        detectNeedOrNotGoBack();

        if ((null != getActivity()) && (getActivity() instanceof NewMainActivity))
            ((NewMainActivity) getActivity()).reNewTab();
    }

    private void detectNeedOrNotGoBack() {
        if (getActivity().findViewById(R.id.listview_fragment_container) == null) { // Phone
            // Pops the topmost back stack entry synchronously, so the phone shows the list before
            // reNewTab runs.
            getChildFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * config stays null when reading fails, so the tutorial is shown both on a read failure and
     * when no servers are stored.
     */
    public void showAddTutorial() {
        List<ServerConfigureBean> config = null;
        try {
            File ServerConfigureFile = new File(MainApplication.getAppContext().getExternalFilesDir(null), "ServerConfigure.xml");
            config = XmlUtil.getDataFromXml(ServerConfigureFile.getPath());
        } catch (Throwable e) {
            Toast.makeText(getActivity(), "Exception: " + e.toString(), Toast.LENGTH_SHORT).show();
        }

        ViewGroup vg_add_tutorial = getView().findViewById(R.id.vg_add_tutorial);
        if ((null != config) && !config.isEmpty())
            vg_add_tutorial.setVisibility(View.GONE);
        else
            vg_add_tutorial.setVisibility(View.VISIBLE);
    }
}
