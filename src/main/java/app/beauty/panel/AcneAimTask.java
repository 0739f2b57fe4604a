/*
 * Applies the acne controller's parameters to the held bitmap in runTask, then clears the
 * fragment's currentTask, turns processing off and calls onHandReset so the fragment can take its
 * next request.
 */
package app.beauty.panel;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvozo.beautyplusme.beautify.widget.WaitingDialog;

class AcneAimTask extends WaitingDialog {
    final AcneFragment fragment;
    final Bitmap bitmap;

    AcneAimTask(AcneFragment fragment, Context context, boolean showTip, Bitmap bitmap) {
        super(context, showTip);
        this.fragment = fragment;
        this.bitmap = bitmap;
    }

    @Override
    public void runTask() {
        this.fragment.nativeController.applyParams(this.bitmap);
        this.fragment.currentTask = null;
        this.fragment.setProcessing(false);
        this.fragment.onHandReset();
    }
}
