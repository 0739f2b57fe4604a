/*
 * Runs a group-photo camera screen that takes pictures in three ways: a tap on the capture view, a
 * camera or volume key, or a hand gesture found in the preview that starts a countdown. The view
 * model's live data drives the flow. The first frame marks the camera ready and either applies the
 * person-segmentation mask or downloads its model. Face and rect updates feed the face frame and
 * gesture capture, and a frame result saves the photo and reports statistics. Pending flags carry
 * deferred work across these events, canCapture gates every capture path, and orientation changes
 * counter-rotate the controls.
 */
package com.elrovio.autocamera;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.renvozo.library.camera.util.CameraMirrorPrefs;
import core.framework.app.AppContextHolder;
import com.renvozo.webcore.log.LogUtil;

import com.airbnb.lottie.SimpleColorFilter;
import com.elrovio.beautyplus.databinding.ActivityAutoCameraBinding;
import com.elrovio.beautyplus.databinding.TimingBinding;
import com.elrovio.beautyplus.home.HomeDataCache;
import com.elrovio.beautyplus.web.WebEntity;
import com.elrovio.camera.PerfLogger;
import com.elrovio.camera.mvp.SimpleFocusView;
import com.elrovio.camera.mvp.helper.GuideHelper;
import com.elrovio.camera.mvp.helper.TimingController;
import com.elrovio.camera.mvp.helper.ViewAnimator;
import com.elrovio.materialmanager.ImageSegmentExecutor;
import com.elrovio.materialmanager.SegmentListener;
import com.elrovio.materialmanager.download.SegmentModel;
import com.elrovio.mypage.MyPageAlbumActivity;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.common.SoundPlayer;
import com.elrovio.util.ResourceUtils;
import com.elrovio.util.PressTimer;
import com.elrovio.util.ThreadUtils;
import com.elrovio.util.CaptureFeedback;
import com.elrovio.util.ViewUtils;
import com.elrovio.widget.dialog.DialogListener;
import com.renvozo.beautyplusme.R;
import com.renvozo.core.types.FaceData;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.webview.utils.GsonProvider;

import java.util.HashMap;
import java.util.Map;

public class AutoCameraActivity extends SimpleCameraActivity<ActivityAutoCameraBinding, AutoCameraViewModel> {
    public static final String TAG = AutoCameraActivity.class.getSimpleName();

    public boolean cameraReady = false;
    /**
     * Static, so the count of saved photos is shared by every instance of this activity for the
     * life of the process; it stops at 3, which is the value onBackPressed compares against.
     */
    private static int shownGuideCount = 0;

    private SoundPlayer timer;
    private TimingController timingController;
    private GestureHelper gestureHelper;
    private CaptureHelper captureHelper;
    EffectHelper effectHelper;
    private GuideHelper guideHelper;
    private TouchHelper cameraHelper;

    /**
     * Set when initCountdown finds the segmentation model not ready; the first-frame observer then
     * clears it and starts captureHelper, and while it is true initCountdown will not start
     * captureHelper itself.
     */
    private boolean pendingCapture;
    /**
     * Set when countdown setup must wait for the gesture guide to close; the gesture state
     * listener consumes it by calling initCountdown once the guide turns inactive.
     */
    private boolean pendingStart;
    private boolean firstLaunch = true;
    /**
     * True from a camera switch until the next first frame; while true the face observer hides the
     * face frame preview and guide mark.
     */
    private boolean switchingCamera;
    public boolean paused;
    /**
     * True only while the beauty slider reports state 1, which blocks canCapture so a drag cannot
     * also trigger a photo.
     */
    private boolean slideChanging;

    /**
     * Fades the gesture tips out over 200 ms and re-enables controls. It is posted 3 s after the
     * gesture guide is turned off by a click, key, press or slider, and 10 s after a first launch
     * that skips the guide. Tapping the tips view and onDestroy remove it.
     */
    private Runnable hideTipsRunnable = () -> {
        if (binding != null) {
            binding.gestureTipsView.animate().cancel();
            binding.gestureTipsView.animate()
                    .setDuration(200)
                    .setListener(new TipsHideAnimatorListener(this))
                    .start();
            setControlsEnabled(true);
        }
    };
    /**
     * One listener for every control; it branches on which view was clicked, so a new button must
     * be registered in initData and given a branch here.
     */
    private View.OnClickListener clickListener = v -> {
        if (v == binding.backButton) {
            onBackPressed();
        } else if (v == binding.countdownIcon || v == binding.countdownButton) {
            // The countdown cannot change until the segmentation model is ready, because gesture
            // capture depends on it.
            if (!viewModel.isSegmentReady()) {
                return;
            }
            // Cycles THREE → FIVE → SEVEN → OFF → THREE; the new value is stored before the icon
            // and tip are refreshed, so the next initCountdown reads it back.
            if (this.delaySeconds == CountDown.THREE) {
                delaySeconds = CountDown.FIVE;
            } else if (this.delaySeconds == CountDown.FIVE) {
                delaySeconds = CountDown.SEVEN;
            } else if (this.delaySeconds == CountDown.SEVEN) {
                delaySeconds = CountDown.OFF;
            } else if (this.delaySeconds == CountDown.OFF) {
                delaySeconds = CountDown.THREE;
            }
            StatisticsAgent.logEvent("group_photo_clk_set", "set", "delay");
            AutoCameraPrefs.setCountDown(this.delaySeconds);
            updateCountdownIcon(true);
            showCountdownTip();
        } else if (v == binding.albumButton) {
            Intent intent = new Intent(this, MyPageAlbumActivity.class);
            intent.putExtra("EXTRA_FROM", 5);
            StatisticsAgent.logEvent("group_photo_inputpic");
            startActivity(intent);
        } else if (v == binding.flashButton) {
            updateFlashIcon(viewModel.switchFlashMode(), true);
            StatisticsAgent.logEvent("group_photo_clk_set", "set", "flash");
        } else if (v == binding.switchCameraButton) {
            // Cleared by the first-frame observer once the switched camera delivers a frame; until
            // then face updates are ignored.
            switchingCamera = true;
            StatisticsAgent.logEvent("group_photo_clk_set", "set", "switch_camera");
            viewModel.switchFacing();
            // The flash label is refreshed without a tip because the new facing may use the screen
            // fill light instead of a flash mode.
            updateFlashIcon(viewModel.getFlashMode(), false);
            if (viewModel.isFrontFacing()) {
                binding.switchCameraButton.setTag("Front");
            } else {
                binding.switchCameraButton.setTag("Back");
            }
        } else if (v == binding.gestureGuideLayout) {
            // Tapping the guide overlay turns gesture recognition off and schedules the tips to
            // fade after 3 s.
            ThreadUtils.postDelayed(hideTipsRunnable, 3000);
            setGestureEnabled(false);
        } else if (v == binding.gestureTipsView) {
            // Tapping the tips view keeps them visible by cancelling the pending fade and turns
            // the gesture guide back on.
            ThreadUtils.removeCallbacks(hideTipsRunnable);
            setGestureEnabled(true);
        } else if (v == binding.cancelButton) {
            // Cancel aborts a running countdown and its effect, then returns the screen to an
            // idle, interactive state.
            if (timingController != null) {
                timingController.cancel();
            }
            if (effectHelper != null) {
                effectHelper.release();
            }
            viewModel.setCapturing(false);
            setControlsEnabled(true);
        }
    };

