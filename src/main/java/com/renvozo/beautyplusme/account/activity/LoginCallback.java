/*
 * Receives the result of loginWithAccessToken. Success saves the account data and the type "1",
 * installs a NoopRequestHandler and posts LoginSuccessRunnable to the UI thread. Failure delegates
 * to showLoginFailure.
 */
package com.renvozo.beautyplusme.account.activity;

import com.renvozo.beautyplusme.account.bean.AccountDataBean;

import app.account.AccountManager;
import app.account.network.DataService;
import app.account.request.DataRequestManager;
import app.account.request.NoopRequestHandler;

class LoginCallback implements DataService.LoginCallback {

    final AccountGuideActivity activity;

    LoginCallback(AccountGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AccountDataBean accountData) {
        AccountManager.saveAccountData(accountData);
        AccountManager.saveAccountType(activity, "1");
        DataRequestManager.getInstance().setHandler(new NoopRequestHandler());
        activity.runOnUiThread(new LoginSuccessRunnable(this));
    }

    @Override
    public void onFailure() {
        activity.showLoginFailure();
    }
}
