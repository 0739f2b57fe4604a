package com.elrovio.statistics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

import core.framework.app.AppContextHolder;

/**
 * The app's analytics agent: every event, with its parameters as a bundle, goes to Firebase
 * Analytics. Page events are named "page_start" and "page_end" with the page as "page".
 */
public class StatisticsAgent {

    private static void send(Context context, String event, Map<String, ?> params) {
        Context ctx = context != null ? context : AppContextHolder.getContext();
        if (ctx == null || event == null || event.isEmpty()) {
            return;
        }
        Bundle bundle = null;
        if (params != null) {
            bundle = new Bundle();
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        FirebaseAnalytics.getInstance(ctx).logEvent(event, bundle);
    }

    private static void sendOne(String event, String key, Object value) {
        Context ctx = AppContextHolder.getContext();
        if (ctx == null || event == null || event.isEmpty()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(key, String.valueOf(value));
        FirebaseAnalytics.getInstance(ctx).logEvent(event, bundle);
    }

    public static void logEvent(String event) {
        send(null, event, null);
    }

    public static void logEvent(String event, Map<String, ?> params) {
        send(null, event, params);
    }

    public static void logEvent(String event, String key, Object value) {
        sendOne(event, key, value);
    }

    public static void logEvent(Context context, String event) {
        send(context, event, null);
    }

    public static void logEvent(Context context, String event, Map<String, ?> params) {
        send(context, event, params);
    }

    public static void log(String event) {
        logEvent(event);
    }

    public static void log(String event, String key, String value) {
        logEvent(event, key, value);
    }

    public static void onEvent(String event) {
        logEvent(event);
    }

    public static void onEvent(String event, Map<String, ?> params) {
        logEvent(event, params);
    }

    public static void onEvent(String event, String key, Object value) {
        logEvent(event, key, value);
    }

    public static void onEventMap(String event, Map<String, ?> params) {
        logEvent(event, params);
    }

    public static void logEventMap(String event, Map<String, ?> params) {
        logEvent(event, params);
    }

    public static void logEventWithMap(String event, Map<String, ?> params) {
        logEvent(event, params);
    }

    public static void logEventWithParams(String event, Map<String, ?> params) {
        logEvent(event, params);
    }

    public static void logEventWithParam(String event, String key, Object value) {
        logEvent(event, key, value);
    }

    public static void logEventParam(String event, String key, Object value) {
        logEvent(event, key, value);
    }

    public static void trackEventParam(String event, String key, Object value) {
        logEvent(event, key, value);
    }

    public static void trackEventMap(String event, Map<String, ?> params) {
        logEvent(event, params);
    }

    public static void logSingleEvent(String event, String key, Object value) {
        logEvent(event, key, value);
    }

    public static void trackEvent(String event) {
        logEvent(event);
    }

    public static void trackPage(String page) {
        logEvent(page);
    }

    public static void logPageEvent(String page) {
        logEvent(page);
    }

    public static void trackPageEvent(String page) {
        logEvent(page);
    }

    public static void cancelPageEvent(String page) {
        sendOne("page_cancel", "page", page);
    }

    public static void onPageStart(String page) {
        sendOne("page_start", "page", page);
    }

    public static void onPageEnd(String page) {
        sendOne("page_end", "page", page);
    }

    public static void logArGroupShow(int groupNumber, boolean beautyMode, boolean videoMode) {
        Context ctx = AppContextHolder.getContext();
        if (ctx == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("group", String.valueOf(groupNumber));
        bundle.putString("mode", videoMode ? "video" : beautyMode ? "beauty" : "photo");
        FirebaseAnalytics.getInstance(ctx).logEvent("ar_group_show", bundle);
    }

    /** The AR unlock dialog was shown (its material statistic, search or not, video or photo). */
    public static void logArUnlockShow(String unlockStatistic, boolean fromSearch, boolean isVideo) {
        Map<String, String> params = new java.util.HashMap<>(4);
        params.put("素材", unlockStatistic);
        params.put("搜索", fromSearch ? "是" : "否");
        params.put("模式", isVideo ? "视频" : "拍照");
        logEvent("ar_unlock_show", params);
    }
}
