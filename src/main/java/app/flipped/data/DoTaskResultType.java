/*
 * Captures BaseResponseBean as a reflected Type so DoTaskCallback can read the response code with
 * Gson.
 */
package app.flipped.data;

import com.google.gson.reflect.TypeToken;

import com.renvozo.beautyplusme.flipped.bean.BaseResponseBean;

class DoTaskResultType extends TypeToken<BaseResponseBean> {

    DoTaskResultType(final DoTaskCallback owner) {
        this.owner = owner;
    }

    private final DoTaskCallback owner;
}
