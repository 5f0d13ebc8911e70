package tw.com.quarotor.module.liveview.myview.openglview;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import tw.com.quarotor.android.bean.DeviceVideoInfoYUVDataBean;
import tw.com.quarotor.module.liveview.myview.openglview.utils.GLGraphicsUtil;

/**
 * Stand-in for the live-view module's OpenGL renderer (a renderer is not rebuilt here): it keeps
 * the newest frame given to each grid cell, in the GLGraphicsUtil's buffers too when it has one,
 * and the zoom and small-map settings, and draws nothing.
 */
public class GLRenderer implements GLSurfaceView.Renderer {
    private final DeviceVideoInfoYUVDataBean[] frames;
    private GLGraphicsUtil glGraphicsUtil;
    private boolean smallMapsVisibility;
    private float zoomSize = 1f;
    private final PointF zoomPosition = new PointF();
    private int frameCount;

    public GLRenderer(Context context, int gridViewNum_x, int gridViewNum_y, boolean showBorderFlag,
                      boolean smallMap, boolean isKeepRatio) {
        frames = new DeviceVideoInfoYUVDataBean[Math.max(1, gridViewNum_x * gridViewNum_y)];
        smallMapsVisibility = smallMap;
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

    public synchronized void setSmallMapsVisibility(boolean visible) {
        smallMapsVisibility = visible;
    }

    public synchronized void setData(DeviceVideoInfoYUVDataBean yuvB) {
        int cell = Math.min(Math.max(yuvB.getGridView(), 0), frames.length - 1);
        frames[cell] = yuvB;
        frameCount++;
        if (glGraphicsUtil != null) {
            glGraphicsUtil.putData(cell, yuvB);
        }
    }

    public synchronized void setEmptyData(int gridViewNum) {
        frames[gridViewNum] = null;
    }

    public synchronized void setEmptyDataToAllGridView() {
        java.util.Arrays.fill(frames, null);
    }

    public synchronized void setZoomSizeAndPosition(float scaleSize, PointF movePos) {
        zoomSize = scaleSize;
        zoomPosition.set(movePos);
    }

    /** How many frames were given so far. */
    public synchronized int getFrameCount() {
        return frameCount;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
