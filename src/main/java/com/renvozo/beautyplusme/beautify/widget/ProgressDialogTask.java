/*
 * Thread that shows the owner's dialog when it is constructed, then runs runTask on the new
 * thread, logs any Exception, and dismisses the dialog in finally.
 */
package com.renvozo.beautyplusme.beautify.widget;

import android.app.Dialog;
import android.util.Log;

class ProgressDialogTask extends Thread {
    Dialog dialog;
    final ProgressDialog owner;

    ProgressDialogTask(ProgressDialog owner) {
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
            dialog.dismiss();
        }
    }
}
