/*
 * Holds what a device connection attempt reports back: the login result, the device identity, a
 * set of capability flags, audio codec settings, camera, preset and I/O names, and a server
 * version. Every field is read and written through plain accessors with no validation, so the bean
 * keeps whatever a caller stores, including null. Numeric identifiers start at -1, flags at false,
 * the MAC at an empty string and most lists as new empty lists, while audioCodecInfo and
 * device_login_result start null. The whole object graph, including the two static nested holders,
 * is Serializable under fixed version UIDs.
 */
package tw.com.quarotor.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tw.com.quarotor.android.GeolibObjectKey;

public class DeviceConnectResultBean implements Serializable {
    /**
     * The fixed UID keeps serialized forms compatible across recompiles; changing it makes earlier
     * serialized instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -8460353146755820315L;

    /**
     * Leaves every field at its declared default, so no setter has to be called before the getters
     * can be used.
     */
    public DeviceConnectResultBean() {
    }

    public AudioCodecInfo getAudioCodecInfo() {
        // Returns null until setAudioCodecInfo runs, because the field has no initializer.
        return audioCodecInfo;
    }

    public long getDeviceId() {
        return deviceId;
    }

    /**
     * Returns the live list, not a copy, so a caller that adds to it changes this bean; nothing
     * here keeps it the same length as device_cameras_name.
     */
    public List<Integer> getDevice_cameras_index() {
        return device_cameras_index;
    }

    public List<String> getDevice_cameras_name() {
        return device_cameras_name;
    }

    public int getDevice_device_type() {
        return device_device_type;
    }

    public GeolibObjectKey.GEO_DEVICE_CONNECTION_RESULT getDevice_login_result() {
        // Null until setDevice_login_result runs, so callers must handle that case.
        return device_login_result;
    }

    public String getDevice_mac() {
        return device_mac;
    }

    /**
     * The three ArrayList-typed name getters return the stored lists themselves; changes made
     * through them are visible to every holder of this bean.
     */
    public ArrayList<String> getInputNameList() {
        return inputNameList;
    }

    /**
     * Each IOModules entry carries its own input and output name lists; this bean does not relate
     * them to the top-level inputNameList and outputNameList.
     */
    public List<IOModules> getIoModulesList() {
        return ioModulesList;
    }

    public ArrayList<String> getOutputNameList() {
        return outputNameList;
    }

    public ArrayList<String> getPresetNameList() {
        return presetNameList;
    }

    public int getServer_version() {
        return server_version;
    }

    public boolean isDevice_support_alarm_speaker() {
        return device_support_alarm_speaker;
    }

    public boolean isDevice_support_audio_one_way() {
        return device_support_audio_one_way;
    }

    public boolean isDevice_support_audio_two_way() {
        return device_support_audio_two_way;
    }

    public boolean isDevice_support_dual_stream() {
        return device_support_dual_stream;
    }

    public boolean isDevice_support_fisheye() {
        return device_support_fisheye;
    }

    public boolean isDevice_support_monitor() {
        return device_support_monitor;
    }

    public boolean isDevice_support_nas_record() {
        return device_support_nas_record;
    }

    public boolean isDevice_support_playback() {
        return device_support_playback;
    }

    public boolean isDevice_support_ptz() {
        return device_support_ptz;
    }

    public boolean isDevice_support_video_portal() {
        return device_support_video_portal;
    }

