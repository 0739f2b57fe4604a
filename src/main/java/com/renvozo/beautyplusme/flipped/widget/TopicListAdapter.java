package com.renvozo.beautyplusme.flipped.widget;

import com.renvozo.beautyplusme.flipped.bean.GetTopicListDataBean;
import com.renvozo.beautyplusme.flipped.bean.ValueHolder;

import app.flipped.data.FlippedDataHelper;
import flipped.callback.TopicListCallback;

import java.io.IOException;

/**
 * Hands the user's topic list to a TopicListCallback: the loaded list, or a failure.
 */
final class TopicListAdapter implements FlippedDataHelper.TopicListCallback {
    final TopicListCallback callback;

    TopicListAdapter(TopicListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(ValueHolder value, boolean success) {
        if (success && value != null) {
            callback.onTopicsLoaded((GetTopicListDataBean) value.getValue());
        } else {
            callback.onLoadFailed();
        }
    }

    @Override
    public void onError(IOException e) {
        callback.onLoadFailed();
    }
}
