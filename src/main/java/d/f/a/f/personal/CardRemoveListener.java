/*
 * On confirm, removes the top card from the swipe view and drops photos[0], which keeps the
 * fragment's list aligned with the deck.
 */
package d.f.a.f.personal;

import app.flipped.listener.ActionCallback;

/**
 * 移除顶部卡片并删除对应图片
 */

class CardRemoveListener implements ActionCallback {

    final FlippedCommentFragment fragment;

    CardRemoveListener(FlippedCommentFragment owner) {
        fragment = owner;
    }

    @Override
    public void onConfirm() {
        fragment.swipeView.removeTopCard();
        fragment.photos.remove(0);
    }
}
