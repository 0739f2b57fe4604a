/*
 * Captures UserExpireBean as a reflected Type for DoTaskCallback's second, full-body Gson parse.
 */
package app.flipped.data;

import com.google.gson.reflect.TypeToken;

import com.renvozo.beautyplusme.flipped.bean.UserExpireBean;

class DoTaskBeanType extends TypeToken<UserExpireBean> {

    DoTaskBeanType(DoTaskCallback owner) {
        this.owner = owner;
    }

    private final DoTaskCallback owner;

}
