/*
 * Waiting-dialog task that undoes the last brush step when a controller is present. It then posts
 * an UpdateButtonsRunnable to the UI thread so the undo and contrast buttons match the new state.
 */
package app.beauty.panel;

import android.content.Context;

import com.renvozo.beautyplusme.beautify.widget.WaitingDialog;

class ScrawlUndoTask extends WaitingDialog {
    final BaseScrawlFragment fragment;

    ScrawlUndoTask(BaseScrawlFragment fragment, Context context, boolean isCancelable) {
        super(context, isCancelable);
        this.fragment = fragment;
    }

    @Override
    public void runTask() {
        if (fragment.scrawlController != null) {
            fragment.scrawlController.undo();
        }
        fragment.getActivity().runOnUiThread(new UpdateButtonsRunnable(this));
    }
}
