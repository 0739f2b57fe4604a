/*
 * Runs on the UI thread after a successful login: hides the progress bar, finishes the activity
 * and posts three EventBus events, the first being a BooleanPair that carries the activity's
 * refreshAlbum flag.
 */
package com.renvozo.beautyplusme.account.activity;

import android.view.View;

import org.greenrobot.eventbus.EventBus;

import app.account.model.BooleanPair;
import app.account.model.EmptyModel;
import app.account.model.FlipEvent;

class LoginSuccessRunnable implements Runnable {

    final LoginCallback callback;

    LoginSuccessRunnable(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.progressBar.setVisibility(View.GONE);
        callback.activity.finish();
        EventBus.getDefault().post(new BooleanPair(true, callback.activity.refreshAlbum));
        EventBus.getDefault().post(new EmptyModel());
        EventBus.getDefault().post(new FlipEvent(FlipEvent.TYPE_LOGIN_SUCCESS));

    }
}
