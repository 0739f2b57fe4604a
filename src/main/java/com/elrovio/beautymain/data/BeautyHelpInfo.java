/*
 * Gson-mapped record for one help entry: each field is filled from the snake_case JSON key in its
 * SerializedName annotation. Serializable lets the object be written with Java serialization, and
 * the getters and setters only read and write the fields, with no checks.
 */
package com.elrovio.beautymain.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BeautyHelpInfo implements Serializable {

    @SerializedName("feature")
    private int mFeature;
    @SerializedName("id")
    private int mId;
    /**
     * The version bounds stay raw strings; nothing here parses or compares them.
     */
    @SerializedName("max_version")
    private String mMaxVersion;
    @SerializedName("min_version")
    private String mMinVersion;
    @SerializedName("picture")
    private String mPicture;
    /**
     * Kept as the raw JSON integer; its meaning is left to callers.
     */
    @SerializedName("version_control")
    private int mVersionControl;

    public int getFeature() {
        return mFeature;
    }

    public int getId() {
        return mId;
    }

    public String getMaxVersion() {
        return mMaxVersion;
    }

    public String getMinVersion() {
        return mMinVersion;
    }

    public String getPicture() {
        return mPicture;
    }

    public int getVersionControl() {
        return mVersionControl;
    }

    public void setFeature(int feature) {
        this.mFeature = feature;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public void setMaxVersion(String maxVersion) {
        this.mMaxVersion = maxVersion;
    }

    public void setMinVersion(String minVersion) {
        this.mMinVersion = minVersion;
    }

    public void setPicture(String picture) {
        this.mPicture = picture;
    }

    public void setVersionControl(int versionControl) {
        this.mVersionControl = versionControl;
    }
}
