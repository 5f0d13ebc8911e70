/*
 * Holds the shared pan, zoom and picture-in-picture behaviour for a live view drawn inside
 * parentView. setPIPViewAndPanZoomListener is the entry point: it installs a PanAndZoomListener as
 * the touch handler and adds a SmallMapView overlay. From then on, each pan or zoom change reaches
 * both the overlay and setZoomSizeAndPosition. The single-tap forwarding and the delta pan and
 * zoom setters need that listener, so they do nothing until setup has run.
 */
package tw.com.quarotor.module.liveview.myview.openglview.delegate;

import android.graphics.PointF;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import tw.com.quarotor.module.liveview.myview.SmallMapView;
import tw.com.quarotor.module.liveview.myview.listener.PanAndZoomCallBack;
import tw.com.quarotor.module.liveview.myview.listener.PanAndZoomListener;
import tw.com.quarotor.module.liveview.myview.openglview.utils.MyOpenGlBackGroundEnum;

public abstract class AbstractLiveViewDelegateOriginalView extends AbstractLiveViewDelegateBase implements ILiveViewDelegateOriginalView {

    private final String TAG = getClass().getSimpleName();

    protected final int VIEW_INDEX_PIP = 1;

    protected SmallMapView smallMapView;
    private PanAndZoomListener panAndZoomListener_for_liveView;
    private MyOpenGlBackGroundEnum myOpenGlBackGroundEnum;

    private SingleClickCallBackFunction singleClickCallBackFunction;


    //============can be Override===============================================/
    @Override
    public void setOpenCloseBottomToolBarListener() {
        // Wires single taps through to the external SingleClickCallBackFunction; if it runs before
        // setup there is no listener, so nothing is wired.
        if (panAndZoomListener_for_liveView != null) {
            panAndZoomListener_for_liveView.setSingleTapPanAndZoomListenerCallBack(new PanAndZoomListener.SingleTapCallBackFunction() {
                @Override
                public void getSingleTapCallBackFunction(boolean isTap) {
                    Log.d(TAG, " getMy360PlayerViewH264SingleTapCallBackFunction  isTap: " + isTap);
                    if (singleClickCallBackFunction != null) {
                        singleClickCallBackFunction.getSingleClickCallBackFunction();
                    }
                }
            });
        }
    }

    //============base===============================================/

    @Override
    public MyOpenGlBackGroundEnum getMyOpenGlBackGroundEnum() {
        return myOpenGlBackGroundEnum;
    }

    @Override
    public void setMyOpenGlBackGroundEnum(MyOpenGlBackGroundEnum myOpenGlBackGroundEnum) {
        this.myOpenGlBackGroundEnum = myOpenGlBackGroundEnum;
    }

    //============小地圖等設定===============================================/
    @Override
    public void setPIPViewAndPanZoomListener(int width, int height) {
        // Clears the callback on the old listener so its gestures stop updating this view once it
        // is replaced.
        if (panAndZoomListener_for_liveView != null) {
            panAndZoomListener_for_liveView.setPanAndZoomCallBack(null);
        }

        panAndZoomListener_for_liveView = new PanAndZoomListener(activity, parentView);
        // A very large ceiling, so in practice zoom is not capped here.
        panAndZoomListener_for_liveView.setMaxZoom(9999f);
        parentView.setOnTouchListener(panAndZoomListener_for_liveView);

        // Keeps only child 0 and drops any earlier overlay, so repeated setup calls do not stack
        // small maps.
        if (parentView.getChildCount() > 1) {
            parentView.removeViews(1, parentView.getChildCount() - 1);
        }

        smallMapView = new SmallMapView(activity);
        if (myOpenGlBackGroundEnum != null) {
            smallMapView.setMyOpenGlBackGroundEnum(myOpenGlBackGroundEnum);
        }

        // The overlay takes 20% of each dimension, for example 1920 by 1080 gives a 384 by 216 map
        // in the bottom-left corner.
        int smallMapSize = (int) (width * 0.2f);
        int smallMapSizeHeight = (int) (height * 0.2f);
        FrameLayout.LayoutParams mapParams = new FrameLayout.LayoutParams(smallMapSize, smallMapSizeHeight);
        mapParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        smallMapView.setLayoutParams(mapParams);
        smallMapView.setScaleSize(0.2f);

        smallMapView.setPanAndZoomListener(panAndZoomListener_for_liveView);
        // Index 1 places the map directly above child 0, which is the only child left after the
        // removal above.
        parentView.addView(smallMapView, VIEW_INDEX_PIP);

        panAndZoomListener_for_liveView.setPanAndZoomCallBack(new PanAndZoomCallBack() {
            @Override
            public void OnChange(float scaleFactor, PointF panFactor) {
                // The overlay and the main view receive the same scale and pan, so the map's
                // vision zone tracks what the main view shows.
                smallMapView.setVisionZone(scaleFactor, panFactor);
                setZoomSizeAndPosition(scaleFactor, panFactor);
            }

            @Override
            public void OnClick() {
            }
        });

        // Starts the new listener from its reset pan and zoom state.
        panAndZoomListener_for_liveView.callPanZoomReset();

        setPIPVisible(true);
    }

    public void setSingleClickCallBack(SingleClickCallBackFunction singleClickCallBackListener) {
        this.singleClickCallBackFunction = singleClickCallBackListener;
    }

    public interface SingleClickCallBackFunction {
        void getSingleClickCallBackFunction();
    }

    @Override
    public void setPIPVisible(boolean visible) {
        if (visible) {
            smallMapView.setVisibility(View.VISIBLE);
        } else {
            smallMapView.setVisibility(View.GONE);
        }
    }

    /**
     * pan
     */
    @Override
    public void setDeltaPan(float x, float y, float w, float h) {
        // Pushes an externally supplied pan into the listener, which then runs the same OnChange
        // path as a touch gesture.
        if (panAndZoomListener_for_liveView != null) {
            panAndZoomListener_for_liveView.changePanData(x, y, w, h);
        }
    }

    @Override
    public void setDeltaZoom(float zoom, float pivotX, float pivotY) {
        // Zoom about the given pivot goes through the listener, so clamping and callbacks match
        // user pinches.
        if (panAndZoomListener_for_liveView != null) {
            panAndZoomListener_for_liveView.changeZoomData(zoom, pivotX, pivotY);
        }
    }
}
