/*
 * OkHttp callback for a comment-photo request. A transport failure goes to the caller's
 * ActionCallback as an error and is logged, while any HTTP response is logged and reported as a
 * success with code 0.
 */
package app.flipped.data;

import com.renvozo.library.util.Debug.Debug;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class CommentPhotoCallback implements Callback {
    final FlippedDataHelper owner;
    final FlippedDataHelper.ActionCallback callback;

    CommentPhotoCallback(FlippedDataHelper flippedDataHelper, FlippedDataHelper.ActionCallback actionCallback) {
        owner = flippedDataHelper;
        callback = actionCallback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        callback.onError(e);
        Debug.printThrowable("FlippedDataHelper", e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body stream can be read only once in OkHttp, and this logging call is its only
        // reader.
        Debug.d("FlippedDataHelper", "API3 onResponse: " + response.body().string());
        callback.onResult(true, 0);
    }
}
