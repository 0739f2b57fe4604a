package com.elrovio.autocamera;

import android.content.Context;
import android.content.SharedPreferences;

import core.framework.app.AppContextHolder;

/**
 * Auto camera state kept across launches: the gesture countdown (seconds, -1 off, -2 never set),
 * the head slider's position, the guides shown once and the exit prompt shown once.
 */
public class AutoCameraPrefs {

    private static final String PREFS = "auto_camera_config";
    private static final String KEY_COUNT_DOWN = "count_down";
    private static final String KEY_SLIDE_PROGRESS = "slide_progress";
    private static final String KEY_GESTURE_GUIDE = "need_show_gesture_guide";
    private static final String KEY_TOUCH_GUIDE = "need_show_touch_guide";
    private static final String KEY_EXIT_PROMPT = "exit_prompt_shown";

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getCountDown() {
        return prefs().getInt(KEY_COUNT_DOWN, -2);
    }

    public static void setCountDown(int seconds) {
        prefs().edit().putInt(KEY_COUNT_DOWN, seconds).apply();
    }

    public static int getSlideProgress() {
        return prefs().getInt(KEY_SLIDE_PROGRESS, 50);
    }

    public static void setSlideProgress(int progress) {
        prefs().edit().putInt(KEY_SLIDE_PROGRESS, progress).apply();
    }

    public static boolean needShowGestureGuide() {
        return prefs().getBoolean(KEY_GESTURE_GUIDE, true);
    }

    public static void setNeedShowGestureGuide(boolean show) {
        prefs().edit().putBoolean(KEY_GESTURE_GUIDE, show).apply();
    }

    public static boolean needShowTouchGuide() {
        return prefs().getBoolean(KEY_TOUCH_GUIDE, true);
    }

    public static void setNeedShowTouchGuide(boolean show) {
        prefs().edit().putBoolean(KEY_TOUCH_GUIDE, show).apply();
    }

    public static boolean isExitPromptShown() {
        return prefs().getBoolean(KEY_EXIT_PROMPT, false);
    }

    public static void setExitPromptShown(boolean shown) {
        prefs().edit().putBoolean(KEY_EXIT_PROMPT, shown).apply();
    }
}
