package com.elrovio.statistics;

import android.content.Context;

import java.util.Map;

/**
 * Conversion events (saves, shares, subscriptions); they go out through {@link StatisticsAgent}.
 * The number of saved pictures is kept in preferences and sent with each count event.
 */
public class AnalyticsTracker {

    private static final String PREFS = "analytics_tracker";
    private static final String KEY_SAVE_COUNT = "save_count";

    public static void logEvent(Context context, String event) {
        StatisticsAgent.logEvent(context, event);
    }

    public static void logEvent(Context context, String event, Map<String, ?> params) {
        StatisticsAgent.logEvent(context, event, params);
    }

    public static void trackEvent(Context context, String event) {
        StatisticsAgent.logEvent(context, event);
    }

    public static void logSaveEvent(Context context) {
        StatisticsAgent.logEvent(context, "save");
    }

    /** Counts one more saved picture and reports the total. */
    public static void updateSaveCount(Context context) {
        int count = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_SAVE_COUNT, 0) + 1;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_SAVE_COUNT, count).apply();
        StatisticsAgent.logEvent(KEY_SAVE_COUNT, "count", count);
    }

    /** Events are sent as they are logged; nothing is held back. */
    public static void flushEvents(Context context) {
    }
}
