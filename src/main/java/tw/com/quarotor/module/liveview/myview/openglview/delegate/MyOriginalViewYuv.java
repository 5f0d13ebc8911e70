/*
 * Draws frames without GLSurfaceView, so a private thread owns the EGL context on the
 * TextureView's surface. The surface listener drives that thread's life: it starts the thread when
 * the surface appears, passes it size changes and stops it, waiting, when the surface goes. Frames
 * and settings go straight to the shared GLRenderer from any thread, while the render thread only
 * calls its surface and draw methods. onDestroy blocks any new thread before stopping the current
 * one.
 */
package tw.com.quarotor.module.liveview.myview.openglview.delegate;

import android.app.Activity;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.util.Log;
import android.view.TextureView;
import android.view.ViewGroup;

import tw.com.quarotor.android.bean.DeviceVideoInfoBaseBean;
import tw.com.quarotor.android.bean.DeviceVideoInfoYUVDataBean;
import tw.com.quarotor.module.liveview.myview.openglview.GLRenderer;

/**
 * Delegate that shows YUV frames on a TextureView placed at index 0 of the parent view. Frames go
 * to a GLRenderer; once the TextureView has its surface, a render thread of this delegate gives
 * the renderer an OpenGL ES 2 context on it and has it draw about 30 times a second.
 */
public class MyOriginalViewYuv extends AbstractLiveViewDelegateOriginalView {

    /**
     * 1000 / 33 gives about 30 draws a second; drawing time adds to the sleep, so the real rate is
     * a little lower.
     */
    private static final long DRAW_INTERVAL_MS = 33;

    private final String TAG = getClass().getSimpleName();
    private TextureView textureView;
    private GLRenderer renderer;
    private RenderThread renderThread;
    /**
     * Written by the owner's thread and read on every loop of the render thread.
     */
    private volatile boolean paused;
    /**
     * Read and written only while holding this object's lock, together with renderThread's start.
     */
    private boolean destroyed;

