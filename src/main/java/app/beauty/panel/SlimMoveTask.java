/*
 * Applies one manual slimming drag from SlimImageView. runTask wraps the start point, end point
 * and brush radius into FaceSlimParams and applies them to the fragment's slimModel. It then
 * clears currentTask, turns processing off and calls onHandReset, which posts
 * ShowSlimResultRunnable.
 */
package app.beauty.panel;

import android.content.Context;
import android.graphics.PointF;

import com.renvozo.beautyplusme.beautify.nativecontroller.FaceSlimController;
import com.renvozo.beautyplusme.beautify.widget.WaitingDialog;

class SlimMoveTask extends WaitingDialog {
    final SlimFragment fragment;
    final PointF startPoint;
    final PointF endPoint;
    final float radius;

    SlimMoveTask(SlimFragment fragment, Context activity, boolean showTip, PointF start, PointF end, float radius) {
        super(activity, showTip);
        this.fragment = fragment;
        this.startPoint = start;
        this.endPoint = end;
        this.radius = radius;
    }

    @Override
    public void runTask() {
        FaceSlimController.FaceSlimParams params = new FaceSlimController.FaceSlimParams(this.startPoint, this.endPoint, this.radius, 10);
        this.fragment.slimModel.applyParams(params);
        // Must be cleared, or isTaskBusy keeps dropping later drags.
        this.fragment.currentTask = null;
        this.fragment.setProcessing(false);
        this.fragment.onHandReset();
    }
}
