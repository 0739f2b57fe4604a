/*
 * Gson type token for BaseResponseBean that UploadCallback uses to parse the upload reply.
 */
package app.flipped.data;

import com.google.gson.reflect.TypeToken;
import com.renvozo.beautyplusme.flipped.bean.BaseResponseBean;

class UploadResultTypeToken extends TypeToken<BaseResponseBean> {
    final UploadCallback owner;

    UploadResultTypeToken(UploadCallback uploadCallback) {
        owner = uploadCallback;
    }
}
