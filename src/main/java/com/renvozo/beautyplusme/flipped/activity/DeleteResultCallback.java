/*
 * Receives the outcome of a delete request and, unless the activity is already finishing, hands
 * off to DeleteResultRunnable on the UI thread. Success, failure and IO errors all take this same
 * path, so neither errorCode nor the exception is read.
 */
package com.renvozo.beautyplusme.flipped.activity;

import app.flipped.data.FlippedDataHelper;

import java.io.IOException;

class DeleteResultCallback implements FlippedDataHelper.ActionCallback {

    final TopicDeleteConfirmListener holder;

    DeleteResultCallback(TopicDeleteConfirmListener h){
        this.holder = h;
    }
    @Override
    public void onResult(boolean success, int errorCode){
        // Skips the UI work once the activity is closing, since the runnable would call setResult
        // and finish on it.
        if (holder.activity.isFinishing()) return;
        holder.activity.runOnUiThread(new DeleteResultRunnable(this));
    }

    @Override
    public void onError(IOException e) {
        if (holder.activity.isFinishing()) return;
        holder.activity.runOnUiThread(new DeleteResultRunnable(this));
    }
}
