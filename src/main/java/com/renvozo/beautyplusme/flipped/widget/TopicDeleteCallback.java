/*
 * Result callback for deleting one topic, keyed by topicId: confirmation posts a TopicRemoveTask,
 * which finds and removes the entry, while cancellation posts a TopicRefreshTask that shows the
 * content again.
 */
package com.renvozo.beautyplusme.flipped.widget;

import flipped.callback.ActionCallback;

class TopicDeleteCallback implements ActionCallback {

    final TopicListPresenter controller;
    final String topicId;

    TopicDeleteCallback(TopicListPresenter controller, String topicId) {
        this.controller = controller;
        this.topicId = topicId;
    }

    @Override
    public void onConfirm() {
        controller.handler.post(new TopicRemoveTask(this));
    }

    @Override
    public void onCancel() {
        // Unlike onConfirm, cancellation checks attachment before posting rather than inside the
        // task.
        if (controller.isViewAttached()) {
            controller.handler.post(new TopicRefreshTask(this));
        }
    }
}
