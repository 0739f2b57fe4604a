/*
 * Connects the camera screen's views and view-model events to the presenter. initViews registers
 * click, touch, focus, seek-bar and gesture listeners. It also sets up the beauty and movie filter
 * panels and picks the starting camera mode from the launch protocol. initObservers turns
 * beauty-effect, compare, tip and head-scale LiveData events into presenter calls and on-screen
 * tips. Both read cameraPresenter and binding, so these must be ready before either runs. The
 * inner listener classes turn filter picks and brightness drags into presenter calls.
 */
package com.elrovio.camera;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import app.prefs.store.AppInitUtil;

import com.elrovio.beautyfilter.BeautyFilterManager;
import com.elrovio.beautymain.widget.gesturewidget.GestureHelper;
import com.elrovio.beautyplus.binding.CameraBinding;
import com.elrovio.beautyplus.fragment.BeautyFilterEffectNewFragment;
import com.elrovio.beautyplus.fragment.BeautyFilterFragment;
import com.elrovio.beautyplus.fragment.BeautyFilterViewModel;
import com.elrovio.beautyplus.fragment.BottomMenuFragment;
import com.elrovio.beautyplus.util.BeautyUtil;
import com.elrovio.beautyplus.web.WebEntity;
import com.elrovio.camera.lookwheel.LookWheelHelper;
import com.elrovio.camera.menu.CameraMenuHelper;
import com.elrovio.camera.montage.MontageController;
import com.elrovio.camera.montage.MontageUiHelper;
import com.elrovio.camera.mvp.BaseCameraActivity;
import com.elrovio.camera.mvp.FilterParamsModel;
import com.elrovio.camera.mvp.helper.ArHelper;
import com.elrovio.camera.mvp.helper.TipHelper;
import com.elrovio.camera.mvp.p.CameraPresenter;
import com.elrovio.camera.mvp.p.PresenterContract;
import com.elrovio.camera.ui.CameraFlashDialog;
import com.elrovio.camera.widget.IndicatorBar;
import com.elrovio.camera.xcamera.cover.bottomFunction.BaseBottomSubFragment;
import com.elrovio.camera.xcamera.cover.bottomFunction.BottomFunction;
import com.elrovio.camera.xcamera.cover.bottomFunction.BottomFunctionViewModel;
import com.elrovio.mtmvcore.MtmvUtils;
import com.elrovio.statistics.FacebookEventTracker;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.ImageLoader;
import com.elrovio.util.ViewUtils;
import com.elrovio.util.common.ClickThrottle;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.template.bean.Filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * initViews registers this activity as the preview layout's layout-change listener and as the
 * click listener for the top-bar and bottom buttons.
 */
public class CameraActivity extends BaseCameraActivity implements PresenterContract.PresenterView, View.OnLayoutChangeListener, View.OnClickListener {

    /**
     * Used without a null check in initObservers and most of initViews, so it must be assigned
     * before either runs.
     */
    CameraPresenter cameraPresenter;

    CameraBinding binding;

    private CameraViewModel cameraViewModel;
    private BottomFunctionViewModel bottomFunctionController;
    private IndicatorBar indicatorBar;
    private GestureHelper gestureWidget;
    /**
     * Stops initObservers from adding a second set of observers if it is called again; duplicates
     * would handle each event twice.
     */
    private boolean liveDataObserved;
    private TipHelper tipHelper;
    private MontageUiHelper montageController;
    private MontageController montageHelper;
    private BeautyFilterViewModel beautyFilterViewModel;

    private ArHelper arCameraHelper;
    private CameraMenuHelper confirmFragment;
    private CameraFlashDialog arPanel2;
    /**
     * Only set to true in initViews, when the promo image is shown.
     */
    private boolean isArTipEnabled = false;
    private HideTipRunnable hideButtonRunnable;
    private BottomMenuFragment beautyFragment;
    private BeautyFilterFragment beautyFilterFragment;

    private ShutterListener shutterListener;
    private ArGestureHandler cameraListener;
    private BaseBottomSubFragment bottomSubFragment;


