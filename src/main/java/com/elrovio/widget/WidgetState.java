package com.elrovio.widget;

import android.content.Context;

/**
 * Whether the app's home-screen widget is in use, kept in preferences; off unless set.
 */
public class WidgetState {

    private static final String PREFS = "widget_state";

    public static boolean isActive(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("active", false);
    }
}
