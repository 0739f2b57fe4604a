/*
 * Background task that calls releaseAll on the dark-circle controller, clears currentTask so new
 * tasks may start, and then posts the view-side cancel to the UI thread.
 */
package app.beauty.panel;

import android.content.Context;
import com.renvozo.beautyplusme.beautify.widget.WaitingDialog;

class DarkCircleCancelTask extends WaitingDialog {
    final DarkCirclesFragment owner;

    DarkCircleCancelTask(DarkCirclesFragment f, Context ctx, boolean cancelable) {
        super(ctx, cancelable);
        this.owner = f;
    }

    @Override
    public void runTask() {
        owner.nativeController.releaseAll();
        owner.currentTask = null;
        owner.activity.runOnUiThread(new DarkCircleCancelRunnable(this));
    }

}
