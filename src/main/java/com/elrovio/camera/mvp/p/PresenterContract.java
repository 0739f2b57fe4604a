package com.elrovio.camera.mvp.p;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;

import com.elrovio.camera.FilterIapDialog;
import com.elrovio.camera.fastcapture.SelfiePhotoData;
import com.elrovio.camera.mvp.helper.TimingController;
import com.renvozo.template.bean.ArMaterial;
import com.renvozo.template.bean.Filter;
import com.renvozo.template.bean.FilterGroup;

/**
 * What the selfie camera's presenter ({@link CameraPresenter}) asks of its screen.
 */
public interface PresenterContract {

    interface PresenterView extends CameraContract.View {

        boolean isLowEndDevice();

        void onCameraOpened();

        void onCameraReady();

        void onCameraReady(boolean ready);

        void onCameraStateChanged(boolean idle);

        void onPreviewReady();

        void onFirstFrameVisible();

        void onCaptureFinished();

        void onShowConfirm();

        void onSelfiePhoto(SelfiePhotoData selfiePhotoData, Bundle displayOptions, boolean isFastModeEnable);

        void onSelfieSaved(SelfiePhotoData data, Bundle result, boolean fast);

        void animateSnapshot(Bitmap bitmap);

        void setPreviewBitmap(Bitmap bitmap);

        void postAutoShot(boolean fromAr);

        void startTimingCountdown(int time, TimingController.Callback callback);

        void resetCaptureButton();

        void setShutterAlpha(boolean disabled);

        void setProgressLimit(int limit);

        void updateExportProgress(boolean visible, int progress, int max, boolean whiteStyle);

        void onIdleTick();

        void checkHairDyeConflict();

        void dismissFocusDialog();

        void hideArTip();

        void resetArHelper();

        void checkArUnlockState();

        void refreshArTab();

        void showArProgress();

        void showArHint();

        void showArGuide(int type);

        void setArCoreMode(boolean arCoreMode);

        void onArModeChanged(int mode, int index);

        void onArMaterialChosen(ArMaterial material);

        void syncFilterId();

        void updateFilterTip();

        void updateFilterUi();

        void showFilterUpdateTip(int themeId, int itemId, String filterName);

        void showFilterIapDialog(FilterGroup filterEntity, FilterIapDialog.Callback callback, String line,
                                 boolean sourceLine);

        void onFilterParamsChanged(Filter filter, boolean blur, boolean dark);

        void onFilterSelected(Filter filter, boolean bySlide);

        void onMovieFilterApplied(Filter filter);

        void onMovieEffectValueChanged(int index, int value);

        void onBeautyValuesChanged(int type, int[] values, boolean fromUser);

        void resetBeautyView(int type);

        void onEffectButtonSelected(int buttonId);

        void showValueChange(String filterName, int indexOf, boolean needReset);

        void restoreSelectedTab();

        void hideGiphyTip();

        void setGiphyDeleteState(boolean show, boolean pressed);

        void hideLoading();

        void fadeOutPanel();

        void showFastPictureBackTips();

        void showGuideView();

        int getBottomPanelHeight();

        void hideBreatheTip();

        void hideTipView();

        void showLookWheelTip();

        void showAlert(int type);

        void setIndicatorVisible(boolean visible);

        void showToast(String warning);

        void showToastOnUiThread(String message);

        void setSeekBarDrawables(int thumbRes, int progressBarRes);

        void setFaceMaskVisible(boolean show);

        void initLightenHelper();

        void updateFpsDisplay(int fps);

        void updateInputFps(int fps);

        void updateCameraApiDisplay(boolean camera2);

        void onRatioStateChanged(boolean enabled, boolean ratioChanged);

        boolean shouldInterceptBack(boolean hasMenu);

        boolean isHandledExternally(boolean isLegacyResult);

        void handleTouch(MotionEvent ev);

        void showMontageLoading(String text, Bitmap bmp);

        void onSwipeStateChanged(boolean inProgress);
    }
}
