/*
 * Camera screen activity that serves as the presenter's view. CameraPresenter calls the
 * PresenterContract.PresenterView methods to drive the bound layout: debug FPS overlays, AR guide
 * animations, the export seek bar, giphy delete state and the face mask. The activity reads camera
 * and effect params back from the presenter to decide what to show. Deep-link WebEntity handlers
 * send filter, giphy, AR search and montage requests into filter group selection or the AR bottom
 * panel. Camera tabs and bottom sub-panels are fragments looked up by tag before being created,
 * then shown or added through a fragment manager. Several view updates post to the main thread
 * before touching views.
 */
package com.elrovio.camera;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewPropertyAnimator;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elrovio.beautyfilter.BeautyFilterManager;
import com.elrovio.beautyplus.armaterial.ArGiphyMaterialViewModel;
import com.elrovio.beautyplus.fragment.BeautyFilterViewModel;
import com.elrovio.beautyplus.fragment.BeautyFilterFragment;
import com.elrovio.beautyplus.fragment.FilterFragment;
import com.elrovio.beautyplus.fragment.BottomMenuFragment;
import com.elrovio.beautyplus.fragment.CameraTabFragment;
import com.elrovio.beautyplus.databinding.CameraBinding;
import com.elrovio.beautyplus.home.HomeDataCache;
import com.elrovio.beautyplus.web.WebEntity;
import com.elrovio.camera.arcore.guide.ArCoreGuide;
import com.elrovio.camera.fastcapture.SelfiePhotoData;
import com.elrovio.camera.makeup.MakeupFragment;
import com.elrovio.camera.montage.MontageUtils;
import com.elrovio.camera.montage.MontageController;
import com.elrovio.camera.montage.bean.ArMaterialIdFormatter;
import com.elrovio.camera.mvp.BaseCameraActivity;
import com.elrovio.camera.mvp.BottomBarSizes;
import com.elrovio.camera.mvp.p.PresenterContract;
import com.elrovio.camera.mvp.p.CameraPresenter;
import com.elrovio.camera.mvp.helper.ArEntranceHelper;
import com.elrovio.camera.mvp.helper.BottomPanelHelper;
import com.elrovio.camera.mvp.helper.FilterDownloadHelper;
import com.elrovio.camera.mvp.helper.GuideHelper;
import com.elrovio.camera.mvp.helper.ReportDialogHelper;
import com.elrovio.camera.mvp.helper.TipHelper;
import com.elrovio.camera.mvp.helper.ViewAnimator;
import com.elrovio.camera.tool.ArDialog;
import com.elrovio.camera.ui.CameraFlashPanel;
import com.elrovio.camera.ui.CameraFlashDialog;
import com.elrovio.camera.xcamera.cover.bottomFunction.BaseBottomSubFragment;
import com.elrovio.camera.xcamera.cover.bottomFunction.BottomFunction;
import com.elrovio.camera.xcamera.cover.bottomFunction.BottomFunctionViewModel;
import com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArViewModel;
import com.elrovio.camera.xcamera.cover.bottomFunction.ar.search.ArSearchProvider;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.common.ColorUtils;
import com.elrovio.util.ThreadUtils;
import com.elrovio.util.ActivityUtils;
import com.elrovio.widget.alert.CommonDialogBuilder;
import com.elrovio.widget.dialog.DialogListener;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.device.DensityUtil;
import com.renvozo.library.util.res.ResourceUtils;
import com.renvozo.template.bean.ArMaterial;
import com.renvozo.template.bean.Filter;
import com.renvozo.template.bean.FilterGroup;
import core.base.prefs.AppInitUtil;
import core.base.prefs.FeatureGateUtil;
import core.base.prefs.MontageConfig;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraActivity extends BaseCameraActivity implements
        PresenterContract.PresenterView,
        View.OnLayoutChangeListener,
        View.OnClickListener {

    private static final int REQUEST_PERMISSION = 1;
    private ReportDialogHelper modeHelper;
    private ArEntranceHelper arHelper;
    private BottomPanelHelper arCameraHelper;
    private FragmentManager fragmentManager;
    private BottomMenuFragment beautyFragment;
    private FilterFragment filterFragment;
    private MakeupFragment makeupFragment;
    private BeautyFilterFragment beautyFilterFragment;
    private BaseBottomSubFragment bottomFunctionAdapter;
    private BottomFunction currentFunction;
    private ArDialog arDialog;
    private String pendingTag;
    private ArSearchProvider arSearchProvider;
    private ArGiphyMaterialViewModel giphyViewModel;
    private boolean cameraReady;
    /**
     * Cleared by applyFilterEntity when the entity is null, when the group lookup fails, and once
     * a group is selected (after its download when one is needed); the branch with no group leaves
     * it as it was.
     */
    private boolean filterLoading = false;
    private TipHelper tipHelper;
    private GuideHelper faceHelper;
    private MontageController montageHelper;
    private boolean autoFocusEnabled2 = true;
    /**
     * Read and reset only in onFirstFrameVisible, so queued montage materials load at most once
     * per time it is set.
     */
    private boolean pendingMontageLoad;
    private boolean arCoreMode;
    /**
     * Receives results forwarded by dispatchActivityResult while it is non-null.
     */
    private FilterIapDialog activityResultHandler;
    private CameraViewModel cameraViewModel;
    private BeautyFilterViewModel beautyFilterViewModel;
    /**
     * Starts at 15 and is replaced wholesale by setProgressLimit.
     */
    private int progressLimit = 15;
    /**
     * Set to true by each deep-link handler that leads into the filter or AR flows.
     */
    private boolean hasPendingAr = false;
    private BottomFunctionViewModel bottomFunctionController;
    CameraBinding binding;
    CameraPresenter cameraPresenter;
    ArViewModel arViewModel;

    /**
     * Shows a dialog of the given type through HomeDataCache; every listener callback is empty, so
     * confirming, cancelling or an action has no effect on this activity.
     */
    @Override
    public void showAlert(int type) {
        HomeDataCache.getInstance().showDialog(this, type, new DialogListener.ShortcutDialogListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onAction(Context context, int deeplink) {

            }
        }, false);
    }

    /**
     * Forwards filter popup events to the presenter; on reset it refreshes the panel that matches
     * the lock state, arPanel2 while the camera is locked and arPanel otherwise.
     */
    private class PanelCallback implements CameraFlashDialog.FilterPopupListener {

        @Override
        public void onToggle(boolean show) {
            cameraPresenter.onPopupToggle(show);
        }

        @Override
        public void onReset() {
            cameraPresenter.onPopupReset();
            if (isCameraLocked()) {
                arPanel2.update(cameraPresenter.getCameraParams(), true);
            } else {
                arPanel.update(cameraPresenter.getCameraParams(), true);
            }
        }

        @Override
        public void onClose() {
            hidePopup();
        }
    }

    /**
     * Copies the field into a local so the null check and the call use the same reference.
     */
    private void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        FilterIapDialog dialog = activityResultHandler;
        if (dialog != null) {
            dialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showArHint() {
        runOnUiThread(() -> {
            binding.arHintView.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Hidden whenever visible is false or the panel type is 0; for example, visible=true with
     * panel type 2 shows the indicator, while visible=true with panel type 0 still hides it.
     */
    @Override
    public void setIndicatorVisible(boolean visible) {
        if (!visible || arCameraHelper.getPanelType() == 0) {
            binding.indicatorView.setVisibility(View.GONE);
        } else {
            binding.indicatorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only when the current AR material is a montage AR; for any other material, or none, the
     * montage views keep their state.
     */
    public void setMontageArVisible(boolean visible) {
        ArMaterial arMaterial = cameraPresenter.getEffectParams().getArMaterialEntity();
        if (arMaterial == null || !arMaterial.isMontageAr()) {
            return;
        }
        if (visible) {
            arCameraHelper.setMontageMode(true);
            binding.montageArLayout.setVisibility(View.VISIBLE);
            // The entry view is shown only when MontageUtils allows it, but hiding always removes
            // both the layout and the entry view.
            if (MontageUtils.shouldShowEntry(this)) {
                binding.montageEntryView.setVisibility(View.VISIBLE);
            }
        } else {
            arCameraHelper.setMontageMode(false);
            binding.montageArLayout.setVisibility(View.GONE);
            binding.montageEntryView.setVisibility(View.GONE);
        }
    }

    /**
     * Posted through runOnUiThread so the tip helper is always touched on the UI thread.
     */
    @Override
    public void showToastOnUiThread(final String message) {
        runOnUiThread(() -> {
            tipHelper.showTip(message, 500, 1000, 300);
        });

    }

    @Override
    public void setPreviewBitmap(final Bitmap bitmap) {
        ThreadUtils.getMainHandler().post(() -> binding.ivSnapshot.setImageBitmap(bitmap));
    }

    /**
     * Posted to the seek bar so the drawable swap runs on the UI thread.
     */
    @Override
    public void setSeekBarDrawables(final int thumbRes, final int progressBarRes) {
        binding.exportSeekBar.post(() -> {
            binding.exportSeekBar.setThumb(ResourceUtils.getDrawable(thumbRes));

            Drawable newProgressDrawable = ResourceUtils.getDrawable(progressBarRes);
            // The old progress drawable's bounds are saved and copied onto the new one so the bar
            // keeps drawing in the same area after the swap; a freshly loaded drawable would
            // otherwise carry its own bounds.
            Rect rect = binding.exportSeekBar.getProgressDrawable().getBounds();
            binding.exportSeekBar.setProgressDrawable(newProgressDrawable);

            binding.exportSeekBar.getProgressDrawable().setBounds(rect);
        });
    }

    @Override
    public void setFaceMaskVisible(final boolean show) {
        runOnUiThread(() -> {
            if (show) {
                ViewAnimator.show(binding.faceMaskLayout);
                // The mask root uses this activity as its click listener, so taps on the mask go
                // to onClick.
                binding.faceMaskLayout.getRoot().setOnClickListener(CameraActivity.this);
            } else {
                ViewAnimator.hide(binding.faceMaskLayout);
            }
        });
    }

    @Override
    public void setArCoreMode(boolean arCoreMode) {
        this.arCoreMode = arCoreMode;
    }

    /**
     * GuideHelper is created lazily on the first call and reused afterwards; each call refreshes
     * it with the inverse of the presenter's lighten flag.
     */
    @Override
    public void initLightenHelper() {
        runOnUiThread(() -> {
            if (faceHelper == null) {
                faceHelper = new GuideHelper(CameraActivity.this,
                        binding.faceContainer, binding.bottomBar.lightenEntry);
            }
            faceHelper.update(!cameraPresenter.getCameraParams().isAddLighten());
        });
    }

    @Override
    public void onArModeChanged(int mode, int index) {
        // Reselects only when the beauty fragment is added and visible and the last click was not
        // on AR, so an AR selection is not overwritten.
        if (beautyFragment.isAdded() && !beautyFragment.isHidden() && !cameraPresenter.getEffectParams().isLastClickAr()) {
            beautyFilterViewModel.select(index, 0, false);
        }

    }

    /**
     * postValue lets this be called from any thread; the null check covers calls made before the
     * view model exists.
     */
    @Override
    public void postAutoShot(boolean fromAr) {
        if (cameraViewModel != null) {
            cameraViewModel.getMaterialLiveData().postValue(fromAr);
        }
    }

    @Override
    public void updateFpsDisplay(int fps) {
        // Overlays appear only in debug builds, and each one is made visible on its first update.
        if (ActivityUtils.isDebugEnabled()) {
            if (binding.tvOutputFps.getVisibility() != View.VISIBLE) {
                binding.tvOutputFps.setVisibility(View.VISIBLE);
            }
            binding.tvOutputFps.setText("Output FPS: " + fps);
            // AR ID
            int arId = cameraPresenter.getEffectParams() == null ||
                    cameraPresenter.getEffectParams().getArMaterialId() <= 0 ?
                    0 : cameraPresenter.getEffectParams().getArMaterialId();
            if (binding.tvArId.getVisibility() != View.VISIBLE) {
                binding.tvArId.setVisibility(View.VISIBLE);
            }
            binding.tvArId.setText("AR ID: " + arId);
        }
    }

    @Override
    public void updateInputFps(int fps) {
        if (ActivityUtils.isDebugEnabled()) {
            if (binding.tvInputFps.getVisibility() != View.VISIBLE) {
                binding.tvInputFps.setVisibility(View.VISIBLE);
            }
            // Appends the current CPU usage from DensityUtil to the input frame rate.
            binding.tvInputFps.setText("Input FPS: " + fps + " CPU: " + DensityUtil.getCpuUsage());
        }
    }

    @Override
    public void updateCameraApiDisplay(boolean camera2) {
        if (ActivityUtils.isDebugEnabled()) {
            if (binding.tvCameraApi.getVisibility() != View.VISIBLE) {
                binding.tvCameraApi.setVisibility(View.VISIBLE);
            }
            if (camera2) {
                binding.tvCameraApi.setText("Camera Api: 2");
            } else {
                binding.tvCameraApi.setText("Camera Api: 1");
            }
        }
    }

    @Override
    public void setProgressLimit(int limit) {
        progressLimit = limit;
    }

    /**
     * The pressed icon is used only when show and pressed are both true.
     */
    @Override
    public void setGiphyDeleteState(boolean show, boolean pressed) {
        binding.ivGiphyDelete.setImageDrawable(show && pressed
                ? ResourceUtils.getDrawable(R.drawable.ar_giphy_delete_press_icon)
                : ResourceUtils.getDrawable(R.drawable.ar_giphy_delete_icon));
        // Visibility is switched only on a real change, so repeated calls with the same show value
        // do not toggle the bars or the AR tip again; on hide the bottom bar follows the
        // presenter's hideBottomBar flag.
        if (show && binding.ivGiphyDelete.getVisibility() != View.VISIBLE) {
            binding.ivGiphyDelete.setVisibility(View.VISIBLE);
            binding.cameraTopBar.setVisibility(View.GONE);
            binding.bottomBar.getRoot().setVisibility(View.GONE);
            updateArTip(false);
        } else if (!show && binding.ivGiphyDelete.getVisibility() != View.GONE) {
            binding.ivGiphyDelete.setVisibility(View.GONE);
            binding.cameraTopBar.setVisibility(View.VISIBLE);
            binding.bottomBar.getRoot().setVisibility(cameraPresenter.hideBottomBar ? View.GONE : View.VISIBLE);
            updateArTip(true);
        }
    }

    @Override
    public void updateExportProgress(boolean visible, final int progress, final int max, final boolean whiteStyle) {
        // Max is set before progress because the seek bar clamps progress to the current max; with
        // an old max of 100, setting progress 150 first would clamp it to 100 before the new max
        // of 200 applied.
        binding.exportSeekBar.setMax(max);
        binding.exportSeekBar.setProgress(progress);

        // whiteStyle picks the white thumb and track; otherwise the yellow pair is used.
        if (!whiteStyle) {
            setSeekBarDrawables(R.drawable.thumb_export_seekbar_yellow_icon, R.drawable.camera_export_seekbar_progress_yellow_bg);
        } else {
            setSeekBarDrawables(R.drawable.thumb_export_seekbar_white_icon, R.drawable.camera_export_seekbar_progress_white_bg);
        }
    }

    @Override
    public void setShutterAlpha(boolean disabled) {
        // Disabled dims the shutter to half alpha and makes it unclickable; the binding check
        // covers calls that arrive before the layout is bound.
        if (binding != null) {
            binding.bottomBar.shutterButton.setAlpha(disabled ? 0.5F : 1.0f);
            binding.bottomBar.shutterButton.setClickable(!disabled);
        }
    }

    @Override
    public void showArGuide(@ArCoreGuide.GuideType int type) {
        // Each call restarts a 200 ms fade-in from alpha 0, cancelling any running animation on
        // the layout, even for type 0.
        binding.arGuideLayout.setAlpha(0f);
        ViewPropertyAnimator animator = binding.arGuideLayout.animate();
        animator.cancel();
        animator.alpha(1f).setDuration(200).start();
        // The tip helper learns whether a guide is on screen so it can account for it; only type 0
        // counts as hidden.
        tipHelper.setArGuideVisible(type != 0);
        //隐藏
        if (type == 0) {
            binding.arGuideLayout.setVisibility(View.GONE);
        } else if (type == 1) {
            binding.arGuideAnimView.clearAnimation();
            binding.arGuideAnimView.setAnimation("lottie/ar_core_looking_space.json");
            binding.arGuideAnimView.g();
            binding.arGuideAnimView.setVisibility(View.VISIBLE);
            binding.tvArGuide.setText(R.string.move_your_phone_left_and_right_to_enter_facial_recognition_mode);
            binding.arGuideLayout.setVisibility(View.VISIBLE);
        } else if (type == 4) {
            binding.arGuideAnimView.clearAnimation();
            binding.arGuideAnimView.setAnimation("lottie/ar_core_tap_screen.json");
            binding.arGuideAnimView.g();
            binding.arGuideAnimView.setVisibility(View.VISIBLE);
            binding.tvArGuide.setText(R.string.press_and_hold_your_finger_on_the_screen_to_freeze);
            binding.arGuideLayout.setVisibility(View.VISIBLE);
        } else if (type == 6) {
            binding.arGuideAnimView.clearAnimation();
            binding.arGuideAnimView.setAnimation("lottie/ar_core_display_model.json");
            binding.arGuideAnimView.g();
            binding.arGuideAnimView.setVisibility(View.VISIBLE);
            binding.tvArGuide.setText(R.string.press_and_hold_the_device);
            binding.arGuideLayout.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            binding.arGuideAnimView.clearAnimation();
            binding.arGuideAnimView.setAnimation("lottie/ar_core_tap_screen_and_move.json");
            binding.arGuideAnimView.g();
            binding.arGuideAnimView.setVisibility(View.VISIBLE);
            binding.tvArGuide.setText(R.string.hold_the_screen_while_moving_the_phone);
            binding.arGuideLayout.setVisibility(View.VISIBLE);
        } else if (type == 5) {
            binding.arGuideAnimView.clearAnimation();
            binding.arGuideAnimView.setVisibility(View.GONE);
            binding.tvArGuide.setText(R.string.move_your_phone_around_to_view_your_surroundings);
            binding.arGuideLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCameraReady(final boolean ready) {
        // On ready, the button offset, camera params, picture ratio and AR entrance helper are
        // refreshed in that order; the popup is dismissed whether or not the camera is ready.
        if (ready) {
            updateCameraButtonOffset();
            arCameraHelper.applyCameraParams(cameraPresenter.getCameraParams());
            updatePictureRatio();
            if (arHelper != null) {
                arHelper.setup(this, cameraPresenter.getCameraParams());
            }
        }

        dismissPopupIfShowing();
    }

    /**
     * Shows the confirm fragment, signals the save through LiveData and then clears the
     * presenter's processing flag so another capture can start.
     */
    @Override
    public void onSelfieSaved(SelfiePhotoData data, Bundle result, boolean fast) {
        showConfirmFragment(result, fast);
        cameraViewModel.getSaveLiveData().setValue(true);
        cameraPresenter.setProcessing(false);
    }

    @Override
    public void onCameraStateChanged(final boolean idle) {
        if (beautyFilterViewModel != null) {
            beautyFilterViewModel.setCameraIdle(idle);
        }
        // When the camera becomes busy outside state 4 and modes 3 and 4, the mode dialog is
        // closed unless BottomBarSizes.keepDialog asks to keep it.
        if (!idle && cameraPresenter.getCameraParams().getCameraState() != 4
                && cameraPresenter.getCameraParams().getCameraMode() != 3
                && cameraPresenter.getCameraParams().getCameraMode() != 4) {
            if (modeHelper != null && modeHelper.isShowing() && !BottomBarSizes.keepDialog) {
                modeHelper.dismiss();
            }
        }
    }

    @Override
    public void animateSnapshot(final Bitmap bitmap) {
        // Fades the snapshot view from 1 to 0 over one second on the main handler; the listener
        // receives the bitmap for when the fade ends.
        ThreadUtils.getMainHandler().post(() -> {
            ObjectAnimator al = ObjectAnimator.ofFloat(binding.ivSnapshot, "alpha", 1f, 0f);
            al.setDuration(1000);
            al.addListener(new SnapshotAnimatorListener(this, bitmap));
            al.start();
        });
    }

    /**
     * Resolves a filter group from a deep-link entity and opens it, downloading it first when it
     * is neither downloaded nor built in.
     */
    private void applyFilterEntity(WebEntity entity) {
        if (entity == null) {
            filterLoading = false;
            return;
        }
        hasPendingAr = true;
        // Shows the AR tip when the type 2 panel is expanded.
        if (arCameraHelper.getPanelType() == 2 && arCameraHelper.isPanelExpanded()) {
            updateArTip(true);
        }
        int theme = ColorUtils.toInt(entity.getTheme());
        // For example, a theme that parses to 0 with item 105 uses filter 105's group number; if
        // that filter is unknown, theme stays 0 and the filter panel opens instead.
        if (theme <= 0) {
            // no group given: take the group of the given filter
            Filter filter = BeautyFilterManager.Companion.getInstance().getFilterById(ColorUtils.toInt(entity.getItem()));
            if (filter != null) {
                theme = filter.getGroupNumber();
            }
        }
        if (theme > 0) {
            FilterGroup group = BeautyFilterManager.Companion.getInstance().getFilterGroupById(theme);
            // An unknown group shows a message dialog whose OK button calls reapplyFilter, and the
            // method stops there.
            if (group == null) {
                CommonDialogBuilder builder = new CommonDialogBuilder(this);
                builder.setTitle(null).setMessage(getString(R.string.does_not_exist))
                        .setPositiveButton(getString(R.string.ok), (dialog, which) -> reapplyFilter())
                        .setOnDismissListener((DialogInterface.OnDismissListener) null)
                        .setCancelable(true).setIcon(R.drawable.flash_rabbit_ic).setOutsideCancelable(true);
                builder.create().show();
                filterLoading = false;
                return;
            }
            // Groups not marked downloaded (value other than 1) and not internal are downloaded,
            // and selection happens in the completion callback; otherwise selection is immediate.
            if (group.getIsDownload() != 1 && !group.getInternal()) {
                FilterDownloadHelper.download(this, group, () -> {
                    selectFilterGroup(group, ColorUtils.toInt(entity.getItem()));
                    filterLoading = false;
                });
            } else {
                filterLoading = false;
                selectFilterGroup(group, ColorUtils.toInt(entity.getItem()));
            }
        } else {
            switchFilterPanel(1, false);
        }
    }

    @Override
    public void onFirstFrameVisible() {
        // Marks and finishes the performance log at the first visible frame.
        PerfLogger.getInstance().mark("第一帧可见。");
        PerfLogger.getInstance().finish();
        cameraReady = true;
        if (isMontageTextVisible()) {
            updateArTip(false);
        }
        // Queued montage materials load only when the montage text is visible, and the flag is
        // cleared so they load once.
        if (isMontageTextVisible() && pendingMontageLoad) {
            List<String> ids = ArMaterialIdFormatter.getInstance().getIds();
            cameraPresenter.loadMontageMaterials(ids);
            pendingMontageLoad = false;
        }
        // FeatureGateUtil is initialized on the first frame only if it has not been already.
        if (!FeatureGateUtil.isInitialized()) {
            FeatureGateUtil.initialize(this);
        }
    }

    /**
     * Opens the AR panel on the giphy function with the deep-link keyword; the entity is ignored
     * when AR cannot be opened.
     */
    private void handleGiphyEntity(WebEntity entity) {
        if (entity == null || !canOpenAr()) {
            return;
        }
        giphyViewModel.setFromProtocol(true);
        giphyViewModel.setKeyword(entity.getKeyWord());
        hasPendingAr = true;
        // The giphy protocol flag set here later makes trackGifEvent report the deep-link source.
        cameraPresenter.getCameraParams().setGiphyProtocol(true);
        cameraPresenter.getCameraParams().setLastIsGiphy(true);
        updateArTip(false);
        handleArReward(true);
        // The function is selected before onArButtonClick so the panel opens on the giphy page.
        bottomFunctionController.select(BottomFunction.AR_GIPHY);
        onArButtonClick();
    }

    /**
     * Runs only while the AR entry is on screen; the search starts before the AR state is reset.
     */
    private void handleArSearch(WebEntity entity) {
        if (entity == null || !binding.arEntryLayout.isShown()) {
            return;
        }
        String keyword = entity.getKeyWord();
        arSearchProvider.search(keyword);
        resetArState(true);
        // AR is selected before AR_SEARCH so the search page opens inside the AR function.
        bottomFunctionController.select(BottomFunction.AR);
        bottomFunctionController.select(BottomFunction.AR_SEARCH);
        onArButtonClick();
        StatisticsAgent.trackEvent("ar_search_clk");
    }

    /**
     * Routes a montage deep link to an AR category and material; ignored unless the AR entry is on
     * screen.
     */
    private void handleMontageEntity(WebEntity entity) {
        if (entity == null || !binding.arEntryLayout.isShown()) {
            return;
        }

        pendingTag = "其他";
        hasPendingAr = true;
        // A missing or unparseable category becomes 0, which skips category selection.
        int index = ColorUtils.toIntOrDefault(entity.getCategory(), 0);
        // The cartoon theme, when enabled, selects category 6 and returns early, so no material is
        // selected in that case.
        if ("cartoon".equalsIgnoreCase(entity.getTheme()) && MontageConfig.isCartoonEnabled()) {
            arViewModel.selectCategory(6);
            StatisticsAgent.trackEventParam("montage_icon_imp", "来源", "协议跳转");
            handleArReward(true);
            onArButtonClick();
            return;
        }
        if (index != 0) {
            arViewModel.selectCategory(index);
            handleArReward(true);
            onArButtonClick();
        }

        // Reached for every non-cartoon link, including category 0, where the material is selected
        // without opening the AR panel.
        arViewModel.selectMaterial(ColorUtils.toInt(entity.getItem()), true);

        // Clears the AR tab's "new" flag once a montage link has been handled.
        if (AppInitUtil.isArTabNew(this)) {
            AppInitUtil.setArTabNew(this, false);
        }

    }

    /**
     * Tab 2 yields the filter fragment and every other tab the makeup fragment; each is first
     * looked up by tag so a fragment restored by the fragment manager is reused rather than
     * duplicated.
     */
    private Fragment getFragment(final int tab, final boolean isTabSwitch) {
        if (isTabSwitch) {
            hideStaleFragments();
        }
        CameraTabFragment fragment;
        if (tab == 2) {
            if (filterFragment == null) {
                filterFragment = (FilterFragment) getSupportFragmentManager()
                        .findFragmentByTag(FilterFragment.TAG);
                if (filterFragment == null) {
                    filterFragment = FilterFragment.newInstance(true);
                }
            }
            fragment = filterFragment;
        } else {
            if (makeupFragment == null) {
                makeupFragment = (MakeupFragment) getSupportFragmentManager()
                        .findFragmentByTag("MakeupFragment");
                if (makeupFragment == null) {
                    makeupFragment = new MakeupFragment();
                }
            }
            fragment = makeupFragment;
        }
        return fragment;
    }

    @Override
    public void resetBeautyView(final int type) {
        binding.gridLineView.reset();
    }

    /**
     * Remembers the tab and shows its fragment for tabs 2, 4 and 1; any other value only runs the
     * observer, ratio and bottom layout refresh at the end.
     */
    private void showTab(final int cameraTabMode) {
        AppInitUtil.setLastCameraTab(cameraTabMode);

        if (cameraTabMode == 2) {
            filterFragment = (FilterFragment) getFragment(2, false);
            arCameraHelper.showFragment(cameraPresenter.getCameraParams().getPictureRatio(), getSupportFragmentManager(), filterFragment);
            binding.cameraTabBar.refresh();
            AppInitUtil.recordTabVisit(cameraTabMode);
        } else if (cameraTabMode == 4) {
            makeupFragment = (MakeupFragment) getFragment(4, false);
            arCameraHelper.showFragment(cameraPresenter.getCameraParams().getPictureRatio(), getSupportFragmentManager(), makeupFragment);
            AppInitUtil.setMakeupTabNew(this, false);
            binding.cameraTabBar.refresh();
            AppInitUtil.recordTabVisit(cameraTabMode);
        } else if (cameraTabMode == 1) {
            beautyFilterViewModel.updateFilter(cameraPresenter.getEffectParams().isFilterBlur(), cameraPresenter.getEffectParams().isFilterDark(),
                    cameraPresenter.getEffectParams().getFilter(), false);
            arCameraHelper.showFragment(cameraPresenter.getCameraParams().getPictureRatio(), getSupportFragmentManager(), beautyFragment);
            cameraPresenter.selectTab(1);
        }
        initObservers();
        updatePictureRatio();
        refreshBottomLayout();
    }

    private void onMontageResult(int requestCode, int resultCode) {
        // Only request code 1234 with RESULT_OK clears the cached montage materials and asks the
        // presenter to refresh them.
        if (requestCode == 1234 && resultCode == RESULT_OK) {
            arCameraHelper.setMontageMaterials((List) null);
            cameraPresenter.refreshMontage();
        }
    }

    /**
     * Copies the field to a local so the null check and the call see the same dialog.
     */
    private void dispatchToolActivityResult(int requestCode, int resultCode, Intent data) {
        ArDialog dialog = arDialog;
        if (dialog != null) {
            dialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void applyFilter(Filter filter, boolean tipVisible) {

        // A null filter is ignored; otherwise the tip is shown before onFilterApplied runs.
        if (filter != null) {
            showFilterTip(filter, null, tipVisible);
            onFilterApplied();
        }
    }

    /**
     * Replaces the current bottom sub-panel with the one for the given function; null hides the
     * container after the switch.
     */
    private void showBottomFunction(BottomFunction bottomFunction) {
        if (bottomFunctionAdapter != null) {
            // The previous panel is hidden first so two panels never show at once.
            hideBottomFunctionFragment();
        }
        switchBottomFunction(bottomFunction);

        if (bottomFunction == null) {
            binding.bottomFunctionContainer.setVisibility(View.GONE);
            return;
        }
        BaseBottomSubFragment adapter = createBottomFragment(bottomFunction);
        bottomFunctionAdapter = adapter;
        // If no fragment could be built, the method stops and currentFunction keeps its previous
        // value.
        if (bottomFunctionAdapter == null) {
            return;
        }
        currentFunction = bottomFunction;
        bottomFunctionAdapter.prepareShow();
        // An already added fragment is only shown; a new one is added under the function's tag so
        // later lookups by that tag reuse it; commitNowAllowingStateLoss runs the change at once
        // even after state is saved.
        if (bottomFunctionAdapter.isAdded()) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.beauty_bottom_menu_up, R.anim.beauty_bottom_menu_down)
                    .show(bottomFunctionAdapter)
                    .commitNowAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.beauty_bottom_menu_up, R.anim.beauty_bottom_menu_down)
                    .add(R.id.rl_ar_group, bottomFunctionAdapter, bottomFunction.getTag())
                    .commitNowAllowingStateLoss();
        }
        // onShowFinished runs 300 ms later, matching the slide-in, and is skipped when the
        // activity is finishing or destroyed.
        ThreadUtils.postDelayed(() -> {
            if (adapter != null && !CameraActivity.this.isFinishing() && !CameraActivity.this.isDestroyed()) {
                adapter.onShowFinished();
            }
        }, 300);
    }

    /**
     * Reuses a fragment already registered under the function's tag, else builds one through the
     * class's no-argument constructor; a reflection failure is printed and null is returned.
     */
    private BaseBottomSubFragment createBottomFragment(BottomFunction function) {
        Fragment f = fragmentManager.findFragmentByTag(function.getTag());
        if (f == null) {
            try {
                f = (Fragment) function.getFgClass().newInstance();
            } catch (IllegalAccessException | InstantiationException e) {
                e.printStackTrace();
            }
        }
        return (BaseBottomSubFragment) f;
    }

    /**
     * Same as PanelCallback for the primary popup, except reset always refreshes arPanel.
     */
    private class CameraControlListener implements CameraFlashPanel.PrimaryPopupListener {

        @Override
        public void onToggle(boolean show) {
            cameraPresenter.onPopupToggle(show);
        }

        @Override
        public void onReset() {
            cameraPresenter.onPopupReset();
            arPanel.update(cameraPresenter.getCameraParams(), true);
        }

        @Override
        public void onClose() {
            hidePopup();
        }
    }

    /**
     * Runnable that resets the AR state with the true flag.
     */
    class CameraRetryTask implements Runnable {

        @Override
        public void run() {
            resetArState(true);
        }
    }

    private void trackFilterClick(String filterName) {
        // Filter clicks are tracked only in camera mode 2.
        if (cameraPresenter.getCameraParams().getCameraMode() == 2) {
            StatisticsAgent.trackEventParam("selfievideo_filter_click", "特效ID", filterName);
        }
    }

    /**
     * Sends the gif id plus a source value that depends on the giphy protocol flag set by
     * handleGiphyEntity.
     */
    private void trackGifEvent(String id, String gifId) {
        Map<String, String> shareData = new HashMap<>(4);
        shareData.put("gif_id", gifId);
        shareData.put("来源", cameraPresenter.getCameraParams().isGiphyProtocol() ? "deeplink" : "正常进入");
        StatisticsAgent.trackEventMap(id, shareData);
    }
}
