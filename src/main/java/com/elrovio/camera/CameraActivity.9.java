/*
 * Runs the camera screen: it passes filter, AR material, web-entity, montage and download events
 * to a CameraPresenter, and it keeps the panels, tips, popups and view models on screen in line
 * with that presenter's camera and filter params. Filters reach the presenter and applyFilter from
 * selectFilterGroup, applyWebEntity, FilterSelectListener and onFilterSelected. The beauty and
 * movie-effect view models then receive the same filter so the open panels match. EventBus
 * subscribers on the main thread handle DIY downloads, montage creation and close requests.
 * Whether the camera is locked decides which of two lazily created popups (arPanel2 or arPanel)
 * and listener classes are used.
 */
package com.elrovio.camera;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import common.base.helper.AdLogicUtils;
import common.base.helper.AppFeatureFlags;
import common.base.helper.AppInitUtil;
import common.base.helper.AppPrefs;
import common.framework.app.core.ToastUtils;

import com.elrovio.beautyfilter.BeautyFilterManager;
import com.elrovio.beautyplus.CloseCameraEvent;
import com.elrovio.beautyplus.databinding.CameraBinding;
import com.elrovio.beautyplus.databinding.CameraTopBarBinding;
import com.elrovio.beautyplus.databinding.TimingBinding;
import com.elrovio.beautyplus.fragment.BeautyFilterViewModel;
import com.elrovio.beautyplus.fragment.BottomMenuFragment;
import com.elrovio.beautyplus.fragment.FilterFragment;
import com.elrovio.beautyplus.fragment.FilterListFragment;
import com.elrovio.beautyplus.fragment.MovieEffectViewModel;
import com.elrovio.beautyplus.util.BeautyUtil;
import com.elrovio.beautyplus.web.WebEntity;
import com.elrovio.camera.ardata.ArDiyMaterial;
import com.elrovio.camera.filter.FilterUtils;
import com.elrovio.camera.menu.CameraMenuHelper;
import com.elrovio.camera.montage.MontageHelper;
import com.elrovio.camera.montage.MontageViewModel;
import com.elrovio.camera.mvp.BaseCameraActivity;
import com.elrovio.camera.mvp.BottomBarSizes;
import com.elrovio.camera.mvp.CameraParamsModel;
import com.elrovio.camera.mvp.FilterModel;
import com.elrovio.camera.mvp.FilterParamsModel;
import com.elrovio.camera.mvp.helper.ArHelper;
import com.elrovio.camera.mvp.helper.ArTipHelper;
import com.elrovio.camera.mvp.helper.PanelHelper;
import com.elrovio.camera.mvp.helper.ReportDialogHelper;
import com.elrovio.camera.mvp.helper.TimingController;
import com.elrovio.camera.mvp.helper.TipHelper;
import com.elrovio.camera.mvp.helper.ViewStubHelper;
import com.elrovio.camera.mvp.p.CameraPresenter;
import com.elrovio.camera.mvp.p.PresenterContract;
import com.elrovio.camera.ui.CameraFlashDialog;
import com.elrovio.camera.ui.CameraFlashPanel;
import com.elrovio.camera.widget.IndicatorBar;
import com.elrovio.camera.xcamera.cover.bottomFunction.BottomFunction;
import com.elrovio.camera.xcamera.cover.bottomFunction.BottomFunctionViewModel;
import com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArMaterialLoader;
import com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArViewModel;
import com.elrovio.camera.xcamera.cover.bottomFunction.ar.search.ArSearchProvider;
import com.elrovio.comic.widget.DiyProgressDialog;
import com.elrovio.materialmanager.ArMaterialDataHelper;
import com.elrovio.materialmanager.download.DiyMaterialDownloader;
import com.elrovio.statistics.SelfieFilterCodec;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.HandlerUtils;
import com.elrovio.util.common.NumberUtils;
import com.elrovio.util.common.SoundPlayer;
import com.elrovio.widget.dialog.alert.AlertDialogUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.hwbusinesskit.core.HWBusinessSDK;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.template.bean.ArMaterial;
import com.renvozo.template.bean.Filter;
import com.renvozo.template.bean.FilterGroup;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 相机
 *
 */
