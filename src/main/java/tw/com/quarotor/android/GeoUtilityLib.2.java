package tw.com.quarotor.android;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;
import tw.com.quarotor.android.myfuture.MyFuture;

public abstract class GeoUtilityLib implements GeoLib.GeoLibCallbacklistener {
  private static final String TAG = "GeoUtilityLib";
  protected static boolean SHOW_DEBUG_MSG = false;
  protected static GeoLib geoLib = null;
  private final int MASK_GRID_LENGTH = 32;
  private static final Set<Long> mDeviceIdVisibleSet = new HashSet<Long>();
  private final int DEFAULT_PTZ_COMMAND_DO_TIMES = 1;
  private long mLastTimeRpbEventCallback_downloadProgress = 0L;
  private final long DOWNLOAD_RPB_EVEVT_DOWNLOAD_PROGRESS_CALLBACK_MIN_TIME_INTERVAL = 100L;
  private final Object blockingRequestLocker = new Object();
  private final LongSparseArray<MyFuture<Bundle>> blockingFutureSparseArray = new LongSparseArray<MyFuture<Bundle>>();
  private final int MY_BLOCKING_CALLBACK_TIMEOUT_SEC = 15;
  private MyBlockingHandler myBlockingHandler;

  public enum PTZ_CONTROL_MOVE_SPEED {
    PTZ_CONTROL_MOVE_SPEED_1(0),
    PTZ_CONTROL_MOVE_SPEED_2(1),
    PTZ_CONTROL_MOVE_SPEED_3(2),
    PTZ_CONTROL_MOVE_SPEED_4(3),
    PTZ_CONTROL_MOVE_SPEED_5(4)
    ;

    private int value;

    private PTZ_CONTROL_MOVE_SPEED(int _value) {
      this.value = _value;
    }

    public int value() {
      return this.value;
    }
  };

  public GeoUtilityLib(String app_writable_path, String onvif_log_file_name) {
    // geoLib is static, so the native library is set up only by the first instance; later
    // instances reuse it and ignore their own path arguments.
    if (geoLib == null) {
      geoLib = new GeoLib();
      // Both values must be non-empty to pass a config; if either is empty, or building the JSON
      // fails, libInit gets "" and the default path is used.
      if (!TextUtils.isEmpty(app_writable_path) && !TextUtils.isEmpty(onvif_log_file_name)) {
        // The two key strings must match the keys the native side reads, or the config is ignored.
        final String cfg_writable_path = "cfg_writable_path"; // 要與jni宣告的key一致
        final String cfg_onvif_log_file_name = "cfg_onvif_log_file_name";
        JSONObject json_config = new JSONObject();
        try {
          json_config.put(cfg_writable_path, app_writable_path);
          json_config.put(cfg_onvif_log_file_name, onvif_log_file_name);
          geoLib.libInit(json_config.toString());
        } catch (JSONException e) {
          e.printStackTrace();
          geoLib.libInit(""); // 用預設路徑
        }
      }
      else {
        geoLib.libInit(""); // 用預設路徑
      }
    }
    // The callback listener is static too, so the instance built last receives all GeoLib
    // callbacks.
    GeoLib.setGeoLibCallbacklistener(this);
    // Each instance starts its own HandlerThread, and nothing shown ever quits it.
    if (myBlockingHandler == null) {
      HandlerThread handlerThread = new HandlerThread("MyHandlerThread");
      handlerThread.start();
      myBlockingHandler = new MyBlockingHandler(handlerThread.getLooper(), this);
      this.addToHandlerList(myBlockingHandler);
    }
  }

  private void notifyJNIMapChange() {
    int i = 0;
    // The array is sized from the set before iterating, so the set must not change during the
    // copy. An empty set still sends an empty array, which clears the visible list.
    long[] _ary = new long[mDeviceIdVisibleSet.size()];
    Long _longObj = null;
    for (Iterator<Long> ite = mDeviceIdVisibleSet.iterator(); ite.hasNext();) {
      _longObj = ite.next();
      _ary[i] = _longObj.longValue();
      ++i;
    } // for
    this.setVisibleLiveView(_ary);
    if (SHOW_DEBUG_MSG) {
      if (mDeviceIdVisibleSet.isEmpty()) {
        Log.w(TAG, "[notifyJNIMapChange]mDeviceIdVisibleSet is empty!!care~~");
      }
      else {
        Log.d(TAG, "[notifyJNIMapChange]mDeviceIdVisibleSet: " + Arrays.toString(_ary));
      }
    }
  }

