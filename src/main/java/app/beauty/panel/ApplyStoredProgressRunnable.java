/*
 * UI-thread step of the brighten auto task: it reads the default value once and shows it both as
 * the manual-mode value and as the eyes value, with the second argument true.
 */
package app.beauty.panel;

import com.renvozo.beautyplusme.beautify.data.BeautyConstants;

class ApplyStoredProgressRunnable implements Runnable {

    final BrightenAutoTask owner;

    ApplyStoredProgressRunnable(BrightenAutoTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        int progress = BeautyConstants.getDefaultTallerValue();
        owner.fragment.showManualMode(progress);
        owner.fragment.showEyesValue(progress, true);
    }

}
