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
        // Only a non-empty page with hasMore is appended, and nothing is posted otherwise.
        // topicList is updated here, before the UI post, because clicks index into it.
        if(hasMore && null != topics && topics.size() > 0) {
            this.fragment.topicList.addAll(topics);
            this.fragment.activity.runOnUiThread(new AppendRunnable(this, topics));
        }

    }

    public void onError(Exception e) {
        this.fragment.activity.runOnUiThread(new LoadMoreCompleteRunnable(this));
    }
}
