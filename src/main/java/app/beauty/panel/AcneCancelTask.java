/*
 * Discards every change held by the acne controller through releaseAll, clears the fragment's
 * currentTask so another task can start, then posts AcneCancelRunnable to the UI thread.
 */
package app.beauty.panel;

import android.content.Context;

import com.renvozo.beautyplusme.beautify.widget.WaitingDialog;

class AcneCancelTask extends WaitingDialog {
    final AcneFragment fragment;

    AcneCancelTask(AcneFragment fragment, Context context, boolean showTip) {
        super(context, showTip);
        this.fragment = fragment;
    }

    @Override
    public void runTask() {
        fragment.nativeController.releaseAll();
        fragment.currentTask = null;
        fragment.activity.runOnUiThread(new AcneCancelRunnable(this));
    }
}
