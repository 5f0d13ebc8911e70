/*
 * Keeps one YUV buffer map per grid cell in a list that init builds and relaseAllBuffer empties;
 * putData fills a cell's map with a frame's planes, and the renderer reads the maps through
 * getByteBufferList. All four methods lock the same instance, so a putData never runs while init
 * or relaseAllBuffer is rebuilding the list.
 */
package tw.com.quarotor.module.liveview.myview.openglview.utils;

import java.util.ArrayList;

import tw.com.quarotor.android.bean.DeviceVideoInfoYUVDataBean;

/**
 * One drawer's frame buffers: a YUV buffer map per grid cell, which the renderer fills with each
 * frame and draws from. Empty until init.
 */
public class GLGraphicsUtil {

    /**
     * Final, because init and relaseAllBuffer empty and refill this one list, so the reference
     * handed out by getByteBufferList stays the same object.
     */
    private final ArrayList<MyYUVByteBufferMap> byteBufferList = new ArrayList<MyYUVByteBufferMap>();

    /**
     * Frees any earlier buffers and makes num fresh ones.
     */
    public synchronized void init(int num) {
        // Clearing first means init(n) always leaves exactly n maps, not the old ones plus n.
        relaseAllBuffer();
        for (int i = 0; i < num; i++) {
            byteBufferList.add(new MyYUVByteBufferMap());
        }
    }

    /**
     * Copies the frame's planes into the cell's buffers, first resizing them to the planes; a cell
     * outside the list (before init, after relaseAllBuffer) keeps nothing.
     */
    public synchronized void putData(int index, DeviceVideoInfoYUVDataBean frame) {
        if (index < 0 || index >= byteBufferList.size()) {
            return;
        }
        MyYUVByteBufferMap buffer = byteBufferList.get(index);
        byte[] y = frame.getData_y();
        byte[] u = frame.getData_u();
        byte[] v = frame.getData_v();
        // u and v share one size in the map, and putData throws past a buffer's end.
        if (y == null || u == null || v == null || u.length != v.length) {
            return;
        }
        // Resizes only when a size changes: a 1280x720 frame has 921600 Y and 230400 U bytes, and
        // later frames of that size reuse the same buffers.
        if (buffer.getYDataSize() != y.length || buffer.getUVDataSize() != u.length) {
            buffer.changeAllDataSize(y.length, u.length);
        }
        buffer.putData(y, u, v);
    }

    /**
     * Frees every buffer and empties the list.
     */
    public synchronized void relaseAllBuffer() {
        for (MyYUVByteBufferMap buffer : byteBufferList) {
            buffer.clearAllData();
        }
        byteBufferList.clear();
    }

    /**
     * The live list, indexed by grid cell.
     */
    public synchronized ArrayList<MyYUVByteBufferMap> getByteBufferList() {
        return byteBufferList;
    }
}
