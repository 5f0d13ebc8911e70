/*
 * Holds a status snapshot for one or more hosts as a tree of Serializable data holders. The outer
 * bean keeps a list of per-host records. Each host record has its own scalar fields plus lists of
 * module, camera, storage, CMS device and POS entries; modules nest input and output lists, and
 * storage nests a drive list. None of these types has logic beyond getters, setters and the camera
 * type enum's int lookup. Lists are stored and returned by reference with no copying or null
 * checks, so a list that was never set reads back as null and callers must check before iterating.
 */
package tw.com.quarotor.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Top of the tree. It is Serializable, and so are every nested holder it reaches, the enum,
 * String, Boolean and ArrayList, so one ObjectOutputStream.writeObject call can write the whole
 * snapshot.
 */
public class CloudVsmHostStatusInfoBean implements Serializable
{
    /**
     * One host's record: scalar fields describe the host, and five lists hold its sub-records.
     * Every reference field, including each Boolean and each list, starts as null, and each long
     * starts at 0 until its setter runs.
     */
    public static class CloudVsmHostStatusInfo implements Serializable
    {
        /**
         * Entry in the host's cmsDeviceInfo list, holding two identifier strings, a type string
         * and a connection flag.
         */
        public static class CloudVsmHostStatusCMSDeviceInfo implements Serializable
        {
            /**
             * Each nested class declares its own serialVersionUID; changing one makes previously
             * serialized instances of that class fail to deserialize with an
             * InvalidClassException.
             */
            private static final long serialVersionUID = 1931999050874835327L;
            private String            deviceID;
            private String            deviceName;
            /**
             * This is a Boolean wrapper rather than a boolean, so it can hold null. Unboxing a
             * null result, as in if (getConnected()), throws NullPointerException, so callers
             * should compare against Boolean.TRUE.
             */
            private Boolean           connected;
            private String            deviceType;

            public Boolean getConnected()
            {
                return connected;
            }

            public String getDeviceID()
            {
                return deviceID;
            }

            public String getDeviceName()
            {
                return deviceName;
            }

            public String getDeviceType()
            {
                return deviceType;
            }

            public void setConnected(Boolean connected)
            {
                this.connected = connected;
            }

            public void setDeviceID(String deviceID)
            {
                this.deviceID = deviceID;
            }

            public void setDeviceName(String deviceName)
            {
                this.deviceName = deviceName;
            }

            public void setDeviceType(String deviceType)
            {
                this.deviceType = deviceType;
            }
        }

        /**
         * Carries a name, a device ID, a type string and a connection flag. Its field names differ
         * from the CMS device entry (deviceId versus deviceID, isConnected versus connected), so
         * the two classes cannot be swapped for each other.
         */
        public static class CloudVsmHostStatusCMSInfo implements Serializable
        {
            private static final long serialVersionUID = 5220431068875649580L;
            private String            cmsName;
            private String            deviceId;
            private String            cmsType;
            private Boolean           isConnected;

            public String getCmsName()
            {
                return cmsName;
            }

            public String getCmsType()
            {
                return cmsType;
            }

            public String getDeviceId()
            {
                return deviceId;
            }

            public Boolean getIsConnected()
            {
                return isConnected;
            }

            public void setCmsName(String cmsName)
            {
                this.cmsName = cmsName;
            }

            public void setCmsType(String cmsType)
            {
                this.cmsType = cmsType;
            }

            public void setDeviceId(String deviceId)
            {
                this.deviceId = deviceId;
            }

            public void setIsConnected(Boolean isConnected)
            {
                this.isConnected = isConnected;
            }
        }

        /**
         * Entry in the host's cameraInfo list. Besides an index and a name it holds monitoring and
         * recording settings, a connection flag, in and out counter totals with their start time,
         * and the camera type enum.
         */
        public static class CloudVsmHostStatusCameraInfo implements Serializable
        {
            /**
             * Each constant carries a fixed int code passed to its constructor (0 for default, 1
             * for 360) rather than relying on ordinal(), so reordering the constants does not
             * change getValue or getEnum.
             */
            public static enum CAMERA_TYPE {
                CAMERA_TYPE_DEFAULT(0),
                CAMERA_TYPE_360(1);

                private final int value;

                private CAMERA_TYPE(int value)
                {
                    this.value = value;
                }

                //return the enum
                public static CAMERA_TYPE getEnum(int value)
                {
                    // Linear scan comparing stored codes: getEnum(1) checks CAMERA_TYPE_DEFAULT
                    // (0, no match), then CAMERA_TYPE_360 (1, match), and returns it.
                    for (CAMERA_TYPE v : values()) {
                        if (value == v.getValue()) return v;
                    }
                    // Any code with no constant, such as 2 or -1, yields null rather than an
                    // exception, so callers must handle null before switching on the result, since
                    // a switch on a null enum throws NullPointerException.
                    return null;
                }

