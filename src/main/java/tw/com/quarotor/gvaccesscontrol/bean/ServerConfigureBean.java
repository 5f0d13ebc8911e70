/*
 * Holds one saved server entry as plain mutable fields; reading and writing the XML file happen
 * elsewhere. The host UUID field is the key that links stored notifications and pushes to this
 * entry, so changing it moves the entry to a different notification set. The fixed
 * serialVersionUID keeps serialized copies readable while the field set is unchanged.
 */
package tw.com.quarotor.gvaccesscontrol.bean;

import java.io.Serializable;

/**
 * One server the user configured, as stored in ServerConfigure.xml. serverHostUUID is the
 * host_guid the server returned when this phone registered for pushes (the phone serial until
 * then); pushes are matched to the server by it.
 */
public class ServerConfigureBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The label shown for this server in lists.
     */
    private String serverName;
    private String ip;
    /**
     * Kept as text, as entered, rather than as a number.
     */
    private String port;
    /**
     * Login name used together with password for every request to this server.
     */
    private String account;
    private String password;
    /**
     * Chooses HTTPS rather than HTTP when this server is contacted.
     */
    private boolean https;
    /**
     * Starts as the phone serial and is replaced by the server's own guid after registration; code
     * that groups by server treats a serial-valued guid as not yet registered.
     */
    private String serverHostUUID;

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isHttps() {
        return https;
    }

    public void setHttps(boolean https) {
        this.https = https;
    }

    public String getServerHostUUID() {
        return serverHostUUID;
    }

    public void setServerHostUUID(String serverHostUUID) {
        this.serverHostUUID = serverHostUUID;
    }
}
