/*
 * Shows the new-message icon on the UI thread when a notice load returned data.
 */
package app.home.like;

import android.view.View;

import app.settings.SettingPreferences;

import com.renvozo.beautyplusme.flipped.bean.TopicCommentNoticeListBean;
import com.renvozo.beautyplusme.flipped.bean.ValueHolder;

class ShowBannerRunnable implements Runnable {
    final FlippedDataCallback callback;
    final boolean hasData;
    final ValueHolder result;

    ShowBannerRunnable(FlippedDataCallback callback, boolean hasData, ValueHolder result) {
        this.callback = callback;
        this.hasData = hasData;
        this.result = result;
    }

    public void run() {
        if(this.hasData) {
            // Three checks must all pass: hasData is true, the holder is non-null, and the list is
            // non-empty. The held value must be a TopicCommentNoticeListBean for the cast to work.
            // The icon is never hidden here, and the stored flag is only ever set to true.
            if(this.result != null && ((TopicCommentNoticeListBean)this.result.getValue()).getData().size() > 0) {
                this.callback.fragment.newMsgIcon.setVisibility(View.VISIBLE);
                SettingPreferences.setHasReceivedComment(this.callback.fragment.activity, true);
            }
        }

    }
}
