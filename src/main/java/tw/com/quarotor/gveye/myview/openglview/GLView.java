/*
 * A GLSurfaceView that requests an OpenGL ES 2.0 context and hands all drawing to a GLRenderer
 * built from the grid counts, the border flag and the small-map flag. The XML constructor leaves
 * those fields at zero and false before init builds the renderer.
 */
package tw.com.quarotor.gveye.myview.openglview;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class GLView extends GLSurfaceView{
	public GLRenderer mRenderer;
	private Context context;
	private int gridViewNum_x, gridViewNum_y;	
	private boolean showBorderFlag;
	private boolean smallMap = false;
	
	public GLView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		init();
	}
	
	public GLView(Context context, int gridViewNum_x, int gridViewNum_y, boolean showBorderFlag,boolean smallMap){
		super(context);
		this.context = context;
		this.gridViewNum_x = gridViewNum_x;
		this.gridViewNum_y = gridViewNum_y;
		this.showBorderFlag = showBorderFlag;
		this.smallMap = smallMap;
		init();
	}
	
	private void init(){
		setEGLContextClientVersion(2);
		mRenderer = new GLRenderer(context, gridViewNum_x, gridViewNum_y, showBorderFlag, smallMap);
		setRenderer(mRenderer);
		// Continuous mode redraws every frame without needing requestRender calls.
		setRenderMode(RENDERMODE_CONTINUOUSLY);		
	}
}
