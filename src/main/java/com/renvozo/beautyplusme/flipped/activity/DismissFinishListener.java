/*
 * Finishes the comment screen with a result when its dialog is dismissed, but only while
 * finishOnDismiss is still true; LoginTipListener clears it before finishing on its own.
 */
package com.renvozo.beautyplusme.flipped.activity;

import android.content.DialogInterface;

class DismissFinishListener implements DialogInterface.OnDismissListener{

    final LikeCommentActivity activity;
    DismissFinishListener(LikeCommentActivity activity){
        this.activity=activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (activity.finishOnDismiss) {
            activity.finishWithResult();
        }
    }
}
