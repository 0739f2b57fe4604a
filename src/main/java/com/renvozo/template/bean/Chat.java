/*
 * One chat message row in the CHAT table, also Java-serializable so it can be passed whole between
 * components. Room builds rows through the full constructor; the no-argument one is only for code,
 * and every column except id may be null.
 */
package com.renvozo.template.bean;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "CHAT")
public class Chat implements Serializable {

    @Ignore
    public Chat() {
    }

    @ColumnInfo(name = "ID")
    @PrimaryKey
    @NonNull
    public Float id;

    @ColumnInfo(name = "UID")
    public String uid;

    @ColumnInfo(name = "CONTENT")
    public String content;

    @ColumnInfo(name = "ROLE")
    public Integer role;

    @ColumnInfo(name = "TIME")
    public String time;

    /**
     * Boxed columns like this one, role, hasimg and uploadState can read back null, and unboxing
     * that null into a primitive throws NullPointerException.
     */
    @ColumnInfo(name = "CHAT_FAIL")
    public Boolean chatFail;

    @ColumnInfo(name = "IMAGE")
    public String image;

    @ColumnInfo(name = "HASIMG")
    public Integer hasimg;

    @ColumnInfo(name = "UPLOAD_STATE")
    public Integer uploadState;

    public Boolean getChatFail() {
        return chatFail;
    }

    public String getContent() {
        return content;
    }

    public Integer getHasimg() {
        return hasimg;
    }

    public Float getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public Integer getRole() {
        return role;
    }

    public String getTime() {
        return time;
    }

    public String getUid() {
        return uid;
    }

    public Integer getUploadState() {
        return uploadState;
    }

    public void setChatFail(Boolean chatFail) {
        this.chatFail = chatFail;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHasimg(Integer hasimg) {
        this.hasimg = hasimg;
    }

    public void setId(Float id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUploadState(Integer uploadState) {
        this.uploadState = uploadState;
    }

    /**
     * Used by Room to read rows; the parameters follow the columns one to one, in the field order
     * above.
     */
    public Chat(Float id, String uid, String content, Integer role, String time, Boolean chatFail, String image, Integer hasimg, Integer uploadState) {
        this.id = id;
        this.uid = uid;
        this.content = content;
        this.role = role;
        this.time = time;
        this.chatFail = chatFail;
        this.image = image;
        this.hasimg = hasimg;
        this.uploadState = uploadState;
    }
}
