/*
 * Holds one operation ad entry as read by Gson from a server response, and serves as the shared
 * base for launch and top-banner ads. Fields without @SerializedName keep snake_case names, so
 * Gson's default naming matches the JSON keys, while the getters and setters use camel case. The
 * three annotated fields map camel-case names to their keys. The entry carries targeting data
 * (device level, version range, brand list, app channel), a weight, an end time, a link, and
 * picture or video media. Being Serializable, it and its subclasses can be written with Java
 * serialization.
 */
package com.elrovio.backend.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseOperationAd implements Serializable {
    private int id;
    private int device_level;
    private int weight;
    /**
     * Versions are kept as raw strings; this class does not compare them.
     */
    private String max_version;
    private String min_version;
    /**
     * Held as a 32-bit int, like every numeric field here.
     */
    private int end_time;
    private int link_target;
    private int version_control;
    private String picture;
    private String link;
    private String video;
    /**
     * Kept as the raw number; this class does not turn it into a boolean.
     */
    private int is_video;
    @SerializedName("brand_list")
    private String brandList;
    @SerializedName("brand_list_type")
    private int brandListType;
    @SerializedName("app_channel")
    private String appChannel;


    public int getId() {
        return id;
    }

    public int getDeviceLevel() {
        return device_level;
    }

    public int getWeight() {
        return weight;
    }

    public String getMaxVersion() {
        return max_version;
    }

    public String getMinVersion() {
        return min_version;
    }

    public int getEndTime() {
        return end_time;
    }

    public int getLinkTarget() {
        return link_target;
    }

    public int getVersionControl() {
        return version_control;
    }

    public String getPicture() {
        return picture;
    }

    public String getLink() {
        return link;
    }

    public String getVideo() {
        return video;
    }

    public int getIsVideo() {
        return is_video;
    }

    public String getBrandList() {
        return brandList;
    }

    public int getBrandListType() {
        return brandListType;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDeviceLevel(int device_level) {
        this.device_level = device_level;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setMaxVersion(String max_version) {
        this.max_version = max_version;
    }

    public void setMinVersion(String min_version) {
        this.min_version = min_version;
    }

    public void setEndTime(int end_time) {
        this.end_time = end_time;
    }

    public void setLinkTarget(int link_target) {
        this.link_target = link_target;
    }

    public void setVersionControl(int version_control) {
        this.version_control = version_control;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setIsVideo(int is_video) {
        this.is_video = is_video;
    }

    public void setBrandList(String brand_list) {
        this.brandList = brand_list;
    }

    public void setBrandListType(int brand_list_type) {
        this.brandListType = brand_list_type;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }
}
