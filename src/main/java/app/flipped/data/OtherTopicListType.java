/*
 * Captures OtherTopicListBean as a reflected Type for OtherTopicListCallback's full-body Gson
 * parse.
 */
package app.flipped.data;

import com.google.gson.reflect.TypeToken;
import com.renvozo.beautyplusme.flipped.bean.OtherTopicListBean;

class OtherTopicListType extends TypeToken<OtherTopicListBean> {

    OtherTopicListType(OtherTopicListCallback owner) {
        this.owner = owner;
    }

    private final OtherTopicListCallback owner;

}
