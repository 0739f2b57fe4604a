/*
 * Coordinates the camera screen between the CameraPresenter, which holds camera, filter and
 * recording parameters, the view binding, and the view models for AR material, montage and bottom
 * functions. A web-passed entity is routed through handleWebEntity, in a fixed order of checks, to
 * the filter, AR, giphy or movie handling. A ratio switch first asks the presenter for the new
 * ratio and then passes the updated camera params to each helper and to the layout. The GIF tip is
 * hidden 3000 ms after it is shown by a reusable runnable, and a shared hasPendingAction flag lets
 * a manual hide make that runnable skip its animation. The album button state is computed on a
 * background task, and every field it changes is written back on the UI thread.
 */
package com.elrovio.camera;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elrovio.album.provider.AlbumProvider;
import com.elrovio.beautyplus.databinding.CameraBinding;
import com.elrovio.beautyplus.fragment.BottomMenuFragment;
import com.elrovio.beautyplus.fragment.FilterFragment;
import com.elrovio.beautyplus.util.ArMaterialUtils;
import com.elrovio.billing.activity.SubscribeActivity;
import com.elrovio.camera.lookwheel.LookWheelFragment;
import com.elrovio.camera.makeup.MakeupFragment;
import com.elrovio.camera.montage.MontageController;
import com.elrovio.camera.montage.MontageUtils;
import com.elrovio.camera.montage.MontageViewModel;
import com.elrovio.camera.montage.SubmissionFailedDialog;
import com.elrovio.camera.mvp.BaseCameraActivity;
import com.elrovio.camera.mvp.BottomBarSizes;
import com.elrovio.camera.mvp.CameraParamsModel;
import com.elrovio.camera.mvp.FilterParamsModel;
import com.elrovio.camera.mvp.helper.ArPanelHelper;
import com.elrovio.camera.mvp.helper.ArTipHelper;
import com.elrovio.camera.mvp.helper.CameraUiHelper;
import com.elrovio.camera.mvp.helper.DisplayAreaHelper;
import com.elrovio.camera.mvp.helper.TipHelper;
import com.elrovio.camera.mvp.helper.ViewAnimator;
import com.elrovio.camera.mvp.p.CameraPresenter;
import com.elrovio.camera.mvp.p.PresenterContract;
import com.elrovio.camera.ui.CameraFlashDialog;
import com.elrovio.camera.ui.CameraFlashPanel;
import com.elrovio.camera.xcamera.cover.bottomFunction.BaseBottomSubFragment;
import com.elrovio.camera.xcamera.cover.bottomFunction.BottomFunction;
import com.elrovio.camera.xcamera.cover.bottomFunction.BottomFunctionViewModel;
import com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArMaterialLoader;
import com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArViewModel;
import com.elrovio.materialmanager.MaterialDownloadChecker;
import com.elrovio.statistics.FacebookEventTracker;
import com.elrovio.util.TaskExecutor;
import com.elrovio.util.ThreadUtils;
import com.elrovio.util.ViewUtils;
import com.elrovio.util.task.NamedTask;
import com.elrovio.widget.StatusBarUtil;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.device.DensityUtil;
import com.renvozo.library.util.res.ResourceUtils;
import com.renvozo.template.bean.ArMaterial;
import com.renvozo.template.bean.Filter;

import core.base.config.AccountUtils;
import core.base.config.AppFeatureFlags;
import core.base.config.AppInitUtil;
import core.base.config.FeatureGateUtil;
import core.framework.app.AppContextHolder;

/**
 * Implements the presenter's view contract and the layout-change and click listener interfaces, so
 * the presenter and the views can call back into this activity.
 */
