/*
 * Adds an H.264 input path to the YUV original view. Raw beans go to a hardware decode helper made
 * with this view; all other beans fall through to the superclass. The helper is stopped before the
 * superclass's teardown.
 */
package tw.com.quarotor.module.liveview.myview.openglview.delegate;

import tw.com.quarotor.android.bean.DeviceVideoInfoBaseBean;
import tw.com.quarotor.android.bean.DeviceVideoInfoRawDataBean;
import tw.com.quarotor.module.liveview.myview.openglview.delegate.callback.HdDecodeCallbackListener;

/**
 * The original view for H.264 raw frames: they are decoded by the phone's hardware decoder
 * (HardwareDecodeHelper) and drawn as YUV frames by MyOriginalViewYuv.
 */
public class MyOriginalViewH264 extends MyOriginalViewYuv implements ILiveViewDelegateHDecode {

    /**
     * One helper per view, stopped only in onDestroy.
     */
    private final HardwareDecodeHelper hardwareDecodeHelper = new HardwareDecodeHelper(this);

    @Override
    public void setHardwareDecodeCallbackListener(HdDecodeCallbackListener hdDecodeCallbackListener) {
        hardwareDecodeHelper.setHardwareDecodeCallbackListener(hdDecodeCallbackListener);
    }

    @Override
    public void setData(DeviceVideoInfoBaseBean b) {
        if (b instanceof DeviceVideoInfoRawDataBean) {
            // Raw beans bypass the superclass; only the helper sees them.
            hardwareDecodeHelper.pushData(activity, (DeviceVideoInfoRawDataBean) b);
        } else {
            super.setData(b);
        }
    }

    @Override
    public void onDestroy() {
        // The helper holds this view, so it is stopped before the view tears itself down.
        hardwareDecodeHelper.stop();
        super.onDestroy();
    }
}
