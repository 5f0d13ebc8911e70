/*
 * Holds one notification record: identifying fields and a status at the top level, and a nested
 * NotificationMessageText carrying the details. Both classes are plain Serializable holders whose
 * accessors store and return references unchanged, so the nested message is written along with its
 * outer record. Nothing links top-level fields to message fields; user_id here and every field of
 * the message are set independently.
 */
package tw.com.quarotor.android.bean;

import java.io.Serializable;

public class NotificationInfoBean implements Serializable {

    /**
     * Fixed version; changing it stops old serialized notifications from loading, and the same
     * holds for the nested class's own value.
     */
    private static final long serialVersionUID = -5548773023101638504L;

    /**
     * Kept as raw text, so code that sorts or compares it by time has to parse it first.
     */
    private String create_time;
    /**
     * Null until set. Reading its fields through getMessage_text() without a null check throws
     * NullPointerException on a record that never received a message.
     */
    private NotificationMessageText message_text;
    /**
     * Primitive int, so an unset record reports 0, which cannot be told apart from an explicit id
     * of 0.
     */
    private int notification_id;
    private String status;
    private String user_id;

    public String getCreate_time() {
        return create_time;
    }

    public NotificationMessageText getMessage_text() {
        return message_text;
    }

    public int getNotification_id() {
        return notification_id;
    }

    public String getStatus() {
        return status;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setMessage_text(NotificationMessageText message_text) {
        this.message_text = message_text;
    }

    public void setNotification_id(int notification_id) {
        this.notification_id = notification_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public static class NotificationMessageText implements Serializable {

        private static final long serialVersionUID = 9059192823413195281L;

        private String dev_name;
        private long e_id;
        private long e_time;
        private long e_type;
        private String h_id;
        private String h_name;
        /**
         * Like every long field in this class, an unset value reads as 0, the same as an explicit
         * 0.
         */
        private long h_type;
        private long i1;
        private long i2;
        private long i3;
        /**
         * Boxed and nullable here, while EventInfoBean.EventInfo keeps its matching flag as a
         * primitive boolean. Passing getIs_dst_rollback() straight into
         * EventInfo.setIs_dst_rollback unboxes it and throws NullPointerException when it is null.
         */
        private Boolean is_dst_rollback;
        private String object_id;
        private long s_type;
        private String time_zone_id;
        private long utc_time;

        public String getDev_name() {
            return dev_name;
        }

        public long getE_id() {
            return e_id;
        }

        public long getE_time() {
            return e_time;
        }

        public long getE_type() {
            return e_type;
        }

        public String getH_id() {
            return h_id;
        }

        public String getH_name() {
            return h_name;
        }

        public long getH_type() {
            return h_type;
        }

        public long getI1() {
            return i1;
        }

        public long getI2() {
            return i2;
        }

        public long getI3() {
            return i3;
        }

        public Boolean getIs_dst_rollback() {
            return is_dst_rollback;
        }

        public String getObject_id() {
            return object_id;
        }

        public long getS_type() {
            return s_type;
        }

        public String getTime_zone_id() {
            return time_zone_id;
        }

        public long getUtc_time() {
            return utc_time;
        }

        public void setDev_name(String dev_name) {
            this.dev_name = dev_name;
        }

        public void setE_id(long e_id) {
            this.e_id = e_id;
        }

        public void setE_time(long e_time) {
            this.e_time = e_time;
        }

        public void setE_type(long e_type) {
            this.e_type = e_type;
        }

        public void setH_id(String h_id) {
            this.h_id = h_id;
        }

        public void setH_name(String h_name) {
            this.h_name = h_name;
        }

        public void setH_type(long h_type) {
            this.h_type = h_type;
        }

        public void setI1(long i1) {
            this.i1 = i1;
        }

        public void setI2(long i2) {
            this.i2 = i2;
        }

        public void setI3(long i3) {
            this.i3 = i3;
        }

        public void setIs_dst_rollback(Boolean is_dst_rollback) {
            this.is_dst_rollback = is_dst_rollback;
        }

        public void setObject_id(String object_id) {
            this.object_id = object_id;
        }

        public void setS_type(long s_type) {
            this.s_type = s_type;
        }

        public void setTime_zone_id(String time_zone_id) {
            this.time_zone_id = time_zone_id;
        }

        public void setUtc_time(long utc_time) {
            this.utc_time = utc_time;
        }
    }
}
