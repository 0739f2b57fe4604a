/*
 * On a failed first load, hides the loading bar and shows the no-internet view on the UI thread.
 */
package app.home.like;

import android.view.View;

class ShowErrorRunnable implements Runnable {
    final TopicLoadCallback callback;

    ShowErrorRunnable(TopicLoadCallback callback) {
        this.callback = callback;
    }

    public void run() {
        this.callback.fragment.loadingBar.setVisibility(View.GONE);
        this.callback.fragment.noInternetLayout.setVisibility(View.VISIBLE);
    }
}
