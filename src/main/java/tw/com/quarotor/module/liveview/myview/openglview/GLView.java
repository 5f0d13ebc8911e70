/*
 * Wraps a GLSurfaceView for OpenGL ES 2.0 around a GLRenderer built from the grid, border,
 * small-map and aspect-ratio settings passed in. Setup always runs through init, so both
 * constructors end with the renderer attached and drawing continuously.
 */
package tw.com.quarotor.module.liveview.myview.openglview;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import tw.com.quarotor.module.liveview.myview.openglview.utils.GLGraphicsUtil;

public class GLView extends GLSurfaceView
{
    public GLRenderer mRenderer;

    private int gridViewNum_x;
    private int gridViewNum_y;
    private boolean showBorderFlag;
    private boolean smallMap = false;
    private boolean isKeepRatio = false;

    private GLGraphicsUtil mGLGraphicsUtil;
    private Context context;

    public GLView(Context context, int gridViewNum_x, int gridViewNum_y, boolean showBorderFlag,
                  boolean smallMap, boolean isKeepRatio, GLGraphicsUtil mGLGraphicsUtil)
    {
        super(context);

        this.context = context;
        this.gridViewNum_x = gridViewNum_x;
        this.gridViewNum_y = gridViewNum_y;
        this.showBorderFlag = showBorderFlag;
        this.smallMap = smallMap;
        this.isKeepRatio = isKeepRatio;
        this.mGLGraphicsUtil = mGLGraphicsUtil;

        init();
    }

    /**
     * Layout-inflated path: the grid counts stay 0, the flags stay false and mGLGraphicsUtil stays
     * null, so the renderer is built with those defaults.
     */
    public GLView(Context context, AttributeSet attributeSet)
    {
        super(context,attributeSet);

        this.context = context;

        init();
    }

    private void init()
    {
        // The client version must be set before setRenderer, because GLSurfaceView chooses its EGL
        // context when the renderer is attached.
        setEGLContextClientVersion(2);
        mRenderer = new GLRenderer(context, gridViewNum_x, gridViewNum_y, showBorderFlag, smallMap, isKeepRatio);
        mRenderer.setGLGraphicsUtil(mGLGraphicsUtil);
        setRenderer(mRenderer);
        // Continuous mode redraws every frame without requestRender calls, so live frames show
        // without further triggering.
        setRenderMode(RENDERMODE_CONTINUOUSLY);
    }

}
