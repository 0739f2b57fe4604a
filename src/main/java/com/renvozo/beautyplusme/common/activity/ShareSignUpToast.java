/*
 * Shows a "Successfully sign up" snackbar, anchored to the activity's loadingText view, for 5000
 * ms with margins, a white background and rounded corners.
 */
package com.renvozo.beautyplusme.common.activity;

import android.graphics.Color;

import app.util.SnackbarBuilder;

class ShareSignUpToast implements Runnable {
    final ImageShareActivity activity;

    ShareSignUpToast(ImageShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SnackbarBuilder.makeWithDuration(this.activity.loadingText, "Successfully sign up", 5000).setMargins(16, 0, 16, 200).setBackgroundColor(Color.WHITE).setTextColor(-11908534).setCornerRadius(12.0f).show();
    }
}
