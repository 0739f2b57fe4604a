package com.renvozo.beautyplusme.home.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.renvozo.beautyplusme.R;

/**
 * The "loading more" row at the end of the topic and photo lists.
 */
public class LoadMoreFooterView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more_footer;
    }
}
