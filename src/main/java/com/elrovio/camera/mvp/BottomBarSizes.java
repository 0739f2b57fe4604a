package com.elrovio.camera.mvp;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Camera screen geometry (top bar, 3:4 preview, bottom bar) and the camera's shared flags.
 * The preview sits under the top bar at 3:4 of the screen width; the bottom bar takes what is
 * left of the display height.
 */
public class BottomBarSizes {

    public static final int CAMERA_MODE_INNER_APP = 6;
    public static final int CAMERA_MODE_MONTAGE = 5;

    /** Camera modes: 0 photo, 1 gif, 2 video, 3 movie, 4 style, 5 montage, 6 in-app capture. */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({0, 1, 2, 3, 4, CAMERA_MODE_MONTAGE, CAMERA_MODE_INNER_APP})
    public @interface CameraMode {
    }

    /** Camera/permission states: 3 to 5 ask for permissions, 6 to 8 are errors. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CameraState {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CameraStatus {
    }

    private static final int TOP_BAR_DP = 44;

    public static final int BOTTOM_BAR_HEIGHT = getBottomBarHeight();

    public static boolean recordDisabled;
    public static boolean skipArRefresh;
    public static boolean readyIconHidden;
    public static boolean pendingArReset;
    public static boolean isMontageCapture;
    public static boolean needShowDialog = true;
    public static boolean keepDialog;
    public static boolean isMontage;
    public static boolean inMontageMode;
    public static boolean touchLocked;
    public static boolean montageCreating;
    public static boolean firstFrameReady;
    public static boolean confirmPending;

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getDisplayHeight() {
        return metrics().heightPixels;
    }

    public static int getTopBarHeight() {
        return (int) (TOP_BAR_DP * metrics().density + 0.5f);
    }

    public static int getTopCoverHeight() {
        return getTopBarHeight();
    }

    /** Height of the 3:4 preview. */
    public static int heightForRatio1() {
        return metrics().widthPixels * 4 / 3;
    }

    /** Height of the 1:1 preview. */
    public static int heightForRatio2() {
        return metrics().widthPixels;
    }

    public static int getBottomBarHeight() {
        return Math.max(0, getDisplayHeight() - getTopBarHeight() - heightForRatio1());
    }

    public static int getBottomHeight() {
        return getBottomBarHeight();
    }

    /** The status bar height, which covers a notch. */
    public static int getNotchHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** A square preview centred in the 3:4 area under the top bar. */
    public static int getSquareTopMargin() {
        return getTopBarHeight() + (heightForRatio1() - heightForRatio2()) / 2;
    }

    public static int getFullScreenTopMargin() {
        return 0;
    }

    public static int getFullRatioTopMargin() {
        return getTopBarHeight();
    }
}
