package com.elrovio.camera.lookwheel;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrovio.utils.AppVersionHelper;

import core.framework.app.AppContextHolder;

/**
 * What the look wheel remembers in preferences: the app version it last ran on, whether its
 * first-use guide was shown and tried, and the styles taken with it.
 */
public class LookWheelUtils {

    private static final String PREFS = "look_wheel";
    private static final String KEY_VERSION = "version";
    private static final String KEY_GUIDE_SHOWN = "guide_shown";
    private static final String KEY_GUIDE_TRIED = "guide_tried";
    private static final String KEY_STYLE_USED = "style_used_";

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The running app's version code. */
    public static int getCurrentVersion() {
        return AppVersionHelper.getVersionCode(AppContextHolder.getContext());
    }

    public static void updateVersion(int version) {
        prefs().edit().putInt(KEY_VERSION, version).apply();
    }

    public static boolean isGuideShown() {
        return prefs().getBoolean(KEY_GUIDE_SHOWN, false);
    }

    public static void markGuideShown() {
        prefs().edit().putBoolean(KEY_GUIDE_SHOWN, true).apply();
    }

    /** The guide's "try it now" was pressed. */
    public static void markGuideTried() {
        prefs().edit().putBoolean(KEY_GUIDE_TRIED, true).apply();
    }

    /** Counts one more picture saved with the style. */
    public static void recordStyleUsed(String styleId) {
        SharedPreferences prefs = prefs();
        prefs.edit().putInt(KEY_STYLE_USED + styleId, prefs.getInt(KEY_STYLE_USED + styleId, 0) + 1).apply();
    }
}
