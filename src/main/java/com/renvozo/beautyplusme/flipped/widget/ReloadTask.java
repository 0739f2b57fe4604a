/*
 * A Runnable posted by ListCallback when login fails. On the presenter's Handler thread it puts
 * the view into its refreshing state, reports changed data and signals success only when a network
 * connection is available.
 */
package com.renvozo.beautyplusme.flipped.widget;

import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.beautyplusme.common.utils.NetworkUtils;

/**
 * Reload Task
 */
class ReloadTask implements Runnable {
    final ListCallback owner;
    ReloadTask(ListCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.presenter.view.showRefreshing();
        this.owner.presenter.view.onDataChanged();
        // Without a network the view gets showRefreshing and onDataChanged but no success call.
        if (NetworkUtils.isNetworkAvailable(BeautyPlusMeApplication.getInstance())) {
            this.owner.presenter.view.onLoadSuccess();
        }
    }
}
