/*
 * Declares the listener for hardware decoding's four outcomes. Only decodeSuccess repeats; the
 * other three end decoding.
 */
package tw.com.quarotor.module.liveview.myview.openglview.delegate.callback;

/**
 * How hardware decoding went, one call per MyHardwareDecoder outcome. Called off the UI thread.
 * After a timeout, an error or a buffer failure the decoder has stopped.
 */
public interface HdDecodeCallbackListener {

    /** No frame was decoded in time. */
    void decodeTimeout();

    void decodeError();

    /** A frame was decoded; called for every frame. */
    void decodeSuccess();

    /** The decoder gave no input buffer. */
    void decodeCreateBufferFailed();
}
