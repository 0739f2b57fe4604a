/*
 * Runs on the UI thread after a successful save and opens the share panel for the saved path. It
 * tells the panel whether the picture still needs saving.
 */
package com.elrovio.puzzle.patchedworld.frame;

import android.text.TextUtils;

class SaveResultRunnable implements Runnable {

    final ImageSaveCallback callback;
    final String path;

    SaveResultRunnable(final ImageSaveCallback callback, final String path) {
        this.callback = callback;
        this.path = path;
    }

    @Override
    public void run() {
        // Only the edited branch dismisses the waiting dialog. Both branches skip the share panel
        // when the path is empty or null.
        if (callback.hasEdits) {
            callback.activity.dismissWaitingDialog();
            if (!TextUtils.isEmpty(path)) {
                callback.activity.showShareFragment(path, true);
            }
        } else {
            if (!TextUtils.isEmpty(path)) {
                callback.activity.showShareFragment(path, false);
            }
        }
    }
}
