/*
 * Shows a 360-degree YUV video stream inside a caller-supplied container and keeps a
 * picture-in-picture indicator in step with the view angle. initAndStartDraw clears the container
 * and builds the pieces: a GL surface-texture listener that renders frames, a TextureView driven
 * by that listener, a gesture helper attached to the container, and the pip view. Frames reach the
 * listener through setData. Gestures and heading updates change the listener's angle and scale,
 * and each change is copied into the pip view. Snapshots run asynchronously: a request stores a
 * path and a Handler, and the listener's snapShotResult callback saves the image and posts the
 * outcome. initAndStartDraw must run first, because several methods use the listener and pip view
 * without null checks.
 */
package tw.com.quarotor.module.liveview.myview.openglview.delegate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;

import tw.com.quarotor.android.bean.DeviceVideoInfoBaseBean;
import tw.com.quarotor.android.bean.DeviceVideoInfoYUVDataBean;
import tw.com.quarotor.module.liveview.myview.openglview.My360PlayerGLSurfaceTextureListener;
import tw.com.quarotor.module.liveview.myview.openglview.hardwaredecode.render.player360.PanoMode;
import tw.com.quarotor.module.liveview.myview.openglview.hardwaredecode.render.player360.TouchHelper;
import tw.com.quarotor.module.liveview.utils.ImageUtil;

public class My360PlayerViewYuv extends AbstractLiveViewDelegate360View {
    private final String TAG = getClass().getSimpleName();

    private TextureView textureView;
    private My360PlayerGLSurfaceTextureListener mySurfaceTextureListener;
    /**
     * Grid column and row counts, used by getSnapShotBitmap to cut a single cell out of the
     * captured frame.
     */
    private int gridViewNum_x;
    private int gridViewNum_y;

    /**
     * The handler and path are kept from a snapshot request until the asynchronous capture result
     * arrives, and each new request overwrites them.
     */
    private Handler snapShotCallbackHandler;
    private String snapShotFilePath;

    /**
     * Holds true only while the tap callback runs, and is false at all other times.
     */
    private boolean isClick = false;
    private SingleTapCallBackFunction singleTapCallBackFunction;

    /**
     * Applied each time the surface texture becomes available, after the flags passed to the
     * listener's constructor.
     */
    private final boolean IS_USE_TOUCH_DEFAULT = true;
    private final boolean IS_USE_SINGLE_SCREEN_DEFAULT = true;

