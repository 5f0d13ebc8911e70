package tw.com.quarotor.module.liveview.myview.openglview.utils;

/**
 * The app's YUV buffer map ("y", "u", "v" native buffers), under the name the live-view module
 * uses for its GLGraphicsUtil's elements.
 */
public class MyYUVByteBufferMap extends tw.com.quarotor.gvaccesscontrol.common.MyYUVByteBufferMap {
}
