/*
 * Groups two advert lists into one serializable object: one for the startup screen and one for the
 * share screen. Each list is read and replaced whole through its getter and setter.
 */
package com.renvozo.beautyplusme.advert;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 广告数据集合
 */
public class AdvertCollection implements Serializable {

    /**
     * 启动界面广告
     */
    private ArrayList<StartupAdvert> loading_ad;

    /**
     * 分享界面广告或入口
     */
    private ArrayList<ShareAdvert> share_ad;

    /**
     * 获取启动界面广告
     */
    public ArrayList<StartupAdvert> getLoading_ad() {
        return loading_ad;
    }

    /**
     * 获取分享界面广告或入口
     */
    public ArrayList<ShareAdvert> getShare_ad() {
        return share_ad;
    }

    /**
     * Keeps the caller's list itself, so later edits to that list show here too.
     */
    public void setLoading_ad(ArrayList<StartupAdvert> loading_ad) {
        this.loading_ad = loading_ad;
    }

    public void setShare_ad(ArrayList<ShareAdvert> share_ad) {
        this.share_ad = share_ad;
    }
}
