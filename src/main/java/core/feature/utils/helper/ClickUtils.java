package core.feature.utils.helper;

/**
 * Guards against double taps.
 */
public class ClickUtils {
    private static long lastClickTime;

    /** True when called again within interval ms of the last call that returned false. */
    public static synchronized boolean isFastClick(long interval) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
