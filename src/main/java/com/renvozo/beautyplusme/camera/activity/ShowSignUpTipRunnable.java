/*
 * Shows a white, rounded snackbar that reports a successful sign-up, anchored to the back button.
 */
package com.renvozo.beautyplusme.camera.activity;

import android.graphics.Color;

import app.util.SnackbarBuilder;

class ShowSignUpTipRunnable implements Runnable {

    final PictureEffectActivity activity;

    ShowSignUpTipRunnable(PictureEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The duration 5000 and the margins are passed straight to SnackbarBuilder.
        SnackbarBuilder.makeWithDuration(activity.backButton, "Successfully sign up", 5000).setMargins(16, 0, 16, 200).setBackgroundColor(Color.WHITE).setTextColor(0xff4a4a4a).setCornerRadius(12.0F).show();
    }
}
