package com.elrovio.beautymain.data;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.renvozo.mtlab.beautyplus.magicpen.MtPenGLSurfaceView;

/**
 * A mosaic pen material: the stored row of MOSAIC_LOCAL_ENTITY (downloadable materials) plus what
 * the editor fills in at run time (state, paths, pen type). State: 0 built in, 1 ready, 2
 * downloading, 3 not downloaded or failed.
 */
@Entity(tableName = "MOSAIC_LOCAL_ENTITY")
public class BeautyDataEntity {

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "mosaic_id")
    private String id = "";
    @ColumnInfo(name = "download_type")
    private int downloadType;
    @ColumnInfo(name = "mosaic_name")
    private String materialName;
    @ColumnInfo(name = "mosaic_thumbnail")
    private String thumbnail;
    @ColumnInfo(name = "is_available")
    private int available;
    @ColumnInfo(name = "status")
    private int state;
    @ColumnInfo(name = "file")
    private String downloadUrl;
    @ColumnInfo(name = "material_md5")
    private String md5;
    @ColumnInfo(name = "sort")
    private int position;
    @ColumnInfo(name = "is_paid")
    private int payType;
    @ColumnInfo(name = "goods_id")
    private String productId;
    @ColumnInfo(name = "paid_icon")
    private String paidIcon;

    @Ignore
    private int progress;
    @Ignore
    private String configPath;
    @Ignore
    private String materialPath;
    @Ignore
    private String maskPath;
    @Ignore
    private MtPenGLSurfaceView.MosaicType mosaicType = MtPenGLSurfaceView.MosaicType.MOSAIC_VIVA;
    @Ignore
    private int thumbResId;
    @Ignore
    private float penScale = 1.0f;
    /** The row chosen in the mosaic list. */
    @Ignore
    private boolean selected;
    @Ignore
    private String price;

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getMaterialId() {
        return id;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    /** A downloaded material (download type 1) that is on this device. */
    public boolean isLocal() {
        return downloadType == 1 && available == 1;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStatus() {
        return state;
    }

    public int getDownloadState() {
        return state;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPaidIcon() {
        return paidIcon;
    }

    public void setPaidIcon(String paidIcon) {
        this.paidIcon = paidIcon;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getConfigPath() {
        return configPath;
    }

    public void setConfigPath(String configPath) {
        this.configPath = configPath;
    }

    public String getMaterialPath() {
        return materialPath;
    }

    public void setMaterialPath(String materialPath) {
        this.materialPath = materialPath;
    }

    public String getMaskPath() {
        return maskPath;
    }

    public void setMaskPath(String maskPath) {
        this.maskPath = maskPath;
    }

    public MtPenGLSurfaceView.MosaicType getPenType() {
        return mosaicType;
    }

    public void setMosaicType(MtPenGLSurfaceView.MosaicType mosaicType) {
        this.mosaicType = mosaicType;
    }

    public int getThumbResId() {
        return thumbResId;
    }

    public void setThumbResId(int thumbResId) {
        this.thumbResId = thumbResId;
    }

    public float getPenScale() {
        return penScale;
    }

    public void setPenScale(float penScale) {
        this.penScale = penScale;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