    //用于上报间隔时长
    private PressTimer stopwatch;

    private WebEntity webEntity;
    private boolean shortcut = false;

    private String fromSource = "miniapp";
    String triggerType;

    @Override
    public int getFocusViewId() {
        return R.id.mFocusView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_auto_camera;
    }

    @Override
    public boolean shouldResumeCamera() {
        return true;
    }

    @Override
    protected boolean isShortcutMode() {
        return shortcut;
    }


    /**
     * Countdown lengths in seconds; OFF is -1, and initCountdown clamps any stored value below OFF
     * up to OFF.
     */
    public @interface CountDown {
        int THREE = 3;
        int FIVE = 5;
        int SEVEN = 7;
        int OFF = -1;
    }

    /**
     * Current countdown choice; any value other than OFF enables gesture-triggered capture in the
     * rect observer.
     */
    @CountDown
    int delaySeconds = CountDown.OFF;
    /**
     * Negative lift applied to the capture view by adjustPreviewOffset; other layout code
     * subtracts it so margins below the view grow by the same amount.
     */
    private int translationOffset;
    private int faceCount = 0;
    /**
     * Last accepted UI rotation in degrees, always in -90..90 after updateOrientation; starts at 0
     * (upright).
     */
    private int rotation = 0;

    /**
     * True on phones and false on tablets; it picks colours, constraints, margins and the
     * face-rect shift.
     */
    private boolean phoneLayout = true;

    /**
     * Besides returning the layout id, it sets the view model's high-quality mode from
     * phoneLayout, so phoneLayout must be set before this is called.
     */
    @Override
    public int getCameraLayoutId() {
        viewModel.setHighQualityMode(phoneLayout);
        return R.id.mMTCameraLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PerfLogger.getInstance().log("多人拍照onCreate开始");
        // Computed before super.onCreate so phoneLayout is already set when base-class creation
        // runs.
        phoneLayout = !DensityUtil.isTablet();
        super.onCreate(savedInstanceState);

        webEntity = (WebEntity) getIntent().getSerializableExtra("KEY_WEB_ENTITY");
        overridePendingTransition(R.anim.beauty_bottom_menu_up, R.anim.beauty_bottom_menu_down);

        PerfLogger.getInstance().log("多人拍照onCreate结束");

        if (getIntent() != null) {
            fromSource = getIntent().getStringExtra("FROM");
            // A missing FROM extra falls back to "miniapp", which is then reported in onResume.
            fromSource = fromSource == null ? "miniapp" : fromSource;
            shortcut = getIntent().getBooleanExtra("IS_SHORTCUT", false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A reused instance re-reads the shortcut flag and source so later statistics reflect
            // the newest launch.
            shortcut = intent.getBooleanExtra("IS_SHORTCUT", false);
            fromSource = intent.getStringExtra("FROM");
            fromSource = fromSource == null ? "miniapp" : fromSource;
        }
    }

    /**
     * Gate shared by tap, key and gesture capture: the first frame must have arrived, no capture
     * may be in progress, and the gesture guide must be inactive with no slider drag under way.
     */
    private boolean canCapture() {
        return cameraReady && !viewModel.isCapturing() && !(gestureHelper != null && (gestureHelper.isActive() || slideChanging));
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Camera and volume keys act as a shutter; they are consumed on every action so the system
        // volume never changes on this screen.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Acting only on key release gives one capture per press, even when the key
                // auto-repeats.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // A key press while the gesture guide is showing closes the guide rather than
                    // taking a photo.
                    if (gestureHelper != null && gestureHelper.isActive()) {
                        setGestureEnabled(false);
                        ThreadUtils.postDelayed(hideTipsRunnable, 3000);
                    } else {
                        if (canCapture() && !isDestroyed()) {
                            binding.captureTip.setAlpha(0);
                            viewModel.capture(CameraMirrorPrefs.isFrontCameraMirror(AppContextHolder.getContext()));
                            showFlashHint();
                            showGuide();
                            // Stored so reportCaptureStats can label how the photo was triggered;
                            // gesture captures leave the last value in place.
                            triggerType = "音量键";
                        }
                    }
                }
                return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch also goes to the lazily created TouchHelper before normal dispatch; its
        // result is ignored, so views still receive the event.
        getGestureDetector().onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        overridePendingTransition(R.anim.beauty_bottom_menu_up, R.anim.beauty_bottom_menu_down);
        super.finish();
    }

