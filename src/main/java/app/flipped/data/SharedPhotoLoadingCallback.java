/*
 * Handles each load-more page of shared photos. It tells the adapter's BooleanCallback whether
 * more pages remain, adds the new photos to the pager's list, and posts a RefreshPageRunnable to
 * the UI thread to redraw.
 */
package app.flipped.data;

import com.renvozo.beautyplusme.flipped.bean.FlippedSharedPhotoBean;

import app.common.callback.BooleanCallback;

import java.io.IOException;
import java.util.ArrayList;

class SharedPhotoLoadingCallback implements FlippedDataHelper.SharedPhotoListCallback {

    final SharedPhotoResultCallback owner;
    final BooleanCallback loadingCallback;

    SharedPhotoLoadingCallback(SharedPhotoResultCallback sharedPhotoResultCallback, BooleanCallback booleanCallback) {
        owner = sharedPhotoResultCallback;
        loadingCallback = booleanCallback;
    }

    @Override
    public void onLoadFailed(IOException e) {
        // A failed load reports true, the same value a full page gives, so the loader is not told
        // the list has ended.
        loadingCallback.onToggled(true);
    }

    @Override
    public void onLoadSuccess(ArrayList<FlippedSharedPhotoBean> list, final boolean hasMore) {
        loadingCallback.onToggled(hasMore);
        // The owner chain goes from the result callback through UiHandler to the pager. The list
        // changes here, while the adapter is refreshed later on the UI thread.
        owner.owner.owner.photos.addAll(list);
        owner.owner.owner.activity.runOnUiThread(new RefreshPageRunnable(this));
    }


}
