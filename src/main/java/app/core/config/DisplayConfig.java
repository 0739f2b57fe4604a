package app.core.config;

import android.content.res.Resources;

/**
 * Display limits of the picture screens.
 */
public class DisplayConfig {

    /** The largest side (px) a full picture is decoded to: the screen's longer side. */
    public static int getMaxSize() {
        return Math.max(Resources.getSystem().getDisplayMetrics().widthPixels,
                Resources.getSystem().getDisplayMetrics().heightPixels);
    }
}
