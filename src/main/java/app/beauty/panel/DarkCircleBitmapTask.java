package app.beauty.panel;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvozo.beautyplusme.beautify.widget.WaitingDialog;

/**
 * Manual dark circle removal where the mask was painted.
 */
class DarkCircleBitmapTask extends WaitingDialog {
    final DarkCirclesFragment fragment;
    final Bitmap overlay;

    DarkCircleBitmapTask(DarkCirclesFragment fragment, Context context, boolean showTip, Bitmap overlay) {
        super(context, showTip);
        this.fragment = fragment;
        this.overlay = overlay;
    }

    @Override
    public void runTask() {
        fragment.nativeController.applyParams(overlay);
        fragment.currentTask = null;
        fragment.refreshPanel(false);
        fragment.onHandReset();
    }
}
