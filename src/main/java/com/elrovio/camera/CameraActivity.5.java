/*
 * Drives the camera screen: it relays user input (clicks, volume and camera keys, filter picks,
 * date and location choices) to a CameraPresenter and applies the presenter's callbacks to the
 * bound views, helpers and view models. Filter, beauty and AR state live in the presenter's
 * FilterParamsModel and CameraParamsModel, and this activity mirrors them into CameraViewModel and
 * BottomFunctionViewModel LiveData. Many PresenterView callbacks wrap their work in runOnUiThread
 * so they can be invoked from any thread. Panel work branches on isCameraLocked(), using one flash
 * panel or dialog when locked and another when not.
 */
package com.elrovio.camera;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import app.config.prefs.AccountUtils;
import app.config.prefs.AppFeatureFlags;
import app.config.prefs.AppInitUtil;
import app.config.prefs.FeatureGateUtil;
import com.elrovio.beautymain.widget.gesturewidget.GestureHelper;
import com.elrovio.beautyplus.data.FilterStateData;
import com.elrovio.beautyplus.databinding.CameraBinding;
import com.elrovio.beautyplus.fragment.BeautyFilterFragment;
import com.elrovio.beautyplus.fragment.BeautyFilterViewModel;
import com.elrovio.beautyplus.fragment.BottomMenuFragment;
import com.elrovio.beautyplus.fragment.FilterFragment;
import com.elrovio.beautyplus.fragment.FilterListFragment;
import com.elrovio.beautyplus.location.LocationSearchActivity;
import com.elrovio.beautyplus.util.ArDownloadChecker;
import com.elrovio.beautyplus.util.DeviceUtils;
import com.elrovio.beautyplus.web.WebEntity;
import com.elrovio.camera.ardata.ArDataRefresher;
import com.elrovio.camera.armaterial.ArUnlockRecorder;
import com.elrovio.camera.dialog.ArDialog;
import com.elrovio.camera.dialog.CameraFocusDialog;
import com.elrovio.camera.filter.FilterUtils;
import com.elrovio.camera.lookwheel.LookWheelFragment;
import com.elrovio.camera.makeup.MakeupFragment;
import com.elrovio.camera.menu.CameraMenuHelper;
import com.elrovio.camera.montage.MontageController;
import com.elrovio.camera.montage.MontageTracker;
import com.elrovio.camera.mvp.BaseCameraActivity;
import com.elrovio.camera.mvp.BottomBarSizes;
import com.elrovio.camera.mvp.CameraParamsModel;
import com.elrovio.camera.mvp.FilterParamsModel;
import com.elrovio.camera.mvp.helper.ArHelper;
import com.elrovio.camera.mvp.helper.GuideHelper;
import com.elrovio.camera.mvp.helper.ReportDialogHelper;
import com.elrovio.camera.mvp.helper.TipHelper;
import com.elrovio.camera.mvp.helper.ViewAnimator;
import com.elrovio.camera.mvp.presenter.CameraPresenter;
import com.elrovio.camera.mvp.presenter.PresenterContract;
import com.elrovio.camera.param.MakeupParam;
import com.elrovio.camera.ui.CameraFlashDialog;
import com.elrovio.camera.ui.CameraFlashPanel;
import com.elrovio.camera.widget.IndicatorBar;
import com.elrovio.camera.xcamera.cover.bottomFunction.BaseBottomSubFragment;
import com.elrovio.camera.xcamera.cover.bottomFunction.BottomFunctionViewModel;
import com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArViewModel;
import com.elrovio.materialmanager.MaterialPayManager;
import com.elrovio.mypage.MyPageAlbumActivity;
import com.elrovio.statistics.AdStatistics;
import com.elrovio.statistics.PageDurationManager;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.PermissionUtil;
import com.elrovio.util.ThreadUtils;
import com.elrovio.widget.dialog.alert.AlertDialogUtils;
import com.elrovio.widget.wheelview.DateTimePickerDialog;
import com.renvozo.beautyplusme.R;
import com.renvozo.hwbusinesskit.core.HWBusinessSDK;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.room.database.DBHelper;
import com.renvozo.template.bean.ArMaterial;
import com.renvozo.template.bean.ArMaterialPaidInfo;
import com.renvozo.template.bean.Filter;
import com.renvozo.template.bean.FilterGroup;
import java.util.Calendar;
import java.util.HashMap;

