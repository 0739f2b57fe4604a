/*
 * Gson model of a user-info reply nested two levels deep: the top object's "data" holds
 * "userInfo", which maps profile, locale, device and app fields. Reaching a value takes
 * getData().getUserInfo().getX(), and both intermediate objects are null when their key is
 * missing. Every profile field is a String, so numeric ones such as age need parsing by the
 * caller. Each getter and setter only reads or stores its field.
 */
package com.renvozo.beautyplusme.flipped.bean;

import com.google.gson.annotations.SerializedName;

public class UserInfoResponse {

    /**
     * Null if the reply has no "data" key.
     */
    @SerializedName("data")
    private UserInfoDataBean data;

    public UserInfoDataBean getData() {
        return data;
    }

    public void setData(UserInfoDataBean data) {
        this.data = data;
    }

    /**
     * Only wraps userInfo; it adds no fields of its own.
     */
    public static class UserInfoDataBean {

        @SerializedName("userInfo")
        private UserInfoBean userInfo;

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        public static class UserInfoBean {

            @SerializedName("status")
            private String status;
            @SerializedName("slug")
            private String slug;
            @SerializedName("gender")
            private String gender;
            @SerializedName("avatar")
            private String avatar;
            /**
             * Kept as a String, so an id sent as a number arrives as its decimal text.
             */
            @SerializedName("uid_in_other_platform")
            private String uidInOtherPlatform;
            @SerializedName("nick_name")
            private String nickName;
            @SerializedName("country")
            private String country;
            @SerializedName("locale")
            private String locale;
            @SerializedName("birthday")
            private String birthday;
            /**
             * Age is a String, so a JSON number 25 arrives as "25" and must be parsed before any
             * comparison.
             */
            @SerializedName("age")
            private String age;
            @SerializedName("email")
            private String email;
            /**
             * createTime is also kept as the raw String from the JSON; this class does no date
             * parsing.
             */
            @SerializedName("create_time")
            private String createTime;
            /**
             * The key "u_device_id" differs from the field name deviceId by more than case, so
             * search for the key string when tracing this value.
             */
            @SerializedName("u_device_id")
            private String deviceId;
            @SerializedName("platform")
            private String platform;
            @SerializedName("app_ver")
            private String appVer;
            @SerializedName("app_id")
            private String appId;
            /**
             * A String here but an int in UserExpireBean for the same key "user_expire_time", so
             * moving the value between the two beans needs a parse or toString.
             */
            @SerializedName("user_expire_time")
            private String userExpireTime;

            public String getAge() {
                return age;
            }

            public void setAge(String age) {
                this.age = age;
            }

            public String getAppId() {
                return appId;
            }

            public void setAppId(String appId) {
                this.appId = appId;
            }

            public String getAppVer() {
                return appVer;
            }

            public void setAppVer(String appVer) {
                this.appVer = appVer;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getBirthday() {
                return birthday;
            }

            public void setBirthday(String birthday) {
                this.birthday = birthday;
            }

            public String getCountry() {
                return country;
            }

            public void setCountry(String country) {
                this.country = country;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getEmail() {
                return email;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public String getGender() {
                return gender;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public String getLocale() {
                return locale;
            }

            public void setLocale(String locale) {
                this.locale = locale;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getPlatform() {
                return platform;
            }

            public void setPlatform(String platform) {
                this.platform = platform;
            }

            public String getSlug() {
                return slug;
            }

            public void setSlug(String slug) {
                this.slug = slug;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getDeviceId() {
                return deviceId;
            }

            public void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
            }

            public String getUidInOtherPlatform() {
                return uidInOtherPlatform;
            }

            public void setUidInOtherPlatform(String uidInOtherPlatform) {
                this.uidInOtherPlatform = uidInOtherPlatform;
            }

            /**
             * Returns the raw text. "0" and a missing key (null) stay distinct here, unlike the
             * int in UserExpireBean, where both read 0.
             */
            public String getUserExpireTime() {
                return userExpireTime;
            }

            public void setUserExpireTime(String userExpireTime) {
                this.userExpireTime = userExpireTime;
            }
        }
    }
}