    /**
     * Subscribes the activity, as lifecycle owner, to the view-model's event streams. Each event
     * is turned into presenter calls and tips. After the first successful run, the flag makes
     * later calls return at once.
     */
    private void initObservers() {
        if (liveDataObserved) {
            return;
        }
        cameraViewModel.getEffectChangeEvent().observe(this, effect -> {
            if (effect == null) {
                return;
            }
            int type = effect.getType();
            int beautyProgress = effect.getDefaultProgress();
            // 接近默认值时吸附到默认值
            if (Math.abs(effect.getProgress() - beautyProgress) <= 2) {
                effect.setProgress(beautyProgress);
            }
            int seekBarProgress = effect.getProgress();
            int filterProgress = 0;
            // Types 1, 10 and 11 show their tip value centred on 50, so a slider at 70 shows 20;
            // other types except 12 show the raw progress.
            if (type == 1 || type == 10 || type == 11) {
                beautyProgress = seekBarProgress - 50;
            } else if (type == 12) {
                // For type 12, the presenter gets progress doubled and shifted: 75 gives 50, 0
                // gives -100, 100 gives 100. The tip shows progress minus 50 instead.
                filterProgress = effect.getProgress() * 2 - 100;
                //新美颜滤镜逻辑，取消当前的相机滤镜
                if (cameraPresenter.getFilterParams().getFilter() != null && cameraPresenter.getFilterParams().getFilter().getFilterIdNotNull() != 0) {
                    cameraPresenter.changeFilter(BeautyFilterManager.Companion.getInstance().getFilterById(0));
                }
                beautyProgress = seekBarProgress - 50;
            } else {
                beautyProgress = seekBarProgress;
            }
            // Types 12 and 1 are marked as clickable in the tip; the same rule is used in the
            // compare and select handlers.
            boolean isClick = type == 12 || type == 1;
            if (effect.isShowTip()) {
                tipHelper.showEffectTip(effect.getTitle(), beautyProgress, isClick, 0, Integer.MAX_VALUE, 0);
            }
            if (type == 12) {
                cameraPresenter.applyBeautyEffect(type, filterProgress);
            } else {
                cameraPresenter.applyBeautyEffect(type, effect.getProgress());
            }
            // getValue() can be null before the flag is first posted, hence the null test before
            // unboxing. The head-scale view only changes while the flag is true.
            if (cameraViewModel.getHeadScaleEnabled().getValue() != null && cameraViewModel.getHeadScaleEnabled().getValue()) {
                if (type == 13) {
                    // Type 13 scales the head by progress over 100, so 80 gives 0.8; any other
                    // type clears the head target.
                    binding.headScaleView.setHeadScale(effect.getProgress() / 100f);
                } else {
                    binding.headScaleView.setHeadTarget(null, 0f, 0f);
                }
            }
        });

        cameraViewModel.getTipEvent().observe(this, bitmap -> {
            tipHelper.showTip(bitmap, 500, 1000, 300);
        });
        cameraViewModel.getCompareEvent().observe(this, compare -> {
            if (compare == null) {
                return;
            }
            // Compare types: 3 shows a tip using the event's own tip progress; 5 resets effects; 4
            // toggles compare mode and logs it; 6 sets the preview-pressed state. Other types are
            // ignored.
            switch (compare.getType()) {
                case 3:
                    boolean isClick = compare.getEffect() != null && (compare.getEffect().getType() == 12 || compare.getEffect().getType() == 1);
                    tipHelper.showEffectTip(compare.getTitle(), compare.getTipProgress(), isClick, 0, 0, 600);
                    break;
                case 5:
                    cameraPresenter.onEffectReset();
                    break;
                case 4:
                    // Action 2 turns compare mode on; any other action turns it off. Case 6 uses
                    // the same rule for the pressed state.
                    cameraPresenter.setCompareMode(compare.getAction() == 2);
                    StatisticsAgent.logEvent(
                            "selfie_compare_clk",
                            "mode_a",
                            cameraPresenter.getModeName()
                    );
                    break;
                case 6:
                    cameraPresenter.setPreviewPressed(compare.getAction() == 2);
                    break;
            }
        });

        // Handles a new effect being picked, as opposed to its slider moving. For type 12, any
        // nonzero camera filter is swapped for filter 0 both in the presenter and on screen
        // through applyFilter.
        cameraViewModel.getEffectSelectEvent().observe(this, effect -> {
            if (effect == null) {
                return;
            }
            if (effect != null) {
                //新美颜滤镜逻辑，取消当前的相机滤镜
                if (effect.getType() == 12) {
                    if (cameraPresenter.getFilterParams().getFilter() != null && cameraPresenter.getFilterParams().getFilter().getFilterIdNotNull() != 0) {
                        Filter filter = BeautyFilterManager.Companion.getInstance().getFilterById(0);
                        cameraPresenter.changeFilter(filter);
                        applyFilter(filter, false);
                    }
                }
            }
            if (cameraPresenter != null) {
                cameraPresenter.selectEffectType(effect.getType());

            }
            int type = effect.getType();
            int beautyProgress = effect.getProgress();
            // Unlike the change handler, there is no snapping here, and type 12 is only shifted by
            // 50, not doubled. A pick therefore shows the tip with progress minus 50 for types 1,
            // 10, 11 and 12.
            if (type == 1 || type == 10 || type == 11) {
                beautyProgress = effect.getProgress() - 50;
            } else if (type == 12) {
                beautyProgress = effect.getProgress() - 50;
            }
            boolean isClick = type == 12 || type == 1;
            tipHelper.showEffectTip(effect.getTitle(), beautyProgress, isClick, 0, 0, 1000);

        });

        // The method reference reads cameraPresenter at this line, so a null presenter fails here
        // rather than when the value later changes.
        cameraViewModel.getHeadScaleEnabled().observe(this, cameraPresenter::setHeadScaleEnabled);
        cameraViewModel.getHideHintEvent().observe(this, (enable)-> binding.hintView.setVisibility(View.GONE));
        liveDataObserved = true;
    }


