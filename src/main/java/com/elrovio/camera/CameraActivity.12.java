/*
 * Hosts the camera screen's listener objects, which turn user actions into calls on a shared
 * CameraPresenter and then update the bound views. The filter panel and movie filter list keep the
 * presenter's FilterParamsModel and the applied filter in step. The mode-switch listener does most
 * of the work: it gets the previous and new capture modes and updates views, statistics, the
 * beauty state, the Giphy flags and the filter for that pair. The beautyOn field is captured when
 * the screen enters mode 3 or 4 and written back when it leaves them. Two seek bar listeners push
 * filter alpha to the presenter and save the final value per filter id.
 */
package com.elrovio.camera;

import android.view.View;

import com.elrovio.beautyfilter.BeautyFilterManager;
import com.elrovio.beautymain.widget.gesturewidget.GestureHelper;
import com.elrovio.beautyplus.databinding.CameraBinding;
import com.elrovio.beautyplus.fragment.BeautyFilterViewModel;
import com.elrovio.beautyplus.fragment.BottomMenuFragment;
import com.elrovio.camera.filter.FilterUtils;
import com.elrovio.camera.mvp.BaseCameraActivity;
import com.elrovio.camera.mvp.BottomBarSizes;
import com.elrovio.camera.mvp.FilterParamsModel;
import com.elrovio.camera.mvp.p.CameraPresenter;
import com.elrovio.camera.mvp.p.PresenterContract;
import com.elrovio.camera.ui.CameraFlashDialog;
import com.elrovio.camera.ui.CameraFlashPanel;
import com.elrovio.camera.xcamera.cover.bottomFunction.e.ArViewModel;
import com.elrovio.statistics.SelfieFilterCodec;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.ThreadUtils;
import com.elrovio.widget.XSeekBar;
import com.elrovio.widget.dialog.tips.AlertDialogUtils;
import com.renvozo.template.bean.ArMaterial;
import com.renvozo.template.bean.Filter;
import java.util.HashMap;

/**
 * Acts as the presenter's view and as a layout-change and click listener; the fields below hold
 * the helpers, view models and panels that the inner listener classes reach through
 * CameraActivity.this.
 */
public class CameraActivity extends BaseCameraActivity implements PresenterContract.PresenterView, View.OnLayoutChangeListener, View.OnClickListener {

    public static final String TAG = "CameraActivity";
    private static final int REQUEST_CODE = 1;
    /**
     * The flash panel used when useSecondaryPanel() is false; when it is true, arPanel2 is the
     * panel dismissed instead.
     */
    private CameraFlashPanel arPanel;
    private com.elrovio.camera.mvp.helper.PreviewHelper previewHelper;
    private com.elrovio.camera.mvp.helper.ArHelper arHelper;
    private GestureHelper gestureHelper;
    com.elrovio.comic.widget.ComicWidget comicWidget;
    private int currentTab;
    private CameraController cameraController;
    private CameraViewModel cameraViewModel;
    /**
     * Set by onModeChanged to the new capture mode, while currentMode gets the mode being left.
     */
    private int pageMode;
    private int currentMode;
    private BeautyFilterViewModel beautyFilterViewModel;
    private com.elrovio.camera.mvp.helper.TipHelper tipHelper;
    private com.elrovio.camera.mvp.helper.ArTipHelper arTipHelper;
    private com.elrovio.camera.montage.MontageHelper montageHelper;
    private boolean pendingLayout;
    private boolean initialized;
    CameraBinding binding;
    CameraPresenter cameraPresenter;
    ArViewModel arMaterialViewModel;
    private BottomMenuFragment beautyFragment;
    private WebEntityHandler webEntityHandler;
    private com.elrovio.camera.mvp.helper.CameraUiHelper arCameraHelper;
    /**
     * Rescheduled with a 3000 ms delay when the mode changes from 0 to 2.
     */
    private HideButtonTask hideButtonRunnable;
    private CameraFlashDialog arPanel2;
    private com.elrovio.camera.xcamera.cover.bottomFunction.BottomFunctionController bottomFunctionController;
    private boolean cameraOpened = false;
    private float touchDownY = 0.0F;
    /**
     * Holds the view model's beauty state saved on entry to mode 3 or 4, so it can be restored
     * when that mode is left.
     */
    private boolean beautyOn = false;
    /**
     * Read on each mode change; when false in mode 0 or 4, the grid button is drawn selected at
     * half alpha.
     */
    private boolean gridVisible = false;
    private boolean filterPanelShown = false;
    private boolean firstShow = true;

