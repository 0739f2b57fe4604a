package com.renvozo.beautyplusme.flipped.activity;

import app.account.model.VisitorExpiredEvent;
import app.flipped.data.FlippedDataHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * On failure with error code 10202, a VisitorExpiredEvent is posted on the default EventBus.
 * Other results and IO errors change nothing.
 */
class LikeRequestCallback implements FlippedDataHelper.ActionCallback{
    final LikeCommentActivity activity;

    LikeRequestCallback(LikeCommentActivity activity){
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, int errorCode) {
        if (!success
                && errorCode == 10202) {
            EventBus.getDefault().post(new VisitorExpiredEvent());
        }

    }

    @Override
    public void onError(IOException e) {
    }
}
