/*
 * Shows a five-second snackbar anchored to the settings screen's login button, with a white
 * background, dark grey text, rounded corners and margins that lift it off the bottom edge.
 */
package com.renvozo.beautyplusme.setting;

import android.graphics.Color;

import app.util.SnackbarBuilder;

class LoginSuccessToast implements Runnable {

    final SettingActivity activity;

    LoginSuccessToast(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SnackbarBuilder builder = SnackbarBuilder.makeWithDuration(activity.mBtnLogin,
                "Successfully sign up", 5000);

        builder.setMargins(16, 0, 16, 200)
                .setBackgroundColor(Color.WHITE)
                .setTextColor(0xff4a4a4a)
                .setCornerRadius(12.0F)
                .show();
    }
}
