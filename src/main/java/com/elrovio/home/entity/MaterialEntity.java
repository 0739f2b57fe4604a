package com.elrovio.home.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One material (an AR effect or a filter) shown in a material module: picture, name, colours,
 * whether it is paid, and the theme/item that open it in the camera.
 */
public class MaterialEntity implements ContentItem {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("color")
    private String color;
    @SerializedName("theme_color")
    private String themeColor;
    @SerializedName("is_iap")
    private boolean isIap;
    @SerializedName("is_paid")
    private boolean isPaid;
    @SerializedName("theme")
    private String theme;
    @SerializedName("item")
    private String item;

    @Override
    public String getContentId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getColor() {
        return color;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public boolean isIap() {
        return isIap;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public String getTheme() {
        return theme;
    }

    public String getItem() {
        return item;
    }
}