    /**
     * Builds the beauty panel only once. A fragment found under the tag that is already added is
     * removed at once and replaced by a new instance; one found but not added is reused. Either
     * way, its callbacks are set and source 1 is recorded in both the fragment and the presenter.
     */
    private void initBeautyEffectFragment() {
        if (beautyFragment != null) {
            return;
        }
        beautyFragment = (BottomMenuFragment) getSupportFragmentManager().findFragmentByTag("BeautyFilterEffectNewFragment");
        if (beautyFragment == null) {
            beautyFragment = BottomMenuFragment.newInstance(1);
        } else {
            if (beautyFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().remove(beautyFragment).commitNowAllowingStateLoss();
                beautyFragment = BottomMenuFragment.newInstance(1);
            }
        }
        beautyFragment.setPanelCallback(new FilterPanelCallback());
        beautyFragment.setOnIntensityChangeListener(new FilterIntensityDragListener());
        beautyFragment.setSource(1);
        cameraPresenter.setBeautySource(1);
    }

    /**
     * Switches the screen to montage layout. The montage bottom function is selected, the normal
     * bottom and top bars are hidden and the montage bars shown, then the montage UI is shown and
     * any open popup dismissed.
     */
    private void enterMontageMode2() {
        bottomFunctionController.selectFunction(BottomFunction.MONTAGE_DRESS);
        binding.bottomBar.setVisibility(View.GONE);
        binding.montageBottomBar.setVisibility(View.VISIBLE);
        binding.montageTopBar.setVisibility(View.VISIBLE);
        binding.topBarLayout.setVisibility(View.GONE);

        binding.topBar.functionLayout.setVisibility(View.GONE);

        montageController.show();
        dismissPopupIfShowing();
    }

    /**
     * Runnable that resets the AR state with the flag true when it is posted or run.
     */
    class CameraRetryTask implements Runnable {

        @Override
        public void run() {
            resetArState(true);
        }
    }

    /**
     * Removes any fragment held under the movie-effect tag. It then points beautyFilterFragment at
     * the presenter's movie filter and wires its listeners, so beautyFilterFragment must be
     * non-null when initViews calls this.
     */
    private void initMovieEffect() {
        ViewUtils.removeFragment(getSupportFragmentManager(), BottomFunction.MOVIE_EFFECT.getTag());
        beautyFilterFragment.getCurrentFilter().setValue(cameraPresenter.getMovieFilterModel().getFilter());
        beautyFilterFragment.setOnFilterSelectListener(new FilterSelectListener());
        beautyFilterFragment.setOnIntensityChangeListener(new FilterIntensitySeekListener());
    }

