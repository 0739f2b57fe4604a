package com.elrovio.camera.mvp.p;

import com.elrovio.camera.mvp.BottomBarSizes;

/**
 * What a camera presenter asks of its screen.
 */
public interface CameraContract {

    interface View {

        void showWaitingDialog();

        void dismissWaitingDialog();

        void showPermissionDialog(@BottomBarSizes.CameraState int dialogType);

        void dismissDialog();
    }
}
