package core.base.helper;

import android.content.Context;

/**
 * One-off flags kept in the app's preferences (for example whether a tool's help tip still has to
 * be shown); a flag not yet written reads true.
 */
public class PrefsUtil {

    private static final String PREFS_NAME = "app_flags";

    public static boolean booleanPref(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, true);
    }

    public static void booleanPref(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
