/*
 * Applies one topic-list load result to the presenter on the handler thread, guided by the owner's
 * append and forceRefresh flags. Appending adds a non-empty batch to topicList; refreshing
 * replaces topicList and cachedList with the batch, or shows the empty state when the batch is
 * empty.
 */
package com.renvozo.beautyplusme.flipped.widget;

import com.renvozo.beautyplusme.flipped.bean.GetTopicListDataBean;

import java.util.ArrayList;

class TopicListUpdateTask implements Runnable {
    final TopicLoadCallback owner;
    final GetTopicListDataBean bean;

    TopicListUpdateTask(TopicLoadCallback owner, GetTopicListDataBean bean) {
        this.owner = owner;
        this.bean = bean;
    }

    @Override
    public void run() {
        // A null bean shows the empty state only while the view is attached.
        if (bean == null) {
            if (owner.controller.isViewAttached()) {
                owner.controller.view.onDataChanged();
                owner.controller.view.onListEmpty();
            }
            return;
        }
        ArrayList<GetTopicListDataBean.TopicArrayBean> newTopics = bean.getTopicArray();
        if (owner.controller.isViewAttached()) {
            // An append with a null or empty batch does nothing, leaving list and view unchanged.
            if (owner.append) {
                if (newTopics != null && newTopics.size() > 0) {
                    owner.controller.topicList.addAll(newTopics);
                    owner.controller.view.onTopicListResult(owner.append, bean, true);
                }
            } else {
                if (newTopics != null && newTopics.size() > 0) {
                    // changed comes from comparing with the current list; forceRefresh overrides
                    // it, so identical topics still report a change.
                    boolean changed = owner.controller.isListChanged(newTopics);
                    if (owner.forceRefresh) {
                        changed = true;
                    }
                    owner.controller.view.onRefreshComplete();
                    owner.controller.view.onDataChanged();
                    owner.controller.cachedList = newTopics;
                    // Cleared and refilled before onTopicListResult so the view reads the new
                    // contents; three old topics and two new ones leave exactly two.
                    owner.controller.topicList.clear();
                    owner.controller.topicList.addAll(newTopics);
                    owner.controller.view.onTopicListResult(owner.append, bean, changed);
                } else {
                    // reset runs only when old entries exist; the empty state is shown either way.
                    if (owner.controller.topicList != null && owner.controller.topicList.size() > 0) {
                        owner.controller.reset();
                    }
                    owner.controller.view.onDataChanged();
                    owner.controller.view.onListEmpty();
                }
            }
        }
    }
}
