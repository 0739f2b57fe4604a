/*
 * Serializable holder for the camera's filter, movie filter, AR material, makeup and beauty
 * settings, kept as plain getter and setter state. Several accessor pairs are aliases: getmFilter
 * and getFilter read one field, and the movie-alpha pair delegates to its m-prefixed twin, so
 * either name changes the same value. Only isUseArCore and hasDyehair compute anything, from the
 * held material and the makeup map. Nothing validates ranges or null values.
 */
package com.elrovio.camera.mvp;

import com.elrovio.camera.CameraSettingsUtil;
import com.elrovio.camera.param.MakeupParam;
import com.renvozo.template.bean.ArMaterial;
import com.renvozo.template.bean.Filter;

import java.io.Serializable;
import java.util.HashMap;

public class FilterParamsModel implements Serializable {

    /**
     * Filter alpha starts at 100 and beauty level at 0; the AR material id and group start at -1,
     * like arMaterialLongId, while movieFilterId and clarityAlpha start at 0.
     */
    private int mFilterId = 0, arMaterialId = -1, arMaterialGroup = -1, movieFilterId, beautyLevel = 0, filterAlpha = 100, clarityAlpha;

    private long arMaterialLongId = -1;

    private String mFilterSort;

    /**
     * Movie filter strength starts at 80, below the plain filter alpha's 100.
     */
    private int mMovieFilterAlpha = 80;

    @CameraSettingsUtil.MkingType
    private int mkingType;

    /**
     * Package-private, so classes in this package can write it directly as well as through the
     * setter.
     */
    boolean lastClickAr = false;

    /**
     * Serialized with the model, so Filter, ArMaterial and MakeupParam must all be Serializable or
     * writing the object fails.
     */
    private Filter movieFilter, filter;

    /**
     * Keys are integers; hasDyehair tests for key 14. Null until a map is set.
     */
    private HashMap<Integer, MakeupParam> makeupParamMap;

    private ArMaterial arMaterialEntity;

    private boolean changeBeautyLevel, filterBlur, filterDark, isArBgmOpen;

    private boolean isSpecialFace = false;

    private boolean isArFilter = false;

    /**
     * Fourteen zeroed slots by default; getMkingAlpha hands out this same array, so writes through
     * it change the model, and setMkingAlpha accepts an array of any length.
     */
    private int[] mkingAlpha = new int[14];

    private int maxFaceCountOnVideo = 0; // 录制视频的时候出现的最大人脸数

    public int getBeautyLevel() {

        return beautyLevel;
    }

    public void setBeautyLevel(int beautyLevel) {

        this.beautyLevel = beautyLevel;
    }

    public int getFilterGroupNumber() {

        return filterGroupNumber;
    }

    public void setFilterGroupNumber(int filterGroupNumber) {

        this.filterGroupNumber = filterGroupNumber;
    }

    public int getClarityAlpha() {

        return clarityAlpha;
    }

    public int getmMovieFilterAlpha() {

        return mMovieFilterAlpha;
    }

    public void setmMovieFilterAlpha(int mMovieFilterAlpha) {

        this.mMovieFilterAlpha = mMovieFilterAlpha;
    }

    public int getMovieFilterId() {

        return movieFilterId;
    }

    public void setMovieFilterId(int movieFilterId) {

        this.movieFilterId = movieFilterId;
    }

    public int getArMaterialId() {

        return arMaterialId;
    }

    public void setArMaterialId(int arMaterialId) {

        this.arMaterialId = arMaterialId;
    }

    public long getArMaterialLongId() {

        return arMaterialLongId;
    }

    public void setArMaterialLongId(long arMaterialLongId) {

        this.arMaterialLongId = arMaterialLongId;
    }

    public int getArMaterialGroup() {

        return arMaterialGroup;
    }

    public void setArMaterialGroup(int arMaterialGroup) {

        this.arMaterialGroup = arMaterialGroup;
    }

    public String getFilterSort() {

        return mFilterSort;
    }

    public void setFilterSort(String filterSort) {

        this.mFilterSort = filterSort;
    }

    public Filter getmFilter() {

        return filter;
    }

