/*
 * Callback for loading the list of other users' photos. A load error is ignored. A successful load
 * that reports new photos sets the "isHaveNewPicture" flag in the activity's likeConfig.
 */
package com.renvozo.beautyplusme.common.activity;

import com.renvozo.beautyplusme.flipped.bean.FlippedGetPhotoBean;

import app.flipped.data.FlippedDataHelper;

import java.io.IOException;
import java.util.ArrayList;

class PhotoLoadCallback implements FlippedDataHelper.OtherPhotoListCallback {
    final ImageShareActivity activity;

    PhotoLoadCallback(ImageShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(IOException exception) {
    }

    @Override
    public void onLoadSuccess(ArrayList<FlippedGetPhotoBean> beans, boolean hasNewPhoto) {
        // Only true is ever written here, so a result without new photos leaves any earlier flag
        // value unchanged.
        if (hasNewPhoto) {
            this.activity.likeConfig.putBoolean("isHaveNewPicture", true);
        }
    }
}
