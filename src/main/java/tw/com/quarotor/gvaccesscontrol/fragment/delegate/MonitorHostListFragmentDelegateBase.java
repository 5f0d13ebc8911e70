/*
 * Strategy contract that supplies an integer-keyed map of device beans for a host list;
 * Serializable lets implementations travel as Bundle or Intent extras.
 */
package tw.com.quarotor.gvaccesscontrol.fragment.delegate;

import java.io.Serializable;
import java.util.HashMap;

import tw.com.quarotor.gvaccesscontrol.bean.DeviceInfoBean;

public interface MonitorHostListFragmentDelegateBase extends Serializable
{
    HashMap<Integer, DeviceInfoBean> getTreeListData();
}
