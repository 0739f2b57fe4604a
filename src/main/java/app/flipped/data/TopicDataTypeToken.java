/*
 * Gson type token whose getType() gives GetTopicListDataBean; subclassing captures that type
 * argument, and the token holds a FlippedDataHelper as owner.
 */
package app.flipped.data;

import com.google.gson.reflect.TypeToken;
import com.renvozo.beautyplusme.flipped.bean.GetTopicListDataBean;

class TopicDataTypeToken extends TypeToken<GetTopicListDataBean> {
    final FlippedDataHelper owner;

    TopicDataTypeToken(FlippedDataHelper flippedDataHelper) {
        owner = flippedDataHelper;
    }
}
