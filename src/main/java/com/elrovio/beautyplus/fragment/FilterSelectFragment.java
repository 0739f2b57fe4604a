package com.elrovio.beautyplus.fragment;

import com.elrovio.camera.xcamera.cover.bottomFunction.BaseBottomSubFragment;
import com.renvozo.template.bean.Filter;

/**
 * A bottom panel that lists filters and tells its listener which one was picked.
 */
public class FilterSelectFragment extends BaseBottomSubFragment {

    public interface OnFilterSelectListener {
        void onFilterSelected(Filter filter);

        void onFilterReset();
    }

    protected OnFilterSelectListener onFilterSelectListener;

    public void setOnFilterSelectListener(OnFilterSelectListener listener) {
        onFilterSelectListener = listener;
    }
}
