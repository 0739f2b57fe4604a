package app.home.like;

import android.view.View;

import com.renvozo.beautyplusme.flipped.bean.OtherTopicListBean;

import java.util.ArrayList;

class TopicLoadRunnable implements Runnable {
    final TopicLoadCallback callback;
    final OtherTopicListBean.DataBean bean;
    final boolean hasMore;

    TopicLoadRunnable(TopicLoadCallback callback, boolean hasMore, OtherTopicListBean.DataBean bean) {
        this.callback = callback;
        this.hasMore = hasMore;
        this.bean = bean;
    }

    public void run() {
        this.callback.fragment.loadingBar.setVisibility(View.GONE);
        // topicList and loadedTopics (the next page's key, what a like removes) grow before
        // showTopics, as on the first load, and on the UI thread runOnUiThread runs the append at
        // once. With hasMore false, the page's topics are dropped and the empty view shows.
        if(this.hasMore) {
            ArrayList topics = this.bean.getTopicList();
            this.callback.fragment.topicList.addAll(topics);
            this.callback.fragment.loadedTopics.addAll(topics);
            this.callback.fragment.activity.runOnUiThread(new AppendTopicsRunnable(this, topics));
        } else {
            this.callback.fragment.activity.runOnUiThread(new ShowEmptyRunnable(this));
        }

    }
}
