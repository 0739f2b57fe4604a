package com.elrovio.camera.mvp;

import android.content.Context;

import com.elrovio.beautyfilter.BeautyFilterManager;
import com.renvozo.template.bean.Filter;
import com.renvozo.template.bean.FilterGroup;

import java.util.List;

/**
 * The camera's filter list: the selfie filter groups of {@link BeautyFilterManager}, loaded from
 * the local filter store on first use.
 */
public class FilterModel {

    private List<FilterGroup> loadedGroups;

    /**
     * Loads the selfie filter groups from the local store (initializing the filter manager the
     * first time).
     */
    public void loadFilters(Context context) {
        BeautyFilterManager manager = BeautyFilterManager.Companion.getInstance();
        if (!manager.isInitInnerOK()) {
            manager.initLocalFilterData();
        }
        loadedGroups = manager.getSelfieGroups();
    }

    /**
     * The groups loaded so far, or null when {@link #loadFilters} has not run yet.
     */
    public List<FilterGroup> getLoadedGroups() {
        return loadedGroups;
    }

    /**
     * The selfie filter groups, loaded on first call.
     */
    public List<FilterGroup> getFilterGroups(Context context) {
        if (loadedGroups == null) {
            loadFilters(context);
        }
        return loadedGroups;
    }

    public Filter getFilterById(int filterId) {
        return BeautyFilterManager.Companion.getInstance().getFilterById(filterId);
    }
}