    /**
     * Forwards bottom menu events to the presenter; onRefresh, onCollapse and onExpand are
     * deliberately empty.
     */
    private class FilterPanelCallback implements BottomMenuFragment.MenuListener {

        @Override
        public void onRefresh() {
        }

        @Override
        public void onBeautyLevelChanged(int i) {
            CameraActivity.this.cameraPresenter.setBeautyLevel(i);
        }

        @Override
        public void onDarkCornerChanged(boolean z) {
            // The presenter is updated before the tip, and the tip text is chosen by the new
            // on/off state.
            CameraActivity.this.cameraPresenter.setDarkCornerEnabled(z);
            int halfWidth = com.renvozo.library.util.device.ScreenUtils.getScreenWidth() / 2;
            com.renvozo.library.util.device.ScreenUtils.dpToPx(80.0f);
            if (z) {
                CameraActivity.this.tipHelper.showTextTip(CameraActivity.this.getString(com.renvozo.beautyplusme.R.string.beauty_submodule_dark_open), 500, 1000, 300);
            } else {
                CameraActivity.this.tipHelper.showTextTip(CameraActivity.this.getString(com.renvozo.beautyplusme.R.string.beauty_submodule_dark_close), 500, 1000, 300);
            }
        }

        @Override
        public void onBlurChanged(boolean z) {
            // Same sequence as the dark-corner handler: presenter first, then a tip whose text
            // matches the new blur state.
            CameraActivity.this.cameraPresenter.setBlurEnabled(z);
            int halfWidth = com.renvozo.library.util.device.ScreenUtils.getScreenWidth() / 2;
            com.renvozo.library.util.device.ScreenUtils.dpToPx(80.0f);
            if (z) {
                CameraActivity.this.tipHelper.showTextTip(CameraActivity.this.getString(com.renvozo.beautyplusme.R.string.beauty_submodule_blur_open), 500, 1000, 300);
            } else {
                CameraActivity.this.tipHelper.showTextTip(CameraActivity.this.getString(com.renvozo.beautyplusme.R.string.beauty_submodule_blur_close), 500, 1000, 300);
            }
        }

        @Override
        public void onRatioClick() {
            // The dialog opens on the ratio currently held in the camera config, and the ratio
            // entrance is then forced visible.
            CameraActivity.this.arCameraHelper.showRatioDialog(CameraActivity.this.cameraPresenter.getCameraConfig().getPictureRatio(), CameraActivity.this.getSupportFragmentManager());
            com.elrovio.camera.mvp.helper.ViewVisibilityHelper.show(CameraActivity.this.binding.ratioEntrance);
        }

        @Override
        public void onFilterReset() {
            // Reset looks up the app's default filter id, resolves it to a Filter through the
            // BeautyFilterManager singleton, and applies it with the second flag set to true.
            int defaultFilterId = core.base.helper.AppInitUtil.getDefaultFilterId(core.framework.app.AppContextHolder.getContext());
            Filter filter = BeautyFilterManager.Companion.getInstance().getFilterById(defaultFilterId);
            CameraActivity.this.applyFilter(filter, true);
        }

        @Override
        public void onCollapse() {
        }

        @Override
        public void onExpand() {
        }

        @Override
        public void onMakeupTypeChanged(int i) {
            // A repeat tap on the active makeup type returns early, so the presenter is only
            // called when the type really changes.
            if (CameraActivity.this.cameraPresenter.getFilterParams().getMkingType() == i) {
                return;
            }
            CameraActivity.this.cameraPresenter.setMakeupType(i);
        }

