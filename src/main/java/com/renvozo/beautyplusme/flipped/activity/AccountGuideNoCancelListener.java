/*
 * Handles the two buttons of a confirm dialog shown over LikeAlbumActivity: confirming opens
 * AccountGuideActivity with a fade, while cancelling does nothing.
 */
package com.renvozo.beautyplusme.flipped.activity;

import android.content.Intent;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.account.activity.AccountGuideActivity;
import com.renvozo.beautyplusme.common.widget.ConfirmDialogListener;

class AccountGuideNoCancelListener implements ConfirmDialogListener {
    final LikeAlbumActivity albumActivity;

    AccountGuideNoCancelListener(LikeAlbumActivity activity) {
        this.albumActivity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm() {
        Intent intent = new Intent(this.albumActivity, AccountGuideActivity.class);
        // The refresh_album flag is set to true before launch so AccountGuideActivity receives it.
        intent.putExtra("refresh_album", true);
        this.albumActivity.startActivity(intent);
        // overridePendingTransition only takes effect when called right after startActivity, so it
        // must stay after that call.
        this.albumActivity.overridePendingTransition(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out);
    }
}
