/*
 * Turns the raw login reply into an AccountDataBean for the caller's LoginCallback. A reply body
 * that contains the text success and has a data field counts as a login. Everything else, network
 * errors included, ends in onFailure.
 */
package app.account.network;

import android.util.Log;

import com.renvozo.beautyplusme.account.bean.AccountDataBean;
import com.renvozo.library.util.Debug.Debug;

import java.io.IOException;

import app.util.JsonHelper;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class LoginResponseCallback implements Callback {
    final DataService owner;
    final DataService.LoginCallback callback;
    final String loginType;

    LoginResponseCallback(DataService owner, DataService.LoginCallback callback, String loginType) {
        this.owner = owner;
        this.callback = callback;
        this.loginType = loginType;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        callback.onFailure();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Debug.d("jorun", "login success type = " + loginType);
        // body().string() reads the whole body and closes it, so it can be read only once; the
        // later steps reuse this string.
        String string = response.body().string();
        Log.e("jorun", "login result length = " + string.length());
        // This is a plain text search, not a JSON status check: the word anywhere in the body
        // passes.
        if (string.contains("success")) {
            Object data = JsonHelper.getJsonValue(string, "data");
            if (data != null) {
                AccountDataBean accountDataBean = owner.gson.fromJson(String.valueOf(data), AccountDataBean.class);
                callback.onSuccess(accountDataBean);
                return;
            }
        } else {
            Debug.d("DataService", "API LOGIN" + string);
        }
        // Reached when success was found but data was missing, or when success was absent.
        callback.onFailure();
    }
}
