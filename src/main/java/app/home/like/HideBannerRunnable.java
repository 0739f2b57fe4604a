/*
 * After a failed notice load, hides the fragment's new-message icon on the UI thread.
 */
package app.home.like;

import android.view.View;

class HideBannerRunnable implements Runnable {
    final FlippedDataCallback callback;

    HideBannerRunnable(FlippedDataCallback callback) {
        this.callback = callback;
    }

    public void run() {
        this.callback.fragment.newMsgIcon.setVisibility(View.GONE);
    }
}
