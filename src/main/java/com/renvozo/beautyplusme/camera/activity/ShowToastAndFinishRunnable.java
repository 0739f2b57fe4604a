/*
 * Shows a toast for the given string resource and then closes the activity, for error paths that
 * end the screen.
 */
package com.renvozo.beautyplusme.camera.activity;

import com.elrovio.utils.ToastUtils;

class ShowToastAndFinishRunnable implements Runnable {

    final PictureEffectActivity activity;
    final int messageId;

    ShowToastAndFinishRunnable(PictureEffectActivity activity, int messageId) {
        this.activity = activity;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        ToastUtils.show(activity, messageId);
        activity.finish();
    }
}
