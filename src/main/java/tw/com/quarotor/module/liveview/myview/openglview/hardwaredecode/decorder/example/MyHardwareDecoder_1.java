/*
 * Decodes encoded video frames taken from a DecodeQueue with an Android MediaCodec decoder that
 * draws onto a Surface, and reports success, error or timeout through CallbackListener. init picks
 * an H.264 or MPEG-4 decoder from the queue's codec type, starts a DecodeTimeout countdown on the
 * UI thread, and starts a worker thread that runs doDecode. Each pass of the doDecode loop takes a
 * free input buffer, fills it from the queue, queues it, then drains one output buffer and renders
 * it. The mSCodec field is shared by the worker loop, stop() and the timer's onFinish; each of
 * these stops, releases and nulls it while holding the codec object's lock, and the loop re-reads
 * the field after taking that lock.
 */
package tw.com.quarotor.module.liveview.myview.openglview.hardwaredecode.decorder.example;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

import tw.com.quarotor.android.bean.DeviceVideoInfoRawDataBean;
import tw.com.quarotor.module.liveview.myview.openglview.hardwaredecode.DecodeQueue;

/**
 * 用來將影像編碼資料，透過Codec，轉換成YUV(ARGB)
 *
 * 流程：
 *
 * 	1、init
 *
 * 	2、new thread -> doDecode
 *
 * 	3、decode_success -> 透過CallbackListener通知
 *
 */
@SuppressLint("NewApi")
public class MyHardwareDecoder_1 {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * The decoder is shared across threads, and null means released. It is set by the create
     * methods and cleared by stop(), by DecodeTimeout.onFinish and by the worker's error paths, so
     * every user re-reads it and checks it again under the codec instance's lock.
     */
    private MediaCodec mSCodec;

    private Surface mSurface;

    private Context mContext;

    /**
     * 使用者自己可以決定裡麵放的東西(編碼影像資料)
     */
    private DecodeQueue mDataQueue;

    /**
     * Exit flag for the doDecode loop, checked at the top of each pass. stop() and
     * DecodeTimeout.onFinish set it.
     */
    private boolean isDeleteThisThread = false;

    private CallbackListener mCallbackListener;

    /**
     * These flags are recorded by the setDecode* methods. Only decode_success is read back, by
     * DecodeTimeout.onFinish, to decide whether a timeout is reported.
     */
    private boolean decodeError,		/** 要區分 no support 和 run-time error 嗎？ */
    decodeTimeOutError,
    decode_success;

    private boolean snapshot;

    /**
     * Becomes true only after init has configured a decoder and started the worker thread.
     */
    boolean isInitSuccess = false;

    public boolean isInit() {
        return isInitSuccess;
    }


    public MyHardwareDecoder_1() {
        this.isDeleteThisThread = false;
        this.snapshot = false;
    }

    /** 初始化，提供必要變數，並開執行緒 */
    public boolean init(Context context, Surface surface, final DecodeQueue dataQueue) {

        // Reset first so that any early exit reports false.
        isInitSuccess = false;

        if (context != null && surface != null && dataQueue != null) {
            this.mContext = context;
            this.mSurface = surface;
            this.mDataQueue = dataQueue;

            // With no codec type, no decoder is created. A 200 ms timer is started instead;
            // decode_success is false, so its onFinish calls setDecodeTimeOutError and the
            // listener learns of the failure asynchronously. The cast requires context to be an
            // Activity.
            if (dataQueue == null || TextUtils.isEmpty(dataQueue.getCodecType())) {

                //將無回應訊息，丟給上層
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // The timer is created only when none exists, so a second init does not
                        // start a second countdown.
                        if (decodectimer == null) {
                            decodectimer = new DecodeTimeout(200L, 100l);
                            decodectimer.start();
                        }

                    }

                });

                this.isInitSuccess = false;

