/*
 * Runs the camera screen: nested listener classes take filter-list picks, flash-panel callbacks,
 * shutter presses, face-detection results, brightness-slider moves and touch gestures, and pass
 * each one to the CameraPresenter, then update the views in binding. State is shared through the
 * presenter's CameraParamsModel and FilterParamsModel, and through activity fields such as
 * shutterLocked, timerIndex, pageMode, focusing, zoomLevel and gestureLocked. A shutter press logs
 * statistics and checks the montage face count and the look-wheel gate. It may then show the
 * confirm page, and finally starts a DelayedAction chain that can hide the AR panel before the
 * presenter takes the picture. Filter flings walk the filter list backward or forward unless the
 * camera is locked, a popup is open, montage AR is shooting or the input is throttled.
 */
package com.elrovio.camera;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import base.app.config.AppInitUtil;
import base.app.config.FeatureSwitch;

import lib.common.ui.util.ToastUtils;

import com.elrovio.beautyfilter.BeautyFilterManager;
import com.elrovio.beautymain.widget.gesturewidget.GestureHelper;
import com.elrovio.beautyplus.ClickSelfieLog;
import com.elrovio.beautyplus.databinding.CameraBinding;
import com.elrovio.beautyplus.fragment.BeautyFilterViewModel;
import com.elrovio.beautyplus.fragment.BottomMenuFragment;
import com.elrovio.beautyplus.fragment.FilterListFragment;
import com.elrovio.beautyplus.fragment.FilterPanelFragment;
import com.elrovio.beautyplus.web.WebEntity;
import com.elrovio.camera.filter.FilterUtils;
import com.elrovio.camera.lookwheel.LookWheelFragment;
import com.elrovio.camera.menu.CameraMenuHelper;
import com.elrovio.camera.montage.MontageController;
import com.elrovio.camera.mvp.BaseCameraActivity;
import com.elrovio.camera.mvp.BottomBarSizes;
import com.elrovio.camera.mvp.CameraParamsModel;
import com.elrovio.camera.mvp.FilterContainer;
import com.elrovio.camera.mvp.FilterParamsModel;
import com.elrovio.camera.mvp.helper.ArPanelHelper;
import com.elrovio.camera.mvp.helper.GuideHelper;
import com.elrovio.camera.mvp.helper.ReportDialogHelper;
import com.elrovio.camera.mvp.helper.TimingController;
import com.elrovio.camera.mvp.helper.TipHelper;
import com.elrovio.camera.mvp.helper.ViewAnimator;
import com.elrovio.camera.mvp.presenter.CameraPresenter;
import com.elrovio.camera.mvp.presenter.PresenterContract;
import com.elrovio.camera.tips.TipsController;
import com.elrovio.camera.ui.CameraFlashDialog;
import com.elrovio.camera.ui.CameraFlashPanel;
import com.elrovio.camera.xcamera.cover.bottomFunction.BaseBottomSubFragment;
import com.elrovio.camera.xcamera.cover.bottomFunction.BottomFunctionViewModel;
import com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArViewModel;
import com.elrovio.statistics.PageDurationManager;
import com.elrovio.statistics.SelfieAnalytics;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.ThreadUtils;
import com.elrovio.util.common.ClickThrottle;
import com.elrovio.util.common.LoadingDialog;
import com.elrovio.widget.DelayedAction;
import com.renvozo.library.camera.statistics.event.CameraStatistics;
import com.renvozo.library.util.device.DensityUtil;
import com.renvozo.template.bean.ArMaterial;
import com.renvozo.template.bean.Filter;
import com.renvozo.template.bean.FilterGroup;
import java.util.List;

/**
 * Camera screen that acts as the presenter's view and as a layout-change and click listener; the
 * nested classes below read its fields and call its helper methods directly.
 */
