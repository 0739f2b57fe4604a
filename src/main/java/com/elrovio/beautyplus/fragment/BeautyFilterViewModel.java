package com.elrovio.beautyplus.fragment;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.renvozo.template.bean.Filter;
import com.renvozo.template.bean.FilterGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of the camera's filter/beauty panel ({@link BottomMenuFragment}): the filter groups it
 * lists, the selected filter, the blur and dark-corner switches, the selected beauty level and
 * whether the camera is idle (the panel takes touches only then).
 */
public class BeautyFilterViewModel extends ViewModel {

    private final MutableLiveData<List<FilterGroup>> filterGroups = new MutableLiveData<>();
    private final MutableLiveData<Filter> selectedFilter = new MutableLiveData<>();
    private final MutableLiveData<Boolean> blur = new MutableLiveData<>();
    private final MutableLiveData<Boolean> dark = new MutableLiveData<>();
    private final MutableLiveData<Integer> selectedLevel = new MutableLiveData<>();
    private final MutableLiveData<Boolean> cameraIdle = new MutableLiveData<>();
    private boolean showCategoryDefault;

    public MutableLiveData<List<FilterGroup>> getFilterGroups() {
        return filterGroups;
    }

    public MutableLiveData<Filter> getSelectedFilter() {
        return selectedFilter;
    }

    public MutableLiveData<Boolean> getBlur() {
        return blur;
    }

    public MutableLiveData<Boolean> getDark() {
        return dark;
    }

    public MutableLiveData<Integer> getSelectedLevel() {
        return selectedLevel;
    }

    public MutableLiveData<Boolean> getCameraIdle() {
        return cameraIdle;
    }

    public boolean isShowCategoryDefault() {
        return showCategoryDefault;
    }

    public void setFilterGroups(List<FilterGroup> groups) {
        filterGroups.setValue(groups == null ? new ArrayList<>() : groups);
    }

    /** The panel's opening state: switches, the applied filter and whether to open on the default category. */
    public void initFilterState(boolean isBlur, boolean isDark, Filter filter, boolean showCategoryDefault) {
        this.showCategoryDefault = showCategoryDefault;
        setBlurAndDark(isBlur, isDark);
        selectedFilter.setValue(filter);
    }

    public void updateFilter(boolean isBlur, boolean isDark, Filter filter, boolean showCategoryDefault) {
        initFilterState(isBlur, isDark, filter, showCategoryDefault);
    }

    /**
     * Selects a filter; with scroll, the panel also scrolls it into view (the value is set either
     * way, observers scroll to the selected item).
     */
    public void selectFilter(Filter filter, boolean scroll) {
        selectedFilter.setValue(filter);
    }

    public void setBlurAndDark(boolean isBlur, boolean isDark) {
        blur.setValue(isBlur);
        dark.setValue(isDark);
    }

    /**
     * Selects the beauty level at index (the AR mode's level). category and fromUser are the
     * panel's category and whether a tap did it; the level is set either way.
     */
    public void select(int index, int category, boolean fromUser) {
        selectedLevel.setValue(index);
    }

    public void setCameraIdle(boolean idle) {
        cameraIdle.setValue(idle);
    }
}
