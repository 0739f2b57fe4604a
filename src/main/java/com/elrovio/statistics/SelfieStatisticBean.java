/*
 * Statistics holder for one captured selfie. It is filled from SelfiePhotoData or through the
 * setters. getSelfieStatisticParams turns it into string event parameters.
 */
package com.elrovio.statistics;

import com.elrovio.camera.fastcapture.SelfiePhotoData;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 拍摄照片后，需要统计的参数信息集合
 */
public class SelfieStatisticBean implements Serializable {

    /**
     * AR material id; -1 is reported as AR0.
     */
    private int arId;

    /**
     * 美妆索引
     */
    private int beautyLevel;

    /**
     * 滤镜ID
     */
    private int filterId;

    /**
     * 是否为相册
     */
    private boolean fromAlbum = false;

    /**
     * 美妆选项，0：default， 1：customized，初始默认为0
     */
    private boolean changeBeautyLevel = false;

    /**
     * Reported as default_ar_filter yes or no; the photo-data constructor leaves it false.
     */
    private boolean defaultArFilter = false;

    /**
     * 美妆、滤镜、ID等相关统计参数
     * @return key：统计参数名 value：统计参数值
     */
    public static HashMap<String, String> getSelfieStatisticParams(SelfieStatisticBean bean) {
        // For example, arId 12, beautyLevel 2, filterId 5 and changeBeautyLevel false give ar_id
        // AR12, beauty_level 3, filter_id PFI5 and default_beautylevel yes. A null bean gives an
        // empty map.
        HashMap<String, String> params = new HashMap<>(4);
        if (bean != null) {
            params.put("ar_id", "AR" + (bean.arId == -1 ? 0 : bean.arId));
            params.put("default_ar_filter", bean.defaultArFilter ? "yes" : "no");
            params.put("beauty_level", String.valueOf(bean.beautyLevel + 1));
            // Inverted: a changed level is reported as not default.
            params.put("default_beautylevel", bean.changeBeautyLevel ? "no" : "yes");
            params.put("filter_id", "PFI" + (bean.filterId));
        }
        return params;
    }

    public SelfieStatisticBean() {

    }

    public int getArId() {
        return arId;
    }

    public int getBeautyLevel() {
        return beautyLevel;
    }

    public int getFilterId() {
        return filterId;
    }

    public boolean isChangeBeautyLevel() {
        return changeBeautyLevel;
    }

    public boolean isDefaultArFilter() {
        return defaultArFilter;
    }

    public boolean isFromAlbum() {
        return fromAlbum;
    }

    public void setArId(int arId) {
        this.arId = arId;
    }

    public void setBeautyLevel(int beautyLevel) {
        this.beautyLevel = beautyLevel;
    }

    public void setChangeBeautyLevel(boolean changeBeautyLevel) {
        this.changeBeautyLevel = changeBeautyLevel;
    }

    public void setDefaultArFilter(boolean defaultArFilter) {
        this.defaultArFilter = defaultArFilter;
    }

    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    public void setFromAlbum(boolean fromAlbum) {
        this.fromAlbum = fromAlbum;
    }

    /**
     * Copies four values from the photo; changeBeautyLevel and defaultArFilter keep their false
     * defaults.
     */
    public SelfieStatisticBean(SelfiePhotoData photoData) {
        this.beautyLevel = photoData.getmBeautyLevel();
        this.filterId = photoData.getFilterId();
        this.arId = photoData.getmArMaterialId();
        this.fromAlbum = photoData.ismFromAlbum();
    }
}
