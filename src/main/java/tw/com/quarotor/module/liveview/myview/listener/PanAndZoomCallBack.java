package tw.com.quarotor.module.liveview.myview.listener;

import android.graphics.PointF;

/**
 * What PanAndZoomListener reports.
 */
public interface PanAndZoomCallBack {

    /**
     * @param scaleFactor the zoom, from 1 (whole picture) up
     * @param panFactor   the pan in view pixels, kept within the zoomed picture
     */
    void OnChange(float scaleFactor, PointF panFactor);

    /** A touch released without moving. */
    void OnClick();
}
