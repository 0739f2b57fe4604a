/*
 * Reports that memory ran out and closes the activity.
 */
package com.renvozo.beautyplusme.camera.activity;

import com.elrovio.utils.ToastUtils;
import com.renvozo.beautyplusme.R;

class OutOfMemoryRunnable implements Runnable {

    final PictureEffectActivity activity;

    OutOfMemoryRunnable(PictureEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ToastUtils.show(activity, R.string.out_of_memory);
        // finish is called right after the toast, so the user sees the message and then leaves the
        // screen.
        activity.finish();
    }
}
