/*
 * Waiting-dialog task that undoes the last native eye-enlarge step, clears the fragment's current
 * task, and refreshes the fragment's view and state.
 */
package app.beauty.panel;

import android.content.Context;

import com.renvozo.beautyplusme.beautify.widget.WaitingDialog;

class ReleaseTask extends WaitingDialog {

    final EyesEnlargeFragment fragment;

    ReleaseTask(EyesEnlargeFragment fragment, Context context, boolean isCancelable) {
        super(context, isCancelable);
        this.fragment = fragment;
    }

    @Override
    public void runTask() {
        fragment.nativeController.undo();
        fragment.currentTask = null;
        fragment.updateView(false);
        fragment.refreshState();
    }
}
