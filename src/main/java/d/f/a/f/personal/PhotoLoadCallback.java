/*
 * Receives the result of a photo-list fetch started by requestPhotos. On success it reads the
 * refreshed cache from FlippedDataHelper, drops a duplicate first photo, sets how many cards the
 * swipe view shows, and posts the batch to the UI thread as an AddPhotosRunnable. On failure or
 * error it reopens the fragment's request gate.
 */
package d.f.a.f.personal;

import android.util.Log;

import com.renvozo.beautyplusme.flipped.bean.FlippedGetPhotoBean;

import app.flipped.data.FlippedDataHelper;

import java.io.IOException;
import java.util.ArrayList;

class PhotoLoadCallback implements FlippedDataHelper.OtherPhotoListCallback {

    final FlippedCommentFragment fragment;
    /**
     * Passed as requestPhotos' fc argument; when true, the duplicate check below is skipped.
     */
    final boolean fromCache;
    /**
     * The photoId of the last photo cached before the fetch; null if the cache was empty.
     */
    final String lastId;

    PhotoLoadCallback(FlippedCommentFragment owner
            , boolean fc
            , String id) {
        fragment = owner;
        fromCache = fc;
        lastId = id;
    }

    @Override
    public void onLoadSuccess(ArrayList<FlippedGetPhotoBean> pics, boolean success) {

        if (success) {
            ArrayList<FlippedGetPhotoBean> photos = FlippedDataHelper.getInstance().getCachedPhotos();
            Log.e("flipped", "从缓存取出 = " + photos.size());
            // If the new cache starts with the photo that ended the previous page, that photo is
            // removed. The trimmed size then caps the visible cards at three: 2 photos give 2, 7
            // photos give 3.
            if (!fromCache && lastId != null && !photos.isEmpty() && lastId.equals(photos.get(0).photoId)) {
                photos.remove(0);
            }

            // At most 3 cards visible.
            fragment.swipeView.setMaxVisible(photos.size() < 3 ? photos.size() : 3);

            if (photos == null || photos.size() == 0) {
                return;
            }
            Log.e("flipped", "onResponse API2: " + photos.size());
            // The fetch may finish after the fragment has left its activity, and then there is no
            // UI to update.
            if (fragment.getActivity() == null || !fragment.isAdded()) {
                return;
            }
            // Card and view updates happen in AddPhotosRunnable, which runs on the UI thread.
            fragment.getActivity().runOnUiThread(new AddPhotosRunnable(this, photos));
        } else {

            // No batch will arrive, so the gate is reopened here for a later attempt.
            fragment.canRequest = true;
        }
    }

    @Override
    public void onError(IOException e) {

        fragment.canRequest = true;
    }
}
