package com.elrovio.beautyplus.fragment;

import com.renvozo.template.bean.Filter;

/**
 * A camera tab panel that picks filters.
 */
public class FilterPanelFragment extends CameraTabFragment {

    public interface OnFilterClickListener {
        void onFilterClick(Filter filter);

        void onDismiss();
    }
}
