/*
 * Receives the reply to the comment request that EmojiTagClickListener1 sends for the second emoji
 * slot. onResult and onError both have empty bodies, so the reply changes no state.
 */
package flipped.adapter;

import app.flipped.data.FlippedDataHelper;

import java.io.IOException;

class EmojiRequestCallback1 implements FlippedDataHelper.ActionCallback {
    final EmojiTagClickListener1 listener;
    EmojiRequestCallback1(EmojiTagClickListener1 listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(boolean favorite, int count) {

    }

    @Override
    public void onError(IOException e) {

    }
}
