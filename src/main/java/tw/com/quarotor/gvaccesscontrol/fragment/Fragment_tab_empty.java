/*
 * Placeholder tab that only inflates fragment_tab_empty_layout and holds no state or behaviour of
 * its own.
 */
package tw.com.quarotor.gvaccesscontrol.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import tw.com.quarotor.gvaccesscontrol.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class Fragment_tab_empty extends Fragment {

    public Fragment_tab_empty() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Given no container, no view is created.
        if (container == null) {
            return null;
        }

        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.fragment_tab_empty_layout, container, false);

        return layout;
    }
}
