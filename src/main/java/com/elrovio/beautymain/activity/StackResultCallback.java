package com.elrovio.beautymain.activity;

import com.elrovio.beautymain.nativecontroller.ImageStackHelper;
import com.elrovio.beautymain.viewmodel.BeautyMainViewModel;
import com.elrovio.beautyplus.home.HomeDataCache;

/**
 * After the pop of a save (shown at once or when idle): the share page opens for the saved picture.
 */
class StackResultCallback implements HomeDataCache.PopupCallback {

    private final BeautyMainActivity activity;
    private final BeautyMainViewModel.ResultState result;

    StackResultCallback(BeautyMainActivity activity, BeautyMainViewModel.ResultState result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void onPopupClosed() {
        activity.openShare(result.isNeedSave(), activity.savedImagePath, result.isSaveSuccess(),
                ImageStackHelper.getInstance().getWebEntityHolder(), false);
    }
}
