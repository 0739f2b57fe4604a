/*
 * Callback for one topic list fetch that carries the append and forceRefresh flags and moves each
 * result onto the presenter's handler, as a TopicListUpdateTask on success or a
 * TopicLoadFailedTask on failure.
 */
package com.renvozo.beautyplusme.flipped.widget;

import flipped.callback.TopicListCallback;

import com.renvozo.beautyplusme.flipped.bean.GetTopicListDataBean;

class TopicLoadCallback implements TopicListCallback {
    final TopicListPresenter controller;
    /**
     * True when the batch extends the list instead of replacing it.
     */
    final boolean append;
    final boolean forceRefresh;

    TopicLoadCallback(TopicListPresenter controller, boolean append, boolean forceRefresh) {
        this.controller = controller;
        this.append = append;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void onTopicsLoaded(GetTopicListDataBean bean) {
        controller.handler.post(new TopicListUpdateTask(this, bean));
    }

    @Override
    public void onLoadFailed() {
        controller.handler.post(new TopicLoadFailedTask(this));
    }
}
