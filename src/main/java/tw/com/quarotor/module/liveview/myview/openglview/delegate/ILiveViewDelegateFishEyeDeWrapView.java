/*
 * Extends the common drawer with fisheye dewarp controls. The dewarp state can be read
 * asynchronously through a handler and written back with setFishEyeControllerInfo, while mount
 * type, view mode and pan/tilt adjust it piecemeal.
 */
package tw.com.quarotor.module.liveview.myview.openglview.delegate;

import android.os.Handler;

import tw.com.quarotor.android.GeolibFisheyeObjectKey;
import tw.com.quarotor.android.bean.FisheyeControllerInfoBean;

/**
 * A drawer that dewarps a fisheye picture.
 */
public interface ILiveViewDelegateFishEyeDeWrapView extends ILiveViewDelegateBase {

    /**
     * Asks for the dewarp state; the answer comes to the handler as GeoLibFisheye's message (what
     * 1, bundle key "fisheyeControllerInfo").
     */
    void getFishEyeControllerInfo(Handler handler);

    /**
     * true shows the dewarped views, false the picture as it comes.
     */
    void setDeWrapToggle(boolean isDeWrap);

    /**
     * Applies a state such as one read back through getFishEyeControllerInfo.
     */
    void setFishEyeControllerInfo(FisheyeControllerInfoBean fisheyeControllerInfoBean);

    /**
     * How the fisheye camera is mounted; dewarping depends on it.
     */
    void setMountType(GeolibFisheyeObjectKey.GEO_FISHEYE_MOUNT_TYPE mountType);

    /**
     * Selects the layout of dewarped views.
     */
    void setViewMode(GeolibFisheyeObjectKey.GEO_FISHEYE_VIEW_MODE viewMode);

    /**
     * Pans and tilts the dewarped pane at (pollingLeft, pollingTop, pollingWidth, pollingHeight) of
     * a view of viewWidth x viewHeight by a drag of (pan, tilt), all in view pixels.
     */
    void doPanTilt(float pan, float tilt, float pollingLeft, float pollingTop,
                   float pollingWidth, float pollingHeight, float viewWidth, float viewHeight);
}
