/*
 * Detail delegate for control hosts that always makes the passed door-event view visible.
 */
package tw.com.quarotor.gvaccesscontrol.fragment.delegate;

import android.view.View;

public class MonitorHostDetailFragmentDelegateControl implements MonitorHostDetailFragmentDelegateBase
{
    @Override
    public void setDoorEventViewDisplay(View view)
    {
        view.setVisibility(View.VISIBLE);
    }
}
