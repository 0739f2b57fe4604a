/*
 * Handles the visitor sign-up dialog buttons: confirm opens AccountGuideActivity with a fade
 * transition, while cancel opens nothing. Both clear finishOnDismiss and then finish with a
 * result, so DismissFinishListener skips its own finish if the dialog is dismissed afterwards.
 */
package com.renvozo.beautyplusme.flipped.activity;

import android.content.Intent;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.account.activity.AccountGuideActivity;
import com.renvozo.beautyplusme.common.widget.ConfirmDialogListener;

class LoginTipListener implements ConfirmDialogListener{
    final LikeCommentActivity activity;

    LoginTipListener(LikeCommentActivity activity){
        this.activity=activity;
    }
    @Override
    public void onConfirm() {
        Intent guideIntent = new Intent(activity, AccountGuideActivity.class);
        activity.startActivity(guideIntent);
        activity.overridePendingTransition(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out);
        activity.finishOnDismiss = false;
        activity.finishWithResult();
    }

    @Override
    public void onCancel() {
        activity.finishOnDismiss = false;
        activity.finishWithResult();
    }
}
