/*
 * Touch listener that turns a one-finger drag into panning, a two-finger pinch into zooming and a
 * short release into a click. The pan offset and zoom factor live in an inner calculator that
 * clamps them and reports each change through PanAndZoomCallBack. A GestureDetector also sees
 * every event: a double tap resets the view and a confirmed single tap goes to its own callback. A
 * drag that ends fast enough starts a Handler runnable that keeps panning in 20 ms steps of
 * shrinking length. changePanData and changeZoomData feed the same pan, zoom and fling path from
 * outside touch handling.
 */
package tw.com.quarotor.module.liveview.myview.listener;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

public class PanAndZoomListener implements View.OnTouchListener {

	public static class Anchor {
		public static final int CENTER = 0;
		public static final int TOPLEFT = 1;
	}

	private final static String TAG = "PanAndZoomListener";
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * DRAG after the first finger goes down, ZOOM once a second finger lands far enough away, and
	 * NONE after any finger lifts.
	 */
	private int mode = NONE;

	private PointF start = new PointF();
	private PointF mid = new PointF();
	private PointF firstActionDownPoint = new PointF();
	/**
	 * Finger spacing at the last zoom step; each move divides the new spacing by it, so the zoom
	 * compounds in small ratios.
	 */
	private float oldDist = 1f;
	private float maxZoom = 2f;

	// for move event
	private Handler mHandlerTime = new Handler();

	// Velocity tracker
	private VelocityTracker 		mVelocityTracker;
	private int 					mPointerId;
	private int 					mMaxVelocity;
	private float 					mFromVelocityX = 0;
	private float 					mFromVelocityY = 0;
	/**
	 * Remaining fling time in ms: set to 1000 when a fling starts, lowered by 20 each tick; the
	 * fling stops once it is no longer positive.
	 */
	private float 					stopTime = 0;
	private final float 			MOVE_INTERVAL_TIME = 1000;

	private PanZoomCalculator 		panZoomCalculator;
	private GestureDetector 		panDetector;
	private PanGestureListener 		panListener;
	private SingleTapCallBackFunction singleTapCallBackFunction; 
	private PanAndZoomCallBack panAndZoomCallBack;
	public interface SingleTapCallBackFunction{
		public void getSingleTapCallBackFunction(boolean isClick);
	}
	/**
	 * The calculator reads this view's current width and height on every pan or zoom, so its
	 * bounds follow size changes.
	 */
	public PanAndZoomListener(Context context, View view) {
		panZoomCalculator = new PanZoomCalculator(view);
		final ViewConfiguration configuration = ViewConfiguration.get(context);
	    mMaxVelocity = configuration.getScaledMaximumFlingVelocity();		
		panListener = new PanGestureListener();
		panDetector = new GestureDetector(context, panListener);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 取得velocityTracker
		acquireVelocityTracker(event);
		// 接下來會用到此變數來判斷事件是否來自同一個手指
		final VelocityTracker verTracker = mVelocityTracker;

		// The detector is fed each event before the switch, so taps are detected alongside
		// panning; its result does not change the returned value.
		panDetector.onTouchEvent(event);
		// Handle touch events here...
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			Log.i(TAG, String.format(" ACTION_DOWN single tap"));
			
			// start anchors the next move delta, while firstActionDownPoint stays fixed so
			// ACTION_UP can tell a tap from a slide.
			start.set(event.getX(), event.getY());
			firstActionDownPoint.set(event.getX(), event.getY());
			mode = DRAG;
			mPointerId = event.getPointerId(0); // 取得第一個手指ID
			// Zeroing stopTime makes a running fling stop at its next tick.
			stopTime = 0;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			Log.d(TAG, "oldDist=" + oldDist);
			// Fingers closer than 10 px leave the mode at DRAG, so a tiny starting spacing cannot
			// produce a huge first scale.
			if (oldDist > 10f) {
				midPoint(mid, event);
				mode = ZOOM;

			}
			break;
		case MotionEvent.ACTION_MOVE:

			if (mode == DRAG) {

				// Pans by the change since the last move, then moves start to the current point so
				// deltas are not counted twice.
				panZoomCalculator.doPan(event.getX() - start.x,
						event.getY() - start.y);
				start.set(event.getX(), event.getY());
				// 計算目前速度
				verTracker.computeCurrentVelocity(1000, mMaxVelocity);
				final float xVelocity = verTracker.getXVelocity(mPointerId);
				final float yVelocity = verTracker.getYVelocity(mPointerId);
				mFromVelocityX = xVelocity;
				mFromVelocityY = yVelocity;
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					// Example: spacing going from 200 to 220 px gives scale 1.1, applied around
					// the midpoint taken when the second finger landed.
					float scale = newDist / oldDist;
					oldDist = newDist;
					panZoomCalculator.doZoom(scale, mid);
				}
				// Zeroed so a pinch is never followed by a fling.
				mFromVelocityX = 0;
				mFromVelocityY = 0;
			}
			break;
		case MotionEvent.ACTION_UP:
			releaseVelocityTracker();
			//滑動
			if(Math.abs(event.getX() - firstActionDownPoint.x) > 10 || Math.abs(event.getY() - firstActionDownPoint.y) > 10){
				// A fling starts only if the last drag speed exceeded 10 px/s on an axis; any
				// fling already queued is dropped first.
				if(Math.abs(mFromVelocityX) > 10 || Math.abs(mFromVelocityY) > 10){ // 在一定範圍內滑動才有速度
					stopTime = MOVE_INTERVAL_TIME; 
					mHandlerTime.removeCallbacks(timerRun);
					mHandlerTime.postDelayed(timerRun, 0);
				}
			}else{
				if(panAndZoomCallBack != null){
					panAndZoomCallBack.OnClick();
				}
				
			}
			
