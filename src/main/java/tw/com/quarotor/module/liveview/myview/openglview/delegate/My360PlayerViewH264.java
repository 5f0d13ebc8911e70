/*
 * Adds an H.264 input path to the YUV 360° view. Raw beans go to a hardware decode helper, and
 * every other bean falls through to the superclass's YUV drawing. The decode listener is passed on
 * to the helper. Teardown stops the helper before the superclass tears down. The class's own tap
 * interface is adapted onto the superclass's tap callback.
 */
package tw.com.quarotor.module.liveview.myview.openglview.delegate;

import tw.com.quarotor.android.bean.DeviceVideoInfoBaseBean;
import tw.com.quarotor.android.bean.DeviceVideoInfoRawDataBean;
import tw.com.quarotor.module.liveview.myview.openglview.delegate.callback.HdDecodeCallbackListener;

/**
 * The 360° view for H.264 raw frames: they are decoded by the phone's hardware decoder
 * (HardwareDecodeHelper) and shown as YUV frames by My360PlayerViewYuv.
 */
public class My360PlayerViewH264 extends My360PlayerViewYuv implements ILiveViewDelegateHDecode {

    /**
     * One helper per view, built around the view itself; it is stopped only in onDestroy.
     */
    private final HardwareDecodeHelper hardwareDecodeHelper = new HardwareDecodeHelper(this);

    @Override
    public void setHardwareDecodeCallbackListener(HdDecodeCallbackListener hdDecodeCallbackListener) {
        hardwareDecodeHelper.setHardwareDecodeCallbackListener(hdDecodeCallbackListener);
    }

    @Override
    public void setData(DeviceVideoInfoBaseBean b) {
        if (b instanceof DeviceVideoInfoRawDataBean) {
            // Raw beans never reach the superclass directly; only the helper gets them.
            hardwareDecodeHelper.pushData(activity, (DeviceVideoInfoRawDataBean) b);
        } else {
            super.setData(b);
        }
    }

    @Override
    public void onDestroy() {
        // The helper was given this view, so it is stopped before the view's own teardown runs.
        hardwareDecodeHelper.stop();
        super.onDestroy();
    }

    /**
     * Wraps the caller's callback in the superclass's callback type and passes the tap flag
     * through unchanged.
     */
    public void setMy360PlayerViewH264SingleTapPanAndZoomListenerCallBack(final SingleTapCallBackFunction singleTapCallBackFunction) {
        setMy360PlayerViewYuvSingleTapPanAndZoomListenerCallBack(new My360PlayerViewYuv.SingleTapCallBackFunction() {
            @Override
            public void getMy360PlayerViewYuvSingleTapCallBackFunction(boolean isClick) {
                singleTapCallBackFunction.getMy360PlayerViewH264SingleTapCallBackFunction(isClick);
            }

            // Surface availability from the superclass is dropped; only taps reach the caller.
            @Override
            public void getOnSurfaceTextureAvailable() {
            }
        });
    }

    public interface SingleTapCallBackFunction {
        void getMy360PlayerViewH264SingleTapCallBackFunction(boolean isTap);
    }
}
