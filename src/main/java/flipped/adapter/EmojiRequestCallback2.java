/*
 * Receives the reply to the comment request that EmojiTagClickListener2 sends for the third emoji
 * slot. onResult and onError both have empty bodies, so the reply changes no state.
 */
package flipped.adapter;

import app.flipped.data.FlippedDataHelper;

import java.io.IOException;

class EmojiRequestCallback2 implements FlippedDataHelper.ActionCallback {
    final EmojiTagClickListener2 listener;
    EmojiRequestCallback2(EmojiTagClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(boolean favorite, int count) {

    }

    @Override
    public void onError(IOException e) {

    }
}
