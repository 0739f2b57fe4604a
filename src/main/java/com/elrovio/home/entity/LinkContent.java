package com.elrovio.home.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Content that opens a link: type 1 an in-app web page, 2 a deep link, 3 the browser.
 */
public class LinkContent implements ContentItem {

    @SerializedName("id")
    protected int id;
    @SerializedName("type")
    protected int type;
    @SerializedName("url")
    protected String url;
    @SerializedName("title")
    protected String title;
    @SerializedName("image_url")
    protected String imageUrl;

    @Override
    public String getContentId() {
        return String.valueOf(id);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
