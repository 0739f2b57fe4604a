package app.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The album's kept settings.
 */
public class AlbumPrefs {

    private static final String PREFS = "album_prefs";
    private static final String KEY_BUCKET_TIP = "bucket_tip_enabled";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Whether the folder tip is still to be shown (true until it has been shown once). */
    public static boolean isBucketTipEnabled(Context context) {
        return prefs(context).getBoolean(KEY_BUCKET_TIP, true);
    }

    public static void setBucketTipEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_BUCKET_TIP, enabled).apply();
    }
}
