/*
 * Shows a just-taken selfie for confirmation and lets the user save it, open it in the editor or
 * share it, while managing the watermark, locked filters, AR material downloads and post-save ads.
 * onCreate creates the binding, capture controller and view model, wires the listeners and
 * LiveData observers, and only then calls loadData, so the observers react to everything the view
 * model publishes. A save request goes through startAction and setLoading(true). It then either
 * checks the AR material first or plays the save-button animation, whose onLoadingFinished
 * callback calls saveWithAction. The fields pendingMode, waitingForSave, readyToSave and
 * interactionEnabled are shared by click handlers, observers and loading callbacks to keep that
 * flow consistent.
 */
package com.elrovio.camera.beauty;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import core.base.helper.AppFeatureFlags;
import core.base.helper.AppInitUtil;
import core.base.helper.FeatureGateUtil;
import com.elrovio.utils.ToastUtils;

import com.elrovio.advertisiting.log.AdEventLogger;
import com.elrovio.beautymain.activity.BeautyMainActivity;
import com.elrovio.beautymain.data.BeautyDataManager;
import com.elrovio.beautymain.utils.ExitManager;
import com.elrovio.beautymain.widget.gesturewidget.GestureImageView;
import com.elrovio.util.ShareHelper;
import com.elrovio.beautyplus.databinding.SelfieConfirmBinding;
import com.elrovio.beautyplus.home.HomeDataCache;
import com.elrovio.beautyplus.listener.ImageActionListener;
import com.elrovio.beautyplus.report.ReportCenterHelper;
import com.elrovio.beautyplus.util.AdClickHandler;
import com.elrovio.beautyplus.util.ArDownloadChecker;
import com.renvozo.beautyplusme.web.WebActivity;
import com.elrovio.beautyplus.web.WebEntity;
import com.elrovio.billing.activity.SubscribeActivity;
import com.elrovio.camera.ArMaterialPolicy;
import com.elrovio.camera.BannerAdDialog;
import com.elrovio.camera.BaseCameraConfirmActivity;
import com.elrovio.camera.CaptureStateController;
import com.elrovio.camera.ConfirmListener;
import com.elrovio.camera.PopWindowAdDialog;
import com.elrovio.camera.fastcapture.SelfiePhotoData;
import com.elrovio.camera.filter.FilterUtils;
import com.elrovio.camera.montage.MontageUtils;
import com.elrovio.camera.mvp.BottomBarSizes;
import com.elrovio.camera.mvp.helper.ReportDialogHelper;
import com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArMaterialLoader;
import com.elrovio.materialmanager.FilterGroupManager;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.ActivityUtils;
import com.elrovio.util.ArFeatureUtil;
import com.elrovio.util.ShareDialogFactory;
import com.elrovio.utils.StorageUtils;
import com.elrovio.util.ViewUtils;
import com.elrovio.util.common.ClickThrottle;
import com.elrovio.widget.SaveLoadingView;
import com.elrovio.widget.dialog.MaterialLoadingDialog;
import com.elrovio.widget.dialog.alert.AlertDialogUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.hwbusinesskit.core.HWBusinessSDK;
import com.renvozo.hwbusinesskit.core.ad.NativeAd;
import com.renvozo.hwbusinesskit.core.bean.AdData;
import com.renvozo.hwbusinesskit.core.listener.OnAdListener;
import com.renvozo.library.camera.statistics.event.CameraStatistics;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.library.tools.net.NetworkUtil;
import com.elrovio.util.ResourceUtils;
import com.renvozo.room.database.AccountHelper;
import com.renvozo.template.bean.ArMaterial;
import com.renvozo.template.bean.Filter;

import java.io.Serializable;
import java.util.HashMap;

