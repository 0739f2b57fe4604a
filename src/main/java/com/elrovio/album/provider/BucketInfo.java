/*
 * Serializable value object for one media directory: id, name, path, item count, cover image paths
 * and last-modified time. Equality and hash code use only the directory id, so two instances with
 * the same non-empty id count as one bucket in sets and maps, while instances without an id fall
 * back to object identity.
 */
package com.elrovio.album.provider;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * Bucket基本信息<br>
 */
public class BucketInfo implements Serializable {

    private static final long serialVersionUID = -6849794413454667710L;
    // 目录ID
    private String mDirID;
    // 目录名称
    private String mDirName;
    // 目录路径
    private String mDirPath;
    // 目录下文件数量
    private int mDirItemNum;
    // 目录下第一张图片的路径
    private String mPicPath;
    // 目录下前三张图片的路径
    private List<String> mFirstThreePicPath = new LinkedList<String>();

    private long mLastModified;

    /**
     * Appends with no size check, so the list holds whatever number of paths callers add.
     */
    public void addThreePicPath(String path) {
        mFirstThreePicPath.add(path);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof BucketInfo) {
            // With an empty or null id on this object, the result is false for any BucketInfo
            // argument.
            return TextUtils.isEmpty(getDirID()) ? false : getDirID().equals(((BucketInfo) o).getDirID());
        }
        // Arguments that are not BucketInfo, including null, fall back to Object identity.
        return super.equals(o);

    }

    /**
     * @return the mDirID
     */
    public String getDirID() {
        return mDirID;
    }

    /**
     * @return the mDirItemNum
     */
    public int getDirItemNum() {
        return mDirItemNum;
    }

    /**
     * @return the mDirName
     */
    public String getDirName() {
        return mDirName;
    }

    /**
     * With no explicit path, the parent of the cover image path is used: "/sdcard/DCIM/a.jpg"
     * gives "/sdcard/DCIM", and a cover path with no '/' gives null.
     */
    public String getDirPath() {
        if (mDirPath == null) {
            if (mPicPath == null) {
                return null;
            }
            int lastIndex = mPicPath.lastIndexOf('/');
            if (lastIndex < 0 || lastIndex >= mPicPath.length()) {
                return null;
            }
            return mPicPath.substring(0, lastIndex);
        }
        return mDirPath;
    }

    public long getLastModified() {
        return mLastModified;
    }

    /**
     * @return the mPicPath
     */
    public String getPicPath() {
        return mPicPath;
    }

    /**
     * @return the mFirstThreePicPath
     */
    public List<String> getThreePicPath() {
        // Returns the live list, so changes made by the caller show up in this object.
        return mFirstThreePicPath;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {

        // Matches equals: a non-empty id hashes by its string, otherwise the identity hash is
        // used.
        return TextUtils.isEmpty(getDirID()) ? super.hashCode() : getDirID().hashCode();
    }


    /**
     * @param mDirID the mDirID to set
     */
    public void setDirID(String mDirID) {
        this.mDirID = mDirID;
    }

    /**
     * @param mDirItemNum the mDirItemNum to set
     */
    public void setDirItemNum(int mDirItemNum) {
        this.mDirItemNum = mDirItemNum;
    }


    /**
     * @param mDirName the mDirName to set
     */
    public void setDirName(String mDirName) {
        this.mDirName = mDirName;
    }

    public void setDirPath(String path) {
        this.mDirPath = path;
    }

    public void setLastModified(long modified) {
        this.mLastModified = modified;
    }

    /**
     * @param mPicPath the mPicPath to set
     */
    public void setPicPath(String mPicPath) {
        this.mPicPath = mPicPath;
    }

}
