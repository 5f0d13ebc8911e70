/*
 * Decodes video with an Android MediaCodec that renders to a Surface, using one thread to feed
 * input and another to drain output. For codec type "H.264", input samples are read by a
 * MediaExtractor from a video file on external storage; mDataQueue supplies only the codec type.
 * Otherwise an MPEG-4 decoder is configured, but with no extractor the input thread queues
 * end-of-stream at once. The volatile flags inputBufferFull and endOfStream let the output loop in
 * doDecode wait until the input thread has filled the codec or finished. stop() and the timeout
 * only set isDeleteThisThread; the input thread then queues end-of-stream, and doDecode releases
 * the codec and extractor after the end-of-stream output buffer appears.
 */
package tw.com.quarotor.module.liveview.myview.openglview.hardwaredecode.decorder.example;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

import tw.com.quarotor.module.liveview.myview.openglview.hardwaredecode.DecodeQueue;

/**
 * H.264時改用MediaExtractor讀取測試影片檔來解碼
 *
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
public class MyHardwareDecoder_file {

    private final String TAG = this.getClass().getSimpleName();
    /**
     * Gates all the Log.d trace output in this class.
     */
    private final boolean DEBUG_FLG = true;

    /**
     * Created during init and released only by doDecode's exit path or the worker's catch block.
     * stop() and the timer never touch it directly.
     */
    private MediaCodec mSCodec;

    private Surface mSurface;

    private Context mContext;

    /**
     * 使用者自己可以決定裡麵放的東西(編碼影像資料)
     */
    private DecodeQueue mDataQueue;

    /**
     * Read by the input thread, which queues end-of-stream when it is set. stop(),
     * DecodeTimeout.onFinish and the output loop's error and end-of-stream paths set it.
     */
    private boolean isDeleteThisThread = false;

    private CallbackListener mCallbackListener;

    private boolean decodeError,		/** 要區分 no support 和 run-time error 嗎？ */
    decodeTimeOutError,
    decode_success;

    private boolean snapshot;

    boolean isInitSuccess = false;

    /**
     * Written only by the input thread. It is true while dequeueInputBuffer(0) finds no free
     * buffer and false once one is obtained. The output loop uses it as its go signal.
     */
    volatile boolean inputBufferFull = false;

    /**
     * Set by the input thread after it has queued the end-of-stream buffer, and cleared when
     * inputSamplingTask starts.
     */
    volatile boolean endOfStream = false;


    public boolean isInit() {
        return isInitSuccess;
    }


    public MyHardwareDecoder_file() {
        this.isDeleteThisThread = false;
        this.snapshot = false;
    }

    /** 初始化，提供必要變數，並開執行緒 */
    public boolean init(Context context, Surface surface, final DecodeQueue dataQueue) {

        isInitSuccess = false;

        if (context != null && surface != null && dataQueue != null) {
            this.mContext = context;
            this.mSurface = surface;
            this.mDataQueue = dataQueue;

            // With no codec type, no decoder is created. A 200 ms timer fires onFinish, which
            // reports a timeout because nothing has been decoded.
            if (dataQueue == null || TextUtils.isEmpty(dataQueue.getCodecType())) {

                //將無回應訊息，丟給上層
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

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
            // mDataQueue is consulted only for its codec type; this path decodes a sample file
            // instead of queue data.
            if (type.equals("H.264")) {
                createSampleDecoder(this.mSurface);
                /** 建立H.264解碼器 */
                if(DEBUG_FLG) Log.d(TAG, "createH264Decoder()");
            } else{
            /** 建立mpeg4解碼器 */
                createMPEG4Decoder(this.mSurface);
                if(DEBUG_FLG) Log.d(TAG, "createMPEG4Decoder()");
            }

            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    if (decodectimer == null) {
                        // The 10 s window for the first rendered frame. Here onFinish only raises
                        // the timeout and sets the exit flag.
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

                        doDecode();

                        /* --- SUCCESS --- */
                    } catch (Exception ex) {

                        ex.printStackTrace();

                        if (decodectimer != null) {
                            decodectimer.cancel();
                            decodectimer = null;
                        }

                        /** 通知錯誤 */
                        setDecodeError(true);

                        // Takes the codec's lock before releasing it, then nulls the field.
                        if (mSCodec != null) {
                            synchronized (mSCodec) {
                                if(DEBUG_FLG) Log.d(TAG, "Hardware_Decode_release()333!!!");
                                mSCodec.stop();
                                mSCodec.release();
                                mSCodec = null;
                            }
                        }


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
        final int VIDEO_WIDTH = 1920;
        final int VIDEO_HEIGHT = 1080;

        // 建立MediaFormat
        MediaFormat mediaFormat =
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, VIDEO_WIDTH, VIDEO_HEIGHT);

        try {
            // 找到所有解碼器中，支援"video/avc" type的Decoder
            //取得並設定解碼器
            mSCodec = MediaCodec.createDecoderByType(mediaFormat.getString(MediaFormat.KEY_MIME));
            mSCodec.configure(mediaFormat, surface, null, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /** 創建mpeg4解碼器 */
    private void createMPEG4Decoder(Surface surface) {

        // 影片解析度
        final int VIDEO_WIDTH = 640;
        final int VIDEO_HEIGHT = 480;

        // 這部分的值，用於buffer的分配
        final int VIDEO_DECODER_MAX_INPUT_SIZE = VIDEO_WIDTH * VIDEO_HEIGHT;

        // 建立MediaFormat
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(
                MediaFormat.MIMETYPE_VIDEO_MPEG4, VIDEO_WIDTH,
                VIDEO_HEIGHT);

        // The buffer size request works out to 640 × 480 = 307,200 bytes.
        mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE,
                VIDEO_DECODER_MAX_INPUT_SIZE);

        try {
            // 找到所有解碼器中，支援"video/mp4v-es" type的Decoder
            // 取得並設定解碼器
            mSCodec = MediaCodec.createDecoderByType(mediaFormat.getString(MediaFormat.KEY_MIME));
            mSCodec.configure(mediaFormat, surface, null, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created only by createSampleDecoder, so it stays null on the MPEG-4 path; inputSamplingTask
     * relies on that to send end-of-stream immediately. It is released at the end of doDecode.
     */
    MediaExtractor extractor;

    /**
     * sample (play video of .mp4) - start
     */
    private void createSampleDecoder(Surface surface) {

        String videoFilePath = Environment.getExternalStorageDirectory() + "/temp/test_video/big_buck_bunny_1080p_H264_AAC_25fps_7200K.mp4";
        extractor = new MediaExtractor();
        try {
            extractor.setDataSource(videoFilePath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Selects the first track whose MIME type starts with "video/" and configures the decoder
        // from that track's own format, so size and codec data come from the file. With no video
        // track, mSCodec stays null and doDecode returns at once.
        for (int i = 0; i < extractor.getTrackCount(); i++) {

            MediaFormat format = extractor.getTrackFormat(i);

            // Extract meta data from MediaFormat
            long duration = format.getLong(MediaFormat.KEY_DURATION);
            int height = format.getInteger(MediaFormat.KEY_HEIGHT);
            int width = format.getInteger(MediaFormat.KEY_WIDTH);

            String mime = format.getString(MediaFormat.KEY_MIME);
            Log.e(TAG, "mime:" + mime);
            if (mime.startsWith("video/")) {
                // Select the first video track we find, ignore the rest.
                extractor.selectTrack(i);

                // Create a MediaCodec decoder for this track.
                try {
                    mSCodec = MediaCodec.createDecoderByType(mime);
                    mSCodec.configure(format, surface, null, 0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            }
        }

    }
    /**
     * sample (play video of .mp4) - end
     */

    /** MediaCodec透過API16後的ByteBuffer來實現直接buffer的傳遞，不需要再經過JNI做轉換 */
    private void doDecode() throws Exception {

        if (this.mSCodec == null)
            return;


        // The input thread is started only after start(), because dequeueInputBuffer is valid only
        // on a started codec.
        synchronized (this.mSCodec) {

            this.mSCodec.start();

            // 取得吃buffer的實體(搜回來了個陣列)
            this.mSCodec.getInputBuffers();
            this.mSCodec.getOutputBuffers();
            // 開一個執行緒來不斷輸入資料

            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        inputSamplingTask();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }).start();

        }

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        int outIndex = 0;

        long startMs = System.currentTimeMillis();

        // Spins without sleeping until the input thread reports no free input buffer or has sent
        // end-of-stream. Once the codec's buffers drain, inputBufferFull flips back to false and
        // the loop spins again until the next report.
        while (true) {
            // 等到輸入buffer已滿或已送完資料才開始取輸出
            if (!inputBufferFull && !endOfStream)
                continue;

            if(DEBUG_FLG) Log.d(TAG, "111");
            if (this.mContext == null || this.mSCodec == null)
                break;

            /* --- Dequeue OutPut Buffer --- */
            try {
                if(DEBUG_FLG) Log.d(TAG, "777");
                // 從暫存區取得解碼後data。參數是等資料的等待時間，-1為無限等待
                outIndex = this.mSCodec.dequeueOutputBuffer(info, -1);
                if(DEBUG_FLG) Log.d(TAG, "888");
                switch (outIndex) {
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        if(DEBUG_FLG) Log.d(TAG, "INFO_OUTPUT_BUFFERS_CHANGED");
                        this.mSCodec.getOutputBuffers();
                        break;

                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        if(DEBUG_FLG) Log.d(TAG, "New format " + this.mSCodec.getOutputFormat());
                        break;

                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        if(DEBUG_FLG) Log.d(TAG, "dequeueOutputBuffer timed out!");
                        break;

                    default:
                        // Every rendered frame calls this, so notifyDecodeSuccess fires for each
                        // frame.
                        this.setDecode_success(true);

                        /** 重要：解碼成功後要主動釋放 */
                        this.mSCodec.releaseOutputBuffer(outIndex, true);

                        break;
                }
                if(DEBUG_FLG) Log.d(TAG, "999");

                /* --- SUCCESS --- */
            } catch (Exception ex) {
                // On error, the exit flag is set so the input thread queues end-of-stream at its
                // next free buffer. The loop itself keeps running until an end-of-stream output, a
                // null codec or an interrupt.
                ex.printStackTrace();
                if (decodectimer != null) {
                    decodectimer.cancel();
                    decodectimer = null;
                }
                /** 通知錯誤 */
                setDecodeError(true);

                isDeleteThisThread = true;
            }




            // All decoded frames have been rendered, we can stop playing now
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                isDeleteThisThread = true;
                break;
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }

        // This is the only place the extractor is released, together with the codec, under the
        // codec's lock.
        if (this.mSCodec != null) {
            synchronized (this.mSCodec) {
                if(DEBUG_FLG) Log.d(TAG, "Hardware_Decode_release()111_aaa!!!");
                this.mSCodec.stop();
                if(DEBUG_FLG) Log.d(TAG, "Hardware_Decode_release()111_bbbb!!!");
                this.mSCodec.release();
                if(DEBUG_FLG) Log.d(TAG, "Hardware_Decode_release()111_bbbb!!!");
                this.mSCodec = null;
                if(DEBUG_FLG) Log.d(TAG, "Hardware_Decode_release()111_cccc!!!");

                if (extractor != null) extractor.release();

            }
        }


    }//-------------------------------------doDecode() end

    //----------------------------------------------------

    private void inputSamplingTask() throws IOException{
        // Runs on its own thread, without the codec lock.
        endOfStream = false;
        // 取得吃buffer的實體(搜回來了個陣列)
        ByteBuffer[] inputBuffers = mSCodec.getInputBuffers();
        mSCodec.getOutputBuffers();

        while(true){

            // A timeout of 0 polls: the call returns -1 immediately when every input buffer is
            // held by the codec.
            int mInputBufIndex = mSCodec.dequeueInputBuffer(0);

            if (mInputBufIndex >= 0){

                inputBufferFull = false;

                ByteBuffer inputBuf = inputBuffers[mInputBufIndex];
                // Only the H.264 path has a sample file (and an extractor); the MPEG-4 path reads no
                // sample.
                int sampleSize = extractor != null ? extractor.readSampleData(inputBuf, 0) : -1;

                // A stop request or a missing sample queues a single empty end-of-stream buffer,
                // then marks endOfStream and returns. The thread therefore queues end-of-stream
                // exactly once.
                if (isDeleteThisThread || sampleSize <= 0) {

                    mSCodec.queueInputBuffer(mInputBufIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    if(DEBUG_FLG) Log.d(TAG, "BUFFER_FLAG_END_OF_STREAM~~BUFFER_FLAG_END_OF_STREAM~~");

                } else {
                    // The sample's presentation time in microseconds from the file travels with
                    // the buffer to the output BufferInfo.
                    long presentationTimeUs = extractor.getSampleTime();
                    mSCodec.queueInputBuffer(mInputBufIndex, 0, sampleSize, presentationTimeUs, 0);
                    // advance returns false after the last sample. The loop goes on, so the next
                    // read returns no sample and an EOS buffer is queued.
                    if(extractor.advance()){
                        if(DEBUG_FLG) Log.d(TAG, "aaaa");
                    }
                    // Goes straight back to fill the next free buffer without sleeping.
                    continue;
                }
                if(DEBUG_FLG) Log.d(TAG, "End-Of-Stream");
                endOfStream = true;
                return;
            }else{
                // Having no free buffer is the signal that releases the output loop. The thread
                // then waits 100 ms before polling again.
                inputBufferFull = true;
                SystemClock.sleep(100);
            }
        }
    }


    /**
     * Does not release the codec. The input thread turns the flag into an end-of-stream buffer,
     * and doDecode releases the codec after that buffer comes out.
     */
    public void stop() {

        if (decodectimer != null) {
            decodectimer.cancel();
            decodectimer = null;
        }

        this.isDeleteThisThread = true;
        if(DEBUG_FLG) Log.e(TAG, "Hardware_Decode_called stop!!!");
    }

    /**
     * Records the flag. Like success, the error and timeout setters call the listener when the
     * flag is raised.
     */
    public void setDecodeError(boolean decodeError) {
        this.decodeError = decodeError;
        if (decodeError && mCallbackListener != null) mCallbackListener.notifyDecodeError();
    }

    public void setDecodeTimeOutError(boolean decodeTimeOutError) {
        this.decodeTimeOutError = decodeTimeOutError;
        if (decodeTimeOutError && mCallbackListener != null) mCallbackListener.notifyDecodeTimeOutError();
    }

    /**
     * Unlike the two error setters, this one notifies the listener on every call, whatever the
     * value passed.
     */
    public void setDecode_success(boolean decode_success) {
        this.decode_success = decode_success;
        if (mCallbackListener != null) mCallbackListener.notifyDecodeSuccess();
    }

    /**
     * Created and started on the UI thread inside init, and cancelled by stop() and the worker's
     * error paths.
     */
    private DecodeTimeout decodectimer;

    /**
     * 逾時仍未解碼成功時，標記錯誤並結束解碼
     */
    public class DecodeTimeout extends CountDownTimer {

        public DecodeTimeout(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            // decode_success is set by the first rendered frame. Without one, only flags are
            // raised, and shutdown proceeds through the input thread's end-of-stream.
            if (!decode_success) {

                /** 無回應，過時必須release */
                setDecodeTimeOutError(true);

                isDeleteThisThread = true;

            } else {
                cancel();
            }

        }
        @Override
        public void onTick(long millisUntilFinished) {

        }

    }

    /**
     * May be set at any time; the setters skip notification while it is null.
     */
    public void setCallbackListener(CallbackListener mCallbackListener) {
        this.mCallbackListener = mCallbackListener;
    }

    /**
     * 通知解碼狀態
     * */
    public interface CallbackListener {

        public void notifyDecodeError();
        public void notifyDecodeTimeOutError();
        public void notifyDecodeSuccess();

    }
}
