/*
 * Static helpers send ad statistics to Firebase Analytics through the application instance, adding
 * the "HWB_" prefix to every event name. Platform parameters are packed into a single "platform"
 * string that joins the main platform and the sub-platform, and the per-slot load request, success
 * and failure events build their names from the ad slot id plus a fixed suffix. Events are dropped
 * silently when the application instance is null or the name is empty.
 */
package com.renvozo.hwbusinesskit.core.statistics;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renvozo.hwbusinesskit.core.MTHWBusinessConfig;
import com.renvozo.hwbusinesskit.core.bean.AdData;
import com.renvozo.library.application.BaseApplication;

/**
 * 广告相关的统计埋点实现类
 */
public class HWBFirebaseAnalyticsAgent {
    private static final String TAG = "MTFirebaseAnalytics";
    /**
     * 事件名称开头
     */
    private static final String EVENT_NAME_HEAD = "HWB_";

    /**
     * 不带参数的事件
     *
     * @param event 事件名称，发送时会加上事件名称开头
     */
    public static void logEvent(String event) {
        // Sends the event with no parameters.
        logEvent(event, null);
    }

    /**
     * 带参数的事件
     *
     * @param event  事件名称，发送时会加上事件名称开头
     * @param bundle 事件参数
     */
    public static void logEvent(String event, Bundle bundle) {
        // The prefix is added only after both checks pass; for example "home_load_req" is sent as
        // "HWB_home_load_req", and with debug enabled it is also written to logcat together with
        // the bundle.
        if (BaseApplication.a() != null && !TextUtils.isEmpty(event)) {
            event = EVENT_NAME_HEAD + event;
            FirebaseAnalytics.getInstance(BaseApplication.a())
                    .logEvent(event, bundle);
            if (MTHWBusinessConfig.isDebug()) {
                Log.d(TAG, event + ":" + bundle);
            }
        }
    }

    /**
     * 创建要发送的平台参数
     *
     * @param platform    主平台
     * @param subPlatform 二级平台
     * @return 添加好的平台参数bundle
     */
    public static Bundle createPlatformParams(String platform, String subPlatform) {
        // For example, platform "admob" with sub-platform "s2s" gives "admob_s2s"; an empty
        // platform becomes "unkonw", giving "unkonw_s2s"; and an empty sub-platform leaves the
        // platform alone.
        if (TextUtils.isEmpty(platform)) {
            platform = "unkonw";
        }
        if (!TextUtils.isEmpty(subPlatform)) {
            platform = platform + "_" + subPlatform;
        }
        Bundle bundle = new Bundle();
        bundle.putString("platform", platform);
        return bundle;
    }

    /**
     * 需要平台参数的广告统计
     *
     * @param eventName   事件名称
     * @param platform    主平台
     * @param subPlatform 二级平台
     */
    public static void includePlatformStatistics(String eventName, String platform,
                                                 String subPlatform) {
        // Builds the same "platform" value as createPlatformParams, but returns before building
        // anything when the event name is empty.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        if (TextUtils.isEmpty(platform)) {
            platform = "unkonw";
        }
        if (!TextUtils.isEmpty(subPlatform)) {
            platform = platform + "_" + subPlatform;
        }
        Bundle bundle = new Bundle();
        bundle.putString("platform", platform);
        logEvent(eventName, bundle);
    }

    /**
     * 加载失败的广告统计
     *
     * @param adData       平台参数
     * @param errorCode    error code
     * @param errorMessage error message
     */
    public static void loadFailedStatistics(AdData adData, int errorCode, String errorMessage) {
        // adData must be non-null; the error code and message are added to the platform bundle
        // under "error_code" and "error_massage", and slot "home" produces the event
        // "HWB_home_load_fai".
        Bundle bundle = createPlatformParams(adData.getPlatform(), adData.getSubPlatform());
        bundle.putInt("error_code", errorCode);
        bundle.putString("error_massage", errorMessage);
        logEvent(adData.getAdSlotId() + "_load_fai", bundle);
    }

    /**
     * 加载请求的广告统计
     *
     * @param adData 平台参数
     */
    public static void loadRequestStatistics(AdData adData) {
        // For example, slot "home" produces the event "HWB_home_load_req".
        includePlatformStatistics(adData.getAdSlotId() + "_load_req",
                adData.getPlatform(), adData.getSubPlatform());
    }

    /**
     * 加载成功的广告统计
     *
     * @param adData 平台参数
     */
    public static void loadSuccessStatistics(AdData adData) {
        // For example, slot "home" produces the event "HWB_home_load_suc".
        includePlatformStatistics(adData.getAdSlotId() + "_load_suc",
                adData.getPlatform(), adData.getSubPlatform());
    }
}
