/*
 * Describes one node of the middle tree level and owns the list of doors or lanes below it.
 * category decides how the node and its children are treated: 1 for access control, 2 for LPR. The
 * fixed serialVersionUID keeps serialized copies readable while the field set is unchanged.
 */
package tw.com.quarotor.gvaccesscontrol.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A door controller (category 1) or an LPR unit (category 2) of a server, with its enabled doors
 * or lanes. level_1_id is the controller or LPR id; level_2_id is always -1 at this level.
 */
public class Level2InfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 1 or 2 as described above; any other value matches neither kind.
     */
    private int category;
    private int level_1_id;
    /**
     * Kept so this bean carries the same id pair as the rows below it, letting all levels be
     * matched by the same two ids.
     */
    private int level_2_id;
    private String name;
    /**
     * The state text reported by the server, shown as it is.
     */
    private String status;
    /** The c_type or l_type the server reported, for example "GV_EV48". */
    private String deviceType;
    /**
     * The doors or lanes under this node; only enabled ones are placed here.
     */
    private List<Level3InfoBean> level3InfoList;

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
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

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public List<Level3InfoBean> getLevel3InfoList() {
        return level3InfoList;
    }

    public void setLevel3InfoList(List<Level3InfoBean> level3InfoList) {
        this.level3InfoList = level3InfoList;
    }
}
