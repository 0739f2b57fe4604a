/*
 * Runs the camera screen. onCreate builds the data-binding layout, a CameraPresenter and a set of
 * ViewModels, and later events pass clicks, brightness changes, filter picks and results from
 * other screens on to that presenter and to helper objects. The lifecycle callbacks share state
 * through fields. onStart and onStop time the page with createdTime and save or restore the
 * presenter's native gif instance. onPause records pending montage work and logs a page event
 * chosen by capture mode, and onDestroy releases helpers and unregisters from EventBus. Results
 * are dispatched by request code, and some results are also forwarded to fragments before the main
 * dispatch.
 */
package com.elrovio.camera;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import app.config.prefs.AccountUtils;
import app.config.prefs.AppFeatureFlags;
import app.config.prefs.AppInitUtil;
import app.core.base.AppContextHolder;
import app.core.base.ui.ToastUtils;
import com.elrovio.beautyplus.armaterial.ArGiphyMaterialViewModel;
import com.elrovio.beautyplus.databinding.CameraBinding;
import com.elrovio.beautyplus.fragment.BeautyFilterViewModel;
import com.elrovio.beautyplus.fragment.FilterFragment;
import com.elrovio.beautyplus.fragment.FilterListFragment;
import com.elrovio.beautyplus.fragment.FilterPanelViewModel;
import com.elrovio.beautyplus.web.WebActivity;
import com.elrovio.camera.beauty.SaveStateManager;
import com.elrovio.camera.fr.CameraFrHelper;
import com.elrovio.camera.menu.CameraMenuFragment;
import com.elrovio.camera.montage.MontageController;
import com.elrovio.camera.montage.MontageDressFragment;
import com.elrovio.camera.montage.MontageHelper;
import com.elrovio.camera.montage.MontageStateViewModel;
import com.elrovio.camera.montage.MontageViewModel;
import com.elrovio.camera.mvp.BaseCameraActivity;
import com.elrovio.camera.mvp.BottomBarSizes;
import com.elrovio.camera.mvp.CameraParamsModel;
import com.elrovio.camera.mvp.FilterParamsModel;
import com.elrovio.camera.mvp.helper.ArHelper;
import com.elrovio.camera.mvp.helper.ArPanelHelper;
import com.elrovio.camera.mvp.helper.ArTipHelper;
import com.elrovio.camera.mvp.helper.GuideHelper;
import com.elrovio.camera.mvp.helper.ReportDialogHelper;
import com.elrovio.camera.mvp.helper.TimingController;
import com.elrovio.camera.mvp.helper.TipHelper;
import com.elrovio.camera.mvp.helper.ViewAnimator;
import com.elrovio.camera.mvp.p.CameraPresenter;
import com.elrovio.camera.mvp.p.PresenterContract;
import com.elrovio.camera.ui.CameraFlashDialog;
import com.elrovio.camera.ui.CameraFlashPanel;
import com.elrovio.camera.xcamera.cover.bottomFunction.BottomFunction;
import com.elrovio.camera.xcamera.cover.bottomFunction.BottomFunctionViewModel;
import com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArViewModel;
import com.elrovio.camera.xcamera.cover.bottomFunction.ar.search.ArSearchProvider;
import com.elrovio.home.HomeDeepLinkAnalyze;
import com.elrovio.mtmvcore.MtmvUtils;
import com.elrovio.statistics.AdStatistics;
import com.elrovio.statistics.FacebookEventTracker;
import com.elrovio.statistics.PageDurationManager;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.AppContextInitializer;
import com.elrovio.util.TaskExecutor;
import com.elrovio.util.ThreadUtils;
import com.elrovio.util.common.ClickThrottle;
import com.elrovio.util.common.ProgressDialog;
import com.elrovio.util.task.NamedTask;
import com.elrovio.widget.dialog.alert.AlertDialogUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.template.bean.ArMaterial;
import com.renvozo.template.bean.Filter;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the presenter's view, as a layout-change listener and as the click listener that
 * onCreate sets on the report view, both top-bar buttons and the action button.
 */
