package core.base.prefs;

import android.content.Context;

/**
 * Whether the album's help hand (how to pick pictures) is still to be shown; true until it has
 * been shown once.
 */
public class GuideState {

    private static final String PREFS = "guide_state";
    private static final String KEY_ALBUM_HELP = "album_help";

    public static boolean shouldShow(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ALBUM_HELP, true);
    }

    public static void setShouldShow(Context context, boolean show) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ALBUM_HELP, show).apply();
    }
}
