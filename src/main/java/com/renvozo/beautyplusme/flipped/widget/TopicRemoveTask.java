/*
 * Runs on the handler after a delete is confirmed, removing the matching topic from the
 * presenter's list while the view is attached.
 */
package com.renvozo.beautyplusme.flipped.widget;

class TopicRemoveTask implements Runnable {

    final TopicDeleteCallback deleteCallback;

    TopicRemoveTask(TopicDeleteCallback deleteCallback) {
        this.deleteCallback = deleteCallback;
    }

    @Override
    public void run() {
        if (deleteCallback.controller.isViewAttached()) {
            deleteCallback.controller.view.showContent();
            // Searches by topic id. Nothing is removed when no entry matches.
            boolean found = false;
            for (int i = 0; i < deleteCallback.controller.topicList.size(); i++) {
                if (deleteCallback.topicId.equals(deleteCallback.controller.topicList.get(i).getTopicId())) {
                    // The first match wins, and its index is kept on the presenter in
                    // currentIndex.
                    deleteCallback.controller.currentIndex = i;
                    found = true;
                    break;
                }
            }
            if (!found) {
                return;
            }
            // The view is told the index before removal, so it still points at the deleted topic;
            // for [a, b], deleting b gives index 1, then one entry remains and onListEmpty is not
            // called.
            deleteCallback.controller.view.onTopicCountChanged(deleteCallback.controller.currentIndex);
            deleteCallback.controller.topicList.remove(deleteCallback.controller.currentIndex);
            if (deleteCallback.controller.topicList.size() == 0) {
                deleteCallback.controller.view.onListEmpty();
            }
        }
    }
}
