/*
 * Gson-mapped reply holding a numeric code and a message from the JSON keys "code" and "message";
 * a missing key leaves 0 or null.
 */
package com.renvozo.beautyplusme.flipped.bean;

import com.google.gson.annotations.SerializedName;

public class BaseResponseBean {
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
