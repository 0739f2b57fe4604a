/*
 * Cancels the ad dialog when its close button is tapped, so the cancel listener fires; any
 * exception is only logged.
 */
package app.dialog;

import android.view.View;

import com.renvozo.library.util.Debug.Debug;

class CloseClickListener implements View.OnClickListener {
    final OperateAdDialog dialog;

    CloseClickListener(OperateAdDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            dialog.cancel();
        } catch (Exception e) {
            Debug.c(e);
        }
    }
}
