/*
 * Sets the acne effect to a level given in hundredths as a WaitingDialog task, then clears the
 * fragment's currentTask and turns processing off.
 */
package app.beauty.panel;

import android.content.Context;

import com.renvozo.beautyplusme.beautify.widget.WaitingDialog;

class AcneStrengthTask extends WaitingDialog {
    final AcneFragment fragment;
    final int level;

    AcneStrengthTask(AcneFragment fragment, Context context, boolean showTip, int level) {
        super(context, showTip);
        this.fragment = fragment;
        this.level = level;
    }

    @Override
    public void runTask() {
        // Level 0 undoes only when an effect was applied, so a zero with nothing processed changes
        // nothing; any other level runs at level/100, e.g. 35 gives 0.35.
        if((this.level == 0) && (this.fragment.nativeController.isProcessed())) {
            this.fragment.nativeController.undo();
            this.fragment.nativeController.resetProcessed();
        }
        else if(this.level != 0) {
            this.fragment.nativeController.run(((float)this.level) / 100f);
        }

        this.fragment.currentTask = null;
        this.fragment.setProcessing(false);
    }
}
