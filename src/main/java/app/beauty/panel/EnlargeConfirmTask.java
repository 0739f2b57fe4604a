/*
 * Waiting-dialog task that commits the native eye-enlarge result with commit(true) and clears the
 * fragment's current task. It then posts an UpdateLayoutRunnable to the UI thread, which rebuilds
 * the layout and resets the aiming view.
 */
package app.beauty.panel;

import android.content.Context;

import com.renvozo.beautyplusme.beautify.nativecontroller.ImageStackModel;
import com.renvozo.beautyplusme.beautify.widget.WaitingDialog;

class EnlargeConfirmTask extends WaitingDialog {
    final EyesEnlargeFragment fragment;

    EnlargeConfirmTask(EyesEnlargeFragment fragment, Context context, boolean isCancelable) {
        super(context, isCancelable);
        this.fragment = fragment;
    }

    @Override
    public void runTask() {
        ImageStackModel imageStackModel = new ImageStackModel(-1);
        imageStackModel.setClazz(EyesEnlargeFragment.class);
        fragment.nativeController.commit(true);
        fragment.currentTask = null;
        fragment.activity.runOnUiThread(new UpdateLayoutRunnable(this));
    }
}
