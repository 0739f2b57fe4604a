/*
 * A TypeToken subclass that captures BaseResponseBean as Gson's target type for the user-info
 * reply.
 */
package app.account.network;

import com.google.gson.reflect.TypeToken;
import com.renvozo.beautyplusme.flipped.bean.BaseResponseBean;

class UserInfoResponseType extends TypeToken<BaseResponseBean> {
    final UserInfoResponseCallback owner;

    UserInfoResponseType(UserInfoResponseCallback owner) {
        this.owner = owner;
    }
}
