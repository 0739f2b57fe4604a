/*
 * Receives the first page of topics and moves both outcomes to the UI thread. TopicLoadRunnable
 * gets the page and hasMore, and an error shows the no-internet view through ShowErrorRunnable.
 */
package app.home.like;

import app.account.callback.TopicPageCallback;

import com.renvozo.beautyplusme.flipped.bean.OtherTopicListBean;

class TopicLoadCallback implements TopicPageCallback {
    final HomeLikeFragment fragment;

    TopicLoadCallback(HomeLikeFragment fragment) {
        this.fragment = fragment;
    }

    public void onTopicLoaded(OtherTopicListBean.DataBean bean, boolean hasMore) {
        this.fragment.activity.runOnUiThread(new TopicLoadRunnable(this, hasMore, bean));
    }

    public void onError(Exception e) {
        this.fragment.activity.runOnUiThread(new ShowErrorRunnable(this));
    }
}
