package com.elrovio.camera.fr;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A face the camera has recognized (FR_ENTITY): its name, colour, gender, and how often it was
 * seen and asked about.
 */
@Entity(tableName = "FR_ENTITY")
public class FrEntity {

    @PrimaryKey
    @ColumnInfo(name = "id")
    public long id;

    @ColumnInfo(name = "gender")
    public int gender;

    @ColumnInfo(name = "color")
    public int color;

    @ColumnInfo(name = "name")
    public String name;

    @ColumnInfo(name = "faceVerbsString")
    public String faceVerbsString;

    @ColumnInfo(name = "lastShowTime")
    public String lastShowTime;

    @ColumnInfo(name = "scanCount")
    public int scanCount;

    @ColumnInfo(name = "askUserNameCount")
    public int askUserNameCount;

    @ColumnInfo(name = "todayHasAsk")
    public int todayHasAsk;
}
