package app.beauty.panel;

import android.content.Context;
import com.renvozo.beautyplusme.beautify.data.BeautyConstants;
import com.renvozo.beautyplusme.beautify.widget.WaitingDialog;
import app.beautify.scrawl.EyeBrightController;

class BrightenAutoTask extends WaitingDialog {

    final EyesBrightenFragment fragment;

    BrightenAutoTask(EyesBrightenFragment fragment, final Context context, final boolean cancelByBackKey) {
        super(context, cancelByBackKey);
        this.fragment = fragment;
    }

    @Override
    public void runTask() {
        // A new controller is created each run and replaces any earlier one.
        fragment.brightenController = new EyeBrightController(fragment.getActivity(), fragment.glView, fragment.upShowView);
        if (fragment.brightenController.hasSavedSteps()) {
            // The stored progress is shown only when auto is available; this UI update is posted
            // before the scrawl is committed.
            fragment.activity.runOnUiThread(new ApplyStoredProgressRunnable(this));
        }
        // The controller is attached and its view reset before the scrawl is committed.
        fragment.setScrawlController(fragment.brightenController);
        fragment.brightenController.setGlListener(null);
        fragment.brightenController.commitScrawl();
        if (fragment.brightenController.hasSavedSteps()) {
            fragment.tipVisible = false;
            fragment.logAutoUseOnce();
            // Float division, so a default of 50 commits 0.5.
            fragment.controller.commitEffect(BeautyConstants.getDefaultTallerValue() / 100.f);
            // The fragment may have lost its activity meanwhile; if so, UI work is skipped.
            if (fragment.activity == null) {
                return;
            }
            fragment.activity.runOnUiThread(new ClearPendingRunnable(this));
        } else {
            if (fragment.activity == null) {
                return;
            }
            // tipVisible is set before the fallback runnable is posted.
            fragment.tipVisible = true;
            fragment.activity.runOnUiThread(new ShowAutoFallbackRunnable(this));
        }
    }

}
