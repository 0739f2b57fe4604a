package com.renvozo.beautyplusme.flipped.widget;

import com.renvozo.beautyplusme.account.bean.AccountDataBean;

import app.account.callback.AccountErrorListener;
import app.account.network.DataService;

/**
 * Passes the account's user info, or the error code, on to an AccountErrorListener.
 */
final class AccountStateAdapter implements DataService.UserInfoCallback {
    final AccountErrorListener listener;

    AccountStateAdapter(AccountErrorListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(AccountDataBean accountDataBean) {
        listener.onSuccess(accountDataBean);
    }

    @Override
    public void onFailure(int error) {
        listener.onError(error);
    }
}
