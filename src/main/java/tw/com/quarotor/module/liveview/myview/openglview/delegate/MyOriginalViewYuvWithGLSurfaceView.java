/*
 * Shows decoded YUV frames for a grid of live views by putting a GLView into a parent layout and
 * passing frame data, empty-grid markers, zoom and picture-in-picture changes on to that view's
 * renderer. initAndStartDraw must run first, because every other method uses the GLView it
 * creates. Snapshots read the Y, U and V planes that the shared glGraphicsUtil buffers hold for
 * one grid cell, write an image file, and report the result to a Handler.
 */
package tw.com.quarotor.module.liveview.myview.openglview.delegate;

import android.app.Activity;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import java.util.Map;

import tw.com.quarotor.android.bean.DeviceVideoInfoBaseBean;
import tw.com.quarotor.android.bean.DeviceVideoInfoYUVDataBean;
import tw.com.quarotor.module.liveview.myview.openglview.GLView;
import tw.com.quarotor.module.liveview.utils.ImageUtil;

public class MyOriginalViewYuvWithGLSurfaceView extends AbstractLiveViewDelegateOriginalView {

    /**
     * Created by initAndStartDraw and null until then, so every method that delegates to the
     * renderer needs that call to have run first.
     */
    private GLView glSurfaceView;
    private final String TAG = getClass().getSimpleName();

    @Override
    public void initAndStartDraw(final Activity activity, ViewGroup parentView, int gridViewNum_x, int gridViewNum_y, boolean showBorderFlag, boolean smallMap, boolean isKeepRatio) {
        // Clearing the parent first leaves the new GLView as its only child, and inserting it at
        // index 0 keeps it beneath any views added later.
        this.parentView = parentView;
        this.activity = activity;
        this.parentView.removeAllViews();
        glSurfaceView = new GLView(activity, gridViewNum_x, gridViewNum_y, showBorderFlag, smallMap, isKeepRatio, glGraphicsUtil);
        this.parentView.addView(glSurfaceView, 0);
    }

    @Override
    public void setPIPVisible(boolean Pipflg) {
        // The superclass handles the flag first, then the renderer shows or hides its small-map
        // views to match.
        super.setPIPVisible(Pipflg);
        glSurfaceView.mRenderer.setSmallMapsVisibility(Pipflg);
    }

    @Override
    public void onPause() {
        glSurfaceView.onPause();
    }

    @Override
    public void onResume() {
        glSurfaceView.onResume();
    }

    @Override
    public void onDestroy() {
        // View removal is posted to the UI thread, but the buffer release below runs at once on
        // the calling thread, so it can finish before the views are gone.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                parentView.removeAllViews();
            }
        });
        glGraphicsUtil.relaseAllBuffer();
    }

    @Override
    public void setManualRotate() {


    }

    @Override
    public void setData(DeviceVideoInfoBaseBean b) {
        // Only YUV beans reach the renderer, and any other bean type is ignored.
        if (b instanceof DeviceVideoInfoYUVDataBean) {
            DeviceVideoInfoYUVDataBean yuvBean = (DeviceVideoInfoYUVDataBean) b;

            glSurfaceView.mRenderer.setData(yuvBean);
        }
    }

    @Override
    public void setEmptyDataByGridIndex(int gridIndex) {
        glSurfaceView.mRenderer.setEmptyData(gridIndex);
    }

    @Override
    public void setEmptyDataToAllGridView() {
        glSurfaceView.mRenderer.setEmptyDataToAllGridView();
    }

    @Override
    public void setZoomSizeAndPosition(float scaleSize, PointF movePos) {
        glSurfaceView.mRenderer.setZoomSizeAndPosition(scaleSize, movePos);
    }

    @Override
    public void snapShotAndSaveToSdCard(String snapShotFilePath, DeviceVideoInfoBaseBean csdi, Handler handler) {
        // A null bean or a non-YUV bean sends no message, so the handler gets no reply in those
        // cases.
        if (csdi != null) {
            if ((csdi instanceof DeviceVideoInfoYUVDataBean)) {
                DeviceVideoInfoYUVDataBean vi = (DeviceVideoInfoYUVDataBean) csdi;
                int position = vi.getGridView();
                // The bean's grid index selects the buffer. For example, with 4 buffers, index 3
                // is read and index 4 goes to the failure branch.
                if (glGraphicsUtil.getByteBufferList().size() > position) {
                    // The map holds the planes under the keys y, u and v. They are passed along
                    // with the Y plane's width and height to build the image file.
                    Map<String, byte[]> snapShotObject = glGraphicsUtil.getByteBufferList().get(position).transferToByteArray();

                    String file_image = ImageUtil.snapShotAndSaveToSdCardByYUVData(snapShotFilePath, snapShotObject.get("y"), snapShotObject.get("u"), snapShotObject.get("v"), vi.getWidth_y(), vi.getHeight_y());
                    boolean snapShotResult = false;

                    // A null or empty path from the image writer counts as a failed snapshot.
                    if (file_image != null && !file_image.equals("")) {
                        snapShotResult = true;
                    }
                    Message msg = handler.obtainMessage();
                    msg.getData().putBoolean("snapShotResult", snapShotResult);//設定Bundle物件的「key,value」
                    msg.getData().putString("snapShotFilePath", file_image);//設定Bundle物件的「key,value」
                    handler.sendMessage(msg);
                } else {
                    // The failure branch still sends a message, with an empty path, so a YUV bean
                    // always gets a reply.
                    Message msg = handler.obtainMessage();
                    msg.getData().putBoolean("snapShotResult", false);//設定Bundle物件的「key,value」
                    msg.getData().putString("snapShotFilePath", "");//設定Bundle物件的「key,value」
                    handler.sendMessage(msg);

                    Log.e(TAG, "snapShotAndSaveToSdCard()_super.glGraphicsUtil.getByteBufferList().size() < positionInGridView");
                }
            }
        }
    }

}
