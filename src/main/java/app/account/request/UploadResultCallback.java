package app.account.request;

import app.account.callback.ExceptionCallback;
import app.flipped.data.FlippedDataHelper;

import java.io.IOException;

/**
 * Hands the feed upload's answer back to the callback the share passed.
 */
class UploadResultCallback implements FlippedDataHelper.ActionCallback {
    private final ExceptionCallback callback;

    UploadResultCallback(ExceptionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(boolean isSucceed, int resultCode) {
        callback.onResult(isSucceed, resultCode);
    }

    @Override
    public void onError(IOException e) {
        callback.onError(e);
    }
}
