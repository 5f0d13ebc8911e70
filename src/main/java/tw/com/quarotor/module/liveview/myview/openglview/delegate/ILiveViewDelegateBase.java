/*
 * Callers call initAndStartDraw, then setData per frame, with onResume and onPause following the
 * host's lifecycle and onDestroy last. The meaning of the three option flags depends on the
 * drawer.
 */
package tw.com.quarotor.module.liveview.myview.openglview.delegate;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

import tw.com.quarotor.android.bean.DeviceVideoInfoBaseBean;

/**
 * A live-view drawer: it puts its views into the parent view given to initAndStartDraw, then draws
 * the frames given to setData until onDestroy.
 */
public interface ILiveViewDelegateBase {

    /**
     * Clears the parent view's children and adds this drawer's views to it, for a grid of
     * gridViewNum_x by gridViewNum_y cells. The three flags are the drawer's options: border,
     * small map and keep ratio for the original views; touch, single screen and motion for 360.
     */
    void initAndStartDraw(Activity activity, ViewGroup parentView, int gridViewNum_x, int gridViewNum_y,
                          boolean option1, boolean option2, boolean option3);

    /**
     * Called on the data thread with each frame; a drawer ignores the frame types it does not draw.
     */
    void setData(DeviceVideoInfoBaseBean deviceVideoInfoBaseBean);

    /**
     * Paired with onPause, following the host's lifecycle.
     */
    void onResume();

    void onPause();

    /**
     * Last call on a drawer; after it no more frames should be passed in.
     */
    void onDestroy();

    /**
     * Saves the frame as a picture and answers through the handler with a message whose data holds
     * "snapShotResult" (boolean) and "snapShotFilePath" (String).
     */
    void snapShotAndSaveToSdCard(String snapShotFilePath, DeviceVideoInfoBaseBean deviceVideoInfoBaseBean, Handler handler);
}
