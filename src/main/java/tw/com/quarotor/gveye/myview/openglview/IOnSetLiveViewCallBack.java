/*
 * Callback for giving a live view a YUV info bean with three byte arrays, or for blanking one or
 * every grid view.
 */
package tw.com.quarotor.gveye.myview.openglview;

import tw.com.quarotor.android.bean.DeviceVideoInfoYUVDataBean;

public interface IOnSetLiveViewCallBack {
	
	public void setData(DeviceVideoInfoYUVDataBean yuvB, byte[] data1, byte[] data2, byte[] data3);
	public void setEmptyData(int gridViewNum);
	public void setEmptyDataToAllGridView();

}
