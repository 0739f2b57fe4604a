/*
 * Continues an emoji tap after the policy dialog. Both onStart and onStop send the stored emoji
 * slot, so the comment goes out whichever way the dialog ends.
 */
package com.renvozo.beautyplusme.flipped.activity;

import app.common.callback.StartStopCallback;

class LikeCommentLoginCallback implements StartStopCallback{
    final LikeCommentActivity activity;
    final int emojiIndex;

    LikeCommentLoginCallback(LikeCommentActivity activity,int emojiIndex){
        this.activity = activity;
        this.emojiIndex = emojiIndex;
    }

    @Override
    public void onStart() {
        activity.onEmojiChosen(emojiIndex);
    }

    @Override
    public void onStop() {
        activity.onEmojiChosen(emojiIndex);
    }
}
