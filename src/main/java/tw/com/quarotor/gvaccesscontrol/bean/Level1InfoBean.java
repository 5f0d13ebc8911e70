/*
 * Groups one server's connection settings with the result of asking it for its devices, so the
 * tree can be built from a single object per server. The first six fields describe how to reach
 * and log in to the server; client_guid and the controller list are filled after a successful
 * request. startConnect is a flag the caller sets so that status polling is started at most once
 * per server object. The fixed serialVersionUID keeps serialized copies readable while the field
 * set stays the same.
 */
package tw.com.quarotor.gvaccesscontrol.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A configured server and what GET_ALL_DEVICES returned for it. client_guid and level2InfoList
 * are null when the server could not be reached or refused the login.
 */
public class Level1InfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The name shown for the server's row in the tree.
     */
    private String serverName;
    private String ip;
    private String port;
    /**
     * Login name sent together with password when the server is asked for its devices.
     */
    private String account;
    private String password;
    /**
     * Chooses HTTPS rather than HTTP for every request to this server.
     */
    private boolean https;

    /**
     * Session id from the login; the null check on it is how a caller tells a reachable server
     * from one that failed.
     */
    private String client_guid;
    /**
     * Controllers and LPR units under this server, in the order the server returned them.
     */
    private List<Level2InfoBean> level2InfoList;

    /** Set once the status long-poll for this server has been started. */
    private boolean startConnect;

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

    public String getClient_guid() {
        return client_guid;
    }

    public void setClient_guid(String client_guid) {
        this.client_guid = client_guid;
    }

    public List<Level2InfoBean> getLevel2InfoList() {
        return level2InfoList;
    }

    public void setLevel2InfoList(List<Level2InfoBean> level2InfoList) {
        this.level2InfoList = level2InfoList;
    }

    public boolean isStartConnect() {
        return startConnect;
    }

    public void setStartConnect(boolean startConnect) {
        this.startConnect = startConnect;
    }
}
