/*
 * Describes a statistics selection: a host id, a list of indices and a start and an end time, kept
 * as a serializable bean with plain accessors.
 */
package tw.com.quarotor.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure, and any change
 * to its fields or methods changes that value.
 */
public class QueryStatisticDataSelectedDeviceBean_v2 implements Cloneable, Serializable {
    private String hostId;

    /**
     * Starts as an empty ArrayList, so getIndexArray returns a non-null list unless setIndexArray
     * is given null.
     */
    private List<Integer> indexArray = new ArrayList<Integer>();

    private long queryStartTime;

    private long queryEndTime;

    public String getHostId() {
        return hostId;
    }

    public List<Integer> getIndexArray() {
        return indexArray;
    }

    public long getQueryEndTime() {
        return queryEndTime;
    }

    public long getQueryStartTime() {
        return queryStartTime;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public void setIndexArray(List<Integer> indexArray) {
        this.indexArray = indexArray;
    }

    public void setQueryEndTime(long queryEndTime) {
        this.queryEndTime = queryEndTime;
    }

    public void setQueryStartTime(long queryStartTime) {
        this.queryStartTime = queryStartTime;
    }
}
