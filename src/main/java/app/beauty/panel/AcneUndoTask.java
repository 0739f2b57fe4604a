package app.beauty.panel;

import android.content.Context;

import com.renvozo.beautyplusme.beautify.widget.WaitingDialog;

/**
 * Undo of the acne tool: one step back, then the result is shown again.
 */
class AcneUndoTask extends WaitingDialog {
    final AcneFragment fragment;

    AcneUndoTask(AcneFragment fragment, Context context, boolean showTip) {
        super(context, showTip);
        this.fragment = fragment;
    }

    @Override
    public void runTask() {
        fragment.nativeController.undo();
        fragment.currentTask = null;
        fragment.setProcessing(false);
    }
}
