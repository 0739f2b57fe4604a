package com.elrovio.beautyplus.util;

import android.content.Context;

import core.framework.app.AppContextHolder;

/**
 * Feature switches of the camera and beauty screens.
 */
public class BeautyUtil {

    private static final String PREFS = "beauty_util";

    /** Haptic feedback on capture and mode switches; on unless turned off. */
    public static boolean isFeedbackEnabled() {
        Context context = AppContextHolder.getContext();
        return context == null || context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("feedback", true);
    }

    /** The "no filter" group in the selfie filter list; on unless turned off. */
    public static boolean isNoFilterGroupEnabled() {
        Context context = AppContextHolder.getContext();
        return context == null || context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("no_filter_group", true);
    }
}
