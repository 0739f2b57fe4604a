/*
 * Thread that shows the owner's dialog when it is constructed, runs runTask on the new thread,
 * logs any Exception, and in finally dismisses the dialog only if one was created.
 */
package com.renvozo.beautyplusme.beautify.widget;

import android.app.Dialog;
import android.util.Log;

class WaitingDialogTask extends Thread {
    Dialog dialog;
    final WaitingDialog owner;

    WaitingDialogTask(WaitingDialog owner) {
        this.owner = owner;
        dialog = owner.showDialog();
    }

    @Override
    public void run() {
        try {
            owner.runTask();
        } catch (Exception e) {
            Log.w("MtprogressDialog", e);
        } finally {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
