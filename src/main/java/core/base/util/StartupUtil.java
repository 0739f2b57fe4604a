package core.base.util;

import android.content.Context;

/**
 * Which one-time prompts (by index) have been shown since install.
 */
public class StartupUtil {

    private static final String PREFS = "startup_util";

    public static boolean isShown(Context context, int index) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("shown_" + index, false);
    }
}
