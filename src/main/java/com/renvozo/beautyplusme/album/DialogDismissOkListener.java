/*
 * OK handler for the damaged-image dialog: it closes the dialog and clears imageClickBusy on the
 * activity reached through the runnable's ThumbnailDecodeTask.
 */
package com.renvozo.beautyplusme.album;

import android.content.DialogInterface;

class DialogDismissOkListener implements DialogInterface.OnClickListener {
    final ShowDamagedImageDialogRunnable runnable;

    DialogDismissOkListener(ShowDamagedImageDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.runnable.presenter.activity.imageClickBusy = false;
    }
}
