/*
 * Background task for auto teeth whitening. It builds a TeethWhitenController on the fragment's GL
 * view and display view, registers it as the scrawl controller with the magnifier, and commits the
 * scrawl. With saved steps, it commits the effect at the default strength and posts
 * TeethAutoDoneRunnable; otherwise it posts TeethAutoFailRunnable to fall back to manual.
 */
package app.beauty.panel;

import android.content.Context;

import com.renvozo.beautyplusme.beautify.data.BeautyConstants;
import com.renvozo.beautyplusme.beautify.widget.WaitingDialog;
import app.beautify.scrawl.TeethWhitenController;

class TeethAutoTask extends WaitingDialog {

    final TeethWhitenFragment owner;

    TeethAutoTask(TeethWhitenFragment fragment, Context context, boolean cancelable) {
        super(context, cancelable);
        this.owner = fragment;
    }

    @Override
    public void runTask() {
        owner.model = new TeethWhitenController(owner.getActivity(), owner.glView, owner.upShowView);
        // The level display is posted only when saved steps exist and an activity is present.
        if (owner.model.hasSavedSteps() && owner.activity != null) {
            // 自动涂抹美白值设定
            owner.activity.runOnUiThread(new TeethAutoLevelRunnable(this));
        }

        owner.setScrawlController(owner.model);
        owner.model.setMagnifier(owner.magnifierView);
        owner.model.commitScrawl();
        if (owner.model.hasSavedSteps()) {
            // autoApplied is cleared on this path and set on the no-steps path below.
            owner.autoApplied = false;
            owner.logAutoUseOnce();

            // The effect takes a fraction, so the default strength is divided by 100.0F; for
            // example, 70 gives 0.7.
            owner.controller.commitEffect(BeautyConstants.getDefaultTeethStrength() / 100.0F);
            if (owner.activity == null) {
                return;
            }
            owner.activity.runOnUiThread(new TeethAutoDoneRunnable(this));
        } else {
            if (owner.activity == null) {
                return;
            }
            owner.autoApplied = true;
            owner.activity.runOnUiThread(new TeethAutoFailRunnable(this));
        }
    }

}
