/*
 * Holds one column's settings as plain mutable fields with no checks of its own; show is false
 * until setShow is called. The fixed serialVersionUID keeps serialized copies readable as long as
 * the field set stays the same.
 */
package tw.com.quarotor.gvaccesscontrol.bean;

import java.io.Serializable;

/**
 * One log column in the column settings: its data_index, the group (tab) it belongs to, the title
 * in the phone's language, and whether it is shown.
 */
public class DataBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The key that ties this setting to a log column; the other fields describe how that column is
     * grouped, titled and shown.
     */
    private String data_index;
    private String group;
    private String title;
    private boolean show;

    public String getData_index() {
        return data_index;
    }

    public void setData_index(String data_index) {
        this.data_index = data_index;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
