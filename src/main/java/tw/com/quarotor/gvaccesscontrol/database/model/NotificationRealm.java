/*
 * Realm model for one stored notification record, where host_guid groups records by host and pn_id
 * orders them for queries and trimming. The constructor gives every field except images a default,
 * so an unset string reads as empty and an unset number as 0. images stays null until setImages is
 * called, and createdTime has no setter.
 */
package tw.com.quarotor.gvaccesscontrol.database.model;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.Date;

import tw.com.quarotor.gvaccesscontrol.utils.DateTimeUtil;

public class NotificationRealm extends RealmObject {

    private String host_guid;
    /**
     * Ordering key: lists sort by it in descending order, and trimming deletes from the lowest
     * value upward.
     */
    private int pn_id;
    private int event_type;
    /**
     * Together with host_guid, picks the record whose read flag updateNotificationReadByHostGuid
     * changes.
     */
    private int log_id;
    private String log_msg;
    private String log_time;
    private String t_location;
    private String t_user;
    private int image_main_index;
    /**
     * Null after construction. GvDatabaseConversion assigns an empty or filled list before a
     * record is saved.
     */
    private RealmList<ImageRealm> images;
    /**
     * Set in the constructor from DateTimeUtil and the current Date. There is no setter for it.
     */
    private long createdTime;
    /**
     * Starts false, and setRead changes it.
     */
    private boolean isRead;


    public NotificationRealm() {
        // The creation time is taken at construction.
        this.createdTime = DateTimeUtil.convertStringDateToMillisecondsTime(new Date());
        this.host_guid = "";
        this.pn_id = 0;
        this.event_type = 0;
        this.log_id = 0;
        this.log_msg = "";
        this.log_time = "";
        this.t_location = "";
        this.t_user = "";
        this.image_main_index = 0;
        this.isRead = false;
    }

    public String getHost_guid() {
        return host_guid;
    }

    public void setHost_guid(String host_guid) {
        this.host_guid = host_guid;
    }

    public int getPn_id() {
        return pn_id;
    }

    public void setPn_id(int pn_id) {
        this.pn_id = pn_id;
    }

    public int getEvent_type() {
        return event_type;
    }

    public void setEvent_type(int event_type) {
        this.event_type = event_type;
    }

    public int getLog_id() {
        return log_id;
    }

    public void setLog_id(int log_id) {
        this.log_id = log_id;
    }

    public String getLog_msg() {
        return log_msg;
    }

    public void setLog_msg(String log_msg) {
        this.log_msg = log_msg;
    }

    public String getLog_time() {
        return log_time;
    }

    public void setLog_time(String log_time) {
        this.log_time = log_time;
    }

    public String getT_location() {
        return t_location;
    }

    public void setT_location(String t_location) {
        this.t_location = t_location;
    }

    public String getT_user() {
        return t_user;
    }

    public void setT_user(String t_user) {
        this.t_user = t_user;
    }

    public int getImage_main_index() {
        return image_main_index;
    }

    public void setImage_main_index(int image_main_index) {
        this.image_main_index = image_main_index;
    }

    public RealmList<ImageRealm> getImages() {
        return images;
    }

    public void setImages(RealmList<ImageRealm> images) {
        this.images = images;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public boolean isRead() {
        return isRead;
    }

    /**
     * On a managed object, this write must run inside a write transaction, as in
     * updateNotificationReadByHostGuid.
     */
    public void setRead(boolean read) {
        isRead = read;
    }
}
