/*
 * Callback that hands over a list of topic comment beans once they are loaded.
 */
package app.common.callback;

import com.renvozo.beautyplusme.flipped.bean.GetTopicListDataBean;

import java.util.ArrayList;

public interface CommentsCallback {

    void onCommentsLoaded(ArrayList<GetTopicListDataBean.TopicArrayBean.CommentListBean> comments);
}
