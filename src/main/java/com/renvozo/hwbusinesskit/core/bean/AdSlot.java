/*
 * Holds the settings for one ad slot: its switch, style, cache mode, frequency limit, wait, show
 * and difference times, the ad types it accepts, and a list of Platform entries read by position.
 * clone gives the copy its own platform list, made of Platform.clone results, so the copy's
 * platforms can be replaced or edited apart from this slot's. Lookups pick a platform by index, or
 * by name with a preferred type. hasSamePlatform compares two slots' platform lists entry by
 * entry. Setters store the lists they are given as they are, so the caller and the slot share
 * them.
 */
package com.renvozo.hwbusinesskit.core.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 广告位
 */
public class AdSlot implements Serializable, Cloneable {

    /**
     * 针对 ad_cache mode
     */
    public static final int MODE_CACHE = 1;
    /**
     * MODE_CACHE and MODE_NO_CACHE are the two values the mode field's comment names; a new slot
     * starts in MODE_NO_CACHE.
     */
    public static final int MODE_NO_CACHE = 2;
    public static final String TYPE_BANNER = "banner";
    public static final String TYPE_DFP_TEMPLATE = "template";
    public static final String TYPE_INTERSTITIAL = "interstitial";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_BRAND = "brand";
    /**
     * Sentinel for interval_times meaning no valid frequency control is set.
     */
    public static final long INVALID_INTERVAL_TIMES = -1L;//无效频率控制
    public static final String TYPE_REWARDED_VIDEO = "rewarded_video";
    public static final String TYPE_NATIVE = "native";//native ad
    public static final String MT_AD_TYPE_LAUNCH = "launch_ad";

    /**
     * 广告位标识.
     */
    private String ad_slot_id = "";

    /**
     * 广告位开关.
     */
    private boolean ad_switch = false;

    /**
     * 关联广告平台列表.
     */
    private ArrayList<Platform> platforms;


    /**
     * 广告样式
     */
    private String style = "";

    /**
     * 缓存方式 1:缓存 2:直接请求
     */
    private int mode = MODE_NO_CACHE;

    /**
     * Starts at INVALID_INTERVAL_TIMES, so a slot whose interval is never set reports -1.
     */
    private long interval_times = INVALID_INTERVAL_TIMES;//频率控制

    private String tag = "";

    private int wait_time_second; //最大等待时间

    private int show_time_second; //最大展示时间

    private int diff_time_second; //时间差阈值，单位秒

    private String mt_ad_type;

    /**
     * Read only by containsType here; while it is null, containsType answers false for every type.
     */
    private ArrayList<String> ad_slot_types;//广告位所包含的广告类型

    private String link;

    @Override
    public AdSlot clone() {
        // super.clone copies every field shallowly, so the copy shares ad_slot_types and the
        // strings with this slot; only platforms is rebuilt below. The class implements Cloneable,
        // so Object.clone does not throw here and the null return in the catch is not reached in
        // practice.
        AdSlot adSlot = null;
        try {
            adSlot = (AdSlot) super.clone();
            if (this.platforms != null) {
                ArrayList<Platform> r_platforms = new ArrayList<>();
                for (Platform platform : this.platforms) {
                    r_platforms.add(platform.clone());
                }
                adSlot.setPlatforms(r_platforms);
            }
        } catch (CloneNotSupportedException e) {
        }
        return adSlot;
    }

    /**
     * 是否有该广告位所配置的type
     *
     * @param type 广告平台的 type
     * @return true 满足，false 不满足
     */
    public boolean containsType(String type) {
        // A null type list, or a null or empty type, gives false without searching.
        if (ad_slot_types != null && !TextUtils.isEmpty(type)) {
            return ad_slot_types.contains(type);
        }
        return false;
    }

    public ArrayList<String> getAd_Slot_Types() {
        return ad_slot_types;
    }

    public String getAd_slot_id() {
        return ad_slot_id;
    }


    public int getDiffTimeSecond() {
        return diff_time_second;
    }

    public long getInterval_times() {
        return interval_times;
    }

    public String getLink() {
        return link;
    }

    public int getMode() {
        return mode;
    }

    public String getMt_ad_type() {
        return mt_ad_type;
    }

