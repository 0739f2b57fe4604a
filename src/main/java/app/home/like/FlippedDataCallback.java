/*
 * Receives the comment-notice result from FlippedDataHelper and moves both outcomes onto the UI
 * thread, because the views may only be changed there. A result goes to ShowBannerRunnable, and an
 * IOException goes to HideBannerRunnable.
 */
package app.home.like;

import app.flipped.data.FlippedDataHelper;

import com.renvozo.beautyplusme.flipped.bean.ValueHolder;

import java.io.IOException;

class FlippedDataCallback implements FlippedDataHelper.TopicListCallback {
    final HomeLikeFragment fragment;

    FlippedDataCallback(HomeLikeFragment fragment) {
        this.fragment = fragment;
    }

    public void onResult(ValueHolder result, boolean hasData) {
        this.fragment.activity.runOnUiThread(new ShowBannerRunnable(this, hasData, result));
    }

    public void onError(IOException e) {
        this.fragment.activity.runOnUiThread(new HideBannerRunnable(this));
    }
}
