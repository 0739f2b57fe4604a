/*
 * Waiting-dialog task that finishes the brush session and saves it when a controller exists, and
 * marks the fragment as out of manual mode. It then posts a ModeSwitchRunnable that shows auto
 * mode on the UI thread.
 */
package app.beauty.panel;

import android.content.Context;

import com.renvozo.beautyplusme.beautify.widget.WaitingDialog;

class FinishSaveTask extends WaitingDialog {
    final BaseAutoHandFragment fragment;

    FinishSaveTask(BaseAutoHandFragment fragment, Context context, boolean isCancelable) {
        super(context, isCancelable);
        this.fragment = fragment;
    }

    @Override
    public void runTask() {
        if (fragment.controller != null) {
            fragment.controller.finishScrawlAndSave();
        }
        fragment.manualMode = false;
        fragment.getActivity().runOnUiThread(new ModeSwitchRunnable(this));
    }
}