    /**
     * Builds the helpers, wires the gesture-state listener, applies phone or tablet styling and
     * restores the saved slider progress; initData registers listeners afterwards.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initViews() {
        binding.countdownIcon.setVisibility(View.VISIBLE);
        binding.countdownButton.setVisibility(View.GONE);

        //重设图标
        binding.gestureGuideIcon.setImageResource(R.drawable.icon_gesture_guide);
        binding.gestureAttachIcon.setImageResource(R.drawable.icon_gesture_attach);
        binding.timerIcon.setImageResource(R.drawable.icon_group_gesture_timer);
        binding.countdownLabel.setVisibility(View.GONE);

        gestureHelper = new GestureHelper(binding);
        captureHelper = new CaptureHelper(binding);
        effectHelper = new EffectHelper(binding);
        // When the gesture guide turns on, every capture control is disabled and the countdown and
        // guide mark are hidden. When it turns off they return, and any deferred countdown setup
        // runs.
        gestureHelper.setStateListener(enabled -> {
            if (enabled) {
                //Disable capture interaction
                setViewEnabled(binding.flashButton, false);
                setViewEnabled(binding.albumButton, false);
                setViewEnabled(binding.countdownIcon, false);
                setViewEnabled(binding.switchCameraButton, false);
                binding.faceGuideMark.setVisibility(View.GONE);
                binding.countdownLayout.setVisibility(View.GONE);
            } else {
                //Enable capture interaction
                setViewEnabled(binding.flashButton, true);
                setViewEnabled(binding.albumButton, true);
                // The countdown icon is only re-enabled once segmentation is ready; otherwise it
                // stays dimmed.
                setViewEnabled(binding.countdownIcon, viewModel.isSegmentReady());
                setViewEnabled(binding.switchCameraButton, true);
                //gesture recognition is inactive
                if (pendingStart) {
                    pendingStart = false;
                    initCountdown();
                } else if (delaySeconds != CountDown.OFF) {
                    if (viewModel.isSegmentReady()) {
                        binding.countdownLayout.setVisibility(View.VISIBLE);
                        binding.countdownLayout.animate().cancel();
                        binding.countdownLayout.animate().setDuration(200).alpha(1).start();
                    }
                }
            }
        });

        applyThemeColors();
        adjustPreviewOffset();

        binding.captureView.setProgress(AutoCameraPrefs.getSlideProgress());
        binding.exposureSeekBar.setOnSeekBarChangeListener(new ProgressListener());
        // The tag tracks the facing; the switch handler replaces it on each toggle.
        binding.switchCameraButton.setTag("Front");

        stopwatch = PressTimer.create();
    }

    /**
     * Runs once before the first draw, when the capture view's visible area is known. It lifts the
     * view if it is clipped and then removes itself.
     */
    private void adjustPreviewOffset() {
        binding.getRoot().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Rect previewRect = new Rect();
                binding.captureView.getGlobalVisibleRect(previewRect);
                // Move the capture view up when less than half of it plus 15dp is visible
                if (previewRect.bottom - previewRect.top < binding.captureView.getHeight() / 2 + DensityUtil.dp2px(15)) {
                    int offset = binding.captureView.getHeight() / 2 + DensityUtil.dp2px(15) - previewRect.bottom + previewRect.top;
                    translationOffset = -offset - DensityUtil.dp2px(10);
                    binding.captureView.setTranslationY(translationOffset);
                    // The face guide mark's bottom margin grows by the same amount, 90 + 50 = 140
                    // px in the example, so it stays above the lifted view.
                    ViewUtils.setMarginBottom(binding.faceGuideMark, DensityUtil.dp2px(45) - translationOffset);
                }
                if (phoneLayout) {
                    // On phones the guide overlay's bottom padding equals the lift, 0 when no lift
                    // was needed, so its content clears the capture view.
                    binding.gestureGuideLayout.setPadding(0, DensityUtil.dp2px(62), 0, Math.abs(translationOffset));
                }
                // Removing the listener keeps the offset from being added again on later draws.
                binding.getRoot().getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    /**
     * Phones use white controls over the preview; tablets use black controls on a separate bar.
     */
    private void applyThemeColors() {
        if (phoneLayout) {
            binding.backButton.setTextColor(Color.WHITE);
            binding.flashButton.setTextColor(Color.WHITE);
            binding.albumButton.setTextColor(Color.WHITE);
            binding.countdownIcon.setColorFilter(new SimpleColorFilter(Color.WHITE));
            binding.countdownButton.setTextColor(Color.WHITE);
            binding.switchCameraButton.setTextColor(Color.WHITE);
        } else {
            binding.backButton.setTextColor(Color.BLACK);
            binding.flashButton.setTextColor(Color.BLACK);
            binding.albumButton.setTextColor(Color.BLACK);
            binding.countdownIcon.setColorFilter(new SimpleColorFilter(Color.BLACK));
            binding.countdownButton.setTextColor(Color.BLACK);
            binding.switchCameraButton.setTextColor(Color.BLACK);
        }

        // On phones the camera container's top lines up with the top bar's top so the preview runs
        // beneath it; on tablets it starts below the bar.
        ViewGroup.LayoutParams layoutParams = binding.cameraContainer.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            if (phoneLayout) {
                ((ConstraintLayout.LayoutParams) layoutParams).topToBottom = ConstraintSet.UNSET;
                ((ConstraintLayout.LayoutParams) layoutParams).topToTop = R.id.rl_top;
            } else {
                ((ConstraintLayout.LayoutParams) layoutParams).topToTop = ConstraintSet.UNSET;
                ((ConstraintLayout.LayoutParams) layoutParams).topToBottom = R.id.rl_top;
            }
            binding.cameraContainer.setLayoutParams(layoutParams);
        }

        if (phoneLayout) {
            ViewUtils.setMarginTop(binding.gestureTipsView, DensityUtil.dp2px(72));
            ViewUtils.setMarginTop(binding.countdownLayout, DensityUtil.dp2px(72));
            ViewUtils.setMarginTop(binding.captureTip, DensityUtil.dp2px(72));
        }

        if (phoneLayout) {
            binding.tipText.setMaxWidth(DensityUtil.dp2px(125));
        } else {
            binding.tipText.setMaxWidth(DensityUtil.dp2px(250));
        }
    }

    /**
     * Lazily creates the TouchHelper on first use; touch dispatch, the first-frame guide setup and
     * onBackPressed all share this one instance.
     */
    private TouchHelper getGestureDetector() {
        if (cameraHelper == null) {
            cameraHelper =
                    new TouchHelper(this, binding.touchGuideLayout, binding.touchGuideMask, binding.touchGuideIcon,
                            binding.touchGuideText, viewModel);
        }
        return cameraHelper;
    }

