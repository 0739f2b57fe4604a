package com.elrovio.home.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A banner as the deep-link analysis sees it: link type (2 a deep link) and link.
 */
public class BannerInfo extends BannerContent {

    @SerializedName("link_type")
    private int linkType;
    @SerializedName("link")
    private String link;

    public int getLinkType() {
        return linkType;
    }

    public String getLink() {
        return link;
    }
}