    /**
     * 在parentView當中加入textureView與pipView
     *
     * @param activity
     * @param parentView
     * @param gridViewNum_x       多少格
     * @param gridViewNum_y       多少格
     */
    @Override
    public void initAndStartDraw(Activity activity, final ViewGroup parentView,
                                 int gridViewNum_x, int gridViewNum_y,
                                 boolean isUseTouch, boolean isUseSingleScreen, boolean isUseMotion) {
        this.parentView = parentView;
        this.activity = activity;
        this.gridViewNum_x = gridViewNum_x;
        this.gridViewNum_y = gridViewNum_y;

        // Clearing the container first lets the texture view take index 0 and the pip view index
        // 1.
        this.parentView.removeAllViews();

        //region創建surfaceTextureListener
        this.mySurfaceTextureListener = new My360PlayerGLSurfaceTextureListener(this.activity,
                gridViewNum_x, gridViewNum_y, isUseTouch, isUseSingleScreen, isUseMotion);
        this.mySurfaceTextureListener.setGLGraphicsUtil(glGraphicsUtil);

        this.mySurfaceTextureListener.setCallbackListener(new My360PlayerGLSurfaceTextureListener.CallbackListener() {
            @Override
            public void snapShotResult(Bitmap bitmap) {
                // Both fields are set only by snapShotAndSaveToSdCard, so a capture that arrives
                // without a prior request is logged and dropped.
                if (snapShotFilePath != null && snapShotCallbackHandler != null) {
                    boolean isScreenShotSuccess = false;

                    try {
                        ImageUtil.snapShotAndSaveToSdCardByBitmap(textureView.getContext(), snapShotFilePath, bitmap);
                        isScreenShotSuccess = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // The result bundle uses the keys snapShotResult and snapShotFilePath, and a
                    // failed save still sends the path with false.
                    Message msg = snapShotCallbackHandler.obtainMessage();
                    msg.getData().putBoolean("snapShotResult", isScreenShotSuccess);
                    msg.getData().putString("snapShotFilePath", snapShotFilePath);

                    snapShotCallbackHandler.sendMessage(msg);
                } else {
                    Log.d(TAG, "notifySnapShotResult doesn't callback ,因為 snapShotFilePath==null || snapShotCallbackHandler==null");
                }

            }

            @Override
            public void updateMagneticHeading(float myHeading) {
                // Compass heading moves the pip view only in motion interaction mode.
                if (mySurfaceTextureListener != null && PanoMode.MOTION.equals(mySurfaceTextureListener.getPanoInteractiveMode()) && myPipView != null) {
                    myPipView.updatePositionX(myHeading);
                    // When the pip arc is not positive, it is reset from the current horizontal
                    // degree, which is halved in dual-screen mode, so 120 becomes 60.
                    if (myPipView.getArcAngle() <= 0) {
                        float deltaX = mySurfaceTextureListener.getCurrentXDegree();
                        if (PanoMode.DUAL_SCREEN.equals(mySurfaceTextureListener.getPanoDisPlayMode())) {
                            deltaX /= 2f;
                        }
                        myPipView.updateCurrentXDegree(deltaX);
                    }
                }
            }

            @Override
            public void setOnSurfaceTextureAvailable() {
                if (singleTapCallBackFunction != null) {
                    singleTapCallBackFunction.getOnSurfaceTextureAvailable();
                }
                if (mySurfaceTextureListener != null) {
                    // Sets single-screen display and touch interaction each time the surface
                    // becomes ready.
                    setPanoDisPlayMode(IS_USE_SINGLE_SCREEN_DEFAULT);
                    setPanoInteractiveMode(IS_USE_TOUCH_DEFAULT);
                }

            }
        });
        //endregion

        //region 創建TextureView
        this.textureView = new TextureView(this.activity);
        // The listener receives the surface lifecycle and renders onto it.
        this.textureView.setSurfaceTextureListener(this.mySurfaceTextureListener);

        // Index 0 places the video beneath the pip view, which is added later at index 1.
        this.parentView.addView(this.textureView, 0);
        //endregion

        //region創建手勢偵測
        TouchHelper touchHelper = new TouchHelper(this.activity);

        touchHelper.setGestureDetectorCallBack(new TouchHelper.GestureDetectorCallBack() {
            @Override
            public void onTapConfirmed() {
                Log.d(TAG, "AAA_onTapConfirmed");
                // The flag is raised, passed to the callback, and then lowered, so the callback
                // always receives true.
                isClick = true;
                if (singleTapCallBackFunction != null) {
                    singleTapCallBackFunction.getMy360PlayerViewYuvSingleTapCallBackFunction(isClick);
                    Log.d(TAG, "AAA_onSingleTapConfirmed");
                }
                isClick = false;
            }

            @Override
            public void onScale(float scaleFactor) {
                if (mySurfaceTextureListener != null) {
                    // Scaling changes the visible horizontal degree, so the pip arc is refreshed,
                    // and halved in dual-screen mode just like the heading path.
                    mySurfaceTextureListener.updateScale(scaleFactor);
                    if (myPipView != null) {
                        float deltaX = mySurfaceTextureListener.getCurrentXDegree();
                        if (PanoMode.DUAL_SCREEN.equals(mySurfaceTextureListener.getPanoDisPlayMode())) {
                            deltaX /= 2;
                        }
                        myPipView.updateCurrentXDegree(deltaX);
                    }
                }
            }

            @Override
            public void onScroll(float deltaX, float deltaY) {
                // Drags are ignored unless the interaction mode is touch, so in motion mode only
                // the heading steers the view.
                if (mySurfaceTextureListener != null && PanoMode.TOUCH.equals(mySurfaceTextureListener.getPanoInteractiveMode())) {
                    mySurfaceTextureListener.updateDeltaX(deltaX);
                    mySurfaceTextureListener.updateDeltaY(deltaY);
                    if (myPipView != null) {
                        // The pip position follows the listener's accumulated horizontal offset,
                        // not the raw drag delta.
                        float myCurrentXDegree = mySurfaceTextureListener.getDeltaX();
                        myPipView.updatePositionX(myCurrentXDegree);
                    }
                }
            }
        });

        // Gestures are read from the container rather than from the texture view.
        this.parentView.setOnTouchListener(touchHelper);
        //endregion

        //region加入畫中畫
        myPipView = new MyPipView(this.activity);
        //设置viewPip在左下角
        FrameLayout.LayoutParams pipViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchors the pip view at the bottom-left corner of the container.
        pipViewLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        this.parentView.addView(myPipView, 1, pipViewLayoutParams);
        //endregion
    }

    @Override
    public void onPause() {
        mySurfaceTextureListener.pause();
    }

    @Override
    public void onResume() {
        mySurfaceTextureListener.resume();
    }

    @Override
    public void onDestroy() {
        // The texture view is removed on the UI thread, as Android view changes require.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (parentView != null && textureView != null) {
                    parentView.removeView(textureView);
                }
            }
        });
    }

    @Override
    public void setData(DeviceVideoInfoBaseBean deviceVideoInfoBaseBean) {
        // Beans of any other type are silently ignored.
        if (deviceVideoInfoBaseBean instanceof DeviceVideoInfoYUVDataBean) {
            DeviceVideoInfoYUVDataBean myDeviceVideoInfoYUVDataBean = (DeviceVideoInfoYUVDataBean) deviceVideoInfoBaseBean;
            mySurfaceTextureListener.setData(myDeviceVideoInfoYUVDataBean);
        }
    }

    @Override
    public Bitmap getSnapShotBitmap(DeviceVideoInfoBaseBean deviceVideoInfoBaseBean) {
        if (deviceVideoInfoBaseBean != null && deviceVideoInfoBaseBean instanceof DeviceVideoInfoYUVDataBean) {
            // TextureView.getBitmap(Bitmap) scales the frame into the given bitmap, so the capture
            // is taken at half size. For a 1920x1080 view with a 2x2 grid this gives 960x540 and
            // 480x270 cells; grid index 3 gives x=480*(3%2)=480 and y=270*(3/2)=270.
            int textureW = textureView.getWidth() / 2;
            int textureH = textureView.getHeight() / 2;
            float splitW = ((float) textureW) / (float) gridViewNum_x;
            float splitH = ((float) textureH) / (float) gridViewNum_y;
            int x = (int) (splitW * (deviceVideoInfoBaseBean.getGridView() % gridViewNum_x));
            int y = (int) (splitH * (deviceVideoInfoBaseBean.getGridView() / gridViewNum_x));

            Bitmap bitmap = Bitmap.createBitmap(textureW, textureH, Bitmap.Config.ARGB_8888);
            bitmap = textureView.getBitmap(bitmap);

            // Crops the chosen cell; the cell index counts row by row, with gridViewNum_x cells
            // per row.
            return Bitmap.createBitmap(bitmap, x, y, (int) splitW, (int) splitH);
        } else {
            return null;
        }
    }

    @Override
    public void snapShotAndSaveToSdCard(String snapShotFilePath, DeviceVideoInfoBaseBean deviceVideoInfoBaseBean, Handler handler) {
        snapShotCallbackHandler = handler;
        this.snapShotFilePath = snapShotFilePath;

        // Returns whether a capture could start; the real result arrives later through
        // snapShotResult.
        boolean isSuccessInitiateScreenShot = mySurfaceTextureListener.screenShot();

        // Reports an immediate failure with false and a null path, using the same keys as the
        // asynchronous result.
        if (!isSuccessInitiateScreenShot) {//如果一開始就無法截圖
            Message msg = snapShotCallbackHandler.obtainMessage();
            msg.getData().putBoolean("snapShotResult", false);
            msg.getData().putString("snapShotFilePath", null);
            snapShotCallbackHandler.sendMessage(msg);
        }
    }

    @Override
    public void setPanoDisPlayMode(boolean isSingleScreen) {
        if (this.mySurfaceTextureListener != null) {
            this.mySurfaceTextureListener.setPanoDisPlayMode(isSingleScreen);
            // Single-screen shows the full horizontal degree on the pip arc, while dual-screen
            // shows half. In both modes the pip position comes from the listener's horizontal
            // offset.
            if (isSingleScreen) {
                float deltaX = mySurfaceTextureListener.getCurrentXDegree();
                float deltaY = mySurfaceTextureListener.getDeltaX();
                myPipView.updateCurrentXDegree(deltaX);
                myPipView.updatePositionX(deltaY);
            } else {
                float deltaX = mySurfaceTextureListener.getCurrentXDegree() / 2;
                float deltaY = mySurfaceTextureListener.getDeltaX();
                myPipView.updateCurrentXDegree(deltaX);
                myPipView.updatePositionX(deltaY);
            }
        }
    }

    @Override
    public void setPanoInteractiveMode(boolean isUseTouch) {
        if (this.mySurfaceTextureListener != null) {
            // The flag is passed straight to the listener, which decides between touch and motion
            // mode.
            this.mySurfaceTextureListener.setPanoInteractiveMode(isUseTouch);
        }
    }

    /**
     * The callback may be null, because every use of it is null-checked.
     */
    public void setMy360PlayerViewYuvSingleTapPanAndZoomListenerCallBack(SingleTapCallBackFunction singleTapCallBackFunction) {
        this.singleTapCallBackFunction = singleTapCallBackFunction;
    }

    /**
     * Reports single taps and the moment the surface texture becomes available to the owner of
     * this view.
     */
    public interface SingleTapCallBackFunction {
        void getMy360PlayerViewYuvSingleTapCallBackFunction(boolean isClick);

        void getOnSurfaceTextureAvailable();
    }
}
