package com.elrovio.camera.lookwheel;

import android.content.Context;

import core.framework.app.AppContextHolder;

/**
 * The style selected on the look wheel, kept in preferences so the wheel opens on it.
 */
public class LookWheelStorage {

    private static final String PREFS = "look_wheel_storage";
    private static final String KEY_SELECTED = "selected_style";

    /** No style picked: the wheel opens on its first one. */
    public static String getDefaultSelected() {
        return "";
    }

    public static void saveSelected(String styleId) {
        AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_SELECTED, styleId).apply();
    }
}