public class CameraActivity extends BaseCameraActivity implements
        PresenterContract.PresenterView, View.OnLayoutChangeListener, View.OnClickListener {

    /**
     * Holds two labels, so any index used on it must be 0 or 1.
     */
    private static final int[] FLASH_LABELS
            = {R.string.if_flash_close, R.string.if_flash_open};

    private CameraFlashPanel arPanel2;
    private TimingController beautyHelper;
    private BottomFunctionViewModel bottomFunctionController;
    private ReportDialogHelper modeHelper;
    private ProgressDialog progressDialog;
    private GuideHelper faceHelper;
    /**
     * currentArMaterial, arTipState and flagPending feed the permission callback for request 2,
     * and currentArMaterial is also re-applied after result code 35.
     */
    private ArMaterial pendingArMaterial;
    private ArHelper arHelper;
    private AlertDialogUtils downloadDialog;
    private ArMaterial currentArMaterial;
    private int arTipState;
    private boolean flagPending;
    private FilterIapDialog activityResultHandler;
    private CameraViewModel cameraViewModel;
    private CameraPageHelper cameraPageHelper;
    private int currentMode;
    private BeautyFilterViewModel beautyFilterViewModel;
    private TipHelper tipHelper;
    private TipHelper animationHelper;
    private ArTipHelper arTipHelper;
    private RelativeLayout captureButtonView;
    private MontageViewModel montageViewModel;
    private MontageStateViewModel montageController;
    private MontageController montageHelper;
    /**
     * Set in onPause when the montage text is visible, so the montage work can be picked up again
     * after the pause.
     */
    private boolean pendingMontageLoad;
    private FilterFragment filterFragment;
    /**
     * Cleared on every onPause.
     */
    private boolean cameraReady;
    private CameraMenuFragment confirmFragment;
    CameraBinding binding;
    CameraPresenter cameraPresenter;
    ArViewModel arMaterialViewModel;
    private ArSearchProvider arSearchProvider;
    private ArGiphyMaterialViewModel giphyViewModel;
    private ArPanelHelper arCameraHelper;
    private FilterPanelViewModel filterPanelViewModel;
    private FragmentManager fragmentManager;
    private CameraFlashDialog arPanel;
    /**
     * Set whenever onNewIntent delivers a new intent.
     */
    private boolean intentReceived = false;
    private boolean pendingMontageExit = false;
    private float zoomLevel = 0f;
    /**
     * Set in onStart: false when PageDurationManager had no start time yet and is started there,
     * true when a start time was already recorded.
     */
    private boolean flashEnabled = false;
    /**
     * Reset on each onStart, so the time logged in onStop covers only the latest visible period,
     * not the whole life of the activity.
     */
    private long createdTime = System.currentTimeMillis();
    private boolean gridVisible = false;
    private int currentRatioType = 0;

    /**
     * Handles the settings menu. A mode switch refreshes whichever settings panel is in use, the
     * popup arPanel when usePopupSettings() is true and arPanel2 otherwise, so the panel shows the
     * presenter's new camera params.
     */
    private class SettingMenuListener implements CameraFlashDialog.OnMenuClickListener {
        @Override
        public void onSwitchChanged(boolean checked) {
            cameraPresenter.onSettingToggled(checked);
        }

        @Override
        public void onFlashClick() {
            applyFlashMode();
        }

        @Override
        public void onModeClick() {
            cameraPresenter.switchSettingMode();
            if (usePopupSettings()) {
                arPanel.refresh(cameraPresenter.getCameraParamsModel(), true);
            } else {
                arPanel2.refresh(cameraPresenter.getCameraParamsModel(), true);
            }
        }
    }

    class UiRefreshRunnable implements Runnable {
        @Override
        public void run() {
            updateCameraUi(true);
        }
    }

    /**
     * Sends brightness only for user drags, so a setProgress call made from code is never passed
     * back to the presenter.
     */
    class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // Snap to the middle value when close to it
                if (Math.abs(progress - 50) <= 3) {
                    binding.brightnessSeekBar.setProgress(50);
                    progress = 50;
                }
                cameraPresenter.setBrightness(progress);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Logged once per drag, with the final bar position as a string.
            StatisticsAgent.logEventWithParam("selfie_brightness_clk", "\u4eae\u5ea6\u6ed1\u7aff\u503c", "" + seekBar.getProgress());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Ignores a null filter. Otherwise it applies the filter only when something changes, which
     * avoids reapplying the same filter.
     */
    class FilterSelectListener implements FilterListFragment.OnFilterSelectListener {
        @Override
        public void onFilterSelected(Filter filter) {
            if (filter == null) {
                return;
            }
            FilterParamsModel model = cameraPresenter.getFilterParamsModel();
            int filterIdNotNull = filter.getFilterIdNotNull();
            int movieFilterId = model.getMovieFilterId();
            int groupNumber = filter.getGroupNumber();
            int filterGroupNumber = model.getFilterGroupNumber();
            // Applies when the last click was on AR, or the filter id differs from the current
            // movie filter id, or the group number differs. Reselecting the current filter in the
            // same group with no AR click in between does nothing.
            if (model.isLastClickAr() || movieFilterId != filterIdNotNull || groupNumber != filterGroupNumber) {
                cameraPresenter.applyFilter(filter);
                applyFilterSelection(filter, true);
            }
        }

        @Override
        public void onFilterCancel() {
        }
    }

    @Override
    public void fadeOutPanel() {
        if (binding.fadeTipsView.getVisibility() != View.VISIBLE) {
            return;
        }
        ThreadUtils.getMainHandler().post(() -> {
            ObjectAnimator alphaAnimator =
                    ObjectAnimator.ofFloat(binding.fadeTipsView, "alpha", 1, 0);
            // A 250 ms fade from alpha 1 to 0, and PanelFadeListener receives the animation
            // events.
            alphaAnimator.setDuration(250);
            alphaAnimator.addListener(new PanelFadeListener(this));
            alphaAnimator.start();
        });
    }

    /**
     * Returns false while the presenter or its camera params are missing, and true only for camera
     * mode 2.
     */
    public boolean isVideoMode() {
        return cameraPresenter != null && cameraPresenter.getCameraParamsModel() != null
                && cameraPresenter.getCameraParamsModel().getCameraMode() == 2;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is first offered to the montage dress fragment, if the bottom fragment
        // created for MONTAGE_DRESS is one, whatever the request code.
        Fragment fragment = createBottomFragment(BottomFunction.MONTAGE_DRESS);
        if(fragment instanceof MontageDressFragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        // Request 8667 also goes to the confirm fragment here and then falls into the final else
        // branch below, which refreshes AR materials.
        if(confirmFragment != null && requestCode == 8667){
            confirmFragment.onActivityResult(requestCode, resultCode, data);
        }
        // Request 1 is handled only on RESULT_OK: it sets the waypoint from the returned name and
        // refreshes it. Any other result for request 1 is dropped.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (cameraPresenter != null) {
                    cameraPresenter.setWaypoint(data.getStringExtra("SELECT_WAYPOINT_NAME"), "", true);
                    cameraPresenter.refreshWaypoint();
                }
            }
        } else {
            // Re-applies the stored material only while the AR panel is showing. It selects null
            // first and then the material, so the selection changes twice.
            if (RESULT_OK == resultCode && 35 == requestCode && currentArMaterial != null && bottomFunctionController.isArFunctionShowing()) {
                arMaterialViewModel.selectMaterial((ArMaterial) null);
                arMaterialViewModel.selectMaterial(currentArMaterial);
            } else if (RESULT_OK == resultCode && 36 == requestCode) {
                enterMontageMode();
            } else if (RESULT_OK == resultCode && 56 == requestCode) {
                binding.captureButton.performLongClick();
            } else if (RESULT_OK == resultCode && 2 == requestCode) {
                // The face index defaults to 0 when the extra is absent. The loading UI is shown
                // first, and the upload runs as a named background task off the main thread.
                if (data != null) {
                    String imgPath = data.getStringExtra("RETURN_IMG_PATH");
                    int faceIndex = data.getIntExtra("RETURN_FACE_INDEX", 0);
                    showMontageLoading(imgPath, null);
                    TaskExecutor.submit(new NamedTask("UploadMontageImage") {
                        @Override
                        public void execute() {
                            MontageHelper.uploadImage(imgPath, faceIndex, 1);
                        }
                    });
                }
            } else if (RESULT_OK == resultCode && 3 == requestCode) {
                if (data != null) {
                    String backgroundPath = data.getStringExtra("RETURN_IMG_PATH");
                    // postValue delivers the path through LiveData on the main thread.
                    montageController.getBackgroundPathData().postValue(backgroundPath);
                }
            } else if (RESULT_OK == resultCode && 306 == requestCode) {
                // Returns the saved URI to the caller as this activity's result and closes the
                // camera.
                String lastShareFilterUri = data.getExtras().getString("saveUri");
                setResult(RESULT_OK, new Intent().putExtra("saveUri", lastShareFilterUri));
                finish();
            } else {
                onResultIgnored(requestCode, data);
                onMontageResult(requestCode, resultCode);
                dispatchToolActivityResult(requestCode, resultCode, data);
                dispatchActivityResult(requestCode, resultCode, data);
                if (requestCode == 8667) {
                    cameraPresenter.refreshArMaterials();
                }

                if (montageHelper != null) {
                    montageHelper.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        handleBack(true);
    }

    @Override
    public void onClick(View v) {
        // Taps that come too quickly after the previous one are dropped before any other work.
        if (ClickThrottle.isFastClick()) {
            return;
        }
        // Any tap except the settings button closes an open popup. The settings button handles its
        // own popup in handleOptionClick.
        if (v.getId() != R.id.mIvSettingNew) {
            dismissPopupIfShowing();
        }
        int id = v.getId();
        // Top bar buttons close the filter panel popup first
        if (id == R.id.mIvBack || id == R.id.mIvFlash || id == R.id.mIvSettingNew
                || id == R.id.mIvSwitchCamera || id == R.id.mIvSwitchRatio) {
            if (filterFragment != null) {
                filterFragment.dismissPopup();
            }
        }
        switch (v.getId()) {
            case R.id.if_filter_enter:
            case R.id.tv_test_filter_enter:
                switchFilterPanel(1, false);
                break;
            case R.id.mIvBack:
                handleBack(false);
                break;
            case R.id.mIvAlbumNew:
                // Java evaluates this as mode != 2 && ((mode != 0 && mode != 4) || gridVisible).
                // For example, mode 1 opens the album; mode 0 or 4 opens it only while gridVisible
                // is true; mode 2 never does.
                if (cameraPresenter.getCameraParamsModel().getCameraMode() != 2
                        && (cameraPresenter.getCameraParamsModel().getCameraMode() != 0
                                && cameraPresenter.getCameraParamsModel().getCameraMode() != 4 || gridVisible)) {
                    gotoAlbum(1);
                }
                break;
            case R.id.ll_movie_filter_enter:
                StatisticsAgent.logEvent("movie_filter");
                bottomFunctionController.showFunction(BottomFunction.MOVIE_EFFECT);
                break;
            case R.id.mIvSettingNew: {
                handleOptionClick(v);
                StatisticsAgent.logEventWithParams("selfie_setting", null);
                cameraPresenter.reportClick("More",null);
            }
            return;
            case R.id.fl_beauty_enter:
            case R.id.tv_test_beauty_enter: {
                onCameraPageShown();
            }
            return;
            case R.id.vs_filter_explain:
                if(shouldShowLookWheel()) {
                    cameraPresenter.showFilterExplain();
                }
                break;
            case R.id.ll_filter_enter:
                applyCaptureMode();
                FacebookEventTracker.logEvent(this, "camera click filter");
                break;
            case R.id.ll_ar_enter:
                FacebookEventTracker.logEvent(this, "camera click ar");
                onArButtonClick();
                handleArReward(true);
                break;
            case R.id.mIvSwitchCamera:
            case R.id.mMontageSwitch:
                switchCameraLens();
                break;
            case R.id.mIvSwitchRatio:
                applyPictureRatio();
                updatePictureRatio();
                break;
            case R.id.mIvFlash:
                applyFlashMode();
                // The flash mode is changed first, so the icon refresh reads the updated camera
                // params.
                arCameraHelper.refreshFlashIcon(cameraPresenter.getCameraParamsModel(),true);
                break;
            case R.id.mMontageBack:
                // Clears the shared static montage flag before the camera mode is reset and the AR
                // material restored.
                BottomBarSizes.inMontageMode = false;
                resetCameraMode();
                restoreArMaterial();
                bottomFunctionController.exitMontage();
                break;
            case R.id.mTvMontageAlbum:
                openMontageAlbum();
                break;
            case R.id.tv_experience:
                ViewAnimator.hide(binding.experienceLayout);
                // Hiding the experience layout also clears pendingMontageExit, and then camera
                // state and material selection are reset.
                pendingMontageExit = false;
                resetCameraState();
                handleMaterialSelection();
                break;
            case R.id.ll_ar_core_paint:
                cameraPresenter.startArCorePaint();
                break;
            case R.id.piv_h5:
                // Opens the web page at the URL from AppInitUtil.getH5Url and logs the click to
                // both statistics services.
                Intent intent = new Intent(this, WebActivity.class);
                String h5 = AppInitUtil.getH5Url(this);
                intent.putExtra("url", h5);
                startActivity(intent);
                AdStatistics.logEvent(this, "selfie_h5_clk", null);
                StatisticsAgent.logEventWithParams("selfie_h5_clk", null);
                break;
            case R.id.pv_edit_text:
                showDatePicker();
                break;
            case R.id.pv_location:
                requestLocation();
                break;
            default:
                // do nothing
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PerfLogger.getInstance().log("onCreate开始");
        super.setupWindow();
        if (com.renvozo.library.l.f.g_2.p()) {
            super.enableFullScreen();
        }
        fragmentManager = getSupportFragmentManager();
        AppFeatureFlags.setEntrance("selfie_appr");
        // Counts camera opens. When this open makes the count 2, the filter and beauty guides are
        // switched on.
        int count = AppInitUtil.getCameraOpenCount();
        ++count;
        if(count == 2) {
            AppInitUtil.setShowFilterGuide(this, true);
            AppInitUtil.setShowBeautyGuide(this, true);
        }
        AppInitUtil.setCameraOpenCount(count);
        // A null savedInstanceState marks a fresh start, not a recreation, so only then is the
        // open type set to 1.
        if(savedInstanceState == null) {
            AppInitUtil.setCameraOpenType(1);
        }
        showGuideIfNeeded();
        MtmvUtils.init();
        AppContextInitializer.init(AppContextHolder.getContext());
        binding = DataBindingUtil.setContentView(this, R.layout.camera_mvp_activity);
        // An empty listener makes the root view clickable, so taps that no child handles stop at
        // the root.
        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        arTipHelper = new ArTipHelper(binding.arTipView);
        tipHelper = new TipHelper(binding.tipText, binding.tipIcon, arTipHelper);
        animationHelper = new TipHelper(binding.animationTipView, arTipHelper);
        modeHelper = new ReportDialogHelper(this, binding.reportView);
        binding.reportView.setOnClickListener(this);
        binding.topBar.btnLeft.setOnClickListener(this);
        binding.topBar.btnRight.setOnClickListener(this);
        binding.actionButton.setOnClickListener(this);
        FrameLayout surfaceContainer = binding.cameraContainer.findViewById(R.id.surfaceContainer);
        // The presenter is built before the ViewModels and helpers because ArPanelHelper reads the
        // presenter's camera and filter params models.
        cameraPresenter = new CameraPresenter(this, this, R.id.mMTCameraLayout, R.id.mFocusView, R.id.mFaceView, binding
                .previewLayout, binding.faceLayer, surfaceContainer, getWebEntityHandler(), arTipHelper, tipHelper);
        arMaterialViewModel = ViewModelProviders.of(this).get(ArViewModel.class);
        arSearchProvider = ViewModelProviders.of(this).get(ArSearchProvider.class);
        bottomFunctionController = ViewModelProviders.of(this).get(BottomFunctionViewModel.class);
        giphyViewModel = ViewModelProviders.of(this).get(ArGiphyMaterialViewModel.class);

        filterPanelViewModel = ViewModelProviders.of(this).get(FilterPanelViewModel.class);
        cameraViewModel = ViewModelProviders.of(this).get(CameraViewModel.class);
        beautyFilterViewModel = ViewModelProviders.of(this).get(BeautyFilterViewModel.class);
        montageViewModel = ViewModelProviders.of(this).get(MontageViewModel.class);
        montageController = ViewModelProviders.of(this).get(MontageStateViewModel.class);
        arCameraHelper = new ArPanelHelper(this, binding, cameraPresenter.getCameraParamsModel(),
                cameraPresenter.getFilterParamsModel(), tipHelper, bottomFunctionController);
        arHelper = new ArHelper(binding.arLayout);
        // The presenter is given to the base class before super.onCreate runs, so it is already
        // set during that call.
        super.setPresenter(cameraPresenter);
        super.onCreate(savedInstanceState);

        observeViewModels();
        initViews();
        // Publishes the presenter's AR container height once at start. onLayoutChange publishes it
        // again when the action area changes size.
        bottomFunctionController.getArContainerHeightData().setValue(cameraPresenter.getCameraParamsModel().getArContainerHeight());
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);

        SaveStateManager.getInstance().getPhotoSaveResult().observe(this, (vaule) -> {
            // Acts only while a save is pending and the value is non-null. The pending flag is
            // cleared first, so each save shows at most one animation or toast.
            if (SaveStateManager.getInstance().isPhotoSavePending() && vaule != null) {
                SaveStateManager.getInstance().setPhotoSavePending(false);
                if (vaule) {
                    // On success the shutter animation plays after 500 ms, and on failure a toast
                    // is shown.
                    binding.topBar.animAnchor.postDelayed(this::playShutterAnimation, 500);
                } else {
                    ToastUtils.showShort(getString(R.string.save_fail_on_exception));
                }
            }
        });
        // Same handling as the photo result above, for the video save result.
        SaveStateManager.getInstance().getVideoSaveResult().observe(this, vaule -> {
            if (SaveStateManager.getInstance().isVideoSavePending() && vaule != null) {
                SaveStateManager.getInstance().setVideoSavePending(false);
                if (vaule) {
                    binding.topBar.animAnchor.postDelayed(this::playShutterAnimation, 500);
                } else {
                    ToastUtils.showShort(getString(R.string.save_fail_on_exception));
                }
            }
        });

        CameraFrHelper.init();
        removeConfirmFragment();
        // Cleared so the next first camera frame can set it again.
        BottomBarSizes.firstFrameReady = false;
        PerfLogger.getInstance().log("onCreate结束。");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (arHelper != null) {
            arHelper.release();
        }
        // Undoes camera-running and visibility flags, removes all pending ThreadUtils callbacks,
        // and closes dialogs before dropping the panel references.
        AccountUtils.setCameraRunning(false);
        AppFeatureFlags.setCameraVisible(false);
        AppFeatureFlags.setCameraActive(false);
        ThreadUtils.removeAllCallbacks(null);
        if (activityResultHandler != null && activityResultHandler.isShowing()) {
            activityResultHandler.dismiss();
        }
        dismissPopups();
        arPanel = null;
        arPanel2 = null;
        EventBus.getDefault().unregister(this);
        // Resets the click counts stored under keys 8 and 9 to 0.
        AppInitUtil.setFunctionClickCount(8, 0);
        AppInitUtil.setFunctionClickCount(9, 0);
        SaveStateManager.getInstance().removeObservers(this);
        // A pending AR giphy picture is cleared with the flag true when the screen is destroyed.
        if (cameraPresenter.getCameraParamsModel().isHasArGiphyPicture()) {
            cameraPresenter.clearArGiphyPicture(true);
        }
        // Clears the shared static montage flag so a later camera screen does not start in montage
        // mode.
        BottomBarSizes.inMontageMode = false;

        HomeDeepLinkAnalyze.Companion.getInstance().clear();

    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        View mRLActionArea = binding.actionArea;
        // Compares the changed view's old size with the action area's current size. If width or
        // height differs, the bottom layout is adjusted and the AR container height is published
        // again.
        if ((oldBottom - oldTop) != mRLActionArea.getHeight()
                || (oldRight - oldLeft) != mRLActionArea.getWidth()) {
            arCameraHelper.adjustBottomLayout(binding.bottomLayout, mRLActionArea.getHeight());
            bottomFunctionController.getArContainerHeightData().setValue(cameraPresenter.getCameraParamsModel().getArContainerHeight());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the one that first
        // started the activity.
        setIntent(intent);
        intentReceived = true;

        // Clears the AR materials before the presenter continues the video recording.
        if (intent.getBooleanExtra("CONTINUE_TAKE_VIDEO", false)) {
            arCameraHelper.setArMaterials((List) null);
            cameraPresenter.continueTakeVideo();
        }
        CameraParamsModel cameraParamsModel = cameraPresenter.getCameraParamsModel();
        if(cameraParamsModel != null) {
            // Stores the OTHER_PAGE_JUMP extra, which may be null, only when camera params exist.
            cameraParamsModel.setOtherPageJump(intent.getStringExtra("OTHER_PAGE_JUMP"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraReady = false;
        if(isMontageTextVisible()) {
            pendingMontageLoad = true;
        }
        if (beautyHelper != null) {
            beautyHelper.cancel();
        }
        binding.previewView.pause();
        // Returns before the page event while leaving for another AR screen or while the IAP
        // dialog is showing, so those pauses are not logged.
        if (arMaterialViewModel.isJumpingOut() || (activityResultHandler != null && activityResultHandler.isShowing())) {
            return;
        }

        // Capture modes 0 to 3 each log their own page event. Any other mode logs none.
        if (binding.captureModeView.getCaptureMode() == 2) {
            StatisticsAgent.logPageEvent("selfiepage_video");
        } else if(binding.captureModeView.getCaptureMode() == 1) {
            StatisticsAgent.logPageEvent("selfiepage_anime");
        } else if(binding.captureModeView.getCaptureMode() == 0) {
            StatisticsAgent.logPageEvent("selfiepage_normal");
        } else if(binding.captureModeView.getCaptureMode() == 3) {
            StatisticsAgent.logPageEvent("selfiepage_movie");
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request 2 re-applies the current AR material with the saved tip state only when
        // flagPending is set. Other codes go to the base class.
        if (requestCode == 2) {
            if (flagPending) {
                applyArMaterial(currentArMaterial, arTipState);
            } else {
                ArMaterial material = currentArMaterial;
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A visible filter fragment makes the guide LiveData emit true again after restart.
        if(filterFragment != null && !filterFragment.isHidden()) {
            cameraViewModel.getGuideLiveData().postValue(true);
        }
        showTopPanel();

    }

    @Override
    protected void onResume() {
        PerfLogger.getInstance().log("onResume开始。");
        Debug.b("MTCameraImpl", "onResume");
        PerfLogger.getInstance().log("onResume开始。");
        super.onResume();
        // Runs after super.onResume, so the base class has resumed before the screen is refreshed.
        refreshOnResume();
        PerfLogger.getInstance().log("onResume结束。");
    }

    @Override
    protected void onStart() {
        Debug.b("MTCameraImpl", "onStart");
        super.onStart();
        createdTime = System.currentTimeMillis();
        com.renvozo.library.camera.statistics.f.a_2.s().f().h();
        // A start time of 0 means page timing has not begun, so timing starts here and
        // flashEnabled is false. Otherwise flashEnabled becomes true.
        if (PageDurationManager.getInstance().getStartTime() == 0L) {
            PageDurationManager.getInstance().start();
            flashEnabled = false;
        } else {
            flashEnabled = true;
        }

        showTopPanel();
        // Restores the gif instance that onStop saved into the camera params.
        if (cameraPresenter.getCameraParamsModel().isHasArGiphyPicture()) {
            cameraPresenter.restoreNativeGif(cameraPresenter.getNativeGifInstance());
        }
        Debug.b("MTCameraImpl", "onStart end");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves the presenter's gif instance into the params model so onStart can restore it.
        if (cameraPresenter.getCameraParamsModel().isHasArGiphyPicture()) {
            cameraPresenter.getCameraParamsModel().setNativeGifInstance(cameraPresenter.getNativeGifInstance());
        }
        if (binding.breathePoint != null) {
            binding.breathePoint.stopAnimation();

        }
        if (isLifecycleEnabled()) {
            // Logs the milliseconds since the last onStart. For example, an onStop 4000 ms after
            // onStart logs "4000".
            StatisticsAgent.logEventWithParam("selfie_appr_time", "time", String.valueOf(System.currentTimeMillis() - createdTime));
        }
    }

    @Override
    public void showFastPictureBackTips() {
        AlertDialogUtils.showTips(getString(R.string.selfie_fast_picture_back_tips),
                getString(R.string.dialog_i_konw), dialog -> {
                    // The button first exits to home with true and then dismisses the dialog.
                    exitToHome(true);
                    dialog.dismiss();
                }, true);
    }

    @Override
    public void showGuideView() {
        // Posted with runOnUiThread, so callers need not be on the main thread.
        runOnUiThread(()-> ViewAnimator.show(binding.guideView));
    }

    @Override
    public int getBottomPanelHeight() {
        return arCameraHelper.getBottomPanelHeight();
    }

    @Override
    public void hideBreatheTip() {
        binding.topBar.breatheTip.setVisibility(View.GONE);
        binding.topBar.breatheTip.stopAnimation();
    }

    @Override
    public void onCameraReady() {
        cameraViewModel.notifyCameraReady();
    }

    private void changeFlashState(boolean flashOn) {
        // The text is white only when flashOn is true and the library check returns false; in
        // every other case it is black.
        boolean isImage = flashOn && !com.renvozo.library.l.f.g_2.t();
        binding.topBar.flashText.setTextColor(isImage ? Color.WHITE : Color.BLACK);
        // The label is chosen by currentRatioType, which must be 0 or 1 to index the two-entry
        // array.
        binding.topBar.flashText.setText(FLASH_LABELS[currentRatioType]);
    }
}
