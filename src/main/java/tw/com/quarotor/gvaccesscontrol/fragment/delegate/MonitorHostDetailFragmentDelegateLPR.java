/*
 * Detail delegate for LPR hosts that hides the passed view with GONE, so it takes no layout space.
 */
package tw.com.quarotor.gvaccesscontrol.fragment.delegate;

import android.view.View;

public class MonitorHostDetailFragmentDelegateLPR implements MonitorHostDetailFragmentDelegateBase
{
    @Override
    public void setDoorEventViewDisplay(View view)
    {
        view.setVisibility(View.GONE);
    }
}
