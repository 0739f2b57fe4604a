/*
 * Captures UserInfoResponse as a reflected Type for UserInfoCallback's full-body Gson parse.
 */
package app.flipped.data;

import com.google.gson.reflect.TypeToken;

import com.renvozo.beautyplusme.flipped.bean.UserInfoResponse;

class UserInfoBeanType extends TypeToken<UserInfoResponse> {

    UserInfoBeanType(UserInfoCallback owner) {
        this.owner = owner;
    }

    private final UserInfoCallback owner;

}
