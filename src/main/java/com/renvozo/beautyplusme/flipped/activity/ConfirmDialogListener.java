package com.renvozo.beautyplusme.flipped.activity;

/**
 * Holds position and text as they were when the dialog was built. Confirming passes exactly those
 * to loadTopicDetail.
 */
class ConfirmDialogListener implements com.renvozo.beautyplusme.common.widget.ConfirmDialogListener {
    final LikeAlbumActivity activity;
    final int position;
    final String text;

    ConfirmDialogListener(LikeAlbumActivity likeAlbumActivity, int position, String string) {

        this.activity = likeAlbumActivity;
        this.position = position;
        this.text = string;
    }

    @Override
    public void onConfirm() {
        activity.presenter.loadTopicDetail(position, text);
    }

    /**
     * Cancel does nothing, so dismissing the dialog leaves the photo as it is.
     */
    @Override
    public void onCancel() {
    }
}
