/*
 * Runs on the UI thread after SaveThenShowRunnable. It dismisses the waiting dialog, shows the
 * saved icon and starts sharing, passing along whether the save worked.
 */
package com.renvozo.beautyplusme.camera.activity;

import com.renvozo.beautyplusme.R;

class ShowSavedRunnable implements Runnable {

    final SaveThenShowRunnable parent;
    final boolean flag;

    ShowSavedRunnable(SaveThenShowRunnable parent, boolean flag) {
        this.parent = parent;
        this.flag = flag;
    }

    @Override
    public void run() {
        try {
            if (parent.activity.waitingDialog != null && parent.activity.waitingDialog.isShowing() && !parent.activity.isFinishing()) {
                parent.activity.waitingDialog.dismiss();
                parent.activity.waitingDialog = null;
            }
            parent.activity.saveAndBackButton.setImageResource(R.drawable.camera_beauty_saved_btn_ic);
            // The first argument is always true, and flag is the save result.
            parent.activity.startImageShare(true, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
