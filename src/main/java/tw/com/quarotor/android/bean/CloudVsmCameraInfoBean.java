/*
 * Holds a snapshot of cameras and storage. The outer bean carries a camera list, a storage list,
 * an online flag and two long time values, and each storage entry in turn carries a list of
 * drives. Every nested type is Serializable and the lists are ArrayList, so the whole object graph
 * can pass through Java serialization together. All values are stored and returned as given;
 * nothing computes totals, checks indexes or fills the lists.
 */
package tw.com.quarotor.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CloudVsmCameraInfoBean implements Serializable {
    private static final long serialVersionUID = 7470953849832122881L;
    /**
     * Declared as ArrayList, which is Serializable, rather than List. It is null until
     * setCameraInfo is called, and the setter keeps the caller's list, so later changes to that
     * list show through the getter.
     */
    private ArrayList<CloudVsmCameraInfo> cameraInfo;
    /**
     * cameraLastUpdateTime and vipExpireTime are primitive longs that read 0 when never set, with
     * no unit conversion applied.
     */
    private long cameraLastUpdateTime;
    /**
     * Boxed, so null means the value was never set; unboxing it into a boolean then throws
     * NullPointerException.
     */
    private Boolean online;
    private ArrayList<CloudVsmStorageInfo> storageInfo;

    private long vipExpireTime;

    /**
     * One camera entry. cameraIndex is a primitive and reads 0 when unset, so an unset entry looks
     * the same as camera index 0, while the other four fields read null.
     */
    public static class CloudVsmCameraInfo implements Serializable {
        private static final long serialVersionUID = 4858159830190590134L;
        private int cameraIndex;
        private String cameraName;
        private Boolean isConnected;
        private Boolean monitorEnabled;
        private String monitorType;

        public int getCameraIndex() {
            return cameraIndex;
        }

        public String getCameraName() {
            return cameraName;
        }

        /**
         * Keeps the field's is prefix in both accessor names, getIsConnected and setIsConnected,
         * and may return null.
         */
        public Boolean getIsConnected() {
            return isConnected;
        }

        public Boolean getMonitorEnabled() {
            return monitorEnabled;
        }

        public String getMonitorType() {
            return monitorType;
        }

        public void setCameraIndex(int cameraIndex) {
            this.cameraIndex = cameraIndex;
        }

        public void setCameraName(String cameraName) {
            this.cameraName = cameraName;
        }

        public void setIsConnected(Boolean connected) {
            isConnected = connected;
        }

        public void setMonitorEnabled(Boolean monitorEnabled) {
            this.monitorEnabled = monitorEnabled;
        }

        public void setMonitorType(String monitorType) {
            this.monitorType = monitorType;
        }
    }

    /**
     * One storage entry with its own drive list. recycleKeepday and recycleThresholdKB are plain
     * numbers, and no code here compares them against drive sizes or enforces them.
     */
    public static class CloudVsmStorageInfo implements Serializable {
        private static final long serialVersionUID = -514510910435672389L;
        private ArrayList<CloudVsmStorageDrivesInfo> drives;
        private Boolean recycelEnabled;
        private int recycleKeepday;
        private long recycleThresholdKB;
        private int storageIndex;
        private String storageName;

        /**
         * The free and total sizes are independent longs, and nothing checks that freeSizeKb is at
         * most totalSizeKB. The accessor names differ in case, getFreeSizeKb against
         * getTotalSizeKB, so name-based lookups must match each exactly.
         */
        public static class CloudVsmStorageDrivesInfo implements Serializable {
            private static final long serialVersionUID = -146682641959001890L;
            private String drivesType;
            private long freeSizeKb;
            private String path;
            private long totalSizeKB;

            public String getDrivesType() {
                return drivesType;
            }

            public long getFreeSizeKb() {
                return freeSizeKb;
            }

            public String getPath() {
                return path;
            }

            public long getTotalSizeKB() {
                return totalSizeKB;
            }

            /**
             * The parameter is named driveType but it sets the drivesType field that getDrivesType
             * returns.
             */
            public void setDrivesType(String driveType) {
                this.drivesType = driveType;
            }

            public void setFreeSizeKb(long freeSizeKb) {
                this.freeSizeKb = freeSizeKb;
            }

            public void setPath(String path) {
                this.path = path;
            }

            public void setTotalSizeKB(long totalSizeKB) {
                this.totalSizeKB = totalSizeKB;
            }
        }

        /**
         * Returns the stored list itself, or null if it was never set, so callers should check for
         * null before iterating.
         */
        public ArrayList<CloudVsmStorageDrivesInfo> getDrives() {
            return drives;
        }

        public Boolean getRecycelEnabled() {
            return recycelEnabled;
        }

        public int getRecycleKeepday() {
            return recycleKeepday;
        }

        public long getRecycleThresholdKB() {
            return recycleThresholdKB;
        }

        public int getStorageIndex() {
            return storageIndex;
        }

        public String getStorageName() {
            return storageName;
        }

        public void setDrives(ArrayList<CloudVsmStorageDrivesInfo> drives) {
            this.drives = drives;
        }

        public void setRecycelEnabled(Boolean recycelEnabled) {
            this.recycelEnabled = recycelEnabled;
        }

        public void setRecycleKeepday(int recycleKeepday) {
            this.recycleKeepday = recycleKeepday;
        }

        public void setRecycleThresholdKB(long recycleThresholdKB) {
            this.recycleThresholdKB = recycleThresholdKB;
        }

        public void setStorageIndex(int storageIndex) {
            this.storageIndex = storageIndex;
        }

        public void setStorageName(String storageName) {
            this.storageName = storageName;
        }
    }

    public ArrayList<CloudVsmCameraInfo> getCameraInfo() {
        return cameraInfo;
    }

    public long getCameraLastUpdateTime() {
        return cameraLastUpdateTime;
    }

    public Boolean getOnline() {
        return online;
    }

    public ArrayList<CloudVsmStorageInfo> getStorageInfo() {
        return storageInfo;
    }

    public long getVipExpireTime() {
        return vipExpireTime;
    }

    public void setCameraInfo(ArrayList<CloudVsmCameraInfo> cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public void setCameraLastUpdateTime(long cameraLastUpdateTime) {
        this.cameraLastUpdateTime = cameraLastUpdateTime;
    }

    public void setOnline(Boolean online) {
        this.online = online;
    }

    public void setStorageInfo(ArrayList<CloudVsmStorageInfo> storageInfo) {
        this.storageInfo = storageInfo;
    }

    public void setVipExpireTime(long vipExpireTime) {
        this.vipExpireTime = vipExpireTime;
    }

}
