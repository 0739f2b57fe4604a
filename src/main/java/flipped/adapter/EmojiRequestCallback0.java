package flipped.adapter;

import app.core.base.flipped.data.FlippedDataHelper;

import java.io.IOException;

/**
 * Neither result changes the card, so its emoji layouts stay unclickable until the card is bound
 * again.
 */
class EmojiRequestCallback0 implements FlippedDataHelper.RequestCallback {
    final EmojiTagClickListener0 listener;
    EmojiRequestCallback0(EmojiTagClickListener0 listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(boolean favorite, int count) {

    }

    @Override
    public void onFailure(IOException e) {

    }
}
