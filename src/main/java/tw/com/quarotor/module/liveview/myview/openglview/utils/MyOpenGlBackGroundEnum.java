/*
 * The two background colours a view may be given; the constants carry no colour values of their
 * own.
 */
package tw.com.quarotor.module.liveview.myview.openglview.utils;

/**
 * Background colour behind the live picture.
 */
public enum MyOpenGlBackGroundEnum {
    BLACK,
    WHITE
}
