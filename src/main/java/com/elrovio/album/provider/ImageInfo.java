/*
 * Serializable record for one media file: id, path, content Uri, modification time kept as text,
 * and pixel size. Equality and hash code follow the id, and getModifyDate turns the stored text
 * into a number each time it is called.
 */
package com.elrovio.album.provider;

import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;

import java.io.Serializable;

/**
 * 媒体文件基本信息<br>
 */
public class ImageInfo implements Serializable {

    private String mImageId; ///< 文件ID
    private String mImagePath; ///< 文件路径
    private Uri mImageUri; ///< 文件URI
    private String modifyDate;//最新修改时间
    private int width;
    private int height;

    @Override
    public boolean equals(Object o) {
        if (o instanceof ImageInfo) {
            // Requires this object's id to be set, since equals is called on it; an argument of
            // another type falls back to Object identity.
            return getImageId().equals(((ImageInfo) o).getImageId());
        }
        return super.equals(o);
    }

    public int getHeight() {
        return height;
    }

    /**
     * @return ID
     */
    public String getImageId() {
        return mImageId;
    }

    /**
     * @return the mImagePath
     */
    public String getImagePath() {
        return mImagePath;
    }

    /**
     * @return the mImageUri
     */
    public Uri getImageUri() {
        return mImageUri;
    }

    /**
     * Empty or unparsable text yields Long.MAX_VALUE, so such files rank above every parsed value;
     * "12345" parses to 12345.
     */
    public long getModifyDate() {
        if (TextUtils.isEmpty(modifyDate)) {
            return Long.MAX_VALUE;
        }
        try {
            return Long.parseLong(modifyDate);
        } catch (Exception e) {
            Debug.c(e);
            return Long.MAX_VALUE;
        }
    }

    public int getWidth() {
        return width;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // A null id falls back to the identity hash.
        return mImageId != null ? mImageId.hashCode() : super.hashCode();
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * @param mId the id to set
     */
    public void setImageId(String mId) {
        this.mImageId = mId;
    }

    /**
     * @param path the mImagePath to set
     */
    public void setImagePath(String path) {
        this.mImagePath = path;
    }

    /**
     * @param uri the mImageUri to set
     */
    public void setImageUri(Uri uri) {
        this.mImageUri = uri;
    }

    /**
     * Stored as the raw string; nothing is validated until getModifyDate parses it.
     */
    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
