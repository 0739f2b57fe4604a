package app.beauty.panel;

import android.content.Context;

import com.renvozo.beautyplusme.beautify.widget.WaitingDialog;

class LoadingDialogCallback extends WaitingDialog {

    final SlimFragment host;

    LoadingDialogCallback(SlimFragment fragment, Context context, boolean cancelable) {
        super(context, cancelable);
        this.host = fragment;
    }

    @Override
    public void runTask() {
        // Drops the tool's changes and clears currentTask. The view reset is then posted to the UI
        // thread, so host.activity must not be null.
        host.slimModel.releaseAll();
        host.currentTask = null;
        host.activity.runOnUiThread(new ResetProcessorTask(this));
    }
}
