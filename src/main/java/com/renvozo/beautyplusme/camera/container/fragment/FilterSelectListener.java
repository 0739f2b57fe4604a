package com.renvozo.beautyplusme.camera.container.fragment;

import com.renvozo.beautyplusme.filter.FilterAdapter;
import com.renvozo.beautyplusme.filter.entity.FilterBean;
import com.renvozo.beautyplusme.filter.entity.FilterExpandableGroup;

/**
 * A tap on a filter of the list selects it. A tap on a disabled group changes nothing.
 */
class FilterSelectListener implements FilterAdapter.OnFilterSelectedListener {
    final CameraFilterComponent component;

    FilterSelectListener(CameraFilterComponent component) {
        this.component = component;
    }

    @Override
    public void onFilterClicked(FilterBean bean) {
        component.changeSelectFilter(bean.getCount());
    }

    @Override
    public void onGroupClicked(FilterExpandableGroup group) {
    }
}
