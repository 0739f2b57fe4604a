/*
 * Closes the activity's waiting dialog once ProcessImageRunnable has finished its work.
 */
package com.renvozo.beautyplusme.camera.activity;

class DismissProcessDialogRunnable implements Runnable {

    final ProcessImageRunnable parent;

    DismissProcessDialogRunnable(ProcessImageRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        try {
            // The dialog is left alone when the activity is already finishing, as it is after
            // ProcessImageRunnable's failure path.
            if (parent.activity.waitingDialog != null && parent.activity.waitingDialog.isShowing() && !parent.activity.isFinishing()) {
                parent.activity.waitingDialog.dismiss();
                // The field is cleared so later checks find no dialog.
                parent.activity.waitingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
