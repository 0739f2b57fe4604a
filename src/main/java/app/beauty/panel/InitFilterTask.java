package app.beauty.panel;

import android.content.Context;
import com.renvozo.beautyplusme.beautify.data.BeautyConstants;
import com.renvozo.beautyplusme.beautify.widget.WaitingDialog;
import app.beautify.scrawl.EyeBrightController;

class InitFilterTask extends WaitingDialog {

    final EyesBrightenFragment fragment;

    InitFilterTask(EyesBrightenFragment _fragment, final Context context, final boolean cancelByBackKey) {
        super(context, cancelByBackKey);
        fragment = _fragment;
    }

    @Override
    public void runTask() {
        // A new controller is created each run and replaces any earlier one.
        fragment.autoController = new EyeBrightController(fragment.getActivity(), fragment.glView, fragment.upShowView);
        if (fragment.autoController.isAvailable()) {
            // The stored progress is shown only when auto is available; this UI update is posted
            // before prepare runs.
            fragment.activity.runOnUiThread(new ApplyStoredProgressRunnable(this));
        }
        // The controller is attached and given its listener before prepare is called.
        fragment.attachController(fragment.autoController);
        fragment.autoController.setGlListener(fragment.glListener);
        fragment.autoController.prepare();
        if (fragment.autoController.isAvailable()) {
            fragment.tipVisible = false;
            fragment.logAutoUseOnce();
            // Float division, so a default of 50 commits 0.5.
            fragment.controller.commitEffect(BeautyConstants.getDefaultTallerValue() / 100.f);
            // The fragment may have lost its activity during prepare; if so, UI work is skipped.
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
