/*
 * Base delegate that holds the owning fragment, the current page and an add-camera icon value for
 * subclasses. Its item-click and go-to-position hooks do nothing here, so a subclass only gets
 * that behaviour by overriding them.
 */
package tw.com.quarotor.module.liveview.fragment.delegate;

import tw.com.quarotor.android.bean.MyDeviceInfoBean;
import tw.com.quarotor.module.liveview.fragment.Fragment_MultiLiveview_Child;
import tw.com.quarotor.module.liveview.myview.listener.LiveViewFunctionListener;

public class Fragment_MultiLiveview_Child_ViewDelegateBase {
	
	protected Fragment_MultiLiveview_Child fragment;
	/**
	 * Starts at -1 until setNowPage is called.
	 */
	protected int nowPage = -1;
	protected int addCameraIcon;
	
	public Fragment_MultiLiveview_Child_ViewDelegateBase(Fragment_MultiLiveview_Child fragment) {
		this.fragment = fragment;
	}

	public int getNowPage() {
		return nowPage;
	}
	public void setNowPage(int nowPage) {
		this.nowPage = nowPage;
	}
	
	public int getAddIcon() {
		return addCameraIcon;
	}
	public void setAddIcon(int ai) {
		this.addCameraIcon = ai;
	}


	public void gridViewOnItemClick(int nowGridViewIndex, LiveViewFunctionListener lvListener, MyDeviceInfoBean clickMyDeviceInfoBean ) {
	}

	public void setGotoAddressPosition(LiveViewFunctionListener lvListener, int gridViewInxFromHead, int livePageByDeviceIndex) {
		
	}
	
	


}
