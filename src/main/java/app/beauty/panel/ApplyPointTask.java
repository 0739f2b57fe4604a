/*
 * Waiting-dialog task that applies one eye-enlarge edit at a chosen point. It wraps the stored
 * center and strength in zoom params, with a fixed third argument of 50, and hands them to the
 * fragment's native controller. It then clears the fragment's current-task slot and refreshes the
 * fragment's view and state.
 */
package app.beauty.panel;

import android.content.Context;
import android.graphics.PointF;

import com.renvozo.beautyplusme.beautify.nativecontroller.EyeEnlargeController;
import com.renvozo.beautyplusme.beautify.widget.WaitingDialog;

class ApplyPointTask extends WaitingDialog {
    final EyesEnlargeFragment fragment;

    final PointF center;
    final float strength;

    ApplyPointTask(EyesEnlargeFragment fragment, Context context, boolean isCancelable, PointF center, float strength) {
        super(context, isCancelable);
        this.fragment = fragment;
        this.center = center;
        this.strength = strength;
    }

    @Override
    public void runTask() {
        EyeEnlargeController.EyeZoomParams params = new EyeEnlargeController.EyeZoomParams(center, strength, 50);
        fragment.nativeController.applyParams(params);
        fragment.currentTask = null;
        fragment.updateView(false);
        fragment.refreshState();
    }
}