    public void setAudioCodecInfo(AudioCodecInfo audioCodecInfo) {
        this.audioCodecInfo = audioCodecInfo;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Stores the reference as given, so passing null replaces the empty default and makes the
     * getter return null.
     */
    public void setDevice_cameras_index(List<Integer> device_cameras_index) {
        this.device_cameras_index = device_cameras_index;
    }

    public void setDevice_cameras_name(List<String> device_cameras_name) {
        this.device_cameras_name = device_cameras_name;
    }

    public void setDevice_device_type(int device_device_type) {
        this.device_device_type = device_device_type;
    }

    public void setDevice_login_result(GeolibObjectKey.GEO_DEVICE_CONNECTION_RESULT device_login_result) {
        this.device_login_result = device_login_result;
    }

    public void setDevice_mac(String device_mac) {
        this.device_mac = device_mac;
    }

    public void setDevice_support_alarm_speaker(boolean device_support_alarm_speaker) {
        this.device_support_alarm_speaker = device_support_alarm_speaker;
    }

    public void setDevice_support_audio_one_way(boolean device_support_audio_one_way) {
        this.device_support_audio_one_way = device_support_audio_one_way;
    }

    public void setDevice_support_audio_two_way(boolean device_support_audio_two_way) {
        this.device_support_audio_two_way = device_support_audio_two_way;
    }

    public void setDevice_support_dual_stream(boolean device_support_dual_stream) {
        this.device_support_dual_stream = device_support_dual_stream;
    }

    public void setDevice_support_fisheye(boolean device_support_fisheye) {
        this.device_support_fisheye = device_support_fisheye;
    }

    public void setDevice_support_monitor(boolean device_support_monitor) {
        this.device_support_monitor = device_support_monitor;
    }

    public void setDevice_support_nas_record(boolean device_support_nas_record) {
        this.device_support_nas_record = device_support_nas_record;
    }

    public void setDevice_support_playback(boolean device_support_playback) {
        this.device_support_playback = device_support_playback;
    }

    public void setDevice_support_ptz(boolean device_support_ptz) {
        this.device_support_ptz = device_support_ptz;
    }

    public void setDevice_support_video_portal(boolean device_support_video_portal) {
        this.device_support_video_portal = device_support_video_portal;
    }

    public void setInputNameList(ArrayList<String> inputNameList) {
        this.inputNameList = inputNameList;
    }

    public void setIoModulesList(List<IOModules> ioModulesList) {
        this.ioModulesList = ioModulesList;
    }

    public void setOutputNameList(ArrayList<String> outputNameList) {
        this.outputNameList = outputNameList;
    }

    public void setPresetNameList(ArrayList<String> presetNameList) {
        this.presetNameList = presetNameList;
    }

    public void setServer_version(int server_version) {
        this.server_version = server_version;
    }

    /**
     * Groups two codec-and-format pairs, one prefixed aud and one prefixed mic, and all four
     * fields start null. Being static, it serializes without dragging in an enclosing
     * DeviceConnectResultBean.
     */
    public static class AudioCodecInfo implements Serializable {
        private static final long serialVersionUID = -2924226393491749914L;
        /**
         * Each pair is set one field at a time, so between calls a pair can hold a new codec with
         * an old format.
         */
        private GeolibObjectKey.GEO_DEVICE_AUDIO_COMPRESS_CODEC audCompressCodec;
        private GeolibObjectKey.GEO_DEVICE_AUDIO_FORMAT_ENUM audFormat;
        private GeolibObjectKey.GEO_DEVICE_AUDIO_COMPRESS_CODEC micCompressCodec;
        private GeolibObjectKey.GEO_DEVICE_AUDIO_FORMAT_ENUM micFormat;

        public GeolibObjectKey.GEO_DEVICE_AUDIO_COMPRESS_CODEC getAudCompressCodec() {
            return audCompressCodec;
        }

        public GeolibObjectKey.GEO_DEVICE_AUDIO_FORMAT_ENUM getAudFormat() {
            return audFormat;
        }

        public GeolibObjectKey.GEO_DEVICE_AUDIO_COMPRESS_CODEC getMicCompressCodec() {
            return micCompressCodec;
        }

        public GeolibObjectKey.GEO_DEVICE_AUDIO_FORMAT_ENUM getMicFormat() {
            return micFormat;
        }

        public void setAudCompressCodec(GeolibObjectKey.GEO_DEVICE_AUDIO_COMPRESS_CODEC audCompressCodec) {
            this.audCompressCodec = audCompressCodec;
        }

        public void setAudFormat(GeolibObjectKey.GEO_DEVICE_AUDIO_FORMAT_ENUM audFormat) {
            this.audFormat = audFormat;
        }

        public void setMicCompressCodec(GeolibObjectKey.GEO_DEVICE_AUDIO_COMPRESS_CODEC micCompressCodec) {
            this.micCompressCodec = micCompressCodec;
        }

        public void setMicFormat(GeolibObjectKey.GEO_DEVICE_AUDIO_FORMAT_ENUM micFormat) {
            this.micFormat = micFormat;
        }
    }

    /**
     * Static so each instance serializes on its own; both lists start null, unlike the outer
     * bean's name lists, so readers must check before iterating.
     */
    public static class IOModules implements Serializable {
        private static final long serialVersionUID = -1528549337530727377L;
        private List<String> inputNameList;
        private List<String> outputNameList;

        public List<String> getInputNameList() {
            return inputNameList;
        }

        public List<String> getOutputNameList() {
            return outputNameList;
        }

        public void setInputNameList(List<String> inputNameList) {
            this.inputNameList = inputNameList;
        }

        public void setOutputNameList(List<String> outputNameList) {
            this.outputNameList = outputNameList;
        }
    }

    private AudioCodecInfo audioCodecInfo;
    /**
     * -1 here rather than 0, so a bean whose setDeviceId was never called reports -1.
     */
    private long deviceId = -1;
    private boolean device_support_fisheye = false;
    private boolean device_support_ptz = false;

    private boolean device_support_dual_stream = false;
    private boolean device_support_playback = false;
    private boolean device_support_audio_one_way = false;
    private boolean device_support_audio_two_way = false;

    /**
     * Also -1 until set, as is server_version below.
     */
    private int device_device_type = -1;
    private boolean device_support_nas_record = false;

    private boolean device_support_video_portal = false;
    private boolean device_support_alarm_speaker = false;
    private boolean device_support_monitor = false;

    /**
     * Empty string rather than null, so string operations on an unset MAC do not throw.
     */
    private String device_mac = "";
    private List<String> device_cameras_name = new ArrayList<>();
    private List<Integer> device_cameras_index = new ArrayList<>();
    private ArrayList<String> outputNameList = new ArrayList<>();
    private ArrayList<String> inputNameList = new ArrayList<>();

    private GeolibObjectKey.GEO_DEVICE_CONNECTION_RESULT device_login_result = null;
    private ArrayList<String> presetNameList = new ArrayList<>();
    private List<IOModules> ioModulesList = new ArrayList<>();
    private int server_version = -1;

}
