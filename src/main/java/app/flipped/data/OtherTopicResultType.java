/*
 * Captures BaseResponseBean as a reflected Type so OtherTopicListCallback can read the response
 * code with Gson.
 */
package app.flipped.data;

import com.google.gson.reflect.TypeToken;

import com.renvozo.beautyplusme.flipped.bean.BaseResponseBean;

class OtherTopicResultType extends TypeToken<BaseResponseBean> {

    OtherTopicResultType(final OtherTopicListCallback owner) {
        this.owner = owner;
    }

    private final OtherTopicListCallback owner;
}
