/*
 * Receives the outcome of sending the shared image and moves it to the UI thread. onError posts
 * ShowSendFailedRunnable, a successful result posts HideLoadingOnSuccessRunnable, and a failed
 * result posts HandleSendFailureRunnable with its error code.
 */
package com.renvozo.beautyplusme.common.activity;

import android.util.Log;

import com.renvozo.library.util.Debug.Debug;

import app.account.callback.ExceptionCallback;

class SendResultCallback implements ExceptionCallback {
    final ShareImageListener parent;

    SendResultCallback(ShareImageListener parent) {
        this.parent = parent;
    }

    @Override
    public void onError(Exception e) {
        Log.e("fli", "onConfirm: send failed");
        // The dialog and overlay work is posted through runOnUiThread, so the views are touched on
        // the UI thread.
        this.parent.activity.runOnUiThread(new ShowSendFailedRunnable(this));
    }

    @Override
    public void onResult(boolean success, int errorCode) {
        if (success) {
            Debug.d("fli", "onConfirm: send success ");
            this.parent.activity.runOnUiThread(new HideLoadingOnSuccessRunnable(this));
            // The early return keeps the failure branch from running after a success.
            return;
        }
        Debug.d("fli", "onConfirm: send failed");
        this.parent.activity.runOnUiThread(new HandleSendFailureRunnable(this, errorCode));
    }
}
