// Stand-in for the Facebook SDK's AppInviteDialog: no dialog is shown; an invite is answered at
// once, on the main thread, as sent, to the callbacks registered for invites.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

import java.util.ArrayList;
import java.util.List;

public class AppInviteDialog {
    /** Request code the invite callbacks are registered under. */
    public static final int REQUEST_CODE = 64213;

    private final Activity activity;
    private final List<FacebookCallback<Result>> callbacks = new ArrayList<>();

    public AppInviteDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE, callback);
        callbacks.add(callback);
    }

    public void show(AppInviteContent content) {
        final List<FacebookCallback<Result>> targets = new ArrayList<>(callbacks);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (FacebookCallback<Result> callback : targets) {
                    callback.onSuccess(new Result());
                }
            }
        });
    }

    /** The outcome of an invite; it carries nothing more. */
    public static final class Result {
    }
}
