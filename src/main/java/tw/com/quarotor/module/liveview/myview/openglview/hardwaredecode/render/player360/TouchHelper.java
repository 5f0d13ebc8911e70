/*
 * Feeds each touch event to a scale detector and then a gesture detector, and sends their results
 * to a single callback. Taps, pinches and drags come out as onTapConfirmed, onScale and onScroll,
 * and drags are held back while a pinch is in progress. Events are always consumed.
 */
package tw.com.quarotor.module.liveview.myview.openglview.hardwaredecode.render.player360;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Touch listener that turns a view's touches into taps, pinches and drags for its callback.
 */
public class TouchHelper implements View.OnTouchListener {

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;
    /**
     * May be null; events are then still consumed, but nothing is reported.
     */
    private GestureDetectorCallBack gestureDetectorCallBack;

    public TouchHelper(Activity activity) {
        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (gestureDetectorCallBack != null) {
                    gestureDetectorCallBack.onTapConfirmed();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector gives old minus new; the callback gets the finger's move.
                if (gestureDetectorCallBack != null && !scaleGestureDetector.isInProgress()) {
                    // A finger moving 30 px right gives distanceX −30 and a callback value of +30.
                    // Drags during a pinch are dropped so zooming does not also pan.
                    gestureDetectorCallBack.onScroll(-distanceX, -distanceY);
                }
                return true;
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(activity, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (gestureDetectorCallBack != null) {
                    // Ratio of the finger spread now to the last report: spreading from 200 px to
                    // 220 px gives 1.1.
                    gestureDetectorCallBack.onScale(detector.getScaleFactor());
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The scale detector runs first, so isInProgress is current when the gesture detector
        // reports a drag.
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always true: consuming ACTION_DOWN is what lets the view receive the rest of the
        // gesture.
        return true;
    }

    public void setGestureDetectorCallBack(GestureDetectorCallBack gestureDetectorCallBack) {
        this.gestureDetectorCallBack = gestureDetectorCallBack;
    }

    public interface GestureDetectorCallBack {
        void onTapConfirmed();

        /**
         * @param scaleFactor the pinch's change since the last call (above 1 spreads)
         */
        void onScale(float scaleFactor);

        /**
         * @param deltaX the finger's move since the last call, in pixels
         */
        void onScroll(float deltaX, float deltaY);
    }
}
