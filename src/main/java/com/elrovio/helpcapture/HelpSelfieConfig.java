package com.elrovio.helpcapture;

import android.content.Context;
import android.content.SharedPreferences;

import core.framework.app.AppContextHolder;

/**
 * Help-selfie state kept across launches (intro and rotate hint seen, the guide stage, the
 * handover prompt shown, the editor's shortcut popup shown) and the anchor radius of the current
 * reference photo.
 */
public class HelpSelfieConfig {

    private static final String PREFS = "help_selfie_config";
    private static final String KEY_INTRO_SHOWN = "intro_shown";
    private static final String KEY_HINT_DISMISSED = "hint_dismissed";
    private static final String KEY_STAGE = "stage";
    private static final String KEY_RETAKE_LIMITED = "retake_limited";
    private static final String KEY_SHORTCUT_POPUP_SHOWN = "shortcut_popup_shown";
    /** Share of half the reference photo's longer side that the anchor circle takes. */
    private static final float ANCHOR_RADIUS_RATIO = 0.1f;

    private static float anchorRadius;

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isIntroShown() {
        return prefs().getBoolean(KEY_INTRO_SHOWN, false);
    }

    public static void markIntroShown() {
        prefs().edit().putBoolean(KEY_INTRO_SHOWN, true).apply();
    }

    /** The rotate hint was closed by the user; it is not shown again. */
    public static boolean isHintDismissed() {
        return prefs().getBoolean(KEY_HINT_DISMISSED, false);
    }

    public static void markHintShown() {
        prefs().edit().putBoolean(KEY_HINT_DISMISSED, true).apply();
    }

    /** The guide stage: 1 until the first help selfie is saved, then 2. */
    public static int getStage() {
        return prefs().getInt(KEY_STAGE, 1);
    }

    public static void setStage(int stage) {
        prefs().edit().putInt(KEY_STAGE, stage).apply();
    }

    /** The prompt after repeated retakes has been shown once. */
    public static boolean isRetakeLimited() {
        return prefs().getBoolean(KEY_RETAKE_LIMITED, false);
    }

    public static void setRetakeLimited(boolean limited) {
        prefs().edit().putBoolean(KEY_RETAKE_LIMITED, limited).apply();
    }

    public static void setShortcutPopupShown(boolean shown) {
        prefs().edit().putBoolean(KEY_SHORTCUT_POPUP_SHOWN, shown).apply();
    }

    public static float getAnchorRadiusRatio() {
        return ANCHOR_RADIUS_RATIO;
    }

    public static float getAnchorRadius() {
        return anchorRadius;
    }

    public static void setAnchorRadius(float radius) {
        anchorRadius = radius;
    }
}
