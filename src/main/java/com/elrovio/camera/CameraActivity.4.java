/*
 * A camera screen's activity that connects view-model LiveData events to a CameraPresenter and to
 * the views held in the CameraBinding, plus small inner listeners for the filter popup, the
 * brightness slider, filter selection and the capture-button hide animation. Control flows one
 * way: a view model posts a value, an observer registered in observeViewModels filters out null or
 * stale values, then either calls the presenter or shows, hides and positions views. Observers
 * share activity fields such as comicDialog, arDialog, montageHelper, hideButtonRunnable and
 * cameraReady, which are created lazily and cleared back to null as dialogs close or animations
 * end. observeViewModels dereferences the presenter, binding, fragments and every view model at
 * once, so all of them must be assigned before it runs.
 */
package com.elrovio.camera;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import com.elrovio.beautyplus.armaterial.ArGiphyMaterialViewModel;
import com.elrovio.beautyplus.databinding.CameraBinding;
import com.elrovio.beautyplus.fragment.BeautyFilterFragment;
import com.elrovio.beautyplus.fragment.BeautyFilterViewModel;
import com.elrovio.beautyplus.fragment.FilterListFragment;
import com.elrovio.camera.beauty.ArAnalyAgent;
import com.elrovio.camera.lookwheel.LookWheelFragment;
import com.elrovio.camera.menu.CameraMenuHelper;
import com.elrovio.camera.montage.MontageController;
import com.elrovio.camera.montage.MontageUtils;
import com.elrovio.camera.montage.MontageViewModel;
import com.elrovio.camera.montage.bean.ArMaterialIdFormatter;
import com.elrovio.camera.mvp.BaseCameraActivity;
import com.elrovio.camera.mvp.CameraController;
import com.elrovio.camera.mvp.CameraParamsModel;
import com.elrovio.camera.mvp.FilterParamsModel;
import com.elrovio.camera.mvp.helper.ArStateHelper;
import com.elrovio.camera.mvp.helper.FocusHelper;
import com.elrovio.camera.mvp.helper.MontageDisplayHelper;
import com.elrovio.camera.mvp.helper.SoundHelper;
import com.elrovio.camera.mvp.helper.TimerHelper;
import com.elrovio.camera.mvp.helper.TipHelper;
import com.elrovio.camera.mvp.helper.ViewAnimator;
import com.elrovio.camera.mvp.helper.ZoomHelper;
import com.elrovio.camera.mvp.presenter.CameraPresenter;
import com.elrovio.camera.mvp.presenter.PresenterContract;
import com.elrovio.camera.store.IpStoreRouter;
import com.elrovio.camera.ui.CameraFlashDialog;
import com.elrovio.camera.ui.CameraFlashPanel;
import com.elrovio.camera.unlock.ArUnlockDialog;
import com.elrovio.camera.unlock.ArUnlockDialogFactory;
import com.elrovio.camera.xcamera.cover.bottomFunction.BottomFunction;
import com.elrovio.camera.xcamera.cover.bottomFunction.BottomFunctionPanel;
import com.elrovio.camera.xcamera.cover.bottomFunction.BottomFunctionViewModel;
import com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArMaterialLoader;
import com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArViewModel;
import com.elrovio.comic.widget.DownloadProgressDialog;
import com.elrovio.mypage.MyPageAlbumActivity;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.ActivityUtils;
import com.elrovio.util.CaptureFeedback;
import com.elrovio.util.ImageLoader;
import com.elrovio.util.StorageUtils;
import com.elrovio.util.TaskExecutor;
import com.elrovio.util.common.EventThrottle;
import com.elrovio.widget.DelayedAction;
import com.elrovio.widget.dialog.alert.AlertDialogUtils;
import com.elrovio.widget.dialog.alert.ArVideoGuideDialog;
import com.elrovio.widget.dialog.alert.ConfirmDialog;
import com.renvozo.library.util.device.DensityUtil;
import com.renvozo.template.bean.ArMaterial;
import com.renvozo.template.bean.Filter;
import core.base.config.AppInitUtil;
import core.base.config.FeatureGateUtil;
import java.util.HashMap;
import java.util.Map;

