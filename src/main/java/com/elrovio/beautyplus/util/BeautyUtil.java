package com.elrovio.beautyplus.util;

import android.content.Context;

import core.framework.app.AppContextHolder;

/**
 * Feature switches of the camera, beauty and home screens. The home's test group ("A" to "D", none
 * by default) and subscription entry style ("adsorbent", "card", none by default) are settings.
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

    private static android.content.SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static boolean isHomeTestGroup(String group) {
        return group.equals(prefs().getString("home_test_group", ""));
    }

    public static boolean isTestA() {
        return isHomeTestGroup("A");
    }

    public static boolean isTestB() {
        return isHomeTestGroup("B");
    }

    public static boolean isTestC() {
        return isHomeTestGroup("C");
    }

    public static boolean isTestD() {
        return isHomeTestGroup("D");
    }

    /** The first big ad of the home content stays where the content puts it. */
    public static boolean isKeepFirstBanner() {
        return prefs().getBoolean("keep_first_banner", false);
    }

    /** Ads are shown unless the user's subscription removed them. */
    public static boolean isAdEnabled() {
        return !core.base.helper.FeatureGateUtil.isAdRemoved();
    }

    public static boolean isAdsorbentStyle() {
        return "adsorbent".equals(prefs().getString("home_subscribe_style", ""));
    }

    public static boolean isPremiumCardStyle() {
        return "card".equals(prefs().getString("home_subscribe_style", ""));
    }

    public static boolean isHideSubscribeBanner() {
        return prefs().getBoolean("hide_subscribe_banner", false);
    }

    /** The feature flags are set up on the first start (no first version recorded yet). */
    public static boolean needsInit() {
        return core.base.helper.AppFeatureFlags.getFirstInstallVersion(AppContextHolder.getContext()) == 0;
    }

    /**
     * How many times the editor's save may ask for the phone-number pop (a setting; 0, none, by
     * default).
     */
    public static int getArCount() {
        return prefs().getInt("ar_count", 0);
    }

    /** The camera is in its beauty (portrait) mode rather than the plain selfie mode. */
    public static boolean isBeautyMode() {
        return prefs().getBoolean("beauty_mode", false);
    }

    // Switches of the selfie confirm screen (off unless turned on)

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

    /** The recommended-filter label of the selfie report. */
    public static boolean isRecommendFilterEnabled(Context context) {
        return isOn("recommend_filter");
    }

    /** The shooting-mode (photo or style) label of the selfie report. */
    public static boolean isModeStatisticsEnabled() {
        return isOn("mode_statistics");
    }

    // The camera's look wheel (style mode)

    /** The look wheel is offered in the camera; off unless switched on. */
    public static boolean isLookWheelEnabled() {
        return prefs().getBoolean("look_wheel_enabled", false);
    }

    /** The device can run the look wheel's effects. */
    public static boolean isLookWheelSupported() {
        return prefs().getBoolean("look_wheel_supported", true);
    }

    /** The look wheel's styles are on the device. */
    public static boolean isLookWheelReady() {
        return isLookWheelEnabled() && isLookWheelSupported();
    }
}