    @Override
    public void initAndStartDraw(Activity activity, ViewGroup parentView, int gridViewNum_x, int gridViewNum_y,
                                 boolean showBorderFlag, boolean smallMap, boolean isKeepRatio) {
        this.activity = activity;
        this.parentView = parentView;
        this.parentView.removeAllViews();
        renderer = new GLRenderer(activity, gridViewNum_x, gridViewNum_y, showBorderFlag, smallMap, isKeepRatio);
        renderer.setGLGraphicsUtil(glGraphicsUtil);

        textureView = new TextureView(activity);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // May arrive more than once; startRenderThread ignores it while a thread exists or
                // after onDestroy.
                startRenderThread(surface, width, height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                if (renderThread != null) {
                    // Ignored when no thread runs; a new thread takes the size from its
                    // constructor.
                    renderThread.setSize(width, height);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The thread must be done with the surface before the TextureView releases it.
                stopRenderThread();
                // Returning true lets the TextureView release the SurfaceTexture itself once this
                // returns.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        // Index 0 puts the picture behind any small map or other overlay in the parent.
        this.parentView.addView(textureView, 0);
    }

    @Override
    public void setData(DeviceVideoInfoBaseBean b) {
        // Only YUV beans are drawn; other bean types are ignored.
        if (b instanceof DeviceVideoInfoYUVDataBean) {
            // Requires initAndStartDraw first, since the renderer is made there.
            renderer.setData((DeviceVideoInfoYUVDataBean) b);
        }
    }

    @Override
    public void setPIPVisible(boolean visible) {
        super.setPIPVisible(visible);
        // The base class handles its own small map; the renderer's small maps follow the same
        // flag.
        renderer.setSmallMapsVisibility(visible);
    }

    @Override
    public void setZoomSizeAndPosition(float scaleSize, PointF movePos) {
        renderer.setZoomSizeAndPosition(scaleSize, movePos);
    }

    @Override
    public void setEmptyDataByGridIndex(int gridIndex) {
        renderer.setEmptyData(gridIndex);
    }

    @Override
    public void setEmptyDataToAllGridView() {
        renderer.setEmptyDataToAllGridView();
    }

    @Override
    public void onResume() {
        // The loop notices on its next pass, within about DRAW_INTERVAL_MS.
        paused = false;
    }

    /**
     * Frames are still kept while paused; only drawing stops.
     */
    @Override
    public void onPause() {
        paused = true;
    }

    @Override
    public void onDestroy() {
        // Set under the lock, so a surface callback arriving after this cannot start a new thread.
        synchronized (this) {
            destroyed = true;
        }
        // Waits for the render thread to end.
        stopRenderThread();
        // The buffers are freed only once nothing draws from them.
        glGraphicsUtil.relaseAllBuffer();
        // Only this delegate's views are removed: when this runs off the UI thread, the next
        // delegate's views may already be in the parent by the time the removal runs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                parentView.removeView(textureView);
                if (smallMapView != null) {
                    parentView.removeView(smallMapView);
                }
            }
        });
    }

    @Override
    public void snapShotAndSaveToSdCard(String snapShotFilePath, DeviceVideoInfoBaseBean deviceVideoInfoBaseBean, Handler handler) {
        snapShotYuvFrame(snapShotFilePath, deviceVideoInfoBaseBean, handler);
    }

    private synchronized void startRenderThread(SurfaceTexture surface, int width, int height) {
        // At most one thread; none once destroyed.
        if (!destroyed && renderThread == null) {
            renderThread = new RenderThread(surface, width, height);
            renderThread.start();
        }
    }

    private synchronized void stopRenderThread() {
        if (renderThread != null) {
            // Blocks until the thread has released its EGL surface.
            renderThread.finish();
            renderThread = null;
        }
    }

    /**
     * Hosts the renderer on the TextureView's surface as GLSurfaceView would on its own.
     */
    private final class RenderThread extends Thread {
        /**
         * Owned by the TextureView; this thread only draws into it.
         */
        private final SurfaceTexture surfaceTexture;
        private volatile int width;
        private volatile int height;
        /**
         * Starts true so the first loop sets the renderer's size before the first draw.
         */
        private volatile boolean sizeChanged = true;
        /**
         * Cleared by finish; the loop checks it once per pass.
         */
        private volatile boolean running = true;

        RenderThread(SurfaceTexture surfaceTexture, int width, int height) {
            super("MyOriginalViewYuv-render");
            this.surfaceTexture = surfaceTexture;
            this.width = width;
            this.height = height;
        }

        void setSize(int width, int height) {
            this.width = width;
            this.height = height;
            // The flag is set after the size, so the loop never sees the flag without the new
            // numbers.
            sizeChanged = true;
        }

        /**
         * Stops the thread and waits until it has let go of the surface.
         */
        void finish() {
            running = false;
            // Wakes the thread from its sleep so it stops at once rather than after the interval.
            interrupt();
            try {
                join();
            } catch (InterruptedException e) {
                // If the wait is interrupted, the interrupt flag is set again and the method
                // returns without further waiting.
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void run() {
            // Same EGL setup GLSurfaceView does: an RGBA8888 config that can render ES 2, then a
            // context and a window surface on the SurfaceTexture.
            EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            int[] configAttributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] configCount = new int[1];
            // On failure the thread ends without drawing, and the view stays blank until a new
            // surface starts a new thread.
            if (!EGL14.eglInitialize(display, version, 0, version, 1)
                    || !EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, configCount, 0)
                    || configCount[0] == 0) {
                Log.e(TAG, "no OpenGL ES 2 config: " + Integer.toHexString(EGL14.eglGetError()));
                return;
            }
            EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            EGLSurface surface = EGL14.eglCreateWindowSurface(display, configs[0], surfaceTexture,
                    new int[]{EGL14.EGL_NONE}, 0);
            if (EGL14.eglMakeCurrent(display, surface, surface, context)) {
                // Passes null for gl and config, since this thread has no GL10 or javax EGLConfig;
                // the renderer's callbacks are expected not to use them.
                renderer.onSurfaceCreated(null, null);
                while (running) {
                    if (sizeChanged) {
                        // Cleared before the size is read, so a setSize that arrives in between
                        // raises the flag again and is applied on the next pass.
                        sizeChanged = false;
                        renderer.onSurfaceChanged(null, width, height);
                    }
                    // While paused the context is kept and neither drawing nor swapping happens,
                    // so resuming needs no setup.
                    if (!paused) {
                        renderer.onDrawFrame(null);
                        EGL14.eglSwapBuffers(display, surface);
                    }
                    try {
                        Thread.sleep(DRAW_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        // The interrupt from finish lands here and ends the loop.
                        break;
                    }
                }
                // The context is released from this thread before surface and context are
                // destroyed.
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            } else {
                Log.e(TAG, "cannot draw on the TextureView: " + Integer.toHexString(EGL14.eglGetError()));
            }
            // Runs even when making the context current failed, so nothing is left behind.
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, context);
        }
    }
}
