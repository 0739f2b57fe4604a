/*
 * Forwards a tap on the hide control to the fragment's listener as a cleared-level event, and does
 * nothing when no listener is set.
 */
package app.beautylevel;

import android.view.View;

class BeautyLevelCloseListener implements View.OnClickListener {
    final BeautyLevelFragment fragment;

    BeautyLevelCloseListener(BeautyLevelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.listener != null) {
            fragment.listener.onLevelCleared();
        }
    }
}