        @Override
        public void onFilterClick(Filter filter, boolean z, boolean z2, boolean z3, boolean z4) {
            if (filter == null) {
                return;
            }
            // When z3 is set and the tapped filter is already current, already applied and the
            // last click was AR, the method returns at once, which also skips the AR material
            // clearing at the end.
            if (z3 && filter.equals(CameraActivity.this.cameraPresenter.getFilterParams().getFilter()) && CameraActivity.this.cameraPresenter.isFilterApplied() && CameraActivity.this.cameraPresenter.getFilterParams().isLastClickAr()) {
                return;
            }
            FilterParamsModel filterParams = CameraActivity.this.cameraPresenter.getFilterParams();
            int filterIdNotNull = filter.getFilterIdNotNull();
            int currentFilterId = filterParams.getmFilterId();
            int groupNumber = filter.getGroupNumber();
            int filterGroupNumber = filterParams.getFilterGroupNumber();
            // Counts as the same filter only when the last click was not AR and both id and group
            // match. Example: current id 5 in group 2, tap id 5 in group 2 with z2 false, and
            // nothing is applied. A tap on id 6 selects, dismisses the panel and applies.
            if (!filterParams.isLastClickAr() && currentFilterId == filterIdNotNull && groupNumber == filterGroupNumber) {
                if (z2) {
                    CameraActivity.this.applyFilter(filter, z4);
                }
            } else {
                CameraActivity.this.cameraPresenter.selectFilter(filter);
                // Only one flash panel is in use at a time, picked by useSecondaryPanel(), and
                // only a panel that is showing is dismissed.
                if (CameraActivity.this.useSecondaryPanel()) {
                    if (CameraActivity.this.arPanel2 != null && CameraActivity.this.arPanel2.isShowing()) {
                        CameraActivity.this.arPanel2.dismiss();
                    }
                } else if (CameraActivity.this.arPanel != null && CameraActivity.this.arPanel.isShowing()) {
                    CameraActivity.this.arPanel.dismiss();
                }
                CameraActivity.this.applyFilter(filter, z4);
                // Statistics run only when z is true: mode 2 logs an event carrying the filter id,
                // and mode 0 hands off to reportFilterClick with z3.
                if (z && CameraActivity.this.cameraPresenter.getCameraConfig().getCameraMode() == 2) {
                    StatisticsAgent.logEventParam("selfievideo_filter_click", "\u7279\u6548ID", String.valueOf(filterIdNotNull));
                }
                if (z && CameraActivity.this.cameraPresenter.getCameraConfig().getCameraMode() == 0) {
                    CameraActivity.this.reportFilterClick(filter, filterIdNotNull, z3);
                }
            }
            // Runs on both branches above, so any filter that FilterUtils marks as clearing AR
            // material deselects the current material by passing null.
            if (FilterUtils.clearsArMaterial(filter)) {
                CameraActivity.this.arMaterialViewModel.selectMaterial((ArMaterial) null);
            }
        }
    }

    /**
     * Receives mode changes with i as the mode being left and i2 as the mode entered, as the
     * page-end and page-start statistics below show.
     */
    private class ShootModeChangeListener implements CameraModeSwitchListener {

        @Override
        public boolean isBackEnabled() {
            // Back is reported as enabled only while the camera is not ready.
            return !CameraActivity.this.isCameraReady();
        }

