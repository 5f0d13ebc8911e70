/*
 * Holds one batch of event records together with a count, a flag and a key string. It nests two
 * serializable value types: EventInfo for a single record, and CamMap, which EventInfo refers to.
 * Every member is a plain getter or setter that stores or returns the reference it is given, with
 * no checks, copying or derived values. Because the outer bean and both nested types implement
 * Serializable, a whole batch can be written and read as one object graph, including its list and
 * each record's camMap.
 */
package tw.com.quarotor.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EventInfoBean implements Serializable {

    /**
     * Fixed serialization version. Altering it makes streams written with the old value fail on
     * read with InvalidClassException, so change it only when old serialized batches no longer
     * need to load.
     */
    private static final long serialVersionUID = -4943076233558110571L;

    /**
     * Declared as ArrayList rather than List, so callers must pass that class. It stays null until
     * setEventInfoList runs, and the getter returns the same list object, so edits made by a
     * caller change the bean.
     */
    private ArrayList<EventInfo> eventInfoList;
    /**
     * Stored independently of eventInfoList, and nothing keeps it equal to the list size. A count
     * of 5 with a list of 3 entries is accepted as is.
     */
    private int event_count;
    /**
     * Boxed Boolean, so it reads null until set, and unboxing it into a boolean before then throws
     * NullPointerException.
     */
    private Boolean is_initial_query;
    private String last_key;

    public ArrayList<EventInfo> getEventInfoList() {
        return eventInfoList;
    }

    public int getEvent_count() {
        return event_count;
    }

    public Boolean getIs_initial_query() {
        return is_initial_query;
    }

    public String getLast_key() {
        return last_key;
    }

    public void setEventInfoList(ArrayList<EventInfo> eventInfoList) {
        this.eventInfoList = eventInfoList;
    }

    public void setEvent_count(int event_count) {
        this.event_count = event_count;
    }

    public void setIs_initial_query(Boolean is_initial_query) {
        this.is_initial_query = is_initial_query;
    }

    public void setLast_key(String last_key) {
        this.last_key = last_key;
    }

    /**
     * Declares no serialVersionUID, so the runtime derives one from the class's shape. Adding,
     * removing or renaming its members changes that value, and old serialized data then fails to
     * load.
     */
    public static class CamMap implements Serializable {

        private String host_id;
        private int index;

        public String getHost_id() {
            return host_id;
        }

        public int getIndex() {
            return index;
        }

        public void setHost_id(String host_id) {
            this.host_id = host_id;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    public static class EventInfo implements Serializable {

        private static final long serialVersionUID = -2504918146578638369L;

        /**
         * Null unless set; when an EventInfo is serialized, this CamMap is written with it.
         */
        private CamMap camMap;
        private String dev_name;
        private long event_id;
        private long event_time;
        private long event_type;
        private long event_utc_time;
        /**
         * Typed as List, so the implementation a caller sets must itself be serializable, or
         * writing the record throws NotSerializableException. A null value serializes without
         * trouble.
         */
        private List<String> ex_infoArrayList;
        private String ex_snapshot_type;
        private String host_id;
        private String host_name;
        private long index1, index2, index3;
        /**
         * Primitive, so it defaults to false, whereas is_read below is a boxed Boolean that stays
         * null until set.
         */
        private boolean is_dst_rollback;
        private Boolean is_read;
        private String object_id;
        private long recv_time;
        private String snapshot_url;
        private String time_zone_id;

        public CamMap getCamMap() {
            return camMap;
        }

        public String getDev_name() {
            return dev_name;
        }

        public long getEvent_id() {
            return event_id;
        }

        public long getEvent_time() {
            return event_time;
        }

        public long getEvent_type() {
            return event_type;
        }

        public long getEvent_utc_time() {
            return event_utc_time;
        }

        public List<String> getEx_infoArrayList() {
            return ex_infoArrayList;
        }

        public String getEx_snapshot_type() {
            return ex_snapshot_type;
        }

        public String getHost_id() {
            return host_id;
        }

        public String getHost_name() {
            return host_name;
        }

        public long getIndex1() {
            return index1;
        }

        public long getIndex2() {
            return index2;
        }

        public long getIndex3() {
            return index3;
        }

        public String getObject_id() {
            return object_id;
        }

        public long getRecv_time() {
            return recv_time;
        }

        public String getSnapshot_url() {
            return snapshot_url;
        }

        public String getTime_zone_id() {
            return time_zone_id;
        }

        public boolean isIs_dst_rollback() {
            return is_dst_rollback;
        }

        /**
         * Returns the boxed value, which may be null. A caller testing it directly in an if
         * statement unboxes it and throws NullPointerException in that case.
         */
        public Boolean is_read() {
            return is_read;
        }

        public void setCamMap(CamMap camMap) {
            this.camMap = camMap;
        }

        public void setDev_name(String dev_name) {
            this.dev_name = dev_name;
        }

        public void setEvent_id(long event_id) {
            this.event_id = event_id;
        }

        public void setEvent_time(long event_time) {
            this.event_time = event_time;
        }

        public void setEvent_type(long event_type) {
            this.event_type = event_type;
        }

        public void setEvent_utc_time(long event_utc_time) {
            this.event_utc_time = event_utc_time;
        }

        public void setEx_infoArrayList(List<String> ex_infoArrayList) {
            this.ex_infoArrayList = ex_infoArrayList;
        }

        public void setEx_snapshot_type(String ex_snapshot_type) {
            this.ex_snapshot_type = ex_snapshot_type;
        }

        public void setHost_id(String host_id) {
            this.host_id = host_id;
        }

        public void setHost_name(String host_name) {
            this.host_name = host_name;
        }

        public void setIndex1(long index1) {
            this.index1 = index1;
        }

        public void setIndex2(long index2) {
            this.index2 = index2;
        }

        public void setIndex3(long index3) {
            this.index3 = index3;
        }

        public void setIs_dst_rollback(boolean is_dst_rollback) {
            this.is_dst_rollback = is_dst_rollback;
        }

        public void setIs_read(Boolean is_read) {
            this.is_read = is_read;
        }

        public void setObject_id(String object_id) {
            this.object_id = object_id;
        }

        public void setRecv_time(long recv_time) {
            this.recv_time = recv_time;
        }

        public void setSnapshot_url(String snapshot_url) {
            this.snapshot_url = snapshot_url;
        }

        public void setTime_zone_id(String time_zone_id) {
            this.time_zone_id = time_zone_id;
        }
    }

}
