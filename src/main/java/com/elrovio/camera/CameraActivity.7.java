/*
 * Drives the camera screen: it implements the presenter's view contract and forwards user actions
 * to CameraPresenter, including back presses, filter picks, brightness drags, AR material changes,
 * album entry and the look wheel. After each action it updates the bound views to match. Most
 * decisions read the shared model returned by cameraPresenter.getCameraParams(), mainly its camera
 * mode and picture ratio. A few activity fields carry state between calls, such as
 * pendingMontageExit, savedHintVisibility and the lazily found lookWheelFragment. Back handling is
 * an ordered chain in which the first matching state consumes the press.
 */
package com.elrovio.camera;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import com.elrovio.beautymain.widget.gesturewidget.GestureHelper;
import com.elrovio.beautyplus.BeautyPlusApplication;
import com.elrovio.beautyplus.databinding.CameraBinding;
import com.elrovio.beautyplus.fragment.BeautyFilterFragment;
import com.elrovio.beautyplus.fragment.FilterListFragment;
import com.elrovio.beautyplus.util.BeautyUtil;
import com.elrovio.camera.beauty.BeautyCacheManager;
import com.elrovio.camera.lookwheel.LookWheelFragment;
import com.elrovio.camera.lookwheel.LookWheelStorage;
import com.elrovio.camera.montage.MontageController;
import com.elrovio.camera.montage.MontageViewModel;
import com.elrovio.camera.mvp.BaseCameraActivity;
import com.elrovio.camera.mvp.BottomBarSizes;
import com.elrovio.camera.mvp.CameraParamsModel;
import com.elrovio.camera.mvp.FilterParamsModel;
import com.elrovio.camera.mvp.helper.ArControlHelper;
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
import com.elrovio.camera.xcamera.cover.bottomFunction.BottomFunctionViewModel;
import com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArViewModel;
import com.elrovio.home.NewHomeActivity;
import com.elrovio.materialmanager.ArMaterialDataHelper;
import com.elrovio.materialmanager.FilterGroupManager;
import com.elrovio.statistics.AdStatistics;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.ActivityUtils;
import com.elrovio.util.ThreadUtils;
import com.elrovio.util.ViewUtils;
import com.elrovio.util.common.ActivityStateHelper;
import com.elrovio.util.common.LoadingDialog;
import com.elrovio.widget.PressTextView;
import com.elrovio.widget.dialog.alert.AlertDialogUtils;
import com.renvozo.hwbusinesskit.core.HWBusinessSDK;
import com.renvozo.hwbusinesskit.mopub.MoPubInitializer;
import com.renvozo.library.camera.statistics.event.CameraStatistics;
import com.renvozo.library.util.screen.DensityUtil;
import com.renvozo.template.bean.ArMaterial;
import com.renvozo.template.bean.Filter;
import core.base.prefs.AppInitUtil;
import core.base.prefs.FeatureGateUtil;
import core.framework.app.AppContextHolder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraActivity extends BaseCameraActivity implements PresenterContract.PresenterView, View.OnLayoutChangeListener
        , View.OnClickListener{

    /**
     * Indexed by timerIndex in updateTimerLabel, so timerIndex must stay within 0 to 2.
     */
    private static final int[] TIMER_LABELS = new int[]{
            com.renvozo.beautyplusme.R.string.if_timer_off, com.renvozo.beautyplusme.R.string.if_timer_3_sec,
            com.renvozo.beautyplusme.R.string.if_timer_6_sec
    };

    private GestureHelper gestureWidget;

    private CameraViewModel cameraViewModel;

    private boolean isArTipEnabled = false;
    private boolean isArMode = false;
    private int timerIndex = 0;

    /**
     * When true, the next back press closes the montage view instead of leaving the screen.
     */
    private boolean pendingMontageExit = false;
    private TimingController beautyHelper;
    private ArHelper arHelper;
    private CameraFlashPanel arPanel;
    private GuideHelper arCameraHelper;
    private ArControlHelper cameraListener;
    private ArGestureHandler webEntityHandler;
    ArViewModel arMaterialViewModel;
    private LookWheelFragment lookWheelFragment;
    private boolean autoFocusEnabled2 = true;
    private BottomFunctionViewModel bottomFunctionController;
    private ReportDialogHelper modeHelper;
    private TipHelper tipHelper;
    private ArMaterial currentArMaterial;
    private MontageController montageViewModel;
    private CameraFlashDialog arPanel2;
    private MontageViewModel montageHelper;
    private ArTipHelper arTipHelper;
    CameraBinding binding;
    CameraPresenter cameraPresenter;
    private LoadingDialog progressDialog;
    private BeautyFilterFragment beautyFilterFragment;
    private boolean filterLoading = false;
    private HideCaptureButtonRunnable hideButtonRunnable;
    private boolean flagPending;
    /**
     * Null means nothing is saved; otherwise it holds the hint view's visibility captured by the
     * first hide in setBottomVisibility.
     */
    private Integer savedHintVisibility;

    /**
     * The top bar uses white text only for 3:4 on a display that is not full screen; otherwise the
     * text is black.
     */
    private void applyRatioStyle(final boolean is34) {
        updateFlashLabel(is34);
        updateTimerLabel(is34);
        boolean light = is34 && !DensityUtil.isFullScreen();
        int textColor = light ? Color.WHITE : Color.BLACK;
        binding.topBar.middleLabel.setTextColor(textColor);
        if (is34) {
            binding.topBar.ratioLabel.setText(com.renvozo.beautyplusme.R.string.if_screen_3_4);
            binding.topBar.ratioLabel.setTextColor(textColor);
        } else {
            // In 1:1 the ratio label is always black, even where the other labels follow
            // textColor.
            binding.topBar.ratioLabel.setText(com.renvozo.beautyplusme.R.string.if_screen_1_1);
            binding.topBar.ratioLabel.setTextColor(Color.BLACK);
        }
        binding.topBar.leftLabel.setTextColor(textColor);
        binding.topBar.rightLabel.setTextColor(light ? Color.WHITE : Color.BLACK);

        if (is34) {
            // The bottom area fills the space left under a 3:4 preview, with a floor of 110dp;
            // e.g. container 2000px and width 1080px give 2000 - 1440 = 560px, which beats 330px
            // at density 3.
            int tempHeight = (int) Math.max(binding.previewContainer.getHeight() - DensityUtil.getScreenWidth() * 4 / 3.0F,
                    DensityUtil.dp2px(110.0F));
            ViewUtils.setHeight(binding.bottomArea, tempHeight);
            // The top bar height is added as a margin only on full-screen displays.
            ViewUtils.setMarginTop(this.binding.bottomArea, DensityUtil.isFullScreen() ? BottomBarSizes.getTopBarHeight() : 0);

        } else {
            int bottomSize = BottomBarSizes.getBottomBarHeight();
            // Height is container minus a square preview minus the bottom bar height; e.g. 2000 -
            // 1080 - 200 = 720px. Unlike the 3:4 branch, this branch applies no minimum.
            int tempHeight = binding.previewContainer.getHeight() - DensityUtil.getScreenWidth() - bottomSize;
            ViewUtils.setHeight(binding.bottomArea, tempHeight);
            ViewUtils.setMarginTop(this.binding.bottomArea, bottomSize);
        }
    }

    /**
     * Clears every AR-specific piece of UI and state: the text and location entries, the material
     * in both view models and in the presenter, the paused filter and the gesture handler.
     */
    private void resetArState(boolean shouldShowCamera) {
        notifyArCameraReady();
        //移除ar的菜单
        ViewAnimator.hide(binding.arTextEntry);
        ViewAnimator.hide(binding.locationEntry);
        cameraPresenter.clearArText();
        cameraPresenter.clearArLocation();
        montageViewModel.setMaterial((ArMaterial) null);
        arMaterialViewModel.setMaterial((ArMaterial) null);
        // A null material with flag -1 matches the flag applyArMaterial2 passes for any
        // non-capture material.
        cameraPresenter.applyArMaterial((ArMaterial) null, -1);

        if (shouldShowCamera) {
            refreshFilterPanel();
        }
        // The filter is only re-enabled when it was paused, so an untouched filter state causes no
        // presenter call.
        if (cameraViewModel.isFilterPaused()) {
            cameraViewModel.setFilterPaused(false);
            cameraPresenter.setFilterEnabled(true);
        }
        getWebEntityHandler().update(null);
    }

    /**
     * isGet opens the bottom function panel if it is hidden, restoring the last AR material and
     * hiding the mode bar. A false value closes a shown panel and brings the mode bar back. If the
     * panel already matches, nothing toggles, but the ad steps below still run.
     */
    private void handleArReward(boolean isGet) {
        if (!bottomFunctionController.isShown() && isGet ) {
            bottomFunctionController.show();
            restoreLastArMaterial();
            hideGifTipIfShown();
            ViewAnimator.hide(binding.modeBar);
        } else if (bottomFunctionController.isShown() && !isGet) {
            bottomFunctionController.hide(null);
            refreshFilterIfNeeded();
            ViewAnimator.showAnimated(binding.modeBar);
        }
        // The rewarded ad is preloaded only for users without the ad-free flag.
        if (!FeatureGateUtil.isAdFree()) {
            HWBusinessSDK.preloadRewardedVideoAdvert(getString(com.renvozo.beautyplusme.R.string.ad_slot_ar_rewardedvideo_ad));
        }
        // Runs 500ms later and initialises the rewarded video only while its state reads 0, so
        // repeated calls do not re-initialise it after that.
        ThreadUtils.postDelayed(() -> {
            MoPubInitializer moPubInitializer = MoPubInitializer.getInstance();
            if (moPubInitializer.getRewardedVideoState() == 0) {
                moPubInitializer.initRewardedVideo(CameraActivity.this,
                        getString(com.renvozo.beautyplusme.R.string.mopub_reward_video_id));
            }
        }, 500L);
    }

    private void setBottomVisibility(boolean hide) {
        int value = hide ? View.GONE : View.VISIBLE;
        // The hint view's visibility is saved when the bar is hidden, so showing the bar again
        // restores it to its earlier state instead of forcing VISIBLE.
        int oldHintVisibility = binding.hintView.getVisibility();
        // Only the first hide records the value, so repeated hides keep it. E.g. hint INVISIBLE,
        // hide, hide, then show restores INVISIBLE and clears the saved value. A show with nothing
        // saved keeps the hint's current visibility.
        if (hide && savedHintVisibility == null) {
            savedHintVisibility = oldHintVisibility;
        } else if (!hide && savedHintVisibility != null) {
            oldHintVisibility = savedHintVisibility;
            savedHintVisibility = null;
        }
        int oldUiType = AppInitUtil.getUiStyle(AppContextHolder.getContext());
        binding.recordView.setVisibility(value);
        binding.leftToolBar.setVisibility(value);
        binding.rightToolBar.setVisibility(value);
        binding.hintView.setVisibility(hide ? View.GONE : oldHintVisibility);
        binding.hintBar.setVisibility(value);
        binding.sideToolBar.setVisibility(value);
        // While hidden, the capture bar is forced to style 1; on show it returns to the app's
        // stored UI style.
        binding.captureBar.setUiStyle(hide ? 1 : oldUiType);

        // Hiding also dismisses the gif tip, resets the AR tip helper and refreshes the filter
        // panel.
        if (hide) {
            hideGifTipIfShown();
            arTipHelper.reset();
            refreshFilterPanel();
        }
    }

    private void setLookWheelVisible(boolean visible) {
        // The fragment is only created in toggleLookWheel, so it may still be null here.
        LookWheelFragment wheelFragment = this.lookWheelFragment;
        if (wheelFragment != null) {
            wheelFragment.setWheelVisible(visible);
        }
    }

    /**
     * Lazily creates the screen size Point and touch Rect in the camera params. It then edits
     * those same objects in place for the current picture ratio, so it never hands the params
     * fresh objects once they exist.
     */
    final void updateSizeForRatio(boolean updateTouch) {
        Point screenSize = cameraPresenter.getCameraParams().getScreenSizePoint();
        //有效区域
        Rect validTouchRect = cameraPresenter.getCameraParams().getValidTouchRect();
        if (null ==screenSize){
            screenSize = new Point();
            screenSize.x = DensityUtil.getScreenWidth();
            screenSize.y = DensityUtil.getScreenHeight();
            screenSize.y = BottomBarSizes.getDisplayHeight();
            cameraPresenter.getCameraParams().setScreenSizePoint(screenSize);
            cameraPresenter.getCameraParams().setScreenWidth(screenSize.x);
            cameraPresenter.getCameraParams().setScreenHeight(screenSize.y);
        }

        int noneScreenBottomBarHeight = BottomBarSizes.getDisplayHeight();
        if (null == validTouchRect) {
            validTouchRect = new Rect(0, 0, 0, 0);
            cameraPresenter.getCameraParams().setValidTouchRect(validTouchRect);
        }
        switch (cameraPresenter.getCameraParams().getPictureRatio()) {
            case 1: // 3:4
                int top = 0;
                if (DensityUtil.isFullScreen()) {
                    top = BottomBarSizes.getTopBarHeight();
                }
                // For 3:4, top is the top bar height on full-screen displays, else 0. bottom holds
                // the height left under the preview. With width 1080 and display height 2200: y =
                // 1080/3*4 = 1440 and bottom = 2200 - 0 - 1440 = 760. Integer division runs first,
                // so a width of 1081 also gives 1440.
                validTouchRect.top = top;
                validTouchRect.right = 0;
                validTouchRect.left = 0;
                validTouchRect.bottom = noneScreenBottomBarHeight - top - screenSize.x / 3 * 4;
                screenSize.y = screenSize.x / 3 * 4;
                updateGifDeleteRect(updateTouch, 1);

                break;
            case 2: // 1:1
                // For 1:1 the area starts below the bottom bar height; with bar 200, display 2200
                // and width 1080, bottom = 2200 - 200 - 1080 = 920 and y = 1080.
                validTouchRect.top = BottomBarSizes.getBottomBarHeight();
                validTouchRect.bottom = noneScreenBottomBarHeight - validTouchRect.top - screenSize.x;
                validTouchRect.right = 0;
                validTouchRect.left = 0;
                screenSize.y = screenSize.x;

                updateGifDeleteRect(updateTouch, 2);

                break;
            case 3: // full screen
                // Full screen leaves no touch margins and uses the whole display height. Ratios
                // other than 1 to 3 leave both objects unchanged.
                validTouchRect.set(0,0, 0, 0);
                screenSize.y = noneScreenBottomBarHeight;

                updateGifDeleteRect(updateTouch, 3);

                break;
        }
    }

    /**
     * Callbacks for the filter dialog. On open it binds the params to arPanel2 when the preview
     * overlaps, else to arPanel, so both panel kinds share this listener logic.
     */
    private class PanelCallback implements CameraFlashDialog.FilterPopupListener {

        @Override
        public void onAlphaChanged(boolean alpha) {
            cameraPresenter.setPanelAlpha(alpha);
        }

        @Override
        public void onCloseRequested() {
            dismissFilterPopup();
        }

        @Override
        public void onOpenRequested() {
            cameraPresenter.openPanel();
            if (isOverlapPreview()) {
                arPanel2.bindParams(cameraPresenter.getCameraParams(), true);
            } else {
                arPanel.bindParams(cameraPresenter.getCameraParams(), true);
            }
        }
    }

    /**
     * Same role as PanelCallback for the flash panel, but it always binds to arPanel.
     */
    private class CameraControlListener implements CameraFlashPanel.PrimaryPopupListener {
        @Override
        public void onAlphaChanged(boolean alpha) {
            cameraPresenter.setPanelAlpha(alpha);
        }

        @Override
        public void onPanelDismissed() {
            dismissFilterPopup();
        }

        @Override
        public void onOpenRequested() {
            cameraPresenter.openPanel();
            arPanel.bindParams(cameraPresenter.getCameraParams(), true);
        }
    }

    /**
     * Resets AR state with the filter panel refresh included.
     */
    class CameraRetryTask implements Runnable {
        @Override
        public void run() {
            resetArState(true);
        }
    }

    /**
     * Sends brightness to the presenter only for user drags and logs the final value once, when
     * the drag ends.
     */
    class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // snap to the middle value when close to it
                if (Math.abs(progress - 50) <= 3) {
                    binding.brightnessBar.setProgress(50);
                    progress = 50;
                }
                cameraPresenter.setBrightness(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            StatisticsAgent.logEvent("selfie_brightness_clk", "亮度滑竿值", "" + seekBar.getProgress());
        }
    }

    class FilterSelectListener implements FilterListFragment.OnFilterSelectListener {

        @Override
        public void onFilterSelected(Filter filter) {
            // A null pick is ignored.
            if (filter == null) {
                return;
            }
            FilterParamsModel model = cameraPresenter.getFilterParams();
            int filterIdNotNull = filter.getFilterIdNotNull();
            int movieFilterId = model.getMovieFilterId();
            int groupNumber = filter.getGroupNumber();
            int filterGroupNumber = model.getFilterGroupNumber();
            // A filter is reapplied only if the last click was on AR, or its id or group differs
            // from the current one. Picking the same filter in the same group again does nothing.
            if (model.isLastClickAr() || movieFilterId != filterIdNotNull || groupNumber != filterGroupNumber) {
                cameraPresenter.selectFilter(filter);
                applyFilter(filter, true);
            }
        }

        @Override
        public void onCancel() {
        }
    }

    @Override
    public void hideTipView() {
        // Only the brightness bar is hidden here.
        binding.brightnessBar.setVisibility(View.GONE);

    }

    @Override
    public void showLookWheelTip() {
        // Posted to the UI thread so callers on other threads can trigger it; the wheel tip
        // refreshes only when the fragment is visible.
        runOnUiThread(() -> {
            binding.lookWheelTip.setVisibility(View.VISIBLE);
            if(lookWheelFragment != null && lookWheelFragment.isVisible()){
                lookWheelFragment.refreshTip();
            }
        });
    }

    public void handleBack(boolean isBackKey){
        // Does nothing once the activity is no longer valid.
        if (ActivityStateHelper.isInvalid(this)) {
            return;
        }

        // The pending AR reset flag is a static shared field; it is cleared here so only one back
        // press consumes it.
        if( BottomBarSizes.pendingArReset) {
            BottomBarSizes.pendingArReset = false;
            resetCameraMode();
            restoreArMaterial();
            bottomFunctionController.show();
            return;
        }

        // While the beauty page is shown, back is swallowed entirely.
        if (bottomFunctionController.isBeautyPageShown()) {
            return;
        }

        if (bottomFunctionController.hasPageShown()) {
            bottomFunctionController.hide(null);
            return;
        }

        // With the AR guide showing, back leaves AR mode and refreshes the tip and AR state
        // instead of exiting.
        if (arCameraHelper.isShowing()) {
            isArMode = false;
            updateArTip(true);
            refreshArState();
            return;
        }

        if (pendingMontageExit) {
            ViewAnimator.hideAnimated(binding.montageView);
            pendingMontageExit = false;
            handleMaterialSelection();
            resetCameraState();
            return;
        }

        // Logged before the busy check, so the event is recorded even when the press is then
        // ignored.
        reportBack(isBackKey);

        // Back is ignored while the record view reports busy.
        if (binding.recordView.isBusy()) {
            return;
        }
        // an unfinished recording asks before it is thrown away
        if (binding.recordView.hasRecording()) {
            // The discard prompt is shown only while the activity is alive. Confirming discards
            // the video and clears the guides; cancel keeps both.
            if (!isFinishing() && !isDestroyed()) {
                AlertDialogUtils.show(null, getString(com.renvozo.beautyplusme.R.string.sure_want_to_discard_video),
                        getString(com.renvozo.beautyplusme.R.string.ok), dialog -> {
                            cameraPresenter.discardVideo();
                            arCameraHelper.setGuides((List) null);
                            dialog.dismiss();
                        },
                        getString(com.renvozo.effects.R.string.cancel), null, true, null);
            }
            return;
        }
        // The presenter gets the last chance to consume back before the screen exits.
        if (cameraPresenter.interceptBack()) {
            return;
        }

        exitToHome(isBackKey);
    }

    /**
     * 控制风车转盘相关ui隐藏
     * @param isHide
     */
    public void toggleLookWheel(boolean isHide) {
        // Bar visibility is set first, so the capture bar sizes below are read afterwards.
        setBottomVisibility(isHide);

        int captureTipTop = binding.captureBar.getBottom();
        int captureTopHeight = binding.captureBar.getHeight();

        int rootHeight = binding.rootLayout.getHeight();

        // An existing fragment is reused by tag. A new one gets the height below the capture bar
        // and the capture bar's height; e.g. root 2200 and capture bottom 1900 give 300.
        lookWheelFragment = (LookWheelFragment)getSupportFragmentManager().findFragmentByTag(LookWheelFragment.TAG);
        if (lookWheelFragment == null) {
            lookWheelFragment = LookWheelFragment.newInstance(rootHeight - captureTipTop, captureTopHeight);
        }

        if (isHide) {
            // The fragment is added only when it is not added, not visible and state is not saved;
            // otherwise the existing one is just shown. Commits run synchronously even after state
            // is saved.
            if(!lookWheelFragment.isAdded()&&!lookWheelFragment.isVisible()&&!lookWheelFragment.isStateSaved()) {
                getSupportFragmentManager().beginTransaction().add(com.renvozo.beautyplusme.R.id.look_wheel_fragment,
                        lookWheelFragment, LookWheelFragment.TAG).show(lookWheelFragment).commitNowAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction().show(lookWheelFragment).commitNowAllowingStateLoss();
            }
        } else {
            if (lookWheelFragment != null) {
                if (cameraPresenter.getCameraParams() != null) {
                    // Closing the wheel clears the style info, resets the stored selection to its
                    // default, releases the fragment and removes it.
                    cameraPresenter.getCameraParams().setStyleInfo(null);
                }
                LookWheelStorage.saveSelected(LookWheelStorage.getDefaultSelected());
                lookWheelFragment.release();
                getSupportFragmentManager().beginTransaction().remove(lookWheelFragment).commitNowAllowingStateLoss();
            }
        }
    }

    /**
     * @param isShow
     */
    public void updateArTip(boolean isShow) {
        // The AR promo shows only when every condition holds: the tip is requested and enabled,
        // mode is 0, no app action is pending, no AR reset is pending and the presenter does not
        // block it. Any failure hides it.
        if (!isShow || !isArTipEnabled || cameraPresenter.getCameraParams().getCameraMode() != 0
                || AppInitUtil.getPendingAction() != null ||  BottomBarSizes.pendingArReset
                || cameraPresenter.isArTipBlocked) {
            binding.arPromoView.setVisibility(View.GONE);
            return;
        }

        binding.arPromoView.setVisibility(View.VISIBLE);
    }

    private void exitToHome(boolean isBackKey){
        CameraStatistics.getInstance().getRecorder().end();
        // Outside capture mode, home is brought forward with CLEAR_TOP and SINGLE_TOP so an
        // existing home instance is reused, and the filter group and beauty caches are released.
        // In capture mode the activity just finishes.
        if (!cameraPresenter.getCameraParams().isCapture()) {
            Intent intent = new Intent();
            intent.setClass(this, NewHomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);

            FilterGroupManager.getInstance().release(this);
            BeautyCacheManager.getInstance().clear();
        }
        finish();
        ActivityUtils.applyExitTransition(this);
    }

    private void handleOptionClick(View boldView) {
        CameraParamsModel info = cameraPresenter.getCameraParams();

        // The filter popup is not offered in camera mode 1.
        if (info.getCameraMode() != 1) {
            showFilterPopup(boldView, info);
        }
    }

    /** 根据定位标识，控制定位按钮状态
     * @param locationStatus : 定位标识
     */
    private void updateLocationView(int locationStatus) {
        // Only status 1 shows the location entry; any other value hides it.
        if (locationStatus == 1) {
            ViewAnimator.show(binding.locationEntry);
            binding.locationEntry.getRoot().setOnClickListener(this);
            final PressTextView locationTv = (PressTextView) binding.locationEntry.getRoot();

            locationTv.setText(getString(com.renvozo.beautyplusme.R.string.ar_loc_weather));
        } else {
            ViewAnimator.hide(binding.locationEntry);
        }
    }

    private void switchCameraMode(int mode){
        // The presenter switches mode first, so the helpers below read the updated params.
        cameraPresenter.switchCameraMode(mode);
        arCameraHelper.update(cameraPresenter.getCameraParams());

        if(arHelper != null){
            arHelper.update(this, cameraPresenter.getCameraParams());
        }
        // Display sizes are recomputed and pushed to the presenter only when an AR giphy picture
        // is present.
        if (cameraPresenter.getCameraParams().isHasArGiphyPicture()) {
            updateSizeForRatio(true);
            cameraPresenter.updateDisplayArea(cameraPresenter.getCameraParams().getScreenSizePoint(),
                    cameraPresenter.getCameraParams().getValidTouchRect());
        }
        arTipHelper.setRatio(cameraPresenter.getCameraParams().getPictureRatio());
        modeHelper.updateLayout(cameraPresenter.getCameraParams().getPictureRatio(),
                binding.cameraPreview.getMarginTopOfDisplayArea());
        updateCameraButtonOffset();
    }

    private void reportModeShow(int mode) {
        // Modes 2, 0, 3 and 4 each log their own event; other modes log nothing.
        int effectId = AppInitUtil.getEffectId(this);
        if(mode == 2) {
            StatisticsAgent.logEvent("selfie_video", "特效ID", "" + effectId);
        } else if(mode == 0) {
            StatisticsAgent.logEvent("selfie_appr", "特效ID", "" + effectId);
        } else if(mode == 3) {
            StatisticsAgent.logEvent("movie_appr");
        } else if(mode == 4) {
            StatisticsAgent.logEvent("style_appr");
        }
    }

    private void reportBeautyFunc(int func) {
        // Categories 1, 2 and 4 get a label, and any other value logs an empty one. Mode 0, mode 3
        // and every other mode each use a separate event name.
        showTab(func);

        String pos = "";
        switch (func) {
            case 1:
                pos = "滤镜";
                break;
            case 2:
                pos = "美颜";
                break;
            case 4:
                pos = "美妆";
                break;
        }

        if (cameraPresenter.getCameraParams().getCameraMode() == 0) {
            StatisticsAgent.logEvent("selfie_beauty_func_appr", "分类", pos);
        } else if (cameraPresenter.getCameraParams().getCameraMode() == 3) {
            StatisticsAgent.logEvent("movie_beauty_func_appr", "分类", pos);
        } else {
            StatisticsAgent.logEvent("selfievideo_beauty_func_appr", "分类", pos);
        }

    }

    /**
     * 判断素材是否支持AR
     * @param material
     */
    private boolean isSupportedAr(ArMaterial material){
        // Null materials and AR core type 4 are treated as unsupported.
        return material != null && material.getArCoreType() != 4;
    }

    private void updateMontageTip(ArMaterial ar) {
        boolean isMontageAavatar = ar != null && ar.isMontageAr();
        boolean arHasPic = bottomFunctionController.isArPageShown();
        // The montage tip shows only for a montage material while the AR page is open.
        arCameraHelper.setMontageTipVisible(isMontageAavatar && arHasPic);
    }

    private void reportBack(boolean isBackKey){
        HashMap<String, String> map = new HashMap<>(8);
        map.put("mode_a", cameraPresenter.getModeName());
        map.put("返回类型",isBackKey?"物理返回键":"左上角返回");
        StatisticsAgent.logEvent(this, "selfie_back", map);
    }

    private void applyArMaterial2( @NonNull ArMaterial data){

        // A finishing activity skips the whole update.
        if (isFinishing()) {
            return;
        }
        // The material's hide-red flag is set to 1 before it is passed on.
        data.setIsHideRed(1);
        // The text entry appears only when enable text is 1; otherwise it is hidden and any AR
        // text is cleared.
        if (data.getEnableText() == 1 ) {
            ViewAnimator.show(binding.arTextEntry);
            binding.arTextEntry.getRoot().setOnClickListener(this);
        } else {
            ViewAnimator.hide(binding.arTextEntry);
            cameraPresenter.clearArText();
        }
        // A locations value of 0 hides the entry and clears the location; other values go to
        // updateLocationView, where only 1 shows it.
        if(data.getLocations() == 0) {
            ViewAnimator.hide(binding.locationEntry);
            cameraPresenter.clearArLocation();
        } else {
            updateLocationView(data.getLocations());
        }

        // Only material number 500016 is passed to the presenter with capture flag 1; every other
        // material gets -1.
        boolean isCapture = data.getNumber() == 500016;

        montageViewModel.setMaterial(data);
        currentArMaterial = data;
        //传入素材,拍摄状态
        cameraPresenter.applyArMaterial(data, isCapture ? 1 : -1);
        //展示AR素材的在线文字
        showArOnlineTip(data);
        // Applying a material also hides the material hint and the mode helper.
        ViewAnimator.hide(binding.materialHint);
        if (modeHelper != null) {
            modeHelper.hide();
        }
    }

    private void showArOnlineTip(@NonNull ArMaterial material) {
        String arOnlineText = material.getArOnlineText();
        // Online text is shown only when it is non-empty and the params' tip type is 1.
        if (!TextUtils.isEmpty(arOnlineText) && cameraPresenter.getCameraParams().getArTipType() == 1) {
            tipHelper.show(arOnlineText, 0, 1000, 2000);
        }
    }

    private void gotoAlbum(int from) {
        Map<String, String> s = new HashMap<>(4);

        // Sources 1 to 4 add an entry label; any other value sends the map without it.
        switch (from) {
            case 1:
                s.put("进入形式", "上方icon");
                break;
            case 2:
                s.put("进入形式", "下方album点击");
                break;
            case 3:
                s.put("进入形式", "右上相册点击");
                break;
            case 4:
                s.put("进入形式", "上划");
                break;
        }

        if (BeautyUtil.isStyleModeEnabled()) {
            s.put("mode_s", cameraPresenter.getCameraParams().getCameraMode() == 4 ? "style" : "shoot");
        }
        // The album entry event is logged only in modes 0 and 4, while movie input is logged when
        // the capture bar is in mode 3. All logging happens before the presenter opens the album.
        if (cameraPresenter.getCameraParams().getCameraMode() == 0 ||
                cameraPresenter.getCameraParams().getCameraMode() == 4) {
            StatisticsAgent.logEventWithParams("selfiepage_enter_album", s);
        }

        AdStatistics.logEvent(CameraActivity.this, "selfie_to_album");

        if (binding.captureBar.getCaptureMode() == 3) {
            StatisticsAgent.logEvent("movie_inputpic");
        }

        BeautyPlusApplication.trackEvent("取景页点击相册");

        cameraPresenter.openAlbum(from);
    }

    private void updateTimerLabel(final boolean is34) {
        // Uses the same white-text rule as applyRatioStyle.
        boolean whiteText = is34 && !DensityUtil.isFullScreen();
        binding.topBar.timerLabel.setTextColor(whiteText ? Color.WHITE : Color.BLACK);
        binding.topBar.timerLabel.setText(TIMER_LABELS[timerIndex]);
    }

    private void reportMaterialEvent(String appearId) {
        // Every value is fixed except the recommendation type, which depends on whether personal
        // recommendation is on.
        Map<String, String> s = new HashMap<>(8);
        s.put("手动点击更换素材", "giphy");
        s.put("AR素材位置", "Hot_5");
        s.put("ar_group", "ARThot");
        boolean isPerson = ArMaterialDataHelper.getInstance().isPersonalRecommend();
        s.put("HOT推荐类型", isPerson ? "个人推荐" : "地区推荐");
        StatisticsAgent.logEventWithParams(appearId, s);
    }
}