    class FilterSelectListener implements BeautyFilterEffectNewFragment.FilterSelectListener {
        @Override
        public void onFilterSelected(Filter filter) {
            if (filter == null) {
                return;
            }
            FilterParamsModel filterParamsModel = cameraPresenter.getFilterParams();
            int newFilterId = filter.getFilterIdNotNull();
            int oldFilterId = filterParamsModel.getMovieFilterId();
            int newGroupNumber = filter.getGroupNumber();
            int oldGroupNumber = filterParamsModel.getFilterGroupNumber();
            // A filter is applied again only if the last click was on AR, or its id or group
            // differs from the stored ones. Example: with stored id 5 and group 2 and no AR click,
            // choosing id 5 in group 2 does nothing, while id 5 in group 3 is applied.
            if (filterParamsModel.isLastClickAr() || oldFilterId != newFilterId || newGroupNumber != oldGroupNumber) {
                //选中新滤镜
                cameraPresenter.selectFilter(filter);
                applyFilter(filter, true);
            }
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * 初始化Tab
     */
    private void initIndicatorBar() {
        indicatorBar = new IndicatorBar(this);
        List<IndicatorBar.Tab> tabList = new ArrayList<>();
        tabList.add(new IndicatorBar.Tab(getString(R.string.filter), 1));
        tabList.add(new IndicatorBar.Tab(getString(R.string.beauty_face), 2));
        tabList.add(new IndicatorBar.Tab(getString(R.string.make_up), 4));
        indicatorBar.setOnTabClickListener(new IndicatorBar.OnTabClickListener() {
            @Override
            public void onTabClick(IndicatorBar.Tab tab) {
                reportBeautyFunc(tab.getType());
            }
        });
        indicatorBar.bind(binding.tabContainer, tabList);
    }

    /**
     * Runs once, while the screen is being set up. The panels are created before the saved
     * fragment index is restored, and the launch protocol then picks the camera mode.
     */
    private void initViews() {
        binding.previewLayout.addOnLayoutChangeListener(this);
        binding.topBar.backButton.setOnClickListener(this);
        binding.topBar.flashButton.setOnClickListener(this);
        binding.topBar.ratioButton.setOnClickListener(this);
        binding.topBar.settingsButton.setOnClickListener(this);
        binding.topBar.switchCameraButton.setOnClickListener(this);
        binding.topBar.timerButton.setOnClickListener(this);
        binding.entranceButton.setVisibility(View.GONE);
        binding.albumButton.setOnClickListener(this);
        binding.filterButton.setOnClickListener(this);
        binding.beautyButton.setOnClickListener(this);
        binding.arButton.setOnClickListener(this);
        binding.makeupButton.setOnClickListener(this);
        binding.confirmButton.setOnClickListener(this);
        binding.cancelButton.setOnClickListener(this);
        binding.newTagView.setVisibility(View.GONE);
        if (isCameraLocked()) {
            binding.lockIcon.setVisibility(View.VISIBLE);
            binding.lockTip.setVisibility(View.VISIBLE);
        }

        binding.cameraButton.setCallback(shutterListener = new ShutterListener());
        // Video capture is offered only when the video core reports support and the camera was not
        // opened in capture mode.
        binding.cameraButton.setSupportVideo(MtmvUtils.isSupported() && !cameraPresenter.getCameraParams().isCapture());
        // Capture launches lock the mode switcher; a web entity whose mode equals "ar", ignoring
        // case, hides it completely.
        if (cameraPresenter.getCameraParams().isCapture()) {
            binding.modeSwitchBar.disableModeSwitch();
            WebEntity webEntity = cameraPresenter.getCameraParams().getWebEntity();
            if (webEntity != null && "ar".equalsIgnoreCase(webEntity.getMode())) {
                ViewUtils.hideView(binding.modeSwitchBar);
            }
        }

        // When the look wheel feature is on, it is turned off for launches that carry a web entity
        // and turned on otherwise.
        if (BeautyUtil.isLookWheelEnabled()) {
            if (cameraPresenter.getCameraParams().getWebEntity() != null) {
                LookWheelHelper.setEnabled(false);
            } else {
                LookWheelHelper.setEnabled(true);
            }
        }

        syncArDisplay();
        initBeautyEffectFragment();
        initMovieEffect();

        removeLookWheelFragment();
        getFragment(AppInitUtil.getLastFragmentIndex(), true);

        arCameraHelper.bind(cameraPresenter.getCameraParams());
        binding.modeSwitchBar.setOnCameraModeSwitchListener(new CameraModeSwitchListener());
        // The protocols are checked in order and the first match wins: comic sets mode 1, movie 3,
        // style 4 and video 2. With none of these, the look wheel default is used if it is ready.
        if (cameraPresenter.getCameraParams().isComicProtocol()) {
            binding.cameraButton.setCaptureMode(0, 1);
            binding.modeSwitchBar.setCameraMode(1);
        } else if (cameraPresenter.getCameraParams().isMovieProtocol()) {
            binding.modeSwitchBar.setCameraMode(3);
            arCameraHelper.bind(cameraPresenter.getCameraParams());
        } else if (cameraPresenter.getCameraParams().isStyleProtocol()) {

            if (!LookWheelHelper.isInitialized()) {
                LookWheelHelper.setMode(LookWheelHelper.MODE_STYLE);
            }
            LookWheelHelper.initData();
            LookWheelHelper.initPanel();

            // Reads the web entity without a null check, so a style-protocol launch is expected to
            // carry one. An empty item falls back to the look wheel's default item.
            String item = cameraPresenter.getCameraParams().getWebEntity().getItem();

            if (!TextUtils.isEmpty(item)) {
                LookWheelHelper.selectItem(item);
            } else {
                LookWheelHelper.selectItem(LookWheelHelper.getDefaultItem());
            }
            binding.modeSwitchBar.setCameraMode(4);
            arCameraHelper.bind(cameraPresenter.getCameraParams());
        } else if (cameraPresenter.getCameraParams().isVideoProtocol()) {
            binding.cameraButton.setCaptureMode(0, 2);
            binding.modeSwitchBar.setCameraMode(2);
            FacebookEventTracker.logEvent(this, "camera click video");

        } else if (BeautyUtil.isLookWheelReady()) {
            LookWheelHelper.selectItem(LookWheelHelper.getDefaultItem());
            if (LookWheelHelper.getMode() == LookWheelHelper.MODE_STYLE) {
                LookWheelHelper.setMode(LookWheelHelper.MODE_DEFAULT);
            }

            if (BeautyUtil.isLookWheelEnabled()) {
                if (!cameraPresenter.getCameraParams().isContainProtocol()) {
                    binding.modeSwitchBar.setCameraMode(LookWheelHelper.getCameraMode());
                    cameraPresenter.getCameraParams().setCameraMode(LookWheelHelper.getCameraMode());
                }
            }
        }
        binding.faceView.setShouldShowFaceRect(false);
        binding.faceView.setCallback(new FaceDetectionListener());
        binding.entranceButton.setOnClickListener(view -> {
            cameraPresenter.onEntranceClick();
        });

        binding.deleteButton.setOnClickListener(view -> {
            // Presses closer than 200 ms to the previous one are ignored.
            if (ClickThrottle.isFastClick(200L)) {
                return;
            }
            updateDeleteButtonIcon();
        });

        gestureWidget = new GestureHelper(this, new GestureHandler());
        gestureWidget.setEnabled(!AppInitUtil.isGestureDisabled(this));
        // Every touch on the gesture layer goes to the gesture helper, whose return value decides
        // whether the event is consumed. A disabled helper was set up from the saved gesture
        // setting.
        binding.gestureLayer.setOnTouchListener((v, event) -> {
            return gestureWidget.onTouchEvent(event);
        });
        // While focus is locked, focus results are ignored; otherwise the presenter is told and
        // the result is logged with a yes/no success flag.
        binding.focusView.setOnFocusListener((success) -> {
            if (cameraViewModel.isFocusLocked()) {
                return;
            }
            cameraPresenter.onFocused();
            HashMap<String, String> map = new HashMap<>(8);
            map.put("mode_a", cameraPresenter.getModeName());
            map.put("is_success", success?"yes":"no");
            StatisticsAgent.logEventWithParams("selfie_focus_clk", map);

        });

        binding.brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekListener());
        // Each touch is passed to the camera button first. Only down and up change the look: alpha
        // 0.7 with the icon pressed, then back to 1.0. Returning true keeps the rest of the
        // gesture coming to this area.
        binding.shutterArea.setOnTouchListener((v, event) -> {
            binding.cameraButton.handleTouch(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    binding.shutterArea.setAlpha(0.7f);
                    binding.shutterIcon.setPressed(true);
                    break;
                case MotionEvent.ACTION_UP:
                    binding.shutterArea.setAlpha(1.0f);
                    binding.shutterIcon.setPressed(false);
                    break;
            }
            return true;
        });
        initIndicatorBar();
        // The promo image is shown only when both the image URL and the link are non-empty, the
        // network is up and no promotion is active. Its click goes to this activity's onClick.
        if (!TextUtils.isEmpty(AppInitUtil.getPromoImageUrl(this)) && !TextUtils.isEmpty(AppInitUtil.getPromoLink(this))
                && NetworkUtil.isNetworkAvailable((Context) this) && AppInitUtil.getActivePromotion() == null) {

            ImageLoader.with(this).load(AppInitUtil.getPromoImageUrl(this)).into(binding.promoImage);
            binding.promoImage.setVisibility(View.VISIBLE);
            binding.promoImage.setOnClickListener(this::onClick);
            isArTipEnabled = true;
        }
        binding.arTipView.setOnClickListener((v) -> {
            v.setVisibility(View.GONE);
            arCameraHelper.dismissTip();
            updateArTip(true);
        });
        // Posted so it runs after layout, when the on-screen position is valid. Only the Y
        // coordinate is stored, and the button offset is then updated.
        binding.cameraButton.post(() -> {
            int[] location = new int[2];
            binding.cameraButton.getLocationOnScreen(location);
            cameraPresenter.getCameraParams().setCameraButtonLocation(location[1]);
            updateCameraButtonOffset();
        });
        // Picture ratio 3 swaps in a different ratio icon.
        if (cameraPresenter != null && cameraPresenter.getCameraParams() != null
                && cameraPresenter.getCameraParams().getPictureRatio() == 3) {
            binding.ratioIcon.setImageResource(R.drawable.camera_ar_full_iv_ic_in_b_sel);
        }
        updateTrendVisibility();
        // The indicator line follows the view-model only when the indicator is enabled. A null X
        // hides it; the visible flag shows or hides it, and visibility is only set when it
        // changes.
        if (AppInitUtil.isIndicatorEnabled()) {
            cameraViewModel.getIndicatorX().observe(this, x -> {
                if (x != null) {
                    binding.indicatorLine.setX(x);
                } else {
                    if (binding.indicatorLine.getVisibility() != View.GONE) {
                        binding.indicatorLine.setVisibility(View.GONE);
                    }
                }
            });
            cameraViewModel.getIndicatorVisible().observe(this, visible -> {
                if (visible) {
                    if (binding.indicatorLine.getVisibility() != View.VISIBLE) {
                        binding.indicatorLine.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (binding.indicatorLine.getVisibility() != View.GONE) {
                        binding.indicatorLine.setVisibility(View.GONE);
                    }
                }
            });
        }

    }

    /**
     * Sends user drags of the brightness slider to the presenter and logs the final value on
     * release.
     */
    class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // 靠近中间值时吸附到中间值
                if (Math.abs(progress - 50) <= 3) {
                    progress = 50;
                    binding.brightnessSeekBar.setProgress(progress);
                }
                cameraPresenter.setBrightness(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            //DO NOTHING;
        }

        /**
         * Logs the final slider position as a string once the drag ends.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            StatisticsAgent.logEvent(
                    "selfie_brightness_clk",
                    "\u4eae\u5ea6\u6ed1\u7aff\u503c",
                    "" + seekBar.getProgress()
            );
        }
    }
}
