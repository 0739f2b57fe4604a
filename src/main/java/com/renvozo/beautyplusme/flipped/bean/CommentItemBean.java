/*
 * Gson-mapped comment entry with public fields for its text, integer type and count, each read
 * from the JSON key of the same name.
 */
package com.renvozo.beautyplusme.flipped.bean;

import com.google.gson.annotations.SerializedName;

public class CommentItemBean {


    /**
     * content : 好好好
     * type : 1
     * count : 1
     */

    @SerializedName("content")
    public String content;
    @SerializedName("type")
    public int type;
    @SerializedName("count")
    public int count;
}
