package com.elrovio.home.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One article of an article module: picture, title, summary, and its link.
 */
public class ArticleItem extends LinkContent {

    @SerializedName("summary")
    private String summary;

    public String getSummary() {
        return summary;
    }
}
