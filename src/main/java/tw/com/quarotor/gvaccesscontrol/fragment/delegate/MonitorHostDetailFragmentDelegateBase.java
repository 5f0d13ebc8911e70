/*
 * Strategy contract that decides how the door-event view is shown.
 */
package tw.com.quarotor.gvaccesscontrol.fragment.delegate;

import android.view.View;

public interface MonitorHostDetailFragmentDelegateBase
{
    void setDoorEventViewDisplay(View view);
}
