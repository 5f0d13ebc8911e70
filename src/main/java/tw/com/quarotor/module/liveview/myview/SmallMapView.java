/*
 * Draws a frame for the whole live picture and a yellow box for the part now shown, from the zoom
 * and pan that setVisionZone receives. A touch or drag on the map is turned back into a pan and
 * handed to the PanAndZoomListener, whose next report returns here through setVisionZone.
 * scaleSize links the two coordinate spaces, so it must be set before the box position or touch
 * mapping is right.
 */
package tw.com.quarotor.module.liveview.myview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import tw.com.quarotor.module.liveview.myview.listener.PanAndZoomListener;
import tw.com.quarotor.module.liveview.myview.openglview.utils.MyOpenGlBackGroundEnum;

/**
 * The small map over a zoomed live view: a frame standing for the whole picture, with the part now
 * shown marked in it. Touching the map moves the shown part there.
 */
public class SmallMapView extends View {

    /**
     * The stroke colour follows the background (setMyOpenGlBackGroundEnum). The width is one
     * density unit, set in the constructor.
     */
    private final Paint framePaint = new Paint();
    private final Paint zonePaint = new Paint();
    /**
     * Defaults to 1, which treats map pixels and live-view pixels as the same size.
     */
    private float scaleSize = 1f;
    private float zoom = 1f;
    /**
     * Doubles as the lock: zoom and pan are written together here and read together in onDraw.
     */
    private final PointF pan = new PointF();
    private PanAndZoomListener panAndZoomListener;

    public SmallMapView(Activity activity) {
        super(activity);
        // The display density is the pixel count of 1dp, so the frame is 1dp thick and the zone
        // box 2dp on every screen.
        float strokeWidth = activity.getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(strokeWidth);
        zonePaint.setStyle(Paint.Style.STROKE);
        zonePaint.setStrokeWidth(2 * strokeWidth);
        zonePaint.setColor(Color.YELLOW);
        setMyOpenGlBackGroundEnum(MyOpenGlBackGroundEnum.BLACK);
    }

    /**
     * The frame is drawn in the colour that shows on that background.
     */
    public void setMyOpenGlBackGroundEnum(MyOpenGlBackGroundEnum myOpenGlBackGroundEnum) {
        // Only a WHITE background gets a black frame; every other value, null included, gets
        // white.
        framePaint.setColor(MyOpenGlBackGroundEnum.WHITE.equals(myOpenGlBackGroundEnum) ? Color.BLACK : Color.WHITE);
        postInvalidate();
    }

    /**
     * The map's size over the live view's size.
     */
    public void setScaleSize(float scaleSize) {
        this.scaleSize = scaleSize;
    }

    /**
     * The listener whose pan a touch on the map sets.
     */
    public void setPanAndZoomListener(PanAndZoomListener panAndZoomListener) {
        this.panAndZoomListener = panAndZoomListener;
    }

    /**
     * Takes the zoom and pan as PanAndZoomListener reports them.
     */
    public void setVisionZone(float scaleFactor, PointF panFactor) {
        synchronized (pan) {
            // A zoom below 1 would make the box wider than the frame, so it is held at 1 or more.
            zoom = Math.max(1f, scaleFactor);
            pan.set(panFactor);
        }
        // postInvalidate works from any thread, so reports may come from off the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float mapWidth = getWidth();
        float mapHeight = getHeight();
        // Insetting by half the stroke keeps the frame's outer edge inside the view instead of
        // clipped.
        float half = framePaint.getStrokeWidth() / 2;
        canvas.drawRect(half, half, mapWidth - half, mapHeight - half, framePaint);

        // The picture is zoomed about the view's centre, then moved by pan: the part shown starts
        // at 1/2 - (1/2 + pan/viewSize)/zoom of the picture and spans 1/zoom of it.
        float left;
        float top;
        float zoneZoom;
        synchronized (pan) {
            zoneZoom = zoom;
            // With zoom 2 and pan 0, left = 0.5 - 0.5/2 = 0.25 and the box spans 0.5, so it sits
            // centred. Pan is scaled by scaleSize to map pixels before it is divided by the map
            // width.
            left = 0.5f - (0.5f + pan.x * scaleSize / mapWidth) / zoom;
            top = 0.5f - (0.5f + pan.y * scaleSize / mapHeight) / zoom;
        }
        canvas.drawRect(left * mapWidth, top * mapHeight,
                (left + 1 / zoneZoom) * mapWidth, (top + 1 / zoneZoom) * mapHeight, zonePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener there is nothing to pan. A zero size would divide by zero below.
        if (panAndZoomListener == null || getWidth() == 0 || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Centre the shown part on the touched point: pan = zoom * viewSize * (1/2 - point).
            float currentZoom = panAndZoomListener.getCurrentZoom();
            float viewWidth = getWidth() / scaleSize;
            float viewHeight = getHeight() / scaleSize;
            float x = event.getX() / getWidth();
            float y = event.getY() / getHeight();
            // Example: zoom 2 and a touch at x = 0.75 give pan.x = 2·W·(-0.25) = -0.5W. onDraw
            // then computes left = 0.5 - (0.5 - 0.5)/2 = 0.5, so the box spans 0.5 to 1 and is
            // centred on the touch.
            panAndZoomListener.setCurrentPan(new PointF(currentZoom * viewWidth * (0.5f - x),
                    currentZoom * viewHeight * (0.5f - y)));
        }
        // Consuming the DOWN is what lets the following MOVE events reach this view.
        return true;
    }
}
