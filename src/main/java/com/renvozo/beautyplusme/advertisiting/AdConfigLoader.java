/*
 * Reads ad settings from Firebase Remote Config, writes switches and intervals into preferences
 * through AdvertConfigImpl.AdConfigHold, and builds an AdvertConfigImpl holding per-page platform,
 * show-count and mode tables. loadAdConfig parses one JSON string per remote key into
 * FireBaseAdConfig. For the three banner pages it hands each platform list to
 * logPlatformsAndCache, which stores the raw list through AdvertPrefs and fills the shared sparse
 * tables keyed by page index. The tables are attached to the result after all three pages are
 * read; app wall, video and statistics settings only go to preferences.
 */
package com.renvozo.beautyplusme.advertisiting;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renvozo.beautyplusme.advert.config.AdvertPrefs;

import java.util.List;

public class AdConfigLoader {

    /**
     * Returns an empty AdvertConfigImpl when either argument is null. Preferences written before
     * an exception stay written, but the catch replaces the result with a new empty object. So a
     * malformed JSON string for any key, even the video key read after the tables were attached,
     * drops every platform, count and mode table from the returned config.
     */
    public static AdvertConfigImpl loadAdConfig(Context context, FirebaseRemoteConfig remoteConfig) {
        AdvertConfigImpl adConfig = new AdvertConfigImpl();
        if (context == null || remoteConfig == null) {
            return adConfig;
        }
        try {
            // All three tables are keyed by page index. A page whose parse yields null or whose
            // platform list is null or empty gets no entry in advertPlatform or advertCount,
            // though a parsed page still gets a mode entry.
            SparseArray<SparseArray> advertPlatform = new SparseArray<>();//广告平台 0---相册页 1---保存与分享页 2---自拍确认页
            SparseArray<SparseIntArray> advertCount = new SparseArray<>();//拉取广告次数 0---相册页 1---保存与分享页 2---自拍确认页
            SparseIntArray advertMode = new SparseIntArray();//拉取广告模式 0---相册页 1---保存与分享页 2---自拍确认页

            String result;
            FireBaseAdConfig adConfig_tmp;
            Gson gson = new Gson();
            //自拍确认页
            result = remoteConfig.getString("ad_banner_selfiesave");
            // When parsing yields null the page is skipped entirely, so its earlier preference
            // values are left as they were.
            adConfig_tmp = gson.fromJson(result, FireBaseAdConfig.class);
            if (adConfig_tmp != null) {
                AdvertConfigImpl.AdConfigHold.setBoolean(context, "key_selfiesave_ad_sw", adConfig_tmp.ad_switch);
                // Only the selfie confirm page stores an interval count; the other pages store
                // just their switch.
                AdvertConfigImpl.AdConfigHold.setInt(context, "key_selfiesave_ad_interval_times", adConfig_tmp.interval_times);
                logPlatformsAndCache(context, adConfig_tmp.platforms, 2, advertPlatform, advertCount);
                advertMode.put(2, adConfig_tmp.mode);
                Log.v("Advert_Log", "自拍确认页配置信息--- 开关:" + adConfig_tmp.ad_switch + " 间隔次数:" + adConfig_tmp.interval_times + " 拉取模式:" + adConfig_tmp.mode);
            }
            //相册页
            result = remoteConfig.getString("ad_banner_album");
            adConfig_tmp = gson.fromJson(result, FireBaseAdConfig.class);
            if (adConfig_tmp != null) {
                AdvertConfigImpl.AdConfigHold.setBoolean(context, "key_ablum_ad_sw", adConfig_tmp.ad_switch);
                logPlatformsAndCache(context, adConfig_tmp.platforms, 0, advertPlatform, advertCount);
                advertMode.put(0, adConfig_tmp.mode);
                Log.v("Advert_Log", "相册页配置信息--- 开关:" + adConfig_tmp.ad_switch + " 拉取模式:" + adConfig_tmp.mode);
            }
            //保存与分享页
            result = remoteConfig.getString("ad_banner_save");
            adConfig_tmp = gson.fromJson(result, FireBaseAdConfig.class);
            if (adConfig_tmp != null) {
                AdvertConfigImpl.AdConfigHold.setBoolean(context, "key_save_ad_sw", adConfig_tmp.ad_switch);
                logPlatformsAndCache(context, adConfig_tmp.platforms, 1, advertPlatform, advertCount);
                advertMode.put(1, adConfig_tmp.mode);
                Log.v("Advert_Log", "保存与分享页页配置信息--- 开关:" + adConfig_tmp.ad_switch + " 拉取模式:" + adConfig_tmp.mode);
            }

            adConfig.setPlatforms(advertPlatform);
            adConfig.setCounts(advertCount);
            // The mode table is what goes to setWeights, so the config's weights are the per-page
            // mode values.
            adConfig.setWeights(advertMode);
            //首页应用墙
            result = remoteConfig.getString("ad_appwall_home");
            adConfig_tmp = gson.fromJson(result, FireBaseAdConfig.class);
            if (adConfig_tmp != null) {
                AdvertConfigImpl.AdConfigHold.setBoolean(context, "key_appwall_home_ad_sw", adConfig_tmp.ad_switch);
                Log.v("Advert_Log", "首页应用墙配置信息--- 开关:" + adConfig_tmp.ad_switch);
            }
            //祛皱广告
            result = remoteConfig.getString("ad_video_removewrinkle");
            adConfig_tmp = gson.fromJson(result, FireBaseAdConfig.class);
            if (adConfig_tmp != null) {
                AdvertConfigImpl.AdConfigHold.setBoolean(context, "key_rw_video_ad_sw", adConfig_tmp.ad_switch);
                Log.v("Advert_Log", "祛皱广告配置信息--- 开关:" + adConfig_tmp.ad_switch);
            }
            //统计配置
            AdvertConfigImpl.AdConfigHold.setBoolean(context, "roi_firebase_statistics_switch", remoteConfig.getBoolean("roi_firebase_statistics_switch"));
            AdvertConfigImpl.AdConfigHold.setBoolean(context, "roi_segment_statistics_switch", remoteConfig.getBoolean("roi_segment_statistics_switch"));
            AdvertConfigImpl.AdConfigHold.setBoolean(context, "location_info_statistics_switch", remoteConfig.getBoolean("location_info_statistics_switch"));
            Log.v("Advert_Log", "统计配置信息--- FIREBASE统计开关:" + remoteConfig.getBoolean("roi_firebase_statistics_switch")
                    + " SEGMENT统计开关:" + remoteConfig.getBoolean("roi_segment_statistics_switch") + " 定位库统计开关:" + remoteConfig.getBoolean("location_info_statistics_switch"));
        } catch (Exception e) {
            adConfig = new AdvertConfigImpl();
            Log.v("Advert_Log", "配置信息异常");
        }
        return adConfig;
    }