public class CameraActivity extends BaseCameraActivity implements PresenterContract.PresenterView,
        View.OnLayoutChangeListener, View.OnClickListener {

    private static final int REQUEST_PERMISSION = 1;

    /**
     * Flash panel that applyFlashMode updates while the camera is locked; arPanel is used
     * otherwise.
     */
    private CameraFlashDialog arPanel2;

    private CameraUiHelper arCameraHelper;

    private DisplayAreaHelper displayAreaHelper;

    private boolean cameraReady;

    private int currentRatioType = 0;

    private FilterFragment filterFragment;

    /**
     * Bottom sub-fragment that is currently shown. hideBottomFunctionFragment sets it to null
     * together with currentFunction.
     */
    private BaseBottomSubFragment bottomFunctionAdapter;

    private boolean filterLoading = false;

    /**
     * Cleared by handleWebEntity when there is no web entity, or when the entity's host is
     * anything other than "movie".
     */
    private boolean autoFocusEnabled = true;

    /**
     * Set to true by playShutterAnimation, reset to false at the start of loadImageBuckets, then
     * set to whether the album has images.
     */
    private boolean gridVisible = false;

    /**
     * Read by handleMaterialSelection to put the mode switcher and capture button back when a
     * download is declined in mode 3.
     */
    private int currentMode;

    /**
     * Keeps a second album query from starting while one is running. It is cleared on the UI
     * thread when the task ends.
     */
    private boolean isLoadingImageBuckets = false;

    /**
     * Set by hideGifTipIfShown. The next HideCaptureButtonRunnable run consumes it and skips its
     * own hide animation.
     */
    private boolean hasPendingAction = false;
    private boolean hasPendingAr = false;

    private TipHelper tipHelper;
    private ArTipHelper arTipHelper;
    private BottomMenuFragment beautyFragment;
    private MakeupFragment makeupFragment;

    private ArPanelHelper arHelper;
    /**
     * Created lazily by showGifCameraTip and set back to null when the hide animation ends, so the
     * next tip creates a fresh runnable.
     */
    private HideCaptureButtonRunnable hideButtonRunnable;
    /**
     * While true, updateMontageButtonVisibility returns early and leaves the montage button as it
     * is.
     */
    private boolean isArMode = false;
    /**
     * Cached prompt dialog. showSubscribePrompt looks it up again by tag, so an instance restored
     * after recreation is reused.
     */
    private SubmissionFailedDialog subscribePromptDialog;

    CameraBinding binding;
    ArViewModel arMaterialViewModel;
    private CameraViewModel cameraViewModel;
    private MontageViewModel montageViewModel;
    private MontageController montageHelper;
    private FragmentManager fragmentManager;
    CameraPresenter cameraPresenter;
    private LookWheelFragment lookWheelFragment;

    private ShutterListener shutterListener;

    private CameraFlashPanel arPanel;

    /**
     * Created lazily by getWebEntityHandler and reused after that.
     */
    private ArGestureHandler cameraListener;

    private BottomFunctionViewModel bottomFunctionController;
    private BottomFunction currentFunction;
    /**
     * GIF提示布局
     */
    private RelativeLayout captureButtonView;

    /**
     * Posted 3000 ms after the GIF tip is shown; shrinks and fades the tip layout away.
     */
    class HideCaptureButtonRunnable implements Runnable {

        @Override
        public void run() {
            // The tip was already hidden by hand, so the flag is consumed and no animation runs.
            if (hasPendingAction) {
                hasPendingAction = false;
                return;
            }
            // Scales both axes and the alpha to zero over 200 ms.
            captureButtonView.animate()
                    .scaleX(0)
                    .scaleY(0)
                    .alpha(0.0f)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Hides the layout first, then restores alpha and scale to 1 so the
                            // next show starts at full size, and drops the runnable reference.
                            ViewAnimator.hide(binding.gifTipLayout);
                            captureButtonView.setAlpha(1.0f);
                            captureButtonView.setScaleX(1.0f);
                            captureButtonView.setScaleY(1.0f);
                            hideButtonRunnable = null;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .setDuration(200)
                    .start();

        }
    }

    /**
     * Resets the AR state by calling resetArState(true).
     */
    class CameraRetryTask implements Runnable {

        @Override
        public void run() {
            resetArState(true);
        }
    }

    /**
     * Applies a filter chosen in the filter picker, but only when the choice differs from the
     * current state.
     */
    class FilterSelectListener implements com.elrovio.beautyplus.fragment.FilterSelectFragment.OnFilterSelectListener {

        @Override
        public void onFilterSelected(Filter filter) {
            // A null selection is ignored.
            if (filter == null) {
                return;
            }
            FilterParamsModel model = cameraPresenter.getFilterParams();
            int filterId = filter.getFilterIdNotNull();
            int movieId = model.getMovieFilterId();

            int subId = filter.getGroupNumber();
            int currentSubId = model.getFilterGroupNumber();

            // Applies the filter if the last click was on AR, so the filter has to take over, or
            // if its id or group differs. Example: current movie id 12 and group 3, and a
            // selection with id 12 and group 3, with no AR click, changes nothing.
            if (model.isLastClickAr() || movieId != filterId || subId != currentSubId) {
                cameraPresenter.selectFilter(filter);
                applyFilter(filter, true);
            }
        }

        @Override
        public void onFilterReset() {
        }
    }

    /**
     * 处理扩展素材按钮被选中
     */
    private void handleMaterialSelection() {
        // Prompts only when the download checker reports a download is needed. The callback
        // receives whether the material exists.
        if (MaterialDownloadChecker.needsDownload()) {
            showDownloadChoice(CameraActivity.this, (filter, isExist) -> {
                // When the material is missing and the camera is in mode 3, the switcher and
                // capture button go back to currentMode 0, 1 or 2; other values leave them
                // unchanged. Outside mode 3, any pending web entity is applied instead.
                if (!isExist) {
                    if (cameraPresenter.getCameraParams().getCameraMode() == 3) {
                        if (currentMode == 1) {
                            binding.modeSwitcher.setCameraMode(1);
                            binding.captureButton.setMode(0, 1);
                        } else if (currentMode == 0) {
                            binding.modeSwitcher.setCameraMode(0);
                            binding.captureButton.setMode(0, 0);
                        } else if (currentMode == 2) {
                            binding.modeSwitcher.setCameraMode(2);
                            binding.captureButton.setMode(0, 2);
                        }
                    } else {
                        if (cameraPresenter.getCameraParams().getWebEntity() != null) {
                            applyWebEntity(cameraPresenter.getCameraParams().getWebEntity());
                        }
                    }
                } else {
                    // The material exists, so any pending web entity is applied straight away.
                    if (cameraPresenter.getCameraParams().getWebEntity() != null) {
                        applyWebEntity(cameraPresenter.getCameraParams().getWebEntity());
                    }
                }

            }, "CameraActivity", cameraPresenter.getCameraParams().getCameraMode());
        }
    }

    /**
     * 根据AR素材以及底部功能栏的状态调整蒙太奇按钮的显隐
     */
    private void updateMontageButtonVisibility() {
        // AR mode owns the montage button while it is active.
        if (isArMode) {
            return;
        }
        ArMaterial showMontageBtn = cameraPresenter.getFilterParams().getArMaterialEntity();
        // Visible only for a montage-capable AR material with montage ready, and only when no
        // bottom function is showing or still animating.
        boolean hasMontage = showMontageBtn != null && showMontageBtn.isMontageAr() && isMontageReady() &&
                (!bottomFunctionController.isFunctionShowing() && !bottomFunctionController.isFunctionAnimating());
        // An open sub-function must also allow montage.
        if (bottomFunctionController.isSubFunctionShowing()) {
            hasMontage &= bottomFunctionController.isMontageAllowed();
        }
        // Applies the computed visibility to the montage button.
        binding.montageButton.setVisibility(hasMontage ? View.VISIBLE : View.GONE);
        // This path only turns the "new" tip on; refreshMontageButton and hideMontageViews are
        // what turn it off.
        if (MontageUtils.shouldShowNewTip(this) && hasMontage) {
            binding.montageNewTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the one ArGestureHandler kept for this activity, creating it on first use.
     */
    private ArGestureHandler getWebEntityHandler() {
        if (cameraListener == null) {
            cameraListener = new ArGestureHandler();
        }
        return cameraListener;
    }

    /**
     * 根据蒙太奇开关状态调整蒙太奇按钮及提示的显隐
     */
    private void refreshMontageButton() {
        ArMaterial arMaterial = cameraPresenter.getFilterParams().getArMaterialEntity();
        // Needs account support, a material that supports montage, and montage readiness;
        // otherwise both montage views are hidden.
        if (AccountUtils.isMontageSupported() && ArMaterialUtils.supportsMontage(arMaterial) && isMontageReady()) {
            Boolean enabled = montageViewModel.getMontageEnabled().getValue();
            // A null LiveData value counts as disabled.
            boolean showMontage = enabled != null && enabled;
            binding.montageButton.setVisibility(showMontage && isMontageReady() ? View.VISIBLE : View.GONE);
            // The "new" tip is shown only when the button is shown and the tip is still due.
            if (showMontage && MontageUtils.shouldShowNewTip(BaseApplication.getApplication())) {
                binding.montageNewTip.setVisibility(View.VISIBLE);
            } else {
                binding.montageNewTip.setVisibility(View.GONE);
            }
        } else {
            hideMontageViews();
        }
    }

    /**
     * Returns true when a web entity was present and handled.
     */
    private boolean handleCameraEntry() {
        return handleWebEntity();
    }

    private void showSubscribePrompt() {
        // No dialog is shown while the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // Looks up the dialog by tag first, so a dialog the fragment manager kept across
        // recreation is not added twice.
        subscribePromptDialog = (SubmissionFailedDialog) getSupportFragmentManager().findFragmentByTag("SUBCRIBE-PROMPT");
        if (subscribePromptDialog == null) {
            subscribePromptDialog = new SubmissionFailedDialog.SubscribePromptDialogBuilder()
                    .setLayout(R.layout.dialog_to_subcribre)
                    .setType(1)
                    .build();
            subscribePromptDialog
                    .setOnConfirmListener(() -> {
                        subscribePromptDialog.dismissAllowingStateLoss();
                        // Opens subscription with request code 56 and source "Montage".
                        SubscribeActivity.launchForResult(this, 56, "Montage");
                    });
        }
        // showNow commits at once, and that fails after the state is saved, so both cases are
        // skipped.
        if (!subscribePromptDialog.isAdded() && !getSupportFragmentManager().isStateSaved()) {
            subscribePromptDialog.showNow(getSupportFragmentManager(), "SUBCRIBE-PROMPT");
        }
    }

    /**
     * 显示GIF摄影帮助提醒框
     */
    private void showGifCameraTip() {
        // Shown outside modes 3 and 4 and outside lite mode. Modes 2 and 0 also need their own tip
        // not yet shown. Mode 1 passes every time and takes the selfie branch below.
        if (cameraPresenter.getCameraParams().getCameraMode() != 3 &&
                cameraPresenter.getCameraParams().getCameraMode() != 4 &&
                !(cameraPresenter.getCameraParams().getCameraMode() == 2 &&
                        AppInitUtil.isGifVideoTipShown(BaseApplication.getApplication())) &&
                !(cameraPresenter.getCameraParams().getCameraMode() == 0 &&
                        AppInitUtil.isGifSelfieTipShown(BaseApplication.getApplication())) &&
                !AppFeatureFlags.isLiteMode()) {
            ViewAnimator.show(binding.gifTipLayout);
            TextView tv = (TextView) binding.gifTipLayout.getRoot().findViewById(R.id.arvideo_2_gif_tv);
            // Marks the per-mode flag as shown, so each of modes 2 and 0 shows its tip at most
            // once.
            if (cameraPresenter.getCameraParams().getCameraMode() == 2) {
                AppInitUtil.setGifVideoTipShown(BaseApplication.getApplication(), true);
                tv.setText(ResourceUtils.getString(R.string.gif_camera_tip_video_content));
            } else {
                AppInitUtil.setGifSelfieTipShown(BaseApplication.getApplication(), true);
                tv.setText(ResourceUtils.getString(R.string.gif_camera_tip_selfie_content));
            }
            RelativeLayout.LayoutParams paramsCapture = (RelativeLayout.LayoutParams) binding.captureLayout.getLayoutParams();
            RelativeLayout.LayoutParams paramsButton = (RelativeLayout.LayoutParams) binding.captureButton.getLayoutParams();
            // Bottom margin is half the capture layout height, plus half the button height, plus
            // half the navigation bar height. Example: 300, 200 and 120 px give 150 + 100 + 60 =
            // 310 px.
            int offset = paramsCapture.height / 2 + paramsButton.height / 2 + DensityUtil.getNavigationBarHeight(this) / 2;

            captureButtonView = (RelativeLayout) binding.gifTipLayout.getRoot();
            ViewUtils.setBottomMargin(captureButtonView, offset);
            // Reuses the runnable if it is still waiting, otherwise creates a new one.
            if (hideButtonRunnable == null) {
                hideButtonRunnable = new HideCaptureButtonRunnable();
            }
            hasPendingAr = false;
            // Schedules the automatic hide 3000 ms later.
            ThreadUtils.postDelayed(hideButtonRunnable, 3000);
        }
    }

    /**
     * 相册按钮缩放出现的动画
     */
    private void playShutterAnimation() {
        // Album button grows from scale 0 to 1 on both axes over 600 ms.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(binding.topBar.albumButton, "scaleX", 0.0f, 1.0f).setDuration(600),
                ObjectAnimator.ofFloat(binding.topBar.albumButton, "scaleY", 0.0f, 1.0f).setDuration(600)
        );
        set.start();
        // Restores the normal album button look that loadImageBuckets dims.
        gridVisible = true;
        binding.topBar.albumButton.setSelected(false);
        binding.topBar.albumButton.setAlpha(1f);
    }


    /**
     * 处理从Web传递的实体
     */
    private boolean handleWebEntity() {
        // Checks run in order and the first match wins. The method returns true whenever an entity
        // exists, even if nothing was applied.
        CameraParamsModel model = cameraPresenter.getCameraParams();
        if (model.getWebEntity() != null) {
            // Autofocus is turned off for every host other than "movie", case-insensitive.
            if (!"movie".equalsIgnoreCase(model.getWebEntity().getHost())) {
                autoFocusEnabled = false;
            }
            if ("datoutie".equalsIgnoreCase(model.getWebEntity().getHost())) {
                FacebookEventTracker.logEvent(this, "camera click anime");
                return true;
            }
            if ("style".equalsIgnoreCase(model.getWebEntity().getHost())) {
                binding.modeSwitcher.setCameraMode(4);
                return true;
            }
            // AR requires AR to be enabled. The "arsearch" theme goes to search handling and any
            // other theme to montage handling.
            if ("ar".equalsIgnoreCase(model.getWebEntity().getMode()) && isArEnabled()) {
                if ("arsearch".equalsIgnoreCase(model.getWebEntity().getTheme())) {
                    handleArSearch(model.getWebEntity());
                } else {
                    handleMontageEntity(model.getWebEntity());
                }
                FacebookEventTracker.logEvent(this, "camera click ar");
                return true;
            }
            if ("filter".equalsIgnoreCase(model.getWebEntity().getMode())) {
                applyFilterEntity(model.getWebEntity());
                FacebookEventTracker.logEvent(this, "camera click filter");
                return true;
            }
            if ("movie".equalsIgnoreCase(model.getWebEntity().getHost())) {
                // A movie entity is applied here only when no download is needed, but it is marked
                // handled in either case.
                if (!MaterialDownloadChecker.needsDownload()) {
                    applyWebEntity(model.getWebEntity());
                }
                return true;
            }
            if ("argiphy".equalsIgnoreCase(model.getWebEntity().getMode())) {
                handleGiphyEntity(model.getWebEntity());
                return true;
            }

            // Lite mode stops before the saved filter is reapplied.
            if (AppFeatureFlags.isLiteMode()) {
                return true;
            }

            if (!"movie".equalsIgnoreCase(model.getWebEntity().getHost())) {
                FilterParamsModel filterParams = cameraPresenter.getFilterParams();
                // Reapplies the presenter's saved filter unless the last selection was AR.
                if (filterParams.getFilter() != null && !filterParams.isLastClickAr()) {
                    applyFilter(filterParams.getFilter(), true);
                }
            }
            return true;
        } else {
            // No entity: start the material download check, turn off autofocus and report false.
            handleMaterialSelection();
            autoFocusEnabled = false;
        }
        return false;
    }

    /**
     * 切换前后置摄像头
     */
    private void switchCameraLens() {
        // The lens lock applies only outside modes 3 and 4. A material with lock flag 1 shows a
        // tip and blocks the switch.
        if (cameraPresenter.getCameraParams().getCameraMode() != 3
                && cameraPresenter.getCameraParams().getCameraMode() != 4) {
            ArMaterial showCameraButton = cameraPresenter.getFilterParams().getArMaterialEntity();
            if (showCameraButton != null && showCameraButton.getIsLockCamera() == 1) {
                tipHelper.showTip(getString(R.string.switching_camera_lenses_is_not_supported), 500, 1000, 300);
                return;
            }
        }

        cameraPresenter.switchCamera();

        // Runs after the switch, so the front-flash view appears only while recording on camera id
        // 0.
        if (binding.captureButton.isRecording() && cameraPresenter.getCameraParams().getCameraId() == 0) {
            binding.topBar.frontFlashView.setVisibility(View.VISIBLE);
        } else {
            binding.topBar.frontFlashView.setVisibility(View.GONE);
        }

        if (cameraViewModel != null) {
            // Posts false for camera id 0 and true for any other id. postValue delivers the value
            // on the main thread.
            cameraViewModel.getMaterialLiveData().postValue(
                    cameraPresenter.getCameraParams().getCameraId() == 0 ? false : true);
        }
    }

    /**
     * 恢复退出时最后使用的AR素材
     */
    private void restoreLastArMaterial() {
        // Runs once: the restore flag is cleared right after the load starts, without waiting for
        // the callback.
        if (AppInitUtil.isRestoreArEnabled(AppContextHolder.getContext())) {
            long arId = AppInitUtil.getLastArMaterialId(this);
            ArMaterialLoader.getInstance().loadMaterial((int) arId, material ->
            {
                int materialId;
                // Falls back to the fixed id 500016 when the stored material is missing or not
                // downloaded.
                if (material != null && material.isDownload()) {
                    materialId = material.getNumber();
                } else {
                    materialId = 500016;
                }
                arMaterialViewModel.selectMaterial(materialId, false);
            });
            AppInitUtil.setRestoreArEnabled(AppContextHolder.getContext(), false);
        }
    }

    /**
     * 更新闪光灯相关界面状态
     */
    private void applyFlashMode() {
        // An empty flash mode means the presenter could not set it, so a failure toast is shown
        // instead.
        if (!TextUtils.isEmpty(cameraPresenter.getFlashMode())) {
            // Uses arPanel2 when the camera is locked and arPanel otherwise; if that panel is
            // null, nothing is updated.
            if (isCameraLocked()) {
                if (arPanel2 == null) return;
                arPanel2.updateFlash(cameraPresenter.getCameraParams(), true);
            } else {
                if (arPanel == null) return;
                arPanel.updateFlash(cameraPresenter.getCameraParams(), true);
            }

        } else
            showToastOnUiThread(getString(R.string.set_flash_failed));
    }

    /**
     * 隐藏当前的底部功能页面，动画结束后再通知页面
     */
    private void hideBottomFunctionFragment() {
        // Does nothing when no sub-fragment is tracked or it is already hidden.
        Fragment f = this.bottomFunctionAdapter;
        if (f != null && !f.isHidden()) {
            // beforeHide runs before the hide transaction; afterHide runs 300 ms later, once the
            // slide-down animation has had time to play.
            this.bottomFunctionAdapter.beforeHide();
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.beauty_bottom_menu_up, R.anim.beauty_bottom_menu_down)
                    .hide(bottomFunctionAdapter)
                    .commitNowAllowingStateLoss();
            // Local copy, because the field is set to null below before the delayed callback runs.
            BaseBottomSubFragment delayedFragment = bottomFunctionAdapter;
            ThreadUtils.postDelayed(() -> {
                // Skips afterHide if the activity is finishing or already destroyed by then.
                if (delayedFragment == null || isFinishing() || isDestroyed()) {
                    return;
                }
                delayedFragment.afterHide();
            }, 300);
            bottomFunctionAdapter = null;
            currentFunction = null;
        }
    }

    /**
     * 切换拍照比例
     */
    private void switchPictureRatio() {
        // Ratio changes are ignored while the camera state is 3.
        if (cameraPresenter.getCameraParams().getCameraState() == 3) {
            return;
        }
        // A locked ratio shows a tip instead of switching.
        if (cameraPresenter.isRatioLocked()) {
            tipHelper.showTip(getString(R.string.changing_ratios_is_not_supported), 500, 1000, 300);
            return;
        }
        // switchRatio returns the new ratio type. The updated params are then passed to the UI
        // helper, the AR panel, the giphy picture and touch area, the tip helper and the display
        // area, and the button offset is recalculated.
        int ratioType = cameraPresenter.switchRatio();
        arCameraHelper.update(cameraPresenter.getCameraParams());
        if (arHelper != null) {
            arHelper.bind(this, cameraPresenter.getCameraParams());
        }
        if (cameraPresenter.getCameraParams().isHasArGiphyPicture()) {
            updateGiphyPicture(true);
            cameraPresenter.updateTouchArea(cameraPresenter.getCameraParams().getScreenSizePoint(),
                    cameraPresenter.getCameraParams().getValidTouchRect());
        }
        arTipHelper.onRatioChanged(cameraPresenter.getCameraParams().getPictureRatio());
        displayAreaHelper.update(cameraPresenter.getCameraParams().getPictureRatio(),
                binding.previewLayout.getMarginTopOfDisplayArea());
        updateCameraButtonOffset();
        // Logged under the escaped event key: type 1 as "4:3", 2 as "1:1", and any other value as
        // "9:16".
        if (ratioType == 1) {
            cameraPresenter.trackEvent("\u6bd4\u4f8b", "4:3");
        } else if (ratioType == 2) {
            cameraPresenter.trackEvent("\u6bd4\u4f8b", "1:1");
        } else {
            cameraPresenter.trackEvent("\u6bd4\u4f8b", "9:16");
        }
        // An open look wheel is given the new ratio type.
        if (lookWheelFragment != null && lookWheelFragment.isVisible()) {
            lookWheelFragment.setRatio(ratioType);
        }
    }

    /**
     * 恢复蒙太奇入口及顶部按钮的显示
     */
    private void restoreMontageEntry() {
        // Montage button visibility follows readiness. The back button and tip are hidden,
        // settings is shown, and the bottom function state is reset.
        binding.montageButton.setVisibility(isMontageReady() ? View.VISIBLE : View.GONE);
        binding.montageBackButton.setVisibility(View.GONE);
        binding.montageTipView.setVisibility(View.GONE);
        binding.topBar.settingsButton.setVisibility(View.VISIBLE);
        bottomFunctionController.reset();
    }

    /**
     * 根据录制状态更新界面，已有录制内容时按比例切换删除按钮的图标
     */
    private void refreshRecordControls() {
        // With no recorded segments, the UI goes back to record params and the montage check.
        // Otherwise the delete icon uses the full variant when the picture ratio is 3.
        if (binding.captureButton.isSegmentsEmpty()) {
            arCameraHelper.update(cameraPresenter.getRecordParams());
            updateMontageButtonVisibility();
        } else if (cameraPresenter.getCameraParams().getPictureRatio() == 3) {
            binding.deleteVideoButton.setImageResource(R.drawable.camera_delete_video_full_highlight_normal_in_b);
        } else {
            binding.deleteVideoButton.setImageResource(R.drawable.camera_delete_video_highlight_normal_in_b);
        }
    }

    /**
     * 隐藏已显示的滤镜和美妆页面
     */
    private void hideStaleFragments() {
        // Reloads both fragments by tag so the fields point at the current instances, then hides
        // any that are added and visible.
        filterFragment = (FilterFragment) getSupportFragmentManager()
                .findFragmentByTag(FilterFragment.TAG);
        if (filterFragment != null && filterFragment.isAdded() && !filterFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction()
                    .hide(filterFragment)
                    .commitNowAllowingStateLoss();
        }
        makeupFragment = (MakeupFragment) getSupportFragmentManager()
                .findFragmentByTag("MakeupFragment");
        if (makeupFragment != null && makeupFragment.isAdded() && !makeupFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction()
                    .hide(makeupFragment)
                    .commitNowAllowingStateLoss();
        }
    }


    /**
     * 更新AR素材相关状态，未订阅时取消付费素材
     */
    private void refreshArMaterialHelper() {
        // Capture button visibility is refreshed before the AR state.
        updateCaptureButtonVisibility();

        // Without AR, the applied material is cleared; with AR, the panel helper is created once
        // and rebound to the current params.
        if (isArEnabled()) {
            if (arHelper == null) {
                arHelper = new ArPanelHelper(binding.arPanelContainer);
            }
            arHelper.bind(CameraActivity.this, cameraPresenter.getCameraParams());
        } else {
            arMaterialViewModel.applyMaterial(null);
        }

        // Users who are not subscribed lose any applied material that needs payment.
        if (!FeatureGateUtil.isSubscribed()) {
            if (cameraPresenter != null && cameraPresenter.getFilterParams() != null) {
                ArMaterial m = arMaterialViewModel.getAppliedMaterial().getValue();
                if (m != null && m.isNeedPay()) {
                    arMaterialViewModel.applyMaterial(null);
                }
            }

        }
    }

    /**
     * 非模式3且未在录制时隐藏引导视图
     */
    private void hideGuideView() {
        // The guide is dismissed only outside mode 3 and only when not recording.
        if (cameraPresenter.getCameraParams().getCameraMode() != 3) {
            if (!binding.captureButton.isRecording()) {
                ViewAnimator.dismiss(binding.guideLayout);
            }
        }
    }

    /**
     * 调整拍摄按钮相对于其父控件底部的偏移量
     */
    private void updateCameraButtonOffset() {
        RelativeLayout.LayoutParams paramsCapture = (RelativeLayout.LayoutParams) binding.captureLayout.getLayoutParams();
        // Half of the capture layout height.
        int offset = paramsCapture.height / 2;

        // Ratio 1 uses the full capture layout height plus 10 dp. Example: 300 px height and 10 dp
        // = 30 px at density 3 give a 330 px margin.
        if (cameraPresenter.getCameraParams().getPictureRatio() == 1) {
            int fullOffset = offset * 2 + DensityUtil.dip2px(10.0f);
            ViewUtils.setBottomMargin(binding.bottomLayout, fullOffset);
        } else {
            // Posted so the camera button location is read after layout. Margin = 2 dp + bottom
            // bar height + status bar height − button location.
            binding.captureButton.post(() -> {
                int statusBarHeight = StatusBarUtil.getStatusBarHeight(AppContextHolder.getContext());
                int postOffset = DensityUtil.dip2px(2.0f) + BottomBarSizes.getBottomBarHeight() + statusBarHeight
                        - cameraPresenter.getCameraParams().getCameraButtonLocation();
                ViewUtils.setBottomMargin(binding.bottomLayout, postOffset);
            });
        }
    }

    /**
     * 通知AR相机已就绪
     */
    private void notifyArCameraReady() {
        // LiveData setValue has to be called on the main thread.
        arMaterialViewModel.getCameraReadyEvent().setValue(true);
    }

    private void refreshMakeupFragment() {
        if (beautyFragment != null) {
            beautyFragment.refresh();
        }
    }

    /**
     * 隐藏蒙太奇按钮及提示
     */
    private void hideMontageViews() {
        binding.montageButton.setVisibility(View.GONE);
        binding.montageNewTip.setVisibility(View.GONE);
    }

    /**
     * GIF提示正在显示时将其隐藏
     */
    private void hideGifTipIfShown() {
        // Returns if the tip is not showing. Otherwise the flag makes the pending runnable skip
        // its own animation.
        if (!ViewAnimator.isShowing(binding.gifTipLayout)) return;
        hasPendingAction = true;
        ViewAnimator.hide(binding.gifTipLayout);
    }

    /**
     * 加载图库里面的图片列表
     */
    private void loadImageBuckets() {
        // Runs only when the camera params exist and the permission state is 1.
        if (cameraPresenter.getCameraParams() == null || cameraPresenter.getCameraParams().getPermissionState()
                != 1) {
            return;
        }
        // Resets gridVisible; outside mode 3 the album button is dimmed to half alpha until the
        // query result is known.
        gridVisible = false;

        if (cameraPresenter.getCameraParams().getCameraMode() == 3) {
            binding.topBar.albumButton.setSelected(false);
            binding.topBar.albumButton.setAlpha(1f);
        } else {
            binding.topBar.albumButton.setSelected(true);
            binding.topBar.albumButton.setAlpha(0.5f);
        }
        // Only one query runs at a time; a call made during a query just updates the button state.
        if (!isLoadingImageBuckets) {
            isLoadingImageBuckets = true;
            TaskExecutor.execute(new NamedTask("GetImageBucketsTask") {

                @Override
                public void doInBackground() {
                    //检查相册是否有图片，决定是否显示缩略图
                    final boolean hasImages = AlbumProvider.hasImages(AppContextHolder.getContext());
                    ThreadUtils.runOnUiThread(() -> gridVisible = hasImages);

                    if (isActivityResumed() && hasImages
                            && cameraPresenter.getCameraParams().getCameraMode() == 0
                            || cameraPresenter.getCameraParams().getCameraMode() == 4) {


                        // Restores the album button to unselected and fully opaque.
                        ThreadUtils.runOnUiThread(() -> {
                            binding.topBar.albumButton.setSelected(false);
                            binding.topBar.albumButton.setAlpha(1f);

                        });
                    }
                    // Clears the guard on the UI thread so the next call can start a query.
                    ThreadUtils.runOnUiThread(() -> isLoadingImageBuckets = false);
                }
            });
        }
    }

    /**
     * 移除AR相关页面，并同步当前选中的AR素材
     */
    private void syncArDisplay() {
        // Nothing is done when AR is disabled.
        if (!isArEnabled()) {
            return;
        }
        // Removes the AR, AR search and AR giphy bottom fragments by their tags.
        ViewUtils.removeFragment(getSupportFragmentManager(), BottomFunction.AR.getTag());
        ViewUtils.removeFragment(getSupportFragmentManager(), BottomFunction.AR_SEARCH.getTag());
        ViewUtils.removeFragment(getSupportFragmentManager(), BottomFunction.AR_GIPHY.getTag());
        // Only when restore is off: a positive helper AR id that differs from the stored one is
        // saved and synced to the view model.
        if (!AppInitUtil.isRestoreArEnabled(AppContextHolder.getContext())) {
            int arId = arHelper != null ? arHelper.getArId() : 0;
            int id = AccountUtils.getSelectedArId(this);
            if (arHelper != null) {
                if (arId > 0 && arId != id) {
                    AccountUtils.setSelectedArId(this, arHelper.getArId());
                    arMaterialViewModel.syncSelectedId(arHelper.getArId());
                }
            }
        }
    }

}
