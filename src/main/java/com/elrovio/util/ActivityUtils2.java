package com.elrovio.util;

import android.app.Activity;

/**
 * Activity transitions: a plain fade when a screen is left for another.
 */
public class ActivityUtils2 {

    public static void setTransitionAnimation(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /** Leaving a screen: it slides out to the right. */
    public static void applyExitAnimation(Activity activity) {
        activity.overridePendingTransition(0, com.renvozo.beautyplusme.R.anim.slide_right_out);
    }
}
