/*
 * Turns a long press on a row into a delete prompt: it asks the presenter for that row's topic id,
 * then shows the activity's delete dialog with the position and the id.
 */
package com.renvozo.beautyplusme.flipped.activity;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

class ItemLongClickListener implements BaseQuickAdapter.OnItemLongClickListener {
    final LikeAlbumActivity activity;

    ItemLongClickListener(LikeAlbumActivity likeAlbumActivity) {
        this.activity = likeAlbumActivity;
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        String topicId = activity.presenter.getTopicIdAt(position);
        activity.showDeleteDialog(position, topicId);
        // Returning false reports the long press as not consumed.
        return false;
    }

}
