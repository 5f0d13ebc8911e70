/*
 * Holds raw frames waiting for the hardware decoder in a thread-safe FIFO queue, together with
 * fixed stream facts. The producer offers frames, and the decoder polls with a short wait.
 */
package tw.com.quarotor.module.liveview.myview.openglview.hardwaredecode;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import tw.com.quarotor.android.bean.DeviceVideoInfoRawDataBean;

/**
 * Raw frames waiting for the hardware decoder, first in first out, with the stream's codec type
 * and size. Safe to fill and drain from different threads.
 */
public class DecodeQueue {

    /**
     * popData waits this long for a frame, so that a decoder polling an empty queue does not spin.
     */
    private static final long POP_WAIT_MS = 10;

    /**
     * Unbounded: offer never fails and no frame is dropped, so the queue grows while the decoder
     * lags behind.
     */
    private final LinkedBlockingQueue<DeviceVideoInfoRawDataBean> frames = new LinkedBlockingQueue<DeviceVideoInfoRawDataBean>();
    /**
     * Fixed for the queue's life; a change in codec or size needs a new queue.
     */
    private final String codecType;
    private final int width;
    private final int height;

    /**
     * @param codecType "H.264", "H.265" or another name (MPEG-4 then), as MyHardwareDecoder reads it
     */
    public DecodeQueue(String codecType, int width, int height) {
        this.codecType = codecType;
        this.width = width;
        this.height = height;
    }

    public void pushData(DeviceVideoInfoRawDataBean frame) {
        frames.offer(frame);
    }

    /**
     * The oldest frame, or null when none came within POP_WAIT_MS.
     */
    public DeviceVideoInfoRawDataBean popData() {
        try {
            // With the queue empty the caller gets null after about 10 ms instead of blocking.
            return frames.poll(POP_WAIT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so the polling thread's loop can see it and stop.
            Thread.currentThread().interrupt();
            return null;
        }
    }

    public String getCodecType() {
        return codecType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
