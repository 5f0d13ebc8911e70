/*
 * Probes the GPU once: getGlRenderer sets up EGL, makes a 1x1 pbuffer surface and an OpenGL ES 2
 * context current, reads GL_RENDERER into a static cache, then detaches and destroys both.
 * isTegra2 matches against that cached string, so only the first call pays for the probe.
 */
package tw.com.quarotor.module.liveview.utils;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;

/**
 * What the phone's GPU is, read once from OpenGL ES (GL_RENDERER) in a throw-away 1x1 context.
 * The display stays initialised: other views' contexts may share it.
 */
public class GpuInfoUtil {

    private static final String TAG = "GpuInfoUtil";
    private static String glRenderer;

    /**
     * NVIDIA's Tegra 2 names itself "NVIDIA AP" (later Tegras say "NVIDIA Tegra 3" and so on).
     */
    public static boolean isTegra2() {
        String renderer = getGlRenderer();
        return renderer != null && (renderer.equals("NVIDIA AP") || renderer.contains("Tegra 2"));
    }

    /**
     * GL_RENDERER, or null when no OpenGL ES 2 context can be made.
     */
    private static synchronized String getGlRenderer() {
        // Only a successful read is cached; after a failure glRenderer stays null and the next
        // call probes again.
        if (glRenderer == null) {
            EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            // Writes the major version to version[0] and the minor to version[1]; false means
            // there is no usable display.
            if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
                Log.e(TAG, "no EGL display");
                return null;
            }
            // Asks for a config that can render ES 2 into a pbuffer, so no window is needed.
            int[] configAttributes = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] configCount = new int[1];
            // At most one config is requested; configCount[0] is 0 when none matches, and then
            // nothing is created.
            if (EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, configCount, 0) && configCount[0] > 0) {
                EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                        new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
                EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                        new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
                if (EGL14.eglMakeCurrent(display, surface, surface, context)) {
                    glRenderer = GLES20.glGetString(GLES20.GL_RENDERER);
                    // Releasing the context from this thread first lets the destroy calls below
                    // free it at once, instead of when it stops being current.
                    EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                }
                EGL14.eglDestroySurface(display, surface);
                EGL14.eglDestroyContext(display, context);
            }
            // Logs null when the probe failed.
            Log.d(TAG, "GL_RENDERER: " + glRenderer);
        }
        return glRenderer;
    }
}
