package com.elrovio.camera.montage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Montage prompts kept in preferences: the "new" marker on the montage button, the adjust tip and
 * the entry view each show until the user has used what they point at.
 */
public class MontageUtils {

    private static final String PREFS = "montage";
    private static final String KEY_NEW_TIP = "show_new_tip";
    private static final String KEY_ADJUST_TIP = "show_adjust_tip";
    private static final String KEY_ENTRY = "show_entry";
    private static final String KEY_ENABLED = "montage_enabled";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean shouldShowNewTip(Context context) {
        return prefs(context).getBoolean(KEY_NEW_TIP, true);
    }

    public static boolean shouldShowAdjustTip(Context context) {
        return prefs(context).getBoolean(KEY_ADJUST_TIP, true);
    }

    public static void setShowAdjustTip(Context context, boolean show) {
        prefs(context).edit().putBoolean(KEY_ADJUST_TIP, show).apply();
    }

    public static boolean shouldShowEntry(Context context) {
        return prefs(context).getBoolean(KEY_ENTRY, true);
    }

    /** Whether montage can be offered for a picture (switched on unless turned off). */
    public static boolean canShowMontage(Context context) {
        return prefs(context).getBoolean(KEY_ENABLED, true);
    }
}