                //get the value of enum
                public int getValue()
                {
                    // Returns the constructor's code, the inverse of getEnum for 0 and 1.
                    return value;
                }
            }

            private static final long serialVersionUID = 9178699577094606640L;
            private int               cameraIndex;
            private String            cameraName;
            private String            monitorType;
            private Boolean           monitorEnabled;
            /**
             * This is a plain int, so an unset recording status reads as 0, which cannot be told
             * apart from an explicit 0; the same holds for the other int and long fields here.
             */
            private int               recStatus;
            private Boolean           isConnected;
            private int               recycleKeepDays;
            private long              counterStartTime;
            private int               counterTotalIn;
            private int               counterTotalOut;
            /**
             * Stored directly as the enum and null until set. Filling it from an int code means
             * passing getEnum's result, which is itself null for unknown codes.
             */
            private CAMERA_TYPE       cameraTypeEnum;

            public int getCameraIndex()
            {
                return cameraIndex;
            }

            public String getCameraName()
            {
                return cameraName;
            }

            public CAMERA_TYPE getCameraTypeEnum()
            {
                return cameraTypeEnum;
            }

            public long getCounterStartTime()
            {
                return counterStartTime;
            }

            public int getCounterTotalIn()
            {
                return counterTotalIn;
            }

            public int getCounterTotalOut()
            {
                return counterTotalOut;
            }

            public Boolean getIsConnected()
            {
                return isConnected;
            }

            public Boolean getMonitorEnabled()
            {
                return monitorEnabled;
            }

            public String getMonitorType()
            {
                return monitorType;
            }

            public int getRecStatus()
            {
                return recStatus;
            }

            public int getRecycleKeepDays()
            {
                return recycleKeepDays;
            }

            public void setCameraIndex(int cameraIndex)
            {
                this.cameraIndex = cameraIndex;
            }

            public void setCameraName(String cameraName)
            {
                this.cameraName = cameraName;
            }

            public void setCameraTypeEnum(CAMERA_TYPE cameraTypeEnum)
            {
                this.cameraTypeEnum = cameraTypeEnum;
            }

            public void setCounterStartTime(long counterStartTime)
            {
                this.counterStartTime = counterStartTime;
            }

            public void setCounterTotalIn(int counterTotalIn)
            {
                this.counterTotalIn = counterTotalIn;
            }

            public void setCounterTotalOut(int counterTotalOut)
            {
                this.counterTotalOut = counterTotalOut;
            }

            public void setIsConnected(Boolean isConnected)
            {
                this.isConnected = isConnected;
            }

            public void setMonitorEnabled(Boolean monitorEnabled)
            {
                this.monitorEnabled = monitorEnabled;
            }

            public void setMonitorType(String monitorType)
            {
                this.monitorType = monitorType;
            }

            public void setRecStatus(int recStatus)
            {
                this.recStatus = recStatus;
            }

            public void setRecycleKeepDays(int recycleKeepDays)
            {
                this.recycleKeepDays = recycleKeepDays;
            }
        }

        /**
         * Entry in the host's moduleInfo list, holding an index, a name, an int toggle mode,
         * connection and monitoring flags, and separate input and output lists.
         */
        public static class CloudVsmHostStatusModulesInfo implements Serializable
        {
            /**
             * Input entry of a module: an int index and a name.
             */
            public static class CloudVsmHostStatusModuleInputInfo implements Serializable
            {
                private static final long serialVersionUID = 5033792875273147693L;
                private int               inputIndex;
                private String            inputName;

                public int getInputIndex()
                {
                    return inputIndex;
                }

                public String getInputName()
                {
                    return inputName;
                }

                public void setInputIndex(int inputIndex)
                {
                    this.inputIndex = inputIndex;
                }

                public void setInputName(String inputName)
                {
                    this.inputName = inputName;
                }
            }

            /**
             * Output entry of a module, mirroring the input entry with its own field names and
             * serialVersionUID.
             */
            public static class CloudVsmHostStatusModuleOutputInfo implements Serializable
            {
                private static final long serialVersionUID = -5847265205978772842L;
                private int               outputIndex;
                private String            outputName;

                public int getOutputIndex()
                {
                    return outputIndex;
                }

                public String getOutputName()
                {
                    return outputName;
                }

                public void setOutputIndex(int outputIndex)
                {
                    this.outputIndex = outputIndex;
                }

