/*
 * Carries one decoded frame on top of the base fields: three plane arrays with their Y and UV
 * sizes, the plane layout, the timing of each stage, frame rates and decode flags. Plane arrays go
 * in and out by reference, so the bean shares its buffers with whoever filled it and with every
 * reader. Nothing derives one field from another, so sizes, layout and array lengths agree only as
 * far as the setter calls make them.
 */
package tw.com.quarotor.android.bean;

import java.io.Serializable;

/**
 * One decoded frame as Y, U and V planes, with its sizes, timing and decode figures.
 */
public class DeviceVideoInfoYUVDataBean extends DeviceVideoInfoBaseBean implements Serializable {
    private static final long serialVersionUID = -5381750192460773219L;

    /**
     * Layout of the YUV planes.
     */
    public enum YUV_IMAGE_FORMAT {
        /** Planar 4:2:0: separate Y, U and V planes. */
        I420,
        /** Y plane, then interleaved U/V. */
        NV12,
        /** Y plane, then interleaved V/U. */
        NV21;

        /**
         * Maps an FFmpeg pixel format number (AVPixelFormat, current numbering) to a layout:
         * YUV420P (0) and YUVJ420P (12) give I420, NV12 (23) gives NV12, NV21 (24) gives NV21.
         *
         * @return the layout, or null for any other format
         */
        public static YUV_IMAGE_FORMAT getEnumFromFFMpegPixFormat(int ffmpegPixFormat) {
            // YUVJ420P (12) has the same plane layout as I420 and differs only in full-range
            // values, which is why both map to I420.
            switch (ffmpegPixFormat) {
                case 0:
                case 12:
                    return I420;
                case 23:
                    return NV12;
                case 24:
                    return NV21;
                // Any other format, such as a packed RGB one, has no layout here and gives null.
                default:
                    return null;
            }
        }
    }

    /**
     * Returned by reference, not copied.
     */
    public byte[] getData_u() {
        return data_u;
    }

    /**
     * Like getData_u, returns the stored array itself, so writing into it changes the frame.
     */
    public byte[] getData_v() {
        return data_v;
    }

    public byte[] getData_y() {
        return data_y;
    }

    public long getDecode_milli_secs() {
        return decode_milli_secs;
    }

    public long getDeviceId() {
        return deviceId;
    }

    /**
     * For a 4:2:0 layout the chroma plane is half size in each direction, e.g. 640 by 360 for a
     * 1280 by 720 Y plane; this bean stores whatever is set and does not derive it.
     */
    public int getHeight_uv() {
        return height_uv;
    }

    public int getHeight_y() {
        return height_y;
    }

    public long getReceive_milli_secs() {
        return receive_milli_secs;
    }

    public long getWait_for_decode_milli_secs() {
        return wait_for_decode_milli_secs;
    }

    public long getWait_for_render_milli_secs() {
        return wait_for_render_milli_secs;
    }

    public int getWidth_uv() {
        return width_uv;
    }

    public int getWidth_y() {
        return width_y;
    }

    /**
     * Keeps the caller's array by reference.
     */
    public void setData_u(byte[] data_u) {
        this.data_u = data_u;
    }

    /**
     * Kept by reference, like setData_u.
     */
    public void setData_v(byte[] data_v) {
        this.data_v = data_v;
    }

    /**
     * Kept by reference; with 8-bit samples and unpadded rows the Y plane holds width_y * height_y
     * bytes, e.g. 921600 for 1280 by 720, but the length is not checked here.
     */
    public void setData_y(byte[] data_y) {
        this.data_y = data_y;
    }

    public void setDecode_fps(float decode_fps) {
        this.decode_fps = decode_fps;
    }

    public void setDecode_milli_secs(long decode_milli_secs) {
        this.decode_milli_secs = decode_milli_secs;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setDrop_fps(float drop_fps) {
        this.drop_fps = drop_fps;
    }

    public void setFlipImage(boolean flipImage) {
        this.flipImage = flipImage;
    }

    public void setHeight_uv(int height_uv) {
        this.height_uv = height_uv;
    }

    public void setHeight_y(int height_y) {
        this.height_y = height_y;
    }

    public void setOrigin_height(int origin_height) {
        this.origin_height = origin_height;
    }

    public void setOrigin_width(int origin_width) {
        this.origin_width = origin_width;
    }

    public void setReceive_milli_secs(long receive_milli_secs) {
        this.receive_milli_secs = receive_milli_secs;
    }

    public void setRecv_fps(float recv_fps) {
        this.recv_fps = recv_fps;
    }

    public void setResized(boolean resized) {
        this.resized = resized;
    }

    public void setTrialVersion(boolean trialVersion) {
        this.trialVersion = trialVersion;
    }

    public void setUseHardwareAcceleration(boolean useHardwareAcceleration) {
        this.useHardwareAcceleration = useHardwareAcceleration;
    }

    public void setWait_for_decode_milli_secs(long wait_for_decode_milli_secs) {
        this.wait_for_decode_milli_secs = wait_for_decode_milli_secs;
    }

    public void setWait_for_render_milli_secs(long wait_for_render_milli_secs) {
        this.wait_for_render_milli_secs = wait_for_render_milli_secs;
    }

    public void setWidth_uv(int width_uv) {
        this.width_uv = width_uv;
    }

    public void setWidth_y(int width_y) {
        this.width_y = width_y;
    }

    /**
     * May be null when the native pixel format has no matching layout.
     */
    public void setYuvImageFormatEnum(YUV_IMAGE_FORMAT yuvImageFormatEnum) {
        this.yuvImageFormatEnum = yuvImageFormatEnum;
    }

    private long deviceId;

    private int width_y;
    private int height_y;
    private int width_uv;
    private int height_uv;
    private byte[] data_y;
    private byte[] data_u;
    private byte[] data_v;
    private YUV_IMAGE_FORMAT yuvImageFormatEnum;

    /**
     * Size of the frame before any resize.
     */
    private int origin_width;
    private int origin_height;
    /**
     * Set independently of origin_width/origin_height and width_y/height_y; nothing here checks
     * that the sizes differ when this is true.
     */
    private boolean resized;

    /**
     * Times in milliseconds for each stage; all default to zero until set.
     */
    private long receive_milli_secs;
    private long wait_for_decode_milli_secs;
    private long decode_milli_secs;
    private long wait_for_render_milli_secs;

    private float drop_fps;
    private float decode_fps;
    private float recv_fps;

    /**
     * These flags are only stored; nothing in this bean acts on them.
     */
    private boolean useHardwareAcceleration;
    private boolean trialVersion;
    private boolean flipImage;
}
