/*
 * Carries the same slot settings as AdSlot, with the same defaults (MODE_NO_CACHE,
 * INVALID_INTERVAL_TIMES, empty tag and style). It holds RemotePlatform entries instead of
 * Platform, and has no slot id, type list or mt_ad_type. Unlike AdSlot it is not Cloneable. Its
 * platforms are found by name only.
 */
package com.renvozo.hwbusinesskit.core.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class RemoteAdSlot implements Serializable {
    /**
     * 广告位开关.
     */
    private boolean ad_switch = false;

    /**
     * 缓存方式 1:缓存 2:直接请求
     */
    private int mode = AdSlot.MODE_NO_CACHE;

    /**
     * Uses AdSlot's sentinel, so -1 means no frequency control in both classes.
     */
    private long interval_times = AdSlot.INVALID_INTERVAL_TIMES;

    private String tag = "";

    private String style = "";

    private int wait_time_second; //最大等待时间

    private int show_time_second; //最大展示时间

    private int diff_time_second; //时间差阈值，单位秒

    /**
     * Stays null until setPlatforms is called; getPlatformByName returns null while it is null.
     */
    private ArrayList<RemotePlatform> platforms;

    private String link;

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

    /**
     * Returns the first platform whose name equals the given one exactly (case matters). Type is
     * not considered, unlike AdSlot.getPlatform(name, type). An empty name or a null list gives
     * null.
     */
    public RemotePlatform getPlatformByName(String name) {
        if (!TextUtils.isEmpty(name)) {
            if (platforms != null) {
                for (RemotePlatform remotePlatform : platforms) {
                    if (name.equals(remotePlatform.getPlatform())) {
                        return remotePlatform;
                    }
                }
            }
        }
        return null;
    }

    public ArrayList<RemotePlatform> getPlatforms() {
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

    public boolean isAd_switch() {
        return ad_switch;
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

    /**
     * Stores the caller's list without copying it.
     */
    public void setPlatforms(ArrayList<RemotePlatform> platforms) {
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