                public void setOutputName(String outputName)
                {
                    this.outputName = outputName;
                }
            }

            private static final long                                     serialVersionUID = -4393443620647103778L;
            private int                                                   moduleIndex;
            private String                                                moduleName;
            private int                                                   toggleMode;
            private Boolean                                               connected;
            private Boolean                                               monitorEnabled;
            private ArrayList<CloudVsmHostStatusModuleInputInfo>          inputList;
            /**
             * The input list is declared with the simple nested name and the output list with the
             * fully qualified one; both forms name nested types of this class, so the difference
             * has no effect.
             */
            private ArrayList<CloudVsmHostStatusInfoBean.CloudVsmHostStatusInfo.CloudVsmHostStatusModulesInfo.CloudVsmHostStatusModuleOutputInfo> outputList;

            public Boolean getConnected()
            {
                return connected;
            }

            public ArrayList<CloudVsmHostStatusModuleInputInfo> getInputList()
            {
                return inputList;
            }

            public int getModuleIndex()
            {
                return moduleIndex;
            }

            public String getModuleName()
            {
                return moduleName;
            }

            public Boolean getMonitorEnabled()
            {
                return monitorEnabled;
            }

            public ArrayList<CloudVsmHostStatusInfoBean.CloudVsmHostStatusInfo.CloudVsmHostStatusModulesInfo.CloudVsmHostStatusModuleOutputInfo> getOutputList()
            {
                return outputList;
            }

            public int getToggleMode()
            {
                return toggleMode;
            }

            public void setConnected(Boolean connected)
            {
                this.connected = connected;
            }

            /**
             * Keeps the caller's list itself, not a copy: adding to or clearing that list
             * afterwards changes what getInputList returns, and passing null makes the getter
             * return null.
             */
            public void setInputList(ArrayList<CloudVsmHostStatusModuleInputInfo> inputList)
            {
                this.inputList = inputList;
            }

            public void setModuleIndex(int moduleIndex)
            {
                this.moduleIndex = moduleIndex;
            }

            public void setModuleName(String moduleName)
            {
                this.moduleName = moduleName;
            }

            public void setMonitorEnabled(Boolean monitorEnabled)
            {
                this.monitorEnabled = monitorEnabled;
            }

            /**
             * Stores the given list by reference, the same way setInputList does.
             */
            public void setOutputList(ArrayList<CloudVsmHostStatusInfoBean.CloudVsmHostStatusInfo.CloudVsmHostStatusModulesInfo.CloudVsmHostStatusModuleOutputInfo> ouputList)
            {
                this.outputList = ouputList;
            }

            public void setToggleMode(int toggleMode)
            {
                this.toggleMode = toggleMode;
            }
        }

        /**
         * Entry in the host's postInfo list: an index, a name, a transaction count and amount with
         * their start time, a camera index in mapCamIndex, and a connection flag.
         */
        public static class CloudVsmHostStatusPosInfo implements Serializable
        {
            private static final long serialVersionUID = 5220431068875649580L;
            private int               posIndex;
            private String            posName;
            private int               transCount;
            /**
             * The amount is a double, a binary fraction, so sums of values such as 0.1 are not
             * exact; rounding is left to whoever formats the amount.
             */
            private double            transAmount;
            private long              transStartTime;
            /**
             * This is a plain int, so an unset value reads as 0, and nothing here checks it
             * against any camera entry's cameraIndex.
             */
            private int               mapCamIndex;
            private Boolean           isConnected;

            public Boolean getIsConnected()
            {
                return isConnected;
            }

            public int getMapCamIndex()
            {
                return mapCamIndex;
            }

            public int getPosIndex()
            {
                return posIndex;
            }

            public String getPosName()
            {
                return posName;
            }

            public double getTransAmount()
            {
                return transAmount;
            }

            public int getTransCount()
            {
                return transCount;
            }

            public long getTransStartTime()
            {
                return transStartTime;
            }

            public void setIsConnected(Boolean isConnected)
            {
                this.isConnected = isConnected;
            }

            public void setMapCamIndex(int mapCamIndex)
            {
                this.mapCamIndex = mapCamIndex;
            }

            public void setPosIndex(int posIndex)
            {
                this.posIndex = posIndex;
            }

            public void setPosName(String posName)
            {
                this.posName = posName;
            }

            public void setTransAmount(double transAmount)
            {
                this.transAmount = transAmount;
            }

            public void setTransCount(int transCount)
            {
                this.transCount = transCount;
            }

            public void setTransStartTime(long transStartTime)
            {
                this.transStartTime = transStartTime;
            }
        }

