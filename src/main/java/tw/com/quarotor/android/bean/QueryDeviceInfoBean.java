/*
 * Holds the answer to one device query as a serializable value object: an identifying MAC, a name
 * and a type, a result code, and the capability counts, flags and bit masks reported for the
 * device. Each field is written and read only through its own setter and getter, with no checks or
 * derived values, so the code that fills the bean decides the ranges and meaning. The ints start
 * at 0, the list fields start null and connection_odm starts false until set, so readers should
 * expect those defaults when a query fills the bean only partly.
 */
package tw.com.quarotor.android.bean;

import java.io.Serializable;
import java.util.List;

public class QueryDeviceInfoBean implements Cloneable, Serializable{

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after compatible edits;
     * changing it makes those streams fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 5834762043537207839L;

    //------------------------------------------------- device info判斷-----------------------

    private String mac;

    private String name;

    private int device_type;

    public int getDevice_type() {
        return device_type;
    }

    public void setDevice_type(int device_type) {
        this.device_type = device_type;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * queryId stays 0 until setQueryId runs; nothing in this class assigns or checks it.
     */
    private long queryId;

    // 查詢結果，回傳 error code
    private int connection_result;

    private int number_camera;

    private int support_playback;

    private int support_dual_stream;

    private int support_ptz;

    /**
     * io_input_mask, io_output_mask and camera_mask are stored exactly as given; this class does
     * no bit testing, so any per-bit meaning is decided by the code that reads them.
     */
    private int io_input_mask;

    private int io_output_mask;

    private int camera_mask;

    private int audio_one_way;

    private int audio_callback;

    /**
     * cameras_name, output_name and camerasIndex stay null until their setters run, so a reader
     * that calls size() or iterates before then gets a NullPointerException.
     */
    private List<String> cameras_name;

    private List<String> output_name;

    private int number_current_user;

    private int support_fisheye;

    private int support_ir_led;

    private int viewlog_port;

    private boolean connection_odm = false;

    private List<Integer> camerasIndex;

    /**
     * Sets nothing, so a new instance has every field at its default and must be filled through
     * the setters.
     */
    public QueryDeviceInfoBean() {
    }

    public int getConnection_result() {
        return connection_result;
    }

    public void setConnection_result(int connection_result) {
        this.connection_result = connection_result;
    }

    public int getNumber_camera() {
        return number_camera;
    }

    public void setNumber_camera(int number_camera) {
        this.number_camera = number_camera;
    }

    public int getSupport_playback() {
        return support_playback;
    }

    public void setSupport_playback(int support_playback) {
        this.support_playback = support_playback;
    }

    public int getSupport_dual_stream() {
        return support_dual_stream;
    }

    public void setSupport_dual_stream(int support_dual_stream) {
        this.support_dual_stream = support_dual_stream;
    }

    public int getSupport_ptz() {
        return support_ptz;
    }

    public void setSupport_ptz(int support_ptz) {
        this.support_ptz = support_ptz;
    }

    public int getIo_input_mask() {
        return io_input_mask;
    }

    public void setIo_input_mask(int io_input_mask) {
        this.io_input_mask = io_input_mask;
    }

    public int getIo_output_mask() {
        return io_output_mask;
    }

    public void setIo_output_mask(int io_output_mask) {
        this.io_output_mask = io_output_mask;
    }

    public int getCamera_mask() {
        return camera_mask;
    }

    public void setCamera_mask(int camera_mask) {
        this.camera_mask = camera_mask;
    }

    public int getAudio_one_way() {
        return audio_one_way;
    }

    public void setAudio_one_way(int audio_one_way) {
        this.audio_one_way = audio_one_way;
    }

    public int getAudio_callback() {
        return audio_callback;
    }

    public void setAudio_callback(int audio_callback) {
        this.audio_callback = audio_callback;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getCameras_name() {
        return cameras_name;
    }

    /**
     * Keeps the caller's list reference itself rather than a copy, so later changes to that list
     * show through getCameras_name and the same holds for the other list setters.
     */
    public void setCameras_name(List<String> cameras_name) {
        this.cameras_name = cameras_name;
    }

    public List<String> getOutput_name() {
        return output_name;
    }

    public void setOutput_name(List<String> output_name) {
        this.output_name = output_name;
    }

    public int getNumber_current_user() {
        return number_current_user;
    }

    public void setNumber_current_user(int number_current_user) {
        this.number_current_user = number_current_user;
    }

    public long getQueryId() {
        return queryId;
    }

    public void setQueryId(long queryId) {
        this.queryId = queryId;
    }

    public int getSupport_fisheye() {
        return support_fisheye;
    }

    public void setSupport_fisheye(int support_fisheye) {
        this.support_fisheye = support_fisheye;
    }

    public int getSupport_ir_led() {
        return support_ir_led;
    }

    public void setSupport_ir_led(int support_ir_led) {
        this.support_ir_led = support_ir_led;
    }

    public int getViewlog_port() {
        return viewlog_port;
    }

    public void setViewlog_port(int viewlog_port) {
        this.viewlog_port = viewlog_port;
    }

    public boolean isConnection_odm() {
        return connection_odm;
    }

    public void setConnection_odm(boolean connection_odm) {
        this.connection_odm = connection_odm;
    }

    public List<Integer> getCamerasIndex() {
        return camerasIndex;
    }

    /**
     * camerasIndex holds Integer objects, so a null element in the given list would throw when
     * unboxed to int by a reader.
     */
    public void setCamerasIndex(List<Integer> camerasIndex) {
        this.camerasIndex = camerasIndex;
    }

}
