/*
 * Adapts DataService's login callback to an AccountStateListener: success passes the account bean
 * straight through, and failure tells the listener first and then installs a new
 * DefaultRequestHandler on the DataRequestManager singleton.
 */
package com.renvozo.beautyplusme.flipped.widget;

import app.account.callback.AccountStateListener;
import app.account.network.DataService;
import app.account.request.DataRequestManager;
import app.account.request.DefaultRequestHandler;

import com.renvozo.beautyplusme.account.bean.AccountDataBean;

final class AccountLoginForwarder implements DataService.LoginCallback {

    /**
     * Both results are forwarded on whatever thread DataService invokes this callback on, since
     * nothing here posts to another thread.
     */
    final AccountStateListener listener;

    AccountLoginForwarder(AccountStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(AccountDataBean accountDataBean) {
        listener.onLoginSuccess(accountDataBean);
    }

    @Override
    public void onFailure() {
        listener.onLoginFailed();
        // A failed login also puts back the default request handler, after the listener
        // has been told.
        DataRequestManager.getInstance().setHandler(new DefaultRequestHandler());
    }
}
