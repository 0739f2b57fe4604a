/*
 * Runnable that, when run, shows its stored text as a toast against the taller activity.
 */
package com.renvozo.beautyplusme.beautify.activity;

import com.elrovio.utils.ToastUtils;

class ToastRunnable implements Runnable {

    final TallerActivity activity;
    final String text;

    ToastRunnable(TallerActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        ToastUtils.showToast(activity, text);
    }
}
