/*
 * Top-banner ads in two lists, the regular list and the one under subscribe_list, plus an update
 * string. subscribeList has no setter and is filled only by deserialization.
 */
package com.elrovio.backend.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TopBannerCollection implements Serializable {
    /**
     * Null when the response omits subscribe_list.
     */
    @SerializedName("subscribe_list")
    private ArrayList<TopBannerAd> subscribeList;
    private ArrayList<TopBannerAd> list;
    private String update;

    public ArrayList<TopBannerAd> getSubscribeList() {
        return subscribeList;
    }

    public ArrayList<TopBannerAd> getList() {
        return list;
    }

    public String getUpdate() {
        return update;
    }

    public void setList(ArrayList<TopBannerAd> list) {
        this.list = list;
    }

    public void setUpdate(String update) {
        this.update = update;
    }
}
