/*
 * Handles messages for the activity: every message refreshes the UI and dismisses the bottom ad
 * dialog.
 */
package com.renvozo.beautyplusme.camera.activity;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {

    final PictureEffectActivity activity;

    MessageHandler(PictureEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.what is never checked, so the delayed message from ProcessBitmapRunnable leads here
        // like any other.
        super.handleMessage(msg);
        activity.refreshUi();
        activity.dismissBottomAdDialog();
    }
}
