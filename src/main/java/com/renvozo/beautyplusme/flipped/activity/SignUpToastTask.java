/*
 * Shows a snackbar reading "Successfully sign up", anchored to the activity's lineView, for 5000
 * ms; it is wrapped in a Runnable so it can be run later. The snackbar is white, with margins of
 * 16, 0, 16 and 200 and a corner radius of 12.
 */
package com.renvozo.beautyplusme.flipped.activity;

import android.graphics.Color;

import app.util.SnackbarBuilder;

class SignUpToastTask implements Runnable {

    final LikeAlbumActivity activity;

    SignUpToastTask(LikeAlbumActivity likeAlbumActivity) {
        this.activity = likeAlbumActivity;

    }

    @Override
    public void run() {
        SnackbarBuilder.makeWithDuration(activity.lineView, "Successfully sign up",
                5000)
                .setMargins(16, 0, 16, 200)
                .setBackgroundColor(Color.WHITE)
                .setTextColor(-11908534)
                .setCornerRadius(12.0F)
                .show();


    }
}
