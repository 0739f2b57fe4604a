package com.renvozo.hwbusinesskit.core.bean;

import java.io.Serializable;

/**
 * 平台下的一个广告id，可按样式和缓存模式区分
 */
public class AdId implements Serializable, Cloneable {

    private String ad_id;
    private String style;
    private int cache_mode;

    @Override
    public AdId clone() {
        try {
            return (AdId) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public int getCache_mode() {
        return cache_mode;
    }

    public void setCache_mode(int cache_mode) {
        this.cache_mode = cache_mode;
    }
}
