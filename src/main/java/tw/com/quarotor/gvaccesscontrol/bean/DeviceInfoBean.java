/*
 * Carries everything one tree row needs without a lookup back into the level beans: the server's
 * address and login, the row's own name and state, where it sits in the tree, and the level beans
 * it came from. Screens read the server fields to talk to the server and use level with the two
 * ids to tell which node was picked. The fixed serialVersionUID keeps bundled copies readable
 * while the field set is unchanged.
 */
package tw.com.quarotor.gvaccesscontrol.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One row of the monitor tree (a server, a controller or LPR, or a door or lane), flattened from
 * the level beans together with the login of its server. Rows are passed between screens in
 * bundles, so everything they hold must be serializable.
 */
public class DeviceInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    // Address and login of the server the row belongs to.
    private String ip;
    /**
     * Kept as text, as entered, rather than as a number.
     */
    private String port;
    private String username;
    private String password;
    /**
     * Selects HTTPS rather than HTTP when this row's server is contacted.
     */
    private boolean https;
    /**
     * The login session of the server, copied onto every row of that server so a row can be used
     * without its parent.
     */
    private String client_guid;

    /**
     * The displayed label of whichever node this row is: a server, a controller or LPR, or a door
     * or lane.
     */
    private String name;
    private String status;
    /**
     * Only meaningful for door rows; other levels leave it as set by whoever builds the row.
     */
    private String work_mode;

    /** Tree depth: 0 server, 1 controller or LPR, 2 door or lane. */
    private int level;
    /**
     * For level 1 and 2 rows this is the controller or LPR id; together with level_2_id it picks
     * out a door or lane within one server.
     */
    private int level_1_id;
    /**
     * The door or lane id at level 2; at the other levels it holds whatever the builder copied in.
     */
    private int level_2_id;
    /** 1 access control, 2 LPR. */
    private int category;

    /**
     * The cameras linked to a door or lane row; it may be null when none were sent.
     */
    private List<DvrInfoBean> dvrInfo;

    /** The Level1/2/3InfoBean this row was made from. */
    private Serializable origanalData;
    /** The level bean one step up, or null for a server row. */
    private Serializable parentOriganalData;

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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWork_mode() {
        return work_mode;
    }

    public void setWork_mode(String work_mode) {
        this.work_mode = work_mode;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel_1_id() {
        return level_1_id;
    }

    public void setLevel_1_id(int level_1_id) {
        this.level_1_id = level_1_id;
    }

    public int getLevel_2_id() {
        return level_2_id;
    }

    public void setLevel_2_id(int level_2_id) {
        this.level_2_id = level_2_id;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public List<DvrInfoBean> getDvrInfo() {
        return dvrInfo;
    }

    public void setDvrInfo(List<DvrInfoBean> dvrInfo) {
        this.dvrInfo = dvrInfo;
    }

    public Serializable getOriganalData() {
        return origanalData;
    }

    public void setOriganalData(Serializable origanalData) {
        this.origanalData = origanalData;
    }

    public Serializable getParentOriganalData() {
        return parentOriganalData;
    }

    public void setParentOriganalData(Serializable parentOriganalData) {
        this.parentOriganalData = parentOriganalData;
    }
}
