/*
 * Waiting-dialog task that applies a strength from 0 to 100 to the native eye-enlarge controller,
 * then clears the fragment's current task and refreshes its view.
 */
package app.beauty.panel;

import android.content.Context;

import com.renvozo.beautyplusme.beautify.widget.WaitingDialog;

class ApplyStrengthTask extends WaitingDialog {
    final EyesEnlargeFragment fragment;

    final int value;

    ApplyStrengthTask(EyesEnlargeFragment fragment, Context context, boolean isCancelable, int value) {
        super(context, isCancelable);
        this.fragment = fragment;
        this.value = value;
    }

    @Override
    public void runTask() {
        // Zero undoes a processed result and clears the processed flag, and zero with nothing
        // processed does nothing. Any other value runs at value/100, so 40 runs at 0.4.
        if (value == 0 && fragment.nativeController.isProcessed()) {
            fragment.nativeController.undo();
            fragment.nativeController.resetProcessed();
        } else if (value != 0) {
            fragment.nativeController.run(value / 100.0f);
        }
        fragment.currentTask = null;
        fragment.updateView(false);
    }
}
