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

    /** camera2x: a closing screen lets go of the keyboard, which would keep its views. */
    public static void releaseActivity(Activity activity) {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (imm != null && activity.getWindow() != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /** camera2x: a closing screen leaves the app's screen stack. */
    public static void clearActivityReferences(Activity activity) {
        com.renvozo.beautyplusme.app.ActivityStackManager.getInstance().removeActivity(activity);
    }
}
