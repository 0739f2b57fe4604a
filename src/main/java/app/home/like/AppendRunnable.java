/*
 * Runs on the UI thread for LoadMoreCallback and passes the loaded page, which may be null or
 * empty, to the fragment's showTopics.
 */
package app.home.like;

import java.util.ArrayList;

class AppendRunnable implements Runnable {
    final LoadMoreCallback callback;
    final ArrayList topics;

    AppendRunnable(LoadMoreCallback callback, ArrayList topics) {
        this.callback = callback;
        this.topics = topics;
    }

    public void run() {
        this.callback.fragment.showTopics(false, this.topics);
    }
}
