/*
 * UI-thread fallback when the brighten task finds no saved steps: it checks the thumb at position
 * 2, applies 0.5, shows the no-auto-model toast, schedules the help once after 2000 ms if pending,
 * and then starts manual mode.
 */
package app.beauty.panel;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.elrovio.utils.ToastUtils;

class ShowAutoFallbackRunnable implements Runnable {

    final BrightenAutoTask owner;

    ShowAutoFallbackRunnable(BrightenAutoTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.thumbView.setChecked();
        owner.fragment.thumbView.setmPosition(2);
        owner.fragment.applyFloatValue(0.5f, false);
        ToastUtils.show(BeautyPlusMeApplication.getInstance(),
                R.string.beauty_main_not_auto_model);
        // The flag is cleared before posting, so the delayed help is queued only once.
        if (owner.fragment.showHelpTip) {
            owner.fragment.showHelpTip = false;
            if (owner.fragment.tipHandler != null) {
                owner.fragment.tipHandler.postDelayed(owner.fragment.helpRunnable, 2000L);
            }
        }
        owner.fragment.onManualStart();
    }

}
