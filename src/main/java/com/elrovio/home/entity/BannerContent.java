package com.elrovio.home.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The banner of a banner module (module type 3). Banner type -1 is the app wall, 4 an ad banner,
 * 99 the subscription banner; others are pictures opening their link. ratio is "w:h".
 */
public class BannerContent extends LinkContent {

    @SerializedName("ratio")
    private String ratio;
    @SerializedName("flag")
    private String flag;
    @SerializedName("thumbnail_size")
    private String thumbnailSize;
    private transient AppWallAd appWallAd;

    public int getBannerType() {
        return type;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getThumbnailSize() {
        return thumbnailSize;
    }

    public AppWallAd getAppWallAd() {
        return appWallAd;
    }

    public void setAppWallAd(AppWallAd appWallAd) {
        this.appWallAd = appWallAd;
    }
}
