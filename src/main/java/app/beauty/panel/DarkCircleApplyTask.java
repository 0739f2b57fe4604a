package app.beauty.panel;

import android.content.Context;

import com.renvozo.beautyplusme.beautify.nativecontroller.ImageStackModel;
import com.renvozo.beautyplusme.beautify.widget.WaitingDialog;

/**
 * Apply: the dark circle result goes into the editor's image, then the panel closes.
 */
class DarkCircleApplyTask extends WaitingDialog {
    final DarkCirclesFragment fragment;

    DarkCircleApplyTask(DarkCirclesFragment fragment, Context context, boolean showTip) {
        super(context, showTip);
        this.fragment = fragment;
    }

    @Override
    public void runTask() {
        new ImageStackModel(-1).setClazz(DarkCirclesFragment.class);
        fragment.nativeController.commit(true);
        fragment.currentTask = null;
        fragment.activity.runOnUiThread(new CloseRunnable(fragment));
    }

    static class CloseRunnable implements Runnable {
        final DarkCirclesFragment fragment;

        CloseRunnable(DarkCirclesFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.superStartPreload();
            fragment.maskView.reset();
        }
    }
}
