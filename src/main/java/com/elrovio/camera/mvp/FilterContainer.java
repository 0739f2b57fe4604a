package com.elrovio.camera.mvp;

import android.content.Context;

import com.elrovio.beautyfilter.BeautyFilterManager;
import com.renvozo.template.bean.Filter;
import com.renvozo.template.bean.FilterGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps through the selfie filters in list order (group by group), wrapping around at both ends,
 * for the swipe gestures on the preview.
 */
public class FilterContainer {

    private Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** The filter before the one with this id; the last one for an unknown id or the first. */
    public Filter getPreviousFilter(int filterId) {
        return step(filterId, -1);
    }

    /** The filter after the one with this id; the first one for an unknown id or the last. */
    public Filter getNextFilter(int filterId) {
        return step(filterId, 1);
    }

    private Filter step(int filterId, int delta) {
        List<Filter> filters = new ArrayList<>();
        for (FilterGroup group : BeautyFilterManager.Companion.getInstance().getSelfieGroups()) {
            if (group.getFilterList() != null) {
                filters.addAll(group.getFilterList());
            }
        }
        if (filters.isEmpty()) {
            return null;
        }
        int index = -1;
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i).getFilterIdNotNull() == filterId) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return filters.get(delta > 0 ? 0 : filters.size() - 1);
        }
        return filters.get((index + delta + filters.size()) % filters.size());
    }
}
