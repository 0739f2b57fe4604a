/*
 * Dialog button handler that closes the dialog and resets the activity's imageClickBusy flag,
 * ending the image pick that opened it.
 */
package com.renvozo.beautyplusme.album;

import android.content.DialogInterface;

class AlbumDismissListener implements DialogInterface.OnClickListener {
    final AlbumActivity activity;

    AlbumDismissListener(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.imageClickBusy = false;
    }
}
