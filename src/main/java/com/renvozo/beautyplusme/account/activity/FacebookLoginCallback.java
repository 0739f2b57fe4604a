package com.renvozo.beautyplusme.account.activity;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

/**
 * The login button's result: a token goes on to the account login; an error shows the failure,
 * a cancel leaves the screen as it is.
 */
class FacebookLoginCallback implements FacebookCallback<LoginResult> {

    final AccountGuideActivity activity;

    FacebookLoginCallback(AccountGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        activity.onAccessTokenReceived(loginResult.getAccessToken());
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException error) {
        activity.showLoginFailure();
    }
}
