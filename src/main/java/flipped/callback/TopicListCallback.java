/*
 * Callback for topic-list loading: it receives the parsed response on success, and onLoadFailed
 * otherwise.
 */
package flipped.callback;

import com.renvozo.beautyplusme.flipped.bean.GetTopicListDataBean;

/**
 * 获取基本数据回调
 */

public interface TopicListCallback {
    void onTopicsLoaded(GetTopicListDataBean topicResponse);
    void onLoadFailed();
}
