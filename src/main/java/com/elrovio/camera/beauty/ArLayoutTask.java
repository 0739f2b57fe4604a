package com.elrovio.camera.beauty;

import com.elrovio.camera.montage.MontageUtils;
import com.elrovio.utils.ToastUtils;
import com.renvozo.beautyplusme.R;

/**
 * Runs once the confirm screen's edit button is laid out, for a montage shot: the tip that the
 * montage can be adjusted in the editor shows once.
 */
public class ArLayoutTask implements Runnable {

    private final android.app.Activity activity;

    public ArLayoutTask(android.app.Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || !MontageUtils.shouldShowAdjustTip(activity)) {
            return;
        }
        MontageUtils.setShowAdjustTip(activity, false);
        ToastUtils.show(activity, R.string.montage_adjust_tip);
    }
}
