package com.elrovio.camera.mvp;

import android.content.Context;

import com.elrovio.beautyfilter.BeautyFilterManager;
import com.renvozo.template.bean.Filter;
import com.renvozo.template.bean.FilterGroup;

import java.util.List;

/**
 * The camera's filter list: the selfie filter groups of {@link BeautyFilterManager}, once it has
 * read its local filter store.
 */
public class FilterModel {

    /** Starts reading the local filter store (in the background) if that has not been done. */
    public void loadFilters(Context context) {
        BeautyFilterManager manager = BeautyFilterManager.Companion.getInstance();
        if (!manager.isInitInnerOK()) {
            manager.initLocalFilterData();
        }
    }

    /**
     * The selfie filter groups, or null while the filter store has not been read.
     */
    public List<FilterGroup> getLoadedGroups() {
        BeautyFilterManager manager = BeautyFilterManager.Companion.getInstance();
        return manager.isInitInnerOK() ? manager.getSelfieGroups() : null;
    }

    /**
     * The selfie filter groups; starts reading the store when needed (null until it is read).
     */
    public List<FilterGroup> getFilterGroups(Context context) {
        loadFilters(context);
        return getLoadedGroups();
    }

    public Filter getFilterById(int filterId) {
        return BeautyFilterManager.Companion.getInstance().getFilterById(filterId);
    }
}
