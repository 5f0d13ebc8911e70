/*
 * Holds the state that every drawer shares and gives them one snapshot routine. That routine
 * always sends exactly one message to the handler, whether or not a picture was saved.
 */
package tw.com.quarotor.module.liveview.myview.openglview.delegate;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import tw.com.quarotor.android.bean.DeviceVideoInfoBaseBean;
import tw.com.quarotor.android.bean.DeviceVideoInfoYUVDataBean;
import tw.com.quarotor.module.liveview.myview.openglview.utils.GLGraphicsUtil;
import tw.com.quarotor.module.liveview.utils.ImageUtil;

/**
 * What every drawer keeps: the activity and parent view of initAndStartDraw, and its own frame
 * buffers, which its renderer fills.
 */
public abstract class AbstractLiveViewDelegateBase implements ILiveViewDelegateBase {

    /**
     * Kept for subclasses; this class does not set it.
     */
    protected Activity activity;
    protected ViewGroup parentView;
    /**
     * Each drawer gets its own instance, not a shared one.
     */
    protected GLGraphicsUtil glGraphicsUtil = new GLGraphicsUtil();

    /**
     * Saves a YUV frame as snapshot_<ms>.jpg under the path (ImageUtil) and answers the handler.
     * Anything but a YUV frame with its planes answers false with an empty path.
     */
    protected void snapShotYuvFrame(String snapShotFilePath, DeviceVideoInfoBaseBean frame, Handler handler) {
        // Stays null when nothing was saved, which becomes the false result below.
        String filePath = null;
        // Only the Y plane is checked for null; U and V are passed on as they are.
        if (frame instanceof DeviceVideoInfoYUVDataBean && ((DeviceVideoInfoYUVDataBean) frame).getData_y() != null) {
            DeviceVideoInfoYUVDataBean yuv = (DeviceVideoInfoYUVDataBean) frame;
            filePath = ImageUtil.snapShotAndSaveToSdCardByYUVData(snapShotFilePath, yuv.getData_y(), yuv.getData_u(),
                    yuv.getData_v(), yuv.getWidth_y(), yuv.getHeight_y());
        }
        Message msg = handler.obtainMessage();
        // Success means a path came back and it is not empty.
        msg.getData().putBoolean("snapShotResult", filePath != null && !filePath.equals(""));
        // The path is never null in the message, so receivers can read it without a null check.
        msg.getData().putString("snapShotFilePath", filePath == null ? "" : filePath);
        // The answer arrives on the handler's own thread, not on the caller's.
        handler.sendMessage(msg);
    }
}
