package tw.com.quarotor.gvaccesscontrol.utils;

/**
 * Whether this phone can decode live camera video. The rule is simply: at least two processor
 * cores, because decoding and drawing run next to the network threads. The answer is taken once
 * and then reused, so every screen that asks gets the same answer.
 */
public class CpuInfoUtil {

    private static final boolean SUPPORT_LIVE_VIEW = Runtime.getRuntime().availableProcessors() >= 2;

    public static boolean isSupportLiveView() {
        return SUPPORT_LIVE_VIEW;
    }
}