    /**
     * 根据优先级得到相应的平台
     *
     * @return 相应的平台
     */
    public Platform getPlatform(int position) {
        // A null list or any position outside 0..size-1 returns null instead of throwing; with
        // three platforms, position 3 or -1 gives null.
        if (platforms == null || position < 0 || position >= platforms.size()) {
            return null;
        }
        return platforms.get(position);
    }

    /**
     * 根据平台名和类型得到相应的平台；类型不匹配时返回最后一个同名平台
     *
     * @param platformName 平台名
     * @param type         平台类型
     * @return 相应的平台，没有同名平台时返回 null
     */
    public Platform getPlatform(String platformName, String type) {
        // The scan returns the first platform that matches both name and type. Otherwise it keeps
        // the last one whose name matched. With [admob/native, admob/banner], asking for
        // admob/video returns admob/banner. An empty name or type returns null without scanning.
        Platform sameNamePlatform = null;
        if (!TextUtils.isEmpty(platformName) && !TextUtils.isEmpty(type) && platforms != null) {
            for (Platform platform : platforms) {
                if (platformName.equals(platform.getPlatform())) {
                    if (type.equals(platform.getType())) {
                        return platform;
                    }
                    sameNamePlatform = platform;
                }
            }
        }
        return sameNamePlatform;
    }

    public ArrayList<Platform> getPlatforms() {
        return platforms;
    }

    public int getShowTimeSecond() {
        return show_time_second;
    }

    public String getStyle() {
        return style;
    }

    public String getTag() {
        return tag;
    }

    public int getWaitTimeSecond() {
        return wait_time_second;
    }

    /**
     * 检查两个广告位所对应的广告平台是否完全一致，包括 平台名、展现次数、最大展现次数
     *
     * @param oldSlot 广告位
     * @return false 有差别，true 一模一样
     */
    public boolean hasSamePlatform(AdSlot oldSlot) {
        if (oldSlot == null) {
            return false;
        }
        if (this == oldSlot) {
            return true;
        }
        ArrayList<Platform> oldPlatforms = oldSlot.getPlatforms();
        //是否有平台
        boolean hasPlatform = (platforms != null && !platforms.isEmpty());
        boolean hasOldPlatform = (oldPlatforms != null && !oldPlatforms.isEmpty());
        // Null and empty lists count as the same, so two slots with no platforms compare equal.
        if (!hasPlatform && !hasOldPlatform) {
            return true;
        }
        if (hasPlatform != hasOldPlatform) {
            return false;
        }
        // Both lists are non-empty here, so size is the only quick difference left to check.
        if (platforms.size() != oldPlatforms.size()) {
            return false;
        }
        // Platforms are compared by position, so the same entries in a different order give false.
        // Only name, show_times and max_show_times are compared; type and ad ids are not.
        for (int i = 0; i < platforms.size(); i++) {
            Platform newP = platforms.get(i);
            Platform oldP = oldPlatforms.get(i);
            if (!newP.getPlatform().equals(oldP.getPlatform())) {
                return false;
            }
            if (newP.getShow_times() != oldP.getShow_times()) {
                return false;
            }
            if (newP.getMaxShowTimes() != oldP.getMaxShowTimes()) {
                return false;
            }
        }
        return true;
    }

    public boolean isAd_switch() {
        return ad_switch;
    }

    public void setAd_Slot_Types(ArrayList<String> ad_slot_types) {
        this.ad_slot_types = ad_slot_types;
    }

    public void setAd_slot_id(String id) {
        this.ad_slot_id = id;
    }

    public void setAd_switch(boolean ad_switch) {
        this.ad_switch = ad_switch;
    }


    public void setDiffTimeSecond(int diff_time_second) {
        this.diff_time_second = diff_time_second;
    }

    public void setInterval_times(long interval_times) {
        this.interval_times = interval_times;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMt_ad_type(String mt_ad_type) {
        this.mt_ad_type = mt_ad_type;
    }

    /**
     * Stores the caller's list without copying it; later changes to that list show up in this
     * slot.
     */
    public void setPlatforms(ArrayList<Platform> platforms) {
        this.platforms = platforms;
    }

    public void setShowTimeSecond(int show_time_second) {
        this.show_time_second = show_time_second;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setWaitTimeSecond(int wait_time_second) {
        this.wait_time_second = wait_time_second;
    }

}
