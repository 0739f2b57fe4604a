package com.renvozo.beautyplusme.flipped.widget;

import app.flipped.data.FlippedDataHelper;
import flipped.callback.ActionCallback;

import java.io.IOException;

/**
 * A topic delete: done confirms, refused or failed cancels.
 */
final class TopicDeleteAdapter implements FlippedDataHelper.ActionCallback {
    final ActionCallback callback;

    TopicDeleteAdapter(ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(boolean success, int resultCode) {
        if (success) {
            callback.onConfirm();
        } else {
            callback.onCancel();
        }
    }

    @Override
    public void onError(IOException e) {
        callback.onCancel();
    }
}
