/*
 * Gson type token for GetTopicListDataBean that UserTopicListResponseHandler uses both to parse
 * the data field and to serialize the merged cache.
 */
package app.flipped.data;

import com.google.gson.reflect.TypeToken;
import com.renvozo.beautyplusme.flipped.bean.GetTopicListDataBean;

class TopicListTypeToken extends TypeToken<GetTopicListDataBean> {
    final UserTopicListResponseHandler owner;

    TopicListTypeToken(UserTopicListResponseHandler topicListCallback) {
        owner = topicListCallback;
    }
}
