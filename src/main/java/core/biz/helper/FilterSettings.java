package core.biz.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrovio.beautyfilter.BeautyFilterConfig;

import core.framework.app.AppContextHolder;

/**
 * What the filter manager remembers between runs: the server data's update version, the
 * recommended and sorted group sequences, and the version of the built-in filters loaded.
 */
public class FilterSettings {

    private static final String PREFS = "filter_settings";
    private static final String KEY_UPDATE_VERSION = "update_version";
    private static final String KEY_RECOMMEND_SEQUENCE = "recommend_sequence";
    private static final String KEY_SORT_SEQUENCE = "sort_sequence";
    private static final String KEY_INNER_FILTER_VERSION = "inner_filter_version";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getUpdateVersion(Context context) {
        return prefs(context).getString(KEY_UPDATE_VERSION, "");
    }

    public static void setUpdateVersion(Context context, String version) {
        prefs(context).edit().putString(KEY_UPDATE_VERSION, version).apply();
    }

    public static String getRecommendSequence(Context context) {
        return prefs(context).getString(KEY_RECOMMEND_SEQUENCE, "");
    }

    public static void setRecommendSequence(Context context, String sequence) {
        prefs(context).edit().putString(KEY_RECOMMEND_SEQUENCE, sequence).apply();
    }

    public static String getSortSequence(Context context) {
        return prefs(context).getString(KEY_SORT_SEQUENCE, "");
    }

    public static void setSortSequence(Context context, String sequence) {
        prefs(context).edit().putString(KEY_SORT_SEQUENCE, sequence).apply();
    }

    public static void setInnerFilterVersion(int version) {
        prefs(AppContextHolder.getAppContext()).edit().putInt(KEY_INNER_FILTER_VERSION, version).apply();
    }

    /**
     * True when the built-in filters loaded are of another version than the app's.
     */
    public static boolean needRefreshInnerFilter() {
        return prefs(AppContextHolder.getAppContext()).getInt(KEY_INNER_FILTER_VERSION, 0)
                != BeautyFilterConfig.getInnerFilterVersion();
    }
}
