/*
 * Applies automatic face slimming at a seek bar level given in hundredths, as a WaitingDialog
 * task. It then clears currentTask so SlimFragment.isTaskBusy stops blocking new tasks, and turns
 * processing off.
 */
package app.beauty.panel;

import android.content.Context;

import com.renvozo.beautyplusme.beautify.widget.WaitingDialog;

class SlimLevelTask extends WaitingDialog {
    final SlimFragment fragment;
    final int level;

    SlimLevelTask(SlimFragment fragment, Context context, boolean showTip, int level) {
        super(context, showTip);
        this.fragment = fragment;
        this.level = level;
    }

    @Override
    public void runTask() {
        // Zero undoes a processed result and otherwise does nothing; e.g. level 60 runs at 0.6.
        if((this.level == 0) && (this.fragment.slimModel.isProcessed())) {
            this.fragment.slimModel.undo();
            this.fragment.slimModel.resetProcessed();
        }
        else if(this.level != 0) {
            this.fragment.slimModel.run(((float)this.level) / 100f);
        }

        this.fragment.currentTask = null;
        this.fragment.setProcessing(false);
    }
}