public class CameraActivity extends BaseCameraActivity implements PresenterContract.PresenterView
        , View.OnLayoutChangeListener, View.OnClickListener {
    public static final String TAG = "CameraActivity";

    /**
     * View binding for the whole screen; every view this class touches is reached through it,
     * including the view stubs shown and hidden by ViewStubHelper.
     */
    CameraBinding binding;

    /**
     * Only set back to false on the early exits of applyWebEntity; the successful path there
     * leaves it unchanged.
     */
    private boolean filterLoading = false;

    /**
     * Source of the camera params (mode, camera id, flash mode, picture ratio) and filter params
     * that almost every method here reads before deciding what to show.
     */
    CameraPresenter cameraPresenter;
    private boolean cameraReady;
    /**
     * Turned off in applyWebEntity once a non-null web entity arrives.
     */
    private boolean autoFocusEnabled = true;
    private boolean focusing = false;
    private IndicatorBar indicatorBar;
    DiyProgressDialog diyProgressDialog;


    /**
     * Drives the bottom function area: applyWebEntity selects MOVIE_EFFECT through it, and its
     * picture-ratio data is updated when the ratio changes.
     */
    private BottomFunctionViewModel bottomFunctionController;
    /**
     * Popup used while the camera is not locked; created on the first showFilterPopup call and
     * reused afterwards.
     */
    private CameraFlashPanel arPanel;
    private MontageViewModel montageViewModel;
    ArViewModel arViewModel;
    /**
     * Last material passed to applyArMaterial; null after AR has been cleared.
     */
    private ArMaterial currentArMaterial;
    /**
     * Dismissed before a popup opens when the look wheel is shown, and used by showFilterTip to
     * place and show the filter name.
     */
    private ReportDialogHelper modeHelper;
    private CameraViewModel cameraViewModel;
    private CameraMenuHelper cameraMenuHelper;

    private BottomMenuFragment beautyFragment;
    private FilterFragment filterFragment;
    private TipHelper tipHelper;
    private ArTextEditFragment arTextEditFragment;
    private TimingController timingController;
    private ArHelper arHelper;
    private PanelHelper panelHelper;
    /**
     * Set to false each time switchFilterPanel actually opens the panel.
     */
    private boolean filterPanelFirstShow = true;
    /**
     * Dialog variant of the popup used while the camera is locked; created lazily like arPanel.
     */
    private CameraFlashDialog arPanel2;
    private ArTipHelper arTipHelper;
    /**
     * Also serves as the first-use marker for the timer: while it is null, startTimingCountdown
     * still has to build the sound player, stub and controller.
     */
    private SoundPlayer timingSoundPlayer;
    private ArSearchProvider arSearchProvider;

    /**
     * Reset to 0 every time applyArMaterial runs.
     */
    private int arTipState;
    private boolean hasPendingAr = false;
    /**
     * Cleared at the start of applyArMaterial.
     */
    private boolean flagPending;

    private MovieEffectViewModel movieEffectViewModel;
    private BeautyFilterViewModel beautyFilterViewModel;


    /**
     * Picks one filter from the group, applies it through the presenter, and then either syncs the
     * beauty panel that is already open or opens the panel on tab 1. In camera mode 0 it also logs
     * a click event.
     */
    private void selectFilterGroup(@NonNull FilterGroup filterGroup, int relateFaculaId) {
        Debug.b("dev log", "protocolSelectFilter-----");
        // Groups with no filter list, or with an empty one, are ignored completely. As a
        // result, the fallback to the first filter below always has an element to pick.
        if (isFinishing() || filterGroup.getFilterList() == null || filterGroup.getFilterList().isEmpty()) {
            return;
        }
        Filter selectFilter = null;
        // In camera mode 2, group number 5025 is not searched: the filter with id 0 from
        // BeautyFilterManager is used instead. Every other case looks up the filter that
        // FilterUtils.findFilter returns for relateFaculaId.
        if(cameraPresenter.getCameraParams().getCameraMode() == 2 && filterGroup.getNumber() == 5025){
            selectFilter = BeautyFilterManager.Companion.getInstance().getFilterById(0);
        }else{
            selectFilter = FilterUtils.findFilter(filterGroup, relateFaculaId);
        }
        // When nothing matches, the group's first filter is used. For example, if relateFaculaId
        // matches no filter in a three-filter group, element 0 is applied.
        if (selectFilter == null) {
            if (filterGroup.getFilterList() != null && filterGroup.getFilterList().size() > 0) {
                selectFilter = filterGroup.getFilterList().get(0);
            } else {
                return;
            }
        }
        if (selectFilter == null) {
            return;
        }
        cameraPresenter.selectFilter(selectFilter);
        applyFilter(selectFilter, true);
        trackFilterClick(SelfieFilterCodec.getStatisticsName(selectFilter));
        // If the beauty fragment is already visible, only its view model and menu 1 are updated.
        // Otherwise switchFilterPanel(1, true) opens the panel with the category default shown.
        if (beautyFragment.isAdded() && !beautyFragment.isHidden()) {
            beautyFilterViewModel.selectFilter(selectFilter, true);
            beautyFragment.selectMenu(1, false);
        } else {
            switchFilterPanel(1, true);
        }
        // Only camera mode 0 logs here. The recommendation key is added only when recommended
        // filters are enabled, so the map holds three or four entries, which fits the initial
        // capacity of 4.
        if (cameraPresenter.getCameraParams().getCameraMode() == 0) {
            Map<String, String> map = new HashMap<>(4);
            map.put("特效ID", String.valueOf(selectFilter.getFilterIdNotNull()));
            if (BeautyUtil.isRecommendFilterEnabled(this)) {
                if (selectFilter.getRecommendType() == 1) {
                    map.put("是否用推荐滤镜", "使用个人推荐滤镜");
                } else if (selectFilter.getRecommendType() == 2) {
                    map.put("是否用推荐滤镜", "使用地区推荐滤镜");
                } else {
                    map.put("是否用推荐滤镜", "否");
                }
            }
            map.put("type", "点击");
            map.put("滤镜列表是否展开", isPanelOpen() ? "是" : "否");
            StatisticsAgent.logEvent("selfie_filter_click", map);
        }
    }

    /**
     * Applies an AR material, or clears AR when given null. Effects and interactions are reset
     * first so the new material starts from nothing; then the tip, presenter, flash, touch mode
     * and overlay stubs are updated in that order.
     */
    public void applyArMaterial(ArMaterial arMaterial) {
        flagPending = false;
        cameraPresenter.resetArEffect();
        cameraPresenter.resetArInteraction();
        if (arMaterial != null)
            cameraPresenter.getCameraParams().setArTipType(arMaterial.getArTipType());
        currentArMaterial = arMaterial;
        arTipState = 0;
        ArMaterial old = getArTipRecorder().getLastTipMaterial();
        // Tip type 2 with a nonzero help rule shows a tip, unless the material has the same number
        // as the last material that showed one; a repeat only sets tip state 2. Type 1 records the
        // material without showing a tip. Anything else, including null, clears the record.
        if (arMaterial != null && arMaterial.getArTipType() == 2 && arMaterial.getArHelpRule() != 0) {
            tipHelper.hide();
            if (old != null && arMaterial.getNumber() == old.getNumber()) {
                arTipHelper.setTipState(2);
            } else {
                getArTipRecorder().setLastTipMaterial(arMaterial);
                arTipHelper.setTipVisible(false);
                arTipHelper.showTip(arMaterial, cameraPresenter.getCameraParams().getPictureRatio());
            }
        } else if (arMaterial != null && arMaterial.getArTipType() == 1) {
            arTipHelper.setTipState(2);
            getArTipRecorder().setLastTipMaterial(arMaterial);
        } else {
            getArTipRecorder().setLastTipMaterial(null);
            tipHelper.hide();
            arTipHelper.setTipState(2);
        }
        montageViewModel.setMaterial(arMaterial);
        // A null material is passed on with group number 0.
        cameraPresenter.applyArMaterial(arMaterial, arMaterial != null ? arMaterial.getGroupNumber() : 0);
        if (arMaterial != null) {
            CameraParamsModel cameraParamsModel = cameraPresenter.getCameraParams();
            // The AR flash update runs only for camera id 0 and only when the flash mode is
            // neither "off" nor "torch".
            if (cameraParamsModel.getCameraId() == 0 && !"off".equals(cameraParamsModel.getFlashMode())
                    && !"torch".equals(cameraParamsModel.getFlashMode())) {
                cameraPresenter.updateFlashForAr();
            }
            cameraPresenter.getCameraParams().setSelectArSearchMaterial(arSearchProvider.getSearchMaterial(arMaterial));
            // Touch mode is on when isTouch is 1, or when the AR core type is anything other than
            // 0 or 4. For example, core type 4 with isTouch 0 gives false, so gestures stay
            // enabled. Touch mode and gestures are always set to opposite values.
            boolean enableSwitch = arMaterial.getIsTouch() == 1
                    || arMaterial.getArCoreType() != 0 && arMaterial.getArCoreType() != 4;
            cameraViewModel.setTouchMode(enableSwitch);
            cameraPresenter.setGestureEnabled(!enableSwitch);
            // The bottom mask follows touch mode only while the function panel is shown; it is
            // GONE in touch mode.
            if (bottomFunctionController.isFunctionPanelShown())
                binding.vBottomMask.setVisibility(cameraViewModel.isTouchMode() ? View.GONE : View.VISIBLE);
            showArOnlineTip(arMaterial);
        } else {
            ViewStubHelper.hide(binding.vsArOnlineTip);
        }
        arViewModel.getBgmOpenData().setValue(cameraPresenter.getFilterParams().isArBgmOpen());
        // Text-enabled materials show the AR text stub with this activity as its click listener.
        // The cached edit fragment is dropped so it is rebuilt for the new material, and the label
        // shows the date prompt or "Aa".
        if (arMaterial != null && arMaterial.getEnableText() == 1) {
            ViewStubHelper.show(binding.vsArText);
            binding.vsArText.getRoot().setOnClickListener(this);
            if (arTextEditFragment != null) {
                arTextEditFragment = null;
            }
            TextView tvEdit = binding.vsArText.getRoot().findViewById(R.id.pv_edit_text);
            if (cameraPresenter.getArTextModel().isDateText()) {
                tvEdit.setText(R.string.date_enter);
            } else {
                tvEdit.setText("Aa");
            }
        } else {
            ViewStubHelper.hide(binding.vsArText);
        }
        if (arMaterial != null && arMaterial.getLocations() != 0) {
            updateLocationView(arMaterial.getLocations());
        } else ViewStubHelper.hide(binding.vsArLocation);
        ArMaterialDataHelper.notifyMaterialsChanged();
        updateArPanel();
        // Location 1 selects the current location in single-level mode; any other nonzero value
        // selects another location. This runs after updateArPanel, so the panel has already been
        // refreshed for the new material.
        if (arMaterial != null && arMaterial.getLocations() != 0) {
            boolean showSingleLevel = arMaterial.getLocations() == 1;
            if (showSingleLevel) {
                cameraPresenter.selectCurrentLocation();
            } else {
                cameraPresenter.selectOtherLocation();
            }
            cameraPresenter.setLocationMode(showSingleLevel, false);
        }
        updateMontageTip(arMaterial);

    }

    /**
     * Applies a filter that a web entity names. If filter groups are not loaded yet, it shows a
     * toast, loads them when unzipping is ready and publishes them, but does not apply the filter
     * on that call. Otherwise the filter and facula strings are parsed, the filter is looked up,
     * and the result goes to the presenter, the movie-effect view model and the MOVIE_EFFECT
     * bottom function.
     */
    public void applyWebEntity(WebEntity webEntity) {
        if (webEntity == null) {
            filterLoading = false;
            return;
        }
        // The AR tip is refreshed only when panel type 2 is visible.
        if (panelHelper.getPanelType() == 2 && panelHelper.isPanelVisible()) {
            updateArTip(true);
        }
        autoFocusEnabled = false;
        FilterModel filterModel = cameraPresenter.getFilterModel();
        if (filterModel.getLoadedGroups() == null) {
            ToastUtils.showById(R.string.does_unzip);
            if (AppPrefs.isFilterUnzipReady(this)) {
                cameraPresenter.getFilterModel().loadFilters(this);
                movieEffectViewModel.getFilterGroupsData().setValue(filterModel.getLoadedGroups());
            }
            filterLoading = false;
            return;
        }
        // For example, filter "12" and facula "3" give filter id 12 with facula id 3 set on it
        // before the presenter receives it. If no filter has id 12, the method stops after
        // clearing filterLoading.
        int filterId = NumberUtils.parseInt(webEntity.getFilter());
        int faculaId = NumberUtils.parseInt(webEntity.getFacula());
        Filter filter = filterModel.getFilterById(filterId);
        if (filter == null) {
            filterLoading = false;
            return;
        }
        filter.setFaculaId(faculaId);
        cameraPresenter.setFilter(filter);
        movieEffectViewModel.getFilterData().setValue(filter);
        bottomFunctionController.selectFunction(BottomFunction.MOVIE_EFFECT);
    }

    /**
     * Tracks a DIY material download in the progress dialog. State 2 updates progress with the
     * material's total progress, state 0 and state 3 dismiss the dialog, and state 1 shows the
     * failure dialog and then dismisses. Any other state, or an invalid event, is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiyMaterialEvent(DiyMaterialDownloader.DownloadEvent event) {
        if (!event.isValid()) return;
        ArDiyMaterial arDiyMaterial = (ArDiyMaterial) event.getMaterial();
        switch (event.getState()) {
            case 0:
                diyProgressDialog.dismiss();
                break;
            case 2:
                diyProgressDialog.setProgress(arDiyMaterial.getTotalProgress());
                break;
            case 1:
                AlertDialogUtils.showFailedDialog(this);
                // falls through: the progress dialog is closed as well
            case 3:
                diyProgressDialog.dismiss();
                break;

        }
    }

    /**
     * Handles the end of a montage creation. The loading UI and the camera button are reset before
     * the state is checked, so every outcome clears them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMontageEvent(MontageHelper.MontageEvent event) {
        if (isFinishing()) return;
        hideLoadingDialog();
        hideMontageLoading();
        binding.cameraButton.resetState();
        int state = event.getState();
        // Failure toasts appear only while the screen is in the foreground. For state 2, the
        // wording depends on the source: source 0 uses the take-failed tip and any other source
        // uses the photo-failed tip.
        if (state == 2) {
            if (isForeground()) {
                if (event.getSource() == 0) {
                    ToastUtils.show(getString(R.string.montage_upload_take_failed_tip));
                } else {
                    ToastUtils.show(getString(R.string.montage_upload_photo_failed_tip));
                }
            }
        } else if (state == 1 && isForeground()) {
            ToastUtils.show(getString(R.string.montage_internet_error));
        }
        // Any nonzero state restores the face area and ends here. States 1 and 2 also log a
        // passive cancel; state 3 does not.
        if (state != 0) {
            showFaceRectArea();
            if (state != 3) {
                StatisticsAgent.logSingleEvent("montage_create_cancel", "分类", "被动取消");
            }
            return;
        }
        // State 0 is success: the creating flags are cleared, and the new material is pushed to
        // the montage view model, the presenter and the AR view model before the camera mode is
        // reset.
        BottomBarSizes.montageCreating = false;
        ArMaterial material = event.getMaterial();
        montageViewModel.setMaterial(material);
        cameraPresenter.selectArMaterial(material);
        arViewModel.applyMaterial(material);
        cameraPresenter.setMontageCreating(false);
        resetCameraMode();
        // Statistics are logged from the group-6 load callback. The created count is the group's
        // material count, or 1 when the group comes back null.
        ArMaterialLoader.getInstance().loadGroup(6, (group) -> {
            HashMap<String, String> eventMap = new HashMap<>(8);
            eventMap.put("来源", event.getSource() == 0 ? "拍照" : "导图");
            eventMap.put("创建个数", "" + (group != null ? group.getMaterials().size() : 1));
            eventMap.put("创建时间", "" + event.getCreateTime());
            eventMap.put("性别", event.isMale() ? "男" : "女");

            StatisticsAgent.logEvent("montage_create_finish", eventMap);
            AppInitUtil.putBoolean("com.elrovio.beautyplus.unlock_animeme", false);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseEvent(CloseCameraEvent event) {
        finish();
    }


    @Override
    public void onEffectButtonSelected(int buttonId) {
        if (beautyFragment.isAdded() && !beautyFragment.isHidden()
                && cameraPresenter.getCameraParams().getCurrentSelectEffect() != 2) {
        }

    }


    /**
     * Toggles the flash/filter popup. The locked state picks the dialog or the panel, each created
     * once with its own listener. A call while that popup is showing dismisses it instead of
     * reopening it.
     */
    private void showFilterPopup(View refView, CameraParamsModel params) {
        if (isCameraLocked()) {
            if (arPanel2 == null) {
                arPanel2 = new CameraFlashDialog(this, cameraPresenter.getCameraParams(), refView);
                arPanel2.setListener(new PanelCallback());
            }
            if (arPanel2.isShowing()) {
                dismissPopupIfShowing();
            } else {
                // Light image mode is on only in camera mode 3. The two variants are shown with
                // different vertical offsets, 12.75f for the dialog and 8f for the panel.
                arPanel2.setLightImageMode(cameraPresenter.getCameraParams().getCameraMode() == 3);
                if (shouldShowLookWheel() && modeHelper != null) {
                    modeHelper.dismiss();
                }
                arPanel2.show(refView, 0, com.renvozo.library.l.f.g_2.b(12.75f),
                        Gravity.CENTER, cameraPresenter.getCameraParams(), cameraPresenter.getFilterParams());
                ViewStubHelper.hide(binding.vsPopupTip);
            }
        } else {
            if (arPanel == null) {
                arPanel = new CameraFlashPanel(this, cameraPresenter.getCameraParams(), tipHelper, refView);
                arPanel.setListener(new CameraControlListener());
            }
            if (arPanel.isShowing()) {
                dismissPopupIfShowing();
            } else {
                arPanel.setLightImageMode(cameraPresenter.getCameraParams().getCameraMode() == 3);
                if (shouldShowLookWheel() && modeHelper != null) {
                    modeHelper.dismiss();
                }
                arPanel.show(refView, 0, com.renvozo.library.l.f.g_2.b(8f),
                        Gravity.CENTER, cameraPresenter.getCameraParams(), cameraPresenter.getFilterParams());
                ViewStubHelper.hide(binding.vsPopupTip);
            }
        }
    }


    /**
     * Runnable wrapper that calls resetArState(true) when it runs.
     */
    class CameraRetryTask implements Runnable {

        @Override
        public void run() {
            resetArState(true);
        }
    }

    /**
     * Re-applies a clicked filter only if it changes something. Example: the current movie filter
     * is id 7 in group 3; clicking id 7 in group 3 does nothing unless the last click was on AR.
     */
    class FilterSelectListener implements FilterListFragment.OnFilterSelectListener {

        @Override
        public void onFilterClick(Filter filter) {
            if (filter == null) {
                return;
            }
            FilterParamsModel model = cameraPresenter.getFilterParams();
            int filterIdNotNull = filter.getFilterIdNotNull();
            int movieFilterId = model.getMovieFilterId();
            int groupNumber = filter.getGroupNumber();
            int filterGroupNumber = model.getFilterGroupNumber();
            if (model.isLastClickAr() || movieFilterId != filterIdNotNull || groupNumber != filterGroupNumber) {
                cameraPresenter.setFilter(filter);
                applyFilter(filter, true);
            }
        }

        @Override
        public void onFilterCleared() {
        }
    }

    /**
     * Listener for arPanel: an open request updates the settings and then refreshes the panel with
     * the new params, and dismissal applies the chosen flash mode.
     */
    private class CameraControlListener implements CameraFlashPanel.PrimaryPopupListener {

        @Override
        public void onOpenRequested() {
            cameraPresenter.updateSetting();
            arPanel.refresh(cameraPresenter.getCameraParams(), true);
        }

        @Override
        public void onAlphaChanged(boolean preverAlpha) {
            cameraPresenter.setPreviewAlpha(preverAlpha);
        }

        @Override
        public void onPanelDismissed() {
            applyFlashMode();
        }
    }

    /**
     * Listener for arPanel2. On an open request it refreshes whichever popup matches the lock
     * state at that moment, not the one it was attached to.
     */
    private class PanelCallback implements CameraFlashDialog.FilterPopupListener {

        @Override
        public void onOpenRequested() {
            cameraPresenter.updateSetting();
            if (isCameraLocked()) {
                arPanel2.refresh(cameraPresenter.getCameraParams(), true);
            } else {
                arPanel.refresh(cameraPresenter.getCameraParams(), true);
            }
        }

        @Override
        public void onAlphaChanged(boolean preverAlpha) {
            cameraPresenter.setPreviewAlpha(preverAlpha);
        }

        @Override
        public void onCloseRequested() {
            applyFlashMode();
        }
    }

    /**
     * Outside camera modes 1 and 4, when the current AR material has bgm flag 1, the key goes
     * through normal dispatch. Otherwise the camera button handles it and the event is reported as
     * consumed.
     */
    @SuppressLint("RestrictedApi")
    private boolean handleKeyEvent(KeyEvent event) {
        CameraParamsModel cameraParamsModel = cameraPresenter.getCameraParams();
        FilterParamsModel filterParamsModel = cameraPresenter.getFilterParams();
        if (cameraParamsModel.getCameraMode() != 1 && cameraParamsModel.getCameraMode() != 4
                && filterParamsModel.getArMaterialEntity() != null
                && filterParamsModel.getArMaterialEntity().getBgmFlag() == 1) {
            return super.dispatchKeyEvent(event);
        }
        binding.cameraButton.handleKeyEvent(event);
        return true;
    }

    /**
     * The first call builds the sound player, loads the timing sound, inflates the timing stub and
     * creates the controller; later calls reuse them and only start a new countdown.
     */
    @Override
    public void startTimingCountdown(int time, TimingController.Callback callback) {
        if (timingSoundPlayer == null) {
            timingSoundPlayer = new SoundPlayer(this, 1);
            timingSoundPlayer.load(R.raw.timing);
            ViewStubHelper.inflate(binding.vsTiming);
            timingController = new TimingController(this, (TimingBinding) binding.vsTiming.getBinding(),
                    timingSoundPlayer, false);
        }
        timingController.start(time, callback);
    }


    /**
     * No tip is shown when the filter has an empty name, or when the popup for the current lock
     * state is already showing. Camera mode 3 uses tipHelper; other modes position modeHelper for
     * the picture ratio and display margin, then show the name along with the group looked up by
     * the filter's group number.
     */
    private void showFilterTip(Filter filter, Runnable onDismissListener, boolean showDefault) {
        if (!isCameraLocked()) {
            if (TextUtils.isEmpty(filter.getName())) return;
            if (arPanel != null && arPanel.isShowing()) {
                return;
            }
        } else {
            if (TextUtils.isEmpty(filter.getName())) return;
            if (arPanel2 != null && arPanel2.isShowing()) {
                return;
            }
        }
        if (cameraPresenter.getCameraParams().getCameraMode() == 3) {
            tipHelper.show(filter.getName(), 0, 0, 1000);
        } else {
            modeHelper.updatePosition(cameraPresenter.getCameraParams().getPictureRatio(), binding.cameraContainer.getMarginTopOfDisplayArea());
            FilterGroup category = com.renvozo.room.database.a_2.b(this, FilterGroup.class, filter.getGroupNumber());
            modeHelper.showFilterName(filter, category, shouldShowLookWheel(), showDefault);
        }
    }


    /**
     * Opens the filter/beauty panel, or closes it if panel type 3 is already up. Closing hides the
     * panel and guide, refreshes the filter and updates the AR tip. Note that the tab actually
     * shown is the last remembered tab, while pos only sets the default menu and the presenter's
     * panel tab.
     */
    public void switchFilterPanel(int pos, boolean showCategoryDefault) {
        if (pos == 2) {
            // Position 2 marks the new-filter tip as seen, but only once the guide stub has been
            // inflated.
            if (binding.vsFilterGuide != null && binding.vsFilterGuide.isInflated()) {
                AppFeatureFlags.setFilterNewTip(this, false);
            }
            ViewStubHelper.gone(binding.vsFilterGuide);
        }
        CameraParamsModel cameraParamsModel = cameraPresenter.getCameraParams();
        int keepStatus = AppInitUtil.getFilterGuideCount(this);
        if (panelHelper.getPanelType() == 3) {
            panelHelper.hidePanel(cameraParamsModel.getPictureRatio(), getSupportFragmentManager());
            ViewStubHelper.dismiss(binding.vsFilterGuide);
            refreshFilterIfNeeded();
            updateArTip(true);
            return;
        }
        initBeautyEffectFragment();
        List<FilterGroup> data = cameraPresenter.getFilterModel().getFilterGroups(this);
        int lastTab = AppInitUtil.getLastPanelTab();
        boolean showBeauty = lastTab == 1;
        // The guide counter rises only while it is at most 2 and the last tab is 1. For example, a
        // count of 1 becomes 2, and since keepStatus + 1 == 2 the guide view is shown. A count of
        // 2 becomes 3 with no guide, so the guide appears on at most one opening.
        if (keepStatus <= 2 && showBeauty) {
            AppInitUtil.setFilterGuideCount(this, keepStatus + 1);
        }
        FilterParamsModel filterParamsModel = cameraPresenter.getFilterParams();
        beautyFilterViewModel.setFilterGroups(data);
        beautyFilterViewModel.initFilterState(filterParamsModel.isFilterBlur(), filterParamsModel.isFilterDark(), filterParamsModel.getFilter(), showCategoryDefault);
        beautyFragment.setDefaultMenu(pos);
        cameraPresenter.setPanelTab(pos);
        ViewStubHelper.hide(binding.vsFilterGuide);

        // The filter rewarded-video ad is preloaded only for users who are not ad-free.
        if (!AdLogicUtils.isAdFree()) {
            HWBusinessSDK.preloadRewardedVideoAdvert(getString(R.string.ad_slot_filter_rewardedvideo_ad));
        }
        filterPanelFirstShow = false;
        binding.vBottomMask.setVisibility(cameraViewModel.isTouchMode() ? View.GONE : View.VISIBLE);
        // Tab 1 shows the beauty fragment; any other last tab shows the fragment returned by
        // getFragment for that tab.
        panelHelper.showPanel(cameraPresenter.getCameraParams().getPictureRatio(), getSupportFragmentManager(), showBeauty ? beautyFragment : getFragment(lastTab, false));
        showTab(lastTab);
        indicatorBar.setTabSelected(lastTab);
        if (keepStatus + 1 == 2 && showBeauty)
            binding.filterGuideView.show();
        updateArTip(false);
    }

    /**
     * Forwards the value for this beauty type only while the filter fragment is visible. It also
     * requires either type 4 or a last click that was not on AR; postValue hands the value to the
     * LiveData on the main thread.
     */
    @Override
    public void onBeautyValuesChanged(@BeautyConstants.BeautyType int type, int[] values, boolean fromUser) {
        if (filterFragment != null && filterFragment.isAdded() && !filterFragment.isHidden() && cameraViewModel != null
                && (type == 4 || !cameraPresenter.getFilterParams().isLastClickAr())) {
            cameraViewModel.getBeautyValueData().postValue(values[type]);
        }
    }

    /**
     * Enables or disables the top-bar action. The text colour is set 100 ms later: when enabled it
     * copies the label's colours, and when disabled it uses black50 for ratio 2 and white50
     * otherwise, reading the ratio when the delayed task runs.
     */
    @Override
    public void onRatioStateChanged(boolean enabled, boolean ratioChanged) {
        if (enabled) {
            binding.topBar.tvAction.setClickable(true);
            HandlerUtils.getMainHandler().postDelayed(() -> {
                CameraTopBarBinding topBar = binding.topBar;
                topBar.tvAction.setTextColor(topBar.tvLabel.getTextColors());
            }, 100L);
        } else {
            binding.topBar.tvAction.setClickable(false);
            HandlerUtils.getMainHandler().postDelayed(() -> binding.topBar.tvAction.setTextColor(
                    com.renvozo.library.l.d.b_2.c(cameraPresenter.getCameraParams().getPictureRatio() == 2
                            ? R.color.black50 : R.color.white50)), 100L);
        }
        // A ratio change is pushed to the bottom function data, the panel helper and the AR helper
        // if present, and then the preview layout is updated.
        if (ratioChanged) {
            bottomFunctionController.getPictureRatioData().setValue(cameraPresenter.getCameraParams().getPictureRatio());
            panelHelper.updateRatio(cameraPresenter.getCameraParams());
            if (arHelper != null) {
                arHelper.onRatioChanged(this, cameraPresenter.getCameraParams());
            }
            updatePreviewLayout();
        }
    }

    /**
     * Mirrors presenter filter changes into the beauty view model without treating them as user
     * selections, and only while the beauty fragment is added.
     */
    @Override
    public void onFilterParamsChanged(Filter filter, boolean blur, boolean dark) {
        if (beautyFragment != null && beautyFragment.isAdded()) {
            if (beautyFilterViewModel != null) {
                beautyFilterViewModel.selectFilter(filter, false);
                beautyFilterViewModel.setBlurAndDark(blur, dark);
            }
        }
    }

    /**
     * Keeps the movie-effect panel showing the filter the presenter applied.
     */
    @Override
    public void onMovieFilterApplied(Filter filter) {
        movieEffectViewModel.getFilterData().setValue(filter);
    }

    /**
     * Only the value is published; the index is not used.
     */
    @Override
    public void onMovieEffectValueChanged(int index, int value) {
        movieEffectViewModel.getEffectValueData().setValue(value);
    }

    /**
     * A null filter is ignored; bySlide is passed through so applyFilter can tell a swipe from a
     * tap.
     */
    @Override
    public void onFilterSelected(Filter filter, boolean bySlide) {
        if (filter == null) {
            return;
        }
        applyFilter(filter, bySlide);
        cameraPresenter.getFilterParams();
    }

    /**
     * Logs the filter click under selfie_filter_click in camera mode 0 and under
     * selfievideo_filter_click in any other mode. Its type value records a swipe or a tap, and the
     * effect id comes from the filterId argument, not from the filter.
     */
    private void logFilterClick(Filter filter, int filterId, boolean bySlide) {
        if (filter == null) {
            return;
        }
        Map<String, String> map = new HashMap<>(4);
        map.put("特效ID", String.valueOf(filterId));
        if (BeautyUtil.isRecommendFilterEnabled(this)) {
            if (filter.getRecommendType() == 1) {
                map.put("是否用推荐滤镜", "使用个人推荐滤镜");
            } else if (filter.getRecommendType() == 2) {
                map.put("是否用推荐滤镜", "使用地区推荐滤镜");
            } else {
                map.put("是否用推荐滤镜", "否");
            }
        }
        map.put("type", bySlide ? "左右滑动" : "点击");
        map.put("滤镜列表是否展开", isPanelOpen() ? "是" : "否");
        if (cameraPresenter.getCameraParams().getCameraMode() == 0) {
            StatisticsAgent.logEvent("selfie_filter_click", map);
        } else {
            StatisticsAgent.logEvent("selfievideo_filter_click", map);
        }
    }

}
