/*
 * Handles the reply to a delete-photo request. When the body holds "success", it removes the photo
 * with targetId from the owner's local data through deletePersonalPhoto, then reports the outcome
 * to the ActionCallback. Transport failures go to onError instead.
 */
package app.flipped.data;

import com.renvozo.library.util.Debug.Debug;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class DeletePhotoCallback implements Callback {

    final FlippedDataHelper owner;
    final FlippedDataHelper.ActionCallback callback;
    /**
     * Id of the photo deleted on the server; the local copy is removed only after a reply that
     * holds "success".
     */
    final String targetId;

    DeletePhotoCallback(FlippedDataHelper flippedDataHelper, FlippedDataHelper.ActionCallback actionCallback, String targetId) {
        this.owner = flippedDataHelper;
        this.callback = actionCallback;
        this.targetId = targetId;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        callback.onError(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        boolean deleteResult = false;
        String result = response.body().string();
        Debug.d("FlippedDataHelper", "api6 onResponse: " + result);
        if (result.contains("success")) {
            deleteResult = true;
            // The local removal runs before the caller is told, so the caller's onResult already
            // sees updated local data.
            owner.deletePersonalPhoto(targetId);
        } else {
            Debug.d("FlippedDataHelper", result);
        }
        Debug.d("FlippedDataHelper", "API6 onResponse: " + deleteResult);
        // The second argument is 0 in every case in this class.
        callback.onResult(deleteResult, 0);
    }
}
