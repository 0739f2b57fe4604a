package com.elrovio.camera.montage;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A montage material (MONTAGE_MATERIAL_ENTITY).
 */
@Entity(tableName = "MONTAGE_MATERIAL_ENTITY")
public class MontageEntity {

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "id")
    public String id;

    @ColumnInfo(name = "material_id")
    public String materialId;

    @ColumnInfo(name = "category_id")
    public String categoryId;

    @ColumnInfo(name = "material_name")
    public String materialName;

    @ColumnInfo(name = "icon_url")
    public String iconUrl;

    @ColumnInfo(name = "file_url")
    public String fileUrl;

    @ColumnInfo(name = "md5")
    public String md5;

    @ColumnInfo(name = "material_type")
    public int materialType;

    @ColumnInfo(name = "material_sort")
    public int materialSort;

    @ColumnInfo(name = "material_download_type")
    public int materialDownloadType;

    @ColumnInfo(name = "status")
    public int status;

    @ColumnInfo(name = "material_is_available")
    public int materialIsAvailable;

    @ColumnInfo(name = "material_gender")
    public int materialGender;

    @ColumnInfo(name = "material_is_new_girl")
    public int materialIsNewGirl;

    @ColumnInfo(name = "material_is_new_man")
    public int materialIsNewMan;

    @ColumnInfo(name = "material_is_paid")
    public int materialIsPaid;

    @ColumnInfo(name = "material_goods_id")
    public String materialGoodsId;

    @ColumnInfo(name = "material_sample_url")
    public String materialSampleUrl;

    @ColumnInfo(name = "material_limit_version")
    public String materialLimitVersion;
}
