/*
 * Decodes H.264, H.265 or MPEG-4 frames taken from a DecodeQueue with Android MediaCodec, on a
 * worker thread that init starts. If the render listener supplies a SurfaceTexture, frames are
 * rendered into it and the listener is asked to draw them. Otherwise each output frame is copied
 * into an I420 byte array and passed to the decoded-data listener. A CountDownTimer created on the
 * UI thread and the isDeleteThisThread flag end the loop: the timer flags a timeout if nothing has
 * decoded in time, and stop(), loop errors, input-buffer failures and end of stream all set the
 * flag. Outcomes are reported through DecodeResultCallbackListener, and the codec is stopped and
 * released when the loop ends.
 */
package tw.com.quarotor.module.liveview.myview.openglview.hardwaredecode.decorder;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

import tw.com.quarotor.android.bean.DeviceVideoInfoRawDataBean;
import tw.com.quarotor.module.liveview.myview.openglview.hardwaredecode.DecodeQueue;
import tw.com.quarotor.module.liveview.myview.openglview.hardwaredecode.OutputImageFormat;
import tw.com.quarotor.module.liveview.myview.openglview.utils.YuvUtils;

public class MyHardwareDecoder {
    private final String TAG = this.getClass().getSimpleName();
    private final boolean DEBUG_FLG = false;
    private Context mContext;
    private DecodeQueue mDataQueue;
    /**
     * Set by stop(), by the timer, by a failed input-buffer wait, by an exception in a loop pass,
     * or at end of stream. The loop checks it at the top of each pass and then runs its teardown.
     */
    private boolean isDeleteThisThread = false;
    private MediaCodec mSCodec;
    private RenderCallbackListener renderCallbackListener;
    private DecodedCallbackListener decodedCallbackListener;
    /**
     * True once a codec type was known and a format chosen. The codec is created later on the
     * worker thread, so true does not mean the codec was configured.
     */
    boolean isInitSuccess = false;
    private Object frameSyncObject = new Object();
    /**
     * Decided at configure time. It is true when no SurfaceTexture was available, and then output
     * frames are copied into byte arrays instead of rendered.
     */
    boolean isOnlyExecuteDecode = false;
    /**
     * All three format builders use this fixed 1920x1080 size. The queue's width and height only
     * set the max input size for MPEG-4 and H.265.
     */
    int FIX_DECODER_WIDTH = 1920;
    int FIX_DECODER_HEIGHT = 1080;
    int counter = 0;
    boolean endOfStream = false;
    private boolean snapshot = false;


    private DecodeResultCallbackListener mDecodeResultCallbackListener;
    /**
     * The watchdog timer. It is created on the UI thread, and stop() or a decode error cancels it
     * and sets it to null.
     */
    private DecodeTimeout decodectimer;
    private boolean decodeCrateBufferError;
    private boolean decodeError;
    private boolean decodeTimeOutError;
    /**
     * Read by the timer's onFinish. Once any frame decodes, the timeout no longer reports an
     * error.
     */
    private boolean decode_success;

    public boolean isInit() {
        return isInitSuccess;
    }

