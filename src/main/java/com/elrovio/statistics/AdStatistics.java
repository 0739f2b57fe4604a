package com.elrovio.statistics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The events that measure ad and campaign effect; they go out through {@link StatisticsAgent}.
 */
public class AdStatistics {

    public static void logEvent(Context context, String event) {
        StatisticsAgent.logEvent(context, event);
    }

    public static void logEvent(Context context, String event, Map<String, ?> params) {
        StatisticsAgent.logEvent(context, event, params);
    }

    public static void logAdEvent(Context context, String event, Map<String, ?> params) {
        StatisticsAgent.logEvent(context, event, params);
    }

    public static void logAdEvent(Context context, String event, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        StatisticsAgent.logEvent(context, event, params);
    }

    public static void trackEvent(Context context, String event) {
        StatisticsAgent.logEvent(context, event);
    }

    public static void trackEventWithParam(Context context, String event, String key, String value) {
        logAdEvent(context, event, key, value);
    }
}