  private boolean sendFavorDevicesPlaybackRequest(long notificationId, String sid) {
    if (geoLib != null) {
      return geoLib.sendFavorDevicesPlaybackRequest(notificationId, sid);
    }
    return false;
  }

  private boolean modifyDeviceAttributes(long deviceID, String newAttrs) {
    // Unlike the sibling wrappers, this one does not check geoLib for null.
    return geoLib.modifyDeviceAttributes(deviceID, newAttrs);
  }

  private boolean modifyDeviceBehavior(long behaviorId, String behavior) {
    if (geoLib != null) {
      return geoLib.modifyDeviceBehavior(behaviorId, behavior);
    } else {
      return false;
    }
  }

  private boolean isNeedToSetLanguage(String langLocale) {
    /**
     * zh-CN 簡體中文
     * zh-HK 繁體中文 港
     * zh-TW 繁體中文 台
     * */
    if ("zh-TW".equalsIgnoreCase(langLocale) ||
            "es-ES".equalsIgnoreCase(langLocale) ||
            "ja-JP".equalsIgnoreCase(langLocale) ||
            "da-DK".equalsIgnoreCase(langLocale) ||
            "zh-CN".equalsIgnoreCase(langLocale)) {
      return true;
    }
    return false;
  }

  // A pending blocking request is handled only by the blocking handler; otherwise only by the others.
  private boolean checkIsSkipHandle(Handler handler, long blockingRequestId) {
    // A request id with a pending future belongs only to the blocking handler; every other handler
    // skips it. Once no future is pending, the blocking handler skips the id and the others handle
    // it.
    if (blockingFutureSparseArray.get(blockingRequestId) != null) {
      if (handler instanceof MyBlockingHandler) {
        return false;
      }
      else {
        return true;
      }
    }
    else {
      if (handler instanceof MyBlockingHandler) {
        return true;
      }
      else {
        return false;
      }
    }
  }

  private static String convertStringFromASCIIByteData(byte[] asciiBytes) {
    StringBuilder sb = new StringBuilder(asciiBytes.length);
    for (int i = 0; i < asciiBytes.length; ++i) {
      // Stops at the first zero byte as a C-style terminator. Bytes of 0x80 and above are negative
      // in Java, so they end the string too. For example, {0x41, 0x42, 0, 0x43} gives "AB".
      if (asciiBytes[i] <= 0) {
        break;
      } else {
        sb.append((char) asciiBytes[i]);
      }
    }

    return sb.toString();
  }

  /**
   * Only 0 to 4 map to a speed; any other value returns null, so callers must check the result.
   */
  public static PTZ_CONTROL_MOVE_SPEED convert_ptz_control_move_speed(int speed) {
    switch (speed) {
      case 0:
        return PTZ_CONTROL_MOVE_SPEED.PTZ_CONTROL_MOVE_SPEED_1;
      case 1:
        return PTZ_CONTROL_MOVE_SPEED.PTZ_CONTROL_MOVE_SPEED_2;
      case 2:
        return PTZ_CONTROL_MOVE_SPEED.PTZ_CONTROL_MOVE_SPEED_3;
      case 3:
        return PTZ_CONTROL_MOVE_SPEED.PTZ_CONTROL_MOVE_SPEED_4;
      case 4:
        return PTZ_CONTROL_MOVE_SPEED.PTZ_CONTROL_MOVE_SPEED_5;
      default:
        return null;
    }
  }

  private Map<String, Byte[]> map = new HashMap<String, Byte[]>();
  static class MyBlockingHandler extends Handler {
    WeakReference<GeoUtilityLib> weakReference;

    MyBlockingHandler(Looper looper, GeoUtilityLib geoUtilityLib) {
      super(looper);

      // A weak reference lets the owner be collected while the looper thread keeps running.
      weakReference = new WeakReference<GeoUtilityLib>(geoUtilityLib);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);

      // If the owner has been collected, get() returns null and this line throws.
      weakReference.get().myHandleMessage(msg);
    }
  }
}
