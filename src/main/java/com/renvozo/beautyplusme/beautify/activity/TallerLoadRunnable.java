package com.renvozo.beautyplusme.beautify.activity;

import android.app.Dialog;

import com.renvozo.beautyplusme.beautify.nativecontroller.ImageStackModel;

/**
 * Commits the processor's result. The finally block always clears applying and dismisses the
 * dialog, even after an exception or with no processor; message 2 is sent only if no exception occurred.
 */
class TallerLoadRunnable implements Runnable {

    final TallerActivity activity;
    final Dialog dialog;

    TallerLoadRunnable(TallerActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        boolean failed = false;
        try {
            if (activity.processor != null) {
                new ImageStackModel(-1).setClazz(TallerActivity.class);
                activity.processor.commit(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
        } finally {
            activity.applying = false;
            if (!failed) {
                activity.tallerHandler.sendEmptyMessage(2);
            }
            activity.runOnUiThread(new DismissRunnable(this));
        }
    }
}
