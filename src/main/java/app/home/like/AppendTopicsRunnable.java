package app.home.like;

import java.util.ArrayList;

class AppendTopicsRunnable implements Runnable {
    final TopicLoadRunnable loadRunnable;
    final ArrayList topics;

    AppendTopicsRunnable(TopicLoadRunnable loadRunnable, ArrayList topics) {
        this.loadRunnable = loadRunnable;
        this.topics = topics;
    }

    public void run() {
        // Topics replace the error view; an empty page hides the spinner and shows the no-internet
        // layout instead.
        if(this.topics.size() > 0) {
            this.loadRunnable.callback.fragment.showTopics(false, this.topics);
            this.loadRunnable.callback.fragment.noInternetLayout.setVisibility(8);
        } else {
            this.loadRunnable.callback.fragment.loadingBar.setVisibility(8);
            this.loadRunnable.callback.fragment.noInternetLayout.setVisibility(0);
        }

    }
}
