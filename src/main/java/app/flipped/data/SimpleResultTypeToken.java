package app.flipped.data;

import com.google.gson.reflect.TypeToken;
import com.renvozo.beautyplusme.flipped.bean.BaseResponseBean;

/**
 * Subclassing TypeToken keeps BaseResponseBean as the Gson target for the response envelope.
 */
class SimpleResultTypeToken extends TypeToken<BaseResponseBean> {
    final TopicListCallback owner;
    SimpleResultTypeToken(TopicListCallback topicListCallback) {
        owner = topicListCallback;
    }
}
