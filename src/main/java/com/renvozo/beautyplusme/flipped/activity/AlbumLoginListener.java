/*
 * Handles a confirm dialog over LikeAlbumActivity: confirming opens AccountGuideActivity with a
 * fade and the refresh_album flag, while cancelling makes the activity run its login check again.
 */
package com.renvozo.beautyplusme.flipped.activity;

import android.content.Intent;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.account.activity.AccountGuideActivity;
import com.renvozo.beautyplusme.common.widget.ConfirmDialogListener;

class AlbumLoginListener implements ConfirmDialogListener {
    final LikeAlbumActivity albumActivity;

    AlbumLoginListener(LikeAlbumActivity activity) {
        this.albumActivity = activity;
    }

    @Override
    public void onCancel() {
        // This is the one difference from AccountGuideNoCancelListener, whose onCancel is empty.
        this.albumActivity.checkLoginState();
    }

    @Override
    public void onConfirm() {
        Intent intent = new Intent(this.albumActivity, AccountGuideActivity.class);
        intent.putExtra("refresh_album", true);
        this.albumActivity.startActivity(intent);
        // Kept directly after startActivity, which overridePendingTransition needs to take effect.
        this.albumActivity.overridePendingTransition(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out);
    }
}
