package com.renvozo.beautyplusme.flipped.widget;

/**
 * Runs after a cancelled deletion. It only shows progress and leaves the list unchanged.
 */
class TopicRefreshTask implements Runnable {
    final TopicDeleteCallback deleteCallback;

    TopicRefreshTask(TopicDeleteCallback deleteCallback) {
        this.deleteCallback = deleteCallback;
    }

    @Override
    public void run() {
        deleteCallback.controller.view.showContent();
    }
}
