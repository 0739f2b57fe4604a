/*
 * Background task that calls undo on the dark-circle controller, clears currentTask so another
 * task may start, then refreshes the panel and runs the hand reset.
 */
package app.beauty.panel;

import android.content.Context;
import com.renvozo.beautyplusme.beautify.widget.WaitingDialog;

class DarkCircleUndoTask extends WaitingDialog {
    final DarkCirclesFragment owner;

    DarkCircleUndoTask(DarkCirclesFragment fragment, Context ctx, boolean cancelable) {
        super(ctx, cancelable);
        owner = fragment;
    }

    @Override
    public void runTask() {
        owner.nativeController.undo();
        owner.currentTask = null;
        owner.refreshPanel(false);
        owner.onHandReset();
    }

}
