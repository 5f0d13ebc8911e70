/*
 * Describes one log setting group: a title, its own log key and a list of ChildrenData entries.
 * TabAdapter turns each entry's logKey and groupKey into one tab.
 */
package tw.com.quarotor.gvaccesscontrol.bean;

import java.util.List;

public class LogSettingDataEntity {
    private String title;
    private String logKey;
    private List<ChildrenData> childrenDataList;

    /**
     * The list is stored by reference, so later changes the caller makes to it show through
     * getChildrenDataList.
     */
    public LogSettingDataEntity(String title, String logKey, List<ChildrenData> childrenDataList) {
        this.title = title;
        this.logKey = logKey;
        this.childrenDataList = childrenDataList;
    }

    public List<ChildrenData> getChildrenDataList() {
        return childrenDataList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogKey() {
        return logKey;
    }

    public void setLogKey(String logKey) {
        this.logKey = logKey;
    }

    public void setChildrenDataList(List<ChildrenData> childrenDataList) {
        this.childrenDataList = childrenDataList;
    }

    /**
     * Each child has only the implicit no-arg constructor, so its three strings stay null until
     * their setters run. Its logKey is separate from the parent's logKey.
     */
    public static class ChildrenData {
        private String subContent;
        private String groupKey;
        private String logKey;

        public String getSubContent() {
            return subContent;
        }

        public void setSubContent(String subContent) {
            this.subContent = subContent;
        }

        public String getGroupKey() {
            return groupKey;
        }

        public void setGroupKey(String groupKey) {
            this.groupKey = groupKey;
        }

        public String getLogKey() {
            return logKey;
        }

        public void setLogKey(String logKey) {
            this.logKey = logKey;
        }
    }

}
