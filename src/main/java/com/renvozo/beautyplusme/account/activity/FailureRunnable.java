/*
 * Runs on the UI thread after a failed login: hides the activity's progress bar and shows a styled
 * snackbar with a duration of 5000, anchored on facebookLoginLayout.
 */
package com.renvozo.beautyplusme.account.activity;

import android.view.View;

import app.util.SnackbarBuilder;

class FailureRunnable implements Runnable {

    final AccountGuideActivity activity;

    FailureRunnable(AccountGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressBar.setVisibility(View.GONE);

        SnackbarBuilder.makeWithDuration(activity.facebookLoginLayout, "Failed to sign up", 5000).setMargins(16, 0, 16, 120).setBackgroundColor(0xffffffff).setTextColor(0xffd0021b).setCornerRadius(12f).show();

    }
}
