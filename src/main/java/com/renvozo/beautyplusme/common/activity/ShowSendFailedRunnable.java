/*
 * UI-thread task for a send that threw an exception. It shows the failure dialog and hides the
 * sending overlay.
 */
package com.renvozo.beautyplusme.common.activity;

import android.view.View;

class ShowSendFailedRunnable implements Runnable {
    final SendResultCallback parent;

    ShowSendFailedRunnable(SendResultCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.parent.activity.showSendResultDialog(false);
        this.parent.parent.activity.sendingLayout.setVisibility(View.GONE);
    }
}
