package com.elrovio.camera.makeup;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A makeup material, a row of MAKEUP_ENTITY: its kind (type), strength (alpha, with the
 * material's own default and its default inside a look), the downloaded file and version.
 */
@Entity(tableName = "MAKEUP_ENTITY")
public class MakeupEntity {

    @PrimaryKey
    @ColumnInfo(name = "_id")
    private long materialId;

    @ColumnInfo(name = "name")
    private String name;

    @ColumnInfo(name = "type")
    private int makeupType;

    @ColumnInfo(name = "alpha")
    private int alpha;

    @ColumnInfo(name = "default_alpha")
    private int originalAlpha;

    @ColumnInfo(name = "is_internal")
    private int isInternal;

    @ColumnInfo(name = "version_control")
    private int versionControl;

    @ColumnInfo(name = "min_version")
    private String minVersion;

    @ColumnInfo(name = "max_version")
    private String maxVersion;

    @ColumnInfo(name = "red_end_time")
    private long redEndTime;

    @ColumnInfo(name = "auto_download")
    private int autoDownload;

    @ColumnInfo(name = "sort")
    private int sort;

    @ColumnInfo(name = "category_id")
    private long categoryId;

    @ColumnInfo(name = "icon")
    private String icon;

    @ColumnInfo(name = "file")
    private String file;

    @ColumnInfo(name = "is_downloaded")
    private int isDownloaded;

    @ColumnInfo(name = "apply_model")
    private int applyModel;

    @ColumnInfo(name = "material_type")
    private int materialType;

    @ColumnInfo(name = "is_default")
    private int isDefault;

    @ColumnInfo(name = "theme_color")
    private String themeColor;

    @ColumnInfo(name = "suit_default_alpha")
    private int suitDefaultAlpha;

    @ColumnInfo(name = "filter_default_alpha")
    private int filterDefaultAlpha;

    @ColumnInfo(name = "corner_marker")
    private int cornerMarker;

    @ColumnInfo(name = "gender")
    private int gender;

    public long getMaterialId() {
        return materialId;
    }

    public int getMakeupType() {
        return makeupType;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /** The material's own default strength. */
    public int getOriginalAlpha() {
        return originalAlpha;
    }

    /** Built in (shipped with the app) rather than downloaded. */
    public boolean isPreset() {
        return isInternal == 1;
    }

    /** The strength the material takes inside a look. */
    public int getLookAlpha() {
        return suitDefaultAlpha;
    }

    public void setLookAlpha(int lookAlpha) {
        this.suitDefaultAlpha = lookAlpha;
    }

    public String getResourcePath() {
        return file;
    }

    public int getResourceVersion() {
        return versionControl;
    }
}
