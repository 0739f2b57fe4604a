package com.elrovio.camera;

import com.elrovio.camera.mvp.BottomBarSizes;

/**
 * What the camera mode tab bar asks of its screen.
 */
public interface CameraModeSwitchListener {

    /** While true, taps on the tabs are ignored. */
    boolean isSwitching();

    /** The bar moved from lastMode to mode; isClick when the user tapped a tab. */
    void onModeSwitch(@BottomBarSizes.CameraMode int lastMode, @BottomBarSizes.CameraMode int mode, boolean isClick);
}
