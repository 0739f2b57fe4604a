/*
 * Runs on the UI thread after a failed send result and picks which dialog to show, then hides the
 * sending overlay.
 */
package com.renvozo.beautyplusme.common.activity;

import android.view.View;

class HandleSendFailureRunnable implements Runnable {
    final int errorCode;
    final SendResultCallback parent;

    HandleSendFailureRunnable(SendResultCallback parent, int errorCode) {
        this.parent = parent;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        // Error code 10202 shows the sign-up dialog; every other code shows the generic failure
        // dialog.
        if (this.errorCode == 10202) {
            this.parent.parent.activity.showSignUpDialog();
        } else {
            this.parent.parent.activity.showSendResultDialog(false);
        }
        this.parent.parent.activity.sendingLayout.setVisibility(View.GONE);
    }
}
