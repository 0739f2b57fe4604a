/*
 * Waiting-dialog task that records an applied GL effect. It runs the fragment's initReadyBarrier,
 * builds an image stack model tagged with the fragment's class, and applies the model through the
 * GL controller. It finishes through runAfterRelease with a RefreshAfterStopRunnable.
 */
package app.beauty.panel;

import android.content.Context;

import com.renvozo.beautyplusme.beautify.nativecontroller.ImageStackModel;
import com.renvozo.beautyplusme.beautify.widget.WaitingDialog;

class PushStackTask extends WaitingDialog {
    final BaseGLFragment fragment;

    PushStackTask(BaseGLFragment fragment, Context context, boolean isCancelable) {
        super(context, isCancelable);
        this.fragment = fragment;
    }

    @Override
    public void runTask() {
        fragment.initReadyBarrier();

        ImageStackModel imageStackModel = new ImageStackModel(-1);
        // The tag defaults to SmoothFragment; teeth-whiten, eyes-brighten and tones fragments are
        // tagged with their own class instead.
        Class clazz = SmoothFragment.class;
        if (fragment instanceof TeethWhitenFragment) {
            clazz = TeethWhitenFragment.class;
        } else if (fragment instanceof EyesBrightenFragment) {
            clazz = EyesBrightenFragment.class;
        } else if (fragment instanceof TonesFragment) {
            clazz = TonesFragment.class;
        }
        imageStackModel.setClazz(clazz);
        fragment.glController.applyModel(imageStackModel);
        fragment.runAfterRelease(new RefreshAfterStopRunnable(this));
    }
}
