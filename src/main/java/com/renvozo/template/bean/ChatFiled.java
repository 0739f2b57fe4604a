/*
 * Stores, in the CHAT_FILED table, a row that ties a uid and a token to a local image path and an
 * upload state. Room reads rows through the five-argument constructor; the no-argument and id-only
 * constructors are for code and leave the other fields null.
 */
package com.renvozo.template.bean;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "CHAT_FILED")
public class ChatFiled extends BaseBean {
    /**
     * A boxed Long key with no autoGenerate flag, so its value comes from the caller through a
     * constructor or setId.
     */
    @ColumnInfo(name = "_id")
    @PrimaryKey
    public Long id;

    @ColumnInfo(name = "UID")
    public String uid;

    @ColumnInfo(name = "TOKEN")
    public String token;

    @ColumnInfo(name = "IMAGE_PATH")
    public String imagePath;

    /**
     * Boxed, so a row without a state reads null, and unboxing that null throws
     * NullPointerException.
     */
    @ColumnInfo(name = "UPLOAD_STATE")
    public Integer uploadState;

    public Long getId() {
        return id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public Integer getUploadState() {
        return uploadState;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUploadState(Integer uploadState) {
        this.uploadState = uploadState;
    }

    @Ignore
    public ChatFiled(Long id) {
        this.id = id;
    }

    public ChatFiled(Long id, String uid, String token, String imagePath, Integer uploadState) {
        this.id = id;
        this.uid = uid;
        this.token = token;
        this.imagePath = imagePath;
        this.uploadState = uploadState;
    }
    @Ignore
    public ChatFiled() {
    }
}
