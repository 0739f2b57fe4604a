/*
 * Runs on the UI thread after SaveImageRunnable. It dismisses the waiting dialog and opens
 * BeautyMainActivity on the saved temp image.
 */
package com.renvozo.beautyplusme.camera.activity;

import android.content.Intent;

import com.renvozo.beautyplusme.beautify.activity.BeautyMainActivity;

class StartBeautyRunnable implements Runnable {

    final SaveImageRunnable parent;
    final String path;

    StartBeautyRunnable(SaveImageRunnable parent, String path) {
        this.parent = parent;
        this.path = path;
    }

    @Override
    public void run() {
        try {
            if (parent.activity.waitingDialog != null && parent.activity.waitingDialog.isShowing() && !parent.activity.isFinishing()) {
                parent.activity.waitingDialog.dismiss();
                parent.activity.waitingDialog = null;
            }
            Intent intent = new Intent(parent.activity, BeautyMainActivity.class);
            // BeautyMainActivity reads EXTRA_FROM and EXTRA_IMAGE_PATH; the path is the temp file
            // SaveImageRunnable prepared.
            intent.putExtra("EXTRA_FROM", 2);
            intent.putExtra("EXTRA_IMAGE_PATH", path);
            parent.activity.startActivity(intent);
        } catch (Exception e) {
            // A failure to start the activity is only logged, so the user stays on this screen.
            e.printStackTrace();
        }
    }
}
