package com.renvozo.beautyplusme.flipped.widget;

import com.renvozo.beautyplusme.account.bean.AccountDataBean;

import app.account.callback.AccountLoginListener;
import app.account.network.DataService;

/**
 * Passes an account login result on to an AccountLoginListener.
 */
final class LoginResultAdapter implements DataService.LoginCallback {
    final AccountLoginListener listener;

    LoginResultAdapter(AccountLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(AccountDataBean accountDataBean) {
        listener.onLoginSuccess(accountDataBean);
    }

    @Override
    public void onFailure() {
        listener.onLoginFailed();
    }
}
