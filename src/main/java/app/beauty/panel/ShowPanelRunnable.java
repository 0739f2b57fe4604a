/*
 * Makes the filter fragment's level seek bar visible, as a Runnable so it can be posted.
 */
package app.beauty.panel;

import android.view.View;

class ShowPanelRunnable implements Runnable {
    final BeautyFilterFragment owner;

    ShowPanelRunnable(BeautyFilterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.levelSeekBar.setVisibility(View.VISIBLE);
    }
}
