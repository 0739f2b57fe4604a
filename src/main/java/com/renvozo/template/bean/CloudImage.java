/*
 * Maps one cloud-album image between JSON, through its snake_case keys, and a Room row in
 * CLOUD_IMAGE. The JSON "id" becomes the primary key directly, with no conversion step. Room reads
 * rows through the eight-argument constructor. The no-argument and id-only constructors are
 * ignored by Room and leave fields at their defaults.
 */
package com.renvozo.template.bean;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

/**
 * 云相册的图片数据库。
 *
 */
@Entity(tableName = "CLOUD_IMAGE")
public class CloudImage extends BaseBean {
    @PrimaryKey
    @ColumnInfo(name = "_id")
    @SerializedName("id")
    private Long id;
    @ColumnInfo(name = "USER_ID")
    @SerializedName("user_id")
    private String userId;
    @ColumnInfo(name = "IMG_ID")
    @SerializedName("img_id")
    private String imgId;
    @ColumnInfo(name = "IMG_URL")
    @SerializedName("img_url")
    private String imgUrl;
    /**
     * Boxed, so a missing "img_size" stays null rather than 0.
     */
    @ColumnInfo(name = "IMG_SIZE")
    @SerializedName("img_size")
    private Integer imgSize;
    /**
     * Primitive with a default of 0, so an image without "img_score" reads 0, not null; Gson keeps
     * this initializer because a no-argument constructor exists.
     */
    @ColumnInfo(name = "IMG_SCORE")
    @SerializedName("img_score")
    private float imgScore = 0;
    @ColumnInfo(name = "IMG_PATH")
    @SerializedName("img_path")
    private String imgPath;
    /* 标志是否为cloudImage下载的图片。 */
    @ColumnInfo(name = "IS_DOWNLOAD")
    @SerializedName("is_download")
    private Boolean isDownload;

    public Long getId() {
        return this.id;
    }

    public String getImgId() {
        return this.imgId;
    }

    public String getImgPath() {
        return this.imgPath;
    }

    public float getImgScore() {
        return imgScore;
    }

    public Integer getImgSize() {
        return this.imgSize;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    /**
     * Returns the boxed flag, so an image whose flag was never set reads null rather than false.
     */
    public Boolean getIsDownload() {
        return this.isDownload;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setImgScore(float imgScore) {
        this.imgScore = imgScore;
    }

    public void setImgSize(Integer imgSize) {
        this.imgSize = imgSize;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIsDownload(Boolean isDownload) {
        this.isDownload = isDownload;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Sets only the key; every other field stays null, and imgScore stays 0.
     */
    @Ignore
    public CloudImage(Long id) {
        this.id = id;
    }

    /**
     * Room's constructor for reading rows; its eight parameters match the eight columns in field
     * order.
     */
    public CloudImage(Long id, String userId, String imgId, String imgUrl, Integer imgSize, float imgScore, String imgPath, Boolean isDownload) {
        this.id = id;
        this.userId = userId;
        this.imgId = imgId;
        this.imgUrl = imgUrl;
        this.imgSize = imgSize;
        this.imgScore = imgScore;
        this.imgPath = imgPath;
        this.isDownload = isDownload;
    }
    @Ignore
    public CloudImage() {
    }
}
