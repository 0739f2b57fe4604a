/*
 * Dialog click listener that finishes the given activity when its flag is set and does nothing
 * otherwise. NetworkErrorHelper uses it for the cancel button of the network-error dialog.
 */
package com.renvozo.beautyplusme.common.utils;

import android.app.Activity;
import android.content.DialogInterface;

final class DialogFinishListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final boolean finishActivity;

    DialogFinishListener(boolean finishActivity, Activity activity) {
        this.finishActivity = finishActivity;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.finishActivity) {
            this.activity.finish();
        }
    }
}