        @Override
        public void onModeChanged(@BottomBarSizes.CameraMode int i, @BottomBarSizes.CameraMode int i2, boolean z) {
            // The look wheel hears about the change only when it is supported, currently showing,
            // and the new mode is not 2.
            if (com.elrovio.beautyplus.util.BeautyUtil.isLookWheelSupported() && com.elrovio.camera.lookwheel.LookWheelManager.isShowing() && i2 != 2) {
                com.elrovio.camera.lookwheel.LookWheelManager.onModeChanged(i2);
            }
            CameraActivity.this.binding.ivModeAnimation.setImageResource(i2 == 2 ? com.renvozo.beautyplusme.R.drawable.video_animation_icon : com.renvozo.beautyplusme.R.drawable.camera_animation_icon);
            CameraActivity.this.currentMode = i;
            CameraActivity.this.pageMode = i2;
            // Leaving mode 4 undoes what entering it did. If Giphy was switched off on entry
            // (ShowGiphyBeforeSwitchMode set), it is re-enabled, and beauty bypass is cleared only
            // for camera id 0. The saved beautyOn is restored and the look wheel is hidden.
            if (i == 4) {
                if (CameraActivity.this.cameraPresenter.getCameraConfig().isShowGiphyBeforeSwitchMode()) {
                    CameraActivity.this.cameraPresenter.getCameraConfig().setShowGiphyBeforeSwitchMode(false);
                    CameraActivity.this.cameraPresenter.getCameraConfig().setHasArGiphyPicture(true);
                    CameraActivity.this.cameraPresenter.setGiphyEnabled(true);
                    if (CameraActivity.this.cameraPresenter.getCameraConfig().getCameraId() == 0) {
                        CameraActivity.this.cameraPresenter.setBeautyBypass(false);
                    }
                }
                // The web tip is shown unless the new mode is 3.
                if (CameraActivity.this.getWebEntityHandler().getWebEntity() != null && i2 != 3) {
                    CameraActivity.this.arTipHelper.showWebTip(CameraActivity.this.getWebEntityHandler().getWebEntity(), CameraActivity.this.cameraPresenter.getCameraConfig().getPictureRatio());
                }
                CameraActivity.this.cameraViewModel.setBeautyOn(CameraActivity.this.beautyOn);
                CameraActivity.this.toggleLookWheel(false);
            }
            if (i2 == 0 && CameraActivity.this.cameraPresenter.getFilterParams() != null) {
                CameraActivity cameraActivity = CameraActivity.this;
                FilterUtils.updateFilterGroup(cameraActivity, cameraActivity.cameraPresenter.getFilterParams().getFilterGroupNumber());
            }
            // Three grid button states: mode 2 is selected, half alpha and disabled. Mode 0 or 4
            // with the grid hidden is selected, half alpha and still enabled. Everything else is
            // unselected, full alpha and enabled.
            if (i2 == 2) {
                com.elrovio.camera.mvp.helper.ViewVisibilityHelper.hide(CameraActivity.this.binding.filterTipLayout);
                CameraActivity.this.binding.topBar.ivGrid.setSelected(true);
                CameraActivity.this.binding.topBar.ivGrid.setAlpha(0.5f);
                CameraActivity.this.binding.topBar.ivGrid.setEnabled(false);
            } else if ((i2 == 0 || i2 == 4) && !CameraActivity.this.gridVisible) {
                CameraActivity.this.binding.topBar.ivGrid.setSelected(true);
                CameraActivity.this.binding.topBar.ivGrid.setAlpha(0.5f);
                CameraActivity.this.binding.topBar.ivGrid.setEnabled(true);
            } else {
                CameraActivity.this.binding.topBar.ivGrid.setSelected(false);
                CameraActivity.this.binding.topBar.ivGrid.setAlpha(1.0f);
                CameraActivity.this.binding.topBar.ivGrid.setEnabled(true);
            }
            CameraActivity.this.arCameraHelper.onModeChanged(i, i2, CameraActivity.this.isFullScreen());
            if (CameraActivity.this.beautyFragment != null) {
                CameraActivity.this.beautyFragment.onCameraModeChanged(i2);
            }
            // postValue hands the new mode to LiveData observers asynchronously on the main
            // thread, so they see it after this call returns.
            CameraActivity.this.cameraViewModel.getCaptureModeLiveData().postValue(i2);
            CameraActivity.this.cameraPresenter.onCameraModeChanged(i, i2);
            // A locked camera does not refresh itself after the mode change, so the preview is
            // refreshed explicitly here.
            if (CameraActivity.this.isCameraLocked()) {
                CameraActivity.this.cameraPresenter.refreshPreview();
            }
            if (i2 == 3) {
                CameraActivity.this.arCameraHelper.setTipVisible(false);
                CameraActivity.this.hideGifTipIfShown();
            }
            // The AR tip is turned on only in mode 0 and off in every other mode.
            if (i2 != 0) {
                CameraActivity.this.updateArTip(false);
            } else {
                CameraActivity.this.updateArTip(true);
            }
            // When z is set, the page timer for the old mode is ended and the one for the new mode
            // started. Mode 4 has no page name here, so it produces no page event, although
            // reportModeShow still runs.
            if (z) {
                if (i == 2) {
                    StatisticsAgent.onPageEnd("selfiepage_video");
                } else if (i == 0) {
                    StatisticsAgent.onPageEnd("selfiepage_normal");
                } else if (i == 3) {
                    StatisticsAgent.onPageEnd("selfiepage_movie");
                } else if (i == 1) {
                    StatisticsAgent.onPageEnd("selfiepage_anime");
                }
                if (i2 == 2) {
                    StatisticsAgent.onPageStart("selfiepage_video");
                } else if (i2 == 0) {
                    StatisticsAgent.onPageStart("selfiepage_normal");
                } else if (i2 == 3) {
                    StatisticsAgent.onPageStart("selfiepage_movie");
                } else if (i2 == 1) {
                    StatisticsAgent.onPageStart("selfiepage_anime");
                }
                CameraActivity.this.reportModeShow(i2);
            }
            // Badge and location views are hidden in modes 1, 3 and 4. In other modes the badge
            // follows the presenter, and location state 0 hides the location view while any other
            // state is passed to updateLocationView.
            if (i2 == 3 || i2 == 1 || i2 == 4) {
                com.elrovio.camera.mvp.helper.ViewVisibilityHelper.hide(CameraActivity.this.binding.badgeView);
                com.elrovio.camera.mvp.helper.ViewVisibilityHelper.hide(CameraActivity.this.binding.locationView);
            } else {
                if (CameraActivity.this.cameraPresenter.isBadgeVisible()) {
                    com.elrovio.camera.mvp.helper.ViewVisibilityHelper.showWithFade(CameraActivity.this.binding.badgeView);
                } else {
                    com.elrovio.camera.mvp.helper.ViewVisibilityHelper.hide(CameraActivity.this.binding.badgeView);
                }
                int locationState = CameraActivity.this.cameraPresenter.getLocationState();
                if (locationState == 0) {
                    com.elrovio.camera.mvp.helper.ViewVisibilityHelper.hide(CameraActivity.this.binding.locationView);
                } else {
                    CameraActivity.this.updateLocationView(locationState);
                }
            }
            if (i2 == 2) {
                CameraActivity.this.showGifCameraTip();
                // Removing the pending task before posting leaves only one scheduled run, 3000 ms
                // after the latest switch from mode 0 to 2.
                if (i == 0 && CameraActivity.this.hideButtonRunnable != null) {
                    ThreadUtils.removeCallbacks(CameraActivity.this.hideButtonRunnable);
                    ThreadUtils.postDelayed(CameraActivity.this.hideButtonRunnable, 3000L);
                }
            }
            CameraActivity.this.updateArButtonVisibility();
            CameraActivity.this.dismissPopupIfShowing();
            // switching between photo and video keeps the current filter and panels
            if ((i == 2 && i2 == 0) || (i == 0 && i2 == 2)) {
                return;
            }
            // Entering mode 0 or 2 from any other mode reapplies the stored filter, unless the
            // last click was AR or the filter is null, and logs it in its SelfieFilterCodec
            // encoding.
            if (i2 == 0 || i2 == 2) {
                FilterParamsModel filterParams = CameraActivity.this.cameraPresenter.getFilterParams();
                if (filterParams != null) {
                    Filter filter = filterParams.getFilter();
                    if (!filterParams.isLastClickAr() && filter != null) {
                        CameraActivity.this.applyFilter(filter, true);
                        CameraActivity.this.trackFilterClick(SelfieFilterCodec.encode(filter));
                    }
                }
                // The AR switch tip is shown once: the feature must be enabled, the AR guide not
                // yet shown and the tip flag set, and the flag is cleared right after showing.
                if (com.elrovio.beautyplus.util.FeatureUtil.isArSwitchEnabled() && !core.base.helper.AppInitUtil.isArGuideShown(CameraActivity.this) && core.base.helper.AppInitUtil.needsArSwitchTip(CameraActivity.this)) {
                    AlertDialogUtils.showTip(CameraActivity.this.getString(com.renvozo.beautyplusme.R.string.ar_switch_tips_content), CameraActivity.this.getString(com.renvozo.beautyplusme.R.string.permission_btn_text));
                    core.base.helper.AppInitUtil.setNeedsArSwitchTip(CameraActivity.this, false);
                }
            }
            // The ratio entrance is hidden in modes 1 and 3 and shown in all others.
            if (i2 == 1 || i2 == 3) {
                com.elrovio.camera.mvp.helper.ViewVisibilityHelper.hide(CameraActivity.this.binding.ratioEntrance);
            } else {
                com.elrovio.camera.mvp.helper.ViewVisibilityHelper.show(CameraActivity.this.binding.ratioEntrance);
            }
            // Leaving mode 3 runs an idle tick and saves the picture ratio only if it differs from
            // the stored one. It re-enables Giphy if it was suspended, then restores the helpers,
            // the button offset and the beauty state.
            if (i == 3) {
                CameraActivity.this.onIdleTick();
                if (core.base.helper.AppInitUtil.getPictureRatio(CameraActivity.this) != CameraActivity.this.cameraPresenter.getCameraConfig().getPictureRatio()) {
                    core.base.helper.AppInitUtil.savePictureRatio(CameraActivity.this, CameraActivity.this.cameraPresenter.getCameraConfig().getPictureRatio(), 1);
                }
                if (CameraActivity.this.cameraPresenter.getCameraConfig().isShowGiphyBeforeSwitchMode()) {
                    CameraActivity.this.cameraPresenter.getCameraConfig().setShowGiphyBeforeSwitchMode(false);
                    CameraActivity.this.cameraPresenter.getCameraConfig().setHasArGiphyPicture(true);
                    CameraActivity.this.cameraPresenter.setGiphyEnabled(true);
                    if (CameraActivity.this.cameraPresenter.getCameraConfig().getCameraId() == 0) {
                        CameraActivity.this.cameraPresenter.setBeautyBypass(false);
                    }
                }
                if (CameraActivity.this.getWebEntityHandler().getWebEntity() != null && i2 != 4) {
                    CameraActivity.this.arTipHelper.showWebTip(CameraActivity.this.getWebEntityHandler().getWebEntity(), CameraActivity.this.cameraPresenter.getCameraConfig().getPictureRatio());
                }
                CameraActivity.this.arCameraHelper.updateConfig(CameraActivity.this.cameraPresenter.getCameraConfig());
                CameraActivity.this.updateCameraButtonOffset();
                CameraActivity.this.cameraViewModel.setBeautyOn(CameraActivity.this.beautyOn);
                // Bypass is on only when beauty is off and there is no AR Giphy picture. Example:
                // beautyOn false and hasArGiphyPicture false gives bypass true; if either is true,
                // bypass is false.
                CameraActivity.this.cameraPresenter.setBeautyBypass((CameraActivity.this.beautyOn || CameraActivity.this.cameraPresenter.getCameraConfig().isHasArGiphyPicture()) ? false : true);
                if (CameraActivity.this.arHelper != null) {
                    CameraActivity.this.arHelper.refresh(CameraActivity.this, CameraActivity.this.cameraPresenter.getCameraConfig());
                }
                if (i2 == 2) {
                    // Visibility 8 is View.GONE, so the movie tip is removed from layout when
                    // going from mode 3 to mode 2.
                    CameraActivity.this.binding.movieTip.setVisibility(8);
                }
            }
            // Entering mode 3 suspends an active Giphy picture and sets ShowGiphyBeforeSwitchMode
            // so that leaving can restore it. It then saves beauty, turns beauty off with bypass,
            // resets camera state and applies the movie filter before material handling.
            if (i2 == 3) {
                if (CameraActivity.this.cameraPresenter.getCameraConfig().isHasArGiphyPicture()) {
                    CameraActivity.this.cameraPresenter.setGiphyEnabled(false);
                    CameraActivity.this.cameraPresenter.getCameraConfig().setHasArGiphyPicture(false);
                    CameraActivity.this.cameraPresenter.getCameraConfig().setShowGiphyBeforeSwitchMode(true);
                }
                CameraActivity cameraActivity2 = CameraActivity.this;
                cameraActivity2.beautyOn = cameraActivity2.cameraViewModel.isBeautyOn();
                CameraActivity.this.cameraViewModel.setBeautyOn(false);
                CameraActivity.this.cameraPresenter.setBeautyBypass(true);
                CameraActivity.this.resetCameraState();
                CameraActivity cameraActivity3 = CameraActivity.this;
                cameraActivity3.applyFilter(cameraActivity3.cameraPresenter.getFilterParams().getMovieFilter(), true);
                CameraActivity.this.handleMaterialSelection();
            }
            // Entering mode 4 uses the same Giphy suspension and beauty save as mode 3, but turns
            // the AR effect off and shows the look wheel instead of applying a filter.
            if (i2 == 4) {
                if (CameraActivity.this.cameraPresenter.getCameraConfig().isHasArGiphyPicture()) {
                    CameraActivity.this.cameraPresenter.setGiphyEnabled(false);
                    CameraActivity.this.cameraPresenter.getCameraConfig().setHasArGiphyPicture(false);
                    CameraActivity.this.cameraPresenter.getCameraConfig().setShowGiphyBeforeSwitchMode(true);
                }
                CameraActivity cameraActivity4 = CameraActivity.this;
                cameraActivity4.beautyOn = cameraActivity4.cameraViewModel.isBeautyOn();
                CameraActivity.this.cameraViewModel.setBeautyOn(false);
                CameraActivity.this.cameraPresenter.setArEffectEnabled(false);
                CameraActivity.this.toggleLookWheel(true);
            }
        }
    }

