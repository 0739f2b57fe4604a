package app.beauty.panel;

import android.content.Context;

import com.renvozo.beautyplusme.beautify.widget.WaitingDialog;

/**
 * Undo of the slim tool: one stroke back, then the result is shown again.
 */
class SlimUndoTask extends WaitingDialog {
    final SlimFragment fragment;

    SlimUndoTask(SlimFragment fragment, Context context, boolean showTip) {
        super(context, showTip);
        this.fragment = fragment;
    }

    @Override
    public void runTask() {
        fragment.slimModel.undo();
        fragment.currentTask = null;
        fragment.setProcessing(false);
    }
}
