/*
 * Runs the fallback when auto whitening finds no saved steps: a toast says auto is unavailable, a
 * pending help tip is posted to show 2000 ms later, and the panel switches to manual start.
 */
package app.beauty.panel;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.elrovio.utils.ToastUtils;

class TeethAutoFailRunnable implements Runnable {
    final TeethAutoTask owner;

    TeethAutoFailRunnable(TeethAutoTask task) {
        this.owner = task;
    }

    @Override
    public void run() {
        ToastUtils.show(BeautyPlusMeApplication.getInstance(), R.string.beauty_main_not_auto_model);
        if (owner.owner.helpTipShown) {
            owner.owner.helpTipShown = false;
            // The help is posted only while the fragment's help handler still exists.
            if (owner.owner.helpHandler != null) {
                owner.owner.helpHandler.postDelayed(owner.owner.helpRunnable, 2000L);
            }
        }
        owner.owner.onManualStart();
    }

}
