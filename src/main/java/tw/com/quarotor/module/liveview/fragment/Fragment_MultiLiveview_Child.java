package tw.com.quarotor.module.liveview.fragment;

import androidx.fragment.app.Fragment;

/**
 * A page of the multi-live-view grid, the type Fragment_MultiLiveview_Child_ViewDelegateBase
 * works for; this app has no multi-live-view page, so it adds nothing to Fragment.
 */
public class Fragment_MultiLiveview_Child extends Fragment {
}
