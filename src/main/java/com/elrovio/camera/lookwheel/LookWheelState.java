package com.elrovio.camera.lookwheel;

import android.content.Context;

import core.framework.app.AppContextHolder;

/**
 * Whether the user has selected the look wheel (style mode) yet: default until the style tab is
 * first entered, then selected. Kept in preferences.
 */
public class LookWheelState {

    public static final int STATE_DEFAULT = 0;
    public static final int STATE_SELECTED = 1;

    private static final String PREFS = "look_wheel_state";
    private static final String KEY_STATE = "state";

    private static int state = STATE_DEFAULT;

    /** Reloads the state from preferences. */
    public static void update() {
        state = AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getInt(KEY_STATE, STATE_DEFAULT);
    }

    public static int getState() {
        return state;
    }

    public static void setState(int newState) {
        state = newState;
        AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt(KEY_STATE, newState).apply();
    }
}
