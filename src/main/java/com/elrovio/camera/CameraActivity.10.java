/*
 * Runs the camera screen's UI around a CameraPresenter. Touches go to tap-to-focus, the web-entity
 * handler and a gesture helper. Bottom function panels and the AR panel are swapped in and out,
 * and dialogs are shown for filter purchase, material download, montage loading and filter update
 * tips. Capture results reach the screen through presenter callbacks that post into
 * CameraViewModel LiveData, and a confirm fragment is then laid over the preview; a ConfirmEvent
 * on the main thread removes it again and, on retake, restarts the preview. Nearly every method
 * reads cameraPresenter, its camera or effect params, or binding, so those must be set before the
 * methods run.
 */
package com.elrovio.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import com.elrovio.beautymain.widget.gesturewidget.GestureHelper;
import com.elrovio.beautyplus.armaterial.ArGiphyMaterialViewModel;
import com.elrovio.beautyplus.databinding.CameraBinding;
import com.elrovio.beautyplus.fragment.BeautyFilterViewModel;
import com.elrovio.beautyplus.fragment.BottomMenuFragment;
import com.elrovio.beautyplus.web.WebEntity;
import com.elrovio.camera.confirm.CameraMenuHelper;
import com.elrovio.camera.confirm.ConfirmEvent;
import com.elrovio.camera.datas.BeautyDefaultConfigVaule;
import com.elrovio.camera.dialog.GuideDialog;
import com.elrovio.camera.dialog.MontageLoadingDialog;
import com.elrovio.camera.fastcapture.SelfiePhotoData;
import com.elrovio.camera.montage.MontageController;
import com.elrovio.camera.montage.MontagePanel;
import com.elrovio.camera.mvp.BaseCameraActivity;
import com.elrovio.camera.mvp.BottomBarSizes;
import com.elrovio.camera.mvp.helper.ArHelper;
import com.elrovio.camera.mvp.helper.ArPanelHelper;
import com.elrovio.camera.mvp.helper.ArTipHelper;
import com.elrovio.camera.mvp.helper.TipHelper;
import com.elrovio.camera.mvp.helper.ViewAnimator;
import com.elrovio.camera.mvp.presenter.CameraPresenter;
import com.elrovio.camera.mvp.presenter.PresenterContract;
import com.elrovio.camera.xcamera.cover.bottomFunction.BaseBottomSubFragment;
import com.elrovio.camera.xcamera.cover.bottomFunction.BottomFunction;
import com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArMaterialLoader;
import com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArViewModel;
import com.elrovio.comic.widget.CameraComicProgressDialog;
import com.elrovio.common.base.prefs.AccountUtils;
import com.elrovio.common.base.prefs.AppInitUtil;
import com.elrovio.common.frame.app.AppContextHolder;
import com.elrovio.materialmanager.ImageSegmentExecutor;
import com.elrovio.materialmanager.download.MaterialLoadCallback;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.ActivityUtils;
import com.elrovio.util.ShareDialogFactory;
import com.elrovio.util.StorageUtils;
import com.elrovio.util.ThreadUtils;
import com.elrovio.util.WebEntityNavigator;
import com.elrovio.util.common.LoadingDialog;
import com.elrovio.widget.DelayedAction;
import com.elrovio.widget.dialog.alert.AlertDialogUtils;
import com.elrovio.widget.dialog.alert.NegativeClickListener;
import com.elrovio.widget.dialog.alert.PositiveClickListener;
import com.renvozo.library.core.display.DensityUtil;
import com.renvozo.library.core.net.NetworkUtil;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.ratiorelativelayout.RatioRelativeLayout;
import com.renvozo.template.bean.ArMaterial;
import com.renvozo.template.bean.ArMaterialGroup;
import com.renvozo.template.bean.Filter;
import com.renvozo.template.bean.FilterGroup;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CameraActivity extends BaseCameraActivity implements PresenterContract.View,
        View.OnLayoutChangeListener, View.OnClickListener {

    private GestureHelper gestureWidget;
    private MontageController montageHelper;
    private MontagePanel montagePanel;

    /**
     * Holds the FilterIapDialog most recently opened by showFilterIapDialog; it is assigned just
     * before the dialog is shown.
     */
    private FilterIapDialog activityResultHandler;

    private AlertDialogUtils downloadDialog;

    private LoadingDialog progressDialog;

    /**
     * Created lazily by showDownloadProgress and then reused by every later call.
     */
    CameraComicProgressDialog diyProgressDialog;

    private GuideDialog guideDialog;

    private MontageLoadingDialog montageLoadingDialog;

    /**
     * Becomes non-null the first time showFilterUpdateTip builds its listener and is never reset
     * here, so each activity instance builds at most one update-tip listener.
     */
    private DelayedAction.Listener filterUpdateListener;

    private ArHelper arHelper;
    private ArPanelHelper arCameraHelper;

    private TipHelper tipHelper;
    private TipHelper animationHelper;

    private ArTipHelper arTipHelper;
    /**
     * Compared in handleTouch against 5 dp converted to pixels; at or above that threshold,
     * tap-to-focus is skipped.
     */
    private float zoomLevel = 0.0F;
    /**
     * While true, handleTouch stops passing touches to the focus view. The gesture handlers still
     * receive them.
     */
    private boolean gestureLocked = false;
    private boolean autoFocusEnabled2 = true;
    private BeautyFilterViewModel beautyFilterViewModel;
    CameraBinding binding;
    ArViewModel arMaterialViewModel;
    private ArGiphyMaterialViewModel giphyViewModel;
    private CameraViewModel cameraViewModel;
    CameraPresenter cameraPresenter;
    private RelativeLayout captureButtonView;

    /**
     * Set when the instance is constructed and used as the start time for the selfie_appr_time
     * statistic in showConfirmFragment.
     */
    private long createdTime = System.currentTimeMillis();

    private CameraMenuHelper confirmFragment;
    private BottomMenuFragment beautyFragment;

    private boolean layoutChanged = false;

    @Override
    public void onIdleTick() {

    }

    /**
     * Returns false whatever hasMenu is, so back presses are never taken over at this level.
     */
    @Override
    public boolean shouldInterceptBack(boolean hasMenu) {
        return false;
    }

    /**
     * Logs nothing unless the Giphy view model has a non-empty keyword. The map carries exactly
     * four entries: the keyword, the entry name, the source ("deeplink" when the camera params
     * report the Giphy protocol), and the gif id.
     */
    private void trackGiphyEnter(final String entryName, String event, String gifId) {
        String label = giphyViewModel.getKeyword();
        if (label == null || TextUtils.isEmpty(label)) {
            return;
        }

        final Map<String, String> data = new HashMap<>(4);
        data.put("搜索内容", label);
        data.put("进入", entryName);
        data.put("来源", cameraPresenter.getCameraParams().isGiphyProtocol() ? "deeplink" : "正常进入");
        data.put("gif_id", gifId);
        StatisticsAgent.logEvent(event, data);
    }

    /**
     * Returns false whatever the argument is.
     */
    @Override
    public boolean isHandledExternally(boolean isLegacyResult) {
        return false;
    }

    @Override
    public void showFilterUpdateTip(final int themeId, final int itemId, final String filterName) {
        if (AppInitUtil.isFilterUpdateTipEnabled(this) && !TextUtils.isEmpty(filterName)
                && filterUpdateListener == null) {
            popupCallback = filterUpdateListener = new DelayedAction.Listener() {
                @Override
                public void onEvent(DelayedAction action) {
                    // The format string receives filterName, the literal "Blush" and filterName
                    // again, in that order.
                    String string = CameraActivity.this.getString(com.renvozo.beautyplusme.R.string.filter_update);
                    AlertDialogUtils.showSingleButton(String.format(string, filterName, "Blush", filterName),
                            CameraActivity.this.getString(com.renvozo.beautyplusme.R.string.update_button), dialog -> {
                                dialog.dismiss();
                                WebEntity entity = new WebEntity();
                                // Theme and item ids are sent as decimal strings; for example,
                                // themeId 12 becomes "12" before the entity is navigated to with
                                // request code 1.
                                entity.setTheme("" + themeId);
                                entity.setItem("" + itemId);
                                WebEntityNavigator.navigate(CameraActivity.this, entity, 1);
                            });
                    // Turns the setting off and takes the step out of the entry tips once the
                    // dialog has been shown, so the update tip appears at most once per setting.
                    AppInitUtil.setFilterUpdateTipEnabled(CameraActivity.this, false);
                    popupCallback = null;
                }
            };
        }
    }

    /**
     * Set to true only when the confirm fragment is shown with animation.
     */
    private boolean confirmShown;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfirmEvent(ConfirmEvent e) {
        // The pending flag is cleared before the finishing check, so it never stays set even when
        // the event arrives while the activity is closing.
        BottomBarSizes.confirmPending = false;
        if (isFinishing()) {
            return;
        }
        // Acts only when a confirm fragment is present and confirm is enabled; otherwise the event
        // just clears the pending flag.
        if (confirmFragment != null && ActivityUtils.isConfirmEnabled()) {
            // On retake, the preview is restarted, then re-enabled, then the resume-time refresh
            // runs, in that order.
            if (e.isRetake()) {
                cameraPresenter.restartPreview();
                cameraPresenter.setPreviewEnabled(true);
                refreshOnResume();
            }
            showTopPanel();
            removeConfirmFragment();
        }
    }

    /**
     * Replaces any confirm fragment already showing. Does nothing once the activity is finishing
     * or destroyed.
     */
    private void showConfirmFragment(Bundle bundle, boolean animate) {
        if (!isFinishing() && !isDestroyed()) {
            if (confirmFragment != null) {
                removeConfirmFragment();
            }
            // Both LiveData values are cleared before the new fragment is created, so it does not
            // receive the previous capture's photo or confirm data.
            cameraViewModel.getSelfiePhotoLiveData().setValue(null);
            cameraViewModel.getConfirmDataLiveData().setValue(null);
            confirmFragment = CameraMenuHelper.newInstance(bundle, animate);
            // Capture params are copied into the view model before the transaction, so they are
            // already set when the fragment is added.
            cameraViewModel.setCaptureParams(cameraPresenter.getCameraParams(), cameraPresenter.getEffectParams());
            // commitNowAllowingStateLoss adds the fragment synchronously and does not throw if the
            // activity state was already saved.
            getSupportFragmentManager().beginTransaction()
                    .add(com.renvozo.beautyplusme.R.id.fl_confirm_container, confirmFragment, "CameraConfirmFragment")
                    .commitNowAllowingStateLoss();
            // With animation, the confirm container and the preview cross-fade over 250 ms;
            // without it, alpha and the confirm UI flag are left unchanged.
            if (animate) {
                confirmShown = true;
                binding.confirmContainer.setAlpha(0.0F);
                binding.confirmContainer.animate().alpha(1.0F).setDuration(250L).start();
                binding.previewContainer.animate().alpha(0.0F).setDuration(250L).start();
                setConfirmUiVisible(true);
            }
            // Logs milliseconds since construction; for example, a fragment shown 1800 ms after
            // the activity was constructed logs "1800".
            StatisticsAgent.logSingleEvent("selfie_appr_time", "time",
                    String.valueOf(System.currentTimeMillis() - createdTime));
        }
    }

    @Override
    public void handleTouch(MotionEvent ev) {
        // The gesture helper is created on the first touch and reused afterwards.
        if (gestureWidget == null) {
            gestureWidget = new GestureHelper(this, new GestureHandler());
        }
        // Tap-to-focus runs only when every one of these holds: AR panel state 0, the touch-focus
        // setting on, zoom below the 5 dp threshold, no gesture lock, camera switching not
        // enabled, and the bottom-bar touch lock off.
        if (arCameraHelper.getState() == 0 && AppInitUtil.isTouchFocusEnabled(this)
                && zoomLevel < DensityUtil.dpToPx(5.0F) && !gestureLocked
                && !cameraViewModel.isSwitchingEnabled() && !BottomBarSizes.touchLocked) {
            binding.focusView.handleTouch(ev);
        }
        // The web-entity handler and the gesture helper receive every touch, whether or not focus
        // handled it.
        getWebEntityHandler().onTouchEvent(ev);
        gestureWidget.handleTouchEvent(ev);
    }

    private boolean hasPendingAction = false;

    /**
     * Shrinks and fades the capture button, then hides the capture tip. A pending action cancels
     * exactly one run.
     */
    class HideCaptureButtonRunnable implements Runnable {
        @Override
        public void run() {
            // Consumes the pending flag and returns, so the button stays visible this time and the
            // next run animates normally.
            if (hasPendingAction) {
                hasPendingAction = false;
                return;
            }
            captureButtonView.animate()
                    .scaleX(0.0F).scaleY(0.0F).alpha(0.0F)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Alpha and scale are reset to 1 after the tip is hidden, so the
                            // button looks normal the next time it is displayed. Clearing the
                            // reference marks that no hide is outstanding.
                            ViewAnimator.hide(binding.captureTipLayout);
                            captureButtonView.setAlpha(1.0F);
                            captureButtonView.setScaleX(1.0F);
                            captureButtonView.setScaleY(1.0F);

                            hideButtonRunnable = null;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .setDuration(200L)
                    .start();
        }
    }

    @Override
    public void showFilterIapDialog(final FilterGroup filterEntity,
                                    final FilterIapDialog.Callback callback, String line, boolean source_line) {
        if (isFinishing()) {
            return;
        }
        if (activityResultHandler != null) {
            activityResultHandler = null;
        }

        if (filterEntity != null) {
            Debug.d("camera_iap", "--showFilterIapDialog--" + filterEntity.getPaidInfo());
        }

        final FilterIapDialog dialog = new FilterIapDialog(this, filterEntity);
        dialog.setFrom("selfie_select")
                .setFrom(line)
                .setSourceLine(source_line)
                .setCallback(new FilterIapDialog.Callback() {
                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onSubscribeResult(boolean isSubscribed) {
                        if (isSubscribed && beautyFragment != null) {
                            beautyFragment
                                    .onFilterUnlocked();
                        }
                        if (callback != null) {
                            callback.onSubscribeResult(isSubscribed);
                        }
                    }

                    @Override
                    public void onLoadingChanged(boolean filterAbnormal) {
                        // A true flag shows the ShareDialogFactory dialog for this activity and
                        // false dismisses it.
                        if (filterAbnormal) {
                            ShareDialogFactory.show(CameraActivity.this);
                        } else {
                            ShareDialogFactory.dismiss(CameraActivity.this);
                        }
                    }
                });
        activityResultHandler = dialog;
        dialog.show();
    }

    /**
     * The progress dialog is created once and reused. Its cancel callback and message are reset on
     * every call, so a cancel notifies the current listener and filter.
     */
    final void showDownloadProgress(Activity activity, final Filter filterEntity,
                                    final MaterialLoadCallback listener, String iapId, final String materialId,
                                    String tm, boolean show) {
        if (diyProgressDialog == null) {
            diyProgressDialog = new CameraComicProgressDialog(activity, com.renvozo.beautyplusme.R.style.updateDialog);
            diyProgressDialog.setMessage(activity.getString(com.renvozo.beautyplusme.R.string.dialog_down_mode));
        }
        // The cancel callback is replaced on every call, so cancelling stops all segment downloads
        // and reports failure to the listener and filter from the latest call; the filter may be
        // null.
        diyProgressDialog.setCancelCallback(dialog -> {
            ImageSegmentExecutor.getInstance().cancelDownloads();
            if (listener != null) {
                listener.onLoaded(filterEntity, false);
            }
        });
        diyProgressDialog.setMessage(activity.getString(com.renvozo.beautyplusme.R.string.dialog_down_mode));
        // Shown only when the caller asks for it, the activity is not finishing, and the dialog is
        // not already showing.
        if (!activity.isFinishing() && show && !diyProgressDialog
                .isShowing()) {
            diyProgressDialog.show();
        }
        // Each call registers a new progress listener with the shared executor.
        ImageSegmentExecutor.getInstance().addListener(new SegmentProgressListener(this, materialId, tm, activity,
                listener, filterEntity, iapId, show));

        materialId.equals(tm + "0.93M");
    }

    /**
     * Only mode 3 leads to any dialog or download. When online, Wi-Fi starts the progress dialog
     * directly, and any other connection first asks for confirmation. When offline, a notice is
     * shown whose button reports onLoaded(null, false). Any other mode returns without effect. A
     * null activity is ignored.
     */
    public void showDownloadChoice(final Activity activity, final MaterialLoadCallback listener,
                                   String iapId, int mode) {
        if (activity == null)
            return;
        final String tm = activity.getString(com.renvozo.beautyplusme.R.string.file_size);
        // The material id is built from the localized file_size string plus a fixed suffix, and is
        // passed through unchanged to showDownloadProgress.
        final String materialId = tm + "0.93M";

        if (NetworkUtil.isNetworkAvailable((Context) activity)) {
            if (NetworkUtil.isWifiConnected(activity) && mode == 3) {
                showDownloadProgress(activity, null, listener,
                        iapId, materialId, tm, true);
            } else if (!activity.isFinishing() && mode == 3) {
                    // A second confirmation dialog is not built while the previous one is still
                    // added.
                    if (downloadDialog == null || !downloadDialog.isAdded()) {
                        downloadDialog = new AlertDialogUtils.Builder()
                                .setMessage(activity.getString(com.renvozo.beautyplusme.R.string.dialog_down_mode_3g))
                                .setPositiveText(activity.getString(com.renvozo.beautyplusme.R.string.update_now))
                                .setPositiveListener((PositiveClickListener) dialog -> {
                                    dialog.dismiss();
                                    showDownloadProgress(activity, null, listener,
                                            iapId, materialId, tm, true);

                                })
                                .setNegativeText(activity.getString(com.renvozo.beautyplusme.R.string.dialog_down_mode_3g_later))
                                .setNegativeListener((NegativeClickListener) dialog -> {
                                    dialog.dismiss();
                                }).build();
                        downloadDialog.show();
                    }
            }
            // Online calls end here even when mode is not 3, so the offline branch below never
            // runs for them.
            return;
        } else if (mode == 3) {
            if (downloadDialog != null && downloadDialog.isAdded()) {
                return;
            }

            downloadDialog = new AlertDialogUtils.Builder()
                    .setMessage(activity.getString(com.renvozo.beautyplusme.R.string.dialog_down_mode_no_wifi))
                    .setPositiveText(activity.getString(com.renvozo.beautyplusme.R.string.dialog_i_konw))
                    .setPositiveListener((PositiveClickListener) dialog -> {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onLoaded(null, false);
                        }
                    }).build();
            downloadDialog.show();
        }
    }

    /**
     * The ViewModel is scoped to the given activity, so fragments of one activity that pass it get
     * the same CameraViewModel instance.
     */
    public static CameraViewModel obtainViewModel(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(CameraViewModel.class);
    }

    @Override
    public void showValueChange(String filterName, int indexOf, boolean needReset) {
        new StringBuilder()
                .append(filterName).append("\n")
                .append(indexOf > 0 ? "+ " : indexOf < 0 ? "- " : "")
                .append(Math.abs(indexOf)).toString();
        // The two branches differ only in the last two arguments to showValueTip: (0, 600) when
        // needReset is true and (Integer.MAX_VALUE, 0) otherwise.
        if (needReset) {
            tipHelper.showValueTip(filterName, indexOf, false, 0, 0, 600);
        } else {
            tipHelper.showValueTip(filterName, indexOf, false, 0, Integer.MAX_VALUE, 0);
        }
    }

    @Override
    public void showToast(String warning) {
        tipHelper.showTip(warning, 500, 2000, 300);
    }

    /**
     * Only events 1, 2 and 3 move anything; other values leave the button and the rect as they
     * are. The button goes to the rect's left and top; the rect spans 42% to 57% of screen width
     * and is 8% of height tall. For example, on a 1080x1920 screen event 1 gives left 453, top
     * 1113, right 615, bottom 1267, after each product is truncated to int.
     */
    private void updateGifDeleteRect(boolean isNeedAnim, int event) {
        int deviceHeight = cameraPresenter.getCameraParams().getScreenHeight();
        int deviceWidth = cameraPresenter.getCameraParams().getScreenWidth();

        Rect oldDeleteRect = cameraPresenter.getCameraParams().getGifDeleteRect();
        // The rect is created once and registered with the presenter; later calls change that same
        // instance in place.
        if (oldDeleteRect == null) {
            oldDeleteRect = new Rect();
            cameraPresenter.setGifDeleteRect(oldDeleteRect);
        }

        switch (event) {
            case 1:
                setViewMargins(isNeedAnim, binding.gifDeleteButton, (int) (deviceHeight * 0.58), (int) (deviceWidth * 0.42));
                oldDeleteRect.set((int) (deviceWidth * 0.42), (int) (deviceHeight * 0.58), (int) (deviceWidth * 0.57), (int) (deviceHeight * 0.66));
                break;
            case 2:
                setViewMargins(isNeedAnim, binding.gifDeleteButton, (int) (deviceHeight * 0.52), (int) (deviceWidth * 0.42));
                oldDeleteRect.set((int) (deviceWidth * 0.42), (int) (deviceHeight * 0.52), (int) (deviceWidth * 0.57), (int) (deviceHeight * 0.6));
                break;
            case 3:
                setViewMargins(isNeedAnim, binding.gifDeleteButton, (int) (deviceHeight * 0.8), (int) (deviceWidth * 0.42));
                oldDeleteRect.set((int) (deviceWidth * 0.42), (int) (deviceHeight * 0.80), (int) (deviceWidth * 0.57), (int) (deviceHeight * 0.88));
                break;
        }
    }

    /**
     * Sets only the left and top margins and zeroes right and bottom. The view's layout params
     * must be RatioRelativeLayout params or the cast throws.
     */
    private void setViewMargins(boolean isNeedAnim, View origin, int top, int left) {
        // When isNeedAnim is false, the change is posted through ThreadUtils.runOnUiThread. When
        // it is true, the change is applied at once on the calling thread, so that caller must
        // already be on the UI thread.
        if (!isNeedAnim) {
            ThreadUtils.runOnUiThread(()->{
                RatioRelativeLayout.LayoutParams quench = (RatioRelativeLayout.LayoutParams) origin.getLayoutParams();
                quench.setMargins(left, top, 0, 0);
                origin.setLayoutParams(quench);
            });
        } else {
            RatioRelativeLayout.LayoutParams quench = (RatioRelativeLayout.LayoutParams) origin.getLayoutParams();
            quench.setMargins(left, top, 0, 0);
            origin.setLayoutParams(quench);
        }
    }

    @Override
    public void showMontageLoading(String text, Bitmap bmp) {
        binding.montageButton.setVisibility(View.GONE);
        binding.montageTip.setVisibility(View.GONE);

        // Looks for the dialog in the field first, then in the fragment manager by tag, and
        // creates a new one only if both are missing. A dialog found by tag does not get the
        // cancel callback set here.
        if (montageLoadingDialog == null) {
            montageLoadingDialog = (MontageLoadingDialog) getSupportFragmentManager()
                    .findFragmentByTag("MONTAGE_LOADING_DIALOG");
        }
        if (montageLoadingDialog == null) {
            montageLoadingDialog = new MontageLoadingDialog();
            montageLoadingDialog.setCancelCallback(dialog -> {
                showFaceRectArea();
                StatisticsAgent.logSingleEvent("montage_create_cancel", "分类", "手动取消");
            });
        }
        montageLoadingDialog.setContent(text, bmp);

        // showNow commits synchronously, and it throws once state is saved; the isStateSaved check
        // skips it in that case, as well as when the dialog is already added or visible.
        if (!montageLoadingDialog.isAdded() && !montageLoadingDialog.isVisible() && !getSupportFragmentManager().isStateSaved()) {
            montageLoadingDialog.showNow(getSupportFragmentManager(), "MONTAGE_LOADING_DIALOG");
        }
    }

    private HideCaptureButtonRunnable hideButtonRunnable;

    private int currentMode;

    /**
     * Resets the UI first, then records the chosen material in the shared loader.
     */
    @Override
    public void onArMaterialChosen(ArMaterial material) {
        resetToDefaultUi();
        ArMaterialLoader.getInstance().setSelectedMaterial(material);
    }

    /**
     * Does nothing when the presenter is not set yet.
     */
    public void setBeautyDefaultConfig(BeautyDefaultConfigVaule config) {
        CameraPresenter presenter = this.cameraPresenter;
        if (presenter != null) {
            presenter.applyBeautyConfig(config);
        }
    }

    /**
     * Passes the bitmap and orientation on unchanged, and drops them when no presenter is set.
     */
    public void onBitmapCaptured(Bitmap bitmap, int orientation) {
        CameraPresenter presenter = this.cameraPresenter;
        if (presenter != null) {
            presenter.processBitmap(bitmap, orientation);
        }
    }

    /**
     * Calls resetArState(true) when run.
     */
    class CameraRetryTask implements Runnable {
        @Override
        public void run() {
            resetArState(true);
        }
    }

    /**
     * LiveData.setValue must be called on the main thread. The preview is disabled right after the
     * photo is posted.
     */
    @Override
    public void onSelfiePhoto(SelfiePhotoData selfiePhotoData, Bundle displayOptions,
                              boolean isFastModeEnable) {
        cameraViewModel.getSelfiePhotoLiveData().setValue(selfiePhotoData);
        cameraPresenter.setPreviewEnabled(false);
    }

    /**
     * Turns AR gesture callbacks into numeric codes and shows help page 2 when a code equals the
     * current material's help rule. A touch maps to 2, gesture status 1 or 3 maps to 4, and status
     * 2 maps to 3. Rect gestures 0 to 9 map to event + 5; for example, rect gesture 3 gives 8, so
     * help appears only if the rule is 8. Other values show nothing.
     */
    private class ArGestureHandler implements ArGestureListener {
        private static final int EVENT_CODE_0 = 0;

        private static final int EVENT_CODE_1 = 1;

        private static final int EVENT_CODE_2 = 2;

        private static final int EVENT_CODE_3 = 3;

        private static final int EVENT_CODE_4 = 4;

        private static final int EVENT_CODE_5 = 5;

        private static final int EVENT_CODE_6 = 6;

        private static final int EVENT_CODE_7 = 7;

        private static final int EVENT_CODE_8 = 8;

        private static final int EVENT_CODE_9 = 9;

        private static final int MODE_ONE = 1;

        private static final int MODE_TWO = 2;

        private static final int MODE_THREE = 3;

        /**
         * Does nothing without a material. The help call is posted through
         * ThreadUtils.runOnUiThread.
         */
        private void tryShowArHelp(int event) {
            if (getArMaterial() == null) {
                return;
            }
            if (event == getArMaterial().getArHelpRule()) {
                ThreadUtils.runOnUiThread(() -> {
                    arTipHelper.showHelp(2);
                });
            }
        }

        public ArMaterial getArMaterial() {
            return arMaterial;
        }

        @Override
        public void onTouchEvent(MotionEvent motionEvent) {
            tryShowArHelp(MODE_TWO);
        }

        public void setArMaterial(ArMaterial material) {
            arMaterial = material;
        }

        /**
         * Assigned through setArMaterial; while it is null, no help is shown.
         */
        private ArMaterial arMaterial;

        @Override
        public void onGestureStatus(int event) {
            switch (event) {
                case MODE_ONE:
                case MODE_THREE:
                    tryShowArHelp(EVENT_CODE_4);
                    break;
                case MODE_TWO:
                    tryShowArHelp(MODE_THREE);
            }

        }

        @Override
        public void onRectGesture(int event, RectF rectF) {
            switch (event) {
                case 0:
                    tryShowArHelp(5);
                    break;
                case 1:
                    tryShowArHelp(6);
                    break;
                case 2:
                    tryShowArHelp(7);
                    break;
                case 3:
                    tryShowArHelp(8);
                    break;
                case 4:
                    tryShowArHelp(9);
                    break;
                case 5:
                    tryShowArHelp(10);
                    break;
                case 6:
                    tryShowArHelp(11);
                    break;
                case 7:
                    tryShowArHelp(12);
                    break;
                case 8:
                    tryShowArHelp(13);
                    break;
                case 9:
                    tryShowArHelp(14);
                    break;
                default:
                    break;
            }
        }
    }

    public void applyArMaterial(final ArMaterial material, final int position) {
        // Ignored for a null material and for camera mode 3. Mode 1 passes this check but is then
        // skipped by the next one, so only modes other than 1 and 3 change anything.
        if (material == null || cameraPresenter.getCameraParams().getCameraMode() == 3) {
            return;
        }
        if (cameraPresenter.getCameraParams().getCameraMode() != 1) {
            StorageUtils.checkStorage(AppContextHolder.getContext());
            // The material is downloaded when it is not downloaded yet, or when the view model
            // reports it as already applied, and only if a download is not already running.
            // Otherwise it is applied.
            if (!material.isDownload() || arMaterialViewModel.isApplied(material)) {
                if (!material.isDownLoading()) {
                    arMaterialViewModel.downloadMaterial(material);
                }
            } else {
                arMaterialViewModel.applyMaterial(material);
            }

            ArMaterialGroup materialGroup = arMaterialViewModel.getCurrentGroupLiveData().getValue();
            // The material's group is selected by position when the current group is missing, has
            // no list, or does not contain this material.
            if (materialGroup == null || materialGroup.getMaterials() == null ||
                    !materialGroup.getMaterials().contains(material)) {
                arMaterialViewModel.selectGroup(position);
            }

            if (TravelArUtils.isTravelAr(material)) {
                // The travel-AR used flag is set in memory and persisted under the material id
                // only the first time.
                if (!material.isTravelArUsed()) {
                    material.setTravelArUsed(true);
                    AccountUtils.setTravelArUsed(this, material.getId(), true);
                }
            }

            if (AppInitUtil.isArNewTipEnabled(this)) {
                AppInitUtil.setArNewTipEnabled(this, false);
            }
            getWebEntityHandler().setArMaterial(material);

            // A locations value of 0 leaves the camera as it is. A value of 1 switches to the
            // front camera; any other value switches to the back camera. setFrontFacing receives
            // the same choice.
            if (material.getLocations() != 0) {
                boolean is3D = material.getLocations() == 1;
                if (is3D) {
                    cameraPresenter.switchToFrontCamera();
                } else {
                    cameraPresenter.switchToBackCamera();
                }
                cameraPresenter.setFrontFacing(is3D, false);
            }
        }
    }

    /**
     * A null function restores the default layout: it clears currentFunction, hides the function
     * container, shows the bottom bar and focus view, and animates the AR helper back in. The AR
     * panel is hidden only when that animation ends and the activity is not finishing. The AR tip
     * is turned back on and the montage AR view is hidden.
     */
    public void switchBottomFunction(BottomFunction function) {
        if (function == null) {
            currentFunction = null;
            binding.bottomFunctionContainer.setVisibility(View.GONE);
            binding.bottomBar.getRoot().setVisibility(View.VISIBLE);
            binding.focusView.setVisibility(View.VISIBLE);
            arCameraHelper.refresh();

            arCameraHelper.animateIn(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (CameraActivity.this == null || isFinishing()) {
                        return;
                    }
                    binding.arPanel.setVisibility(View.GONE);
                }
            }, false, false);

            updateArTip(true);
            setMontageArVisible(false);
            return;
        }
        // Every case turns the AR tip off. The cases differ in which views they show or hide: for
        // example, AR_GIPHY hides the bottom bar, AR_SEARCH disables the material panel,
        // MONTAGE_ADJUST does not animate the AR helper out, and only AR shows the montage AR
        // view. Non-null functions do not update currentFunction here.
        switch (function) {
            case MONTAGE_DRESS:
                updateArTip(false);
                binding.bottomFunctionContainer.setVisibility(View.VISIBLE);
                binding.focusView.setVisibility(View.GONE);
                arCameraHelper.animateOut(false, false);
                arCameraHelper.refresh();
                break;
            case MONTAGE_ADJUST:
                updateArTip(false);
                binding.bottomFunctionContainer.setVisibility(View.VISIBLE);
                binding.focusView.setVisibility(View.GONE);
                arCameraHelper.refresh();
                break;
            case MOVIE_EFFECT:
                updateArTip(false);
                binding.bottomFunctionContainer.setVisibility(View.VISIBLE);
                arCameraHelper.animateOut(false, false);
                arCameraHelper.refresh();
                break;
            case AR_GIPHY:
                updateArTip(false);
                binding.focusView.setVisibility(View.GONE);
                arCameraHelper.animateOut(false, false);
                arCameraHelper.refresh();
                arCameraHelper.setMontageMode(false);
                binding.bottomBar.getRoot().setVisibility(View.GONE);
                setMontageArVisible(false);
                break;
            case AR_SEARCH:
                updateArTip(false);
                binding.focusView.setVisibility(View.VISIBLE);
                arCameraHelper.animateOut(false, false);
                arCameraHelper.refresh();
                arCameraHelper.setMontageMode(false);
                binding.bottomFunctionContainer.setVisibility(View.VISIBLE);
                binding.bottomBar.getRoot().setVisibility(View.VISIBLE);
                cameraPresenter.setMaterialPanelEnabled(false);
                setMontageArVisible(false);
                break;
            case AR:
                updateArTip(false);
                binding.focusView.setVisibility(View.VISIBLE);
                // Montage mode follows the material currently applied in the effect params and is
                // false when there is none.
                final ArMaterial material = cameraPresenter.getEffectParams().getArMaterialEntity();
                boolean isMontageAr = material != null && material.isMontageAr();
                arCameraHelper.setMontageMode(isMontageAr);
                updateArButtonVisibility();
                arCameraHelper.animateOut(false, false);
                arCameraHelper.refresh();
                binding.bottomBar.getRoot().setVisibility(View.VISIBLE);
                binding.bottomFunctionContainer.setVisibility(View.VISIBLE);
                setMontageArVisible(true);
                break;
            default:
                break;
        }
    }

    private BaseBottomSubFragment bottomFunctionAdapter;

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    private void onResultIgnored(int requestCode, Intent data) {

    }

    @Override
    public void onSwipeStateChanged(boolean inProgress) {

    }

    /**
     * Cleared by switchBottomFunction(null); the non-null cases of switchBottomFunction leave it
     * unchanged.
     */
    private BottomFunction currentFunction;

}
