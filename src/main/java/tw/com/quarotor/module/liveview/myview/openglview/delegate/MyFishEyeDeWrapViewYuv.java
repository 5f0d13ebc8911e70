/*
 * Feeds the newest YUV frame to one of two drawers on the same GL thread: the native fisheye
 * library when dewarp is on, or a plain GLRenderer when it is off. Settings and gestures from any
 * thread are turned into shares of the view and queued to the GL thread. Mount type and view mode
 * are also kept in fields, so a new GL context gets them again. A single fisheyeReady flag,
 * touched only on the GL thread, gates every library call between init and shutdown.
 * initAndStartDraw must run first, since the views and renderer are made there.
 */
package tw.com.quarotor.module.liveview.myview.openglview.delegate;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.ViewGroup;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import tw.com.quarotor.android.GeoLibFisheye;
import tw.com.quarotor.android.GeolibFisheyeObjectKey;
import tw.com.quarotor.android.bean.DeviceVideoInfoBaseBean;
import tw.com.quarotor.android.bean.DeviceVideoInfoYUVDataBean;
import tw.com.quarotor.android.bean.FisheyeControllerInfoBean;
import tw.com.quarotor.module.liveview.myview.openglview.GLRenderer;
import tw.com.quarotor.module.liveview.myview.openglview.hardwaredecode.render.player360.TouchHelper;

/**
 * Delegate that dewarps a fisheye camera's YUV frames with the native fisheye library
 * (GeoLibFisheye) on a GLSurfaceView placed at index 0 of the parent view. With dewarp off, the
 * picture is drawn as it comes by a GLRenderer. The library's calls all run on the GL thread, and
 * only once init has run there; settings given earlier are applied then.
 */
public class MyFishEyeDeWrapViewYuv extends AbstractLiveViewDelegateBase implements ILiveViewDelegateFishEyeDeWrapView {

    /**
     * The native library numbers pixel formats as FFmpeg's AVPixelFormat (see
     * DeviceVideoInfoYUVDataBean.YUV_IMAGE_FORMAT); 0 is YUV420P, the planes back to back.
     */
    private static final int IMAGE_FORMAT_YUV420P = 0;

    /**
     * Made in initAndStartDraw; null before that, so runOnFisheye drops calls until then.
     */
    private GLSurfaceView glSurfaceView;
    /**
     * Draws the picture unwarped; it shares this GL context and receives every surface callback,
     * so toggling dewarp needs no new setup.
     */
    private GLRenderer originalRenderer;
    private SingleTapCallBackFunction singleTapCallBackFunction;
    /**
     * Written from the caller's thread and read on every frame, hence volatile.
     */
    private volatile boolean isDeWrap;
    /**
     * Remembered so onSurfaceCreated can apply it again to a freshly started library; null means
     * never set.
     */
    private volatile GeolibFisheyeObjectKey.GEO_FISHEYE_MOUNT_TYPE mountType;
    private volatile GeolibFisheyeObjectKey.GEO_FISHEYE_VIEW_MODE viewMode;
    /**
     * Newest frame from setData; onDrawFrame reads it on the GL thread.
     */
    private volatile DeviceVideoInfoYUVDataBean frame;
    // GL thread only
    private boolean fisheyeReady;
    /**
     * The frame last given to the library, so the same frame is not copied and uploaded twice.
     */
    private DeviceVideoInfoYUVDataBean frameOnScreen;
    /**
     * Set from the surface size and passed to every render call.
     */
    private boolean isPortrait;

    @Override
    public void initAndStartDraw(Activity activity, ViewGroup parentView, int gridViewNum_x, int gridViewNum_y,
                                 boolean showBorderFlag, boolean smallMap, boolean isKeepRatio) {
        this.activity = activity;
        this.parentView = parentView;
        this.parentView.removeAllViews();
        originalRenderer = new GLRenderer(activity, gridViewNum_x, gridViewNum_y, showBorderFlag, smallMap, isKeepRatio);
        originalRenderer.setGLGraphicsUtil(glGraphicsUtil);

        glSurfaceView = new GLSurfaceView(activity);
        // Both the library and GLRenderer are drawn in an OpenGL ES 2 context.
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setRenderer(new FisheyeRenderer());
        // Drawing runs every frame even without new video, so pans and zooms show at once.
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

        // Taps go to the owner; drags and pinches pan, tilt and zoom the whole view.
        TouchHelper touchHelper = new TouchHelper(activity);
        touchHelper.setGestureDetectorCallBack(new TouchHelper.GestureDetectorCallBack() {
            @Override
            public void onTapConfirmed() {
                if (singleTapCallBackFunction != null) {
                    singleTapCallBackFunction.getSingleTapCallBackFunction(true);
                }
            }

            @Override
            public void onScale(float scaleFactor) {
                float width = glSurfaceView.getWidth();
                float height = glSurfaceView.getHeight();
                // Always zooms about the view's centre, not the pinch's focus point.
                doZoom(scaleFactor, width / 2, height / 2, width, height);
            }

            @Override
            public void onScroll(float deltaX, float deltaY) {
                float width = glSurfaceView.getWidth();
                float height = glSurfaceView.getHeight();
                // The whole view is the pane: on a 1080×1920 view a 108 px drag right gives x 0.1,
                // centre (0.5, 0.5) and radius 0.5.
                doPanTilt(deltaX, deltaY, 0, 0, width, height, width, height);
            }
        });
        glSurfaceView.setOnTouchListener(touchHelper);
        // Index 0 puts this view behind anything else the parent holds.
        this.parentView.addView(glSurfaceView, 0);
    }

