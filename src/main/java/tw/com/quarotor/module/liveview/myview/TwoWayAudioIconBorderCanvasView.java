/*
 * Custom view that fills its bounds with a translucent white disc and draws a blue pair of wedges
 * over it, centred on the top, whose spread follows setArcDegree. Measuring yields the exact size
 * or zero. Layout rebuilds the rectangle and both paints from that size, and onDraw requests
 * another draw each time, so the view redraws continuously.
 */
package tw.com.quarotor.module.liveview.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class TwoWayAudioIconBorderCanvasView extends View {
	
	private final String TAG="TwoWayAudioIconBorderCanvasView";
	
	private int measuredWidth;
	private int measuredHeight;
	
	
	private Paint paintBlue;
	private Paint paintGray;
	private int paintBlue_color = Color.rgb(7, 53, 249);
	
	private RectF rect4;
	
	private int degree = 0;
	
	private Context context;
	
	public TwoWayAudioIconBorderCanvasView(Context context) {
		super(context);
		this.context = context;
	}
	
	public TwoWayAudioIconBorderCanvasView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public TwoWayAudioIconBorderCanvasView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int tempWidth = measureWidth(widthMeasureSpec);
		int tempHeight = measureHeight(heightMeasureSpec);
		setMeasuredDimension(tempWidth, tempHeight);
		measuredWidth = tempWidth;
		measuredHeight = tempHeight;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// onDraw depends on this having run first, because rect4 and both paints start null and
		// are only built here from the measured size.
		setInit();

	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		// Any sweep of 360 or more draws the full oval, so the whole area gets the gray paint,
		// which is white at alpha 60.
		canvas.drawArc(rect4, 0, 380, true, paintGray);
		
		if(degree != 0){
			// Angle 270 is the top; one wedge sweeps clockwise from 269 and the other back from
			// 271, so degree 30 colours 241 to 299, with the two overlapping near the top.
			canvas.drawArc(rect4, 269, degree, true, paintBlue);
			canvas.drawArc(rect4, 271, -degree, true, paintBlue);
		}
		
		// Asking for another draw from inside onDraw keeps the view redrawing, so a new degree
		// shows without the caller invalidating.
		invalidate();
	}
	
	private void setInit(){
		rect4 = new RectF(0,0,measuredWidth,measuredHeight);
		paintBlue = new Paint();
		paintBlue.setColor(paintBlue_color);
		paintBlue.setAntiAlias(true);
		paintBlue.setStyle(Paint.Style.FILL);
		paintBlue.setStrokeWidth(1);
		
		paintGray = new Paint();
		paintGray.setColor(Color.argb(60, 255, 255, 255));
		paintGray.setAntiAlias(true);
		paintGray.setStyle(Paint.Style.FILL);
		paintGray.setStrokeWidth(1);
	}
	
	private int measureWidth(int measureSpec) {
		int result = 0;

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {// match_parent , accurate
			result = specSize;
		} else {
			if (specMode == MeasureSpec.AT_MOST) {// wrap_content
				// Math.min(0, specSize) is zero for any non-negative size, so wrap_content and
				// unspecified both give zero; the view only gets a size from an exact spec.
				result = Math.min(0, specSize);
			} else {
				result = 0;
			}
		}

		return result;
	}
	private int measureHeight(int measureSpec) {
		int result = 0;

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {// match_parent , accurate
			result = specSize;
		} else {
			if (specMode == MeasureSpec.AT_MOST) {// wrap_content
				result = Math.min(0, specSize);
			} else {
				result = 0;
			}

		}
		return result;
	}
	
	/**
	 * 設定圓弧長度
	 * @param degree
	 */
	public void setArcDegree(int degree){
		// Sweep in degrees for each side of the top; 0 draws no blue wedges.
		this.degree = degree;
	}
	/**
	 * 設定圓弧顏色
	 * @param blueColor
	 */
	public void setPaintBlueColor(int blueColor){
		// paintBlue reads this field only in setInit, so a new colour takes effect at the next
		// layout.
		this.paintBlue_color = blueColor;
	}
	
	
	
}
