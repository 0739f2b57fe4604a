/*
 * Opens the account guide screen when the user confirms a dialog, and ignores cancel. On confirm
 * it starts AccountGuideActivity with the "refresh_album" extra set to true, then replaces the
 * default window animation with a fade.
 */
package com.renvozo.beautyplusme.common.activity;

import android.content.Intent;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.account.activity.AccountGuideActivity;
import com.renvozo.beautyplusme.common.widget.ConfirmDialogListener;

class AccountGuideDialogListener implements ConfirmDialogListener {
    final ImageShareActivity activity;

    AccountGuideDialogListener(ImageShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        Intent intent = new Intent(this.activity, AccountGuideActivity.class);
        intent.putExtra("refresh_album", true);
        this.activity.startActivity(intent);
        // Must run right after startActivity, so the fade pair is applied to this launch.
        this.activity.overridePendingTransition(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out);
    }

    @Override
    public void onCancel() {
    }
}
