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

    // camera2x: switches of the selfie confirm screen (off unless turned on)

    private static boolean isOn(String key) {
        Context context = AppContextHolder.getContext();
        return context != null && context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /** The look (style) shooting mode. */
    public static boolean isStyleModeEnabled() {
        return isOn("style_mode");
    }

    /** The newer camera screens (xcamera) and their save report. */
    public static boolean isXCameraEnabled() {
        return isOn("xcamera");
    }

    /** The one-time dialog offered on the first save. */
    public static boolean isDialogEnabled() {
        return isOn("save_dialog");
    }

    /** The AI effect offer after a save with AI beauty. */
    public static boolean isAiEffectTestEnabled() {
        return isOn("ai_effect_test");
    }

    /** Whether this device is in the A/B test of that code. */
    public static boolean isInAbTest(String code) {
        return code != null && isOn("ab_" + code);
    }
}
