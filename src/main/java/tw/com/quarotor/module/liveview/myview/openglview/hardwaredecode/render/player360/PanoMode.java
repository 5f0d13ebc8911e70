/*
 * Lists two screen layouts and two control sources for 360° viewing; it carries no data.
 */
package tw.com.quarotor.module.liveview.myview.openglview.hardwaredecode.render.player360;

/**
 * How a 360° view is shown (one view or two) and turned (by touch or by the phone's motion).
 */
public enum PanoMode {
    SINGLE_SCREEN,
    DUAL_SCREEN,
    TOUCH,
    MOTION
}