public class CameraActivity extends BaseCameraActivity implements PresenterContract.PresenterView,
        View.OnLayoutChangeListener, View.OnClickListener {
    public static final String TAG = "CameraActivity";

    /**
     * Used in place of arPanel2 whenever useFlashDialog() returns false; the panel callbacks and
     * fling handlers choose between the two on that check.
     */
    private CameraFlashPanel arPanel;
    private GuideHelper guideHelper;
    private BottomFunctionViewModel bottomFunctionController; // 记录底部功能管理
    private ReportDialogHelper modeHelper;
    private TipsController tipsController;

    private LoadingDialog progressDialog;
    private TimingController beautyHelper;
    private GestureHelper gestureHelper;
    private ArMaterial currentArMaterial;
    private int arTipState;
    private boolean liveDataObserved;
    private CameraStateHandler stateHandler;
    private CameraViewModel cameraViewModel;
    /**
     * Decides whether a zero-countdown shot opens the confirm page: 3 always qualifies, while 0
     * and 4 also need a non-skipped confirm config and no montage capture.
     */
    private int pageMode;
    private BeautyFilterViewModel beautyFilterViewModel;

    private TipHelper tipHelper;

    private MontageController montageHelper;

    private ShutterListener shutterListener;

    private boolean resumed;

    private CameraMenuHelper confirmFragment;

    CameraBinding binding;

    private LookWheelFragment lookWheelFragment;

    CameraPresenter cameraPresenter;

    ArViewModel arMaterialViewModel;

    private BottomMenuFragment beautyFragment;

    private CameraStateListener cameraStateListener;

    private ArPanelHelper arCameraHelper;

    private FilterPanelFragment beautyFilterFragment;

    /**
     * Used instead of arPanel when useFlashDialog() returns true.
     */
    private CameraFlashDialog arPanel2;

    private BaseBottomSubFragment bottomFunctionAdapter;

    /**
     * When true, isShutterLocked reports the shutter as locked whatever the camera state is.
     */
    private boolean shutterLocked = false;
    private boolean needShowGuide = true;

    /**
     * Checked when the gallery slide animation ends; only when it is true, and the camera mode is
     * not 2, does the album open.
     */
    private boolean focusing = false;
    /**
     * Reset to 0 when the gallery slide animation ends.
     */
    private float zoomLevel = 0;
    /**
     * Cleared when the gallery slide animation ends, so gestures work again after the slide.
     */
    private boolean gestureLocked = false;
    private boolean flashEnabled = false;

    private boolean isArMode = false;

    /**
     * Used as the shutter countdown only when FeatureSwitch.isTimerSelectable() is true; otherwise
     * the stored timer setting is read.
     */
    private int timerIndex = 0;

    private boolean isFirstResume = true;

    /**
     * Applies a filter picked from the list, but only when the pick differs from the current one
     * or the previous click was on AR.
     */
    class FilterSelectListener implements FilterListFragment.OnFilterSelectListener {
        @Override
        public void onFilterSelected(Filter filter) {
            if (filter == null) return;
            FilterParamsModel filterParamsModel = cameraPresenter.getFilterParamsModel();

            //如果两次是同一个滤镜，直接不处理
            int filterId = filter.getFilterIdNotNull();
            int lastFilterId = filterParamsModel.getMovieFilterId();
            int filterGroupPos = filter.getGroupNumber();
            int lastFilterGroupNumber = filterParamsModel.getFilterGroupNumber();
            // Example: current id 12 in group 2, the user picks id 12 in group 2 again and the
            // last click was not AR, so nothing happens. If the last click was AR, the same filter
            // is applied again so that it replaces the AR look.
            if (filterParamsModel.isLastClickAr() || lastFilterId != filterId || filterGroupPos != lastFilterGroupNumber) {
                cameraPresenter.selectFilter(filter);
                applyFilter(filter, true);
            }
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Callbacks from the CameraFlashDialog popup: closing re-applies the flash mode, and opening
     * refreshes the parameters before handing them to whichever panel is in use.
     */
    private class PanelCallback implements CameraFlashDialog.FilterPopupListener {
        @Override
        public void onAlphaChanged(boolean needResetBeauty) {
            cameraPresenter.setResetBeauty(needResetBeauty);
        }

        @Override
        public void onCloseRequested() {
            applyFlashMode();
        }

        @Override
        public void onOpenRequested() {
            // Refreshes first so that the panel receives the current camera parameters, not stale
            // ones.
            cameraPresenter.refreshParams();
            if (useFlashDialog()) {
                arPanel2.b(cameraPresenter.getCameraParamsModel(), true);
            } else {
                arPanel.b(cameraPresenter.getCameraParamsModel(), true);
            }
        }
    }

    /**
     * Same role as PanelCallback but for CameraFlashPanel; it always uses arPanel and does not
     * check useFlashDialog().
     */
    private class CameraControlListener implements CameraFlashPanel.PrimaryPopupListener {
        @Override
        public void onAlphaChanged(boolean needResetBeauty) {
            cameraPresenter.setResetBeauty(needResetBeauty);
        }

        @Override
        public void onPanelDismissed() {
            applyFlashMode();
        }

        @Override
        public void onOpenRequested() {
            cameraPresenter.refreshParams();
            arPanel.b(cameraPresenter.getCameraParamsModel(), true);
        }
    }

    /**
     * Runnable that resets the AR state with true.
     */
    class CameraRetryTask implements Runnable {
        @Override
        public void run() {
            resetArState(true);
        }
    }

    /**
     * Handles shutter and recording callbacks from the camera button and turns them into presenter
     * calls and UI changes.
     */
    class ShutterListener implements CameraButton.ShutterCallback {
        @Override
        public void onShutterReleased(@SelfieAnalytics.ShutterMode int shutterMode) {
            // Starts a performance trace; the mark calls below time each stage of the shutter
            // path.
            PerfLogger.getInstance().start();
            PerfLogger.getInstance().mark("onButtonTakePicture");
            arMaterialViewModel.onTakePicture();
            // 拍照按下逻辑
            cameraViewModel.getTakePictureEvent().postValue(true);
            CameraStatistics.getInstance().getCaptureEvent().begin();

            // Example: with selectable timers and timerIndex 3 the countdown is 3; otherwise the
            // value saved in app settings is used.
            int countdown = FeatureSwitch.isTimerSelectable() ? timerIndex : AppInitUtil.getTimerSetting(CameraActivity.this);
            //快门逻辑
            if (countdown == 0
                    && cameraPresenter.getCameraParamsModel().getCameraMode() == 0
                    && !BottomBarSizes.isMontageCapture) {
                // Marks without delay only for countdown 0, camera mode 0 and no montage
                // capture. This uses the same countdown that is passed to takePicture.
                CameraStatistics.getInstance().getCaptureEvent().markWithoutDelay();
            }
            // Montage capture needs exactly one face. With 0 faces a tip is shown; with 2 or more
            // the count is logged and a retry tip is shown. Either way the method returns before
            // any capture, though the take-picture event and the capture statistic have already
            // been posted.
            if (BottomBarSizes.isMontageCapture) {
                int faceCount = cameraPresenter.getCameraParamsModel().getFaceCount();
                if (faceCount < 1) {
                    ToastUtils.show(getString(com.renvozo.beautyplusme.R.string.montage_take_face_failed_tip));
                    return;
                } else if (faceCount > 1) {
                    StatisticsAgent.logEvent("montage_moreface", "\u4eba\u8138\u6570", faceCount + "");
                    ToastUtils.show(getString(com.renvozo.beautyplusme.R.string.montage_multi_face_try_again));
                    return;
                }
            }
            // A visible look wheel that forbids capture stops the shot here.
            if (lookWheelFragment != null && lookWheelFragment.isVisible()
                    && !lookWheelFragment.isTakePictureAllowed()) {
                return;
            }

            // Stops touches on the beauty menu while the shot is in progress.
            if (beautyFragment != null && beautyFragment.isAdded()) {
                beautyFragment.setTouchEnabled(false);
            }
            PageDurationManager.getInstance().start();
            PerfLogger.getInstance().mark("MTPageDurationManager.getInstance().start");
            reportArPurchaseStats();
            PerfLogger.getInstance().mark("logArShootEvent");
            showShutterFlash();
            PerfLogger.getInstance().mark("onTakePictureFlash");
            dismissPopupIfShowing();
            PerfLogger.getInstance().mark("dismissCameraSettingPopup");

            // Collects capture steps that run in the order they were added, and only once start()
            // is called.
            final DelayedAction delayedAction = new DelayedAction();
            SelfieAnalytics.getInstance().setShutterMode(shutterMode);
            PerfLogger.getInstance().mark("setTakePhotoBtn  end");
            // For shutter mode 2 with an AR category other than 0 open, a step is added first that
            // hides the AR panel, slides the bottom bar in, and calls action.next after 250 ms, so
            // the capture step waits for the bar animation.
            if (shutterMode == 2) {
                if (arCameraHelper.getCurrentCategory() != 0) {
                    delayedAction.add(action -> {
                        if (arCameraHelper.hidePanel()) {
                            updateArTip(true);
                        }
                        ViewAnimator.slideIn(binding.bottomBar);
                        ThreadUtils.postDelayed(action::next, 250);
                    });
                }
            }
            // 拍照下发逻辑
            Filter cameraFilter = cameraPresenter.getFilterParamsModel().getFilter();
            // Stays null when no filter is set, and is passed that way to isGroupLocked below.
            FilterGroup filterGroup = null;
            if (cameraFilter != null) {
                filterGroup = BeautyFilterManager.Companion.getInstance()
                        .getFilterGroup(cameraPresenter.getFilterParamsModel().getFilter().getGroupNumber());
            }
            // Capture step. If takePicture fails, the confirm page that may have been shown below
            // is removed and the shutter button is reset.
            delayedAction.add(action -> {
                PerfLogger.getInstance().mark("onPresenterTakePicture");
                // 拍照指令下发
                final boolean isTakePictureSucceed = cameraPresenter.takePicture(countdown);
                if (isTakePictureSucceed) {
                    ClickSelfieLog.log("\u70b9\u51fb\u62cd\u7167");
                } else {
                    removeConfirmFragment();
                    binding.shutterButton.reset();
                }
            });

            // The confirm page is only considered for instant shots (countdown 0).
            Bundle bundle = null;
            if (countdown == 0) {
                // && binds tighter than ||, so this reads: group not locked and (pageMode 3, or
                // pageMode 0/4 with a non-skipped config and no montage). Example: pageMode 3
                // during montage still qualifies.
                if ((!cameraPresenter.isGroupLocked(filterGroup)) && (pageMode == 3 || (pageMode == 0 || pageMode == 4)
                        && cameraPresenter.getConfirmPageConfig() != null
                        && !cameraPresenter.getConfirmPageConfig().isSkipped() && !BottomBarSizes.isMontageCapture)) {
                    bundle = new Bundle();
                    if (!TextUtils.isEmpty(cameraPresenter.getCameraParamsModel().getOtherPageJump())) {
                        bundle.putString("OTHER_PAGE_JUMP", cameraPresenter.getCameraParamsModel().getOtherPageJump());
                    }
                    WebEntity webEntity = cameraPresenter.getCameraParamsModel().getWebEntity();
                    bundle.putSerializable("DEEP_LINK_BANNER_CONFIG", webEntity != null ? webEntity.getTopBannerHashMap() : null);
                    // The flag is true only for pageMode 0 or 4.
                    showConfirmFragment(bundle, pageMode == 0 || pageMode == 4);
                }
            }

            // Runs the queued steps, so the confirm page, if any, has already been requested
            // before takePicture runs.
            delayedAction.start();
        }

        @Override
        public boolean isRecordingLocked() {
            return cameraPresenter.isRecordingLocked();
        }

        /**
         * Shows the white flash view for one 100 ms animation and hides it on end or cancel. The
         * isFinishing checks stop views from being touched once the activity is closing.
         */
        public void showShutterFlash() {
            cameraViewModel.getTakePictureEvent().postValue(true);
            ValueAnimator animator = ValueAnimator.ofFloat(0.f, 1.f);
            animator.setDuration(100);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (!isFinishing()) {
                        binding.flashView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!isFinishing()) {
                        binding.flashView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (!isFinishing()) {
                        binding.flashView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        }

        /**
         * The shutter is free only when the camera state is 1 or 5 and shutterLocked is false.
         * Example: state 2 is locked, and state 1 with shutterLocked true is also locked.
         */
        @Override
        public boolean isShutterLocked() {
            int state = cameraPresenter.getCameraParamsModel().getCameraState();
            return !((state == 1 || state == 5) && !shutterLocked);
        }

        @Override
        public void onRecordingStarted() {
            cameraViewModel.getTakePictureEvent().postValue(true);
            startShooting();
        }

        /**
         * Returns false and changes nothing while the camera state is 2. Otherwise it refreshes
         * the record and location hints, then resets the shooting state, right away or after
         * prepareShooting reports back.
         */
        @Override
        public boolean onRecordingToggled(boolean willStart, boolean isManually) {
            if (cameraPresenter.getCameraParamsModel().getCameraState() == 2)
                return false;

            if (cameraPresenter.shouldShowRecordHint()) {
                ViewAnimator.show(binding.recordHint);
            } else {
                ViewAnimator.hide(binding.recordHint);
            }

            // A last location of 0 means no location hint is shown.
            int lastLocation = cameraPresenter.getLastLocation();
            if (lastLocation == 0) {
                ViewAnimator.hide(binding.locationHint);
            } else {
                updateLocationView(lastLocation);
            }


            if (isManually) {

                // The manual path acts only in the prepareShooting callback, so the UI changes
                // wait until preparation is done.
                cameraPresenter.prepareShooting((result, params, t, extras) -> {
                    // Starting, or camera mode 0, resets shooting; mode 0 hides the progress bar
                    // and sets it to 0. Stopping in another mode restores the AR panel and its
                    // tip.
                    if (willStart || cameraPresenter.getCameraParamsModel().getCameraMode() == 0) {
                        cameraPresenter.resetShootingState();
                        binding.progressView.setVisibility(cameraPresenter.getCameraParamsModel().getCameraMode() == 0 ? View.INVISIBLE : View.VISIBLE);
                        if (cameraPresenter.getCameraParamsModel().getCameraMode() == 0) {
                            binding.progressView.setProgress(0);
                        }
                        updateArTip(false);
                    } else {
                        arCameraHelper.restorePanel();
                        updateArTip(true);
                    }
                    refreshUiState();
                });
            } else {
                // The non-manual path resets at once and shows the AR tip again.
                cameraPresenter.resetShootingState();
                updateArTip(true);
                refreshUiState();
            }
            return true;
        }
    }

    /**
     * Receives face rectangles from SimpleFaceView, sends them to the presenter, and shows or
     * hides the no-face tip.
     */
    class FaceDetectListener implements SimpleFaceView.FaceListener {
        /**
         * Shows the no-face tip only when the AR tip type is 1 at the moment it runs.
         */
        private Runnable showFaceTipTask = new Runnable() {
            @Override
            public void run() {
                if (cameraPresenter.getCameraParamsModel().getArTipType() == 1) {
                    tipHelper.showTip(getString(com.renvozo.beautyplusme.R.string.selfie_unface_tips));
                }
            }
        };

        private Runnable hideFaceTipTask = new Runnable() {
            @Override
            public void run() {
                tipHelper.hideTip();
            }
        };

        /**
         * True when the current AR material is flagged as a pet material (value 1).
         */
        private boolean isPetAr() {
            ArMaterial arMaterial = cameraPresenter.getFilterParamsModel().getArMaterialEntity();
            return arMaterial != null && arMaterial.getIsPet() == 1;
        }

        private boolean isFaceRequired() {
            return cameraPresenter.isFaceRequired();
        }

        // 无人脸（宠物素材时无宠物）且处于拍照或拍视频模式时提示
        private boolean shouldShowFaceTip(List<RectF> faces) {
            // Example: face required, empty list, non-pet AR, mode 0, no ARCore, so the tip shows.
            // With pet AR and a detected pet it does not show, and it never shows in modes other
            // than 0 and 2.
            return isFaceRequired() && (faces == null || faces.size() < 1)
                    && (isPetAr() && !cameraPresenter.isPetDetected() || !isPetAr())
                    && (cameraPresenter.getCameraParamsModel().getCameraMode() == 0
                    || cameraPresenter.getCameraParamsModel().getCameraMode() == 2)
                    && !cameraPresenter.getFilterParamsModel().isUseArCore();
        }

        @Override
        public void onFaceDetected(List<RectF> faces) {
            // Has-face is true only when at least one rectangle arrives; a null list counts as no
            // face.
            cameraViewModel.getHasFaceEvent().postValue(faces != null && faces.size() > 0);
            CameraParamsModel model = cameraPresenter.getCameraParamsModel();
            // The preview bounds depend on the current picture ratio, so the faces are mapped
            // against the frame that is actually shown.
            cameraPresenter.updateFaces(faces, arCameraHelper.getPreviewBounds(model.getPictureRatio()));
            if (shouldShowFaceTip(faces)) {
                // Both tip tasks go through runOnUiThread, so the tip views change on the UI
                // thread whichever thread delivers the faces.
                runOnUiThread(showFaceTipTask);
            } else {
                runOnUiThread(hideFaceTipTask);
            }
        }
    }

    /**
     * Sends exposure from the brightness slider, snapping values near the middle to exactly 50.
     */
    class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // 曝光指令下发
                if (Math.abs(progress - 50) <= 3) {
                    // Example: progress 47 through 53 snaps to 50, while 46 or 54 is sent as it
                    // is. Changes made in code arrive with fromUser false, so this setProgress
                    // does not send the exposure a second time.
                    binding.brightnessBar.setProgress(50);
                    progress = 50;
                }
                cameraPresenter.setExposure(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // do nothing
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            // Logs only the final slider value once the drag ends, not every step.
            int processValueN50 = seekBar.getProgress();

            StatisticsAgent.logEvent("selfie_brightness_clk", "\u4eae\u5ea6\u6ed1\u7aff\u503c", "" + processValueN50);

        }
    }

    /**
     * Turns touch gestures into camera actions: a tap closes panels and menus, a scroll can hide
     * the AR panel, and horizontal flings step through filters.
     */
    class GestureHandler extends GestureHelper.GestureListener {

        private static final float SLIDE_THRESHOLD = 196.0F;

        /**
         * When the gallery slide ends, it hides the gallery views, parks the panel off-screen and
         * clears the gesture state.
         */
        class GallerySlideListener implements Animator.AnimatorListener {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                binding.galleryMask.setVisibility(View.GONE);
                binding.galleryContainer.setVisibility(View.GONE);
                // Moves the panel back below the screen so the next slide starts from the hidden
                // position.
                binding.galleryPanel.setY(hiddenOffsetY);
                if (focusing && cameraPresenter.getCameraParamsModel().getCameraMode() != 2) {
                    StatisticsAgent.logEvent("selfie_up_gallery");
                    // Opens the album with source code 4 only if focusing was set during the
                    // gesture and the mode is not 2.
                    gotoAlbum(4);
                }

                gestureLocked = false;
                zoomLevel = 0;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }

        private boolean galleryVisible = true;
        private float startX;
        private float startY;
        private float lastX;
        private float lastY;
        private float slideOffset;
        private ValueAnimator slideAnimator;
        /**
         * The hidden position lies 100 dp below the bottom edge. Example: a 2400 px screen at
         * density 3 gives 2400 + 300 = 2700.
         */
        private float hiddenOffsetY = DensityUtil.getScreenHeight(CameraActivity.this) + DensityUtil.dp2px(100);
        /**
         * The shown position is 100 dp above the top edge.
         */
        private float shownOffsetY = -DensityUtil.dp2px(100);
        private GallerySlideListener galleryListener = new GallerySlideListener();

        /**
         * A tap dismisses the popup and tries to hide the AR panel. If that panel closes, the AR
         * cover goes away and the bottom bar is hidden in mode 3, or slides in when not recording.
         * During montage shooting the tap stops there; otherwise it closes the bottom function and
         * may collapse the mode bar.
         */
        @Override
        public void onSingleTap(MotionEvent e1, MotionEvent e2) {
            dismissPopupIfShowing();

            if (arCameraHelper.hidePanel()) {

                isArMode = false;
                binding.arCoverView.setVisibility(View.GONE);
                if (cameraPresenter.getCameraParamsModel().getCameraMode() == 3) {
                    ViewAnimator.hide(binding.bottomBar);
                } else if (!binding.shutterButton.isRecording()) {
                    ViewAnimator.slideIn(binding.bottomBar);
                }
                updateArTip(true);
                notifyArCameraReady();
            }
            if (bottomFunctionController.isMontageShooting()) {
                return;
            }
            // An unlocked function that is showing is hidden through the event; otherwise any
            // selected function is cleared.
            if (bottomFunctionController.isFunctionShowing() && !bottomFunctionController.isFunctionLocked()) {
                bottomFunctionController.getHideFunctionEvent().setValue(true);
            } else if (bottomFunctionController.getCurrentFunction().getValue() != null) {
                bottomFunctionController.setCurrentFunction(null);
            }
            // The mode bar collapses only outside simple mode and while the camera is not locked.
            if (!AppInitUtil.isSimpleMode(CameraActivity.this) && !cameraViewModel.isCameraLocked()) {
                binding.modeBar.collapse();
            }
            updateMontageButtonVisibility();

        }

        /**
         * Always consumes the scroll. It hides the AR panel only when the camera is locked and a
         * function is expanded or AR category 3, 5 or 7 is open.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if ((bottomFunctionController.isFunctionExpanded() || arCameraHelper.getCurrentCategory() == 3
                    || arCameraHelper.getCurrentCategory() == 5 || arCameraHelper.getCurrentCategory() == 7)
                    && cameraViewModel.isCameraLocked()) {
                arCameraHelper.hidePanel();
                return true;
            }
            return true;
        }

        @Override
        public boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public boolean onMinorFingerDown(MotionEvent event) {
            return super.onMinorFingerDown(event);
        }

        @Override
        public boolean onMajorFingerUp(MotionEvent event) {
            return false;
        }

        /**
         * Steps to the previous filter. It always returns true, even when ignored during montage
         * AR shooting, with the camera locked, in mode 4, with a null params model, on throttled
         * input, for category 0 in simple mode, or with a popup showing.
         */
        @Override
        public boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            //蒙太奇AR拍摄时不能切换滤镜
            if (arMaterialViewModel.getArMaterial().getValue() != null
                    && arMaterialViewModel.getArMaterial().getValue().isMontageAr()
                    && bottomFunctionController.isMontageShooting()) {
                return true;
            }
            if (!cameraViewModel.isCameraLocked() && cameraPresenter.getCameraParamsModel() != null
                    && cameraPresenter.getCameraParamsModel().getCameraMode() != 4) {
                // Flings closer than 300 ms apart are ignored.
                if (ClickThrottle.isFastClick(300)) {
                    return true;
                }

                if (arCameraHelper.getCurrentCategory() == 0 && AppInitUtil.isSimpleMode(CameraActivity.this)) {
                    return true;
                }

                if (ViewAnimator.isShowing(binding.popupLayout)) {
                    return true;
                }

                // Mode 3 steps through the movie filter list, mode 1 switches nothing, and every
                // other mode uses the presenter's filter order.
                if (cameraPresenter.getCameraParamsModel().getCameraMode() == 3) {
                    stepMovieFilterBackward();
                } else if (cameraPresenter.getCameraParamsModel().getCameraMode() != 1) {
                    applyPreviousFilter();
                }
            }
            return true;
        }

        /**
         * Sets the container's context if it is missing, then finds the filter before the current
         * movie filter id and applies it with true. The filter fragment's selection is updated to
         * match.
         */
        private void stepMovieFilterBackward() {
            FilterContainer filterContainer = cameraPresenter.getFilterContainer();
            if (filterContainer.getContext() == null) {
                filterContainer.setContext(CameraActivity.this);
            }
            Filter last = filterContainer.getPreviousFilter(cameraPresenter.getFilterParamsModel().getMovieFilterId());
            if (last != null) {
                cameraPresenter.selectFilter(last);
                applyFilter(last, true);
                beautyFilterFragment.getSelectedFilter().setValue(last);
            }
        }


        /**
         * Skipped while the guide is required. It closes whichever flash panel is showing, then
         * steps the beauty menu in category 3 or the filter list otherwise.
         */
        private void applyPreviousFilter() {
            if (isGuideRequired()) {
                return;
            }

            if (useFlashDialog()) {
                if (arPanel2 != null && arPanel2.isShowing()) {
                    arPanel2.dismiss();
                }
            } else {
                if (arPanel != null && arPanel.isShowing()) {
                    arPanel.dismiss();
                }
            }


            if (beautyFragment != null && arCameraHelper.getCurrentCategory() == 3) {
                beautyFragment.selectPreviousItem();
            } else {
                // When the new filter is an AR filter, the AR material selection is cleared.
                Filter filter = cameraPresenter.switchToPreviousFilter();
                if (filter != null) {
                    reportFilterClick(filter, filter.getFilterIdNotNull(), true);
                }
                //如果当前是AR模式，则关闭
                if (FilterUtils.isArFilter(filter)) {
                    arMaterialViewModel.selectArMaterial(null);
                }
            }
        }

        /**
         * Mirror of the left-to-right fling. Here the flash panel is dismissed in the handler
         * itself, so it also closes before a mode-3 movie step.
         */
        @Override
        public boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            //蒙太奇AR拍摄时不能切换滤镜
            if (arMaterialViewModel.getArMaterial().getValue() != null
                    && arMaterialViewModel.getArMaterial().getValue().isMontageAr()
                    && bottomFunctionController.isMontageShooting()) {
                return true;
            }
            if (!cameraViewModel.isCameraLocked() && cameraPresenter.getCameraParamsModel() != null
                    && cameraPresenter.getCameraParamsModel().getCameraMode() != 4) {
                if (ClickThrottle.isFastClick(300)) {
                    return true;
                }
                if (arCameraHelper.getCurrentCategory() == 0 && AppInitUtil.isSimpleMode(CameraActivity.this)) {
                    return true;
                }

                if (ViewAnimator.isShowing(binding.popupLayout)) {
                    return true;
                }

                if (useFlashDialog()) {
                    if (arPanel2 != null && arPanel2.isShowing()) {
                        arPanel2.dismiss();
                    }
                } else {
                    if (arPanel != null && arPanel.isShowing()) {
                        arPanel.dismiss();
                    }
                }

                if (cameraPresenter.getCameraParamsModel().getCameraMode() == 3) {
                    stepMovieFilterForward();
                } else if (cameraPresenter.getCameraParamsModel().getCameraMode() != 1) {
                    applyNextFilter();
                }
            }
            return true;
        }

        /**
         * Looks up the filter after the current movie filter id before making sure the container
         * has a context, then applies it with false, unlike the backward step, which passes true.
         */
        private void stepMovieFilterForward() {
            FilterContainer filterContainer = cameraPresenter.getFilterContainer();
            final Filter next = filterContainer.getNextFilter(cameraPresenter.getFilterParamsModel().getMovieFilterId());
            if (filterContainer.getContext() == null) {
                filterContainer.setContext(CameraActivity.this);
            }
            if (next != null) {
                cameraPresenter.selectFilter(next);
                applyFilter(next, false);
                beautyFilterFragment.getSelectedFilter().setValue(next);
            }
        }

        /**
         * Skipped while the guide is required. Category 3 advances the beauty menu; otherwise the
         * presenter moves to the next filter, reports the click, and clears the AR material when
         * that filter is an AR filter.
         */
        private void applyNextFilter() {
            if (isGuideRequired()) {
                return;
            }
            if (beautyFragment != null && arCameraHelper.getCurrentCategory() == 3) {
                beautyFragment.selectNextItem();
            } else {
                Filter filter = cameraPresenter.switchToNextFilter();
                if (filter != null) {
                    reportFilterClick(filter, filter.getFilterIdNotNull(), true);
                }

                //如果当前是AR模式，则关闭
                if (FilterUtils.isArFilter(filter)) {
                    arMaterialViewModel.selectArMaterial(null);
                }
            }
        }
    }
}