    /**
     * Serializes the whole platform list, in list order, to a JSON array string and stores it
     * through AdvertPrefs under the page index.
     */
    private static void saveAndLogPlatforms(Context context, List<FireBasePlatformData> platformDatas, int advertPosition) {
        Gson gsonTmp = new GsonBuilder().create();
        String json = gsonTmp.toJsonTree(platformDatas).getAsJsonArray().toString();
        AdvertPrefs.savePlatforms(context, advertPosition, json);
    }

    /**
     * Fills one page's entries in the shared tables. A null or empty list returns before anything
     * is saved, leaving that page out of both tables. Otherwise list order becomes slot order: for
     * page 1 with entries (p0, 2 shows) and (p1, 1 show), advertPlatform[1] becomes {0: p0, 1: p1}
     * and advertCount[1] becomes {0: 2, 1: 1}.
     */
    private static void logPlatformsAndCache(Context context, List<FireBasePlatformData> platformDatas, int advertPosition,
                                             SparseArray<SparseArray> advertPlatform, SparseArray<SparseIntArray> advertCount) {
        if (platformDatas == null || platformDatas.size() <= 0) {
            return;
        }
        saveAndLogPlatforms(context, platformDatas, advertPosition);
        SparseArray platforms = new SparseArray();
        SparseIntArray partandstackCount = new SparseIntArray();
        int position = 0;
        for (FireBasePlatformData platformData : platformDatas) {
            platforms.put(position, platformData.platform);
            partandstackCount.put(position, platformData.show_times);
            // Only indices 0, 1 and 2 produce a log line; any other page index still fills the
            // tables without logging.
            switch (advertPosition) {
                case 0:
                    Log.v("Advert_Log", "相册页配置信息--- 拉取平台与次数--- 平台:" + platformData.platform + " 展示次数:" + platformData.show_times);
                    break;
                case 1:
                    Log.v("Advert_Log", "保存与分享页配置信息--- 拉取平台与次数--- 平台:" + platformData.platform + " 展示次数:" + platformData.show_times);
                    break;
                case 2:
                    Log.v("Advert_Log", "自拍确认页配置信息--- 拉取平台与次数--- 平台:" + platformData.platform + " 展示次数:" + platformData.show_times);
                    break;
            }
            position++;
        }
        advertPlatform.put(advertPosition, platforms);
        advertCount.put(advertPosition, partandstackCount);
    }
}
