/*
 * Dialog button listener that calls the activity's restartEditing, whichever button index it
 * receives.
 */
package com.renvozo.beautyplusme.beautify.activity;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {

    final BeautyMainActivity activity;

    ConfirmClickListener(BeautyMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.restartEditing();
    }
}
