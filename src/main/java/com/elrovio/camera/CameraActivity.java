package com.elrovio.camera;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import androidx.fragment.app.FragmentManager;

import core.base.config.AppFeatureFlags;
import core.base.config.AppInitUtil;
import core.base.config.FeatureGateUtil;
import core.framework.app.AppContextHolder;
import core.foundation.app.ui.ToastUtils;

import com.elrovio.beautyfilter.BeautyFilterManager;
import com.elrovio.beautymain.widget.gesturewidget.GestureHelper;
import com.elrovio.beautyplus.EventLogger;
import com.elrovio.beautyplus.armaterial.ArGiphyMaterialViewModel;
import com.elrovio.beautyplus.data.BeautyEffectData;
import com.elrovio.beautyplus.databinding.CameraBinding;
import com.elrovio.beautyplus.fragment.BeautyFilterFragment;
import com.elrovio.beautyplus.fragment.BeautyFilterViewModel;
import com.elrovio.beautyplus.fragment.BottomMenuFragment;
import com.elrovio.beautyplus.fragment.FilterFragment;
import com.elrovio.beautyplus.fragment.FilterPanelFragment;
import com.elrovio.beautyplus.util.BeautyFeatureUtil;
import com.elrovio.beautyplus.util.BeautyUtil;
import com.elrovio.camera.component.ArDialog;
import com.elrovio.camera.component.CameraFocusHelper;
import com.elrovio.camera.confirm.CameraConfirmFragment;
import com.elrovio.camera.filter.FilterUtils;
import com.elrovio.camera.lookwheel.LookWheelFragment;
import com.elrovio.camera.lookwheel.LookWheelUtils;
import com.elrovio.camera.makeup.MakeupFragment;
import com.elrovio.camera.montage.MontageController;
import com.elrovio.camera.montage.MontageOverlay;
import com.elrovio.camera.montage.MontageViewModel;
import com.elrovio.camera.montage.SubmissionFailedDialog;
import com.elrovio.camera.montage.bean.ArMaterialIdFormatter;
import com.elrovio.camera.mvp.BaseCameraActivity;
import com.elrovio.camera.mvp.BottomBarSizes;
import com.elrovio.camera.mvp.CameraParamsModel;
import com.elrovio.camera.mvp.FilterParamsModel;
import com.elrovio.camera.mvp.helper.ArCameraHelper;
import com.elrovio.camera.mvp.helper.ArHelper;
import com.elrovio.camera.mvp.helper.ArTipHelper;
import com.elrovio.camera.mvp.helper.GuideHelper;
import com.elrovio.camera.mvp.helper.ReportDialogHelper;
import com.elrovio.camera.mvp.helper.TimingController;
import com.elrovio.camera.mvp.helper.TipHelper;
import com.elrovio.camera.mvp.helper.ViewAnimator;
import com.elrovio.camera.mvp.presenter.CameraPresenter;
import com.elrovio.camera.mvp.presenter.PresenterContract;
import com.elrovio.camera.ui.CameraFlashDialog;
import com.elrovio.camera.ui.CameraFlashPanel;
import com.elrovio.camera.widget.IndicatorBar;
import com.elrovio.camera.xcamera.cover.bottomFunction.BaseBottomSubFragment;
import com.elrovio.camera.xcamera.cover.bottomFunction.BottomFunction;
import com.elrovio.camera.xcamera.cover.bottomFunction.BottomFunctionViewModel;
import com.elrovio.camera.xcamera.cover.bottomFunction.function.ArViewModel;
import com.elrovio.camera.xcamera.cover.bottomFunction.function.ar.ArSearchProvider;
import com.elrovio.comic.widget.ComicDialog;
import com.elrovio.mypage.MyPageAlbumActivity;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.CaptureFeedback;
import com.elrovio.util.common.ProgressDialog;
import com.elrovio.widget.DelayedAction;
import com.elrovio.widget.dialog.alert.AlertDialogUtils;
import com.elrovio.widget.dialog.alert.DialogCancelListener;
import com.elrovio.widget.dialog.alert.DialogClickListener;
import com.elrovio.widget.dialog.alert.GuideDialog;
import com.elrovio.widget.dialog.alert.OnDialogClickListener;
import com.renvozo.beautyplusme.R;
import com.renvozo.template.bean.ArMaterial;
import com.renvozo.template.bean.Filter;

