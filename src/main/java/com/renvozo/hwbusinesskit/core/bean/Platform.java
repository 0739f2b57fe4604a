/*
 * Describes one ad network entry inside a slot: its network name, its ad type (native by default),
 * show counts, test and custom ids, and a list of AdId entries. clone gives the copy its own list
 * built from AdId.clone results. getAdId takes the first id. getAdIdByStyleAndMode picks the id
 * whose style and cache mode best fit the request, and falls back to the first id.
 */
package com.renvozo.hwbusinesskit.core.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 广告平台
 */
public class Platform implements Serializable, Cloneable {

    public static final String PLATFORM_MOPUB = "mopub";
    public static final String PLATFORM_ADMOB = "admob";
    public static final String PLATFORM_DFP = "dfp";
    public static final String PLATFORM_S2S = "s2s";
    public static final String PLATFORM_MT = "mt";
    public static final String PLATFORM_FACEBOOK = "facebook";
    public static final String PLATFORM_MOBPOWER = "mobpower";
    public static final String PLATFORM_KOALA = "koala";
    public static final String PLATFORM_ADX = "adx";
    public static final String PLATFORM_ADMOB_MEDIATION = "admob_mediation";
    public static final String PLATFORM_MOBVISTA = "mobvista";
    public static final String PLATFORM_EVLARA = "evlara";
    public static final String PLATFORM_DISPLAY = "display";

    /**
     * 广告平台名称
     */
    private String platform;

    /**
     * 类型
     */
    private String type = AdSlot.TYPE_NATIVE;  //默认为 native 类型

    /**
     * 频率
     */
    private int show_times = 1;

    /**
     * Stays 0 unless set; AdSlot.hasSamePlatform compares it together with show_times.
     */
    private int max_show_times;

    private String test_id;

    private String custom_id = "";

    private String test_custom_id = "";

    /**
     * 广告ID
     */
    private ArrayList<AdId> ad_ids;

    @Override
    public Platform clone() {
        Platform platform = null;
        try {
            platform = (Platform) super.clone();
            if (this.ad_ids != null) {
                ArrayList<AdId> tempAdIds = new ArrayList<>();
                for (AdId adId : this.ad_ids) {
                    tempAdIds.add(adId.clone());
                }
                platform.setAd_ids(tempAdIds);
            }
        } catch (CloneNotSupportedException e) {
        }
        return platform;
    }

    /**
     * 获取广告位 id（第一个）
     */
    public String getAdId() {
        if (ad_ids != null && !ad_ids.isEmpty()) {
            return ad_ids.get(0).getAd_id();//默认取第一个
        }
        // Returns an empty string, not null, when there are no ids.
        return "";
    }

    /**
     * Searches the ids in two passes. Here a cache_mode of 0 means the entry has no mode, and
     * style is matched ignoring case.
     */
    public String getAdIdByStyleAndMode(String style, int mode) {
        if (ad_ids == null || ad_ids.isEmpty()) {
            return "";
        }
        for (AdId adId : ad_ids) {
            // In the first pass, an entry with neither style nor mode is taken at once, even if a
            // full match comes later in the list. For example, [C: none/0, A: banner/1] asked for
            // ("banner", 1) returns C.
            if (TextUtils.isEmpty(adId.getStyle()) && adId.getCache_mode() == 0) {//兼容无 style && 无 mode
                return adId.getAd_id();
            }
            // An exact match needs both a style and a mode, and both must equal the request.
            if (!TextUtils.isEmpty(adId.getStyle()) && adId.getCache_mode() != 0 && adId.getStyle().equalsIgnoreCase(style) && adId.getCache_mode() == mode) {
                return adId.getAd_id();
            }
        }
        // The second pass accepts a partial match. For example, [A: banner/1, B: banner/0] asked
        // for ("banner", 2) fails the first pass; A is skipped here because its mode is set, and B
        // is returned on its style.
        for (AdId adId : ad_ids) {
            if (!TextUtils.isEmpty(adId.getStyle()) && adId.getCache_mode() == 0 && adId.getStyle().equalsIgnoreCase(style)) {//匹配 style && 无 mode
                return adId.getAd_id();
            }
            if (TextUtils.isEmpty(adId.getStyle()) && adId.getCache_mode() != 0 && adId.getCache_mode() == mode) {//无 style && 匹配 mode
                return adId.getAd_id();
            }
        }
        // If neither pass matches, the first id is returned whatever its style or mode.
        return ad_ids.get(0).getAd_id();//默认取第一个
    }

    public ArrayList<AdId> getAd_ids() {
        return ad_ids;
    }

    public String getCustom_id() {
        return custom_id;
    }

    public int getMaxShowTimes() {
        return max_show_times;
    }

    public String getPlatform() {
        return platform;
    }

    public int getShow_times() {
        return show_times;
    }

    public String getTest_custom_id() {
        return test_custom_id;
    }

    public String getTest_id() {
        return test_id;
    }

    public String getType() {
        return type;
    }

    public void setAd_ids(ArrayList<AdId> ad_ids) {
        this.ad_ids = ad_ids;
    }

    public void setCustom_id(String custom_id) {
        this.custom_id = custom_id;
    }

    public void setMaxShowTimes(int max_show_times) {
        this.max_show_times = max_show_times;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setShow_times(int show_times) {
        this.show_times = show_times;
    }

    public void setTest_custom_id(String test_custom_id) {
        this.test_custom_id = test_custom_id;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
