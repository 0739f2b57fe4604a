package com.renvozo.hwbusinesskit.core.mt.bean;

import java.io.Serializable;

/**
 * 一条自有（美图）广告：图片、跳转、曝光与点击的上报地址，以及本地轮播标记
 */
public class HWBusinessMtAd implements Serializable {

    private int id;
    private String picture;
    private String url;
    private int after_action;
    private int loading_time;
    private String block_show;
    private String block_click;
    private boolean showed;
    private boolean showFailed;

    public int getId() {
        return id;
    }

    public String getPicture() {
        return picture;
    }

    public String getUrl() {
        return url;
    }

    public int getAfter_action() {
        return after_action;
    }

    public int getLoading_time() {
        return loading_time;
    }

    public String getBlock_show() {
        return block_show;
    }

    public String getBlock_click() {
        return block_click;
    }

    public boolean isShowed() {
        return showed;
    }

    public void setShowed(boolean showed) {
        this.showed = showed;
    }

    public boolean isShowFailed() {
        return showFailed;
    }

    public void setShowFailed(boolean showFailed) {
        this.showFailed = showFailed;
    }
}
