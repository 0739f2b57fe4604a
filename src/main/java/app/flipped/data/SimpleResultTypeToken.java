/*
 * Gson type token for the BaseResponseBean envelope that UserTopicListResponseHandler parses
 * first, to read the result code.
 */
package app.flipped.data;

import com.google.gson.reflect.TypeToken;
import com.renvozo.beautyplusme.flipped.bean.BaseResponseBean;

class SimpleResultTypeToken extends TypeToken<BaseResponseBean> {
    final UserTopicListResponseHandler owner;
    SimpleResultTypeToken(UserTopicListResponseHandler topicListCallback) {
        owner = topicListCallback;
    }
}
