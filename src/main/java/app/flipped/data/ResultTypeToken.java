/*
 * Gson type token whose getType() gives BaseResponseBean; it holds a DeleteTopicCallback as owner
 * and adds no behaviour.
 */
package app.flipped.data;

import com.google.gson.reflect.TypeToken;
import com.renvozo.beautyplusme.flipped.bean.BaseResponseBean;

class ResultTypeToken extends TypeToken<BaseResponseBean> {
    final DeleteTopicCallback owner;

    ResultTypeToken(DeleteTopicCallback deleteTopicCallback) {
        owner = deleteTopicCallback;
    }
}
