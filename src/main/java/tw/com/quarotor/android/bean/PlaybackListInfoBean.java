/*
 * Holds a status code, a device id, a DeviceVideoInfoYUVDataBean reference, a flag, a type string
 * and a list of RpbEventListData entries. Each entry carries location and path strings, a preview
 * URL, a start time and a length. Field initializers give every new instance defaults, and
 * accessors store and return references unchanged.
 */
package tw.com.quarotor.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlaybackListInfoBean implements Serializable {
    private static final long serialVersionUID = 1868198821176631663L;
    /**
     * Starts at -1 rather than 0, so a fresh instance reports -1 until setCode runs.
     */
    private int code = -1;
    private long deviceId;
    /**
     * Null by default. When it is non-null, its class must be serializable, or writing this bean
     * throws NotSerializableException.
     */
    private DeviceVideoInfoYUVDataBean deviceVideoInfoYUVDataBean;
    private boolean fileBase;
    /**
     * Starts as an empty ArrayList, so getEventListData() returns a mutable list that callers can
     * add to directly. Only setEventListData(null) makes it null.
     */
    private List<RpbEventListData> eventListData = new ArrayList<>();
    private String type = "";

    public int getCode() {
        return this.code;
    }

    public long getDeviceId() {
        return this.deviceId;
    }

    public DeviceVideoInfoYUVDataBean getDeviceVideoInfoYUVDataBean() {
        return this.deviceVideoInfoYUVDataBean;
    }

    public List<RpbEventListData> getEventListData() {
        return this.eventListData;
    }

    public String getType() {
        return this.type;
    }

    public boolean isFileBase() {
        return this.fileBase;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceVideoInfoYUVDataBean(DeviceVideoInfoYUVDataBean deviceVideoInfoYUVDataBean) {
        this.deviceVideoInfoYUVDataBean = deviceVideoInfoYUVDataBean;
    }

    public void setEventListData(List<RpbEventListData> eventListData) {
        this.eventListData = eventListData;
    }

    public void setFileBase(boolean fileBase) {
        this.fileBase = fileBase;
    }

    public void setType(String type) {
        this.type = type;
    }

    static public class RpbEventListData implements Serializable {

        private static final long serialVersionUID = 9120609241286657857L;

        /**
         * These three strings start empty rather than null, so a new entry returns "" and string
         * methods called on it do not throw.
         */
        private String fileLoc = "";
        private String filePath = "";
        /**
         * Starts null, which gives it a third state besides true and false.
         */
        private Boolean isDstRollbackEvent = null;
        private String preViewImageUrl = "";
        /**
         * Boxed Integer defaulting to 0, while videoLengthSec below defaults to null. Unboxing
         * getVideoLengthSec() into an int on an entry whose length was never set throws
         * NullPointerException.
         */
        private Integer startTime = 0;
        private Integer videoLengthSec = null;

        public String getFileLoc() {
            return this.fileLoc;
        }

        public String getFilePath() {
            return this.filePath;
        }

        public Boolean getIsDstRollbackEvent() {
            return this.isDstRollbackEvent;
        }

        public String getPreViewImageUrl() {
            return this.preViewImageUrl;
        }

        public Integer getStartTime() {
            return this.startTime;
        }

        public Integer getVideoLengthSec() {
            return this.videoLengthSec;
        }

        public void setFileLoc(String fileLoc) {
            this.fileLoc = fileLoc;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setIsDstRollbackEvent(Boolean isDstRollbackEvent) {
            this.isDstRollbackEvent = isDstRollbackEvent;
        }

        public void setPreViewImageUrl(String preViewImageUrl) {
            this.preViewImageUrl = preViewImageUrl;
        }

        public void setStartTime(Integer startTime) {
            this.startTime = startTime;
        }

        public void setVideoLengthSec(Integer videoLengthSec) {
            this.videoLengthSec = videoLengthSec;
        }
    }
}
