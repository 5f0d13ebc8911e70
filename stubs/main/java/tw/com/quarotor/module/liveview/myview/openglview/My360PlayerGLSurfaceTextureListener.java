package tw.com.quarotor.module.liveview.myview.openglview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import tw.com.quarotor.android.bean.DeviceVideoInfoYUVDataBean;
import tw.com.quarotor.module.liveview.myview.openglview.hardwaredecode.render.player360.PanoMode;
import tw.com.quarotor.module.liveview.myview.openglview.utils.GLGraphicsUtil;

/**
 * Stand-in for the 360° panorama renderer that draws on a TextureView's surface (a renderer is not
 * rebuilt here): it keeps the newest frame given to each grid cell, in the GLGraphicsUtil's
 * buffers too when it has one, and the view's modes, turn and zoom; it draws nothing, reads no
 * motion sensor and so takes no screenshot.
 */
public class My360PlayerGLSurfaceTextureListener implements TextureView.SurfaceTextureListener {
    /** Width of the part shown at zoom 1, in degrees. */
    private static final float FIELD_OF_VIEW_DEGREES = 90f;

    private final DeviceVideoInfoYUVDataBean[] frames;
    private GLGraphicsUtil glGraphicsUtil;
    private CallbackListener callbackListener;
    private PanoMode panoInteractiveMode;
    private PanoMode panoDisPlayMode;
    private float scale = 1f;
    private float deltaX;
    private float deltaY;
    private boolean paused;

    public My360PlayerGLSurfaceTextureListener(Activity activity, int gridViewNum_x, int gridViewNum_y,
                                               boolean isUseTouch, boolean isUseSingleScreen, boolean isUseMotion) {
        frames = new DeviceVideoInfoYUVDataBean[Math.max(1, gridViewNum_x * gridViewNum_y)];
        setPanoInteractiveMode(isUseTouch);
        setPanoDisPlayMode(isUseSingleScreen);
    }

    public interface CallbackListener {
        void snapShotResult(Bitmap bitmap);

        void updateMagneticHeading(float myHeading);

        void setOnSurfaceTextureAvailable();
    }

    /**
     * Gives the util one buffer per grid cell.
     */
    public synchronized void setGLGraphicsUtil(GLGraphicsUtil glGraphicsUtil) {
        this.glGraphicsUtil = glGraphicsUtil;
        if (glGraphicsUtil != null) {
            glGraphicsUtil.init(frames.length);
        }
    }

    public void setCallbackListener(CallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    public synchronized PanoMode getPanoInteractiveMode() {
        return panoInteractiveMode;
    }

    public synchronized PanoMode getPanoDisPlayMode() {
        return panoDisPlayMode;
    }

    public synchronized void setPanoInteractiveMode(boolean isUseTouch) {
        panoInteractiveMode = isUseTouch ? PanoMode.TOUCH : PanoMode.MOTION;
    }

    public synchronized void setPanoDisPlayMode(boolean isSingleScreen) {
        panoDisPlayMode = isSingleScreen ? PanoMode.SINGLE_SCREEN : PanoMode.DUAL_SCREEN;
    }

    /** Width of the part shown, in degrees. */
    public synchronized float getCurrentXDegree() {
        return FIELD_OF_VIEW_DEGREES / scale;
    }

    /** Where the view looks, in degrees from 0 to 360. */
    public synchronized float getDeltaX() {
        return deltaX;
    }

    /** Zooms by the pinch's factor, from 1 to 4. */
    public synchronized void updateScale(float scaleFactor) {
        scale = Math.min(4f, Math.max(1f, scale * scaleFactor));
    }

    /** Turns by a drag, one degree a pixel. */
    public synchronized void updateDeltaX(float dragX) {
        deltaX = ((deltaX - dragX) % 360f + 360f) % 360f;
    }

    /** Tilts by a drag, one degree a pixel, up to straight up or down. */
    public synchronized void updateDeltaY(float dragY) {
        deltaY = Math.min(90f, Math.max(-90f, deltaY + dragY));
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
    }

    public synchronized void setData(DeviceVideoInfoYUVDataBean yuvB) {
        int cell = Math.min(Math.max(yuvB.getGridView(), 0), frames.length - 1);
        frames[cell] = yuvB;
        if (glGraphicsUtil != null) {
            glGraphicsUtil.putData(cell, yuvB);
        }
    }

    /**
     * Nothing is drawn, so no screenshot can start.
     */
    public boolean screenShot() {
        return false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (callbackListener != null) {
            callbackListener.setOnSurfaceTextureAvailable();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
