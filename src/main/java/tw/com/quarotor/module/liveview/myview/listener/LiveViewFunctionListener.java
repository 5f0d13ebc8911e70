package tw.com.quarotor.module.liveview.myview.listener;

/**
 * Listener type the multi-live-view child delegates take; this app has no multi-live-view page,
 * so it declares no calls.
 */
public interface LiveViewFunctionListener {
}
