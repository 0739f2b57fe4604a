package com.elrovio.camera.montage;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A montage material group (MONTAGE_GROUP_ENTITY).
 */
@Entity(tableName = "MONTAGE_GROUP_ENTITY")
public class MontageCategoryEntity {

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "id")
    public String id;

    @ColumnInfo(name = "category_id")
    public String categoryId;

    @ColumnInfo(name = "group_name")
    public String groupName;

    @ColumnInfo(name = "icon_url")
    public String iconUrl;

    @ColumnInfo(name = "group_type")
    public int groupType;

    @ColumnInfo(name = "group_sort")
    public int groupSort;

    @ColumnInfo(name = "group_is_available")
    public int groupIsAvailable;

    @ColumnInfo(name = "group_gender")
    public int groupGender;

    @ColumnInfo(name = "group_is_new_girl")
    public int groupIsNewGirl;

    @ColumnInfo(name = "group_is_new_man")
    public int groupIsNewMan;
}
