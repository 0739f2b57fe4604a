package com.renvozo.template.bean;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.elrovio.util.common.LocalSortable;

import java.io.Serializable;

/**
 * A look (style) material a shot was taken with, kept with the photo data. The server lists them;
 * the device keeps them in the LOOK_MATERIAL table.
 */
@Entity(tableName = "LOOK_MATERIAL")
public class LookMaterial implements Serializable, LocalSortable<LookMaterial> {

    @PrimaryKey(autoGenerate = true)
    public long id;
    public long onlineId;
    public int sort;
    public String title;
    public int isInside;
    public String url;
    public long packageSize;
    public String icon;
    public String uiColor;
    /** 2: downloaded automatically when the list is synced; 1 after a download. */
    public int downloadMode;
    public int sex;
    public String materialMd5;
    public int isAvailable;
    public int status;
    public int isDownloaded;
    public int isNew;

    @Ignore
    public int isDownloading;
    @Ignore
    public int downloadProgress;
    @Ignore
    private boolean isDefaultLook;

    public LookMaterial() {
    }

    @Ignore
    public LookMaterial(long onlineId, int sort, String title, int isInside, String url, long packageSize, String icon,
                        String uiColor, int downloadMode, int sex, String materialMd5, int isAvailable, int status) {
        this.onlineId = onlineId;
        this.sort = sort;
        this.title = title;
        this.isInside = isInside;
        this.url = url;
        this.packageSize = packageSize;
        this.icon = icon;
        this.uiColor = uiColor;
        this.downloadMode = downloadMode;
        this.sex = sex;
        this.materialMd5 = materialMd5;
        this.isAvailable = isAvailable;
        this.status = status;
    }

    public int isInside() {
        return isInside;
    }

    public void setInside(int inside) {
        isInside = inside;
    }

    public int isNew() {
        return isNew;
    }

    /** Built-in looks ship with the app, so they count as downloaded. */
    public boolean isDownload() {
        return isInside == 1 || isDownloaded == 1;
    }

    public boolean isDownloading() {
        return isDownloading == 1;
    }

    public boolean isDefaultLook() {
        return isDefaultLook;
    }

    public void setDefaultLook(boolean defaultLook) {
        isDefaultLook = defaultLook;
    }

    /** The same look is the same online id. */
    @Override
    public boolean equals(Object o) {
        return o instanceof LookMaterial && ((LookMaterial) o).onlineId == onlineId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(onlineId);
    }

    /** Keeps the row id and the download state of the stored copy; true when the server fields are unchanged. */
    @Override
    public boolean onCompareLocal(LookMaterial localBean) {
        id = localBean.id;
        isDownloaded = localBean.isDownloaded;
        isNew = localBean.isNew;
        return sort == localBean.sort && isAvailable == localBean.isAvailable && status == localBean.status
                && downloadMode == localBean.downloadMode && sex == localBean.sex
                && eq(url, localBean.url) && eq(icon, localBean.icon) && eq(title, localBean.title)
                && eq(uiColor, localBean.uiColor) && eq(materialMd5, localBean.materialMd5);
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Called for a stored look the server no longer lists: a built-in one stays as it is, a downloaded
     * one is kept but marked unavailable, any other is removed.
     */
    @Override
    public boolean isNeedRemove() {
        if (isInside == 1) {
            return false;
        }
        if (isDownloaded == 1) {
            isAvailable = 0;
            return false;
        }
        return true;
    }

    @Override
    public int onSortCompare(LookMaterial toCompareBean) {
        return Integer.compare(toCompareBean.sort, sort);
    }
}
