/*
 * Load-more hook that the adapter calls with a paging string and a BooleanCallback. Each call
 * fetches that page of shared photos from the FlippedDataHelper singleton and sends the result
 * through SharedPhotoLoadingCallback.
 */
package app.flipped.data;

import app.common.callback.BooleanCallback;
import app.common.callback.StringResultCallback;

class SharedPhotoResultCallback implements StringResultCallback {
    final UiHandler owner;

    SharedPhotoResultCallback(UiHandler uiHandler) {
        owner = uiHandler;
    }

    @Override
    public void onResult(String s, BooleanCallback booleanCallback) {
//                加载过程的回调
        FlippedDataHelper.getInstance().fetchSharedPhotoList(new SharedPhotoLoadingCallback(this, booleanCallback), s, true);
    }
}
