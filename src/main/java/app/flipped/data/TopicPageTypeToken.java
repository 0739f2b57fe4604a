/*
 * Gson type token whose getType() gives GetTopicListDataBean; subclassing captures that type
 * argument, and the token holds a FlippedDataHelper as owner.
 */
package app.flipped.data;

import com.google.gson.reflect.TypeToken;
import com.renvozo.beautyplusme.flipped.bean.GetTopicListDataBean;

class TopicPageTypeToken extends TypeToken<GetTopicListDataBean> {
    final FlippedDataHelper owner;

    TopicPageTypeToken(FlippedDataHelper flippedDataHelper) {
        owner = flippedDataHelper;
    }
}