    /**
     * Loads the saved countdown and, when the segmentation model is ready and no capture is
     * pending, starts gesture capture through captureHelper.
     */
    private void initCountdown() {
        delaySeconds = AutoCameraPrefs.getCountDown();
        //请求支持机型信息 如果未支持 则暂时关闭手势倒计时
        if (!viewModel.isSegmentReady()) {
            // Until segmentation is ready the countdown is forced OFF and the icon dimmed;
            // pendingCapture makes the next first frame start captureHelper.
            pendingCapture = true;
            delaySeconds = CountDown.OFF;
            setViewEnabled(binding.countdownIcon, false);
            return;
        }

        //历史数据兼容
        if (delaySeconds == -2) {
            // A stored -2 is mapped to THREE; every other value below OFF is then clamped to OFF
            // on the next line.
            delaySeconds = AutoCameraActivity.CountDown.THREE;
        }
        //初始化图标
        delaySeconds = delaySeconds < CountDown.OFF ? CountDown.OFF : delaySeconds;
        updateCountdownIcon(false);

        //支持手势倒计时拍摄
        if (delaySeconds != AutoCameraActivity.CountDown.OFF && viewModel.isSegmentReady() && !pendingCapture) {
            captureHelper.start();
        }
    }

    private void setGestureEnabled(boolean enabled) {
        if (gestureHelper != null) {
            gestureHelper.setEnabled(enabled);
        }
    }

