package app.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The album's kept settings.
 */
public class AlbumPrefs {

    private static final String PREFS = "album_prefs";
    private static final String KEY_BUCKET_TIP = "bucket_tip_enabled";
    private static final String KEY_SORT_TYPE = "sort_type";
    private static final String KEY_GRID_COUNT = "grid_count";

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

    /** How the saved works are grouped: 0 none, 1 by day, 2 by month, 3 by year. */
    public static int getSortType(Context context) {
        return prefs(context).getInt(KEY_SORT_TYPE, 0);
    }

    public static void saveSortType(Context context, int sortType) {
        prefs(context).edit().putInt(KEY_SORT_TYPE, sortType).apply();
    }

    /** Columns of the saved-works grid (3 to 5). */
    public static int getGridCount(Context context) {
        return prefs(context).getInt(KEY_GRID_COUNT, 4);
    }

    public static void saveGridCount(Context context, int count) {
        prefs(context).edit().putInt(KEY_GRID_COUNT, count).apply();
    }
}
