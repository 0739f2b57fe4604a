package com.elrovio.camera;

import android.content.Context;

/**
 * Remembers which beauty levels have been used for a saved selfie.
 */
public class PhotoLevelUtil {

    private static final String PREFS = "photo_level";

    /** True the first time a selfie is saved with this level (and marks it used). */
    public static boolean isFirstUseLevel(Context context, int level) {
        android.content.SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = "level_" + level;
        if (prefs.getBoolean(key, false)) {
            return false;
        }
        prefs.edit().putBoolean(key, true).apply();
        return true;
    }
}