    /**
     * Handles the primary flash panel's callbacks.
     */
    private class CameraControlListener implements CameraFlashPanel.PrimaryPopupListener {

        @Override
        public void onOpenRequested() {
            // The panel is rebound after the open request, with true as the second argument, so it
            // reads the camera config as it stands after the request.
            CameraActivity.this.cameraPresenter.requestOpen();
            CameraActivity.this.arPanel.bind(CameraActivity.this.cameraPresenter.getCameraConfig(), true);
        }

        @Override
        public void onPanelDismissed() {
            CameraActivity.this.afterPanelDismiss();
        }

        @Override
        public void onAlphaChanged(boolean z) {
            CameraActivity.this.cameraPresenter.setAlphaEnabled(z);
        }
    }

    /**
     * Movie filter counterpart of onFilterClick: it compares against the movie filter id, always
     * applies with true, and logs nothing.
     */
    class FilterSelectListener implements com.elrovio.beautyplus.fragment.MovieFilterFragment.OnFilterSelectListener {

        @Override
        public void onFilterSelected(Filter filter) {
            if (filter == null) {
                return;
            }
            FilterParamsModel filterParams = CameraActivity.this.cameraPresenter.getFilterParams();
            int filterIdNotNull = filter.getFilterIdNotNull();
            int filterId = filterParams.getMovieFilterId();
            int groupNumber = filter.getGroupNumber();
            int filterGroupNumber = filterParams.getFilterGroupNumber();
            // Example: last click not AR, movie filter id 7 in group 1; tapping id 7 in group 1
            // does nothing, while tapping id 8 selects it as the movie filter and applies it.
            if (filterParams.isLastClickAr() || filterId != filterIdNotNull || groupNumber != filterGroupNumber) {
                CameraActivity.this.cameraPresenter.selectMovieFilter(filter);
                CameraActivity.this.applyFilter(filter, true);
            }
        }

