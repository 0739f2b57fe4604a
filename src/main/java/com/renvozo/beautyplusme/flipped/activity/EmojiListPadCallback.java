/*
 * Handles loaded comments for the detail screen. It logs an analytics event, pads the list up to
 * 25 entries and passes it on together with the number of real comments.
 */
package com.renvozo.beautyplusme.flipped.activity;

import com.renvozo.beautyplusme.flipped.bean.GetTopicListDataBean;
import com.renvozo.library.application.BaseApplication;

import app.analytics.FirebaseEventLogger;
import app.common.callback.CommentsCallback;

import java.util.ArrayList;

class EmojiListPadCallback implements CommentsCallback{
    final FlippedPersonalDetailActivity activity;
    EmojiListPadCallback(FlippedPersonalDetailActivity a){
        this.activity = a;
    }

    @Override
    public void onCommentsLoaded(ArrayList<GetTopicListDataBean.TopicArrayBean.CommentListBean> comments) {
        FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "me_moreemojis", null);
        // The count is taken before padding, so showCommentSheet can tell real comments from
        // filler. For example, 10 loaded comments give count 10 and 15 added entries.
        int count = comments.size();
        if (count < 25) {
            GetTopicListDataBean.TopicArrayBean.CommentListBean addBean = new GetTopicListDataBean.TopicArrayBean.CommentListBean();
            addBean.setContent("emoij_heartEyes");
            addBean.setType(1);
            addBean.setCount(1);
            // The same bean instance fills every padded slot. A list that already holds 25 or more
            // entries is left untouched.
            for (int i = comments.size(); i < 25; i++) {
                comments.add(addBean);
            }
        }
        activity.showCommentSheet(comments, count);
    }
}
