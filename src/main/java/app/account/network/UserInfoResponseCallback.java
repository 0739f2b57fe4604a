/*
 * Parses the user-info reply and reports one outcome to DataService.UserInfoCallback. The body is
 * first read as a BaseResponseBean to get its result code. Code 0 with a data field yields an
 * AccountDataBean. Any other code is passed to onFailure unchanged. -2 and -1 mark a network
 * failure or an unreadable or empty reply.
 */
package app.account.network;

import android.util.Log;

import com.renvozo.beautyplusme.account.bean.AccountDataBean;
import com.renvozo.beautyplusme.flipped.bean.BaseResponseBean;
import com.renvozo.library.util.Debug.Debug;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;

import app.util.JsonHelper;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class UserInfoResponseCallback implements Callback {
    final DataService owner;
    final DataService.UserInfoCallback callback;

    UserInfoResponseCallback(DataService owner, DataService.UserInfoCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // -2 means the request never got a response.
        callback.onFailure(-2);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String responseString = response.body().string();
        // Built through a TypeToken subclass so Gson receives the full target type.
        Type type = new UserInfoResponseType(this).getType();
        BaseResponseBean result;
        try {
            // Gson returns null for an empty body and throws on a malformed one; both cases end as
            // null below.
            result = owner.gson.fromJson(responseString, type);
        } catch (JsonParseException e) {
            result = null;
        }
        if (result == null) {
            callback.onFailure(-1);
            return;
        }
        Log.e("jorun", "get info result = " + responseString);
        // Every branch below forwards the same number it matched, so the chain only chooses the
        // log text. For example, code 10202 reaches onFailure(10202), the value of
        // AccountManager.ERROR_ACCOUNT_EXPIRED.
        if (result.getCode() != 0) {
            String illegalError;
            int error;
            if (result.getCode() == 500) {
                illegalError = "getUserInfo onResponse: 系统错误（路由错误、系统内部错误）";
                error = 500;
            } else if (result.getCode() == 10101) {
                illegalError = "getUserInfo onResponse: 统错误（API被关闭）";
                error = 10101;
            } else if (result.getCode() == 10103) {
                illegalError = "getUserInfo onResponse: 参数错误";
                error = 10103;
            } else if (result.getCode() == 10109) {
                illegalError = "getUserInfo onResponse: 参数的secret错误";
                error = 10109;
            } else if (result.getCode() == 10111) {
                illegalError = "getUserInfo onResponse: DB error";
                error = 10111;
            } else if (result.getCode() == 10301) {
                illegalError = "getUserInfo onResponse: MUD error or expire，需要重新登录";
                error = 10301;
            } else if (result.getCode() == 10202) {
                illegalError = "getUserInfo onResponse: Account Expired，账号过期";
                error = 10202;
            } else if (result.getCode() == 10201) {
                illegalError = "getUserInfo onResponse: Account Status Error，账号状态不可登录";
                error = 10201;
            } else if (result.getCode() == 30000) {
                illegalError = "getUserInfo onResponse: 第三方API异常";
                error = 30000;
                Debug.d("DataService", illegalError);
                callback.onFailure(error);
                return;
            } else {
                // Unrecognized codes are reported to the callback as-is
                illegalError = "getUserInfo onResponse: unknown code " + result.getCode();
                error = result.getCode();
            }
            Debug.d("DataService", illegalError);
            callback.onFailure(error);
        } else {
            // data is read a second time from the raw string with JsonHelper, then parsed into the
            // account bean with the shared Gson.
            Object data = JsonHelper.getJsonValue(responseString, "data");
            if (data != null) {
                AccountDataBean accountDataBean = owner.gson.fromJson(String.valueOf(data), AccountDataBean.class);
                callback.onSuccess(accountDataBean);
            } else {
                // Code 0 without data is reported like an unreadable reply.
                callback.onFailure(-1);
            }
        }
    }
}
