/*
 * Button handler for the expired-account dialog; cancel does nothing and confirm opens
 * AccountGuideActivity with refresh_album set to true.
 */
package com.renvozo.beautyplusme.home.activity;

import android.content.Intent;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.account.activity.AccountGuideActivity;
import com.renvozo.beautyplusme.common.widget.ConfirmDialogListener;

class ExpiredDialogListener implements ConfirmDialogListener {
    final HomeActivity activity;

    ExpiredDialogListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm() {
        Intent intent = new Intent(activity, AccountGuideActivity.class);
        intent.putExtra("refresh_album", true);
        activity.startActivity(intent);
        // Called right after startActivity so the fade animations apply to that launch.
        activity.overridePendingTransition(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out);
    }
}
