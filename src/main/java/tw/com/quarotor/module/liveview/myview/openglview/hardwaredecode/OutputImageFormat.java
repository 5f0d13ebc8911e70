package tw.com.quarotor.module.liveview.myview.openglview.hardwaredecode;

/**
 * Layout of the YUV data copied out of a decoded picture.
 */
public enum OutputImageFormat {
    /** Y, U and V planes one after another. */
    I420,
    /** Y plane, then V and U interleaved. */
    NV21
}
