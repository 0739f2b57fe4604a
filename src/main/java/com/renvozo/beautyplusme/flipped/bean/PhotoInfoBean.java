/*
 * Gson model with public fields. totalCount is a String, not an int, and each contentList entry is
 * a CommentItemBean carrying text, type and count.
 */
package com.renvozo.beautyplusme.flipped.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PhotoInfoBean {

    @SerializedName("totalCount")
    public String totalCount;
    @SerializedName("photoId")
    public String photoId;
    @SerializedName("updateTime")
    public String updateTime;
    @SerializedName("url")
    public String url;
    @SerializedName("contentList")
    public ArrayList<CommentItemBean> contentList;


}