public class SelfieConfirmActivity extends BaseCameraConfirmActivity
        implements View.OnClickListener,
        GestureImageView.LongClickListener, ImageActionListener,
        ConfirmListener {

    /**
     * Intent extra key; initListeners passes its value to the view model as extra parameters, but
     * only when the value is a HashMap.
     */
    public static final String DEEP_LINK_BANNER_CONFIG = "DEEP_LINK_BANNER_CONFIG";

    public static final String IMAGE_PATH = "IMAGE_PATH";
    SelfieConfirmBinding binding;
    /**
     * Mirrors the view model's loading LiveData. When false, startAction goes through
     * checkMaterialAndSave instead of the save-button animation, and a long press may show the
     * original bitmap.
     */
    private boolean readyToSave = true;
    /**
     * False while a save is in progress (see setLoading). Back presses and volume-key saves are
     * ignored then.
     */
    private boolean interactionEnabled = true;
    /**
     * Lets adjustLayout set the photo view's bottom margin only on its first call. Later
     * relayouts, for example from the landscape mode listener, keep the initial margin.
     */
    private boolean firstLayout = true;
    private SelfieConfirmViewModel viewModel;
    /**
     * Action recorded when the material download dialog opens. The 8667 branch of onActivityResult
     * replays it.
     */
    private int lastAction = 0;
    private SelfiePhotoData photoData;

    private Dialog reportDialog;
    private WaterTipsHelper waterTipsHelper;
    private ObjectAnimator animator;
    private CaptureStateController captureController;

    /**
     * Chosen in showNativeAd from the ad style. It selects banner or popup event names in the ad
     * listener.
     */
    private boolean isBannerAd;
    private static final int INVALID_MODE = -1;
    /**
     * Action currently being saved. After loading finishes it is reset to INVALID_MODE. It is also
     * replayed by startAction when request 35 returns RESULT_OK.
     */
    private int pendingMode;
    /**
     * True from setLoading(true) until setLoading(false). The loading observer and onLoadingStart
     * use it to tell whether the user actually asked for a save.
     */
    private boolean waitingForSave;

    private android.app.Dialog adDialog;
    /**
     * Created in onCreate after observeViewModel. LiveData only delivers to observers once the
     * activity is started, so the photo-data observer that calls loadFilterGroup sees it assigned.
     */
    private ReportDialogHelper filterHelper;
    private ReportCenterHelper reportCenterHelper = new ReportCenterHelper();

    /**
     * 素材下载dialog
     */
    private MaterialLoadingDialog materialDialog;

    /**
     * The dialog exists only after showMaterialDialog has run, hence the null check.
     */
    private void dismissMaterialDialog() {
        if (materialDialog != null) {
            materialDialog.dismiss();
        }
    }

    /**
     * Binds every view-model LiveData to this activity's lifecycle. It must run once from onCreate
     * after viewModel and binding are assigned.
     */
    private void observeViewModel() {
        viewModel.getLoadingLive().observe(this, isReadyToSave -> {
            if (isReadyToSave == null) {
                return;
            }
            this.readyToSave = isReadyToSave;
            // A save was requested while the state was ready. When it turns not-ready, the
            // material check is redone with the stored pendingMode so the request is not lost.
            if (waitingForSave && !isReadyToSave) {
                checkMaterialAndSave(pendingMode);
            }
        });

        viewModel.getSavingLive().observe(this, isSaving -> {
            if (isSaving == null) {
                return;
            }
            // True starts the save-button fade-out. False either lets a running animation complete
            // (onLoadingFinished then saves), dismisses the view quickly, or saves at once when a
            // watermark is still pending.
            if (isSaving) {
                binding.saveLoadingView.fadeOutDownload();
            } else {
                if (binding.saveLoadingView.isAnimating()) {
                    binding.saveLoadingView.requestCompletion();
                } else {
                    if (!viewModel.isWatermarkPending()) {
                        binding.saveLoadingView.dismissQuickly();
                    } else {
                        // No animation will call onLoadingFinished here, so this branch performs
                        // the same save-and-reset steps directly.
                        viewModel.saveWithAction(pendingMode);
                        pendingMode = INVALID_MODE;
                        setLoading(false);
                        setButtonsPressed(false);
                    }
                }
            }
        });

        // Only null is ignored. Any other value, true or false, shows the failure toast and closes
        // the screen.
        viewModel.getSaveFailLive().observe(this, isFail -> {
            if (isFail == null) {
                return;
            }
            ToastUtils.show(getString(R.string.save_fail_on_exception));
            finish();
        });

        viewModel.getPhotoDataLive().observe(this, photoData -> {
            if (photoData == null) {
                return;
            }
            this.photoData = photoData;
            // The watermark tips helper is created only when the photo does not use the AR
            // watermark. The condition at the later else branch is the exact negation, so
            // waterTipsHelper is set whenever that branch uses it.
            if (this.photoData.getArMaterialLongId() <= 0 ||
                    ArMaterialPolicy.isSpecialGroup(this.photoData.getArMaterialGroup())
                    || !ArFeatureUtil.isArWatermarkEnabled()
                    || !this.photoData.isArNeedWaterMark()) {
                waterTipsHelper = new WaterTipsHelper(SelfieConfirmActivity.this,
                        binding.photoView,
                        (ViewStub) findViewById(R.id.vs_water_tips), false);
                // When the user picks another watermark, the view model stores it, the preview
                // bitmap is redrawn, and a finished save button is reset so the new version can be
                // saved.
                waterTipsHelper.setOnWaterMarkChangeListener(entity -> {
                    viewModel.setWatermark(entity);
                    binding.photoView.setWaterMarkBitmap(WaterMarkUtils.createWaterMark(entity));
                    binding.saveLoadingView.resetIfFinished();
                });
            }

            if (AppFeatureFlags.isExternalMode() && photoData.ismFromAlbum()) {
                binding.saveLoadingView.finishLoading();
            }

            Filter filter = this.photoData.getFilter();
            // Filter lock state is evaluated only when the last choice was not AR. The result is
            // read by loadFilterGroup and startAction.
            if (filter != null && !this.photoData.isLastClickAr()) {
                filterLocked = !FilterGroupManager.getInstance().isGroupUnlocked(filter.getGroupNumber());
                loadFilterGroup();
            }

            adjustLayout(BottomBarSizes.getBottomHeight(), photoData.ismIsFullScreen());

            if (photoData.getArMaterialLongId() > 0 && !ArMaterialPolicy.isSpecialGroup(photoData.getArMaterialGroup())
                    && ArFeatureUtil.isArWatermarkEnabled() && this.photoData.isArNeedWaterMark()) {
                binding.photoView.setArWaterMarkBitmap(WaterMarkUtils.createArWaterMark());
            } else {
                binding.photoView.setWaterMarkBitmap(WaterMarkUtils.createWaterMark(photoData.getWaterEntity()));
                waterTipsHelper.setFullScreen(photoData.ismIsFullScreen());
            }

            if (viewModel.isLandscape()) {
                // Turns the capture orientation into the sensor start rotation. For example 0
                // stays 0 and 90 becomes 270.
                float rotation = this.photoData.getScreenOrientation() == 0 ? 0 : 360 - this.photoData.getScreenOrientation();
                binding.photoView.startSensor(this, rotation);
                // In landscape each mode change recomputes the layout with the full-screen flag
                // the view model reports for that mode.
                binding.photoView.setOnChangeListener(mode ->
                        adjustLayout(BottomBarSizes.getBottomHeight(), viewModel.isFullScreenAt(mode)));
            }

            // Photos from the capture path get no share or edit buttons.
            if (photoData.ismCapture()) {
                binding.shareContainer.setVisibility(View.GONE);
                binding.editContainer.setVisibility(View.GONE);
            }

            if (!this.photoData.ismFromAlbum()) {
                // Ratio 2 moves the photo below a fixed top margin and sets its height to the
                // screen width. Ratio 1 only adds the notch height as top margin. Other values and
                // album photos keep the default layout.
                switch (this.photoData.mTakePictureRatio) {
                    case 2:
                        ViewUtils.setTopMargin(binding.photoView, BottomBarSizes.getFullRatioTopMargin());
                        ViewUtils.setHeight(binding.photoView, DensityUtil.getScreenWidth());
                        break;
                    case 1:
                        if (DensityUtil.hasNotch()) {
                            ViewUtils.setTopMargin(binding.photoView, BottomBarSizes.getNotchHeight());
                        }
                        break;
                }
            }
            if (DensityUtil.isTallScreen()) {
                binding.bottomBar.setPadding(0, 0, 0, DensityUtil.dip2px(40));
            }

            // 该滤镜使用软件绘制
            if (filter != null && FilterUtils.needsSoftwareLayer(filter.getFilterIdNotNull())) {
                binding.photoView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            // Posted to the edit container so the AR layout task runs after the current layout
            // pass. It is used only for AR group 6 with network available and montage allowed.
            if (this.photoData.getArEntityGroupNumber() == 6 && NetworkUtil.isNetworkAvailable(this)
                    && MontageUtils.canShowMontage(this)) {
                binding.editContainer.post(new ArLayoutTask(this));
            }
        });

        // Shows the unprocessed bitmap first and gives the watermark tips its pixel size for
        // placement.
        viewModel.getOriginalBitmap().observe(this, bitmap -> {
            binding.photoView.setImageBitmap(bitmap);
            binding.photoView.setShowOriginalBitmap(true);
            if (waterTipsHelper != null && photoData != null && bitmap != null) {
                if (viewModel.isLandscape()) {
                    waterTipsHelper.setImageSize(bitmap.getWidth(), bitmap.getHeight(), false);
                } else {
                    waterTipsHelper.setImageSize(bitmap.getWidth(), bitmap.getHeight(), false);
                }
            }
        });

        // The processed bitmap replaces the original in the preview and becomes the compare image
        // and the controller's effect bitmap. Processing timing stops here.
        viewModel.getSecondaryBitmap().observe(this, maskBitmap -> {
            captureController.setEffectBitmap(maskBitmap);
            binding.photoView.setShowOriginalBitmap(false);
            binding.photoView.replaceFilterBitmap(maskBitmap, false);
            binding.photoView.setImageMode(1);
            binding.photoView.setCompareBitmap(maskBitmap, false);
            CameraStatistics.getInstance().getProcessEvent().stop();
        });

        viewModel.getNoDataLive().observe(this, noData -> {
            if (noData == null) {
                return;
            }
            if (noData) {
                finish();
            }
        });

        viewModel.getAdLive().observe(this, nativeAd -> {
            if (nativeAd != null) {
                showNativeAd(nativeAd);
            }
        });

        viewModel.getSavePathLive().observe(this, savePath -> ShareHelper.share(this, savePath));

        viewModel.getInterstitialLive().observe(this, isFinished -> {
            if (isFinished == null) {
                return;
            }
            if (isFinished) {
                checkAndFinish();
            }
        });

        // Non-subscribers who had premium before get the beauty data reset before the editor
        // opens. The photo is then handed to BeautyMainActivity with source code 39, and this
        // screen closes.
        viewModel.getAlbumPathLive().observe(this, imagePath -> {
            if (!FeatureGateUtil.isSubscribed()) {
                if (FeatureGateUtil.hasPremiumHistory()) {
                    BeautyDataManager.getInstance().reset();
                }
            }
            Intent intent = new Intent(this, BeautyMainActivity.class);
            intent.putExtra("EXTRA_IMAGE_PATH", imagePath);
            intent.putExtra("EXTRA_FROM", 39);
            startActivity(intent);
            finish();
        });

        // Once an image path exists, a banner ad is requested for it and the ad container is
        // shown. onShareFragmentClosed hides the container again.
        viewModel.getImagePathLive().observe(this, imagePath -> {
            viewModel.loadBannerAd(this, imagePath);
            binding.adContainer.setVisibility(View.VISIBLE);
        });

        viewModel.getArLive().observe(this, this::saveToGallery);

        viewModel.getShareLive().observe(this, savePath -> ShareHelper.share(this, savePath));

        viewModel.getPhotoPathLive().observe(this, photoPath -> finish());

        viewModel.getReturnVisibleLive().observe(this, returnVisible -> {
            if (returnVisible == null) {
                return;
            }
            if (returnVisible) {
                binding.saveLoadingView.resetIfFinished();
            } else {
                binding.saveLoadingView.finishLoading();
            }
        });

        viewModel.getEffectIdLive().observe(this, id -> HomeDataCache.getInstance()
                .loadEffect(this, id, new ArDownloadCallback(this), false));

        // True starts the save-button fade-out. False stops the animation, but only if it is
        // running.
        viewModel.getArCompatLive().observe(this, isArCompat -> {
            if (isArCompat) {
                binding.saveLoadingView.fadeOutDownload();
            } else {
                if (binding.saveLoadingView.isAnimating()) {
                    binding.saveLoadingView.requestStop();
                }
            }
        });

        // Storage ran short. The UI is unlocked, and a dialog offers the system cleaner.
        // Impressions and clean taps are logged with the same source parameter.
        viewModel.getLowMemoryLive().observe(this, lowMemory -> {
            setLoading(false);

            AlertDialogUtils.show(
                ResourceUtils.getString(R.string.unable_to_save),
                ResourceUtils.getString(R.string.unable_to_save_explain),
                ResourceUtils.getString(R.string.clean_now),
                dialog -> {
                    StorageUtils.openCleaner(SelfieConfirmActivity.this);
                    StatisticsAgent.logEventWithParam("save_storage_alert_clean", "来源", "自拍");
                    dialog.dismiss();
                }, ResourceUtils.getString(R.string.unable_to_save_later), null, true);

            StatisticsAgent.logEventWithParam("save_storage_alert_imp", "来源", "自拍");
        });

        // Local images get no long-press compare with the original.
        binding.photoView.setOnLongClickListener(viewModel.isLocal() ? null : this);
    }


    /**
     * 统一设置点击事件和保存动画监听
     */
    private void initListeners() {
        binding.editContainer.setOnClickListener(this);
        binding.backContainer.setOnClickListener(this);
        binding.shareContainer.setOnClickListener(this);
        binding.filterExplain.setOnClickListener(this);
        binding.saveLoadingView.setOnClickListener(this);
        Serializable serializable = getIntent().getSerializableExtra(DEEP_LINK_BANNER_CONFIG);
        if (serializable instanceof HashMap) {
            viewModel.setExtraParams((HashMap) serializable);
        }

        // Keeps the view model's watermark type in step with the preview's image mode.
        binding.photoView.setOnModeChangeListener(
                mode -> viewModel.setWatermarkType(mode));
        binding.saveLoadingView.setOnLoadingListener(new SaveLoadingView.OnLoadingListener() {
            @Override
            public void onLoadingStart() {
                // The buttons are pressed only after 200 ms, and only if the save is still
                // pending, so a very quick save does not flash them.
                new Handler().postDelayed(() -> {
                    if (waitingForSave) {
                        setButtonsPressed(true);
                    }
                }, 200L);
            }

            @Override
            public void onLoadingFinished(boolean needSave) {
                // Whether or not a save was needed, the pending action is cleared and the UI is
                // unlocked.
                if (needSave) {
                    viewModel.saveWithAction(pendingMode);
                }
                pendingMode = INVALID_MODE;
                setLoading(false);
                setButtonsPressed(false);
            }
        });
    }

    /**
     * Called from onResume. In external mode share and edit stay hidden even if other code showed
     * them.
     */
    private void hideTipsIfNeeded() {
        if (!AppFeatureFlags.isExternalMode()) {
            return;
        }
        binding.shareContainer.setVisibility(View.GONE);
        binding.editContainer.setVisibility(View.GONE);
    }

    /**
     * Shows the locked-filter prompt only when the filter group is locked, the user is not
     * subscribed and the current filter itself is locked. Otherwise the prompt is hidden. It runs
     * on each resume and when photo data arrives.
     */
    private void loadFilterGroup() {
        if (!filterLocked || FeatureGateUtil.isSubscribed()) {
            filterHelper.hide();
            return;
        }
        if (photoData != null && FilterUtils.isFilterLocked(this, photoData.getFilterId())) {
            if (!filterHelper.isShowing()) {
                filterHelper.show(photoData.getFilter(),
                        AccountHelper.getInstance(this).getFilterGroupByNumber(photoData.getFilterGroup()),
                        true, true);
            }
        } else {
            filterHelper.hide();
        }
    }

    /**
     * Rendering pauses while the exit manager may show an ad. Its listener resumes rendering and
     * closes the screen if an ad was shown. If nothing is shown, the screen closes at once.
     */
    private void checkAndFinish() {
        binding.photoView.pauseRender();
        ExitManager.getInstance().setOnFinishListener(hasShowAd -> {
            binding.photoView.resumeRender();
            if (hasShowAd) {
                finish();
            }
        });

        if (!ExitManager.getInstance().showIfNeeded(this)) {
            finish();
        }
    }

    /**
     * Full-screen layouts put white, stroked controls over the photo. Otherwise the controls are
     * black on the white bottom bar.
     */
    private void setButtonsStyle(boolean isFull) {
        int labelColor = isFull ? Color.WHITE : Color.BLACK;
        int buttonTextColor = isFull ? Color.WHITE : Color.BLACK;

        //设置底部字体颜色
        binding.leftLabel.setTextColor(labelColor);
        binding.leftButton.setTextColor(buttonTextColor);
        binding.leftButton.setStroke(isFull);

        binding.centerLabel.setTextColor(labelColor);
        binding.centerButton.setTextColor(buttonTextColor);
        binding.centerButton.setStroke(isFull);

        binding.rightLabel.setTextColor(labelColor);
        binding.rightButton.setTextColor(buttonTextColor);
        binding.rightButton.setStroke(isFull);
    }

    private void setButtonsPressed(boolean pressed) {
        binding.editContainer.setPressed(pressed);
        binding.shareContainer.setPressed(pressed);
        binding.backContainer.setPressed(pressed);
    }

    /**
     * Same convention as setLoading: a clickable layer goes with interaction turned off, hence the
     * inverted flag.
     */
    private void setClickEnabled(boolean enabled) {
        interactionEnabled = !enabled;
        binding.clickableLayer.setClickable(enabled);
    }

    @Override
    public void onShareFragmentClosed() {
        super.onShareFragmentClosed();
        // Hides the banner container that the image-path observer made visible.
        binding.adContainer.setVisibility(View.GONE);
    }

    @Override
    public void dismissAdDialog() {
        if (adDialog != null && adDialog.isShowing()) {
            adDialog.dismiss();
        }
    }

    @Override
    public void clickReportCenter(View anchorView) {
        reportCenterHelper.onReportClick(anchorView);

        // The report dialog is built on first use and reused afterwards.
        if (reportDialog == null) {
            reportDialog = ShareDialogFactory.create(this, this);
        }

        if (reportDialog != null) {
            reportDialog.show();
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While AI beauty is on or the controller is animating, keys get default handling, so
        // volume keys are not used for saving.
        if (captureController.isAiBeautyOn() || captureController.isAnimating()) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    // A volume key down triggers a default save like the save button. It is
                    // consumed even while interaction is disabled, so it never reaches default
                    // handling.
                    if (interactionEnabled) {
                        viewModel.setFlagDirty(true);
                        viewModel.setAction(binding.photoView.getImageMode());
                        startAction(SelfieConfirmViewModel.ConfirmAction.ACTION_DEFAULT);
                    }
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        super.finish();

        if (viewModel != null) {
            viewModel.releaseResources();
        }

        if (binding.saveLoadingView != null) {
            binding.saveLoadingView.cancelLoop();
        }

        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        reportSaveStatistics();
        ActivityUtils.releaseActivity(this);
        ActivityUtils.clearActivityReferences(this);
        // Resets the external-mode state so later screens do not inherit it.
        AppFeatureFlags.setExternalState(this, 0);
    }

    @Override
    public void openSubscribe(String tag) {
        SubscribeActivity.launch(this, tag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Return from the material flow. The dialog is closed, the UI is locked again and the save
        // stored by showMaterialDialog is resumed. A share request is resumed as a default save
        // with pendingMode 0.
        if (requestCode == 8667) {
            // 关闭素材弹窗后继续执行保存
            dismissMaterialDialog();
            setLoading(true);
            if (lastAction == SelfieConfirmViewModel.ConfirmAction.ACTION_SHARE) { // 保存并分享
                pendingMode = 0;
                viewModel.save(SelfieConfirmViewModel.ConfirmAction.ACTION_DEFAULT);
            } else {
                pendingMode = lastAction;
                viewModel.save(lastAction);
            }
        } else if (requestCode == 35 && resultCode == RESULT_OK) {
            startAction(pendingMode);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored during a save. The capture controller can also consume it before the
        // activity closes.
        if (!interactionEnabled) {
            return;
        }
        if (captureController.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
        viewModel.reportBackButton();
    }

    @Override
    public void onClick(View v) {
        // Every click, back included, first marks the view model dirty and records the preview's
        // current image mode.
        viewModel.setFlagDirty(true);
        viewModel.setAction(binding.photoView.getImageMode());
        switch (v.getId()) {
            case R.id.edit_container:
                startAction(SelfieConfirmViewModel.ConfirmAction.ACTION_EDIT);
                break;
            case R.id.share_container:
                startAction(SelfieConfirmViewModel.ConfirmAction.ACTION_SHARE);
                break;
            case R.id.back_container:
                viewModel.reportBackButton();
                finish();
                break;
            case R.id.saveLoadingView:
                startAction(SelfieConfirmViewModel.ConfirmAction.ACTION_DEFAULT);
                break;
            // Opens the subscription screen tagged with the current filter id, but only once photo
            // data has arrived.
            case R.id.vs_filter_explain: {
                if (photoData != null) {
                    SubscribeActivity.launchForResult(this, "filter" + photoData.getFilterId());
                }
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        if (DensityUtil.isTallScreen()) {
            adaptScreen();
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_selfieconfirm);
        captureController = new CaptureStateController();
        viewModel = ViewModelProviders.of(this).get(SelfieConfirmViewModel.class);

        initListeners();
        observeViewModel();
        filterHelper = new ReportDialogHelper(this, binding.reportButton);
        binding.reportButton.setOnClickListener(this);
        viewModel.loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // waitingDialog belongs to the base class. It is dismissed and cleared here so no dialog
        // outlives the window.
        if (waitingDialog != null) {
            dismissWaitingDialog();
            waitingDialog = null;
        }

        if (waterTipsHelper != null) {
            waterTipsHelper.release();
        }

        if (adDialog != null) {
            adDialog.dismiss();
            adDialog = null;
        }

        if (binding != null) {
            binding.photoView.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Rendering is paused whenever the screen is hidden and resumed in onResume. Both report
        // page statistics with the share-fragment state.
        binding.photoView.pauseRender();
        viewModel.reportConfirmPageCancel(shareFragmentShown);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadFilterGroup();
        binding.photoView.resumeRender();
        viewModel.reportConfirmPage(shareFragmentShown);
        // The AI beauty impression is logged on every resume while it is on, besides the page
        // appearance event.
        if (captureController.isAiBeautyOn()) {
            StatisticsAgent.logEvent("aibeauty_selfie_imp");
        }
        StatisticsAgent.logEvent("selfieconfirm_appr");
        hideTipsIfNeeded();
    }

    @Override
    protected void onStop() {
        super.onStop();
        viewModel.resetStatistics();
    }

    @Override
    public void onLongClickUp(GestureImageView v) {
        // Releasing the long press always returns to the processed image.
        binding.photoView.setShowOriginalBitmap(false);
    }

    @Override
    public void onLongClick(GestureImageView v) {
        // The original is shown only when not ready to save and the top area is hidden.
        if (!readyToSave && binding.topArea.getVisibility() != View.VISIBLE) {
            binding.photoView.setShowOriginalBitmap(true);
        }
    }

    /**
     * Single switch for the save lock. It blocks touches through the clickable layer and
     * back/volume keys through interactionEnabled, and marks that a save was requested.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            binding.clickableLayer.setClickable(true);
            interactionEnabled = false;
            waitingForSave = true;
        } else {
            binding.clickableLayer.setClickable(false);
            interactionEnabled = true;
            waitingForSave = false;
        }
    }

    /**
     * Set by the photo-data observer. When true, startAction may divert to the subscription
     * screen.
     */
    private boolean filterLocked = false;

    /**
     * Checked in order: external mode with more than one face asks to retry and closes, and
     * external album photos are returned to the caller with their path. Otherwise the request is
     * throttled against fast repeated clicks.
     */
    private void startAction(@SelfieConfirmViewModel.ConfirmAction int action) {
        if (AppFeatureFlags.isExternalMode() && !viewModel.hasSingleFace()) {
            AlertDialogUtils.showDialog(getString(R.string.more_than_one_face),
                    getString(R.string.to_detect_again), dialog -> {
                        dialog.dismiss();
                        finish();
                    }, false);
        } else if (AppFeatureFlags.isExternalMode() && photoData != null && photoData.ismFromAlbum()) {
            setResult(Activity.RESULT_OK, new Intent(this, WebActivity.class)
                    .putExtra("EXTRA_IMAGE_PATH", photoData.getmAlbumPhotoPath())
                    .putExtra("EXTRA_FROM", 4));
            finish();
        } else if (!ClickThrottle.isFastClick()) {
            pendingMode = action;
            // Action 5 preloads a rewarded video for non-subscribers so it is ready when needed.
            if (action == 5
                    && !FeatureGateUtil.isSubscribed()) {
                HWBusinessSDK.preloadRewardedVideoAdvert(getString(R.string.ad_slot_mosaic_rewardedvideo_ad));
            }
            Filter filter = null;
            if (photoData != null) {
                filter = photoData.getFilter();
            }
            // A locked, non-AR filter for a non-subscriber opens the subscription screen instead
            // of saving. The UI is not locked in that case, and pendingMode is kept for the
            // result.
            if (filterLocked && photoData != null
                    && !photoData.isLastClickAr()
                    && filter != null
                    && FilterUtils.isGroupLocked(this, filter.getGroupNumber())
                    && !FeatureGateUtil.isSubscribed()) {
                SubscribeActivity.launchForResult(this, "filter" + filter.getFilterIdNotNull());
                return;
            }
            setLoading(true);
            // When not ready, the material check decides whether to save now. Otherwise the
            // animation runs and the save happens in onLoadingFinished.
            if (!readyToSave) {
                checkMaterialAndSave(action);
            } else {
                binding.saveLoadingView.fadeOutDownload();
            }

        }
    }

    /**
     * The loader callback decides. A material that still needs downloading opens the download
     * dialog and unlocks the UI; anything else, including a null material, saves directly. Without
     * photo data it saves at once.
     */
    private void checkMaterialAndSave(final int action) {
        if (photoData != null) {
            ArMaterialLoader.getInstance().loadMaterial(photoData.getmArMaterialId(), material -> {
                if (material != null && ArDownloadChecker.needDownload(material)) {
                    showMaterialDialog(material, action);
                    setLoading(false);
                } else {
                    viewModel.save(action);
                }
            });
        } else {
            viewModel.save(action);
        }
    }


    @Override
    public void hideAdDialog() {
        reportCenterHelper.dismiss();
        if (adDialog != null && adDialog.isShowing()) {
            adDialog.dismiss();
        }
    }

    /**
     * bottomHeight 0 falls back to the screen height. The bar height is whatever is left below a
     * 4:3 area at screen width, but at least the minimum. Example: height 2340, width 1080 gives
     * 1440 for the 4:3 area and 900 for the bar, then notch height is subtracted.
     */
    private void adjustLayout(int bottomHeight, boolean isFull) {
        if (bottomHeight == 0) {
            bottomHeight = DensityUtil.getScreenHeight();
        }
        int bottomMin = (int) ResourceUtils.getDimension(R.dimen.camera_bottom_min_height);
        int bottomBarHeight = Math.max(bottomHeight - DensityUtil.getScreenWidth() * 4 / 3, bottomMin);

        int topMin = DensityUtil.dp2px(this, 170);
        // The top area uses the same remainder but with a 170 dp minimum, and it is not reduced by
        // the notch.
        int topHeight = Math.max(bottomHeight - DensityUtil.getScreenWidth() * 4 / 3, topMin);

        if (DensityUtil.hasNotch()) {
            bottomBarHeight -= BottomBarSizes.getNotchHeight();
        }

        int margin;
        RelativeLayout.LayoutParams lp;
        // Full screen: the control panel moves 30 dp down, the bar is a fixed transparent 200 dp,
        // and the photo keeps no bottom margin.
        if (isFull) {
            lp = (RelativeLayout.LayoutParams) binding.controlPanel.getLayoutParams();
            margin = -DensityUtil.dip2px(30);
            lp.bottomMargin = margin;

            lp = (RelativeLayout.LayoutParams) binding.bottomBar.getLayoutParams();
            lp.height = DensityUtil.dip2px(200);
            binding.bottomBar.setLayoutParams(lp);
            binding.bottomBar.setBackgroundColor(Color.TRANSPARENT);

            if (firstLayout) {
                lp = (RelativeLayout.LayoutParams) binding.photoView.getLayoutParams();
                lp.bottomMargin = 0;
            }
            setButtonsStyle(true);
        } else {
            // Otherwise the panel is raised 20 dp, or lowered 20 dp for adapter type 2. The
            // photo's bottom margin equals the computed bar height, so the photo sits above the
            // white bar.
            margin = DensityUtil.dip2px(20);
            if (AppInitUtil.getScreenAdapterType(getApplicationContext()) == 2) {
                margin = -DensityUtil.dip2px(20);
            }
            lp = (RelativeLayout.LayoutParams) binding.controlPanel.getLayoutParams();
            lp.bottomMargin = margin;

            lp = (RelativeLayout.LayoutParams) binding.bottomBar.getLayoutParams();
            lp.height = bottomBarHeight;
            binding.topArea.getLayoutParams().height = topHeight;
            binding.bottomBar.setLayoutParams(lp);

            if (firstLayout) {
                lp = (RelativeLayout.LayoutParams) binding.photoView.getLayoutParams();
                lp.bottomMargin = bottomBarHeight;
            }
            binding.bottomBar.setBackgroundColor(Color.WHITE);
            setButtonsStyle(false);
        }
        firstLayout = false;

        // The capture controller is told the final full-screen state on every relayout.
        captureController.setFullScreen(isFull);
    }

    /**
     * 启动自拍确认页，otherPageJump 不为空时作为额外参数传入
     */
    public static void start(Activity activity, boolean fullScreen, String otherPageJump, WebEntity webEntity) {
        // Only a non-empty jump target is added. BeautyController.launch receives the intent
        // together with fullScreen and webEntity.
        Intent intent = new Intent(activity, SelfieConfirmActivity.class);
        if (!TextUtils.isEmpty(otherPageJump)) {
            intent.putExtra("OTHER_PAGE_JUMP", otherPageJump);
        }
        BeautyController.launch(activity, fullScreen, webEntity, intent);
    }

    private void showNativeAd(NativeAd nativeAd){
        // Ads arriving after the activity is gone are dropped. Rendering pauses while an ad may
        // cover the preview.
        if (!isActivityAlive()) {
            return;
        }
        binding.photoView.pauseRender();
        BannerAdDialog.BannerAdDialogBuilder bannerAdDialogBuilder = null;
        PopWindowAdDialog.PopWindowAdDialogBuilder popWindowAdDialogBuilder = null;
        // The "pop_window" style uses the popup dialog and every other style the banner dialog.
        // Dismissing either closes this screen.
        if (nativeAd.getAdStyle().equals("pop_window")) {
            popWindowAdDialogBuilder = new PopWindowAdDialog.PopWindowAdDialogBuilder(this);
            popWindowAdDialogBuilder.setListener(this);
            adDialog = popWindowAdDialogBuilder.setOnDismissListener(
                    (DialogInterface.OnDismissListener) dialog -> finish()).build();
        } else {
            bannerAdDialogBuilder = new BannerAdDialog.BannerAdDialogBuilder(this);
            bannerAdDialogBuilder.setListener(this);
            adDialog = bannerAdDialogBuilder.setOnDismissListener(
                    (DialogInterface.OnDismissListener) dialog -> finish()).build();
        }
        nativeAd.setOnAdListener(new OnAdListener() {
            @Override
            public void onClick(AdData adData) {
                AdClickHandler.handleClick(SelfieConfirmActivity.this, adData);
                AdEventLogger.log(SelfieConfirmActivity.this.isBannerAd ?
                                "ad_selfie_save_banner_click" : "ad_selfie_save_popup_click",
                        adData);
            }

            @Override
            public void onFailed(int error) {
                if (adDialog != null && adDialog.isShowing()) {
                    adDialog.dismiss();
                }
                nativeAd.destroy();
                finish();
            }

            @Override
            public void onShowed(AdData adData) {
                HWBusinessSDK.countIntervalTime(getApplication().getString(R.string.ad_slot_selfiesave));
                AdEventLogger.log(isBannerAd ?
                        "ad_selfie_save_banner_show" : "ad_selfie_save_popup_show", adData, null, null);
                // The dialog is shown only when the ad reports it was shown, and only if it is not
                // already showing.
                if (adDialog != null && !adDialog.isShowing()) {
                    adDialog.show();
                }
            }
        });
        // isBannerAd is set before load starts, so the listener's event names match the chosen
        // dialog.
        if (nativeAd.getAdStyle().equals("pop_window")) {
            isBannerAd = false;
            if (popWindowAdDialogBuilder != null) {
                popWindowAdDialogBuilder.setNativeAd(nativeAd).load();
            }
        } else {
            isBannerAd = true;
            if (bannerAdDialogBuilder != null) {
                bannerAdDialogBuilder.setNativeAd(nativeAd).load();
            }
        }
    }

    private void saveToGallery(ArMaterialHelper saveHelper) {
        binding.photoView.pauseRender();
        // Needs a helper and a non-empty save path. Otherwise rendering resumes and the screen
        // closes. Every outcome of the helper also closes it.
        if (saveHelper != null && photoData != null && !TextUtils.isEmpty(photoData.getmSavePath())) {
            saveHelper.process(this, photoData.getmSavePath(), true, new SaveResultHandler.SaveCallback() {
                @Override
                public void onFinish() {
                    finish();
                }

                @Override
                public void onCancel() {
                    binding.photoView.resumeRender();
                    finish();
                }

                @Override
                public void onStart() {
                }
            });
        } else {
            binding.photoView.resumeRender();
            finish();
        }
    }

    /**
     * photoData is non-null here, because the only caller reaches this from its photoData branch.
     * lastAction lets onActivityResult resume this action after the download.
     */
    private void showMaterialDialog(ArMaterial material, @SelfieConfirmViewModel.ConfirmAction int action) {
        lastAction = action;
        materialDialog = new MaterialLoadingDialog(this);
        materialDialog.setOnDownloadListener(dialog -> ArMaterialLoader.getInstance().download(material));
        materialDialog.setMaterial(material);
        materialDialog.setPreview(photoData.getScreenShotBitmap(), photoData.isArNeedWaterMark());
        materialDialog.show();
    }
}
