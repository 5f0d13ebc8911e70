/*
 * Kept apart from ILiveViewDelegateBase, so a drawer takes it on only when it decodes in hardware.
 */
package tw.com.quarotor.module.liveview.myview.openglview.delegate;

import tw.com.quarotor.module.liveview.myview.openglview.delegate.callback.HdDecodeCallbackListener;

/**
 * A drawer that takes raw (still encoded) frames and decodes them with the phone's hardware
 * decoder.
 */
public interface ILiveViewDelegateHDecode {

    /**
     * Receives the decoder's outcomes: success, error, timeout or buffer failure.
     */
    void setHardwareDecodeCallbackListener(HdDecodeCallbackListener hdDecodeCallbackListener);
}
