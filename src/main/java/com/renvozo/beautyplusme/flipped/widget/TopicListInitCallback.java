/*
 * Seeds the presenter's topic list from a single load, running on the calling thread, unlike
 * TopicLoadCallback, which posts to the handler.
 */
package com.renvozo.beautyplusme.flipped.widget;

import flipped.callback.TopicListCallback;

import com.renvozo.beautyplusme.flipped.bean.GetTopicListDataBean;

class TopicListInitCallback implements TopicListCallback {

    final TopicListPresenter controller;

    TopicListInitCallback(TopicListPresenter controller) {
        this.controller = controller;
    }

    @Override
    public void onTopicsLoaded(GetTopicListDataBean data) {
        if (data != null) {
            // lastTopicList keeps the last batch, and topicList is appended to rather than
            // cleared, so entries already present stay.
            controller.lastTopicList = data.getTopicArray();
            controller.topicList.addAll(controller.lastTopicList);
            controller.view.onTopicListResult(false, data, true);
        } else {
            // A null result only clears lastTopicList; the view is not told.
            controller.lastTopicList = null;
        }
    }

    @Override
    public void onLoadFailed() {
    }
}
