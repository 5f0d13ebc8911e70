/*
 * Serializable bean pairing a device MAC string with a CloudDeviceInfoBean.Status value. Both
 * fields start null, and the setters store whatever they get.
 */
package tw.com.quarotor.android.bean;

import java.io.Serializable;

/**
 * 雲端裝置擴充的狀態Bean.
 */
public class CloudDeviceExtraStatusBean implements Serializable {
	/** mac資訊 */	
	private String mac; 
	/** 狀態enum. */
	private CloudDeviceInfoBean.Status status;

	public String getMac() {
		return mac;
	}

	public CloudDeviceInfoBean.Status getStatus() {
		return status;
	}

	public void setMac(String mac) {
		this.mac = mac;
	} 

	public void setStatus(CloudDeviceInfoBean.Status status) {
		this.status = status;
	}
}
