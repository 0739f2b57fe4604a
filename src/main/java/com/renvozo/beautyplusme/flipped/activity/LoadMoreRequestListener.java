/*
 * Relays the adapter's request for more rows to LikeAlbumActivity.loadMore.
 */
package com.renvozo.beautyplusme.flipped.activity;

import com.chad.library.adapter.base.BaseQuickAdapter;

class LoadMoreRequestListener implements BaseQuickAdapter.RequestLoadMoreListener {
    final LikeAlbumActivity activity;

    LoadMoreRequestListener(LikeAlbumActivity likeAlbumActivity) {
        this.activity = likeAlbumActivity;
    }

    @Override
    public void onLoadMoreRequested() {

        activity.loadMore();
    }
}
