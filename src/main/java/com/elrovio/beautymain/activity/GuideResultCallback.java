package com.elrovio.beautymain.activity;

import com.elrovio.beautymain.nativecontroller.ImageStackHelper;
import com.elrovio.beautymain.viewmodel.BeautyMainViewModel;
import com.elrovio.beautyplus.home.HomeDataCache;

/**
 * After the guide pop-up of a save with AR edits: the share page opens for the saved picture.
 */
class GuideResultCallback implements HomeDataCache.PopupCallback {

    private final BeautyMainActivity activity;
    private final BeautyMainViewModel.ResultState result;

    GuideResultCallback(BeautyMainActivity activity, BeautyMainViewModel.ResultState result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void onPopupClosed() {
        activity.openShare(result.isNeedSave(), activity.savedImagePath, result.isSaveSuccess(),
                ImageStackHelper.getInstance().getWebEntityHolder(), false);
    }
}