        @Override
        public void onFilterReset() {
        }
    }

    /**
     * Alpha changes take effect only when the effect selection is 1 or the camera mode is 3, and
     * only for progress the user caused (z true).
     */
    class FilterIntensityDragListener implements XSeekBar.SeekBarListener {

        @Override
        public void onStopTracking(int i, float f, boolean z) {
            CameraActivity.this.tipHelper.showProgressTip(CameraActivity.this.getString(com.renvozo.beautyplusme.R.string.beauty_main_filter_alpha), i, false, 0, 0, 600);
            if (CameraActivity.this.cameraPresenter.getCameraConfig().getCurrentSelectEffect() == 1 || CameraActivity.this.cameraPresenter.getCameraConfig().getCameraMode() == 3) {
                // Mode 3 saves alpha against the movie filter and other modes against the regular
                // filter; a null filter saves nothing.
                Filter filter = CameraActivity.this.cameraPresenter.getCameraConfig().getCameraMode() == 3 ? CameraActivity.this.cameraPresenter.getFilterParams().getMovieFilter() : CameraActivity.this.cameraPresenter.getFilterParams().getFilter();
                if (filter != null) {
                    core.base.helper.AppInitUtil.saveFilterAlpha(filter.getFilterIdNotNull(), i);
                }
            }
        }

