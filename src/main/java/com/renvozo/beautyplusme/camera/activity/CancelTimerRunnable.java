/*
 * Runs on the UI thread for ToastTimerTask: it shows a toast and then stops that task's Timer.
 */
package com.renvozo.beautyplusme.camera.activity;

import com.elrovio.utils.ToastUtils;

class CancelTimerRunnable implements Runnable {

    final ToastTimerTask parent;

    CancelTimerRunnable(ToastTimerTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // The parent's delay field is what gets passed to ToastUtils.show.
        ToastUtils.show(parent.activity, parent.delay);
        // Timer.cancel drops any runs still scheduled, so no further toasts follow.
        parent.timer.cancel();
    }
}