public class CameraActivity extends BaseCameraActivity
        implements View.OnLayoutChangeListener, PresenterContract.PresenterView, View.OnClickListener {
    private static final int REQUEST_PERMISSION = 1;
    public static final String TAG = "CameraActivity";

    CameraPresenter cameraPresenter;

    private FilterFragment filterFragment;
    private BottomMenuFragment beautyFragment;
    private BeautyFilterFragment beautyFilterFragment;
    private MakeupFragment makeupFragment;

    private MontageController montageHelper;

    private BottomFunctionViewModel bottomFunctionController;

    private FilterIapDialog activityResultHandler;
    ArViewModel arMaterialViewModel;

    private IndicatorBar indicatorBar;
    CameraBinding binding;
    private ShutterListener shutterListener;
    private LookWheelFragment lookWheelFragment;
    private ArHelper arCameraHelper;
    private CameraViewModel cameraViewModel;
    private GuideHelper faceHelper;

    private GestureHelper gestureWidget;

    private CameraFocusDialog cameraFocusHelper;
    private ArDialog arDialog;
    private FilterStateData filterParams;
    private CameraFlashPanel arPanel;
    private CameraFlashDialog arPanel2;
    private BeautyFilterViewModel beautyFilterViewModel;
    private BaseBottomSubFragment bottomSubFragment;
    private TipHelper tipHelper;
    private ReportDialogHelper modeHelper;
    private CameraMenuHelper cameraMenuHelper;
    /**
     * Boolean fields below are instance state shared across callbacks; for example filterLoading
     * makes onCameraOpened apply the intent's web entity, and timerIndex is the timer source only
     * in simple mode.
     */
    private String pendingExtra;
    private boolean isBeautyArMode;

    private boolean filterLoading = false;
    private boolean autoFocusEnabled = true;
    private boolean focusing = false;
    private float zoomLevel = 0;
    private boolean beautyOn = false;
    private boolean autoFocusEnabled2 = true;
    private boolean hasPendingAction = false;
    private boolean hasPendingAr = false;
    private int pageMode;
    private boolean isArMode = false;
    private int timerIndex = 0;

    private boolean isFirstResume = true;

    /**
     * Opens the album with EXTRA_FROM 3 under request code 2, so the picked result comes back
     * through onActivityResult with that code; code 1 is used by the location search in
     * requestLocation.
     */
    public void openMontageAlbum() {
        Intent intent = new Intent(this, MyPageAlbumActivity.class);
        intent.putExtra("EXTRA_FROM", 3);
        startActivityForResult(intent, 2);
        StatisticsAgent.logEvent("montage_create_album");
    }

    /**
     * Bridges flash/filter popup events to the presenter and refreshes whichever panel matches the
     * current lock state, so only one of arPanel and arPanel2 is updated per event.
     */
    private class PanelCallback implements CameraFlashDialog.FilterPopupListener {
        @Override
        public void onOpenRequested() {
            cameraPresenter.onFilterPanelOpened();
            if (isCameraLocked()) {
                // When locked, the dialog variant (arPanel2) holds the visible state; otherwise
                // the inline panel (arPanel) does, and the same split recurs in refreshOnResume
                // and updateFilterTip.
                arPanel2.update(cameraPresenter.getCameraParamsModel(), true);
            } else {
                arPanel.update(cameraPresenter.getCameraParamsModel(), true);
            }
        }

        @Override
        public void onCloseRequested() {
            applyFlashMode();
        }

        @Override
        public void onAlphaChanged(boolean isDoubleFilter) {
            cameraPresenter.onFilterAlphaChanged(isDoubleFilter);
        }
    }

    @Override
    public boolean isLowEndDevice() {
        return DeviceUtils.isLowEndDevice();
    }

    @Override
    protected boolean isLifecycleEnabled() {
        // Lifecycle handling is turned off while the camera menu fragment is attached; with no
        // menu helper yet it stays on.
        return cameraMenuHelper == null || !cameraMenuHelper.isAdded();
    }

    /**
     * Runs the resume-time refresh: AR data, the active flash panel, ads and impression
     * statistics, page-duration timing, image buckets, tips and top controls, in that order.
     */
    private void refreshOnResume() {
        if (!BottomBarSizes.skipArRefresh) {
            refreshArMaterialHelper();
        }

        if (isCameraLocked()) {
            if (arPanel2 != null) {
                arPanel2.refresh();
            }
        } else {
            if (arPanel != null) {
                arPanel.refresh();
            }
        }
        // The AR helper is reset only when no bottom sub-panel is open, so an open panel keeps its
        // AR selection across resume.
        if (!bottomFunctionController.isSubPanelOpen()) {
            arCameraHelper.reset();
        }
        if (!FeatureGateUtil.isVip()) {
            HWBusinessSDK.preloadAdvert(getString(R.string.ad_slot_selfiesave));
        }
        // Impression events are skipped while the AR page is showing, so they count only visits to
        // the plain selfie page.
        if (!arMaterialViewModel.isArPageShowing()) {
            AdStatistics.trackEvent(this, "selfie_page_impression");
            if (AppFeatureFlags.isNewUser(this)) {
                AdStatistics.trackEvent(this, "new_user_selfie_page_impression");
            }
            reportPageStatistics();
            reportModeShow(binding.captureModeBar.getCaptureMode());
        }
        refreshMakeupFragment();
        // Focus and zoom tracking restart from zero after each resume.
        focusing = false;
        zoomLevel = 0;

        // The duration manager alternates: if timing was not started it starts now; if it was, the
        // flag and start time are cleared instead, so a resume that follows a started session
        // resets it rather than starting twice.
        if (!PageDurationManager.getInstance().isStarted()) {
            PageDurationManager.getInstance().start();
        } else {
            PageDurationManager.getInstance().setStarted(false);
            PageDurationManager.getInstance().setStartTime(0L);
        }
        loadImageBuckets();

        // The AR tip is shown only when camera mode is 0, no delay mode is set and the AR panel is
        // hidden; any other combination hides it.
        updateArTip(cameraPresenter.getCameraParamsModel().getCameraMode() == 0
                && getDelayMode() == 0 && !bottomFunctionController.isArPanelShowing());
        Debug.d("MTCameraImpl", "onResume end");
        initTopControls();

        if (arDialog != null && arDialog.isShowing()) {
            arDialog.refresh();
        }

        updateMontageButtonVisibility();

        ImageView h5Tip = binding.h5Entry;
        // The H5 entry impression is logged only when the entry is visible and the capture mode is
        // not 4.
        if (h5Tip != null && h5Tip.getVisibility() == View.VISIBLE) {
            if (binding.captureModeBar.getCaptureMode() != 4) {
                StatisticsAgent.logEvent("selfie_h5_imp");
                AdStatistics.trackEvent(BaseApplication.getApplication(), "selfie_h5_imp");
            }
        }
    }

    @Override
    public void onCameraOpened() {
        // Runs on the UI thread because the presenter may report the open from a camera thread;
        // runOnUiThread runs inline if already on it.
        runOnUiThread(() -> {
            removeConfirmFragment();
            ViewAnimator.fadeOut(binding.arTip);
            binding.loadingCover.setVisibility(View.GONE);
            if (lookWheelFragment != null && lookWheelFragment.isVisible())
                lookWheelFragment.collapse();
            // When filterLoading is set, the intent's KEY_WEB_ENTITY decides what to apply: a
            // "movie" host goes to applyWebEntity, anything else (including a missing entity) goes
            // to applyFilterEntity unless simple mode is on, which also turns auto focus off.
            if (filterLoading) {
                WebEntity entity = (WebEntity) getIntent().getSerializableExtra("KEY_WEB_ENTITY");
                if (entity != null && "movie".equalsIgnoreCase(entity.getHost())) {
                    applyWebEntity(entity);
                } else if (!AppFeatureFlags.isSimpleMode()) {
                    applyFilterEntity(entity);
                    autoFocusEnabled = false;
                }
            }
            updateFilterTip();
        });
    }

    /**
     * Logs a shoot event for in-app-purchase AR materials: really paid ones log a buy event, while
     * no-real-pay ones log a video event only if their paid-info number is unlocked.
     */
    private void reportArPurchaseStats() {

        FilterParamsModel paramsModel = cameraPresenter.getFilterParamsModel();
        ArMaterial mArMaterialEntity = paramsModel.getArMaterialEntity();
        if (cameraPresenter.getFilterParamsModel() != null && mArMaterialEntity != null) {
            int arId = cameraPresenter.getFilterParamsModel().getArMaterialId();
            boolean noRealPay = mArMaterialEntity.isNoRealPay();
            boolean isIpAr = ArMaterialPolicy.isIpAr(mArMaterialEntity);
            if (mArMaterialEntity.isInAppPurchaseAr()) {
                if (!noRealPay) {
                    AdStatistics.trackEventWithParam(this, "ad_selfie_ar_buy_shoot", "ID", String.valueOf(arId));
                    HashMap<String, String> map = new HashMap<>(4);
                    map.put("ID", "AR" + arId);
                    // Source is "其他" when the app was entered from beauty, otherwise "自拍"; type
                    // separates IP AR from other paid AR.
                    map.put("来源", AppInitUtil.isFromBeauty() ? "其他" : "自拍");
                    map.put("类型", isIpAr ? "IPAR" : "非IP付费AR");
                    StatisticsAgent.logEventWithParams("ad_selfie_ar_buy_shoot", map);
                } else {
                    if (MaterialPayManager.getInstance().isUnlocked(mArMaterialEntity.getArMaterialPaidInfoNumber())) {

                        AdStatistics.trackEventWithParam(this, "ad_selfie_ar_video_shoot", "ID", String.valueOf(arId));
                        HashMap<String, String> map = new HashMap<>(4);
                        map.put("ID", "AR" + arId);
                        map.put("来源", AppInitUtil.isFromBeauty() ? "其他" : "自拍");
                        map.put("类型", isIpAr ? "IPAR" : "非IP付费AR");
                        StatisticsAgent.logEventWithParams("ad_selfie_ar_video_shoot", map);
                    }
                }
            }
        }
    }


    @Override
    public void checkHairDyeConflict() {
        // A non-zero value at slot 13 of the makeup alpha array marks double-filter mode, which is
        // published to the view model before any conflict check.
        boolean isDoubleFilter = cameraPresenter.getFilterParamsModel().getMkingAlpha()[13] != 0;
        cameraViewModel.getDoubleFilterEnabled().postValue(isDoubleFilter);
        if (isDoubleFilter) {
            FilterParamsModel filterParamsModel = cameraPresenter.getFilterParamsModel();
            HashMap<Integer, MakeupParam> makeupParamHashMap = filterParamsModel.getMakeupParamMap();
            // In double-filter mode an active entry under key 14 is closed in the presenter,
            // removed from the map and the map written back, so the presenter and the map agree.
            if (makeupParamHashMap != null && makeupParamHashMap.containsKey(14)) {
                //关闭染发
                cameraPresenter.closeHairDye();
                makeupParamHashMap.remove(Integer.valueOf(14));
                cameraPresenter.setMakeupParamMap(makeupParamHashMap);
                // The tip is posted to the main thread because this check may run off it.
                ThreadUtils.postOnMain(new Runnable() {
                    @Override
                    public void run() {
                        tipHelper.showTip(getString(R.string.hair_disable), 0, 0, 1500);
                    }
                });//染发特效消失的提示
            }
        }
    }

    @Override
    public void dismissFocusDialog() {
        // dismissAllowingStateLoss lets the dialog close even after state has been saved, where a
        // plain dismiss could throw.
        if (cameraFocusHelper != null) {
            cameraFocusHelper.dismissAllowingStateLoss();
        }
    }

    /**
     * Resets AR state with true; checkArUnlockState resets with false.
     */
    class RefreshCameraRunnable implements Runnable {

        @Override
        public void run() {
            resetArState(true);
        }
    }

    @Override
    public void hideArTip() {
        runOnUiThread(() -> ViewAnimator.fadeOut(binding.arTip));
    }

    @Override
    public void resetArHelper() {
        runOnUiThread(() -> arCameraHelper.reset());
    }


    @Override
    public void checkArUnlockState() {
        // Nothing to check without filter params or an AR material, or while camera mode is 3.
        if (cameraPresenter.getFilterParamsModel() == null
                || cameraPresenter.getFilterParamsModel().getArMaterialEntity() == null
                || cameraPresenter.getCameraParamsModel().getCameraMode() == 3) {
            return;
        }

        // A login-only AR material with a logged-in account logs the account out and refreshes AR
        // data.
        if (ArMaterialPolicy.isLoginAr(cameraPresenter.getFilterParamsModel().getArMaterialId()) && AccountUtils.isLoggedIn()) {
            AccountUtils.setLoggedIn(false);
            AccountUtils.logout(this);
            new ArDataRefresher(this).refresh();
        }

        ArMaterial currentMaterial = cameraPresenter.getFilterParamsModel().getArMaterialEntity();
        // Paid-group materials reset their group unlock by material number and are recorded; other
        // materials reset their unlock by paid-info number.
        if (ArMaterialPolicy.isPaidGroup(currentMaterial.getGroupNumber())) {
            MaterialPayManager.getInstance().resetGroupUnlock(currentMaterial.getNumber());
            ArUnlockRecorder.getInstance().record(currentMaterial);
        } else {
            MaterialPayManager.getInstance().resetUnlock(currentMaterial.getArMaterialPaidInfoNumber());
        }

        ArMaterialPaidInfo arMaterialPaidInfo = currentMaterial.getArMaterialPaidInfo();
        // 付费素材未解锁时重置 AR 状态
        boolean needReset = ((ArMaterialPolicy.isPaidGroup(currentMaterial.getGroupNumber())
                && arMaterialPaidInfo != null) && (arMaterialPaidInfo.getIsPaid() != 2)
                && !MaterialPayManager.getInstance().isUnlocked(currentMaterial.getArMaterialPaidInfoNumber()))
                || (!currentMaterial.isNoRealPay() && !FeatureGateUtil.isVip() && currentMaterial.isNeedPay()
                && !MaterialPayManager.getInstance().isUnlocked(currentMaterial.getArMaterialPaidInfoNumber()));
        // The reset happens in two cases: a paid-group material with paid info whose isPaid is not
        // 2 and that is locked, or a really-paid, need-pay material for a non-VIP user that is
        // locked.
        if (needReset) {
            // The material is reloaded first when its download check asks for it, then AR state is
            // reset and any AR giphy picture flag cleared.
            if (ArDownloadChecker.isReloadRequired(currentMaterial)) {
                cameraPresenter.reloadArMaterial();
            }
            resetArState(false);
            if (cameraPresenter.getCameraParamsModel().isHasArGiphyPicture()) {
                cameraPresenter.setHasArGiphyPicture(false);
            }
        }
    }

    public CameraPresenter getPresenter() {
        return cameraPresenter;
    }

    public HashMap<Integer, MakeupParam> getMakeupParamMap() {
        return cameraPresenter.getFilterParamsModel().getMakeupParamMap();
    }

    @Override
    public void refreshArTab() {
        // Skipped when the shared skipArRefresh flag is set, matching refreshOnResume.
        if (!BottomBarSizes.skipArRefresh) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    binding.cameraTabLayout.refresh();
                }
            });
        }
    }

    @Override
    public void showArProgress() {
        binding.arLayout.arProgress.setVisibility(View.VISIBLE);
        binding.arLayout.arProgress.start();
    }

    @Override
    public void onCaptureFinished() {
        // The local timerIndex shadows the field: simple mode uses the in-memory value, other
        // modes read the saved timer mode; with 0 no confirm page is shown.
        int timerIndex = AppFeatureFlags.isSimpleMode() ? this.timerIndex : AppInitUtil.getTimerMode(this);
        if (timerIndex != 0) {
            ThreadUtils.postOnMain(() -> {
                // The confirm page appears for page mode 3 always, or for page modes 0 and 4 only
                // when giphy params exist, are inactive and AR refresh is not skipped.
                if (pageMode == 3 ||
                        ((pageMode == 0 || pageMode == 4) && (cameraPresenter.getGiphyParams() != null) && !cameraPresenter.getGiphyParams().isActive() && !BottomBarSizes.skipArRefresh)) {
                    Bundle bundle = new Bundle();
                    if (!TextUtils.isEmpty(cameraPresenter.getCameraParamsModel().getOtherPageJump())) {
                        bundle.putString("OTHER_PAGE_JUMP", cameraPresenter.getCameraParamsModel().getOtherPageJump());
                    }
                    // Only page mode 0 passes the deep-link banner map, which may be null when
                    // there is no web entity.
                    if (pageMode == 0) {
                        WebEntity entity = cameraPresenter.getCameraParamsModel().getWebEntity();
                        bundle.putSerializable("DEEP_LINK_BANNER_CONFIG", entity != null ? entity.getTopBannerHashMap() : null);
                    }
                    // The second argument is true for page modes 0 and 4.
                    showConfirmFragment(bundle, pageMode == 0 || pageMode == 4);
                }
            });
        }

    }

    /**
     * With location permission, mode 2 opens location search at the current coordinates (request
     * code 1) when a location is available, and mode 1 starts locating; other modes do nothing.
     */
    private void requestLocation() {
        if (PermissionUtil.hasLocationPermission(this)) {
            int mLocationMode = cameraPresenter.getLocationMode();
            if (2 == mLocationMode) {
                if (cameraPresenter.isLocationAvailable()) {
                    Intent intent = new Intent(this, LocationSearchActivity.class);
                    intent.putExtra("LONGITUDE", cameraPresenter.getLocation().getLongitude());
                    intent.putExtra("LATITUDE", cameraPresenter.getLocation().getLatitude());
                    startActivityForResult(intent, 1);
                }
            } else if (1 == mLocationMode) {
                cameraPresenter.startLocating(true, true);
            }
        } else {
            // Without permission, the alert's confirm action opens this app's details in system
            // settings; a failed launch is caught and the dialog still closes.
            AlertDialogUtils.showAlert(getString(R.string.ar_loc_to_allow_location), getString(R.string.ar_loc_settings), dialog -> {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }, getString(R.string.ar_loc_cancel));
        }
    }

    private void showDatePicker() {
        // Editable dates open a picker seeded from the stored calendar or today; otherwise the
        // plain text editor opens.
        if (cameraPresenter.getArTextDate().isDateEditable()) {
            Calendar calendar = cameraPresenter.getArTextDate().getCalendar();
            if (calendar == null) {
                calendar = Calendar.getInstance();
            }
            DateTimePickerDialog.show(this,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                    (year, monthOfYear, dayOfMonth) -> {
                        Calendar selectCalendar = Calendar.getInstance();
                        selectCalendar.set(year, monthOfYear - 1, dayOfMonth);
                        // 选中日期距今的天数，未来日期不加一
                        long day = (Calendar.getInstance().getTimeInMillis() - selectCalendar.getTimeInMillis()) / (1000 * 60 * 60 * 24);
                        if (day >= 0) {
                            day += 1;
                        }
                        // The day count is stored as the AR text and the picked calendar is kept
                        // so the next picker opens on it.
                        cameraPresenter.setArText(day + "");
                        cameraPresenter.getArTextDate().setCalendar(selectCalendar);
                    });
        } else {
            showArTextEdit();
        }
    }

    /**
     * Shows the face-area guide and its tip, then starts montage in the presenter.
     */
    private void showMontageFaceArea() {
        binding.faceRectImage.setVisibility(View.VISIBLE);
        binding.faceRectImage.setImageResource(R.drawable.icon_face_rect_area);
        binding.faceRectTip.setVisibility(View.VISIBLE);
        MontageTracker.trackFaceArea();
        cameraPresenter.startMontage();
    }

    public int getPageMode() {
        return pageMode;
    }

    public boolean isInArMode() {
        return isArMode;
    }

    @Override
    public void syncFilterId() {
        // Without a filter the LiveData keeps its previous id.
        if (cameraPresenter.getFilterParamsModel().getFilter() != null) {
            cameraViewModel.getFilterId().setValue(cameraPresenter.getFilterParamsModel().getFilter().getFilterIdNotNull());
        }
    }

    class FilterSelectListener implements FilterListFragment.OnFilterClickListener {

        /**
         * A pick is applied only if the last click was on AR, or the filter id differs from the
         * current movie filter id, or the group differs; re-picking the same id in the same group
         * after a filter click does nothing.
         */
        @Override
        public void onFilterSelected(Filter filter) {
            if (filter == null) {
                return;
            }
            FilterParamsModel filterParamsModel = cameraPresenter.getFilterParamsModel();
            int newFilterId = filter.getFilterIdNotNull();
            int filterId = filterParamsModel.getMovieFilterId();

            int newGroupNumber = filter.getGroupNumber();
            int newGroup = filterParamsModel.getFilterGroupNumber();

            if (filterParamsModel.isLastClickAr() || filterId != newFilterId || newGroupNumber != newGroup) {
                cameraPresenter.selectFilter(filter);
                applyFilter(filter, true);
            }
        }

        @Override
        public void onFilterReset() {
        }
    }

    public void applyPendingAr() {
        // Does nothing unless hasPendingAr is set.
        if (!hasPendingAr)
            return;

        refreshFilterIfNeeded();
    }

    public boolean isPresenterReady() {
        return cameraPresenter.isReady();
    }

    public void onPictureRatioChanged() {
        // Ratio value 3 is treated as full ratio for the beauty fragment; postValue publishes from
        // any thread, while setValue on the bottom controller must run on the main thread.
        boolean isFullRatio = cameraPresenter.getCameraParamsModel().getPictureRatio() == 3;
        cameraViewModel.getPictureRatio().postValue(cameraPresenter.getCameraParamsModel().getPictureRatio());
        bottomFunctionController.getPictureRatio().setValue(cameraPresenter.getCameraParamsModel().getPictureRatio());
        if (beautyFragment != null && beautyFragment.isAdded()) {
            beautyFragment.setFullRatio(isFullRatio);
        }
    }

    public void takeCapture() {
        // A second press while capturing only resets the button, so one capture runs at a time.
        if (cameraPresenter.isCapturing()) {
            binding.captureButton.reset();
            return;
        }
        // Any open bottom function is cleared before capturing, and purchase stats are logged
        // before the tips fade.
        if (bottomFunctionController.hasSelectedFunction()) {
            bottomFunctionController.selectFunction(null);
        }
        reportArPurchaseStats();
        ViewAnimator.fadeOut(binding.filterTip);
        ViewAnimator.fadeOut(binding.beautyTip);
        updateArTip(false);
        // The callback receives recorded segments: the capture button draws them and the record
        // time view shows their duration as computed for the current camera mode.
        if (cameraPresenter.startCapture(list -> {
            binding.captureButton.setSegments(list);
            Debug.d("CameraRecord", "update time=" + RecordTimeCalculator.calculate(list, cameraPresenter.getCameraParamsModel().getCameraMode()));
            binding.recordTimeView.setDuration(RecordTimeCalculator.calculate(list, cameraPresenter.getCameraParamsModel().getCameraMode()));
        })) {
            // UI is locked and side controls hidden only when the presenter accepted the capture;
            // a refusal resets the button and tells the AR helper.
            lockUiForCapture();
            hideGifTipIfShown();
            arCameraHelper.onCaptureStart();
            ViewAnimator.fadeOut(binding.modeTip);
            hideSideControls();
        } else {
            binding.captureButton.reset();
            arCameraHelper.onCaptureFailed();
        }
        // Camera mode 2 logs a video click whether or not the capture started.
        if (cameraPresenter.getCameraParamsModel().getCameraMode() == 2) {
            StatisticsAgent.logEventWithParams("selfie_video_click", null);
        }
    }

    @Override
    public void updateFilterTip() {
        FilterParamsModel filterParamsModel = cameraPresenter.getFilterParamsModel();
        CameraParamsModel cameraParamsModel = cameraPresenter.getCameraParamsModel();

        // When the look wheel should show, the filter helper is shown unless suppressed or the
        // active flash panel is showing, and it gets the current filter with its group from the
        // database when the filter id is non-zero.
        if (shouldShowLookWheel()) {
            if (cameraParamsModel.getCameraMode() == 2) {
                ViewAnimator.fadeOut(binding.videoTip);
            }

            if (modeHelper != null) {
                if (isCameraLocked()) {
                    if (!modeHelper.isSuppressed() && (arPanel2 == null || !arPanel2.isShowing())
                    ) {
                        modeHelper.show(cameraPresenter.getCameraParamsModel().getPictureRatio(), binding.previewContainer.getMarginTopOfDisplayArea());
                        // 拿组数据给滤镜做法
                        FilterGroup group = DBHelper.queryById(this, FilterGroup.class, cameraPresenter.getFilterParamsModel().getFilterGroupNumber());
                        if (filterParamsModel.getFilter() != null && filterParamsModel.getFilter().getFilterIdNotNull() != 0) {
                            modeHelper.setFilter(cameraPresenter.getFilterParamsModel().getFilter(), group, shouldShowLookWheel(), true);
                        }
                    }
                } else {
                    if (!modeHelper.isSuppressed() && (arPanel == null || !arPanel.isShowing())
                    ) {
                        modeHelper.show(cameraPresenter.getCameraParamsModel().getPictureRatio(), binding.previewContainer.getMarginTopOfDisplayArea());
                        // 拿组数据给滤镜做法
                        FilterGroup group = DBHelper.queryById(this, FilterGroup.class, cameraPresenter.getFilterParamsModel().getFilterGroupNumber());
                        if (filterParamsModel.getFilter() != null && filterParamsModel.getFilter().getFilterIdNotNull() != 0) {
                            modeHelper.setFilter(cameraPresenter.getFilterParamsModel().getFilter(), group, shouldShowLookWheel(), true);
                        }
                    }
                }
            }
        } else {
            // Otherwise the helper is dismissed if showing and the video tip fades.
            if (modeHelper != null && modeHelper.isShowing()) {
                modeHelper.dismiss();
            }
            ViewAnimator.fadeOut(binding.videoTip);
        }
    }

    @Override
    public void updateFilterUi() {//更新滤镜UI
        // One FilterStateData is created lazily and reused, then republished through setValue
        // after each field is updated.
        if (filterParams == null) {
            filterParams = new FilterStateData();
        }
        filterParams.setBeautyArMode(isBeautyArMode);
        filterParams.setArMaterialApplied(cameraPresenter.isArMaterialApplied());
        filterParams.setMakeupApplied(cameraPresenter.isMakeupApplied());
        filterParams.setHasFilter(cameraPresenter.getFilterParamsModel().getFilter() != null && cameraPresenter.getFilterParamsModel().getFilter().getFilterIdNotNull() != 0);
        // The makeup-filter flag is taken from the filter only when a non-zero filter exists;
        // otherwise it is false.
        if (filterParams.hasFilter()) {
            filterParams.setMakeupFilter(cameraPresenter.getFilterParamsModel().getFilter().isMakeupFilter());
        } else {
            filterParams.setMakeupFilter(false);
        }
        filterParams.setFilterEditable(FilterUtils.isEditable(cameraPresenter.getFilterParamsModel().getFilter()));

        cameraViewModel.getFilterState().setValue(filterParams);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The camera menu, while attached, gets the key first and can consume it.
        if (cameraMenuHelper != null && cameraMenuHelper.isAdded()) {
            if (cameraMenuHelper.onKeyEvent(event)) {
                return true;
            }
        }

        // While the AR giphy dialog or a bottom sub-panel is open, keys get default handling only.
        if (cameraPresenter.getCameraParamsModel().isShowArGiphyDialog() || bottomFunctionController.isSubPanelOpen()) {
            return super.dispatchKeyEvent(event);
        }
        switch (event.getKeyCode()) {
            // Volume keys are published to the bottom controller before local handling; down also
            // reports an event label, up updates background music state.
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                bottomFunctionController.getKeyEvent().setValue(event);
                reportEventLabel();
                return handleKeyEvent(event);
            case KeyEvent.KEYCODE_VOLUME_UP:
                bottomFunctionController.getKeyEvent().setValue(event);
                updateBgmState();
                return handleKeyEvent(event);
            // The hardware camera key is routed to the capture button and always consumed.
            case KeyEvent.KEYCODE_CAMERA:
                binding.captureButton.onKeyEvent(event);
                return true;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    private void applyCaptureMode() {
        hideGifTipIfShown();
        Boolean isClearUsed = cameraViewModel.getClearUsed().getValue();
        // The null check guards the Boolean LiveData value; only a used clear state, an enabled
        // giphy tab and no AR material switch to panel 2, saving guide step 13 and tab 2,
        // otherwise panel 1 is shown.
        if (null != isClearUsed && isClearUsed && AppInitUtil.shouldShowGiphyTab() && !cameraPresenter.isArMaterialApplied()) {
            AppInitUtil.setGuideStep(13);
            AppInitUtil.setSelectedTab(2);

            switchFilterPanel(2, false);
        } else {
            switchFilterPanel(1, false);

        }
    }

    @Override
    public void restoreSelectedTab() {
        // Saved tab 2 maps to the filter fragment, 4 to makeup and 1 to beauty; any other value
        // selects nothing.
        int tab = AppInitUtil.getSelectedTab();
        final Fragment fragment;
        if (tab == 2) {
            fragment = filterFragment;
        } else if (tab == 4) {
            fragment = makeupFragment;
        } else if (tab == 1) {
            fragment = beautyFragment;
        } else {
            fragment = null;
        }
        // The tab is restored only when autoFocusEnabled2 is false and the mapped fragment exists
        // and is not hidden.
        if (!autoFocusEnabled2 && fragment != null && !fragment.isHidden()) {
            indicatorBar.setTabSelected(tab);
            showTab(tab);
        }
    }

    @Override
    public void hideGiphyTip() {
        runOnUiThread(() -> binding.giphyTip.setVisibility(View.GONE));
    }

    @Override
    public void onPreviewReady() {
        // Hides the loading cover and shows entry tips once the preview is ready, on the UI
        // thread.
        runOnUiThread(() -> {
            binding.loadingCover.setVisibility(View.GONE);
            showEntryTips();
        });
    }

    @Override
    public void hideLoading() {
        // Unlike onPreviewReady, this hides the cover and collapses a visible look wheel without
        // showing entry tips.
        runOnUiThread(() -> {
            binding.loadingCover.setVisibility(View.GONE);
            if (lookWheelFragment != null && lookWheelFragment.isVisible())
                lookWheelFragment.collapse();
        });
    }

    @Override
    public void resetCaptureButton() {
        runOnUiThread(() -> binding.captureButton.restore());
    }

    public void showSaveButton() {
        binding.saveButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onShowConfirm() {
        Bundle bundle = new Bundle();
        // Only page mode 0 passes true here, unlike onCaptureFinished, which also passes true for
        // mode 4.
        showConfirmFragment(bundle, pageMode == 0);
    }
}
