/*
 * Adds panorama controls to the common drawer: display mode, interaction mode and a per-cell
 * snapshot bitmap. Subclasses own the compass view through the protected field.
 */
package tw.com.quarotor.module.liveview.myview.openglview.delegate;

import android.graphics.Bitmap;

import tw.com.quarotor.android.bean.DeviceVideoInfoBaseBean;

/**
 * A 360° panorama drawer, with a small compass (myPipView) showing where the view looks.
 */
public abstract class AbstractLiveViewDelegate360View extends AbstractLiveViewDelegateBase {

    /**
     * Left for subclasses to create and update; this class never touches it.
     */
    protected MyPipView myPipView;

    /**
     * true shows one view, false two side by side.
     */
    public abstract void setPanoDisPlayMode(boolean isSingleScreen);

    /**
     * true turns the view by touch, false by the phone's motion.
     */
    public abstract void setPanoInteractiveMode(boolean isUseTouch);

    /**
     * The picture now shown in the frame's grid cell, or null.
     */
    public abstract Bitmap getSnapShotBitmap(DeviceVideoInfoBaseBean deviceVideoInfoBaseBean);
}
