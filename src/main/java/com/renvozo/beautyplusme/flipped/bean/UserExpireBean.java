/*
 * Gson model of a reply whose "data" object carries user_expire_time as an int, which reads 0 when
 * absent; UserInfoResponse maps the same key as a String.
 */
package com.renvozo.beautyplusme.flipped.bean;

import com.google.gson.annotations.SerializedName;

public class UserExpireBean {

    /**
     * data : {"user_expire_time":0}
     */

    @SerializedName("data")
    private UserExpireDataBean data;

    /**
     * Null if "data" is missing, so check it before calling getUserExpireTime().
     */
    public UserExpireDataBean getData() {
        return data;
    }

    public void setData(UserExpireDataBean data) {
        this.data = data;
    }

    public static class UserExpireDataBean {
        /**
         * user_expire_time : 0
         */

        @SerializedName("user_expire_time")
        private int userExpireTime;

        public int getUserExpireTime() {
            return userExpireTime;
        }

        public void setUserExpireTime(int userExpireTime) {
            this.userExpireTime = userExpireTime;
        }
    }
}
