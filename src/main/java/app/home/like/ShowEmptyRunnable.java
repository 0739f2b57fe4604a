/*
 * Used when the first load reports no more topics. It hides the loading bar and shows the
 * no-internet view, just as ShowErrorRunnable does.
 */
package app.home.like;

import android.view.View;

class ShowEmptyRunnable implements Runnable {
    final TopicLoadRunnable loadRunnable;

    ShowEmptyRunnable(TopicLoadRunnable loadRunnable) {
        this.loadRunnable = loadRunnable;
    }

    public void run() {
        this.loadRunnable.callback.fragment.loadingBar.setVisibility(View.GONE);
        this.loadRunnable.callback.fragment.noInternetLayout.setVisibility(View.VISIBLE);
    }
}
