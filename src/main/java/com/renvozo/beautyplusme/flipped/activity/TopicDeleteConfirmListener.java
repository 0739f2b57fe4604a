/*
 * Reacts to the delete-topic confirmation dialog. Confirming shows the activity's sending layout,
 * clears its isFlipped flag, then asks FlippedDataHelper to delete the topic by its id. Cancelling
 * leaves everything as it was.
 */
package com.renvozo.beautyplusme.flipped.activity;

import android.view.View;

import com.renvozo.beautyplusme.common.widget.ConfirmDialogListener;
import com.renvozo.beautyplusme.flipped.bean.GetTopicListDataBean;

import app.flipped.data.FlippedDataHelper;

class TopicDeleteConfirmListener implements ConfirmDialogListener{

    final FlippedPersonalDetailActivity activity;
    final GetTopicListDataBean.TopicArrayBean topic;

    TopicDeleteConfirmListener(FlippedPersonalDetailActivity activity, GetTopicListDataBean.TopicArrayBean topic) {
        this.activity = activity;
        this.topic = topic;
    }

    @Override
    public void onConfirm() {
        activity.sendingLayout.setVisibility(View.VISIBLE);
        activity.isFlipped = false;
        // The callback receives this listener, and through its fields it can reach the same
        // activity and topic once the delete finishes.
        FlippedDataHelper.getInstance().deleteTopic(topic.getTopicId(),
                                                    new DeleteResultCallback(this));
    }

    @Override
    public void onCancel() {
        //不处理任何事情
    }
}
