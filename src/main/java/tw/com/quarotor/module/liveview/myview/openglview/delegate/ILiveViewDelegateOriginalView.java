/*
 * Declares what an owner can ask of a drawer that shows the camera picture unwarped: which
 * background to use, zoom and pan (set outright or changed by a step), tap handling, the small-map
 * overlay and blanking of grid cells. It extends the base delegate interface. Its only default,
 * setManualRotate, does nothing.
 */
package tw.com.quarotor.module.liveview.myview.openglview.delegate;

import android.graphics.PointF;

import tw.com.quarotor.module.liveview.myview.openglview.utils.MyOpenGlBackGroundEnum;

/**
 * A drawer that shows the camera picture as it comes (no dewarp), with digital pan and zoom and a
 * small map of the whole picture.
 */
public interface ILiveViewDelegateOriginalView extends ILiveViewDelegateBase {

    MyOpenGlBackGroundEnum getMyOpenGlBackGroundEnum();

    void setMyOpenGlBackGroundEnum(MyOpenGlBackGroundEnum myOpenGlBackGroundEnum);

    /**
     * scaleSize is the zoom (1 = whole picture); movePos the pan in view pixels, as
     * PanAndZoomListener reports them.
     */
    void setZoomSizeAndPosition(float scaleSize, PointF movePos);

    void setDeltaPan(float x, float y, float w, float h);

    void setDeltaZoom(float zoom, float pivotX, float pivotY);

    /**
     * Sends single taps on the picture to the single-click callback.
     */
    void setOpenCloseBottomToolBarListener();

    /**
     * Attaches pan and zoom to the parent view and adds the small map, sized from the view's
     * width and height.
     */
    void setPIPViewAndPanZoomListener(int width, int height);

    /**
     * MyOriginalViewYuv hands this flag both to its superclass and to its renderer's small maps.
     */
    void setPIPVisible(boolean visible);

    /**
     * In MyOriginalViewYuv this goes straight to the renderer's setEmptyData for that one cell.
     */
    void setEmptyDataByGridIndex(int gridIndex);

    void setEmptyDataToAllGridView();

    /**
     * The original views draw each frame the way up it comes, so there is nothing to rotate.
     */
    default void setManualRotate() {
    }
}
