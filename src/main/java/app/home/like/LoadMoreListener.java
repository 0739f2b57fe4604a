/*
 * Connects the adapter's load-more request, sent when the list end is reached, to the fragment's
 * loadMore.
 */
package app.home.like;

import com.chad.library.adapter.base.BaseQuickAdapter;

class LoadMoreListener implements BaseQuickAdapter.RequestLoadMoreListener {
    final HomeLikeFragment fragment;

    LoadMoreListener(HomeLikeFragment fragment) {
        this.fragment = fragment;
    }

    public void onLoadMoreRequested() {
        this.fragment.loadMore();
    }
}
