/*
 * Posted when the small test decode of a chosen image fails. It toasts the bad-image message and,
 * if the loading dialog still shows, dismisses it and clears imageClickBusy.
 */
package com.renvozo.beautyplusme.album;

import com.elrovio.utils.ToastUtils;
import com.renvozo.beautyplusme.R;

class ShowBadImageToastFallbackRunnable implements Runnable {
    final ThumbnailDecodeTask presenter;

    ShowBadImageToastFallbackRunnable(ThumbnailDecodeTask presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        ToastUtils.showToast(this.presenter.activity, R.string.image_bad);
        if (presenter.activity.loadingDialog.isShowing()) {
            presenter.activity.loadingDialog.dismiss();
            presenter.activity.imageClickBusy = false;
        }
    }
}
