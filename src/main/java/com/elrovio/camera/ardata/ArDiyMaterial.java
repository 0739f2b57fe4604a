/*
 * Maps one row of the AR_DIY_MATERIAL table through Room, holding the stored metadata of a
 * downloadable AR material plus download state that exists only in memory. Columns are private
 * fields, and Room reads and writes them through the paired getters and setters, so renaming an
 * accessor breaks the mapping. Flags are stored as ints rather than booleans and start at 0.
 * Fields marked @Ignore are never written to the table, so a freshly loaded row always starts with
 * zero progress and no download in flight until the caller sets them again.
 */
package com.elrovio.camera.ardata;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.renvozo.template.bean.BaseBean;

@Entity(tableName = "AR_DIY_MATERIAL")
public class ArDiyMaterial extends BaseBean {

    /**
     * Primary key without autoGenerate, so each row needs its id set by the caller before insert;
     * otherwise it stays 0.
     */
    @ColumnInfo(name = "_id")
    @PrimaryKey
    private long id;
    @ColumnInfo(name = "GROUP_NUMBER")
    private int groupNumber = 0;
    /**
     * Defaults to -1, so a row whose sort was never assigned can be told apart from one explicitly
     * placed at position 0.
     */
    @ColumnInfo(name = "SORT")
    private int sort = -1;
    @ColumnInfo(name = "VERSION_CONTROL")
    private int versionControl = 0;
    @ColumnInfo(name = "END_TIME")
    private long endTime = 0;
    /**
     * Version bounds are kept as strings, so no numeric comparison against the running app version
     * happens in this class.
     */
    @ColumnInfo(name = "MAX_VERSION")
    private String maxVersion;
    @ColumnInfo(name = "MIN_VERSION")
    private String minVersion;
    @ColumnInfo(name = "THUMBNAIL")
    private String thumbnail;
    @ColumnInfo(name = "FILE_PATH")
    private String filePath;
    /**
     * Int flag with 0 as the unset value; the same 0 default applies to the hair colour flag and
     * the three downloaded flags below.
     */
    @ColumnInfo(name = "IS_3D")
    private int is3D = 0;
    @ColumnInfo(name = "IS_HAIR_COLOR")
    private int isHairColor = 0;
    @ColumnInfo(name = "PART")
    private int part = 0;
    @ColumnInfo(name = "DOWNLOAD_TIME")
    private long downloadTime = 0;
    /**
     * Three separate completion flags track the base material, the 3D part and the hair part on
     * their own, so one part can be downloaded while the others are not.
     */
    @ColumnInfo(name = "IS_MATERIAL_DOWNLOADED")
    private int isMaterialDownloaded = 0;
    @ColumnInfo(name = "IS_3D_DOWNLOADED")
    private int is3DDownloaded = 0;
    @ColumnInfo(name = "IS_HAIR_DOWNLOAD")
    private int isHairDownloaded = 0;

    /**
     * Progress values live only in memory and are lost when the object is reloaded from the
     * database; nothing here keeps totalProgress consistent with the three per-part progress
     * values.
     */
    @Ignore
    private int totalProgress = 0;
    @Ignore
    private int materialProgress = 0;
    @Ignore
    private int tdProgress = 0;
    @Ignore
    private int hairProgress = 0;

    /**
     * These in-flight markers mirror the stored downloaded flags for each part but, being ignored
     * by Room, reset to 0 on every load.
     */
    @Ignore
    private int isDownloading = 0; // 素材下载中
    @Ignore
    private int is3dDownloading = 0; // 3D下载中
    @Ignore
    private int isHairDownloading = 0; // 头发下载中

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return this.id;
    }

    public void setGroupNumber(int groupNumber) {
        this.groupNumber = groupNumber;
    }

    public int getGroupNumber() {
        return this.groupNumber;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getSort() {
        return this.sort;
    }

    public void setVersionControl(int versionControl) {
        this.versionControl = versionControl;
    }

    public int getVersionControl() {
        return this.versionControl;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return this.endTime;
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

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setIs3D(int is3D) {
        this.is3D = is3D;
    }

    public int getIs3D() {
        return this.is3D;
    }

    public void setIsHairColor(int isHairColor) {
        this.isHairColor = isHairColor;
    }

    public int getIsHairColor() {
        return this.isHairColor;
    }

    public void setPart(int part) {
        this.part = part;
    }

    public int getPart() {
        return this.part;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public long getDownloadTime() {
        return this.downloadTime;
    }

    /**
     * The parameter name differs from the field, but this sets only the base material flag, not
     * the 3D or hair flags.
     */
    public void setIsMaterialDownloaded(int isDownloaded) {
        this.isMaterialDownloaded = isDownloaded;
    }

    public int getIsMaterialDownloaded() {
        return this.isMaterialDownloaded;
    }

    public void setIs3DDownloaded(int is3DDownloaded) {
        this.is3DDownloaded = is3DDownloaded;
    }

    public int getIs3DDownloaded() {
        return this.is3DDownloaded;
    }

    public void setIsHairDownloaded(int isHairDownloaded) {
        this.isHairDownloaded = isHairDownloaded;
    }

    public int getIsHairDownloaded() {
        return this.isHairDownloaded;
    }

    public void setTotalProgress(int progress) {
        this.totalProgress = progress;
    }

    public int getTotalProgress() {
        return this.totalProgress;
    }

    public void setMaterialProgress(int progress) {
        this.materialProgress = progress;
    }

    public int getMaterialProgress() {
        return this.materialProgress;
    }

    public void setTdProgress(int tdProgress) {
        this.tdProgress = tdProgress;
    }

    public int getTdProgress() {
        return this.tdProgress;
    }

    public void setHairProgress(int hairProgress) {
        this.hairProgress = hairProgress;
    }

    public int getHairProgress() {
        return this.hairProgress;
    }

    public void setIsDownloading(int downloadingStatus) {
        this.isDownloading = downloadingStatus;
    }

    public int getIsDownloading() {
        return this.isDownloading;
    }

    public void setIs3dDownloading(int status) {
        this.is3dDownloading = status;
    }

    public int getIs3dDownloading() {
        return this.is3dDownloading;
    }

    public void setIsHairDownloading(int status) {
        this.isHairDownloading = status;
    }

    public int getIsHairDownloading() {
        return this.isHairDownloading;
    }
}
