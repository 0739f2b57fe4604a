package com.renvozo.hwbusinesskit.core.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.library.application.BaseApplication;

import java.util.Calendar;

/**
 * 开屏广告相关的时间记录：应用回到后台的时间、各广告位开始加载的时间、记录展示次数的日期
 */
public class StartUpAdvertConfig {

    private static final String SP_NAME = "hw_business_startup_advert_config";
    private static final String KEY_LAST_BACK_TIME = "last_back_time";
    private static final String KEY_AD_DO_LOAD_TIME = "ad_do_load_time_";
    private static final String KEY_CURRENT_DAY = "current_day";

    private static SharedPreferences sp() {
        return BaseApplication.a().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static long getLastBackTime() {
        return sp().getLong(KEY_LAST_BACK_TIME, 0L);
    }

    public static void setLastBackTime(long time) {
        sp().edit().putLong(KEY_LAST_BACK_TIME, time).apply();
    }

    public static long getAdDoLoadTime(String adSlotId) {
        return sp().getLong(KEY_AD_DO_LOAD_TIME + adSlotId, 0L);
    }

    public static void setAdDoLoadTime(String adSlotId, long time) {
        sp().edit().putLong(KEY_AD_DO_LOAD_TIME + adSlotId, time).apply();
    }

    public static void setCurrentDay(int dayOfYear) {
        sp().edit().putInt(KEY_CURRENT_DAY, dayOfYear).apply();
    }

    public static boolean isAnotherDay() {
        return sp().getInt(KEY_CURRENT_DAY, -1) != Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }
}
