package com.elrovio.beautyplus.data;

import java.io.Serializable;

/**
 * One beauty effect applied to a shot, kept with the photo data for the confirm screen.
 */
public class BeautyEffectData implements Serializable {

    // The camera's effect state, as its panels show it (CameraActivity.updateFilterUi)
    private boolean beautyArMode;
    private boolean arMaterialApplied;
    private boolean makeupApplied;
    private boolean hasFilter;
    private boolean makeupFilter;
    private boolean filterEditable;

    public boolean isBeautyArMode() {
        return beautyArMode;
    }

    public void setBeautyArMode(boolean beautyArMode) {
        this.beautyArMode = beautyArMode;
    }

    public boolean isArMaterialApplied() {
        return arMaterialApplied;
    }

    public void setArMaterialApplied(boolean arMaterialApplied) {
        this.arMaterialApplied = arMaterialApplied;
    }

    public boolean isMakeupApplied() {
        return makeupApplied;
    }

    public void setMakeupApplied(boolean makeupApplied) {
        this.makeupApplied = makeupApplied;
    }

    public boolean hasFilter() {
        return hasFilter;
    }

    public void setHasFilter(boolean hasFilter) {
        this.hasFilter = hasFilter;
    }

    public boolean isMakeupFilter() {
        return makeupFilter;
    }

    public void setMakeupFilter(boolean makeupFilter) {
        this.makeupFilter = makeupFilter;
    }

    public boolean isFilterEditable() {
        return filterEditable;
    }

    public void setFilterEditable(boolean filterEditable) {
        this.filterEditable = filterEditable;
    }
}
