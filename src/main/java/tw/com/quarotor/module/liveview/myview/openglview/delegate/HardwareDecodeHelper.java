/*
 * Bridges encoded frames to a drawer. The first pushData builds the queue and decoder, and later
 * calls only enqueue. The drawer is called back from the decoder's output. stopped is set by
 * stop() or by any decoder failure, is never cleared, and makes the helper a one-shot: a new
 * instance is needed to decode again.
 */
package tw.com.quarotor.module.liveview.myview.openglview.delegate;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;

import tw.com.quarotor.android.GeoUtilityLib;
import tw.com.quarotor.android.bean.DeviceVideoInfoRawDataBean;
import tw.com.quarotor.android.bean.DeviceVideoInfoYUVDataBean;
import tw.com.quarotor.module.liveview.myview.openglview.delegate.callback.HdDecodeCallbackListener;
import tw.com.quarotor.module.liveview.myview.openglview.hardwaredecode.DecodeQueue;
import tw.com.quarotor.module.liveview.myview.openglview.hardwaredecode.decorder.MyHardwareDecoder;

/**
 * The hardware-decode half of the H264 delegates. Raw frames go into a DecodeQueue that a
 * MyHardwareDecoder, started on the first frame with that frame's size, drains. The decoder runs
 * without a surface, so each decoded picture comes back as I420 and goes to the drawer's setData
 * as a YUV frame. The decoder's outcomes map one to one onto the HdDecodeCallbackListener; after a
 * failure the decoder has stopped, and later frames are dropped.
 */
final class HardwareDecodeHelper {

    /**
     * Codec name handed to the DecodeQueue when it is created.
     */
    private static final String CODEC_TYPE = "H.264";

    private final String TAG = getClass().getSimpleName();
    private final ILiveViewDelegateBase drawer;
    /**
     * Volatile because the decoder callbacks read it outside the lock. Each callback copies it to
     * a local, so the null check and the call see the same listener.
     */
    private volatile HdDecodeCallbackListener hdDecodeCallbackListener;
    private DecodeQueue decodeQueue;
    private MyHardwareDecoder decoder;
    /**
     * Written by failure callbacks without the lock, hence volatile. Once true it stays true.
     */
    private volatile boolean stopped;
    /**
     * Latest frame's device id, stamped onto every decoded picture in toYuvFrame.
     */
    private volatile long deviceId;

    HardwareDecodeHelper(ILiveViewDelegateBase drawer) {
        this.drawer = drawer;
    }

    void setHardwareDecodeCallbackListener(HdDecodeCallbackListener hdDecodeCallbackListener) {
        this.hdDecodeCallbackListener = hdDecodeCallbackListener;
    }

    /**
     * Synchronized with stop(), so a frame is never queued or a decoder built while stop runs.
     * Queue and decoder sizes come from the first frame only.
     */
    synchronized void pushData(Activity activity, DeviceVideoInfoRawDataBean frame) {
        if (stopped) {
            return;
        }
        // Updated before queuing, so decoded pictures carry the most recently pushed id.
        deviceId = frame.getDeviceId();
        if (decoder == null) {
            decodeQueue = new DecodeQueue(CODEC_TYPE, frame.getWidth(), frame.getHeight());
            // The first frame is queued before the decoder exists, so data is waiting when init
            // runs.
            decodeQueue.pushData(frame);
            decoder = new MyHardwareDecoder();
            decoder.setDecodeResultCallbackListener(new MyHardwareDecoder.DecodeResultCallbackListener() {
                @Override
                public void notifyDecodeCreateBufferFailed() {
                    // Only the flag is set here; the decoder itself is not told to stop.
                    stopped = true;
                    HdDecodeCallbackListener listener = hdDecodeCallbackListener;
                    if (listener != null) {
                        listener.decodeCreateBufferFailed();
                    }
                }

                @Override
                public void notifyDecodeError() {
                    stopped = true;
                    HdDecodeCallbackListener listener = hdDecodeCallbackListener;
                    if (listener != null) {
                        listener.decodeError();
                    }
                }

                @Override
                public void notifyDecodeTimeOutError() {
                    stopped = true;
                    HdDecodeCallbackListener listener = hdDecodeCallbackListener;
                    if (listener != null) {
                        listener.decodeTimeout();
                    }
                }

                @Override
                public void notifyDecodeSuccess() {
                    // Success leaves stopped alone; frames keep flowing.
                    HdDecodeCallbackListener listener = hdDecodeCallbackListener;
                    if (listener != null) {
                        listener.decodeSuccess();
                    }
                }
            });
            decoder.setDecodedCallbackListener(new MyHardwareDecoder.DecodedCallbackListener() {
                @Override
                public void returnDecodedData(byte[] data, int width, int height) {
                    // A picture too short for its size is skipped rather than drawn.
                    DeviceVideoInfoYUVDataBean yuvFrame = toYuvFrame(data, width, height);
                    if (yuvFrame != null) {
                        drawer.setData(yuvFrame);
                    }
                }
            });
            // Called last, after both listeners and the first frame are in place.
            decoder.init(activity, decodeQueue);
        } else {
            decodeQueue.pushData(frame);
        }
    }

    /**
     * Safe to call repeatedly or before any frame; with no decoder it only sets the flag.
     */
    synchronized void stop() {
        stopped = true;
        if (decoder != null) {
            decoder.stop();
        }
    }

    /**
     * Splits an I420 picture into a YUV frame's planes; null when the data is short of the size.
     */
    private DeviceVideoInfoYUVDataBean toYuvFrame(byte[] data, int width, int height) {
        // Example, 1280x720: ySize = 921600 and chromaSize = 640·360 = 230400, so 1382400 bytes
        // are needed. Odd sizes round chroma down: 5x3 gives 2·1 = 2.
        int ySize = width * height;
        int chromaSize = (width / 2) * (height / 2);
        // Bytes past Y+U+V are ignored, so padded buffers pass.
        if (data.length < ySize + 2 * chromaSize) {
            Log.w(TAG, "decoded " + data.length + " bytes, short of " + width + "x" + height);
            return null;
        }
        DeviceVideoInfoYUVDataBean yuvFrame = new DeviceVideoInfoYUVDataBean();
        yuvFrame.setDataType(GeoUtilityLib.IMAGE_DATA_TYPE_YUV);
        yuvFrame.setDeviceId(deviceId);
        // The stamp is the time of conversion, not the frame's capture time.
        yuvFrame.setDataTimestamp(System.currentTimeMillis());
        yuvFrame.setWidth_y(width);
        yuvFrame.setHeight_y(height);
        yuvFrame.setWidth_uv(width / 2);
        yuvFrame.setHeight_uv(height / 2);
        // I420 order is Y, then U, then V. copyOfRange copies, so the frame does not share the
        // decoder's buffer.
        yuvFrame.setData_y(Arrays.copyOfRange(data, 0, ySize));
        yuvFrame.setData_u(Arrays.copyOfRange(data, ySize, ySize + chromaSize));
        yuvFrame.setData_v(Arrays.copyOfRange(data, ySize + chromaSize, ySize + 2 * chromaSize));
        return yuvFrame;
    }
}
