/*
 * Describes one leaf of the tree and carries the two ids that locate it within a server. Door and
 * lane leaves share this class; work_mode is the only field that differs between them. The fixed
 * serialVersionUID keeps serialized copies readable while the field set is unchanged.
 */
package tw.com.quarotor.gvaccesscontrol.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A door or lane: level_1_id is its controller or LPR id, level_2_id its own id. dvrInfo lists the
 * cameras linked to it and is null when the server sent none.
 */
public class Level3InfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The id of the parent controller or LPR, repeated here so a leaf can be found without its
     * parent.
     */
    private int level_1_id;
    /**
     * The leaf's own id, unique only within its parent.
     */
    private int level_2_id;
    private String name;
    /**
     * The state text reported by the server, shown as it is.
     */
    private String status;
    /** Door work mode; "" for lanes. */
    private String work_mode;
    /**
     * Callers must check for null before iterating.
     */
    private List<DvrInfoBean> dvrInfo;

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

    public String getWork_mode() {
        return work_mode;
    }

    public void setWork_mode(String work_mode) {
        this.work_mode = work_mode;
    }

    public List<DvrInfoBean> getDvrInfo() {
        return dvrInfo;
    }

    public void setDvrInfo(List<DvrInfoBean> dvrInfo) {
        this.dvrInfo = dvrInfo;
    }
}
