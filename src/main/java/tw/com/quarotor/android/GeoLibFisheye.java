/*
 * Bridges Java to the two native fisheye libraries. Static native methods set up the native view,
 * feed it images, render it, pan, tilt and zoom it, and take snapshots. A static callback turns
 * the controller state reported from native code into a FisheyeControllerInfoBean. The handler
 * passed to the most recent constructor is held in one static field shared by every instance. The
 * callback posts the bean to that handler as a Message with what set to
 * MESSAGE_WHAT_CALL_BACK_FISHEYE_CONTROLLER_INFO, stored under the
 * MESSAGE_BUNDLE_DATA_KEY_FISHEYE_CONTROLLER_INFO_BEAN key.
 */
package tw.com.quarotor.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.Serializable;

import tw.com.quarotor.android.bean.FisheyeControllerInfoBean;
import tw.com.quarotor.android.bean.FisheyeControllerInfoBean.Panorama_180;
import tw.com.quarotor.android.bean.FisheyeControllerInfoBean.Panorama_360;
import tw.com.quarotor.android.bean.FisheyeControllerInfoBean.Ptz;
import tw.com.quarotor.android.bean.FisheyeControllerInfoBean.Quad;
import tw.com.quarotor.android.bean.FisheyeControllerInfoBean.Source_filter;

public class GeoLibFisheye implements Serializable{

	
	private static final long serialVersionUID = 5_7_7_2_7_4_3_3_7_2_0_1_2_2_3_4_9_2_9L;
	private static final String TAG = GeoLibFisheye.class.getSimpleName();
	
	/**
	 * 通知handler有更新FisheyeControllerInfoBean的標記.
	 */
	public static final int MESSAGE_WHAT_CALL_BACK_FISHEYE_CONTROLLER_INFO = 1;
	/**
	 * handler收到訊息時,FisheyeControllerInfoBean的bundle key.
	 */
	public static final String MESSAGE_BUNDLE_DATA_KEY_FISHEYE_CONTROLLER_INFO_BEAN  = "fisheyeControllerInfo";
	/**
	 * 將獲取FisheyeControllerInfoBean結果回傳的handler.
	 */
	private static Handler h;
	
	static {
		// Runs once, when the class is first initialized, so both libraries are loaded before any
		// native method here is called; geofisheye is loaded before the adapter library.
		System.loadLibrary("geofisheye");
		System.loadLibrary("geolib_fisheye_adapter");
	}//end static
	
