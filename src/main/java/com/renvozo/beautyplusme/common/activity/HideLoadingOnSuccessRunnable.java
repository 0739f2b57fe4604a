/*
 * Runs on the UI thread after a successful send. It shows the success dialog, records in
 * preferences that a share has happened, and hides the sending overlay.
 */
package com.renvozo.beautyplusme.common.activity;

import android.view.View;

import app.settings.SettingPreferences;

/**
 * Reaches the activity through parent (SendResultCallback), then its parent (ShareImageListener).
 */
class HideLoadingOnSuccessRunnable implements Runnable {
    final SendResultCallback parent;

    HideLoadingOnSuccessRunnable(SendResultCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.parent.activity.showSendResultDialog(true);
        SettingPreferences.setHasSharedFlipped(this.parent.parent.activity, true);
        this.parent.parent.activity.sendingLayout.setVisibility(View.GONE);
    }
}