public class CameraActivity extends BaseCameraActivity implements PresenterContract.PresenterView,
        View.OnLayoutChangeListener, View.OnClickListener {
    /**
     * Shared by almost every observer and inner listener; nearly all camera, filter and AR changes
     * are routed through it rather than applied to the camera directly.
     */
    CameraPresenter cameraPresenter;
    private float zoomLevel = 0;
    private boolean beautyOn = false;
    private ArMaterial currentArMaterial;
    private boolean isArTipEnabled = false;
    /**
     * Captured when the activity object is constructed, so it reflects construction time rather
     * than the first frame or layout.
     */
    private long createdTime = System.currentTimeMillis();
    private int arTipState;
    private CameraViewModel cameraViewModel;
    private boolean gridVisible = false;
    private String pendingTag;
    CameraBinding binding;
    ArViewModel arMaterialViewModel;
    private MontageViewModel montageViewModel;
    private BeautyFilterFragment beautyFilterFragment;
    private LookWheelFragment lookWheelFragment;
    private BeautyFilterViewModel beautyFilterViewModel;
    private ShutterListener shutterListener;
    private CameraMenuHelper confirmFragment;
    private CameraFlashDialog arPanel2;
    private CameraFlashPanel arPanel;
    private boolean flagPending;
    /**
     * Gates montage part updates: updates posted while this is false are dropped, not queued.
     */
    private boolean cameraReady;
    private boolean confirmShown;
    private int currentMode;
    private ArGiphyMaterialViewModel giphyViewModel;
    private ArStateHelper arHelper;
    private MontageDisplayHelper arCameraHelper;
    private TimerHelper timerHelper;
    private ZoomHelper zoomHelper;
    private EventThrottle eventThrottle;
    private FocusHelper focusHelper;
    private CaptureTimer captureTimer;
    private ConfirmDialog confirmDialog;
    private TipHelper tipHelper;
    private DelayedAction.Callback popupCallback;
    private SoundHelper soundHelper;
    private MontageController montageHelper;
    private BottomFunctionViewModel bottomFunctionController;
    private BottomFunctionPanel bottomFunctionPanel;
    private ArUnlockDialog arDialog;
    /**
     * Holds the AR material download dialog; it is created only when the download-dialog event is
     * true and is reset to null on close or hide, so null means no dialog is tracked.
     */
    private DownloadProgressDialog comicDialog;
    /**
     * Set to null when the hide animation finishes, so a non-null value means a hide is still
     * pending or animating.
     */
    private HideCaptureButtonRunnable hideButtonRunnable;

    /**
     * Opening first asks the presenter to prepare the filter panel and then binds the current
     * camera params; closing reapplies the flash mode; the alpha toggle is forwarded to the
     * presenter unchanged.
     */
    private class PanelCallback implements CameraFlashDialog.FilterPopupListener {

        PanelCallback() {
        }

        @Override
        public void onOpenRequested() {
            cameraPresenter.prepareFilterPanel();
            // isCameraLocked as written always returns false, so arPanel is the one that receives
            // the params.
            if (isCameraLocked())
                arPanel2.bindParams(cameraPresenter.getCameraParams(), true);
            else
                arPanel.bindParams(cameraPresenter.getCameraParams(), true);
        }

        @Override
        public void onCloseRequested() {
            applyFlashMode();
        }

        @Override
        public void onAlphaChanged(boolean show) {
            cameraPresenter.setFilterAlphaVisible(show);
        }
    }

    /**
     * Shrinks and fades the capture button over 200 ms, then hides the capture tip and restores
     * the button's scale and alpha.
     */
    class HideCaptureButtonRunnable implements Runnable {
        @Override
        public void run() {
            // A set hasPendingAction flag consumes exactly one hide: it is cleared and the button
            // stays visible this time.
            if (hasPendingAction) {
                hasPendingAction = false;
                return;
            }
            captureButtonView.animate()
                    .scaleX(0f)
                    .scaleY(0f)
                    .alpha(0f)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            ViewAnimator.hide(binding.captureTipView);
                            // Restoring alpha and scale to 1 after the fade means the next time
                            // the button is shown it appears at full size instead of staying
                            // invisible at zero scale.
                            captureButtonView.setAlpha(1.f);
                            captureButtonView.setScaleX(1.f);
                            captureButtonView.setScaleY(1.f);
                            hideButtonRunnable = null;
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    })
                    .setDuration(200)
                    .start();
        }
    }


    /**
     * Re-runs resetArState(true) when posted, the same reset used when the selected AR material is
     * cleared.
     */
    class CameraRetryTask implements Runnable {

        @Override
        public void run() {
            resetArState(true);
        }
    }

    /**
     * Only user drags reach the presenter, and the statistic is logged once, when the finger
     * lifts, rather than on every progress step.
     */
    class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {


        public BrightnessSeekListener() {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {//过滤不是人为触发的拖拽事件,如setProgress事件
                // 靠近中间值时吸附到50
                if (Math.abs(progress - 50) <= 3) {
                    // Example: a drag to 52 gives |52-50| = 2 <= 3, so progress becomes 50; 54
                    // gives 4 and is kept. setProgress here fires onProgressChanged again with
                    // fromUser false, so it does not loop.
                    progress = 50;
                    binding.brightnessSeekBar.setProgress(progress);
                }
                // The presenter receives the snapped value, so 47 through 53 all reach it as 50.
                cameraPresenter.setBrightness(progress);
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Reads the final slider value from the SeekBar, which already includes any snap to
            // 50.
            StatisticsAgent.logEventWithParam("selfie_brightness_clk", "亮度滑竿值", "" + seekBar.getProgress());


        }
    }

    private void observeViewModels() {
        // Registering the view model as a lifecycle observer lets it react to this activity's
        // lifecycle on its own.
        getLifecycle().addObserver(cameraViewModel);
        // The bitmap itself is not used here; any new album thumbnail just marks gridVisible and
        // resets the album button to unselected and fully opaque.
        cameraViewModel.getLastAlbumLiveData().observe(this, bitmap -> {
            gridVisible = true;
            binding.bottomBar.albumButton.setSelected(false);
            binding.bottomBar.albumButton.setAlpha(1f);
        });

        // Runs on every change, whatever the Boolean value, including null; it attaches the
        // controller to this activity only if the presenter already has one.
        cameraViewModel.getFlagLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean initialized) {
                CameraController cameraController = cameraPresenter.getCameraController();
                if (cameraController != null) {
                    cameraController.attach(CameraActivity.this);
                }
            }
        });

        montageViewModel.getMontageEntryEvent().observe(this, visible -> {
            // Because && binds tighter than ||, this reads visible && (mode == 0 || (mode == 2 &&
            // switcher collapsed)). Example: mode 2 with the mode switcher expanded hides the
            // montage views; mode 0 shows the button whatever the switcher state.
            if (visible != null && visible && (cameraPresenter.getCameraParams().getCameraMode() == 0
                    || cameraPresenter.getCameraParams().getCameraMode() == 2 && !binding.modeSwitcher.isExpanded())) {
                binding.montageAdjustButton.setVisibility(View.VISIBLE);
                // The tip appears only while the stored preference allows it; clicking the adjust
                // button turns that preference off for good.
                if (MontageUtils.shouldShowAdjustTip(this)) {
                    binding.montageAdjustTip.setVisibility(View.VISIBLE);
                }
            } else {
                hideMontageViews();
            }
        });
        montageViewModel.getPickPhotoEvent().observe(this, montageClick -> {
            if (montageClick != null && montageClick) {
                Intent intent = new Intent(this, MyPageAlbumActivity.class);
                intent.putExtra("IS_CROP_EVENT", true);
                // Opens the album in crop mode with request code 3; the cropped result comes back
                // through the activity result for that code.
                startActivityForResult(intent, 3);
            }
        });
        // Adjust mode hides the add button and montage overlay, then permanently turns off the
        // adjust tip before showing the adjust UI sized to the current picture ratio.
        binding.montageAdjustButton.setOnClickListener((v) -> {
            binding.montageAddButton.setVisibility(View.GONE);
            montageViewModel.startAdjust();
            arCameraHelper.setMontageVisible(false);
            MontageUtils.setShowAdjustTip(this, false);
            binding.montageAdjustTip.setVisibility(View.GONE);
            arCameraHelper.showMontageAdjust(cameraPresenter.getCameraParams().getPictureRatio(), getSupportFragmentManager());
            StatisticsAgent.logEvent("montage_adjust");
        });

        montageViewModel.getFinishEvent().observe(this, finish -> {
            if (finish != null && finish) {
                exitMontageWithConfirm();
            }
        });
        // A null value is treated like false and hides the add button.
        montageViewModel.getAddEnabledEvent().observe(this, addEnabled -> {
            if (addEnabled != null && addEnabled) {
                binding.montageAddButton.setVisibility(View.VISIBLE);
            } else
                binding.montageAddButton.setVisibility(View.GONE);
        });
        // Null or false both fall through to MONTAGE_ADJUST, so exactly one of the two montage
        // functions is selected on every emission.
        montageViewModel.getDressEnabledEvent().observe(this, dressEnabled -> {
            if (dressEnabled != null && dressEnabled) {
                bottomFunctionController.selectFunction(BottomFunction.MONTAGE_DRESS);
            } else {
                bottomFunctionController.selectFunction(BottomFunction.MONTAGE_ADJUST);
            }
        });
        montageViewModel.getUpdatesEvent().observe(this, updates -> {
            // Updates arriving before the camera is ready are discarded; nothing replays them once
            // cameraReady turns true.
            if (cameraReady) {
                cameraPresenter.updateMontageParts(updates);
            }
        });
        montageViewModel.getTipEvent().observe(this, tip -> tipHelper.show(tip, 200, 3000, 300));
        binding.montageSaveButton.setOnClickListener(v -> {
            ArMaterialIdFormatter formatter = ArMaterialIdFormatter.getInstance();
            // Saving is blocked only when subscriptions are enabled, the user is not subscribed,
            // and the formatter reports its limit reached; then the subscribe prompt shows and
            // nothing is applied or saved.
            if (FeatureGateUtil.isSubscribeOpen() && !FeatureGateUtil.isSubscribed() && formatter.isLimitReached()) {
                showSubscribePrompt();
                return;
            }
            // The same selected item is first applied through the presenter and then persisted by
            // the formatter.
            cameraPresenter.applyMontageItem(montageViewModel.getSelectedItem());
            formatter.save(this, montageViewModel.getSelectedItem());
        });
        binding.montageExitButton.setOnClickListener(v -> {
            onMontageExitClick();
        });
        cameraViewModel.getCaptureModeLiveData().observe(this, brushMode -> binding.cameraModeView.setCameraMode(brushMode));
        // A null style is not stored in the camera params but is still passed to applyStyle.
        cameraViewModel.getCurrentStyleLiveData().observe(this, styleData -> {
            if (styleData != null) {
                cameraPresenter.getCameraParams().setStyleInfo(styleData);
            }
            cameraPresenter.applyStyle(styleData);
        });
        cameraViewModel.getSelectedStyleLiveData().observe(this, styleData -> {
            // Style picks are ignored while there is no shutter listener or while the confirm view
            // is up; otherwise the params take the style and the listener is told with index 0.
            if (shutterListener == null || confirmShown) {
                return;
            }
            cameraPresenter.getCameraParams().setStyleInfo(styleData);
            shutterListener.onStyleChanged(0);
        });
        cameraViewModel.getStyleInfoLiveData().observe(this, styleData -> {
            if (styleData != null) {
                cameraPresenter.updateStyle(styleData);
            }
        });
        // The presenter and camera params are handed to the fragment and AR view model before
        // their events are observed, and the current picture ratio is pushed so the bottom panel
        // starts in sync.
        beautyFilterFragment.setPresenter(cameraPresenter);
        arMaterialViewModel.setCameraParams(cameraPresenter.getCameraParams());
        arMaterialViewModel.setPresenter(cameraPresenter);
        bottomFunctionController.getPictureRatioEvent().setValue(cameraPresenter.getCameraParams().getPictureRatio());
        arMaterialViewModel.getApplyMaterialEvent().observe(this, materialData -> {
            if (materialData == null) {
                return;
            }
            applyArMaterial(materialData);
        });
        // A null selection clears the AR UI. If the filter params hold AR id -1 there is nothing
        // applied, so only the entity is cleared; otherwise AR state is reset and, in camera mode
        // 4, a visible look wheel also drops its selection.
        arMaterialViewModel.getSelectedMaterialEvent().observe(this, material -> {
            if (material == null) {
                arCameraHelper.setMontageVisible(false);
                notifyArCameraReady();
                hideMontageViews();
                if (cameraPresenter.getFilterParams().getArMaterialId() == -1) {
                    cameraPresenter.getFilterParams().setArMaterialEntity(null);
                    return;
                }
                resetArState(true);
                arCameraHelper.setMontageVisible(false);
                if (cameraPresenter.getCameraParams().getCameraMode() == 4) {
                    if (lookWheelFragment != null && lookWheelFragment.isVisible()) {
                        lookWheelFragment.resetSelection();
                    }
                }
                return;
            }
            //取消AI-GIF
            if (cameraPresenter.getCameraParams().isHasArGiphyPicture()) {
                cameraPresenter.setArGiphyPictureEnabled(false);
            }
            applyArMaterial(material);
        });
        arMaterialViewModel.getFunctionIntentEvent().observe(this, intent -> {
            if (intent == null) return;
            // Type 5 starts montage mode. The controller is created lazily once and reused; when
            // resources are missing, either the storage request (code 36) is made or a download
            // runs, and montage mode starts only if the download callback reports success.
            if (intent.getType() == 5) {
                if (montageHelper == null) {
                    montageHelper = new MontageController();
                }
                if (MontageController.needsResources()) {
                    if (FeatureGateUtil.shouldShowSubscribe(this)) {
                        StorageUtils.request(this, 36, "Montage");
                    } else {
                        montageHelper.downloadResources(this, granted ->
                        {
                            if (granted) {
                                enterMontageMode();
                            }
                        });
                    }
                } else {
                    enterMontageMode();
                }
            }
            // The event is reset to null after handling so a redelivered last value, which
            // LiveData sends on re-observation, does not trigger montage mode again.
            arMaterialViewModel.getFunctionIntentEvent().setValue(null);
        });

        arMaterialViewModel.getGuideEvent().observe(this, arGuide -> {
            // A null guide hides the bubble with a 200 ms shrink-and-fade, cancelling any running
            // bubble animation first, and removes the mask.
            if (arGuide == null) {
                binding.arGuideBubble.animate().cancel();
                binding.arGuideBubble.animate().alpha(0).setDuration(200).scaleX(0).scaleY(0).start();
                binding.arGuideMask.setVisibility(View.GONE);
                return;
            }
            float y = arGuide.getPosition().y;
            float x = arGuide.getPosition().x;
            binding.arGuideMask.setVisibility(View.VISIBLE);
            // 减去控制区在屏幕上的纵向偏移
            int[] controllerLocation = new int[2];
            binding.arController.getLocationOnScreen(controllerLocation);
            // The guide's y is a screen coordinate; subtracting the controller's top on screen
            // makes it relative to the AR controller, and the subtraction is skipped when that top
            // is 0 or negative.
            if (controllerLocation[1] > 0) {
                y = y - controllerLocation[1];
            }
            // In each branch the arrow centre lands 25dp right of x. Example with a 200dp bubble
            // aligned right: translationX = x - 150dp, the arrow centre sits 175dp into the
            // bubble, which puts it at x + 25dp. Left alignment places the bubble at x with the
            // arrow 25dp in; the centred case puts it halfway.
            if (arGuide.isAlignLeft()) {
                binding.arGuideBubble.setPivotX(binding.arGuideBubble.getWidth() * 0.2f);
                binding.arGuideBubble.setTranslationX(x);
                binding.arGuideArrow.setTranslationX(DensityUtil.dpToPx(25f) - binding.arGuideArrow.getWidth() / 2f);
            } else if (arGuide.isAlignRight()) {
                binding.arGuideBubble.setPivotX(binding.arGuideBubble.getWidth() * 0.8f);
                binding.arGuideBubble.setTranslationX(x - (binding.arGuideBubble.getWidth() - DensityUtil.dpToPx(50f)));
                binding.arGuideArrow.setTranslationX(binding.arGuideBubble.getWidth() - binding.arGuideArrow.getWidth() / 2f - DensityUtil.dpToPx(25f));
            } else {
                // The pivot is moved toward the arrow side (20%, 80% or half the width) so the
                // scale-in grows from near the arrow.
                binding.arGuideBubble.setPivotX(binding.arGuideBubble.getWidth() >> 1);
                binding.arGuideBubble.setTranslationX(x - (binding.arGuideBubble.getWidth() - DensityUtil.dpToPx(50f)) / 2);
                binding.arGuideArrow.setTranslationX((binding.arGuideBubble.getWidth() - binding.arGuideArrow.getWidth()) / 2f);
            }
            // With the pivot at the bottom edge and translationY = y - height, the bubble's bottom
            // rests on y and it grows upward.
            binding.arGuideBubble.setPivotY(binding.arGuideBubble.getHeight());
            binding.arGuideBubble.setVisibility(View.VISIBLE);
            binding.arGuideArrow.setVisibility(View.VISIBLE);
            binding.arGuideLayer.setVisibility(View.VISIBLE);
            // Alpha and scale are forced to 0 before animating to 1, so a bubble that was
            // mid-animation or already showing pops in again from nothing.
            binding.arGuideBubble.setAlpha(0f);
            binding.arGuideBubble.setScaleX(0f);
            binding.arGuideBubble.setScaleY(0f);
            binding.arGuideBubble.animate().alpha(1f).setDuration(200).scaleX(1f).scaleY(1f).start();
            CaptureFeedback.vibrate(30);
            binding.arGuideBubble.setTranslationY(y - binding.arGuideBubble.getHeight());

            // The preview loads at 80dp with 8dp rounded corners, and GuideImageListener receives
            // the load result.
            ImageLoader.with(this).load(arGuide.getMaterial().getPreviewUrl()).roundCorner(DensityUtil.dpToPx(8f))
                    .size(DensityUtil.dpToPx(80f)).listener(new GuideImageListener(this)).into(binding.arGuidePreview);
        });
        arMaterialViewModel.getPendingMaterialEvent().observe(this, arMaterialData -> {
            if (arMaterialData == null) return;
            // Re-selecting a material that is already applied is skipped, so repeated pending
            // events for it do nothing.
            if (!arMaterialViewModel.isMaterialApplied(arMaterialData)) {
                arMaterialViewModel.selectMaterial(arMaterialData);
            }
        });
        arMaterialViewModel.getDownloadProgressEvent().observe(this, arMaterialData -> {
            if (arMaterialData == null) return;
            // Only progress for the material currently downloading drives the dialog; at 100 or
            // more the dialog is dismissed, below that its progress is updated.
            if (arMaterialViewModel.getDownloadingNumber() == arMaterialData.getNumber()) {
                if (comicDialog != null && comicDialog.isShowing()) {
                    if (arMaterialData.getDownloadProgress() >= 100) {
                        comicDialog.dismiss();
                    } else {
                        comicDialog.setProgress(arMaterialData.getDownloadProgress());
                    }
                }
            }
        });
        arMaterialViewModel.getPaidMaterialEvent().observe(this, arMaterialData -> {
            if (arMaterialData == null) return;
            // Both the paid-info number and the material number must differ from -1; otherwise the
            // event is just reset.
            if (arMaterialData.getArMaterialPaidInfoNumber() != -1 && arMaterialData.getNumber() != -1) {
                boolean isVideo = false;
                if (cameraViewModel.getCurrentModeLiveData().getValue() != null) {
                    // The current mode is stored as an Object in the LiveData, so it is cast; mode
                    // 2 counts as video and a null mode counts as not video.
                    isVideo = ((Integer) cameraViewModel.getCurrentModeLiveData().getValue()).intValue() == 2;
                }
                long startTime = System.currentTimeMillis();
                String arSource;
                // The source label is checked in order: other entry first, then portrait source,
                // then the default selfie label.
                if (AppInitUtil.isOtherEntry()) {
                    arSource = "其他";
                } else if (arMaterialViewModel.isPortraitSource()) {
                    arSource = "人像美颜";
                } else {
                    arSource = "自拍";
                }
                // Store materials open the IP store when the material has a non-zero IP store id,
                // otherwise the general store, and return before any unlock dialog is built.
                if (ArMaterialPolicy.isStoreMaterial(arMaterialData)) {
                    if (arMaterialData.getIpStoreId() != 0) {
                        IpStoreRouter.getInstance().openIpStore(this, arSource, arMaterialData, arMaterialViewModel);
                    } else {
                        IpStoreRouter.getInstance().openStore(this, arSource, arMaterialViewModel);
                    }
                    return;
                }
                arDialog = ArUnlockDialogFactory.create(this, arMaterialData, arMaterialViewModel, false, arSource);
                // The dialog's resources are released when it is dismissed.
                arDialog.setOnDismissListener(dialog -> arDialog.release());
                // isVideo is reassigned above, so it is copied into a final local that the lambda
                // can capture.
                final boolean isFinalVideo = isVideo;
                arDialog.setOnShowAction(() -> {
                    StatisticsAgent.logArUnlockShow(arMaterialViewModel.getUnlockStatistic(), false, isFinalVideo);
                });
                arDialog.show();
                // Measures from before the dialog was built until show() returned, in
                // milliseconds.
                long show = System.currentTimeMillis() - startTime;
                //统计showtime，AR素材管理-从素材申请到素材显示给用户的时间（dialog显示）
                StatisticsAgent.logEventWithParam("selfie_appr_time", "time", String.valueOf(show));
            }
            arMaterialViewModel.getPaidMaterialEvent().setValue(null);
        });
        // The dialog is created at most once and only while the activity is valid. Closing it
        // cancels the pending apply and the download for the current number, clears that number
        // and drops the reference; a false event dismisses a showing dialog and also drops the
        // reference.
        arMaterialViewModel.getDownloadDialogEvent().observe(this, show -> {
            if (show != null && show) {
                if (comicDialog == null) {
                    if (!ActivityUtils.isActivityInvalid(this)) {
                        comicDialog = new DownloadProgressDialog(this, com.renvozo.beautyplusme.R.style.updateDialog);
                        comicDialog.setOnCloseListener(dialog -> {
                            arMaterialViewModel.cancelPendingApply();
                            ArMaterialLoader.getInstance().cancelDownload(arMaterialViewModel.getDownloadingNumber());
                            arMaterialViewModel.clearDownloadingNumber();
                            comicDialog = null;
                        });
                        comicDialog.show();
                    }
                }
            } else {
                if (comicDialog != null) {
                    if (comicDialog.isShowing() && !ActivityUtils.isActivityInvalid(this)) {
                        comicDialog.dismiss();
                    }
                    comicDialog = null;
                }
            }
        });
        arMaterialViewModel.getNetworkErrorEvent().observe(this, networkChange -> {
            if (networkChange != null && networkChange) {
                AlertDialogUtils.showNetworkError((Context) this);
                // Resetting the flag to false after showing the error keeps it from showing again
                // when the value is redelivered.
                arMaterialViewModel.getNetworkErrorEvent().setValue(false);
            }
        });

        arMaterialViewModel.getVideoGuideEvent().observe(this, arMaterial -> {
            if (arMaterial == null) {
                return;
            }
            // The material is marked as checked before the dialog is created, so it is marked even
            // when no dialog comes back.
            arMaterial.setHasCheckPopArVideoGuide(true);
            final ArVideoGuideDialog guide = ArMaterialLoader.getInstance().createVideoGuideDialog(arMaterial);
            if (guide != null) {
                ArMaterialLoader.getInstance().markVideoGuideShown(arMaterial);
                // Both click handlers report dwell time in whole seconds by integer division, for
                // example 4500 ms gives 4.
                final long timestamp = System.currentTimeMillis();
                guide.setOnLaterClickListener(view -> {
                    guide.dismiss();
                    arMaterialViewModel.setVideoGuideShowing(false);
                    Map<String, String> data = new HashMap<>(1);
                    data.put("来源", arMaterialViewModel.isVideoSource() ? "自拍视频" : "自拍拍摄");
                    data.put("AR素材ID", "AR" + arMaterial.getNumber());
                    data.put("视频请求结果", arMaterial.getRequestArVideoGuideResult());
                    data.put("弹窗停留时间", String.valueOf((System.currentTimeMillis() - timestamp) / 1000));
                    data.put("clk", "maybe_later");
                    StatisticsAgent.logEventWithMap("ar_video_clk", data);
                });
                guide.setOnTryClickListener(view -> {
                    ArMaterialLoader.getInstance().onTryVideoGuide(arMaterial);
                    guide.dismiss();
                    arMaterialViewModel.setVideoGuideShowing(false);
                    // Trying the video selects the material only when it is already downloaded; in
                    // every case the dialog closes and the showing flag is cleared.
                    if (arMaterial.isDownload()) {
                        arMaterialViewModel.selectMaterial(arMaterial);
                    }
                    Map<String, String> data = new HashMap<>(1);
                    data.put("来源", arMaterialViewModel.isVideoSource() ? "自拍视频" : "自拍拍摄");
                    data.put("AR素材ID", "AR" + arMaterial.getNumber());
                    data.put("视频请求结果", arMaterial.getRequestArVideoGuideResult());
                    data.put("弹窗停留时间", String.valueOf((System.currentTimeMillis() - timestamp) / 1000));
                    data.put("clk", "try_now");
                    StatisticsAgent.logEventWithMap("ar_video_clk", data);
                });
                // The guide video is requested only when the dialog asks to load, and
                // ArVideoGuideCallback gets the request start time so it can measure the load.
                guide.setOnLoadListener(() -> {
                    long requestTime = System.currentTimeMillis();
                    Map<String, String> evenMap = new HashMap<>(1);
                    evenMap.put("来源", arMaterialViewModel.isVideoSource() ? "自拍视频" : "自拍拍摄");
                    evenMap.put("AR素材ID", "AR" + arMaterial.getNumber());
                    StatisticsAgent.logEventWithMap("ar_video_loading", evenMap);
                    ArMaterialLoader.getInstance().requestVideoGuide(arMaterial,
                            new ArVideoGuideCallback(this, arMaterial, requestTime, guide));
                });
                arMaterialViewModel.setVideoGuideShowing(true);
                guide.showGuide();
            }
        });
        arMaterialViewModel.getTipEvent().observe(this, tip -> {
            // The tip is skipped when tipHelper has not been created.
            if (tip != null && tipHelper != null) {
                tipHelper.show(tip, 500, 1000, 300);
            }
        });

        // A null value and -1 both map to -100 on the presenter; any other value passes through,
        // so 40 is sent as 40.
        arMaterialViewModel.getBeautyAlphaEvent().observe(this, brushSize -> {
            if (brushSize != null) {
                if (brushSize == -1) {
                    cameraPresenter.setArBeautyAlpha(-100);
                } else {
                    cameraPresenter.setArBeautyAlpha(brushSize);
                }
            } else {
                cameraPresenter.setArBeautyAlpha(-100);
            }
        });
        // Same mapping as the beauty alpha: null and -1 become -100, and other values are sent
        // unchanged.
        arMaterialViewModel.getMakeupAlphaEvent().observe(this, maskAlpha -> {
            if (maskAlpha != null) {
                if (maskAlpha == -1) {
                    cameraPresenter.setArMakeupAlpha(-100);
                } else {
                    cameraPresenter.setArMakeupAlpha(maskAlpha);
                }
            } else {
                cameraPresenter.setArMakeupAlpha(-100);
            }
        });
        bottomFunctionController.getArPanelVisibleEvent().observe(this, show -> {
            // Visibility changes are ignored unless the current bottom function is AR; when shown,
            // the montage overlay returns only if the selected material is a montage AR material.
            if (bottomFunctionController.isArFunction()) {
                if (show != null && show) {
                    ArMaterial material = (ArMaterial) arMaterialViewModel.getSelectedMaterialEvent().getValue();
                    updateArButtonVisibility();
                    if (material != null && material.isMontageAr()) {
                        arCameraHelper.setMontageVisible(true);
                    }
                } else {
                    hideMontageViews();
                    arCameraHelper.setMontageVisible(false);
                }
            }
        });
        bottomFunctionController.getFunctionEvent().observe(this, this::showBottomFunction);
        giphyViewModel.getSelectedMediaEvent().observe(this, gifData -> {
            // A chosen GIF first clears any AR material, then hands loading to TaskExecutor, logs
            // the search events only while searching (with an extra event for hot searches), and
            // closes the bottom function by selecting null.
            if (gifData != null) {
                if (arMaterialViewModel.hasSelectedMaterial()) {
                    arMaterialViewModel.selectMaterial((ArMaterial) null);
                }
                TaskExecutor.execute(new ArGiphyLoadTask(this, "ArGiphyLoader", gifData));
                if (bottomFunctionController.isGiphySearching()) {
                    trackGiphySearch("gif_search", "giphy_search", gifData.getId());
                    if (giphyViewModel.isHotSearch()) {
                        trackGifEvent("giphy_hotclick", gifData.getId());
                    }
                }
                bottomFunctionController.selectFunction(null);
            } else {
                // A null GIF turns the giphy picture off, guarded because the presenter may still
                // be null.
                if (cameraPresenter != null) {
                    cameraPresenter.setArGiphyPictureEnabled(false);
                }
            }
        });
        // Loading starts last, after every observer above is registered.
        ArMaterialLoader.getInstance().loadMaterials();
    }

    private boolean isPanelOpen() {
        return arCameraHelper.getState() == 3;
    }

    /**
     * Always returns false, so every caller takes its unlocked branch.
     */
    private Boolean isCameraLocked() {
        return false;
    }

    // 对设置了Flash的后置摄像头与前置摄像头的Flash相关情况进行处理
    private boolean checkFrontCameraFlash() {
        cameraPresenter.getFilterParams();
        CameraParamsModel params = cameraPresenter.getCameraParams();
        // Flash handling applies only in camera mode 2 or while recording, and only when the mode
        // is neither "off" nor "torch". Example: mode 2, flash "on", camera id 1 sets "off" and
        // returns false; camera id 0 returns true and leaves the mode unchanged.
        boolean flashed = params.getCameraMode() == 2 || cameraPresenter.isVideoRecording();
        flashed = flashed && !"off".equals(params.getFlashMode());
        flashed = flashed && !"torch".equals(params.getFlashMode());

        if (flashed) {
            if (params.getCameraId() != 0) {
                params.setFlashMode("off");
            } else {
                return true;
            }
        }
        return false;
    }

    private boolean isMontageTextVisible() {
        // Each check short-circuits, so a null view model or selected item returns false before
        // the group number is read; true needs group 6 and a visible save button.
        return montageViewModel != null && montageViewModel.getSelectedItem() != null
                && montageViewModel.getSelectedItem().getGroupNumber() == 6
                && binding.montageSaveButton != null
                && binding.montageSaveButton.getVisibility() == View.VISIBLE;
    }

    private boolean isArCoreActive() {
        // Camera mode 3 never counts as AR core, whatever the filter params say.
        return cameraPresenter.getCameraParams().getCameraMode() != 3 && cameraPresenter.getFilterParams().isUseArCore();
    }

    private void onArButtonClick() {
        // Mode 2 logs the video AR click event; every other mode logs through ArAnalyAgent.
        if (cameraPresenter.getCameraParams().getCameraMode() == 2) {
            StatisticsAgent.logEventWithParam("video_arbuttonclick", "AR按钮点击", "点击AR按钮展开");
        } else {
            ArAnalyAgent.logArButtonClick(true);
        }
    }

    /**
     * Tapping the filter that is already applied does nothing; it is reapplied only when the last
     * click was an AR item or the id or group differs. Example: id 12 in group 3, already active
     * and last click not AR, is ignored.
     */
    class FilterSelectListener implements FilterListFragment.FilterCallBack {

        FilterSelectListener() {
        }

        @Override
        public void onFilterSelected(Filter filter) {
            if (filter == null) {
                return;
            }
            FilterParamsModel filterModel = cameraPresenter.getFilterParams();
            int selectedId = filter.getFilterIdNotNull();
            int filterId = filterModel.getMovieFilterId();
            int selectedGroup = filter.getGroupNumber();
            int filterGroup = filterModel.getFilterGroupNumber();
            if (filterModel.isLastClickAr() || filterId != selectedId || selectedGroup != filterGroup) {
                cameraPresenter.selectFilter(filter);
                // Selection goes to the presenter first, then applyFilter runs with true.
                applyFilter(filter, true);
            }
        }

        @Override
        public void onFilterReset() {

        }
    }


}
