/*
 * Updates the view after a failed topic load, differently for a refresh and an append; nothing
 * happens while the view is detached.
 */
package com.renvozo.beautyplusme.flipped.widget;

class TopicLoadFailedTask implements Runnable {
    final TopicLoadCallback owner;

    TopicLoadFailedTask(TopicLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.append && owner.controller.isViewAttached()) {
            // A failed refresh shows the refreshing state only when no topics are on screen, then
            // hides loading either way.
            if (owner.controller.topicList == null || owner.controller.topicList.isEmpty()) {
                owner.controller.view.showRefreshing();
            }
            owner.controller.view.hideLoading();
        } else if (owner.controller.isViewAttached()) {
            if (owner.controller.topicList != null && owner.controller.topicList.size() > 0) {
                owner.controller.reset();
            }
            owner.controller.view.showRefreshing();
        } else {
            return;
        }
        owner.controller.view.onDataChanged();
    }
}