                return this.isInitSuccess;
            }

            String type = dataQueue.getCodecType();
            // Any codec type other than exactly "H.264" takes the MPEG-4 path.
            if (type.equals("H.264")) {
                /** 建立H.264解碼器 */
                createH264Decoder(this.mSurface);
            } else
            /** 建立mpeg4解碼器 */
                createMPEG4Decoder(this.mSurface);


            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // The 10 s countdown is the window for the first rendered frame. If none
                    // arrives, onFinish reports a timeout and releases the codec, which ends the
                    // loop.
                    if (decodectimer == null) {
                        decodectimer = new DecodeTimeout(10000L, 1000l);
                        decodectimer.start();
                    }

                }

            });

            /** 開始解碼，寫在執行緒中 */
            new Thread(new Runnable() {

                @Override
                public void run() {

                    try {

                        // doDecode returns normally when its loop ends, after releasing the codec
                        // itself.
                        doDecode();

                        /* --- SUCCESS --- */
                    } catch (Exception ex) {

                        ex.printStackTrace();

                        // The timer is cancelled before the error is reported so that a timeout is
                        // not also reported for the same failure.
                        if (decodectimer != null) {
                            decodectimer.cancel();
                            decodectimer = null;
                        }

                        /** 通知錯誤 */
                        setDecodeError(true);

                        mSCodec.stop();
                        mSCodec.release();
                        mSCodec = null;

                    }

                }

            }).start();

            this.isInitSuccess = true;

            return this.isInitSuccess;
        }

        return false;
    }

    /** 創建H.264解碼器 */
    private void createH264Decoder(Surface surface) {

        // 影片解析度
        final int VIDEO_WIDTH = 1280;
        // The buffer size request works out to 1280 × 1200 = 1,536,000 bytes per input buffer.
        final int VIDEO_HEIGHT = 1200;

        // 這部分的值，用於buffer的分配
        final int VIDEO_DECODER_MAX_INPUT_SIZE = VIDEO_WIDTH * VIDEO_HEIGHT;

        // 建立MediaFormat
        MediaFormat mediaFormat =
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, VIDEO_WIDTH, VIDEO_HEIGHT);

        mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, VIDEO_DECODER_MAX_INPUT_SIZE);
        mediaFormat.setInteger(MediaFormat.KEY_HEIGHT, VIDEO_WIDTH);

        try {
            // 找到所有解碼器中，支援"video/avc" type的Decoder
            //取得並設定解碼器
            mSCodec = MediaCodec.createDecoderByType(mediaFormat.getString(MediaFormat.KEY_MIME));
            // Passing the surface makes releaseOutputBuffer(index, true) draw decoded frames to
            // it. Flags 0 configures a decoder, not an encoder.
            mSCodec.configure(mediaFormat, surface, null, 0);
        } catch (IOException e) {
            // If no decoder can be created, mSCodec stays as it was (null on the first init).
            // doDecode then returns at once and the 10 s timer reports a timeout.
            e.printStackTrace();
        }

    }

    /** 創建mpeg4解碼器 */
    private void createMPEG4Decoder(Surface surface) {

        // 影片解析度
        final int VIDEO_WIDTH = 640;
        // The buffer size request here works out to 640 × 480 = 307,200 bytes.
        final int VIDEO_HEIGHT = 480;

        // 這部分的值，用於buffer的分配
        final int VIDEO_DECODER_MAX_INPUT_SIZE = VIDEO_WIDTH * VIDEO_HEIGHT;

        // 建立MediaFormat
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(
                MediaFormat.MIMETYPE_VIDEO_MPEG4, VIDEO_WIDTH,
                VIDEO_HEIGHT);

        mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE,
                VIDEO_DECODER_MAX_INPUT_SIZE);
        mediaFormat.setInteger(MediaFormat.KEY_HEIGHT, VIDEO_WIDTH);

        try {
            // 找到所有解碼器中，支援"video/mp4v-es" type的Decoder
            // 取得並設定解碼器
            mSCodec = MediaCodec.createDecoderByType(mediaFormat.getString(MediaFormat.KEY_MIME));
            mSCodec.configure(mediaFormat, surface, null, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /** MediaCodec透過API16後的ByteBuffer來實現直接buffer的傳遞，不需要再經過JNI做轉換 */
    private void doDecode() throws Exception {

        // This is the case where creating the decoder failed.
        if (this.mSCodec == null)
            return;

        ByteBuffer[] inputBuffers;

        // Locks the same monitor that stop() and DecodeTimeout.onFinish take before releasing the
        // codec.
        synchronized (this.mSCodec) {

            Log.e(TAG, "mSCodec.start();");
            this.mSCodec.start();

            // 取得吃buffer的實體(搜回來了個陣列)
            inputBuffers = this.mSCodec.getInputBuffers();
            // The output array is not kept, because frames go to the surface and only output
            // indices are used.
            this.mSCodec.getOutputBuffers();
        }

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        int inIndex = 0;
        int outIndex = 0;

        byte[] data = null;

        // Wall-clock start time, used to pace rendering against each frame's presentation time.
        long startMs = System.currentTimeMillis();

        while (!this.isDeleteThisThread) {
            if (this.mSCodec == null || this.mContext == null)
                break;

            /* --- Queue Input Buffer --- */
            MediaCodec codec = this.mSCodec;
            if (codec != null) {
                synchronized (codec) {
                    if (this.mSCodec == null)
                        break;
                    try {
                        // 取得可用的inputbuffer index, 若沒有，等3秒
                        // 1. 若此時沒有可用的codec buffer，則返回-1
                        // 2. 若>=0，則表示該buffer閒置，可以輸入需要decode的資料
                        inIndex = this.mSCodec.dequeueInputBuffer(3000000);
                    } catch (Exception ex) {
                        // On failure the codec is released here. The next pass sees mSCodec as
                        // null and leaves the loop.
                        ex.printStackTrace();
                        if (decodectimer != null) {
                            decodectimer.cancel();
                            decodectimer = null;
                        }
                        /** 通知錯誤 */
                        setDecodeError(true);

                        mSCodec.stop();
                        mSCodec.release();
                        mSCodec = null;

                    }
                }
            }

            // -1 is fail, 0 or more is success
            if (inIndex >= 0) {

                // Input buffers are addressed through the array fetched once from getInputBuffers.
                ByteBuffer buffer = inputBuffers[inIndex];

                if (buffer != null) {
                    synchronized (buffer) {

                        /* --- IO --- */
                        DeviceVideoInfoRawDataBean video = mDataQueue.popData();
                        // When the queue is empty, the input buffer is handed back empty, and
                        // continue skips the output step and starts the loop again from the input
                        // dequeue.
                        if (video == null){
                            codec = this.mSCodec;
                            if (codec != null) {
                                synchronized (codec) {
                                    if (this.mSCodec == codec) {
                                        codec.queueInputBuffer(inIndex, 0, 0, 0, 0);
                                    }
                                }
                            }
                            continue;
                        }

                        // byte array 大小
                        int sampleSize = (int) video.getRawdata_size();

                        // 取出資料
                        data = video.getData_raw();

                        try {
                            buffer.clear();
                            buffer.put(data, 0, sampleSize);
                            buffer.flip();
                        } catch (Exception ex) {
                            // A failed copy is only printed; the buffer is still queued below with
                            // sampleSize as its length.
                            ex.printStackTrace();
                        }

                        // A negative size is treated as end of stream: an empty buffer flagged
                        // END_OF_STREAM is queued. The decoder later hands back an output buffer
                        // with that flag, which ends the loop at the flag check.
                        if (sampleSize < 0) {

                            codec = this.mSCodec;
                            if (codec != null) {
                                synchronized (codec) {
                                    // This break leaves the whole decode loop, since no switch or
                                    // inner loop encloses it.
                                    if (this.mSCodec == null)
                                        break;
                                    this.mSCodec.queueInputBuffer(inIndex, 0, 0,
                                            0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                }
                            }

                        } else {
                            /** 將buffer內容丟給解碼器處理，結果會放到OutputBuffers */
                            codec = this.mSCodec;
                            if (codec != null) {
                                synchronized (codec) {
                                    if (this.mSCodec == null)
                                        break;


                                    try {
                                        // Every frame is queued with presentation time 0, so
                                        // output presentationTimeUs is normally 0 and the pacing
                                        // wait below does not sleep.
                                        this.mSCodec.queueInputBuffer(inIndex, 0, sampleSize, 0, 0);

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }

                            }
                        }

                    }
                }

                /* --- Dequeue OutPut Buffer --- */

                codec = this.mSCodec;
                if (codec != null) {
                    synchronized (codec) {
                        if (this.mSCodec == null)
                            break;


                        try {

                            // 從暫存區取得解碼後data。...參數是在指定等資料的等待時間
                            // * 若在timeOut us後還是沒有回應則回傳-1
                            outIndex = this.mSCodec.dequeueOutputBuffer(info, 100000);

                            switch (outIndex) {
                                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:

                                    Log.d(TAG, "INFO_OUTPUT_BUFFERS_CHANGED");

                                    this.mSCodec.getOutputBuffers();

                                    break;

                                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:

                                    Log.d(TAG, "New format " + this.mSCodec.getOutputFormat());

                                    break;

                                case MediaCodec.INFO_TRY_AGAIN_LATER:

                                    Log.d(TAG, "dequeueOutputBuffer timed out!");

                                    break;

                                default:

                                    // Called for every rendered frame, so the listener's
                                    // notifyDecodeSuccess fires repeatedly, not once.
                                    this.setDecode_success(true);

                                    // Sleeps in 10 ms steps until the time since startMs reaches
                                    // the frame's presentation time in ms. For example,
                                    // presentationTimeUs 2,000,000 waits until 2,000 ms after the
                                    // loop began. The codec lock is held while it waits.
                                    while (info.presentationTimeUs / 1000 > System
                                            .currentTimeMillis() - startMs) {

                                        try {
                                            Thread.sleep(10);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                            break;
                                        }
                                    }

                                    /** 重要：解碼成功後要主動釋放 */
                                    this.mSCodec.releaseOutputBuffer(outIndex, true);

                                    break;
                            }



                            /* --- SUCCESS --- */

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            if (decodectimer != null) {
                                decodectimer.cancel();
                                decodectimer = null;
                            }
                            /** 通知錯誤 */
                            setDecodeError(true);

                            mSCodec.stop();
                            mSCodec.release();
                            mSCodec = null;

                        }


                    }
                }
            }

            // All decoded frames have been rendered, we can stop playing now
            {

                // info is updated only by dequeueOutputBuffer, so this sees the flags of the last
                // output buffer dequeued.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {

                    break;
                }
            }
        }

        // Releases the codec if stop(), the timer or an error path has not already done so. The
        // field is not cleared here.
        MediaCodec codec = this.mSCodec;
        if (codec != null) {
            synchronized (codec) {
                if (this.mSCodec != null) {
                    this.mSCodec.stop();
                    this.mSCodec.release();
                }
            }
        }

    }//--------------------------------------------------------doDecode() end

    /**
     * Can be called from any thread. It cancels the timer, flags the loop to end and releases the
     * codec under its lock; the worker then finds mSCodec null at its next check and exits.
     */
    public void stop() {

        if (decodectimer != null) {
            decodectimer.cancel();
            decodectimer = null;
        }

        this.isDeleteThisThread = true;
        try {
            if (this.mSCodec != null) {
                synchronized (this.mSCodec) {
                    if (this.mSCodec != null) {
                        this.mSCodec.stop();
                        this.mSCodec.release();
                        this.mSCodec = null;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The listener is notified on every call, whatever the value passed.
     */
    public void setDecodeError(boolean decodeError) {
        this.decodeError = decodeError;
        if (mCallbackListener != null) mCallbackListener.notifyDecodeError();
    }

    public void setDecodeTimeOutError(boolean decodeTimeOutError) {
        this.decodeTimeOutError = decodeTimeOutError;
        if (mCallbackListener != null) mCallbackListener.notifyDecodeTimeOutError();
    }

    public void setDecode_success(boolean decode_success) {
        this.decode_success = decode_success;
        if (mCallbackListener != null) mCallbackListener.notifyDecodeSuccess();
    }

    /**
     * Created and started on the UI thread inside init, and cancelled by stop() and the error
     * paths. It stays non-null after it finishes.
     */
    private DecodeTimeout decodectimer;

    /**
     * 逾時仍未解碼成功時，產生錯誤訊息並透過CallBack通知
     */
    public class DecodeTimeout extends CountDownTimer {

        /**
         * millisInFuture is the total wait; countDownInterval only drives onTick, which does
         * nothing.
         */
        public DecodeTimeout(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            // decode_success is set by the first rendered frame. Without one, the codec is
            // released so the worker loop stops.
            if (!decode_success) {

                /** 無回應，過時必須release */
                setDecodeTimeOutError(true);

                isDeleteThisThread = true;

                try {
                    if (mSCodec != null) {
                        synchronized (mSCodec) {
                            if (mSCodec != null) {
                                mSCodec.stop();
                                mSCodec.release();
                                mSCodec = null;
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else {
                cancel();
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

    }

    /**
     * May be set before or after init; every setter checks for null before calling it.
     */
    public void setCallbackListener(CallbackListener mCallbackListener) {
        this.mCallbackListener = mCallbackListener;
    }

    /**
     * 通知解碼狀態
     * */
    public interface CallbackListener {

        /**
         * Error and success notices arrive on the decode worker thread. Timeout notices arrive on
         * the UI thread, because the CountDownTimer is created there.
         */
        public void notifyDecodeError();
        public void notifyDecodeTimeOutError();
        public void notifyDecodeSuccess();

    }
}
