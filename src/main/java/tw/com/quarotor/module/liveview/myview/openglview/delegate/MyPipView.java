/*
 * A small overlay disc that draws a translucent black circle and a white wedge. Two setters that
 * are safe from any thread store the direction and width in degrees and ask for a redraw, and
 * onDraw turns them into a canvas arc.
 */
package tw.com.quarotor.module.liveview.myview.openglview.delegate;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The compass of a 360° view: a disc with a wedge pointing where the view looks (up is 0°) and as
 * wide as the part shown.
 */
public class MyPipView extends View {

    /**
     * About 64 dp across by default; onMeasure may give it another size.
     */
    private static final int SIZE_DP = 64;

    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wedgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final int sizePx;
    /**
     * Volatile because the setters may run off the UI thread, while onDraw reads the fields on it.
     */
    private volatile float positionX;
    private volatile float arcAngle;

    public MyPipView(Activity activity) {
        super(activity);
        // With a density of 2.0, 64 dp is 128 px.
        sizePx = Math.round(SIZE_DP * activity.getResources().getDisplayMetrics().density);
        discPaint.setColor(Color.argb(128, 0, 0, 0));
        wedgePaint.setColor(Color.argb(192, 255, 255, 255));
    }

    /**
     * @param positionX where the view looks, in degrees
     */
    public void updatePositionX(float positionX) {
        this.positionX = positionX;
        postInvalidate();
    }

    /**
     * @param currentXDegree how wide the part shown is, in degrees
     */
    public void updateCurrentXDegree(float currentXDegree) {
        this.arcAngle = currentXDegree;
        postInvalidate();
    }

    /**
     * The wedge's width in degrees; 0 until updateCurrentXDegree.
     */
    public float getArcAngle() {
        return arcAngle;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps 128 px under an unspecified or wider limit, and uses the parent's size
        // when it is exact or smaller.
        setMeasuredDimension(resolveSize(sizePx, widthMeasureSpec), resolveSize(sizePx, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only a square fits; in a 200×128 view the disc is 128 px across at the top left.
        float size = Math.min(getWidth(), getHeight());
        oval.set(0, 0, size, size);
        canvas.drawOval(oval, discPaint);
        float sweep = arcAngle;
        // Canvas angles start at 3 o'clock; the compass starts at 12.
        canvas.drawArc(oval, positionX - sweep / 2 - 90, sweep, true, wedgePaint);
    }
}
