/*
 * A TimerTask that passes its work to the UI thread, where CancelTimerRunnable shows the toast and
 * cancels this Timer.
 */
package com.renvozo.beautyplusme.camera.activity;

import java.util.Timer;
import java.util.TimerTask;

class ToastTimerTask extends TimerTask {

    final PictureEffectActivity activity;
    final int delay;
    final Timer timer;

    ToastTimerTask(PictureEffectActivity activity, int delay, Timer timer) {
        this.activity = activity;
        this.delay = delay;
        this.timer = timer;
    }

    @Override
    public void run() {
        // Timer tasks run on the Timer's own thread, so the toast has to be posted to the UI
        // thread.
        activity.runOnUiThread(new CancelTimerRunnable(this));
    }
}
