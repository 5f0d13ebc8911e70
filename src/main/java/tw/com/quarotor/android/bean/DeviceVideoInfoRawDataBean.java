/*
 * Carries one raw video frame and its metadata: the payload bytes, a declared size, dimensions,
 * key-frame and serial markers, a drop count, and timing values for receive, decode wait, decode
 * and render wait. It adds these fields on top of DeviceVideoInfoBaseBean through plain getters
 * and setters with no checks; primitives start at 0 and data_raw starts null.
 */
package tw.com.quarotor.android.bean;

import java.io.Serializable;

public class DeviceVideoInfoRawDataBean extends DeviceVideoInfoBaseBean implements Serializable {
    private static final long serialVersionUID = -3876897742977825813L;
    /**
     * Returns the stored array itself, so writes into it change this frame's data.
     */
    public byte[] getData_raw() {
        return data_raw;
    }

    public long getDecode_milli_secs() {
        return decode_milli_secs;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public long getDrop_frame() {
        return drop_frame;
    }

    public int getHeight() {
        return height;
    }

    public int getKeyframe() {
        return keyframe;
    }

    public long getRawdata_size() {
        return rawdata_size;
    }

    public long getReceive_milli_secs() {
        return receive_milli_secs;
    }

    public int getSerial_no() {
        return serial_no;
    }

    public long getWait_for_decode_milli_secs() {
        return wait_for_decode_milli_secs;
    }

    public long getWait_for_render_milli_secs() {
        return wait_for_render_milli_secs;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Keeps the reference given; rawdata_size is set separately, and nothing here checks it
     * against data_raw.length.
     */
    public void setData_raw(byte[] data_raw) {
        this.data_raw = data_raw;
    }

    public void setDecode_milli_secs(long decode_milli_secs) {
        this.decode_milli_secs = decode_milli_secs;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setDrop_frame(long drop_frame) {
        this.drop_frame = drop_frame;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Stored as an int exactly as given; no values are interpreted in this class.
     */
    public void setKeyframe(int keyframe) {
        this.keyframe = keyframe;
    }

    public void setRawdata_size(long rawdata_size) {
        this.rawdata_size = rawdata_size;
    }

    public void setReceive_milli_secs(long receive_milli_secs) {
        this.receive_milli_secs = receive_milli_secs;
    }

    public void setSerial_no(int serial_no) {
        this.serial_no = serial_no;
    }

    public void setWait_for_decode_milli_secs(long wait_for_decode_milli_secs) {
        this.wait_for_decode_milli_secs = wait_for_decode_milli_secs;
    }

    public void setWait_for_render_milli_secs(long wait_for_render_milli_secs) {
        this.wait_for_render_milli_secs = wait_for_render_milli_secs;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    private long deviceId;
    private long drop_frame;
    private int keyframe;
    private int serial_no;
    private long rawdata_size;
    private byte[] data_raw;

    /**
     * Four separate millisecond values; none is derived from another in this class, so each must
     * be set on its own.
     */
    private long receive_milli_secs;
    private long wait_for_decode_milli_secs;
    private long decode_milli_secs;
    private long wait_for_render_milli_secs;
    private int width;
    private int height;

}
