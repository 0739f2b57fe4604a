/*
 * Maps one row of the AR_DIY_MATERIAL_GROUP table through Room, with the same version, end time
 * and sort columns that the material rows use. Room reads the public fields directly, while name
 * and thumbnail, being private, go through their accessors.
 */
package com.elrovio.camera.ardata;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.renvozo.template.bean.BaseBean;

@Entity(tableName = "AR_DIY_MATERIAL_GROUP")
public class ArDiyMaterialGroup extends BaseBean {

    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "_id")
    public long id = 0;
    @ColumnInfo(name = "NAME")
    private String name;
    @ColumnInfo(name = "THUMBNAIL")
    private String thumbnail;
    @ColumnInfo(name = "VERSION_CONTROL")
    public int versionControl = 0;
    @ColumnInfo(name = "MAX_VERSION")
    public String maxVersion;
    @ColumnInfo(name = "MIN_VERSION")
    public String minVersion;
    @ColumnInfo(name = "END_TIME")
    public long endTime = 0;
    /**
     * Defaults to -1, so an unsorted group can be told apart from one explicitly placed first.
     */
    @ColumnInfo(name = "SORT")
    public int sort = -1;

    /**
     * Takes a boxed Long and unboxes it into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public long getId() {
        return this.id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setThumbnail(String path) {
        this.thumbnail = path;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public void setVersionControl(int versionControl) {
        this.versionControl = versionControl;
    }

    public int getVersionControl() {
        return this.versionControl;
    }

    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion;
    }

    public String getMaxVersion() {
        return this.maxVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public String getMinVersion() {
        return this.minVersion;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getSort() {
        return this.sort;
    }

}
