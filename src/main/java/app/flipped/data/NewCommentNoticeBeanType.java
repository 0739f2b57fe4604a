/*
 * Captures TopicCommentNoticeListBean as a reflected Type so NewCommentNoticeCallback can map the
 * full reply body with Gson.
 */
package app.flipped.data;

import com.google.gson.reflect.TypeToken;

import com.renvozo.beautyplusme.flipped.bean.TopicCommentNoticeListBean;

class NewCommentNoticeBeanType extends TypeToken<TopicCommentNoticeListBean> {

    NewCommentNoticeBeanType(NewCommentNoticeCallback owner) {
        this.owner = owner;
    }

    private final NewCommentNoticeCallback owner;

}