    /**
     * Writes the same field as setFilter, so the two setters are interchangeable.
     */
    public void setmFilter(Filter newFilter) {

        this.filter = newFilter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public Filter getFilter() {
        return filter;
    }

    public boolean isUseArCore() {
        // True only with a material whose getArCoreType is nonzero; a null material returns false
        // without calling it.
        return arMaterialEntity != null && arMaterialEntity.getArCoreType() != 0;
    }

    public boolean isSpecialFace() {

        return isSpecialFace;
    }

    public void setSpecialFace(boolean specialFace) {

        isSpecialFace = specialFace;
    }

    public ArMaterial getArMaterialEntity() {

        return arMaterialEntity;
    }

    public void setArMaterialEntity(ArMaterial arMaterialEntity) {

        this.arMaterialEntity = arMaterialEntity;
    }

    public int getmFilterId() {

        return mFilterId;
    }

    public void setmFilterId(int mFilterId) {

        this.mFilterId = mFilterId;
    }

    /**
     * Returns the live array, not a copy.
     */
    public int[] getMkingAlpha() {

        return mkingAlpha;
    }

    public void setMkingAlpha(int[] mkingAlpha) {

        this.mkingAlpha = mkingAlpha;
    }

    public boolean isFilterBlur() {

        return filterBlur;
    }

    public void setFilterBlur(boolean filterBlur) {

        this.filterBlur = filterBlur;
    }

    public boolean isFilterDark() {

        return filterDark;
    }

    public void setFilterDark(boolean filterDark) {

        this.filterDark = filterDark;
    }

    public void setArBgmOpen(boolean arBgmOpen) {

        isArBgmOpen = arBgmOpen;
    }

    public boolean isArBgmOpen() {

        return isArBgmOpen;
    }

    public HashMap<Integer, MakeupParam> getMakeupParamMap() {

        return makeupParamMap;
    }

    public void setMakeupParamMap(HashMap<Integer, MakeupParam> makeupParamMap) {

        this.makeupParamMap = makeupParamMap;
    }

    public boolean isArFilter() {

        return isArFilter;
    }

    public void setArFilter(boolean arFilter) {

        isArFilter = arFilter;
    }

    public int getFilterAlpha() {

        return filterAlpha;
    }

    public void setFilterAlpha(int filterAlpha) {

        this.filterAlpha = filterAlpha;
    }

    public int getMkingType() {

        return mkingType;
    }

    public void setMkingType(int mkingType) {

        this.mkingType = mkingType;
    }

    public boolean isChangeBeautyLevel() {

        return changeBeautyLevel;
    }

    public void setChangeBeautyLevel(boolean changeBeautyLevel) {

        this.changeBeautyLevel = changeBeautyLevel;
    }

    public boolean isLastClickAr() {

        return lastClickAr;
    }

    public void setLastClickAr(boolean lastClickAr) {

        this.lastClickAr = lastClickAr;
    }

    public int getMaxFaceCountOnVideo() {

        return maxFaceCountOnVideo;
    }

    public void setMaxFaceCountOnVideo(int maxFaceCountOnVideo) {

        this.maxFaceCountOnVideo = maxFaceCountOnVideo;
    }

    private int filterGroupNumber;


    public Filter getMovieFilter() {

        return movieFilter;
    }


    public void setMovieFilter(Filter filter) {

        movieFilter = filter;
    }


    public void setClarityAlpha(int alpha) {

        clarityAlpha = alpha;
    }

    /**
     * Routes through getmMovieFilterAlpha, so both names read mMovieFilterAlpha.
     */
    public int getMovieFilterAlpha() {

        return getmMovieFilterAlpha();
    }

    /**
     * Routes through setmMovieFilterAlpha, so both setters write the same field.
     */
    public void setMovieFilterAlpha(int movieFilterAlpha) {

        this.setmMovieFilterAlpha(movieFilterAlpha);
    }


    public boolean hasDyehair() {
        // Checks in order: a null map returns false before isEmpty is called, an empty map returns
        // false, and otherwise only the presence of key 14 decides, whatever MakeupParam it maps
        // to, even null.
        return makeupParamMap != null && !makeupParamMap.isEmpty() && makeupParamMap.containsKey(14);
    }

}
