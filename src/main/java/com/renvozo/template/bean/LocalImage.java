/*
 * Room entity for one row of the LOCAL_IMAGE table, keyed by a string image id and holding the
 * image's path, size, date and an edit record. Room builds rows through the five-argument
 * constructor, because the other two carry @Ignore. Code that builds objects by hand can use the
 * no-argument constructor with the setters, or the four-argument constructor, which leaves the
 * edit record null.
 */
package com.renvozo.template.bean;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "LOCAL_IMAGE")
public class LocalImage extends BaseBean{

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "IMG_ID")
    private String imgId;

    @ColumnInfo(name = "IMG_PATH")
    private String imgPath;

    /**
     * Boxed Integer, so the column can hold null; imgDate below is a primitive long and reads 0
     * when never set.
     */
    @ColumnInfo(name = "IMG_SIZE")
    private Integer imgSize;

    @ColumnInfo(name = "IMG_DATE")
    private long imgDate;

    @ColumnInfo(name = "IMG_EDIT_RECORD")
    private String imgEditRecord;

    @Ignore
    public LocalImage() {

    }

    @Ignore
    public LocalImage(@NonNull String imgId, String imgPath, Integer imgSize, long imgDate) {
        this(imgId, imgPath, imgSize, imgDate, null);
    }

    public LocalImage(@NonNull String imgId, String imgPath, Integer imgSize, long imgDate, String imgEditRecord) {
        this.imgId = imgId;
        this.imgPath = imgPath;
        this.imgSize = imgSize;
        this.imgDate = imgDate;
        this.imgEditRecord= imgEditRecord;
    }


    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setImgSize(Integer imgSize) {
        this.imgSize = imgSize;
    }

    public void setImgDate(long imgDate) {
        this.imgDate = imgDate;
    }

    public void setImgEditRecord(String imgEditRecord) {
        this.imgEditRecord = imgEditRecord;
    }

    public String getImgId() {
        return imgId;
    }

    public String getImgPath() {
        return imgPath;
    }

    public Integer getImgSize() {
        return imgSize;
    }

    public long getImgDate() {
        return imgDate;
    }

    public String getImgEditRecord() {
        return imgEditRecord;
    }

}
