package app.beauty.panel;

import android.content.Context;

import app.beautify.scrawl.SkinMaskController;
import com.renvozo.beautyplusme.beautify.widget.WaitingDialog;

/**
 * Sets up the tone controller on the editor's surface, builds the skin mask, then applies the
 * selected tone on the UI thread.
 */
class ToneLoadTask extends WaitingDialog {
    final TonesFragment fragment;

    ToneLoadTask(TonesFragment fragment, Context context, boolean showTip) {
        super(context, showTip);
        this.fragment = fragment;
        // Made on the UI thread, before the panel's ready message (onAllReady) can use it.
        SkinMaskController controller = new SkinMaskController(fragment.getActivity(), fragment.glView, fragment.upShowView);
        fragment.filterController = controller;
        fragment.setGlController(controller);
    }

    @Override
    public void runTask() {
        fragment.filterController.refreshSkinMask();
        if (fragment.activity != null && fragment.selectedTones != null) {
            fragment.activity.runOnUiThread(new ApplyToneRunnable(fragment));
        }
    }

    static class ApplyToneRunnable implements Runnable {
        final TonesFragment fragment;

        ApplyToneRunnable(TonesFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.applyTones(fragment.selectedTones);
        }
    }
}
