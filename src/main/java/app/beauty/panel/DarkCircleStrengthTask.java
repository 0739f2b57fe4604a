package app.beauty.panel;

import android.content.Context;

import com.renvozo.beautyplusme.beautify.widget.WaitingDialog;

/**
 * Automatic dark circle removal at a strength in percent; 0 undoes an automatic result.
 */
class DarkCircleStrengthTask extends WaitingDialog {
    final DarkCirclesFragment fragment;
    final int progress;

    DarkCircleStrengthTask(DarkCirclesFragment fragment, Context context, boolean showTip, int progress) {
        super(context, showTip);
        this.fragment = fragment;
        this.progress = progress;
    }

    @Override
    public void runTask() {
        if (progress == 0 && fragment.nativeController.isProcessed()) {
            fragment.nativeController.undo();
            fragment.nativeController.resetProcessed();
        } else if (progress != 0) {
            fragment.nativeController.run(progress / 100f);
        }
        fragment.currentTask = null;
        fragment.refreshPanel(false);
    }
}
