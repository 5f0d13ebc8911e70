/*
 * Holds unread notification counts: a total, plus a list that pairs each host id with its own
 * unread count.
 */
package tw.com.quarotor.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CloudVsmHostNotificationStatusInfoBean implements Serializable {
    public static class HostNotificationStatus implements Serializable {
        private String hostId;
        private int unreadCount;

        public String getHostId() {
            return hostId;
        }

        public int getUnreadCount() {
            return unreadCount;
        }

        public void setHostId(String hostId) {
            this.hostId = hostId;
        }

        public void setUnreadCount(int unreadCount) {
            this.unreadCount = unreadCount;
        }
    }

    /**
     * Starts as an empty list, so the getter returns non-null unless a caller passes null to the
     * setter.
     */
    private ArrayList<HostNotificationStatus> hostNotificationStatusList = new ArrayList<>();
    /**
     * Set separately from the list. Nothing here sums the per-host counts into it, so the total
     * and the list can disagree.
     */
    private int totalUnreadCount;

    public ArrayList<HostNotificationStatus> getHostNotificationStatusList() {
        return hostNotificationStatusList;
    }

    public int getTotalUnreadCount() {
        return totalUnreadCount;
    }

    public void setHostNotificationStatusList(ArrayList<HostNotificationStatus> hostNotificationStatusList) {
        this.hostNotificationStatusList = hostNotificationStatusList;
    }

    public void setTotalUnreadCount(int totalUnreadCount) {
        this.totalUnreadCount = totalUnreadCount;
    }
}
