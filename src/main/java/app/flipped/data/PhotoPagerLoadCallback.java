/*
 * Receives the first load of shared photos for the pager. An empty result shows the empty view on
 * the UI thread; otherwise it stores the photos on the owner, sets up the adapter and sends
 * message 1 to the owner's handler.
 */
package app.flipped.data;

import com.renvozo.beautyplusme.flipped.bean.FlippedSharedPhotoBean;

import app.settings.SettingPreferences;

import java.io.IOException;
import java.util.ArrayList;

class PhotoPagerLoadCallback implements FlippedDataHelper.SharedPhotoListCallback {

    final FlippedPhotoPager owner;

    PhotoPagerLoadCallback(FlippedPhotoPager flippedPhotoPager) {
        owner = flippedPhotoPager;
    }

    @Override
    public void onLoadFailed(IOException e) {
    }

    @Override
    public void onLoadSuccess(ArrayList<FlippedSharedPhotoBean> photos, boolean hasMore) {
        if (photos.size() == 0) {
            owner.activity.runOnUiThread(new ShowViewRunnable(this));
        } else {

            // Guide mode (owner.loading) is turned on only with at least two photos, when the
            // personal guide should show and its animation has not played yet.
            if (photos.size() >= 2 && SettingPreferences.isShouldShowPersonalGuide(owner.activity) && !SettingPreferences.isPersonalGuideAnimShowed(owner.activity)) {
                owner.loading = true;
            }
            owner.photos = photos;
            owner.adapter.setLoadEnabled( hasMore);
            owner.adapter.setPhotos(  owner.photos, owner.loading);
            owner.handler.sendEmptyMessage(1);

        }
    }

}
