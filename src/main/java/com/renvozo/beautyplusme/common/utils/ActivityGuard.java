package com.renvozo.beautyplusme.common.utils;

import android.app.Activity;

/**
 * Whether a screen may still start another screen.
 */
public class ActivityGuard {

    /** False once the activity is finishing or destroyed. */
    public static boolean canProceed(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
