/*
 * Host-list delegate that hands back whatever GlobalVar.getAllList_lpr() returns, with no copying
 * or filtering here, so callers see and share that same map.
 */
package tw.com.quarotor.gvaccesscontrol.fragment.delegate;

import java.util.HashMap;

import tw.com.quarotor.gvaccesscontrol.bean.DeviceInfoBean;
import tw.com.quarotor.gvaccesscontrol.common.GlobalVar;

public class MonitorHostListFragmentDelegateLPR implements MonitorHostListFragmentDelegateBase
{
    @Override
    public HashMap<Integer, DeviceInfoBean> getTreeListData()
    {
        return GlobalVar.getAllList_lpr();
    }
}