public class CameraActivity extends BaseCameraActivity implements
        PresenterContract.PresenterView, View.OnLayoutChangeListener, View.OnClickListener {

    public static final int REQUEST_ALBUM = 2;
    public static final int REQUEST_MONTAGE = 3;
    public static final String TAG = "CameraActivity";
    public static final int MODE_VIDEO = 0x24;
    public static final int MODE_MOVIE = 0x38;
    public static final int MODE_ANIME = 0x25;
    public static final String MONTAGE_LOADING_DIALOG_TAG = "MONTAGE_LOADING_DIALOG";

    /**
     * Three entries in the same off, 3 s, 6 s order that the ID photo timer button cycles
     * timerIndex through (0, 1, 2).
     */
    private static final int[] TIMER_LABELS = {R.string.if_timer_off, R.string.if_timer_3_sec,
            R.string.if_timer_6_sec};
    /**
     * Two entries in off/on order, matching the 0 and 1 values that flashState takes.
     */
    private static final int[] FLASH_LABELS = {R.string.if_flash_close, R.string.if_flash_open};
    private static final int REQUEST_PERMISSION = 1;

    CameraBinding binding;
    CameraPresenter cameraPresenter;
    ArViewModel arMaterialViewModel;
    private ArSearchProvider arSearchProvider;
    private ArGestureHandler cameraListener;

    private LookWheelFragment lookWheelFragment;
    private BottomMenuFragment beautyFragment;
    private boolean filterLoading = false;
    private boolean pendingMontageLoad;
    private MakeupFragment makeupFragment;
    private IndicatorBar indicatorBar;
    private BeautyFilterFragment beautyFilterFragment;
    private FilterFragment filterFragment;
    private TimingController beautyHelper;
    private GestureHelper gestureWidget;
    private BeautyFilterViewModel beautyFilterViewModel;
    private CameraConfirmFragment confirmFragment;
    private ReportDialogHelper modeHelper;
    private FragmentManager fragmentManager;
    private TipHelper animationHelper;
    private ArCameraHelper arHelper2;
    private TipHelper tipHelper;
    private CameraViewModel cameraViewModel;
    private SubmissionFailedDialog cameraSettingsHelper;
    private DelayedAction.Callback popupCallback;
    private ShutterListener shutterListener;
    private BaseBottomSubFragment bottomFunctionAdapter;
    private MontageController montageHelper;
    private BottomFunctionViewModel bottomFunctionController;
    private BottomFunction currentFunction;
    private boolean flagPending;
    private ArtFilterModeNavigator filterModeNavigator;

    private MontageViewModel montageViewModel;
    private MontageOverlay montageController;
    private ArTextEditFragment arTextEditFragment;
    private ArDialog arDialog;
    private GuideDialog downloadDialog2;
    private ComicDialog comicDialog;
    private AlertDialogUtils downloadDialog;
    private boolean cameraReady;
    private int currentMode;
    private int pendingMode;
    private boolean pendingMontageExit = false;
    private boolean autoFocusEnabled = true;
    private boolean focusing = false;
    private float zoomLevel = 0.0f;
    private boolean gestureLocked = false;
    private boolean beautyOn = false;
    private boolean flashEnabled = false;
    private boolean autoFocusEnabled2 = true;
    private CameraFocusHelper cameraFocusHelper;
    private int progressLimit = 15;
    private boolean confirmShown;
    private BeautyEffectData filterParams;
    private boolean isArTipEnabled = false;
    private boolean faceDetectedFlag;
    private GuideHelper faceHelper;
    private int arTipState;
    private ArHelper arHelper;
    private long createdTime = System.currentTimeMillis();
    private boolean gridVisible = false;
    private ArGiphyMaterialViewModel giphyViewModel;
    private ProgressDialog progressDialog;
    private CameraFlashPanel arPanel;
    private CameraFlashDialog arPanel2;
    private String pendingTag;
    private boolean isLoadingImageBuckets = false;
    private ArTipHelper arTipHelper;
    private boolean liveDataObserved;
    ComicDialog diyProgressDialog;
    private int lastCameraMode = -1;
    private boolean hasPendingAction = false;
    private ArMaterial currentArMaterial;
    private boolean hasPendingAr = false;
    private boolean isArMode = false;
    private int pictureRatio = 1;
    private int timerIndex = 0;
    private int flashState = 0;
    private boolean isFirstResume = true;
    private HideCaptureButtonRunnable hideButtonRunnable;
    private ArMaterial pendingArMaterial;
    private RelativeLayout captureButtonView;

    private class FlashPanelCallback implements CameraFlashPanel.Callback {
        @Override
        public void onSwitchChanged(boolean enabled) {
            // Changes to the panel's switch go straight to the presenter, which holds the camera
            // settings.
            cameraPresenter.onSettingSwitchChanged(enabled);
        }

        @Override
        public void onMoreClick() {
            showMoreSettings();
        }

        @Override
        public void onFlashClick() {
            // Toggle first, then redraw the panel from the updated params so the icon shows the
            // new fill light state.
            cameraPresenter.toggleFillLight();
            arPanel.update(cameraPresenter.getCameraParams(), true);
        }
    }

    class FilterClickListener implements FilterPanelFragment.OnFilterClickListener {
        @Override
        public void onFilterClick(Filter filter) {
            // A null filter is ignored.
            if (filter == null) {
                return;
            }
            FilterParamsModel model = cameraPresenter.getFilterParams();
            int filterIdNotNull = filter.getFilterIdNotNull();
            int movieFilterId = model.getMovieFilterId();
            int groupNumber = filter.getGroupNumber();
            int filterGroupNumber = model.getFilterGroupNumber();
            // Tapping the filter that is already applied does nothing. It is applied again only
            // when the last selection was an AR effect, or when the filter id or group differs
            // from the current one.
            if (model.isLastClickAr() || movieFilterId != filterIdNotNull || groupNumber != filterGroupNumber) {
                cameraPresenter.selectFilter(filter);
                applyFilter(filter, true);
            }
        }

        @Override
        public void onDismiss() {}
    }

    /**
     * Leaves montage mode at once when nothing was edited. Otherwise it asks first, and on confirm
     * it also resets the overlay.
     */
    private void exitMontageWithConfirm() {
        if (!ArMaterialIdFormatter.getInstance().hasChanges()) {
            resetToDefaultUi();
            montageViewModel.exit();
            return;
        }
        new AlertDialogUtils.Builder()
                .setContent(getString(R.string.montage_discard_change))
                .setPositiveText(getString(R.string.ok))
                .setPositiveListener((OnDialogClickListener) dialog -> {
                    resetToDefaultUi();
                    montageController.reset(true);
                    montageViewModel.exit();
                    // After the exit, the montage view model's AR material, if it has one, is
                    // selected again with its own group number.
                    ArMaterial material = montageViewModel.getArMaterial();
                    if (material != null) {
                        cameraPresenter.selectArMaterial(material, material.getGroupNumber());
                    }
                    dialog.dismiss();
                }).setNegativeText(getString(com.renvozo.effects.R.string.cancel))
                .build().showDialog();
    }

    private void resetCameraMode() {
        binding.cameraButton.setMontage(false);
        CameraButton button = binding.cameraButton;
        // Passes 0 as the new mode and keeps the button's current camera mode as the second
        // argument.
        button.updateMode(0, button.getCameraMode());
        arHelper2.showBottomBar();
        // Switches back to the ratio stored in the params. enterMontageMode forced mode 1.
        switchCameraMode(cameraPresenter.getCameraParams().getPictureRatio());
    }

    private void onCameraPageShown() {
        indicatorBar.setVisibility(View.VISIBLE);
        hideGifTipIfShown();

        // A null LiveData value counts as false.
        Boolean currentValue = (Boolean) cameraViewModel.getBeautyLiveData().getValue();
        if (currentValue != null && currentValue && AppInitUtil.isTipEnabled()
                && !cameraPresenter.hasActiveEffect()) {
            AppInitUtil.setTipState(13);
        }

        switchFilterPanel(2, false);
    }

    private void onCameraPageHidden() {
        indicatorBar.setVisibility(View.GONE);
        hideGifTipIfShown();
        AppInitUtil.setPanelState(1);
        switchFilterPanel(1, false);
    }

    /**
     * This only ever turns background music on: AR BGM must be closed and the music stream volume
     * above zero. muteWhenVolumeZero handles the opposite case.
     */
    private void updateBgmState() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        boolean hasBgm = cameraPresenter.getFilterParams().isArBgmOpen();
        boolean newState = (!hasBgm && volume > 0);
        if (newState) {
            arMaterialViewModel.getBgmEnabled().setValue(true);
        }
    }

    private void removeConfirmFragment() {
        if (confirmFragment == null) {
            // The field can be null while the fragment still exists in the manager, so it is
            // looked up again by its tag.
            confirmFragment = (CameraConfirmFragment) getSupportFragmentManager()
                    .findFragmentByTag("CameraConfirmFragment");
        }
        if (confirmFragment != null) {
            // The removal is committed synchronously and allowed after state is saved, so the
            // fragment is gone before the state below is reset.
            getSupportFragmentManager().beginTransaction()
                    .remove(confirmFragment).commitNowAllowingStateLoss();
            confirmFragment = null;
        }
        // Resets the page timestamp, as if the camera page had just been opened.
        createdTime = System.currentTimeMillis();
        confirmShown = false;
        setLookWheelVisible(false);
        // Cancels any running fade on the cover and restores full opacity, so a half-finished
        // animation cannot leave it partly transparent.
        binding.confirmCover.animate().cancel();
        binding.confirmCover.setAlpha(1);
    }

    private void showGuideIfNeeded() {
        if (AppInitUtil.shouldShowGuide(this)) {
            CameraSettingsUtil.showGuide(this);
        }
    }

    private void removeLookWheelFragment() {
        // The fragment is always looked up by tag rather than taken from the field.
        lookWheelFragment = (LookWheelFragment) getSupportFragmentManager()
                .findFragmentByTag(LookWheelFragment.TAG);
        if (lookWheelFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(lookWheelFragment)
                    .commitNowAllowingStateLoss();
        }
    }

    /**
     * This is a one-shot restore. The material saved by enterMontageMode is applied and then
     * cleared, so a second call does nothing.
     */
    private void restoreArMaterial() {
        if (pendingArMaterial != null) {
            arMaterialViewModel.applyMaterial(pendingArMaterial);
            pendingArMaterial = null;
        }
    }

    private void dismissPopups() {
        // Which settings panel is open depends on the lock state, so only the matching one is
        // dismissed.
        if (isCameraLocked()) {
            if (arPanel2 != null && arPanel2.isShowing()) {
                arPanel2.dismiss();
            }
        } else {
            if (arPanel != null && arPanel.isShowing()) {
                arPanel.dismiss();
            }
        }
    }

    private void showArTextEdit() {
        // The fragment and its callback are created only once. Later calls show the same instance
        // again, with the same length limit of progressLimit (15 by default).
        if (arTextEditFragment == null) {
            arTextEditFragment = new ArTextEditFragment();
            arTextEditFragment.setMaxLength(progressLimit);
            arTextEditFragment.setCallback(new ArTextEditFragment.Callback() {
                @Override
                public void onConfirm(String text) {
                    arTextEditFragment.dismiss();
                    cameraPresenter.setArText(text);
                }

                @Override
                public void onCancel() {
                    arTextEditFragment.dismiss();
                }
            });
            arTextEditFragment.show(getSupportFragmentManager(), "ArTextEditFragment");
        } else {
            arTextEditFragment.show(getSupportFragmentManager(), "ArTextEditFragment");
        }
    }

    private void updateCaptureButtonVisibility() {
        // The quick entry is shown only in normal camera mode, when the capture mode is not 1, the
        // panel state is 0 and no bottom function panel is showing.
        boolean show = (isNormalCameraMode() && binding.modeSwitcher.getCaptureMode() != 1
                && arHelper2.getPanelState() == 0) & !bottomFunctionController.isPanelShowing();
        binding.quickEntryButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showEntryTips() {
        EventLogger.log("相机收缩动画完成");
        // The steps below run in order. Each one must call action.next(), or every later step is
        // skipped.
        DelayedAction delayed = new DelayedAction();
        hideAllTips();
        if (binding.modeSwitcher.getCaptureMode() == 0 && BeautyFeatureUtil.isArSupported()
                && !AppInitUtil.isArSwitchOn(this) && AppInitUtil.shouldShowArSwitchTip(this)) {
            // This step moves on only when the dialog button is clicked.
            delayed.addStep(action -> AlertDialogUtils.showAlert(
                    getString(R.string.ar_switch_tips_content),
                    getString(R.string.permission_btn_text),
                    null,
                    (DialogClickListener) dialog -> action.next()));
            // The flag is cleared as soon as the tip is queued, so it shows only once even if the
            // dialog is never answered.
            AppInitUtil.setShowArSwitchTip(this, false);
        }

        delayed.addStep(action -> {
            if (!handleCameraEntry()) {
                showLookWheelGuide();
            }
            action.next();
        });

        delayed.addStep(action -> {
            // The GIF tip is skipped while an AR material is pending.
            if (!hasPendingAr) {
                showGifCameraTip();
            }
            action.next();
        });

        delayed.addStep(action -> {
            // -1 is the default and shows no toast. Only 1 and 2 show a usage-limit message.
            int tipType = getIntent().getIntExtra("EXTRA_IP_AR_TIP_TYPE", -1);
            if (tipType == 2) {
                ToastUtils.show(R.string.free_usage_reached_limit_tomorrow);
            } else if (tipType == 1) {
                ToastUtils.show(R.string.free_usage_reached_limit);
            }
            action.next();
        });
        // The caller's popup step, if set, always runs last.
        if (popupCallback != null) {
            delayed.addStep(popupCallback);
        }
        delayed.start();
    }

    // ID photo mode: hides the regular mode controls and wires up the ID photo toolbar.
    private void initIdPhotoMode() {
        // Does nothing unless ID photo mode is on.
        if (!AppFeatureFlags.isIdPhotoMode()) {
            return;
        }
        binding.idPhotoFrame.setVisibility(View.VISIBLE);
        // pictureRatio 1 uses the 4:3 frame and any other value the 1:1 frame. The ratio button
        // switches between 1 and 2.
        if (pictureRatio == 1) {
            binding.idPhotoFrame.setBackgroundResource(R.drawable.id_photo_43);
        } else {
            binding.idPhotoFrame.setBackgroundResource(R.drawable.id_photo_11);
        }
        // The mode controls can become visible again on later layouts, so every layout pass hides
        // them again while ID photo mode is active.
        binding.modeSwitcher.addOnLayoutChangeListener((view, left, top, right, bottom,
                                                        oldLeft, oldTop, oldRight, oldBottom) -> {
            if (binding.modeSwitcher.getVisibility() == View.VISIBLE) {
                binding.modeTabLayout.setVisibility(View.GONE);
                binding.modeSwitcher.setVisibility(View.GONE);
                binding.quickEntryButton.setVisibility(View.GONE);
                binding.sideEntryButton.setVisibility(View.GONE);
                binding.cameraButton.setSupportVideo(false);
            }
        });
        updateIdPhotoRatioIcon(pictureRatio == 1);
        binding.idPhotoToolbar.defaultToolbar.setVisibility(View.GONE);
        binding.idPhotoToolbar.idPhotoTools.setVisibility(View.VISIBLE);
        // Posted so it runs after the first layout and also closes the mode helper and the GIF
        // tip.
        binding.modeSwitcher.post(() -> {
            binding.modeTabLayout.setVisibility(View.GONE);
            binding.modeSwitcher.setVisibility(View.GONE);
            binding.quickEntryButton.setVisibility(View.GONE);
            binding.sideEntryButton.setVisibility(View.GONE);
            binding.cameraButton.setSupportVideo(false);
            modeHelper.dismiss();
            hideGifTipIfShown();
        });
        binding.idPhotoToolbar.btnClose.setOnClickListener(view -> {
            AppFeatureFlags.setIdPhotoMode(false);
            finish();
        });
        binding.idPhotoToolbar.btnAlbum.setOnClickListener(view -> {
            Intent intent = new Intent(this, MyPageAlbumActivity.class);
            if (AppFeatureFlags.isIdPhotoMode()) {
                AppFeatureFlags.setFromAlbum(true);
            }
            intent.putExtra("EXTRA_CAMERA_PARAMS_MODEL", cameraPresenter.getCameraParams());
            intent.putExtra("EXTRA_FILTER_PARAMS_MODEL", cameraPresenter.getFilterParams());
            // The request code is 306 in ID photo mode and 200 otherwise.
            startActivityForResult(intent, AppFeatureFlags.isIdPhotoMode() ? 306 : 200);
        });
        binding.idPhotoToolbar.btnRatio.setOnClickListener(view -> {
            if (pictureRatio == 1) {
                pictureRatio = 2;
                binding.idPhotoFrame.setBackgroundResource(R.drawable.id_photo_11);
            } else {
                pictureRatio = 1;
                binding.idPhotoFrame.setBackgroundResource(R.drawable.id_photo_43);
            }
            // Both the presenter and the params model get the new ratio, so the preview and the
            // stored params stay the same.
            cameraPresenter.updatePictureRatio(pictureRatio);
            cameraPresenter.getCameraParams().setPictureRatio(pictureRatio);
            updateIdPhotoRatioIcon(pictureRatio == 1);
        });
        binding.idPhotoToolbar.btnFlash.setOnClickListener(view -> {
            int cameraId = cameraPresenter.getCameraParams().getCameraId();
            // Camera id 1 has no flash toggle here. The screen fill light is used instead, and
            // flashState follows isAddLighten.
            if (cameraId == 1) {
                // Front camera uses the screen fill light instead of a flash.
                cameraPresenter.toggleFillLight();
                if (cameraPresenter.getCameraParams().isAddLighten()) {
                    flashState = 1;
                    tipHelper.show(getString(R.string.camera_screen_fillin_light_on), 0, 0, 1500);
                } else {
                    flashState = 0;
                    tipHelper.show(getString(R.string.camera_screen_fillin_light_off), 0, 0, 1500);
                }
            } else {
                cameraPresenter.toggleFlash();
                String flashMode = cameraPresenter.getCameraParams().getFlashMode();
                // A null or empty flash mode counts as off, as does "off". Any other value sets
                // flashState to 1.
                if (!"off".equals(flashMode) && !TextUtils.isEmpty(flashMode)) {
                    flashState = 1;
                    tipHelper.show(getString(R.string.camera_flash_on), 0, 0, 1500);
                } else {
                    flashState = 0;
                    tipHelper.show(getString(R.string.camera_flash_off), 0, 0, 1500);
                }
            }
            updateIdPhotoFlashIcon(pictureRatio == 1);
        });
        binding.idPhotoToolbar.btnTimer.setOnClickListener(view -> {
            int currentTimer = timerIndex;
            // Cycles 0 → 1 → 2 → 0. Any other value is also reset to 0.
            if (currentTimer == 0) {
                timerIndex = 1;
                tipHelper.show(getString(R.string.camera_popup_setting_timming_3), 0, 0, 1500);
            } else if (currentTimer == 1) {
                timerIndex = 2;
                tipHelper.show(getString(R.string.camera_popup_setting_timming_6), 0, 0, 1500);
            } else {
                timerIndex = 0;
                tipHelper.show(getString(R.string.camera_popup_setting_timing_normal), 0, 0, 1500);
            }
            updateIdPhotoTimerIcon(pictureRatio == 1);
        });
        binding.idPhotoToolbar.btnSwitchCamera.setOnClickListener(view -> {
            cameraPresenter.switchCamera();
            AppInitUtil.saveCameraId(cameraPresenter.getCameraParams().getCameraId());
            int cameraId = cameraPresenter.getCameraParams().getCameraId();
            // After a switch, flashState is read again from the new camera: fill light for id 1,
            // flash mode otherwise. The icon then matches what that camera actually has.
            if (cameraId == 1) {
                flashState = cameraPresenter.getCameraParams().isAddLighten() ? 1 : 0;
            } else {
                String flashMode = cameraPresenter.getCameraParams().getFlashMode();
                flashState = !"off".equals(flashMode) && !TextUtils.isEmpty(flashMode) ? 1 : 0;
            }
            updateIdPhotoFlashIcon(pictureRatio == 1);
        });
    }

    private void logSelfiePage() {
        // The first call happens on the initial resume and is not counted.
        if (isFirstResume) {
            isFirstResume = false;
            return;
        }
        // Capture modes 0 to 3 map to the normal, anime, video and movie pages. Any other value
        // logs nothing.
        if (binding.modeSwitcher.getCaptureMode() == 2) {
            StatisticsAgent.trackPage("selfiepage_video");
        } else if (binding.modeSwitcher.getCaptureMode() == 1) {
            StatisticsAgent.trackPage("selfiepage_anime");
        } else if (binding.modeSwitcher.getCaptureMode() == 3) {
            StatisticsAgent.trackPage("selfiepage_movie");
        } else if (binding.modeSwitcher.getCaptureMode() == 0) {
            StatisticsAgent.trackPage("selfiepage_normal");
        }
    }

    private boolean shouldShowLookWheel() {
        FilterParamsModel params = cameraPresenter.getFilterParams();
        CameraParamsModel cameraModel = cameraPresenter.getCameraParams();
        // The look wheel is hidden in camera modes 1, 3 and 4, after an AR selection, for groups
        // that don't support it, and under the feature restriction.
        return cameraModel.getCameraMode() != 3 &&
                cameraModel.getCameraMode() != 4 &&
                cameraModel.getCameraMode() != 1
                && !params.isLastClickAr()
                && FilterUtils.supportsLookWheel(this, params.getFilterGroupNumber())
                && !FeatureGateUtil.isRestricted();
    }

    class CameraRetryTask implements Runnable {

        @Override
        public void run() {
            resetArState(true);
        }
    }

    private boolean isMontageReady() {
        // Ready in mode 0, or in mode 2 only while the capture button shows no progress. In both
        // cases the montage view model must exist and be active.
        return (cameraPresenter.getCameraParams().getCameraMode() == 0
                || (cameraPresenter.getCameraParams().getCameraMode() == 2
                && !binding.cameraButton.hasProgress()))
                && (montageViewModel != null
                && montageViewModel.isActive());
    }

    class HideCaptureButtonRunnable implements Runnable {

        @Override
        public void run() {
            // A pending action cancels exactly one run. The flag is consumed and the button stays
            // as it is.
            if (hasPendingAction) {
                hasPendingAction = false;
                return;
            }
            // Shrinks and fades the button over 200 ms.
            captureButtonView.animate()
                    .scaleX(0)
                    .scaleY(0)
                    .alpha(0)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            ViewAnimator.hide(binding.captureTipView);
                            // Scale and alpha are set back to 1 after hiding, so the button
                            // appears at full size the next time it is shown.
                            captureButtonView.setAlpha(1);
                            captureButtonView.setScaleX(1);
                            captureButtonView.setScaleY(1);
                            // Clearing the field shows that no hide is scheduled or running.
                            hideButtonRunnable = null;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).setDuration(200L).start();
        }
    }

    private void resetCameraState() {
        hideAllTips();
    }

    private void muteWhenVolumeZero() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        boolean hasBgm = cameraPresenter.getFilterParams().isArBgmOpen();
        // This only turns background music off: the music volume must be zero while AR BGM is
        // open.
        boolean newState = (volume == 0 && hasBgm);
        if (newState) {
            arMaterialViewModel.getBgmEnabled().setValue(false);
        }
    }

    private void reapplyFilter() {
        FilterParamsModel params = cameraPresenter.getFilterParams();
        if (params.getFilter() != null) {
            applyFilter(params.getFilter(), true);
        }
    }

    private void showEffectTip() {
        tipHelper.show(getString(R.string.effect_after_better),
                0, 500, 600);
    }

    private void enterMontageMode() {
        // Ignored while the capture button shows progress.
        if (binding.cameraButton.hasProgress()) return;
        // The selected material is saved before it is cleared, so restoreArMaterial can apply it
        // again later.
        pendingArMaterial = (ArMaterial) arMaterialViewModel.getSelectedMaterial().getValue();
        arMaterialViewModel.applyMaterial((ArMaterial) null);
        binding.cameraButton.setMontage(true);
        // This static flag is what isGuideRequired reads.
        BottomBarSizes.isMontage = true;
        resetArState(false);
        cameraPresenter.setArEffectEnabled(false);
        switchCameraMode(1);
        arHelper2.hideBottomBar();
        StatisticsAgent.trackEvent("montage_create_imp");
        updateArTip(false);
        // Montage uses the beauty filter at index 0 instead of the user's current one.
        cameraPresenter.applyBeautyFilter(BeautyFilterManager.Companion.getInstance().getBeautyFilter(0));
        if (modeHelper != null && modeHelper.isShowing()) {
            modeHelper.dismiss();
        }
        ViewAnimator.hide(binding.arTipView);
        bottomFunctionController.setCurrentFunction(null);
    }

    private void updateTrendVisibility() {
        binding.newTipView.setVisibility(AppInitUtil.isTipEnabled() ? View.VISIBLE : View.GONE);
    }

    private boolean isGuideRequired() {
        return BottomBarSizes.isMontage || AppFeatureFlags.isIdPhotoMode();
    }

    private void showLookWheelGuide() {
        if (BeautyUtil.isLookWheelEnabled()) {
            // The stored version is updated on every call, even when the guide has already been
            // shown.
            LookWheelUtils.updateVersion(LookWheelUtils.getCurrentVersion());
            if (!LookWheelUtils.isGuideShown()) {
                // The guide is marked as shown before the dialog opens, so it appears only once
                // even if it is closed without choosing.
                LookWheelUtils.markGuideShown();
                downloadDialog2 = new GuideDialog.Builder().setCoverImage(R.drawable.look_wheel_first_frame)
                        .setVideoPath("styleInfo/look_wheel_guide.mp4")
                        .setContent(com.renvozo.library.l.d.b_2.h(R.string.look_wheel_guide))
                        .setPositiveText(com.renvozo.library.l.d.b_2.h(R.string.try_it_now))
                        .setNegativeText(com.renvozo.library.l.d.b_2.h(R.string.next_time))
                        .setCancelable(false).setAutoPlay(true)
                        .setTitle(com.renvozo.library.l.d.b_2.h(R.string.look_wheel_guide_title))
                        .setShowClose(true).setPositiveListener((OnDialogClickListener) dialog -> {
                            handleArReward(false);
                            arHelper2.showPanel(AppInitUtil.getLastPanelIndex(
                                    AppContextHolder.getContext()),
                                    getSupportFragmentManager());
                            LookWheelUtils.markGuideTried();
                            // "Try it now" opens the last used panel and switches to camera mode
                            // 4.
                            binding.modeSwitcher.setCameraMode(4);
                            CaptureFeedback.perform();
                            dialog.dismiss();
                        }).setNegativeListener((DialogCancelListener) dialog -> dialog.dismiss()).build();
                downloadDialog2.showDialog();
            }
        }
    }

    /**
     * Returns true only when an open settings panel was closed. It returns false while finishing
     * or when nothing was open.
     */
    private boolean dismissSettingPopup() {
        if (isFinishing()) {
            return false;
        }
        if (isCameraLocked()) {
            if (arPanel2 != null && arPanel2.isShowing()) {
                arPanel2.dismiss();
                // Once the panel is gone, the mode helper is shown again if the look wheel applies
                // to the current state.
                if (shouldShowLookWheel()) {
                    if (modeHelper != null) {
                        modeHelper.show();
                    }
                }
                return true;
            }
        } else {
            if (arPanel != null && arPanel.isShowing()) {
                arPanel.dismiss();
                if (shouldShowLookWheel()) {
                    if (modeHelper != null) {
                        modeHelper.show();
                    }
                }
                return true;
            }
        }
        return false;
    }

}
