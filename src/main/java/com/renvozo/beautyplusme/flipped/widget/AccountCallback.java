/*
 * Receives login results for a TopicListPresenter: a failure calls showRefreshing on the view at
 * once, while a success is posted to the presenter's handler as an AccountForwardTask.
 */
package com.renvozo.beautyplusme.flipped.widget;

import app.account.callback.AccountLoginListener;

import com.renvozo.beautyplusme.account.bean.AccountDataBean;

class AccountCallback implements AccountLoginListener {
    final TopicListPresenter controller;

    AccountCallback(TopicListPresenter controller) {
        this.controller = controller;
    }

    @Override
    public void onLoginFailed() {
        controller.view.showRefreshing();
    }

    @Override
    public void onLoginSuccess(AccountDataBean data) {
        controller.handler.post(new AccountForwardTask(this, data));
    }
}
