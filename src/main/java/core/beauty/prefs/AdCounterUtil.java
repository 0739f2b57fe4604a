package core.beauty.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts saves for the editor's interstitial: after a number of saves (the threshold) one ad may
 * show, at most until the user closes it that day.
 */
public class AdCounterUtil {

    private static final String PREFS = "beauty_ad_counter";
    private static final int DEFAULT_THRESHOLD = 3;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getSaveCount(Context context) {
        return prefs(context).getInt("save_count", 0);
    }

    public static void setSaveCount(Context context, int count) {
        prefs(context).edit().putInt("save_count", count).apply();
    }

    public static boolean isClosedToday(Context context) {
        return prefs(context).getBoolean("closed_today", false);
    }

    public static void setClosedToday(Context context, boolean closed) {
        prefs(context).edit().putBoolean("closed_today", closed).apply();
    }

    public static String getDay(Context context) {
        return prefs(context).getString("day", "");
    }

    public static void setDay(Context context, String day) {
        prefs(context).edit().putString("day", day).apply();
    }

    public static int getShowThreshold(Context context) {
        return prefs(context).getInt("threshold", DEFAULT_THRESHOLD);
    }
}
