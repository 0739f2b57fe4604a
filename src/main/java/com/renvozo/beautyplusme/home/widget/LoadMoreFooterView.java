package com.renvozo.beautyplusme.home.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.renvozo.beautyplusme.R;

/**
 * Footer shown by the photo lists while their next page loads.
 */
public class LoadMoreFooterView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more_footer;
    }
}
