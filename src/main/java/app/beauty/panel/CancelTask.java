/*
 * Waiting-dialog task that releases everything in the native eye-enlarge controller and clears the
 * fragment's current task. It then posts an UpdateViewRunnable to the UI thread to update the view
 * and reset the aiming view.
 */
package app.beauty.panel;

import android.content.Context;

import com.renvozo.beautyplusme.beautify.widget.WaitingDialog;

class CancelTask extends WaitingDialog {
    final EyesEnlargeFragment fragment;

    CancelTask(EyesEnlargeFragment fragment, Context context, boolean isCancelable) {
        super(context, isCancelable);
        this.fragment = fragment;
    }

    @Override
    public void runTask() {
        fragment.nativeController.releaseAll();
        fragment.currentTask = null;
        fragment.activity.runOnUiThread(new UpdateViewRunnable(this));
    }
}
