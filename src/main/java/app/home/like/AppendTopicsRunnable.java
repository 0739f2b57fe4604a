/*
 * Shows the first page of topics on the UI thread. TopicLoadRunnable posts it after adding the
 * page to the fragment's lists.
 */
package app.home.like;

import android.view.View;

import java.util.ArrayList;

class AppendTopicsRunnable implements Runnable {
    final TopicLoadRunnable loadRunnable;
    final ArrayList topics;

    AppendTopicsRunnable(TopicLoadRunnable loadRunnable, ArrayList topics) {
        this.loadRunnable = loadRunnable;
        this.topics = topics;
    }

    public void run() {
        // A non-empty page is shown and the no-internet view is hidden. An empty page instead
        // hides the loading bar and shows the no-internet view.
        if(this.topics.size() > 0) {
            this.loadRunnable.callback.fragment.showTopics(false, this.topics);
            this.loadRunnable.callback.fragment.noInternetLayout.setVisibility(View.GONE);
        } else {
            this.loadRunnable.callback.fragment.loadingBar.setVisibility(View.GONE);
            this.loadRunnable.callback.fragment.noInternetLayout.setVisibility(View.VISIBLE);
        }

    }
}
