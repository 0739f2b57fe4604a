/*
 * Passes a cancelled ad dialog on to its listener's onDismiss callback, and does nothing when no
 * listener was given.
 */
package app.dialog;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
    final OperateAdDialog dialog;

    CancelListener(OperateAdDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (this.dialog.listener != null) {
            this.dialog.listener.onDismiss();
        }
    }
}
