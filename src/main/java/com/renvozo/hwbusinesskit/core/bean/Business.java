/*
 * Holds the whole ad configuration: a version number and the list of AdSlot entries. clone copies
 * each slot through AdSlot.clone. getAdSlotById finds a slot by its id, and getAllPlatforms
 * gathers every slot's platforms into one list.
 */
package com.renvozo.hwbusinesskit.core.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class Business implements Serializable, Cloneable {

    private int config_version;
    private ArrayList<AdSlot> ads;

    @Override
    public Business clone() {
        Business business = null;
        try {
            business = (Business) super.clone();
            if (this.ads != null) {
                ArrayList<AdSlot> tempAdSlots = new ArrayList<>();
                for (AdSlot adSlot : this.ads) {
                    tempAdSlots.add(adSlot.clone());
                }
                business.setAds(tempAdSlots);
            }
        } catch (CloneNotSupportedException e) {
        }
        return business;
    }

    /**
     * 根据广告位的 ID 返回相应的广告位对象
     *
     * @param id 广告位的 ID
     * @return 获取成功返回该广告位实例，否则返回 null
     */
    public AdSlot getAdSlotById(String id) {
        // An empty id or a null list gives null. With duplicate ids the first slot in list order
        // wins.
        if (!TextUtils.isEmpty(id) && ads != null) {
            for (AdSlot ad : ads) {
                if (id.equals(ad.getAd_slot_id())) {
                    return ad;
                }
            }
        }
        return null;
    }

    public ArrayList<AdSlot> getAds() {
        return ads;
    }

    /**
     * Returns null when ads is null, and also when no slot has a platform list. Otherwise the
     * platforms are collected in slot order; slots holding 2 and 1 platforms give a list of 3. The
     * list holds the same Platform objects, not copies.
     */
    public ArrayList<Platform> getAllPlatforms() {
        if (this.ads == null) {
            return null;
        }
        ArrayList<Platform> platforms = null;
        for (AdSlot adSlot : this.ads) {
            if (adSlot.getPlatforms() != null) {
                if (platforms == null) {
                    platforms = new ArrayList<>();
                }
                platforms.addAll(adSlot.getPlatforms());
            }
        }
        return platforms;
    }

    public int getConfig_version() {
        return config_version;
    }

    public void setAds(ArrayList<AdSlot> ads) {
        this.ads = ads;
    }

    public void setConfig_version(int config_version) {
        this.config_version = config_version;
    }
}