			mode = NONE;
			break;

		case MotionEvent.ACTION_POINTER_UP:
			// Lifting one finger of a pinch ends the gesture; the remaining finger does not pan
			// until a new ACTION_DOWN.
			mode = NONE;
			break;
			
		case MotionEvent.ACTION_CANCEL :
			
			releaseVelocityTracker();
			
			break;
		}

		return true; // indicate event was handled

	}

	private void acquireVelocityTracker(final MotionEvent event) { 
		if (mVelocityTracker == null) {

			mVelocityTracker = VelocityTracker.obtain();

		}
		mVelocityTracker.addMovement(event);
	}

	private void releaseVelocityTracker() {
		if (null != mVelocityTracker) {
			mVelocityTracker.clear();
			mVelocityTracker.recycle();

			mVelocityTracker = null;

		}
	}

	/**
	 * Distance between pointers 0 and 1; for example (0,0) and (30,40) give 50.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * The calculator then holds the caller's PointF object, so later pans change that object; the
	 * offset is clamped and reported, and any fling stops.
	 */
	public void setCurrentPan(PointF currentPan) {
		panZoomCalculator.currentPan = currentPan;

		panZoomCalculator.onPanZoomChanged();
		stopTime = 0;
	}

	public float getCurrentZoom() {
		return panZoomCalculator.currentZoom;
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	public void callPanZoomChanged() {
		panZoomCalculator.onPanZoomChanged();
		
	}

	public void callPanZoomReset() {
		panZoomCalculator.reset();
		
		
	}
	
	/**
	 * Applies an outside pan delta and, as at ACTION_UP, starts a fling if either velocity exceeds
	 * 10.
	 */
	public void changePanData (float panVX,float panVY,float fromVX,float fromVY){
		
		panZoomCalculator.doPan(panVX, panVY);
		mFromVelocityX = fromVX;
		mFromVelocityY = fromVY;
		if(Math.abs(mFromVelocityX) > 10 || Math.abs(mFromVelocityY) > 10){ // 在一定範圍內滑動才有速度
			stopTime = MOVE_INTERVAL_TIME; 
			mHandlerTime.removeCallbacks(timerRun);
			mHandlerTime.postDelayed(timerRun, 0);
		}
		
	}

	/**
	 * Zooms by a ratio around the given pivot and zeroes the stored velocity, as a pinch move
	 * does.
	 */
	public void changeZoomData (float zoom,float pivotX,float pivotY){
		PointF pn = new PointF();
		pn.set(pivotX, pivotY);
		panZoomCalculator.doZoom(zoom, pn);
		mFromVelocityX = 0;
		mFromVelocityY = 0;
	}
	
	
	/**
	 * Calculates the current pan and zoom on touch events.Bounds limits are
	 * favored for zooming & panning
	 * 
	 */
	class PanZoomCalculator {
		View window;
		View child;

		/**
		 * Offset of the content from centre in view pixels; onPanZoomChanged keeps it within
		 * ±(size × zoom − size)/2 and forces it to 0 at zoom 1.
		 */
		public PointF currentPan =  new PointF(0f, 0f);
		float currentZoom = 1f;
		Matrix matrix = null;
		int panJitter = 0;

		PanZoomCalculator(View theWindow) {
			this.window = theWindow;
			matrix = new Matrix();
		}

		/**
		 * Zoom in/out on a given pivot
		 * 
		 * @param scale
		 *            scale relative to previous scale
		 * @param pivot
		 *            offset which we scale on
		 */
		public void doZoom(float scale, PointF pivot) {
			
			float prevScale = currentZoom;
			currentZoom *= scale;
			// Zoom is clamped to [1, maxZoom], so a pinch past either end simply stops there.
			currentZoom = Math.max(getMinimumZoom(), currentZoom);
			currentZoom = Math.min(getMaxmumZoom(), currentZoom);

			// to calculate actual child width&height that probably
			// exceeds the bounds of the screen
			float viewWidth = window.getWidth();
			float viewHeight = window.getHeight();

			float oldChildWidth = viewWidth * prevScale;
			float oldChildHeight = viewHeight * prevScale;

			// calc the new scale
			float newChildWidth = viewWidth * currentZoom;
			float newChildHeight = viewHeight * currentZoom;

			// calc child expanded dimensions relative to the parent
			float percentScreenWidthW = ((oldChildWidth - viewWidth) * 0.5f
					+ pivot.x - currentPan.x)
					/ oldChildWidth;
			float percentScreenHeightH = ((oldChildHeight - viewHeight) * 0.5f
					+ pivot.y - currentPan.y)
					/ oldChildHeight;

			float percentScreenWidthW2 = ((newChildWidth - viewWidth) * 0.5f
					+ pivot.x - currentPan.x)
					/ newChildWidth;
			float percentScreenHeightH2 = ((newChildHeight - viewHeight) * 0.5f
					+ pivot.y - currentPan.y)
					/ newChildHeight;

			currentPan.x += (percentScreenWidthW2 - percentScreenWidthW)
					* newChildWidth;
			currentPan.y += (percentScreenHeightH2 - percentScreenHeightH)
					* newChildHeight;

			onPanZoomChanged();

		}

		/**
		 * Pan by distX and distY
		 * 
		 * @param distX
		 * @param distY
		 */
		public void doPan(float distX, float distY) {

			currentPan.x += distX;
			currentPan.y += distY;
			onPanZoomChanged();

		};

		private float getMaxmumZoom() {
			return maxZoom;
		}

		private float getMinimumZoom() {
			return 1f;
		}

		/**
		 * Called on a double tap; restores zoom 1 with a new centred pan point.
		 */
		public void reset() {
			currentZoom = getMinimumZoom();
			currentPan = new PointF(0f, 0f);

			onPanZoomChanged();
		}

		public void onPanZoomChanged() {
			float viewWidth = window.getWidth();
			float viewHeight = window.getHeight();

			// At minimum zoom the content exactly fills the view, so any offset is removed.
			if (currentZoom <= getMinimumZoom()) {
				currentPan.x = 0;
				currentPan.y = 0;
			} else {

				// Example: width 1000 at zoom 2 gives a bound of (1000 − 500) / 2 × 2 = 500, so
				// pan.x is held within [−500, 500].
				float boundWidth = (viewWidth - viewWidth / currentZoom) / 2f
						* currentZoom;
				float boundHeight = (viewHeight - viewHeight / currentZoom)
						/ 2f * currentZoom;
				if (currentPan.x > boundWidth) {
					currentPan.x = boundWidth;
				}
				if (currentPan.y > boundHeight) {
					currentPan.y = boundHeight;
				}
				if (currentPan.x < -boundWidth) {
					currentPan.x = -boundWidth;
				}
				if (currentPan.y < -boundHeight) {
					currentPan.y = -boundHeight;
				}
			}
			// Each pan, zoom, reset and setCurrentPan call ends here, so the callback is told
			// about every step even when clamping left the values unchanged.
			if (panAndZoomCallBack != null) {
				panAndZoomCallBack.OnChange(currentZoom, currentPan);
			}
		}
	}

	class PanGestureListener extends
			GestureDetector.SimpleOnGestureListener {
		private int viewWidth;
		private int viewHeight;
		
		boolean isClick = false;

		public void setViewSize(int width, int height) {
			this.viewWidth = width;
			this.viewHeight = height;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return true;

		}
		
		@Override
	    public boolean onDoubleTap(MotionEvent event)
	    {
			callPanZoomReset();
			return true;

	    }
		
		@Override
	    public boolean onSingleTapConfirmed(MotionEvent event)
	    {
			Log.i(TAG, String.format("single tap"));
			// The callback always receives true, because the flag is cleared only after it
			// returns.
			isClick = true;
			if(singleTapCallBackFunction != null){
				singleTapCallBackFunction.getSingleTapCallBackFunction(isClick);
			}
			
			isClick = false;
			
	        return true;
	    }

	}

	public void setPanAndZoomCallBack(PanAndZoomCallBack panAndZoomCallBack) {
		this.panAndZoomCallBack = panAndZoomCallBack;
	}
	public void setSingleTapPanAndZoomListenerCallBack (SingleTapCallBackFunction singleTapCallBackFunction) {
		this.singleTapCallBackFunction = singleTapCallBackFunction;
	}
	
	/**
	 * Each 20 ms tick pans by velocity × remaining time / 100000 px, so the step shrinks to zero
	 * over one second; at 2000 px/s the first tick moves 20 px and the next 19.6, for 50 ticks in
	 * all.
	 */
	private final Runnable timerRun = new Runnable() {
		@Override
		public void run() {
			// stop after MoveTime
			if(stopTime >0){
				float panVX = mFromVelocityX / 1000 * stopTime;
				float panVY = mFromVelocityY / 1000 * stopTime;
				
				stopTime -= 20;
				panZoomCalculator.doPan(panVX/100, panVY/100);
				mHandlerTime.postDelayed(this, 20);	
			}
		}

	};
	
	
}