        /**
         * Entry in the host's storageInfo list: a name, an index, recycle settings and a list of
         * drives.
         */
        public static class CloudVsmHostStatusStorageInfo implements Serializable
        {
            /**
             * One drive of a storage entry: a path, a type string, connection and full flags, and
             * free and total sizes as long values.
             */
            public static class CloudVsmHostStatusStorageDrivesInfo implements Serializable
            {
                private static final long serialVersionUID = -7256309196226719091L;
                /**
                 * The free-size field and its accessors use Kb, while the total-size ones use KB.
                 * Each getter and setter keeps its own spelling, so code that refers to them by
                 * name must match the case exactly.
                 */
                private long              freeSizeKb;
                private String            path;
                private String            drivesType;
                private Boolean           connected;
                private Boolean           driveFull;
                private long              totalSizeKB;

                public Boolean getConnected()
                {
                    return connected;
                }

                public Boolean getDriveFull()
                {
                    return driveFull;
                }

                public String getDrivesType()
                {
                    return drivesType;
                }

                public long getFreeSizeKb()
                {
                    return freeSizeKb;
                }

                public String getPath()
                {
                    return path;
                }

                public long getTotalSizeKB()
                {
                    return totalSizeKB;
                }

                public void setConnected(Boolean connected)
                {
                    this.connected = connected;
                }

                public void setDriveFull(Boolean driveFull)
                {
                    this.driveFull = driveFull;
                }

                public void setDrivesType(String drivesType)
                {
                    this.drivesType = drivesType;
                }

                public void setFreeSizeKb(long freeSizeKb)
                {
                    this.freeSizeKb = freeSizeKb;
                }

                public void setPath(String path)
                {
                    this.path = path;
                }

                public void setTotalSizeKB(long totalSizeKB)
                {
                    this.totalSizeKB = totalSizeKB;
                }
            }

            /**
             * Explicit public no-argument constructor. With no other constructor declared, it
             * behaves like the implicit default and leaves every field at null or 0.
             */
            public CloudVsmHostStatusStorageInfo()
            {
            }

            private static final long                                       serialVersionUID = 834717301023131066L;
            private String                                                  storageName;
            /**
             * Spelled recycleKeepday here, while the camera entry uses recycleKeepDays; the
             * accessors follow each spelling.
             */
            private int                                                     recycleKeepday;
            private long                                                    recycleThresholdKB;
            private int                                                     storageIndex;
            /**
             * Boolean wrapper read through getRecycelEnabled; it is null when never set, so unbox
             * it with care.
             */
            private Boolean                                                 recycelEnabled;
            private ArrayList<CloudVsmHostStatusStorageDrivesInfo>          drives;

            public ArrayList<CloudVsmHostStatusStorageDrivesInfo> getDrives()
            {
                return drives;
            }

            public Boolean getRecycelEnabled()
            {
                return recycelEnabled;
            }

            public int getRecycleKeepday()
            {
                return recycleKeepday;
            }

            public long getRecycleThresholdKB()
            {
                return recycleThresholdKB;
            }

            public int getStorageIndex()
            {
                return storageIndex;
            }

            public String getStorageName()
            {
                return storageName;
            }

            /**
             * Stores the list by reference, like the other list setters.
             */
            public void setDrives(ArrayList<CloudVsmHostStatusStorageDrivesInfo> drives) {this.drives = drives;}

            public void setRecycelEnabled(Boolean recycelEnabled)
            {
                this.recycelEnabled = recycelEnabled;
            }

            public void setRecycleKeepday(int recycleKeepday)
            {
                this.recycleKeepday = recycleKeepday;
            }

            public void setRecycleThresholdKB(long recycleThresholdKB)
            {
                this.recycleThresholdKB = recycleThresholdKB;
            }

            public void setStorageIndex(int storageIndex)
            {
                this.storageIndex = storageIndex;
            }

            public void setStorageName(String storageName)
            {
                this.storageName = storageName;
            }
        }

