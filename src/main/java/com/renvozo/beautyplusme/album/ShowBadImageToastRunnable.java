/*
 * Posted when a chosen image's URI resolves to no path. It toasts the bad-image message and, only
 * if the loading dialog still shows, dismisses it and clears imageClickBusy.
 */
package com.renvozo.beautyplusme.album;

import com.elrovio.utils.ToastUtils;
import com.renvozo.beautyplusme.R;

class ShowBadImageToastRunnable implements Runnable {
    final ThumbnailDecodeTask presenter;

    ShowBadImageToastRunnable(ThumbnailDecodeTask presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        ToastUtils.showToast(presenter.activity, R.string.image_bad);
        if (presenter.activity.loadingDialog.isShowing()) {
            presenter.activity.loadingDialog.dismiss();
            presenter.activity.imageClickBusy = false;
        }
    }
}
