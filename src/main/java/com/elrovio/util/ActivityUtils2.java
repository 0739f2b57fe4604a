package com.elrovio.util;

import android.app.Activity;

/**
 * Activity transitions: a plain fade when a screen is left for another.
 */
public class ActivityUtils2 {

    public static void setTransitionAnimation(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
