/*
 * Runnable that tells the view its data changed and then hands it the loaded account, in that
 * order, through the holder's presenter.
 */
package com.renvozo.beautyplusme.flipped.widget;

import com.renvozo.beautyplusme.account.bean.AccountDataBean;

class AccountBindTask implements Runnable {

    final ListCallback holder;
    final AccountDataBean bean;

    AccountBindTask(ListCallback holder, AccountDataBean bean) {
        this.holder = holder;
        this.bean = bean;
    }

    @Override
    public void run() {
        holder.presenter.view.onDataChanged();
        holder.presenter.view.onAccountLoaded(bean);
    }
}
