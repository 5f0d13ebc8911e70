/*
 * Serializable holder pairing a device MAC address with its relay server IP, both kept as plain
 * strings. Both start null, and the setters store any value they get without checking it.
 */
package tw.com.quarotor.android.bean;

import java.io.Serializable;

/**
 * 雲端裝置Relay Server 基本資訊.
 */
public class CloudDeivceRelayServerInfo implements Serializable {

	private static final long serialVersionUID = -5232833056393538567L;
	
	/**mac*/
	private String macAddress;
	/** relayServerIp.*/
	private String relayServerIp;
	
	public String getMacAddress() {
		return macAddress;
	}
	public String getRelayServerIp() {
		return relayServerIp;
	}
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
	public void setRelayServerIp(String relayServerIp) {
		this.relayServerIp = relayServerIp;
	}
}
