package tw.com.quarotor.gvaccesscontrol.utils;

import android.content.Context;
import android.util.AttributeSet;

import tw.com.quarotor.module.liveview.myview.TwoWayAudioIconBorderCanvasView;

/**
 * The level ring drawn around the live-view screen's talk button (one_live_view_activity): the
 * live-view module's TwoWayAudioIconBorderCanvasView under the app's own name.
 */
public class GVAccessTwoWayAudioIconBorderCanvasViewUtil extends TwoWayAudioIconBorderCanvasView {

    public GVAccessTwoWayAudioIconBorderCanvasViewUtil(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
