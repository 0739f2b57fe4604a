/*
 * Receives the login outcome requested by TopicListPresenter.reloadData and posts the follow-up
 * task to the presenter's Handler, so that work runs on the thread whose Looper the Handler uses.
 */
package com.renvozo.beautyplusme.flipped.widget;

import app.account.callback.AccountStateListener;
import com.renvozo.beautyplusme.account.bean.AccountDataBean;

/**
 * List Callback
 */
class ListCallback implements AccountStateListener {
    final TopicListPresenter presenter;

    ListCallback(TopicListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoginFailed() {
        // A failed login still refreshes the list, through ReloadTask.
        this.presenter.handler.post(new ReloadTask(this));
    }

    @Override
    public void onLoginSuccess(AccountDataBean accountDataBean) {
        this.presenter.handler.post(new AccountBindTask(this, accountDataBean));
    }

}