    /**
     * Returns true only if the queue names a codec type. The codec is created and run
     * asynchronously, so failures there arrive through the result listener, not through this
     * return value.
     */
    public boolean init(Context context, DecodeQueue dataQueue) {
        isInitSuccess = false;
        if (context == null || dataQueue == null) {
            return false;
        }
        mContext = context;
        mDataQueue = dataQueue;
        // A one-element array lets the anonymous Runnable read the format chosen later, because
        // captured locals must be effectively final.
        final MediaFormat[] mediaFormat = {null};

        // Without a codec type no format is chosen, so the worker thread does nothing and a short
        // 200 ms timer reports a timeout.
        if (mDataQueue == null || TextUtils.isEmpty(mDataQueue.getCodecType())) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (decodectimer == null) {
                        // no codec type known: time out quickly
                        decodectimer = new DecodeTimeout(200, 100);
                        decodectimer.start();
                    }
                }
            });
            isInitSuccess = false;
        } else {
            if (mDataQueue.getCodecType().equals("H.264")) {
                mediaFormat[0] = createH264Decoder(mDataQueue.getWidth(), mDataQueue.getHeight());
                Log.d(TAG, "myMediaCodec_createH264Decoder() ");
            } else if (mDataQueue.getCodecType().equals("H.265")) {
                mediaFormat[0] = createH265Decoder(mDataQueue.getWidth(), mDataQueue.getHeight());
                Log.d(TAG, "myMediaCodec_createH265Decoder() ");
            } else {
                // Any codec type other than H.264 or H.265 falls back to MPEG-4.
                mediaFormat[0] = createMPEG4Decoder(mDataQueue.getWidth(), mDataQueue.getHeight());

                Log.d(TAG, "myMediaCodec_createMPEG4Decoder()");
            }
            isInitSuccess = true;
        }


        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (decodectimer == null) {
                    //往後去check是否收到資料，沒收到資料就直接離開
                    decodectimer = new DecodeTimeout(10000, 1000);
                    decodectimer.start();
                }
            }
        });

        // The worker thread does nothing when no format was chosen.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mediaFormat[0] != null) {
                    Log.d(TAG, "myMediaCodec_Runnable()1");
                    SurfaceTexture surfaceTexture = null;
                    if (renderCallbackListener != null) {
                        // The listener sets up its GL state here and supplies the texture the
                        // codec renders into.
                        surfaceTexture = renderCallbackListener.doInitRender();
                    }

                    if (surfaceTexture != null) {
                        Log.d(TAG, "myMediaCodec_configure(),surfaceTexture!=null");
                    } else {
                        Log.d(TAG, "myMediaCodec_configure(),surfaceTexture==null");
                    }

                    try {
                        mSCodec = MediaCodec.createDecoderByType(mediaFormat[0].getString(MediaFormat.KEY_MIME));
                        // With a texture the codec renders to a Surface. Without one it is
                        // configured with no surface, and output images are read back as YUV
                        // bytes.
                        if (surfaceTexture != null) {
                            isOnlyExecuteDecode = false;
                            mSCodec.configure(mediaFormat[0], new Surface(surfaceTexture), null, 0);
                        } else {
                            isOnlyExecuteDecode = true;
                            mSCodec.configure(mediaFormat[0], null, null, 0);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // If an exception escapes doDecode, its own teardown is skipped. So the
                    // watchdog is cancelled, a decode error is reported, and the codec is stopped
                    // and released here.
                    try {
                        doDecode();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (decodectimer != null) {
                            decodectimer.cancel();
                            decodectimer = null;
                        }
                        setDecodeError(true);

                        if (mSCodec != null) {
                            Log.d(TAG, "Hardware_Decode_release()333!!!");
                            try {
                                mSCodec.stop();
                            } catch (Exception se) {
                                se.printStackTrace();
                            }
                            mSCodec.release();
                        }
                    }
                }
            }
        }).start();

        return isInitSuccess;
    }

    private MediaFormat createH264Decoder(int width, int height) {
        return MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, FIX_DECODER_WIDTH, FIX_DECODER_HEIGHT);
    }

    private MediaFormat createMPEG4Decoder(int width, int height) {
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_MPEG4, FIX_DECODER_WIDTH, FIX_DECODER_HEIGHT);
        // The max input size is width times height bytes. For example, 1280x720 allows 921600
        // bytes per compressed frame.
        mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, width * height);
        return mediaFormat;
    }

    private MediaFormat createH265Decoder(int width, int height) {

        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, FIX_DECODER_WIDTH, FIX_DECODER_HEIGHT);
        mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, width * height);
        return mediaFormat;
    }


    /**
     * Waits for a free input buffer with growing timeouts of 10, 15, 20, 25 and 30 ms
     * (dequeueInputBuffer takes microseconds), about 100 ms in all. If every wait fails, it
     * reports a buffer-creation failure, sets the stop flag and returns the negative index, which
     * the caller skips.
     */
    private int dequeueInputBufferIndexId() {
        int indexId = mSCodec.dequeueInputBuffer(10000);
        if (indexId >= 0) {
            return indexId;
        } else {
            indexId = mSCodec.dequeueInputBuffer(15000);
            if (indexId >= 0) {
                return indexId;
            } else {
                indexId = mSCodec.dequeueInputBuffer(20000);
                if (indexId >= 0) {
                    return indexId;
                } else {
                    indexId = mSCodec.dequeueInputBuffer(25000);
                    if (indexId >= 0) {
                        return indexId;
                    } else {
                        indexId = mSCodec.dequeueInputBuffer(30000);
                        if (indexId >= 0) {
                            return indexId;
                        } else {
                            setDecodeCreateBufferFail(true);
                            isDeleteThisThread = true;
                            return indexId;
                        }
                    }
                }
            }
        }

    }

    private void doDecode() throws Exception {

        // If codec creation failed, mSCodec is null and the method returns without reaching the
        // teardown below.
        if (mSCodec == null) {
            return;
        } else {
            mSCodec.start();
        }

        // The buffer arrays are fetched once after start. Indices returned by dequeueInputBuffer
        // index into inputBuffers.
        ByteBuffer[] inputBuffers = mSCodec.getInputBuffers();
        ByteBuffer[] outputBuffers = mSCodec.getOutputBuffers();

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        long timeSum = System.currentTimeMillis();
        // Stays true until the first key frame arrives, and non-key frames before it are dropped
        // because a decoder cannot start in the middle of a sequence.
        boolean keyframe = true;
        // The last serial number seen. Starting at 0 means a first frame numbered 1 logs no gap.
        int my_record_serial_no = 0;

        while (true) {

            if (isDeleteThisThread || mContext == null) {
                break;
            }

            if (mSCodec == null) {
                break;
            }

            try {
                DeviceVideoInfoRawDataBean videoinfo = mDataQueue.popData();
                // An empty queue still triggers a draw so the view keeps refreshing, and then the
                // loop polls again at once.
                if (videoinfo == null) {
                    if (renderCallbackListener != null) {
                        renderCallbackListener.doDraw();
                    }
                    continue;
                } else {
                    if (keyframe && videoinfo.getKeyframe() != 1) {
                        Log.d(TAG, "Wait for key_frame!");
                        continue;
                    } else {
                        keyframe = false;
                    }
                }
                long timerecond_a = System.currentTimeMillis();
                timeSum = timerecond_a;

                // A gap is only logged and decoding goes on. For example, last 7 and now 10 means
                // frames 8 and 9 never arrived.
                if (my_record_serial_no != (videoinfo.getSerial_no() - 1)) {
                    Log.d(TAG, "decoded()_occur_skip_frame!! lastNo:" + my_record_serial_no + ", now:" + videoinfo.getSerial_no());
                }
                my_record_serial_no = videoinfo.getSerial_no();


                long timerecond_dequeueInputBuffer = System.currentTimeMillis();
                int inIndex = dequeueInputBufferIndexId();
                long timerecond_dequeueInputBuffer2 = System.currentTimeMillis();

                if (inIndex >= 0) {
                    ByteBuffer buffer = inputBuffers[inIndex];
                    if (buffer != null) {
                        // The raw size is narrowed to int. A negative size marks end of stream and
                        // queues an empty buffer carrying that flag.
                        int szie = (int) videoinfo.getRawdata_size();
                        // The current time in milliseconds serves as the presentation timestamp.
                        long presentationTimeUs = System.currentTimeMillis();
                        byte[] data_raw = videoinfo.getData_raw();

                        try {
                            buffer.clear();
                            buffer.put(data_raw, 0, szie);
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }

                        if (szie < 0) {
                            mSCodec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            endOfStream = true;
                        } else {
                            long timerecond_queueInputBuffer = System.currentTimeMillis();
                            mSCodec.queueInputBuffer(inIndex, 0, szie, presentationTimeUs, 0);
                            long timerecond_queueInputBuffer2 = System.currentTimeMillis();
                        }


                    }
                }
                // Output is polled for up to 10 ms after each input, so at most one output buffer
                // is handled per queued frame.
                int outIndex = mSCodec.dequeueOutputBuffer(info, 10000);
                switch (outIndex) {
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        Log.d(TAG, "output_INFO_OUTPUT_BUFFERS_CHANGED");
                        mSCodec.getOutputBuffers();
                        break;
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        MediaFormat outputFormat = mSCodec.getOutputFormat();
                        Log.d(TAG, "output_New format " + mSCodec.getOutputFormat());

                        // The crop rectangle and height are passed to the renderer only when all
                        // four crop keys and slice-height are present, so it can trim to the
                        // visible area.
                        if (outputFormat.containsKey("crop-left") && outputFormat.containsKey("crop-right") && outputFormat.containsKey("crop-top") && outputFormat.containsKey("crop-bottom") && outputFormat.containsKey("slice-height")) {
                            int out_FrameCropLeft = outputFormat.getInteger("crop-left");
                            int out_FrameCropRight = outputFormat.getInteger("crop-right");
                            int out_FrameCropTop = outputFormat.getInteger("crop-top");
                            int out_FrameCropBottom = outputFormat.getInteger("crop-bottom");
                            int out_ImageHeight = outputFormat.getInteger("height");

                            if (renderCallbackListener != null) {
                                renderCallbackListener.doSetImageCropInfoChange(out_FrameCropTop, out_FrameCropBottom, out_FrameCropLeft, out_FrameCropRight, out_ImageHeight);
                            }
                        }
                        break;
                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        Log.d(TAG, "output_dequeueOutputBuffer timed out!");
                        break;
                    default:

                        if (outIndex >= 0) {
                            // Copy-out path. On Android 5.0 and later the output Image is
                            // converted to bytes; on older releases nothing is produced and no
                            // success is reported.
                            if (isOnlyExecuteDecode) {
                                byte[] yuv420sp = null;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    Image image = mSCodec.getOutputImage(outIndex);
                                    OutputImageFormat currentImgOutputImageFormat = OutputImageFormat.I420;
                                    // color format ids of YuvUtils: 1 = I420, 2 = NV21
                                    switch (currentImgOutputImageFormat) {
                                        case I420:
                                            yuv420sp = YuvUtils.getDataFromImage(image, 1);
                                            break;
                                        case NV21:
                                            yuv420sp = YuvUtils.getDataFromImage(image, 2);
                                            break;
                                        default:
                                            yuv420sp = null;
                                            break;
                                    }
                                    // Closing the Image before its output buffer is released frees
                                    // it while it is still valid.
                                    image.close();
                                } else {
                                    Log.d(TAG, "\u624b\u6a5f\u8a2d\u5099\u9700\u8981>5.0 \u624d\u80fd\u53d6\u5f97yuv");
                                    yuv420sp = null;
                                }

                                // Releasing the buffer returns it to the codec. The dimensions
                                // reported to the listener come from the input bean, not from the
                                // output format.
                                mSCodec.releaseOutputBuffer(outIndex, true);
                                if (yuv420sp != null) {
                                    setDecode_success(true);

                                    if (decodedCallbackListener != null) {
                                        decodedCallbackListener.returnDecodedData(yuv420sp, videoinfo.getWidth(), videoinfo.getHeight());
                                    }
                                }
                            } else {

                                int count = info.size;
                                // Releasing with render set to true sends the frame to the
                                // SurfaceTexture. The listener then waits for it and draws it, and
                                // success is set only if neither call throws a RuntimeException.
                                mSCodec.releaseOutputBuffer(outIndex, true);
                                try {


                                    if (renderCallbackListener != null) {
                                        renderCallbackListener.doAwaitNewImage();
                                        renderCallbackListener.doDraw();
                                    }
                                    setDecode_success(true);
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Log.d(TAG, "output_outIndex code is unknow");
                        }
                        break;
                }

                keyframe = false;

            } catch (Exception e) {
                // A failure in any pass cancels the watchdog, reports a decode error and sets the
                // stop flag, so the loop ends at the next check.
                e.printStackTrace();
                if (decodectimer != null) {
                    decodectimer.cancel();
                    decodectimer = null;
                }
                setDecodeError(true);
                isDeleteThisThread = true;
            }
            // info keeps the flags of the latest dequeued output buffer, and an end-of-stream flag
            // there ends the loop.
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                isDeleteThisThread = true;
                break;
            }
            long timerecond_f = System.currentTimeMillis();
        }

        // Teardown: the listener frees its GL state, and after a 1 s pause the codec is stopped
        // and released while holding its own lock.
        if (renderCallbackListener != null) {
            renderCallbackListener.doRelease();
        }
        Log.d(TAG, "Hardware_Decode_release()_sleep_1");
        SystemClock.sleep(1000);
        Log.d(TAG, "Hardware_Decode_release()_sleep_2");
        if (mSCodec != null) {
            synchronized (mSCodec) {
                try {
                    Log.d(TAG, "Hardware_Decode_release()111_aaa!!!");
                    mSCodec.stop();
                    Log.d(TAG, "Hardware_Decode_release()111_bbbb!!!");
                    mSCodec.release();
                    Log.d(TAG, "Hardware_Decode_release()111_cccc!!!");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void setDecodeError(boolean decodeError) {
        Log.d(TAG, "retry_setDecodeError");
        this.decodeError = decodeError;
        if (mDecodeResultCallbackListener != null) {
            mDecodeResultCallbackListener.notifyDecodeError();
        }
    }


    private void setDecodeTimeOutError(boolean decodeTimeOutError) {
        Log.d(TAG, "retry_setDecodeTimeOutError");
        this.decodeTimeOutError = decodeTimeOutError;
        if (mDecodeResultCallbackListener != null) {
            mDecodeResultCallbackListener.notifyDecodeTimeOutError();
        }
    }

    /**
     * Each setter stores its flag and notifies the result listener every time it is called, so
     * notifyDecodeSuccess fires once per decoded frame.
     */
    private void setDecode_success(boolean decode_success) {
        this.decode_success = decode_success;
        if (mDecodeResultCallbackListener != null) {
            mDecodeResultCallbackListener.notifyDecodeSuccess();
        }
    }


    private void setDecodeCreateBufferFail(boolean decodeCrateBufferError) {
        this.decodeCrateBufferError = decodeCrateBufferError;
        if (mDecodeResultCallbackListener != null) {
            mDecodeResultCallbackListener.notifyDecodeCreateBufferFailed();
        }
    }

    /**
     * Cancels the watchdog and asks the loop to end. The worker thread stops and releases the
     * codec once the loop sees the flag, not this method.
     */
    public void stop() {
        if (decodectimer != null) {
            decodectimer.cancel();
            decodectimer = null;
        }
        isDeleteThisThread = true;
        Log.e(TAG, "Hardware_Decode_called stop!!!");
    }

    public Object getFrameSyncObject() {
        return frameSyncObject;
    }

    public void setDecodeResultCallbackListener(DecodeResultCallbackListener decodeResultCallbackListener) {
        this.mDecodeResultCallbackListener = decodeResultCallbackListener;
    }

    public void setRenderCallbackListener(RenderCallbackListener renderCallbackListener) {
        this.renderCallbackListener = renderCallbackListener;
    }

    public void setDecodedCallbackListener(DecodedCallbackListener decodedCallbackListener) {
        this.decodedCallbackListener = decodedCallbackListener;
    }


    /**
     * Watchdog timer whose ticks are ignored. When it finishes, it reports a timeout and stops
     * decoding unless a frame has decoded.
     */
    public class DecodeTimeout extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public DecodeTimeout(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // decode_success is only ever set to true, so one success before the deadline
            // suppresses the timeout.
            if (!decode_success) {
                setDecodeTimeOutError(true);
                isDeleteThisThread = true;
            } else {
                cancel();//計時結束
            }
        }
    }


    /**
     * Calls the decode loop makes on the worker thread: doInitRender once, doAwaitNewImage and
     * doDraw for each rendered frame (doDraw also on empty polls), doSetImageCropInfoChange on
     * format changes, and doRelease at teardown.
     */
    public interface RenderCallbackListener {
        /**
         * 建立opengl環境
         */
        SurfaceTexture doInitRender();

        /**
         * 當前乘載decode輸出畫面的疆域 是否有新畫面
         */
        void doAwaitNewImage();

        /**
         * 繪製opengl畫面
         */
        void doDraw();

        /**
         * release glrender
         */
        void doRelease();

        /**
         * crop by width, "crop-left", "crop-right"
         * crop by height, "crop-top", "crop-bottom"
         */
        void doSetImageCropInfoChange(int out_FrameCropTop, int out_FrameCropBottom, int out_FrameCropLeft, int out_FrameCropRight, int out_ImageHeight);
    }

    /**
     * Called only in copy-out mode, with I420 bytes and the input bean's width and height.
     */
    public interface DecodedCallbackListener {
        void returnDecodedData(byte[] data, int width, int height);
    }

    /**
     * Outcome notifications, called from the worker thread or, for timeouts, from the timer on the
     * UI thread.
     */
    public interface DecodeResultCallbackListener {
        void notifyDecodeCreateBufferFailed();

        void notifyDecodeError();

        void notifyDecodeTimeOutError();

        void notifyDecodeSuccess();
    }
}