    @Override
    public void setData(DeviceVideoInfoBaseBean deviceVideoInfoBaseBean) {
        if (deviceVideoInfoBaseBean instanceof DeviceVideoInfoYUVDataBean) {
            // Kept for the dewarp path and also handed to the plain renderer, so either mode has
            // the latest frame when dewarp is toggled.
            frame = (DeviceVideoInfoYUVDataBean) deviceVideoInfoBaseBean;
            originalRenderer.setData(frame);
        }
    }

    @Override
    public void onResume() {
        glSurfaceView.onResume();
    }

    @Override
    public void onPause() {
        glSurfaceView.onPause();
    }

    @Override
    public void onDestroy() {
        // Queued before the view goes: the GL thread runs its queue before it lets the surface go.
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Cleared before shutdown, so calls already queued behind this one are skipped.
                if (fisheyeReady) {
                    fisheyeReady = false;
                    GeoLibFisheye.shutdown();
                }
            }
        });
        // runOnUiThread runs this at once when already on the UI thread and posts it otherwise.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                parentView.removeView(glSurfaceView);
                glGraphicsUtil.relaseAllBuffer();
            }
        });
    }

    /**
     * Saves the camera's picture (not the dewarped views).
     */
    @Override
    public void snapShotAndSaveToSdCard(String snapShotFilePath, DeviceVideoInfoBaseBean deviceVideoInfoBaseBean, Handler handler) {
        snapShotYuvFrame(snapShotFilePath, deviceVideoInfoBaseBean, handler);
    }

    /**
     * Nothing is sent before the library has started: it has no dewarp state yet.
     */
    @Override
    public void getFishEyeControllerInfo(final Handler handler) {
        runOnFisheye(new Runnable() {
            @Override
            public void run() {
                // A fresh GeoLibFisheye is built around the caller's handler for each request, on
                // the GL thread.
                new GeoLibFisheye(handler).getFisheyeControllerInfo();
            }
        });
    }

    @Override
    public void setDeWrapToggle(boolean isDeWrap) {
        // Takes effect on the next frame drawn.
        this.isDeWrap = isDeWrap;
    }

    /**
     * Takes the bean's mount type and view mode. The bean gives no access to the views' pan, tilt
     * and zoom or the picture's circle, so GeoLibFisheye.setFisheyeControllerInfo cannot be fed.
     */
    @Override
    public void setFishEyeControllerInfo(FisheyeControllerInfoBean fisheyeControllerInfoBean) {
        if (fisheyeControllerInfoBean.getMount_type() != null) {
            setMountType(fisheyeControllerInfoBean.getMount_type());
        }
        if (fisheyeControllerInfoBean.getView_mode() != null) {
            setViewMode(fisheyeControllerInfoBean.getView_mode());
        }
    }

    @Override
    public void setMountType(final GeolibFisheyeObjectKey.GEO_FISHEYE_MOUNT_TYPE mountType) {
        // Saved before queuing: a library not yet started, or restarted after a lost context, gets
        // it in onSurfaceCreated; a running one gets it from the queued call.
        this.mountType = mountType;
        runOnFisheye(new Runnable() {
            @Override
            public void run() {
                GeoLibFisheye.changeMountType(mountType.value());
            }
        });
    }

    @Override
    public void setViewMode(final GeolibFisheyeObjectKey.GEO_FISHEYE_VIEW_MODE viewMode) {
        this.viewMode = viewMode;
        runOnFisheye(new Runnable() {
            @Override
            public void run() {
                GeoLibFisheye.changeViewMode(viewMode.value());
            }
        });
    }

    /**
     * Hands the library the drag as a share of the pane, (x, y), with no zoom (z 0), and the pane
     * as its centre and half its smaller side, shares of the view.
     */
    @Override
    public void doPanTilt(float pan, float tilt, float pollingLeft, float pollingTop,
                          float pollingWidth, float pollingHeight, float viewWidth, float viewHeight) {
        if (pollingWidth <= 0 || pollingHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // The drag as a share of the pane: 54 px across a 540 px wide pane is 0.1.
        final float x = pan / pollingWidth;
        final float y = tilt / pollingHeight;
        // Pane at left 0, top 0, 540×960 in a 1080×1920 view: centre (270/1080, 480/1920) = (0.25,
        // 0.25).
        final float centerX = (pollingLeft + pollingWidth / 2) / viewWidth;
        final float centerY = (pollingTop + pollingHeight / 2) / viewHeight;
        // Same pane: min(0.5, 0.5) / 2 = 0.25.
        final float radius = Math.min(pollingWidth / viewWidth, pollingHeight / viewHeight) / 2;
        runOnFisheye(new Runnable() {
            @Override
            public void run() {
                GeoLibFisheye.panTilt(x, y, 0f, centerX, centerY, radius);
            }
        });
    }

    /**
     * Hands the library the touch point as shares of the view and the zoom factor (above 1 zooms
     * in).
     */
    public void doZoom(final float zoom, float touchX, float touchY, float viewWidth, float viewHeight) {
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // The pinch handler passes the view's centre, so x and y are 0.5 there.
        final float x = touchX / viewWidth;
        final float y = touchY / viewHeight;
        runOnFisheye(new Runnable() {
            @Override
            public void run() {
                GeoLibFisheye.zoom(x, y, zoom);
            }
        });
    }

    public void setSingleTapPanAndZoomListenerCallBack(SingleTapCallBackFunction singleTapCallBackFunction) {
        this.singleTapCallBackFunction = singleTapCallBackFunction;
    }

    public interface SingleTapCallBackFunction {
        void getSingleTapCallBackFunction(boolean isTap);
    }

    /**
     * Runs the call on the GL thread once the library has started there; before that it is
     * dropped (settings are kept in fields and applied at start).
     */
    private void runOnFisheye(final Runnable call) {
        // Null before initAndStartDraw, when there is no GL thread to queue to.
        if (glSurfaceView == null) {
            return;
        }
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Checked when the event runs on the GL thread, not when it is queued; after
                // onDestroy's shutdown it is false, so later calls are skipped too.
                if (fisheyeReady) {
                    call.run();
                }
            }
        });
    }

    private final class FisheyeRenderer implements GLSurfaceView.Renderer {

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // A new context (after the old one was lost) needs the library's GL state made again.
            if (fisheyeReady) {
                GeoLibFisheye.shutdown();
            }
            // The library is up from here, so the flag is set straight after.
            GeoLibFisheye.init();
            fisheyeReady = true;
            // The new library instance has no image yet, so the next frame must be uploaded even
            // if it is the one shown before.
            frameOnScreen = null;
            // Applies the settings given earlier, whether the library is new or restarted.
            if (mountType != null) {
                GeoLibFisheye.changeMountType(mountType.value());
            }
            if (viewMode != null) {
                GeoLibFisheye.changeViewMode(viewMode.value());
            }
            originalRenderer.onSurfaceCreated(gl, config);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // A square surface counts as landscape.
            isPortrait = height > width;
            // Called for every surface size change.
            GeoLibFisheye.setup(width, height);
            originalRenderer.onSurfaceChanged(gl, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // With dewarp off, the library gets neither frames nor render calls; it keeps its last
            // image for when dewarp comes back.
            if (!isDeWrap) {
                originalRenderer.onDrawFrame(gl);
                return;
            }
            // Reads the volatile field once, so the checks and the upload use the same frame even
            // if setData replaces it meanwhile.
            DeviceVideoInfoYUVDataBean newFrame = frame;
            // Only a new frame with a Y plane is uploaded; U and V are then read without a check.
            if (newFrame != null && newFrame != frameOnScreen && newFrame.getData_y() != null) {
                byte[] y = newFrame.getData_y();
                byte[] u = newFrame.getData_u();
                byte[] v = newFrame.getData_v();
                // Planes are joined Y, U, V as YUV420P wants; a 1920×1080 4:2:0 frame is 2,073,600
                // + 518,400 + 518,400 = 3,110,400 bytes.
                byte[] i420 = new byte[y.length + u.length + v.length];
                System.arraycopy(y, 0, i420, 0, y.length);
                System.arraycopy(u, 0, i420, y.length, u.length);
                System.arraycopy(v, 0, i420, y.length + u.length, v.length);
                // Width and height are those of the Y plane.
                GeoLibFisheye.updateImage(newFrame.getWidth_y(), newFrame.getHeight_y(), i420, false, IMAGE_FORMAT_YUV420P);
                frameOnScreen = newFrame;
            }
            // Renders on every call, so view changes show even with no new frame.
            GeoLibFisheye.render(isPortrait, false);
        }
    }
}
