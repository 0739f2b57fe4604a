/*
 * Dialog button handler that closes the dialog and then hands the photo captured at construction
 * to the activity's onImageChosen, completing the pick the dialog asked about.
 */
package com.renvozo.beautyplusme.album;

import android.content.DialogInterface;

import com.renvozo.beautyplusme.album.provider.ImageItem;

class AlbumConfirmListener implements DialogInterface.OnClickListener {
    final AlbumActivity activity;
    final ImageItem photo;

    AlbumConfirmListener(AlbumActivity activity, ImageItem photo) {
        this.activity = activity;
        this.photo = photo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.onImageChosen(photo);
    }
}
