/*
 * Scroll-progress callback that keeps a reference to its FlippedPhotoPager and gets a view and a
 * range value through onProgress.
 */
package app.flipped.data;

import android.view.View;

import app.common.callback.ViewScrollCallback;

class PhotoPagerScrollCallback implements ViewScrollCallback {

    final  FlippedPhotoPager owner;

    PhotoPagerScrollCallback(FlippedPhotoPager flippedPhotoPager) {
        owner = flippedPhotoPager;
    }

    @Override
    public void onProgress(View view, float range) {

    }
}
