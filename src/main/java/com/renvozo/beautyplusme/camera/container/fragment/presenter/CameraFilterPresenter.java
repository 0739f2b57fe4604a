/*
 * Keeps the camera's filter state. onCreate loads the filter groups into filterItems and the
 * enabled filters into filterList; the other methods then find, cycle through and tune filters,
 * matching each FilterBean by the value its getCount() returns. A currentFilterId of 0 means no
 * filter has been chosen, and in that case onResume asks FilterLevelView to hide its seek bar.
 * changeFilterEffect is the only method here that changes the current filter: it saves the id with
 * CameraConfig and pushes the change to the view.
 */
package com.renvozo.beautyplusme.camera.container.fragment.presenter;

import android.os.Bundle;
import android.util.Log;

import com.android.component.mvp.presenter.base.BasePresenter;
import com.renvozo.beautyplusme.camera.container.fragment.FilterLevelView;
import com.renvozo.beautyplusme.camera.container.view.CameraFilterView;
import com.renvozo.beautyplusme.filter.group.FilterGroupManager;
import com.renvozo.beautyplusme.filter.entity.FilterBean;
import com.renvozo.beautyplusme.filter.entity.FilterCategory;

import app.settings.CameraConfig;

import java.util.ArrayList;
import java.util.HashSet;

public class CameraFilterPresenter extends BasePresenter<CameraFilterView> {
    private static final String LOG_TAG = "CameraFilterPresenter";

    public ArrayList<FilterCategory> filterItems;
    public ArrayList<FilterBean> filterList = new ArrayList<>();
    public int currentFilterId = 0;
    /**
     * Collects every filter id that changeFilterEffect has applied, with no duplicates.
     */
    private HashSet<Integer> selectedFilterIds = new HashSet<>();
    private FilterBean currentFilter;// 当前的滤镜
    private int dirtyFlags = 0;

    private void initFilters() {
        filterItems = FilterGroupManager.getFilterGroups();
        filterList = FilterGroupManager.getEnabledFilters(filterItems);
        // The loaded groups are written back to FilterGroupManager after the enabled list is taken
        // from them.
        FilterGroupManager.setFilterGroups(filterItems);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFilters();
        // Assumes getFilterGroups returned a non-null list.
        Log.e(LOG_TAG, "initCameraFilterFragment: " + filterItems.size());

    }

    /**
     * Finds the current entry by comparing the currentFilterId field with getCount(), and writes
     * the currentId argument into that entry's alpha. It then steps one index forward for a
     * negative velocity or one back otherwise, wrapping at both ends. Example with 5 filters:
     * current at index 4 and velocityX -300 gives 5, which wraps to 0. If no entry matches, index
     * starts at 5, so the result is 0 for a negative velocity and 4 otherwise. Returns -1 when
     * filterItems is null or empty.
     */
    public int findAdjacentFilterIndex(int currentId, float velocityX) {
        if (filterItems == null || filterItems.isEmpty()) {
            return -1;
        }
        int index = filterList.size();
        for (int i = 0; i < filterList.size(); i++) {
            if (currentFilterId == filterList.get(i).getCount()) {
                filterList.get(i).setAlpha(currentId);
                index = i;
                break;
            }
        }
        int filterId = (velocityX < 0) ? index + 1 : index - 1;
        if (filterId < 0) {
            filterId = filterList.size() - 1;
        } else if (filterId >= filterList.size()) {
            filterId = 0;
        }
        return filterId;
    }

    public FilterBean getFilterAt(int index) {
        // Out-of-range indexes, including the -1 from findAdjacentFilterIndex, return null instead
        // of throwing.
        if (index >= filterList.size() || index < 0) {
            return null;
        }
        return filterList.get(index);
    }

    public void setCurrentFilterIntensity(int currentId) {
        // Does nothing until changeFilterEffect has set a current filter.
        if (currentFilter == null) {
            return;
        }
        currentFilter.setAlpha(currentId);
    }

    public boolean hasFilterSelected() {
        return this.currentFilterId != 0;
    }

    public void setSelectedFilterIntensity(int intensity) {
        // Only the first list entry whose count matches the current id is updated.
        for (int i = 0; i < filterList.size(); i++) {
            if (currentFilterId == filterList.get(i).getCount()) {
                filterList.get(i).setAlpha(intensity);
                break;
            }
        }
    }

    public FilterBean changeFilterEffect(int filterId) {
        //1.根据id  取得滤镜本身
        FilterBean selectedFilterBean = FilterGroupManager.findFilterById(filterId);
        if (selectedFilterBean == null) {
            Log.e(LOG_TAG, "doChangeEffect: selectedFilterBean == null");
            return null;
        }
        // 2.如果当前选中的滤镜和将要切换到的滤镜id一致。不进行切换
        if (currentFilterId == selectedFilterBean.getCount()) {
            return null;
        }
        currentFilter = selectedFilterBean;
        currentFilterId = currentFilter.getCount();
        // The id is saved before the view is updated, so the stored choice is kept even if a view
        // call fails.
        CameraConfig.setPictureFilterId(activity, currentFilterId);
        Log.e(LOG_TAG, "doChangeEffect: mFilterId:" + currentFilterId + "  \r" + selectedFilterBean.getAlpha() + "  \r" + currentFilter.getResourcePath());
        getView().switchFilter(currentFilterId, selectedFilterBean.getThumbUrl(), currentFilter.getResourcePath());
        getView().showFilterNameAnimation(selectedFilterBean.getFirstLabelName());
        getView().switchEffectVignetteBlurAnalytics();
        getView().setCurrentSelectedFilterId(currentFilterId);
        selectedFilterIds.add(currentFilterId);
        dirtyFlags |= 0x00000002;
        return selectedFilterBean;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(LOG_TAG, "showFilters: " + currentFilterId);
        // 标识 之前没有选中的滤镜
        if (currentFilterId == 0) {
            // Only runs when no filter has ever been applied; otherwise the seek bar is left as it
            // is.
            findBehavior(FilterLevelView.class).postHideSeekBarTask(0);
        }
    }
}
