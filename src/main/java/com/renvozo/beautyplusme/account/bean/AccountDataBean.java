/*
 * Gson-mapped holder for an account response, pairing the "MUD" token string with the nested
 * "userInfo" object read as AccountInfo.
 */
package com.renvozo.beautyplusme.account.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccountDataBean implements Serializable {

    /**
     * MUD Token
     */
    @SerializedName("MUD")
    public String token;
    @SerializedName("userInfo")
    public AccountInfo mAccountInfo;


}
