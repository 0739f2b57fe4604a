/*
 * Holds the fields shared by every advert kind: a version and whether it is fixed, display weights
 * before and after a click, the click action, a channel filter with its include/exclude mode, icon
 * and image paths, an id and a target url. HomeAdvert, ShareAdvert and StartupAdvert extend it.
 * The fields are protected so subclass constructors can set them directly. Every member is a plain
 * getter or setter, and nothing here checks that the integer codes fall in their documented
 * values.
 */
package com.renvozo.beautyplusme.advert;

import java.io.Serializable;

public class BaseAdvert implements Serializable {

    /**
     * Fixed at 1. Changing it makes Java serialization reject copies written before the change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 广告版本号
     */
    protected int ad_version;

    /**
     * 是否固定版本号
     * 1代表固定，0代表不固定
     */
    protected int ad_version_type;

    /**
     * Counterpart of ad_weight_after; both start at 0 unless a setter or subclass constructor sets
     * them.
     */
    protected int ad_weight = 0;

    /**
     * 点击后显示权重
     */
    protected int ad_weight_after = 0;

    /**
     * 点击后动作
     * 0 表示浏览器打开
     * 1 表示内置webview
     */
    protected int after_action;

    /**
     * 频道号，逗号拼接
     */
    protected String channel_list;

    /**
     * channel_type
     * type=0 表示展示广告频道号以外的用户
     * type=1 表示展示广告频道号以内的用户
     */
    protected int channel_type;

    protected String icon_url;

    protected int id;

    protected String imgPath;

    protected String url;

    public int getAd_version() {
        return ad_version;
    }

    public int getAd_version_type() {
        return ad_version_type;
    }

    public int getAd_weight() {
        return ad_weight;
    }

    public int getAd_weight_after() {
        return ad_weight_after;
    }

    public int getAfter_action() {
        return after_action;
    }

    public String getChannel_list() {
        return channel_list;
    }

    public int getChannel_type() {
        return channel_type;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public int getId() {
        return id;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getUrl() {
        return url;
    }

    public void setAd_version(int ad_version) {
        this.ad_version = ad_version;
    }

    public void setAd_version_type(int ad_version_type) {
        this.ad_version_type = ad_version_type;
    }

    public void setAd_weight(int ad_weight) {
        this.ad_weight = ad_weight;
    }

    public void setAd_weight_after(int ad_weight_after) {
        this.ad_weight_after = ad_weight_after;
    }

    public void setAfter_action(int after_action) {
        this.after_action = after_action;
    }

    /**
     * Stored as one comma-joined string exactly as given; nothing here splits, trims or removes
     * duplicates.
     */
    public void setChannel_list(String channel_list) {
        this.channel_list = channel_list;
    }

    public void setChannel_type(int channel_type) {
        this.channel_type = channel_type;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
