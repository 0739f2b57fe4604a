/*
 * Builds a fresh SkinBeautyController from the fragment's activity and views and installs it as
 * the fragment's scrawl controller, with the fragment as listener. It then commits the scrawl with
 * editing disabled, hides tips and commits the smoothing effect at the given strength.
 */
package app.beauty.panel;

import android.content.Context;

import app.beautify.scrawl.SkinBeautyController;
import com.renvozo.beautyplusme.beautify.widget.WaitingDialog;

class AutoSmoothTask extends WaitingDialog {
    final SmoothFragment fragment;
    final int strength;

    AutoSmoothTask(SmoothFragment fragment, Context context, boolean showTip, int strength) {
        super(context, showTip);
        this.fragment = fragment;
        this.strength = strength;
    }

    @Override
    public void runTask() {
        // Replaces any earlier controller; it must exist before the calls below use it.
        this.fragment.skinController = new SkinBeautyController(this.fragment.getActivity(), fragment.glView, fragment.upShowView);
        this.fragment.setScrawlController(this.fragment.skinController);
        this.fragment.skinController.setListener(this.fragment);
        this.fragment.skinController.setEnabled(false);
        this.fragment.skinController.commitScrawl();
        this.fragment.hideTips();
        // strength becomes a fraction, e.g. 70 gives 0.7.
        this.fragment.controller.commitEffect(((float)this.strength) / 100f);
    }
}
