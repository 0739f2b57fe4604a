/*
 * Shows a single-button dialog saying the image is damaged. Its OK button, through
 * DialogDismissOkListener, closes the dialog and clears imageClickBusy.
 */
package com.renvozo.beautyplusme.album;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.common.utils.AppTools;

class ShowDamagedImageDialogRunnable implements Runnable {
    final ThumbnailDecodeTask presenter;

    ShowDamagedImageDialogRunnable(ThumbnailDecodeTask presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        // ThumbnailDecodeTask has already dismissed the loading dialog before posting this, so
        // clearing imageClickBusy is left to the OK handler.
        AppTools.showThreeButtonDialog(
                this.presenter.activity,
                null,
                this.presenter.activity.getString(R.string.toast_image_damaged_please_choose_again),
                this.presenter.activity.getString(R.string.ok),
                new DialogDismissOkListener(this),
                null,
                null,
                null,
                false);
    }
}
