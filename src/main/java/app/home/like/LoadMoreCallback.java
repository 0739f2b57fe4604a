package app.home.like;

import app.account.callback.TopicListCallback;

import com.renvozo.beautyplusme.flipped.bean.OtherTopicListBean;

import java.util.ArrayList;

class LoadMoreCallback implements TopicListCallback {
    final HomeLikeFragment fragment;

    LoadMoreCallback(HomeLikeFragment fragment) {
        this.fragment = fragment;
    }

    public void onTopicLoaded(OtherTopicListBean.DataBean bean, boolean hasMore) {
        ArrayList topics = bean.getTopicList();
        // Every page goes to showTopics, which appends a non-empty page and ends load-more on a
        // short or empty one.
        // topicList is updated here, before the UI post, because clicks index into it.
        if(null != topics && topics.size() > 0) {
            this.fragment.topicList.addAll(topics);
        }
        this.fragment.activity.runOnUiThread(new AppendRunnable(this, topics));

    }

    public void onError(Exception e) {
        this.fragment.activity.runOnUiThread(new LoadMoreCompleteRunnable(this));
    }
}