    /**
     * Reacts only to progress of the Human segmentation model; other models are ignored.
     */
    private SegmentListener<ImageSegmentExecutor.ProgressEntity> segmentListener = new SegmentListener<ImageSegmentExecutor.ProgressEntity>() {
        @Override
        public void onSegmentProgress(ImageSegmentExecutor.ProgressEntity entity, int segmentProgress) {

        }

        @Override
        public void onSegmentProgress(ImageSegmentExecutor.ProgressEntity entity, int segmentState, String msg) {
            if (entity.getModel() != SegmentModel.Human) {
                return;
            }
            switch (segmentState) {
                case 1:
                    // State 1 hides the loader, attaches the segmentation mask, sets and saves a 3
                    // s countdown, and starts gesture capture.
                    binding.segmentLoadingView.setVisibility(View.GONE);

                    //注册人像变换监听
                    viewModel.updateSegmentMask();

                    //默认开启倒计时3s
                    AutoCameraPrefs.setCountDown(AutoCameraActivity.CountDown.THREE);
                    delaySeconds = AutoCameraActivity.CountDown.THREE;
                    updateCountdownIcon(false);

                    // If the gesture guide is showing, or the helper does not exist yet, starting
                    // is deferred through pendingStart until the guide closes.
                    if (gestureHelper != null && !gestureHelper.isActive()) {
                        setViewEnabled(binding.countdownIcon, true);
                        captureHelper.start();
                    } else {
                        pendingStart = true;
                    }
                    break;
                case 2:
                    binding.segmentLoadingView.setVisibility(View.GONE);
                    break;
                case 3:
                    binding.segmentLoadingView.setVisibility(View.GONE);
                    break;
                case 4:
                    // The loader is shown only when the gesture guide is not covering the screen;
                    // states 2 and 3 just hide it.
                    if (gestureHelper == null || !gestureHelper.isActive()) {
                        binding.segmentLoadingView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }

        public void onSegmentComplete() {

        }
    };

    /**
     * Syncs the icon, button text and label with delaySeconds; the icon's tag also holds the
     * current value.
     */
    private void updateCountdownIcon(boolean animate) {
        // Any running fade on the countdown layout is cancelled first so the new fade starts from
        // the current alpha.
        binding.countdownLayout.animate().setStartDelay(0L).cancel();
        binding.countdownIcon.setTag(delaySeconds);
        if (delaySeconds == CountDown.THREE) {
            binding.countdownIcon.setImageResource(R.drawable.icon_count_down_3);
            binding.countdownButton.setText(ResourceUtils.getString(R.string.if_gesture_countdown_3));
            binding.countdownLabel.setText("3s");
        } else if (delaySeconds == CountDown.FIVE) {
            binding.countdownIcon.setImageResource(R.drawable.icon_count_down_5);
            binding.countdownButton.setText(ResourceUtils.getString(R.string.if_gesture_countdown_5));
            binding.countdownLabel.setText("5s");
        } else if (delaySeconds == CountDown.SEVEN) {
            binding.countdownIcon.setImageResource(R.drawable.icon_count_down_7);
            binding.countdownButton.setText(ResourceUtils.getString(R.string.if_gesture_countdown_7));
            binding.countdownLabel.setText("7s");
        } else if (delaySeconds == CountDown.OFF) {
            binding.countdownIcon.setImageResource(R.drawable.icon_count_down_off);
            binding.countdownButton.setText(ResourceUtils.getString(R.string.if_gesture_countdown_off));
            // For OFF the layout fades out and the method returns early; the "Ns" label keeps its
            // previous text and no fade-in runs.
            binding.countdownLayout.animate().alpha(0).setDuration(200).start();
            return;
        }

        if (animate) {
            binding.countdownLayout.animate().alpha(1).setDuration(200).start();
        }
    }

    private boolean isGestureActive() {
        return gestureHelper != null && gestureHelper.isActive();
    }

    @SuppressLint("StringFormatInvalid")
    private void showCountdownTip() {
        if (delaySeconds == CountDown.OFF) {
            binding.tipText.setText(R.string.group_capture_count_down_off);
        } else {
            String countdown = getResources().getString(R.string.group_capture_count_down_tip);
            countdown = String.format(countdown, "" + delaySeconds);
            binding.tipText.setText(countdown);
        }

        // Six keyframes over 2000 ms split into five 400 ms steps: fade in for the first 400 ms,
        // hold for 1200 ms, fade out in the last 400 ms.
        ObjectAnimator.ofFloat(binding.tipText, "alpha", 0f, 1f, 1f, 1f, 1f, 0f).setDuration(2000).start();
    }

    public void hideSeekBar() {
        binding.exposureSeekBar.setVisibility(View.GONE);
    }

    public void showSeekBar() {
        // Posted to the UI thread because the focus listener may call it from another thread.
        runOnUiThread(() -> binding.exposureSeekBar.show());
    }

    public void showFlashHint() {
        // On the front camera the mirror flag stands for the screen fill light, so the fill-light
        // view appears only then.
        if (viewModel.isFrontFacing() && viewModel.isMirrored()) {
            ViewAnimator.show(binding.fillLightView);
        }
    }

    /**
     * Registers all view listeners and live-data observers; the first-frame observer is where
     * readiness, guides, the countdown and the segmentation model are set up.
     */
    @Override
    public void initData() {
        binding.backButton.setOnClickListener(clickListener);
        binding.countdownIcon.setOnClickListener(clickListener);
        binding.countdownButton.setOnClickListener(clickListener);
        binding.albumButton.setOnClickListener(clickListener);
        binding.flashButton.setOnClickListener(clickListener);
        binding.switchCameraButton.setOnClickListener(clickListener);
        binding.gestureGuideLayout.setOnClickListener(clickListener);
        binding.gestureTipsView.setOnClickListener(clickListener);
        binding.cancelButton.setOnClickListener(clickListener);
        // Runs each time the first-frame live data emits. The camera is marked ready, any stale
        // capturing state is cleared, and a deferred gesture capture starts.
        viewModel.getFirstFrameLiveData().observe(this, aBoolean -> {
            cameraReady = true;
            switchingCamera = false;
            viewModel.onFirstFrame();

            viewModel.setCapturing(false);

            if (pendingCapture) {
                pendingCapture = false;
                captureHelper.start();
            }

            // Only the first frame after creation shows a guide; each guide is shown once, tracked
            // in AutoCameraPrefs.
            if (firstLaunch) {
                firstLaunch = false;

                if (AutoCameraPrefs.needShowGestureGuide()) {
                    AutoCameraPrefs.setNeedShowGestureGuide(false);//仅第一次显示引导
                    setGestureEnabled(true);//自动显示手势识别引导
                    // With the gesture guide up, countdown setup waits for the guide to close, and
                    // only if segmentation is already ready.
                    pendingStart = viewModel.isSegmentReady();
                } else {
                    getGestureDetector().setShowGuide(AutoCameraPrefs.needShowTouchGuide());
                    AutoCameraPrefs.setNeedShowTouchGuide(false);//仅第一次显示引导
                    binding.touchGuideLayout.setVisibility(View.VISIBLE);
                    initCountdown();
                    // Without the gesture guide the touch tips fade after 10 s.
                    ThreadUtils.postDelayed(hideTipsRunnable, 10000);
                }
            }

            // A ready model just reattaches the mask; otherwise the listener waits for the
            // download to report state 1.
            if (viewModel.isSegmentReady()) {
                viewModel.updateSegmentMask();
            } else {
                ImageSegmentExecutor.getInstance().addListener(segmentListener);
                ImageSegmentExecutor.getInstance().downloadModel(SegmentModel.Human, TAG);
            }

            updateSeekBar();
        });
        // A null result ends the capture animation only. A real result ends capturing, saves the
        // photo, reports statistics and hides the fill light. It also counts the save, up to 3,
        // for the exit prompt.
        viewModel.getFrameResultLiveData()
                .observe(this, frameResult -> {
                    setControlsEnabled(true);
                    effectHelper.release();
                    if (frameResult != null) {
                        viewModel.setCapturing(false);
                        viewModel.savePhoto(frameResult);
                        reportCaptureStats(frameResult);
                        showFaceGuide();
                        if (shownGuideCount < 3) {
                            shownGuideCount++;
                        }
                    } else {
                        hideGuide();
                    }
                });
        // Any change in capturing state stops the capture animation.
        viewModel.getCapturingLiveData().observe(this, v -> hideGuide());
        viewModel.getRectLiveData().observe(this, rectData -> {
            // A detected gesture rect starts a countdown capture only when capture is allowed, the
            // countdown is on and no countdown is already running.
            if (rectData != null && canCapture() && delaySeconds != CountDown.OFF && !captureHelper.isRunning()) {

                binding.captureTip.setAlpha(0);
                // Capturing is set and controls are locked before the countdown starts, so taps
                // and keys are refused until the frame result or cancel unlocks them.
                viewModel.setCapturing(true);
                setControlsEnabled(false);
                LogUtil.debug(GsonProvider.getGson().toJson(rectData));
                captureHelper.startCapture(rectData, new GestureCaptureCallback(this));
            }
        });
        binding.captureView.setOnProgressChangeListener(new NewCaptureView.ProgressChangeListener() {
            @Override
            public void onProgressChanged(int max, int progress, boolean fromUser, int state) {
                // Haptic feedback fires on every progress change, not only at the ends.
                CaptureFeedback.perform();
                if (fromUser && gestureHelper != null && gestureHelper.isActive()) {
                    ThreadUtils.postDelayed(hideTipsRunnable, 3000);
                    setGestureEnabled(false);
                }

                // state: 0 = start, 1 = changing, 2 = end
                slideChanging = state == 1;
                // The face frame previews while the drag starts or moves and stops previewing when
                // it ends.
                binding.faceFrameView.setPreview(state == 1 || state == 0);
                viewModel.setBeautyIntensity(progress);
                binding.faceFrameView.setProgress(progress);
                binding.faceFrameView.setChanging(state == 1);
                binding.faceFrameView.setUp(progress <= max);

                // Only the end of a drag logs the value and saves it; initViews restores it on the
                // next launch.
                if (state == 2) {
                    StatisticsAgent.logEvent("group_photo_slide_head", "缩头滑竿值", "" + progress);
                    AutoCameraPrefs.setSlideProgress(progress);
                }

                // With a countdown on, its layout is hidden while dragging and shown again when
                // the drag ends.
                if (delaySeconds != CountDown.OFF) {
                    if (state == 0) {
                        binding.countdownLayout.setVisibility(View.GONE);
                    } else if (state == 2) {
                        binding.countdownLayout.setVisibility(View.VISIBLE);
                    }
                }

                // The guide mark is toggled only when at most one face is seen; with more faces it
                // stays hidden.
                if (faceCount <= 1) {
                    if (state == 0) {
                        binding.faceGuideMark.setVisibility(View.GONE);
                    } else if (state == 2) {
                        binding.faceGuideMark.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Pressing the capture view takes a photo immediately when capture is allowed; if the
        // gesture guide is active the press closes it instead.
        binding.captureView.setOnCaptureTouchListener(new NewCaptureView.CaptureTouchListener() {
            @Override
            public void onPressDown() {
                if (gestureHelper != null && gestureHelper.isActive()) {
                    setGestureEnabled(false);
                    ThreadUtils.postDelayed(hideTipsRunnable, 3000);
                } else {
                    if (canCapture() && !isDestroyed()) {
                        binding.captureTip.setAlpha(0);
                        viewModel.capture(CameraMirrorPrefs.isFrontCameraMirror(AppContextHolder.getContext()));
                        showFlashHint();
                        showGuide();
                        triggerType = "点击";
                    }
                }
            }

            @Override
            public void onPressUp() {
                if (gestureHelper != null && gestureHelper.isActive()) {
                    setGestureEnabled(false);
                }
            }
        });
        // Face updates move the face frame, set the countdown scale, rotate the UI and track the
        // face count; they are ignored while the camera switches or the gesture guide is showing.
        viewModel.getFaceLiveData().observe(this, face -> {
            if (switchingCamera || isGestureActive()) {
                binding.faceFrameView.setPreview(false);
                binding.faceGuideMark.setVisibility(View.GONE);
                return;
            }

            // On tablets the face rect is moved up by 62 dp in place before it reaches the face
            // frame.
            if (!phoneLayout && face.faceRect != null) {
                face.faceRect.top -= DensityUtil.dp2px(62);
                face.faceRect.bottom -= DensityUtil.dp2px(62);
                LogUtil.info(face.faceRect.toShortString(), new Object[0]);
            }
            if (viewModel.isCapturing()) {
                binding.faceFrameView.setPreview(false);
            } else {
                if (face.faceRect != null) {
                    // A face no wider than a third of the screen sets scale 1, otherwise 0; e.g.
                    // 1080 px screen gives 360 px, so a 300 px face gives 1.
                    int threshold = DensityUtil.getScreenWidth() / 3;
                    float s = face.faceRect.width() <= threshold ? 1 : 0;
                    Log.e("UpRatio", s == 1 ? "大" : "小");
                    if (timingController != null) {
                        timingController.setScale(s);
                    }
                }
            }
            binding.faceFrameView.setFaceInfo(face.faceRect, face.confidence, face.angle, face.orientation);
            updateOrientation(face.orientation);
            // The face count changes only outside a capture; one or no face shows the guide mark,
            // more faces hide it.
            if (faceCount != face.faceCount && !viewModel.isCapturing()) {
                faceCount = face.faceCount;
                if (faceCount <= 1) {
                    binding.faceGuideMark.setVisibility(View.VISIBLE);
                } else if (faceCount > 1) {
                    binding.faceGuideMark.setVisibility(View.GONE);
                }
            }
        });
        // After a focus result the exposure bar appears only for a landscape-sized preview (width
        // > height) with export ready and no capture running.
        binding.focusView.setOnFocusListener(new SimpleFocusView.FocusListener() {
            @Override
            public void onFocusResult(boolean focused) {
                int width = viewModel.getPreviewWidth();
                int height = viewModel.getPreviewHeight();
                if (viewModel.isExportReady() && width > height && !viewModel.isCapturing()) {
                    showSeekBar();
                }
            }
        });
        viewModel.getFlagLiveData().observe(this, v -> {
            if (!viewModel.isCapturing()) {
                binding.focusView.showFocus();
            }
        });

        viewModel.bindEffectInputs().observe(this, streams -> {
            viewModel.applyEffect(streams);
        });
    }

    /**
     * Maps the current export value onto a bar whose range is width minus height; the icons turn
     * yellow when the value is non-zero.
     */
    private void updateSeekBar() {
        int width = viewModel.getPreviewWidth();
        int height = viewModel.getPreviewHeight();
        int wideOffset = 0;
        if (height > 0) {
            // Example: width 1920, height 1080, export 1500 gives (1500 - 1080) / 840 = 0.5, so
            // progress 420 of max 840.
            float progressPercent = (viewModel.getExportValue() - height * 1.0f) / (width - height);
            wideOffset = (int) (progressPercent * (width - height));
        }
        binding.exposureSeekBar.setMax(width - height);
        binding.exposureSeekBar.setProgress(wideOffset);
        if (viewModel.getExportValue() != 0) {
            updateSeekBarIcons(R.drawable.thumb_export_seekbar_yellow_icon, R.drawable.camera_export_seekbar_progress_yellow_bg);
        } else {
            updateSeekBarIcons(R.drawable.thumb_export_seekbar_white_icon, R.drawable.camera_export_seekbar_progress_white_bg);
        }

        // Same visibility rule as the focus listener, so both paths agree.
        if (viewModel.isExportReady() && width > height) {
            showSeekBar();
        } else {
            hideSeekBar();
        }
    }

    /**
     * Handles user drags on the exposure bar; changes made in code are ignored except for closing
     * the gesture guide.
     */
    class ProgressListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser && gestureHelper != null && gestureHelper.isActive()) {
                ThreadUtils.postDelayed(hideTipsRunnable, 3000);
                setGestureEnabled(false);
            }

            if (fromUser) {
                //具备吸附功能
                if (Math.abs(progress - 50) <= 3) {
                    // Progress within 3 of 50 snaps to 50, e.g. 52 or 47 becomes 50, and the bar
                    // is moved to match.
                    binding.exposureSeekBar.setProgress(50);
                    progress = 50;
                }

                // The view model returns the adjusted export value; zero picks the white icons,
                // anything else the yellow ones.
                progress = viewModel.adjustExportValue(progress);
                if (progress != 0) {
                    updateSeekBarIcons(R.drawable.thumb_export_seekbar_yellow_icon, R.drawable.camera_export_seekbar_progress_yellow_bg);
                } else {
                    updateSeekBarIcons(R.drawable.thumb_export_seekbar_white_icon, R.drawable.camera_export_seekbar_progress_white_bg);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Turns a face orientation into a UI rotation and counter-rotates controls so they stay
     * upright for the user.
     */
    public void updateOrientation(int orientation) {
        // 270 becomes -90 so left and right turns are symmetric.
        if (orientation == 270) {
            orientation -= 360;
        }

        // Only values within ±90 are used, so 180 is ignored; a repeat of the current rotation
        // does nothing.
        if (rotation != orientation && Math.abs(orientation) <= 90) {
            rotation = orientation;
            if (captureHelper != null) {
                captureHelper.setRotation(orientation);
            }

            //特殊处理引导标记方向
            ViewGroup.LayoutParams layoutParams = binding.faceGuideMark.getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                // The guide mark gets the opposite rotation and moves to the side edge in
                // landscape.
                binding.faceGuideMark.setRotation(-rotation);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutParams;
                if (rotation == 90) { //横向 左转
                    lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                    // A negative margin of a third of the mark's width pushes it partly past the
                    // edge.
                    lp.setMargins(0, 0, -binding.faceGuideMark.getWidth() / 3, 0);
                } else if (rotation == -90) { //横向 右转
                    lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                    lp.setMargins(-binding.faceGuideMark.getWidth() / 3, 0, 0, 0);
                } else {
                    lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    // Upright, the mark returns to the bottom centre with the same margin
                    // adjustPreviewOffset uses.
                    lp.setMargins(0, 0, 0, DensityUtil.dp2px(45) - translationOffset);
                }
                binding.faceGuideMark.setLayoutParams(lp);
            }
            // The timing stub is inflated first so its root exists to be rotated.
            ViewAnimator.inflate(binding.timingStub);
            rotateView(binding.timingStub.getRoot(), -rotation);

            rotateView(binding.tipText, -rotation);

            rotateView(binding.backButton, -rotation);
            rotateView(binding.flashButton, -rotation);
            rotateView(binding.albumButton, -rotation);
            rotateView(binding.countdownIcon, -rotation);
            rotateView(binding.countdownButton, -rotation);
            rotateView(binding.switchCameraButton, -rotation);
            rotateView(binding.countdownLayout, -rotation);
            rotateView(binding.gestureAttachIcon, -rotation);
            rotateView(binding.cancelButton, -rotation);
        }
    }

    /**
     * Refreshes the flash label without a tip and stops the capture animation while the screen is
     * hidden.
     */
    @Override
    protected void onStop() {
        updateFlashIcon(viewModel.getFlashMode(), false);
        hideGuide();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThreadUtils.removeCallbacks(hideTipsRunnable);
        // Removing the segmentation listener stops callbacks from reaching this activity after it
        // is destroyed.
        ImageSegmentExecutor.getInstance().removeListener(segmentListener);
    }

    /**
     * Opens the shortcut dialog for a topic; every listener callback does nothing.
     */
    private void showTipDialog(int topicId) {
        HomeDataCache.getInstance().showShortcutDialog(this, topicId, new DialogListener.ShortcutDialogListener() {
            @Override
            public void onClose() {

            }

            @Override
            public void onConfirm(Context context, int position) {

            }

            @Override
            public void onCancel() {

            }
        }, false);
    }

    /**
     * Starts the interval timer that onPause reports, and restores idle controls after a pause.
     */
    @Override
    protected void onResume() {
        PerfLogger.getInstance().log("多人拍照onResume开始");
        super.onResume();
        stopwatch.start();

        // The restore runs only if the gesture helper exists and is inactive; otherwise paused
        // stays true until a later resume.
        if (paused && gestureHelper != null && !gestureHelper.isActive()) {
            paused = false;
            updateCountdownIcon(true);

            setControlsEnabled(true);
        }
        PerfLogger.getInstance().log("多人拍照onResume结束");

        StatisticsAgent.logEvent("group_photo_appr", "source", fromSource);
    }

    /**
     * Disabled views are drawn at half opacity so their state is visible.
     */
    private void setViewEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
            if (enabled) {
                view.setAlpha(1f);
            } else {
                view.setAlpha(0.5f);
            }
        }
    }

    /**
     * Enabling restores controls after a capture or cancel; disabling locks every control during a
     * gesture countdown capture.
     */
    public void setControlsEnabled(boolean enabled) {
        if (enabled) {
            // With a countdown on, its layout fades back in with the default timer icon.
            if (delaySeconds != CountDown.OFF) {
                binding.timerIcon.setImageResource(R.drawable.icon_group_gesture_timer);
                binding.countdownLayout.animate().setStartDelay(0L).cancel();
                binding.countdownLayout.animate().setDuration(200).alpha(1).start();
            }
            binding.controlLayout.setEnabled(true);
            if (faceCount <= 1) {
                binding.faceGuideMark.setVisibility(View.VISIBLE);
            }
            binding.faceGuideMark.setEnabled(true);
            binding.captureView.setEnabled(true);
            binding.backButton.setEnabled(true);
            // Only the flash button goes through setViewEnabled here; the others change just their
            // enabled state, not their alpha.
            setViewEnabled(binding.flashButton, true);
            binding.albumButton.setEnabled(true);
            // The countdown icon stays disabled until segmentation is ready, matching the click
            // guard.
            if (viewModel.isSegmentReady()) {
                binding.countdownIcon.setEnabled(true);
            }
            binding.switchCameraButton.setEnabled(true);
            binding.gestureTipsView.setEnabled(true);
        } else {
            binding.faceFrameView.setPreview(false);
            binding.controlLayout.setEnabled(false);
            binding.faceGuideMark.setVisibility(View.GONE);
            binding.faceGuideMark.setEnabled(false);
            binding.captureView.setEnabled(false);
            binding.backButton.setEnabled(false);
            binding.flashButton.setEnabled(false);
            binding.albumButton.setEnabled(false);
            binding.countdownIcon.setEnabled(false);
            binding.switchCameraButton.setEnabled(false);
            binding.gestureTipsView.setEnabled(false);
        }
    }

    public void showFaceGuide() {
        ViewAnimator.hide(binding.fillLightView);
    }

    /**
     * Posted to the seek bar's queue so the swap runs on the UI thread after layout.
     */
    public void updateSeekBarIcons(int id, int progressId) {
        binding.exposureSeekBar.post(() -> {
            binding.exposureSeekBar.setThumb(ResourceUtils.getDrawable(id));
            Drawable drawable = ResourceUtils.getDrawable(progressId);
            // The old progress drawable's bounds are copied to the new one so it draws at the same
            // size right away.
            Rect bounds = binding.exposureSeekBar.getProgressDrawable().getBounds();
            binding.exposureSeekBar.setProgressDrawable(drawable);
            binding.exposureSeekBar.getProgressDrawable().setBounds(bounds);
        });
    }

    /**
     * Builds the statistics map for a saved photo: exposure and slider values, device direction,
     * gender counts, camera and flash, countdown setting, trigger type and shortcut flag.
     */
    private void reportCaptureStats(SimpleCameraViewModel.FrameResult frameResult) {
        Map<String, String> map = new HashMap<>(16);

        map.put("曝光滑竿值", "" + binding.exposureSeekBar.getProgress());

        int rotation = frameResult.rotation;
        // Rotation 90 maps to Left, 270 to Right, 180 to Upsidedown, anything else to Normal.
        map.put("direction", rotation == 90 ? "Left" : rotation == 270 ? "Right" :
                (rotation == 180 ? "Upsidedown" : "Normal"));

        FaceData faceData = frameResult.getFaceData();
        // Faces are counted by gender; unknown genders count in neither total. With no face data
        // all three values are "0".
        if (faceData != null && faceData.getFaceCount() > 0) {
            int male = 0;
            int female = 0;
            for (int i = 0; i < faceData.getFaceCount(); i++) {
                FaceData.MTGender gender = faceData.getGender(i);
                if (gender == FaceData.MTGender.MALE) {
                    male++;
                } else if (gender == FaceData.MTGender.FEMALE) {
                    female++;
                }
            }
            map.put("男", "" + male);
            map.put("女", "" + female);
            map.put("人脸识别", "" + faceData.getFaceCount());
        } else {
            map.put("男", "0");
            map.put("女", "0");
            map.put("人脸识别", "0");
        }

        String sceneMode = viewModel.getCurrentSceneMode();
        // On the front camera the flash entry follows the mirror flag; on the back camera any mode
        // other than "off" counts as on.
        if (!TextUtils.isEmpty(sceneMode) && "FRONT_FACING".equals(sceneMode)) {
            map.put("摄像头", "前置");
            map.put("闪光灯", viewModel.isMirrored() ? "开" : "关");
        } else {
            map.put("摄像头", "后置");
            map.put("闪光灯", !"off".equals(viewModel.getFlashMode()) ? "开" : "关");
        }

        // A negative delay, i.e. OFF, records the off label; otherwise e.g. "5s".
        if (delaySeconds < 0) {
            map.put("手势设置", "关闭");
        } else {
            map.put("手势设置", delaySeconds + "s");
        }

        map.put("拍照触发", triggerType);
        map.put("缩头滑竿值", "" + binding.captureView.getProgress());
        map.put("is_shotcut", shortcut ? "yes" : "no");

        StatisticsAgent.logEventWithParams("group_photo_save", map);
    }

    private void showTip(String hint) {
        binding.tipText.setText(hint);
        ObjectAnimator.ofFloat(binding.tipText, "alpha", 0f, 1f, 1f, 1f, 1f, 0f).setDuration(2000).start();
    }

    /**
     * On the front camera the label follows the mirror flag and flashMode is ignored. On the back
     * camera the label follows flashMode: off, torch, or auto for any other value. A tip is shown
     * only when feedback is true.
     */
    private void updateFlashIcon(String flashMode, boolean feedback) {
        if (viewModel.isFrontFacing()) {
            if (viewModel.isMirrored()) {
                binding.flashButton.setText(R.string.if_flash_open);
                if (feedback) {
                    showTip(getString(R.string.camera_screen_fillin_light_on));
                }
            } else {
                binding.flashButton.setText(R.string.if_flash_close);
                if (feedback) {
                    showTip(getString(R.string.camera_screen_fillin_light_off));
                }
            }
        } else {
            // An empty back-camera mode leaves the label unchanged.
            if (TextUtils.isEmpty(flashMode)) {
                return;
            }

            switch (flashMode) {
                case Camera.Parameters.FLASH_MODE_OFF:
                    binding.flashButton.setText(R.string.if_flash_close);
                    if (feedback) {
                        showTip(getString(R.string.camera_flash_off));
                    }
                    break;
                case Camera.Parameters.FLASH_MODE_TORCH:
                    binding.flashButton.setText(R.string.if_flash_open);
                    if (feedback) {
                        showTip(getString(R.string.camera_flash_permanent_on));
                    }
                    break;
                default:
                    binding.flashButton.setText(R.string.if_flash_auto);
                    if (feedback) {
                        showTip(getString(R.string.camera_flash_auto));
                    }
                    break;
            }
        }
    }

    /**
     * Animates to an absolute angle over 250 ms, so calling it again with the same angle leaves
     * the view where it is.
     */
    private void rotateView(View view, int rotation) {
        if (view != null) {
            ObjectAnimator.ofFloat(view, "rotation", rotation).setDuration(250).start();
        }
    }

    /**
     * The sound player, stub inflation and TimingController are created once on first call; later
     * calls reuse the controller, which cancel and onPause also use.
     */
    public void startTiming(int seconds, TimingController.Callback callback) {
        if (timer == null) {
            timer = new SoundPlayer(this, 1);
            timer.load(R.raw.timing);
            ViewAnimator.inflate(binding.timingStub);
            timingController = new TimingController(this, (TimingBinding) binding.timingStub.getBinding(), timer, true);
        }
        timingController.start(seconds, callback);
    }

    /**
     * The GuideHelper is created on first use; the capture animation runs until hideGuide is
     * called from the capturing or frame-result observers or onStop.
     */
    public void showGuide() {
        if (guideHelper == null) {
            guideHelper = new GuideHelper(this, binding.guideView, binding.albumButton);
        }
        guideHelper.setVisible(true);
        binding.captureAnimView.setVisibility(View.VISIBLE);
        binding.captureAnimView.start();
    }

    public void hideGuide() {
        binding.captureAnimView.setVisibility(View.GONE);
        binding.captureAnimView.stop();
    }

    /**
     * After three saves, the first back press shows an exit prompt once, tracked in
     * AutoCameraPrefs; otherwise the screen closes normally.
     */
    @Override
    public void onBackPressed() {
        if (shownGuideCount >= 3 && !AutoCameraPrefs.isExitPromptShown()) {
            AutoCameraPrefs.setExitPromptShown(true);
            getGestureDetector().showExitPrompt();
        } else {
            super.onBackPressed();
            StatisticsAgent.logEvent("group_photo_clk_home");
        }
    }

    /**
     * Cancels any countdown and effect so none finishes in the background, and marks the pause for
     * onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (timingController != null) {
            timingController.cancel();
        }
        if (effectHelper != null) {
            effectHelper.release();
        }

        paused = true;

        //用于上报
        StatisticsAgent.logEvent("group_photo_appr_time", "time", "" + stopwatch.getElapsedTime());
    }

    /**
     * Returns false for the base class's permission-check flag.
     */
    @Override
    public boolean hasPermissionCheck() {
        return false;
    }
}
