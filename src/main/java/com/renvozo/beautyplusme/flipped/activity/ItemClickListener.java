/*
 * Forwards a tap on an adapter row to LikeAlbumActivity's presenter, passing only the row position
 * so the presenter selects the topic at that index.
 */
package com.renvozo.beautyplusme.flipped.activity;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

class ItemClickListener extends OnItemClickListener {
    final LikeAlbumActivity activity;

    ItemClickListener(LikeAlbumActivity likeAlbumActivity) {
        super();
        this.activity = likeAlbumActivity;
    }

    @Override
    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
        activity.presenter.selectTopicAt(position);
    }

}
