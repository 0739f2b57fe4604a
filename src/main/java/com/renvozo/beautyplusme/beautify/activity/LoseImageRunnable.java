/*
 * UI-thread handler for a saved image path that is empty or no longer exists. It toasts that the
 * image was lost, closes the load dialog if it is showing, and finishes the activity.
 */
package com.renvozo.beautyplusme.beautify.activity;

import com.elrovio.utils.ToastUtils;
import com.renvozo.beautyplusme.R;

class LoseImageRunnable implements Runnable {

    final LoadImageRunnable parent;

    LoseImageRunnable(LoadImageRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        ToastUtils.showToast(parent.activity, R.string.beauty_lose_image);
        if (null != parent.dialog && parent.dialog.isShowing()) parent.dialog.dismiss();
        parent.activity.finish();
    }
}
