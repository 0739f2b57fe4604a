/*
 * Gson-mapped, Serializable record of account fields. Each field is read from the JSON key named
 * in its SerializedName annotation and is kept as a String, including values that look numeric or
 * date-like, such as age and the time fields.
 */
package com.renvozo.beautyplusme.account.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户信息Bean
 */
public class AccountInfo implements Serializable {

    @SerializedName("slug")
    public String slug;

    /**
     * 创建时间
     */
    @SerializedName("create_time")
    public String create_time;

    /**
     * Stored as raw text with no date parsing here, so any comparison against the current time
     * needs a conversion by the caller.
     */
    @SerializedName("user_expire_time")
    public String user_expire_time;


    @SerializedName("u_device_id")
    public String u_device_id;

    /**
     * 年龄
     */
    @SerializedName("age")
    public String age;

    /**
     * 性别
     */
    @SerializedName("gender")
    public String gender;

    @SerializedName("email")
    public String email;
    /**
     * 国家
     */
    @SerializedName("country")
    public String country;

    /**
     * 语言
     */
    @SerializedName("locale")
    public String locale;

    /**
     * 头像链接
     */
    @SerializedName("avatar")
    public String avatar;

    /**
     * 用户名
     */
    @SerializedName("nick_name")
    public String nick_name;

    /**
     * 状态
     */
    @SerializedName("status")
    public String status;

    @SerializedName("app_id")
    public String app_id;

    /**
     * 版本
     */
    @SerializedName("app_ver")
    public String app_ver;

    @SerializedName("platform")
    public String platform;

    /**
     * Renaming a Java field leaves the JSON mapping intact as long as the annotation value stays
     * the same.
     */
    @SerializedName("uid_in_other_platform")
    public String uid_in_other_platform;

    @SerializedName("birthday")
    public String birthday;


}
