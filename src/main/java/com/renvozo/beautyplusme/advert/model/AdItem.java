/*
 * Plain data holder for one ad slot's position, type, platform and identifiers.
 */
package com.renvozo.beautyplusme.advert.model;

/**
 * 广告
 */

public class AdItem {
    public int position;  //广告加载展示位置
    public String type;
    public String platform;
    public String adId;
    public String placement;
}