        private static final long                                         serialVersionUID = 8705757537663368379L;
        private String                                                    hostID;
        /**
         * Null means the value was never set, which differs from false; if (getOnline()) throws
         * NullPointerException on null.
         */
        private Boolean                                                   online;
        /**
         * A long that stays 0 until setVipExpireTime runs; no conversion or check is applied on
         * set or get.
         */
        private long                                                      vipExpireTime;
        private String                                                    timeZoneName;
        private String                                                    timeZoneIanaID;
        private long                                                      videoDurationSec;
        private long                                                      cameraLastUpdateTime;
        /**
         * Each of these lists is null until its setter runs, so an unset list (null) reads
         * differently from an empty one (size 0).
         */
        private ArrayList<CloudVsmHostStatusInfoBean.CloudVsmHostStatusInfo.CloudVsmHostStatusModulesInfo> moduleInfo;
        private ArrayList<CloudVsmHostStatusCameraInfo>                   cameraInfo;
        private ArrayList<CloudVsmHostStatusInfoBean.CloudVsmHostStatusInfo.CloudVsmHostStatusStorageInfo> storageInfo;
        private ArrayList<CloudVsmHostStatusCMSDeviceInfo>                cmsDeviceInfo;
        /**
         * Holds CloudVsmHostStatusPosInfo entries, read and written through getPostInfo and
         * setPostInfo.
         */
        private ArrayList<CloudVsmHostStatusInfoBean.CloudVsmHostStatusInfo.CloudVsmHostStatusPosInfo>    postInfo;

        public ArrayList<CloudVsmHostStatusCameraInfo> getCameraInfo()
        {
            return cameraInfo;
        }

        public long getCameraLastUpdateTime()
        {
            return cameraLastUpdateTime;
        }

        public ArrayList<CloudVsmHostStatusCMSDeviceInfo> getCmsDeviceInfo() {return cmsDeviceInfo;}

        public String getHostID()
        {
            return hostID;
        }

        public ArrayList<CloudVsmHostStatusInfoBean.CloudVsmHostStatusInfo.CloudVsmHostStatusModulesInfo> getModuleInfo()
        {
            return moduleInfo;
        }

        public Boolean getOnline()
        {
            return online;
        }

        public ArrayList<CloudVsmHostStatusInfoBean.CloudVsmHostStatusInfo.CloudVsmHostStatusPosInfo> getPostInfo()
        {
            return postInfo;
        }

        public ArrayList<CloudVsmHostStatusStorageInfo> getStorageInfo()
        {
            return storageInfo;
        }

        public String getTimeZoneIanaID()
        {
            return timeZoneIanaID;
        }

        public String getTimeZoneName()
        {
            return timeZoneName;
        }

        public long getVideoDurationSec()
        {
            return videoDurationSec;
        }

        public long getVipExpireTime()
        {
            return vipExpireTime;
        }

        /**
         * Keeps the caller's list itself, so later edits to that list show through getCameraInfo.
         */
        public void setCameraInfo(ArrayList<CloudVsmHostStatusCameraInfo> cameraInfo)
        {
            this.cameraInfo = cameraInfo;
        }

        public void setCameraLastUpdateTime(long cameraLastUpdateTime)
        {
            this.cameraLastUpdateTime = cameraLastUpdateTime;
        }

        public void setCmsDeviceInfo(ArrayList<CloudVsmHostStatusCMSDeviceInfo> cmsDeviceInfo)
        {
            this.cmsDeviceInfo = cmsDeviceInfo;
        }

        public void setHostID(String hostID)
        {
            this.hostID = hostID;
        }

        public void setModuleInfo(ArrayList<CloudVsmHostStatusInfoBean.CloudVsmHostStatusInfo.CloudVsmHostStatusModulesInfo> moduleInfo)
        {
            this.moduleInfo = moduleInfo;
        }

        public void setOnline(Boolean online)
        {
            this.online = online;
        }

        public void setPostInfo(ArrayList<CloudVsmHostStatusInfoBean.CloudVsmHostStatusInfo.CloudVsmHostStatusPosInfo> postInfo)
        {
            this.postInfo = postInfo;
        }

        public void setStorageInfo(ArrayList<CloudVsmHostStatusStorageInfo> storageInfo)
        {
            this.storageInfo = storageInfo;
        }

        public void setTimeZoneIanaID(String timeZoneIanaID)
        {
            this.timeZoneIanaID = timeZoneIanaID;
        }

        public void setTimeZoneName(String timeZoneName)
        {
            this.timeZoneName = timeZoneName;
        }

        public void setVideoDurationSec(long videoDurationSec)
        {
            this.videoDurationSec = videoDurationSec;
        }

        public void setVipExpireTime(long vipExpireTime)
        {
            this.vipExpireTime = vipExpireTime;
        }
    }

    private static final long              serialVersionUID = -7699839188014885742L;
    /**
     * List of per-host records, null until setHostInfo runs. getHostInfo returns this same
     * instance, so edits made through it alter this bean.
     */
    private ArrayList<CloudVsmHostStatusInfo> hostInfo;

    public ArrayList<CloudVsmHostStatusInfo> getHostInfo()
    {
        return hostInfo;
    }

    public void setHostInfo(ArrayList<CloudVsmHostStatusInfo> hostInfo)
    {
        this.hostInfo = hostInfo;
    }
}
