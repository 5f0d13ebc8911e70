package tw.com.quarotor.gveye.myview.openglview;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import tw.com.quarotor.android.bean.DeviceVideoInfoYUVDataBean;

/**
 * Stand-in for the OpenGL renderer that GLView draws the live-view grid with (a renderer is not
 * rebuilt here): it keeps the newest frame given to each grid cell, and draws nothing.
 */
public class GLRenderer implements GLSurfaceView.Renderer, IOnSetLiveViewCallBack {
    private final DeviceVideoInfoYUVDataBean[] frames;
    private int frameCount;

    public GLRenderer(Context context, int gridViewNum_x, int gridViewNum_y, boolean showBorderFlag, boolean smallMap) {
        frames = new DeviceVideoInfoYUVDataBean[Math.max(1, gridViewNum_x * gridViewNum_y)];
    }

    @Override
    public synchronized void setData(DeviceVideoInfoYUVDataBean yuvB, byte[] data1, byte[] data2, byte[] data3) {
        frames[Math.min(Math.max(yuvB.getGridView(), 0), frames.length - 1)] = yuvB;
        frameCount++;
    }

    @Override
    public synchronized void setEmptyData(int gridViewNum) {
        frames[gridViewNum] = null;
    }

    @Override
    public synchronized void setEmptyDataToAllGridView() {
        java.util.Arrays.fill(frames, null);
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
