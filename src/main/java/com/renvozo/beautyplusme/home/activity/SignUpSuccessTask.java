/*
 * Shows a white, rounded sign-up confirmation snackbar with duration 5000, anchored to the
 * activity's onboarding overlay view; HomeActivity runs it on the UI thread.
 */
package com.renvozo.beautyplusme.home.activity;

import android.graphics.Color;

import app.util.SnackbarBuilder;

class SignUpSuccessTask implements Runnable {
    final HomeActivity activity;

    SignUpSuccessTask(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SnackbarBuilder.makeWithDuration(activity.mRlOnBordingLike, "Successfully sign up",
                5000)
                .setMargins(16, 0, 16, 200)
                .setBackgroundColor(Color.WHITE)
                .setTextColor(0xFF4A4A4A)
                .setCornerRadius(12.0F)
                .show();
    }
}
