package app.beauty.panel;

import android.content.Context;

import com.renvozo.beautyplusme.beautify.nativecontroller.ImageStackModel;
import com.renvozo.beautyplusme.beautify.widget.WaitingDialog;

/**
 * Commits the acne controller's result, frees the fragment for the next task, then posts a
 * AcneAppliedRunnable to the UI thread.
 */
class AcneApplyTask extends WaitingDialog {
    final AcneFragment fragment;

    AcneApplyTask(AcneFragment fragment, Context context, boolean showTip) {
        super(context, showTip);
        this.fragment = fragment;
    }

    @Override
    public void runTask() {
        new ImageStackModel(-1).setClazz(AcneFragment.class);
        this.fragment.nativeController.commit(true);
        // Cleared before the UI refresh, so the restarted preload is not rejected as busy.
        this.fragment.currentTask = null;
        this.fragment.activity.runOnUiThread(new AcneAppliedRunnable(this));
    }
}