        @Override
        public void onProgressChanged(int i, float f, boolean z) {
            // The tip and presenter are updated on every user-driven progress step, and the
            // current camera mode is passed so the presenter can tell which filter to change.
            if (z && (CameraActivity.this.cameraPresenter.getCameraConfig().getCurrentSelectEffect() == 1 || CameraActivity.this.cameraPresenter.getCameraConfig().getCameraMode() == 3)) {
                CameraActivity.this.tipHelper.showProgressTip(CameraActivity.this.getString(com.renvozo.beautyplusme.R.string.beauty_main_filter_alpha), i, false, 0, Integer.MAX_VALUE, 0);
                CameraActivity.this.cameraPresenter.setFilterAlpha(i, CameraActivity.this.cameraPresenter.getCameraConfig().getCameraMode());
            }
        }

        @Override
        public void onStartTracking(int i, float f) {
        }

        @Override
        public void onPositionChanged(int i, float f) {
        }
    }

    /**
     * Same alpha rules as FilterIntensityDragListener, but a statistics event is also logged on
     * each user-driven step, and the tip is also shown when tracking starts.
     */
    class FilterIntensitySeekListener implements XSeekBar.SeekBarListener {

        @Override
        public void onStopTracking(int i, float f, boolean z) {
            // On release the tip call passes null text and zero progress, with 600 as the last
            // argument, unlike the drag listener, which passes the label and the final value.
            CameraActivity.this.tipHelper.showProgressTip(null, 0, false, 0, 0, 600);
            if (CameraActivity.this.cameraPresenter.getCameraConfig().getCurrentSelectEffect() == 1 || CameraActivity.this.cameraPresenter.getCameraConfig().getCameraMode() == 3) {
                Filter filter = CameraActivity.this.cameraPresenter.getCameraConfig().getCameraMode() == 3 ? CameraActivity.this.cameraPresenter.getFilterParams().getMovieFilter() : CameraActivity.this.cameraPresenter.getFilterParams().getFilter();
                if (filter != null) {
                    core.base.helper.AppInitUtil.saveFilterAlpha(filter.getFilterIdNotNull(), i);
                }
            }
        }

