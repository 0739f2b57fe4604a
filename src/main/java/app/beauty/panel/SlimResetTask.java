/*
 * Started from SlimFragment.startPreload, it commits the slim model's current result, clears
 * currentTask so new tasks may start, then posts HostRefreshTask to the UI thread. The commit
 * finishes before currentTask is cleared, so no second task can overlap it.
 */
package app.beauty.panel;

import android.content.Context;

import com.renvozo.beautyplusme.beautify.nativecontroller.ImageStackModel;
import com.renvozo.beautyplusme.beautify.widget.WaitingDialog;

class SlimResetTask extends WaitingDialog {
    final SlimFragment fragment;

    SlimResetTask(SlimFragment fragment, Context context, boolean showTip) {
        super(context, showTip);
        this.fragment = fragment;
    }

    @Override
    public void runTask() {
        new ImageStackModel(-1).setClazz(SlimFragment.class);
        this.fragment.slimModel.commit(true);
        this.fragment.currentTask = null;
        this.fragment.activity.runOnUiThread(new HostRefreshTask(this));
    }
}