	/**
	 * Native instance method; the Javadoc on getFisheyeControllerInfo_callBack_jni names that
	 * static method as the path by which native code reports controller state back to Java.
	 */
	public native void getFisheyeControllerInfo();
	/**
	 * Overwrites the shared static handler, so callbacks go to the handler of whichever instance
	 * was constructed last; passing null stops delivery.
	 */
	public GeoLibFisheye(Handler h) {
		GeoLibFisheye.h = h;
	}//end GeoLibFisheye
	//--------------------------------------------------------------------------------
	public static native void init();
	public static native void setup(int x, int y);
	public static native void updateImage(int x, int y, byte[] rgba, boolean flip, int format);
	public static native void render(boolean orientation, boolean v_flip);
	public static native int getTextureId();
	public static native void panTilt(float x, float y, float z , float centerX, float centerY, float radius);
	public static native void zoom(float x, float y, float direction);
	public static native byte[] snapshot();
	public static native void changeMountType(int type);
	public static native void changeViewMode(int mode);
	public static native void shutdown();
    /**
     * Takes the same fifteen values, in the same order, that getFisheyeControllerInfo_callBack_jni
     * receives: three quad arrays, three panorama arrays, the 180 pan, three PTZ values, the
     * circle centre and radius, then the mount-type and view-mode codes.
     */
    public static native void setFisheyeControllerInfo(
    		float [] q_pan_value,  float []q_tilt_value,  float []q_zoom_value, 
    		float [] pano_pan_value,  float [] pano_tilt_value,  float []pano_zoom_value, 
    		float pano_pan_180, float ptz_pan, float ptz_tilt, float ptz_zoom, 
    		float cirlceCenter_x, float cirlceCenter_y,float cirlceRadius, int mountType,int viewMode );
    //--------------------------------------------------------------------------------
    /**
     * jni call back java.<br/> 
     * jni通知fisheye2的 handler.
     */
	public static void getFisheyeControllerInfo_callBack_jni( 
			float[] q_pan_view , float[] q_tilt_view, float[] q_zoom_view, 
			float[] pano_pan_view, float[] pano_tilt_view, float[] pano_zoom_view,
			float pano_pan_view_180, float ptz_pan_view, float ptz_tilt_view, float ptz_zoom_view, 
			float cirlceCenter_x, float cirlceCenter_y,float cirlceRadius, int mountType, int viewMode ) {
		// Only the source circle values are logged; the pan, tilt and zoom values are not.
		Log.i(TAG, "getFisheyeControllerInfo_callBack_jni() : "
				+ "cirlceCenter_x:" + cirlceCenter_x
				+ ",cirlceCenter_y:" + cirlceCenter_y
				+ ",cirlceRadius:" + cirlceRadius);
		FisheyeControllerInfoBean fisheyeControllerInfo = new FisheyeControllerInfoBean();
		// setQuad
		Quad quad = new Quad();
		quad.setPan(q_pan_view);
		quad.setTilt(q_tilt_view);
		quad.setZoom(q_zoom_view);
		// setPanorama_360
		Panorama_360 panorama_360 = new Panorama_360();
		panorama_360.setPan(pano_pan_view);
		panorama_360.setTilt(pano_tilt_view);
		panorama_360.setZoom(pano_zoom_view);
		// setPanorama_180
		Panorama_180 panorama_180 = new Panorama_180();
		panorama_180.setPan(pano_pan_view_180);
		// setPtz
		Ptz ptz = new Ptz();
		ptz.setPan(ptz_pan_view);
		ptz.setTilt(ptz_tilt_view);
		ptz.setZoom(ptz_zoom_view);
		// setSource_filter
		Source_filter source_filter = new Source_filter();
		source_filter.setCenter_x(cirlceCenter_x);
		source_filter.setCenter_y(cirlceCenter_y);
		source_filter.setRadius(cirlceRadius);
		
		// setting fisheyeControllerInfo
		fisheyeControllerInfo.setPanorama_180(panorama_180);
		fisheyeControllerInfo.setPanorama_360(panorama_360);
		fisheyeControllerInfo.setPtz(ptz);
		fisheyeControllerInfo.setQuad(quad);
		fisheyeControllerInfo.setSource_filter(source_filter);
		// The raw int codes are mapped through GeolibFisheyeObjectKey; the check below treats a
		// null result as an unusable code.
		fisheyeControllerInfo.setMount_type(GeolibFisheyeObjectKey.conversion_mountType(mountType));
		fisheyeControllerInfo.setView_mode(GeolibFisheyeObjectKey.conversion_viewMode(viewMode));
		
		// A bean is posted only when both the mount type and the view mode converted to non-null
		// values; otherwise nothing is sent and an error is logged.
		if( fisheyeControllerInfo.getMount_type()!=null && fisheyeControllerInfo.getView_mode()!=null){
			// 將fisheyeControllerInfo 存進message
			Message msg = new Message();
			Bundle bundle = new Bundle();
		    
			// Receivers should match on this what value and read the bean from the bundle with the
			// key constant, since the bean travels as a Serializable extra.
			msg.what = MESSAGE_WHAT_CALL_BACK_FISHEYE_CONTROLLER_INFO;
		    bundle.putSerializable(MESSAGE_BUNDLE_DATA_KEY_FISHEYE_CONTROLLER_INFO_BEAN, fisheyeControllerInfo);
		    msg.setData(bundle);
		    // With no handler set, the message is built but dropped.
		    if(h != null) {
		    	// sendMessage enqueues the message, and the handler processes it later on its own
		    	// Looper thread, not inside this native callback.
		    	h.sendMessage(msg);
		    }
		}else {
			Log.e(TAG, "fisheyeControllerInfo.getMount_type()==null || fisheyeControllerInfo.getView_mode()==null,"
					+ "所以fisheyeControllerInfo就不要sava");
		}		
		
	}
}//end class GeoLibFisheye