        @Override
        public void onProgressChanged(int i, float f, boolean z) {
            if (z && (CameraActivity.this.cameraPresenter.getCameraConfig().getCurrentSelectEffect() == 1 || CameraActivity.this.cameraPresenter.getCameraConfig().getCameraMode() == 3)) {
                CameraActivity.this.tipHelper.showProgressTip(CameraActivity.this.getString(com.renvozo.beautyplusme.R.string.beauty_main_filter_alpha), i, false, 0, Integer.MAX_VALUE, 0);
                CameraActivity.this.cameraPresenter.setFilterAlpha(i, CameraActivity.this.cameraPresenter.getCameraConfig().getCameraMode());
                // Two entries are stored, the movie filter id and the slider value, so an initial
                // capacity of 4 is enough.
                HashMap<String, String> hashMap = new HashMap<>(4);
                hashMap.put("\u7279\u6548ID", String.valueOf(CameraActivity.this.cameraPresenter.getFilterParams().getMovieFilterId()));
                hashMap.put("\u6ed1\u7aff\u503c", String.valueOf(i));
                StatisticsAgent.logEvent("selfiemovie_filter_slip", hashMap);
            }
        }

        @Override
        public void onStartTracking(int i, float f) {
            // Shows the alpha tip as soon as tracking starts, under the same effect and mode
            // condition as progress changes.
            if (CameraActivity.this.cameraPresenter.getCameraConfig().getCurrentSelectEffect() == 1 || CameraActivity.this.cameraPresenter.getCameraConfig().getCameraMode() == 3) {
                CameraActivity.this.tipHelper.showProgressTip(CameraActivity.this.getString(com.renvozo.beautyplusme.R.string.beauty_main_filter_alpha), i, false, 0, Integer.MAX_VALUE, 0);
            }
        }

        @Override
        public void onPositionChanged(int i, float f) {
        }
    }

    /**
     * Runnable that calls retryOpenCamera(true), so that a retry can be posted to run later rather
     * than at once.
     */
    class CameraRetryTask implements Runnable {

        @Override
        public void run() {
            CameraActivity.this.retryOpenCamera(true);
        }
    }
}
