/*
 * Runs on the UI thread after FinishSaveRunnable. It dismisses the waiting dialog, shows a
 * centered save tip, marks the result OK, swaps the button icon, and shows the save ad.
 */
package com.renvozo.beautyplusme.camera.activity;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

import com.renvozo.beautyplusme.R;

class ShowSaveTipRunnable implements Runnable {

    final FinishSaveRunnable parent;

    ShowSaveTipRunnable(FinishSaveRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        try {
            if (parent.activity.waitingDialog != null && parent.activity.waitingDialog.isShowing() && !parent.activity.isFinishing()) {
                parent.activity.waitingDialog.dismiss();
                parent.activity.waitingDialog = null;
            }
            Toast toast = Toast.makeText(parent.activity.getApplicationContext(), parent.activity.getString(R.string.save_tip), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // RESULT_OK is set here even when the earlier save failed, because the task is posted
            // in both cases.
            parent.activity.setResult(Activity.RESULT_OK);
            parent.activity.saveAndBackButton.setImageResource(R.drawable.camera_beauty_saved_btn_ic);
            // Once the picture is saved, save and share takes the saved button's place.
            if (parent.activity.hasSavedImage()) {
                parent.activity.animateSaveButtons();
            }
            // The whole body shares one try, so an exception at any step skips the steps after it.
            parent.activity.showSelfieSaveAd(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
