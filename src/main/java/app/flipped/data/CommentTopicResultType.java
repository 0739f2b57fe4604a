/*
 * Captures BaseResponseBean as a reflected Type so that CommentTopicCallback can pass it to Gson's
 * fromJson.
 */
package app.flipped.data;

import com.google.gson.reflect.TypeToken;

import com.renvozo.beautyplusme.flipped.bean.BaseResponseBean;

class CommentTopicResultType extends TypeToken<BaseResponseBean> {

    CommentTopicResultType(final CommentTopicCallback owner) {
        this.owner = owner;
    }

    private final CommentTopicCallback owner;

}
