/*
 * Shows a recorded AR video in a VideoFragment and lets the user save it, save it and open a share
 * sheet, switch its original sound on or off, or turn it into a GIF. start2 packs the path, size,
 * video info and multi-record flag into the intent, and onCreate reads them before initViews and
 * the surface sizing use them. Each save or GIF action builds a DelayedAction: an optional
 * filter-download step is added first, then the action's own step. When onVideoSaved is called,
 * needsRewardCheck picks between finishing the page and opening the share fragment. The saveable
 * and shareFragmentShown flags are shared by clicks, lifecycle callbacks and finish, which returns
 * RESULT_OK only after a save.
 */
package com.elrovio.camera;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentTransaction;

import core.base.helper.AppFeatureFlags;
import core.base.helper.FeatureGateUtil;
import common.business.helper.AccountUtils;
import core.framework.app.AppContextHolder;
import com.elrovio.utils.ToastUtils;

import com.elrovio.advertisiting.AdvertisingUtils;
import com.elrovio.beautymain.utils.ExitManager;
import com.elrovio.beautyplus.ShareFragment;
import com.elrovio.beautyplus.util.PathUtils;
import com.elrovio.camera.beauty.ArAnalyAgent;
import com.elrovio.camera.beauty.BeautyController;
import com.elrovio.camera.beauty.ConfirmPresenter;
import com.elrovio.camera.filter.FilterUtils;
import com.elrovio.camera.mvp.BottomBarSizes;
import com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArMaterialLoader;
import com.elrovio.home.HomeDeepLinkAnalyze;
import com.elrovio.materialmanager.MaterialPayManager;
import com.elrovio.materialmanager.FilterGroupManager;
import com.elrovio.mtmvcore.VideoFragment;
import com.elrovio.mtmvcore.VideoPlayback;
import com.elrovio.statistics.AnalyticsTracker;
import com.elrovio.statistics.FacebookEventTracker;
import com.elrovio.statistics.AdStatistics;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.common.ColorUtils;
import com.elrovio.util.MediaUtils;
import com.elrovio.util.common.ClickThrottle;
import com.elrovio.util.MemoryUtils;
import com.elrovio.utils.StorageUtils;
import com.elrovio.util.TaskExecutor;
import com.elrovio.util.ActivityUtils;
import com.elrovio.util.ResourceUtils;
import com.elrovio.util.download.FilterDownloader;
import com.elrovio.widget.IconFrontLayout;
import com.elrovio.widget.IconFrontView;
import com.elrovio.widget.PressImageView;
import com.elrovio.widget.DelayedAction;
import com.elrovio.widget.dialog.alert.AlertDialogUtils;
import com.elrovio.widget.wheelview.CheckStrokeTextView;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.l.f.g_2;
import com.renvozo.mtmvcore.application.MTMVCoreApplication;
import com.renvozo.mtmvcore.application.MTMVPlayer;
import com.renvozo.mtmvcore.backend.android.j_2;
import com.renvozo.template.bean.Filter;
import com.renvozo.template.bean.FilterGroup;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频保存确认页面
 */
public class ArVideoConfirmActivity extends BaseCameraConfirmActivity implements j_2.a_2,
    VideoPlayback.Listener, VideoFragment.Callback, View.OnClickListener, View.OnLayoutChangeListener {

  public static final String KEY_PATH = "path";
  public static final String KEY_WIDTH = "width";
  public static final String KEY_HEIGHT = "height";
  public static final String KEY_AR_VIDEO_INFO = "AR_VIDEO_INFO";
  public static final String KEY_MULTI_RECORD = "VIDEO_MULTI_RECORD";
  /**
   * Callers pass this request code to startActivityForResult through start2 and can match it when
   * the page returns RESULT_OK from finish.
   */
  public static final int REQUEST_CODE_CONFIRM = 1234;

  /**
   * GIF limits are in milliseconds, while duration holds seconds, so isGifDurationOutOfRange
   * multiplies by 1000 before comparing.
   */
  private static final int MAX_GIF_DURATION_MS = 6000;
  private static final int MIN_GIF_DURATION_MS = 500;
  private static final int DURATION_TOO_SHORT = 1;
  private static final int DURATION_TOO_LONG = 2;

  /**
   * Largest crop fraction, per axis, at which setupSurfaceLayoutListener still applies a display
   * rect. For example, 0.02 of a 1200 px wide surface is 24 px.
   */
  public static final float SURFACE_TOLERANCE = 0.02f;


  /**
   * Holds DURATION_TOO_SHORT or DURATION_TOO_LONG after isGifDurationOutOfRange returns true. It
   * keeps its old value when the duration is in range.
   */
  private int gifLimitState = 0;
  private RelativeLayout rootLayout;
  private boolean multiRecord;

  View shareMask;

  FrameLayout container;
  /**
   * 传入的视频路径
   */
  String videoPath = null;
  ArAnalyAgent.ArVideoInfo videoInfo;
  private String savedFilePath;
  private boolean hasFilter;
  private Filter filter;
  private int videoWidth;
  private int videoHeight;
  /**
   * Set to true by the save-and-back step and to false by the save-and-share step. onVideoSaved
   * reads it to decide between finishing the page and showing the share fragment.
   */
  private boolean needsRewardCheck = false;
  /**
   * Starts from BottomBarSizes and is replaced by the root layout height whenever onLayoutChange
   * sees a different value.
   */
  private int screenHeight = BottomBarSizes.getScreenHeight();

  boolean wideScreen;


  // 保存
  private boolean saveable = true;

  private float duration;

  private String lastSource;
  private boolean finishOnResume = false;

  private VideoFragment videoFragment;
  private ConfirmPresenter confirmPresenter;

  private PressImageView saveButton;
  IconFrontView gifButton;
  ProgressBar loadingBar;
  private TextView tipView;

  /**
   * Set by the paid-material callback in onVideoSaved. onStop finishes the page while it is true,
   * and onResume clears it.
   */
  private boolean rewardGranted;

  private View storyShareTip = null;
  Handler mainHandler = new Handler(Looper.getMainLooper());

  boolean gifBusy = false;
  /**
   * True from showGifLimitTip until the fade-out ends, so repeated GIF taps don't stack tips.
   */
  private boolean tipShowing = false;
  boolean actionLocked = false;


  /**
   * 启动页面
   *
   * @param activity activity
   */
  public static void start2(Activity activity, String path, int width, int height, ArAnalyAgent.ArVideoInfo videoInfo,
      boolean multiRecord, String otherJumpId) {
    // A null or finishing caller can't start an activity, so the call is silently dropped.
    if (activity == null || activity.isFinishing()) {
      return;
    }
    Intent intent = new Intent(activity, ArVideoConfirmActivity.class);
    intent.putExtra(KEY_PATH, path);
    intent.putExtra(KEY_WIDTH, width);
    intent.putExtra(KEY_HEIGHT, height);
    intent.putExtra(KEY_AR_VIDEO_INFO, videoInfo);
    intent.putExtra(KEY_MULTI_RECORD, multiRecord);
    // The OTHER_PAGE_JUMP extra is only added when a non-empty id is given.
    if (!TextUtils.isEmpty(otherJumpId)) {
      intent.putExtra("OTHER_PAGE_JUMP", otherJumpId);
    }
    activity.startActivityForResult(intent, REQUEST_CODE_CONFIRM);
  }



  @Override
  protected void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupWindow();
    HomeDeepLinkAnalyze.Companion.getInstance().endDeepLink();

    if (g_2.p()){
      super.enableFullScreen();
    }
    AppFeatureFlags.setCameraMode(this, 1);

    setContentView(R.layout.activity_camera_confirm);
    StatisticsAgent.logEvent("video_savepage_imp");
    confirmPresenter = new ConfirmPresenter(beautyController);
    // The extras must be read before initViews, because isWideAspectRatio uses the width and
    // height and isGifDurationOutOfRange uses duration. A missing size falls back to 480x640.
    videoPath = getIntent().getStringExtra(KEY_PATH);
    AppFeatureFlags.setSourceType(2);
    AppFeatureFlags.setVideoPath(videoPath);
    videoWidth = getIntent().getIntExtra(KEY_WIDTH, 480);
    videoHeight = getIntent().getIntExtra(KEY_HEIGHT, 640);
    // The cast expects the caller to supply the video info extra. The next line dereferences it
    // without a null check.
    videoInfo = (ArAnalyAgent.ArVideoInfo) getIntent().getSerializableExtra(KEY_AR_VIDEO_INFO);
    duration = videoInfo.getDuration();
    multiRecord = getIntent().getBooleanExtra(KEY_MULTI_RECORD, false);
    // Stores the first usable filter in the filter field as a side effect. applyFilterIfNeeded
    // depends on that field later.
    hasFilter = hasSupportedFilter(videoInfo);
    initViews();
    // Reuses a fragment that was restored under the same tag after recreation, so playback state
    // isn't duplicated. A new one is created only when none exists.
    videoFragment = (VideoFragment) getSupportFragmentManager().findFragmentByTag(VideoFragment.TAG);
    if (videoFragment == null) {
      videoFragment = VideoFragment.newInstance(videoPath, videoWidth, videoHeight, true, null);
    }

    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.fl_container, videoFragment, VideoFragment.TAG);
    transaction.commitAllowingStateLoss();
    // Runs after initViews because the listener uses container, which initViews assigns.
    setupSurfaceLayoutListener();

    clearGifBusy();

    if (ActivityUtils.isDebug() && AppFeatureFlags.isCrashTestEnabled()) {
      CrashReport.testJavaCrash();
    }
  }

  private boolean isGifDurationOutOfRange() {
    // Example: 7.2 s gives 7200 ms, which is above 6000, so the state is TOO_LONG. 0.3 s gives 300
    // ms, which is below 500, so the state is TOO_SHORT. Anything from 500 to 6000 ms inclusive
    // returns false.
    if (duration * 1000 > MAX_GIF_DURATION_MS) {
      gifLimitState = DURATION_TOO_LONG;
      return true;
    }

    if (duration * 1000 < MIN_GIF_DURATION_MS) {
      gifLimitState = DURATION_TOO_SHORT;
      return true;
    }

    return false;
  }

  private void initViews() {
    wideScreen = isWideAspectRatio();
    rootLayout = findViewById(R.id.rl_root);
    // Lets onLayoutChange re-run the surface sizing when the root height changes.
    rootLayout.addOnLayoutChangeListener(this);
    RelativeLayout bottomBar = findViewById(R.id.rl_camera_beauty_bottom);
    RelativeLayout bottomBar2 = findViewById(R.id.rl_camera_beauty_bottom);

    // The video bottom bar is inflated into the bottom bar before the sound checkbox and buttons
    // are looked up, because those views come from this layout.
    bottomBar.addView(LayoutInflater.from(this).inflate(R.layout.layout_video_bottom_bar_new, bottomBar, false));
    CheckStrokeTextView soundEnabledCheckBox = findViewById(R.id.cb_sound_control);
    // Starts checked to match the initial sound state. Toggling it calls soundToggleListener.
    soundEnabledCheckBox.setChecked(true);
    soundEnabledCheckBox.setOnCheckImageViewCheckListener(soundToggleListener);

    View backButton = findViewById(R.id.btn_back);
    saveButton = findViewById(R.id.btn_save_and_back);
    gifButton = findViewById(R.id.ps_gif);
    loadingBar = findViewById(com.renvozo.effects.R.id.pb_loading);
    tipView = findViewById(R.id.tv_tip);
    // Out-of-range durations get a 50% white or black text colour, depending on whether the wide
    // or the normal layout is used. The button still receives clicks and shows a tip instead.
    gifButton.setTextColor(ResourceUtils.getColor(isGifDurationOutOfRange() ? (wideScreen ? R.color.white50 : R.color.black50)
        : (wideScreen ? com.renvozo.effects.R.color.white : R.color.save_bottom_bar_text_selector)));
    StatisticsAgent.logEvent("video_savepage_gif_imp",
        "icon状态",
        isGifDurationOutOfRange() ? "不可点击" : "可点击");

    View shareButton = findViewById(R.id.btn_save_and_share);
    confirmPresenter.applyLayout(wideScreen, bottomBar, (IconFrontLayout) backButton, (IconFrontLayout) shareButton,
        saveButton, soundEnabledCheckBox, loadingBar);

    backButton.setOnClickListener(this);
    saveButton.setOnClickListener(this);
    shareButton.setOnClickListener(this);
    gifButton.setOnClickListener(this);
    shareMask = findViewById(R.id.share_mask);

    container = findViewById(R.id.fl_container);


    beautyController.setupLayout(wideScreen,findViewById(R.id.fl_container),bottomBar2,bottomBar,false);
    findViewById(R.id.ll_paid_filter).setVisibility(View.GONE);

    // The story-share tip is shown only once: the flag is cleared before the tip is inflated.
    if (AdvertisingUtils.shouldShowStoryShareTip(this)){
      AdvertisingUtils.setShowStoryShareTip(this, false);
      storyShareTip = ((ViewStub) findViewById(R.id.vs_story_share_tip)).inflate();

      // Posting waits until the share button and tip have been laid out, so their screen position
      // and sizes are real values.
      shareButton.post(new Runnable() {
        @Override
        public void run() {
          // 获取某个View的位置
          int[] location = new int[2];
          shareButton.getLocationOnScreen(location);

          RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) storyShareTip.getLayoutParams();

          float leftDistanceDp = 20;

          // If the tip, when pinned at the left margin, would reach past the share button's
          // horizontal centre, it stays pinned at that margin and its arrow is shifted by
          // rightMargin to point at the button. Otherwise the tip is centred over the button. In
          // both cases it sits above the button.
          if (storyShareTip.getWidth() + g_2.a(leftDistanceDp) > location[0] + shareButton.getWidth() / 2) {
            layoutParams.leftMargin = (int) g_2.a(leftDistanceDp);
            layoutParams.topMargin = location[1] - storyShareTip.getHeight() - g_2.b(12);
            storyShareTip.setLayoutParams(layoutParams);

            ImageView arrowView = storyShareTip.findViewById(R.id.iv_fb_share_arrow);
            LinearLayout.LayoutParams arrowViewParams = (LinearLayout.LayoutParams) arrowView.getLayoutParams();
            arrowViewParams.rightMargin = (int) (g_2.a(leftDistanceDp) + storyShareTip.getWidth() / 2 - shareButton.getWidth() / 2 - location[0]);
            arrowView.setLayoutParams(arrowViewParams);

          } else {
            layoutParams.leftMargin =
                location[0] + shareButton.getWidth() / 2 - storyShareTip.getWidth() / 2;
            layoutParams.topMargin = location[1] - storyShareTip.getHeight() - g_2.b(12);
            storyShareTip.setLayoutParams(layoutParams);
          }
        }
      });
    }
  }

  @Override public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
      int oldRight, int oldBottom) {
    // Only a real height change re-runs the sizing, so layout passes that leave the height
    // unchanged do no extra work.
    if (screenHeight != rootLayout.getHeight()) {
      screenHeight = rootLayout.getHeight();
      setupSurfaceLayoutListener();
      Log.d("debug log", "onLayoutChange");
    }
  }

  private void setupSurfaceLayoutListener() {
    // A one-shot listener: it removes itself on its first callback. Calls from onCreate and
    // onLayoutChange therefore each size the surface once after the next layout.
    container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override public void onGlobalLayout() {
        Log.d("debug log", "onGlobalLayout mScreenHeight:" + screenHeight);
        container.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        int type;
        // Picks a layout from the height/width ratio. 640/480 matches 4:3 (type 1), equal sides
        // give type 2, and any other ratio gives type 3.
        if (ColorUtils.isEqual((float) videoHeight / videoWidth, 4.0f / 3.0f)) {
          type = 1;
        } else if (ColorUtils.isEqual((float) videoHeight / videoWidth, 1.0f)) {
          type = 2;
        } else {
          type = 3;
        }

        switch (type) {
          case 1:
            // 4:3 底部吸底
            layoutParams.height = screenHeight - layoutParams.bottomMargin;
            if (g_2.t()) {
              layoutParams.topMargin = BottomBarSizes.getFullScreenTopMargin();
            }
            break;
          case 2:
            // 1:1 垂直居中
            layoutParams.height = g_2.m();
            layoutParams.topMargin = BottomBarSizes.getSquareTopMargin();
            break;
          case 3:
            layoutParams.height = screenHeight;
            break;
          default:
            break;
        }

        layoutParams.width = g_2.m();
        container.setLayoutParams(layoutParams);

        MTMVCoreApplication player = videoFragment.getPlayerApplication();

        if (videoFragment != null && player != null) {
          int newHeight = layoutParams.height;
          int newWidth = layoutParams.width;

          // Scales the surface to cover the container while keeping the video ratio. Example:
          // video 480x640 in a 1080x1600 container: 640*1080=691200 is not above 480*1600=768000,
          // so the width becomes 480*1600/640=1200 and the height stays 1600.
          if (videoHeight * newWidth > videoWidth * newHeight) {
            newHeight = (int) ((float) (videoHeight * newWidth) / videoWidth);
          } else {
            newWidth = (int) ((float) (videoWidth * newHeight) / videoHeight);
          }
          // Odd sizes are rounded up to even ones. For example, 1201 becomes 1202.
          if (newHeight % 2 != 0) {
            newHeight++;
          }
          if (newWidth % 2 != 0) {
            newWidth++;
          }
          player.setSurfaceWidth(newWidth);
          player.setSurfaceHeight(newHeight);
          // The overflow is split evenly on both sides. In the 1200x1600 example,
          // left=(1200-1080)/2=60 and top=0.
          int left = (newWidth - layoutParams.width) / 2;
          int top = (newHeight - layoutParams.height) / 2;

          float cropW = (float) left / newWidth;
          float cropH = (float) top / newHeight;
          //只有裁剪比例小于0.02的才需要裁剪
          if (Math.max(cropW, cropH) < SURFACE_TOLERANCE) {
            videoFragment.setDisplayRect(layoutParams.height, left, top, left, top);
          }
        }
      }
    });
  }

  private boolean isWideAspectRatio() {
    // A zero dimension returns false and avoids a division by zero.
    if (videoHeight != 0 && videoWidth != 0) {
      float ratio = (float) videoWidth / (float) videoHeight;
      float defaultRatio = 0.75f;
      float phoneRatio = (float) g_2.m() / g_2.l();

      float diffWithDefault = Math.abs(ratio - defaultRatio);
      float diffWithPhone = Math.abs(ratio - phoneRatio);

      // True when the video ratio is closer to the g_2.m()/g_2.l() ratio than to 3:4. Example:
      // 720x1280 gives 0.5625, which is 0.1875 away from 0.75. If the other ratio were 0.5, the
      // gap would be 0.0625, so the result is wide.
      return diffWithDefault > diffWithPhone;
    }
    return false;
  }

  private void reportArStatistics() {
    if (videoInfo == null) {
      return;
    }

    // Statistics are sent from the loader callback, and nothing is logged when the material comes
    // back null.
    ArMaterialLoader.getInstance().loadMaterial(videoInfo.getArMaterialId(), material -> {
      if (material == null) {
        return;
      }
      // Rewarded-video saves log the video-save event. Otherwise the buy-save event is logged only
      // for IP AR, when paying is disabled, or for free material. A paid non-IP AR without reward
      // logs nothing. The ID is "0" for id 0, and "AR15" for id 15.
      if (videoInfo.isVideoReward()) {
        AdStatistics.logAdEvent(this,
            "ad_selfie_ar_video_save",
            "ID",
            (videoInfo.getArMaterialId() == 0) ? "0" : "AR" + videoInfo.getArMaterialId());

        HashMap<String, String> params = new HashMap<>(4);
        params.put("ID", (videoInfo.getArMaterialId() == 0) ? "0" : "AR" + videoInfo.getArMaterialId());
        params.put("来源", AccountUtils.isLoggedIn() ? "其他" : "自拍");
        params.put("类型", videoInfo.isIpAr() ? "IPAR" : "非IP付费AR");
        StatisticsAgent.logEventWithMap("ad_selfie_ar_video_save", params);
      } else if (videoInfo.isIpAr() || FeatureGateUtil.isPayDisabled() || !material.isNeedPay()) {
        AdStatistics.logAdEvent(this,
            "ad_selfie_ar_buy_save",
            "ID",
            (videoInfo.getArMaterialId() == 0) ? "0" : "AR" + videoInfo.getArMaterialId());
        HashMap<String, String> params = new HashMap<>(4);
        params.put("ID", (videoInfo.getArMaterialId() == 0) ? "0" : "AR" + videoInfo.getArMaterialId());
        params.put("来源", AccountUtils.isLoggedIn() ? "其他" : "自拍");
        params.put("类型", videoInfo.isIpAr() ? "IPAR" : "非IP付费AR");
        StatisticsAgent.logEventWithMap("ad_selfie_ar_buy_save", params);
      }
    });
  }

  private void saveAndBack() {
    // Too little storage stops the save and offers a cleaner dialog. In that case no statistics
    // are reported and nothing is queued.
    if (!MemoryUtils.hasEnoughSpace(50)) {
      AlertDialogUtils.show(ResourceUtils.getString(R.string.unable_to_save),
          ResourceUtils.getString(R.string.unable_to_save_explain),
          ResourceUtils.getString(R.string.clean_now),
          dialog -> {
            StorageUtils.openCleaner(this);
            StatisticsAgent.logEvent("save_storage_alert_clean", "来源", "自拍");
            dialog.dismiss();
          },
          ResourceUtils.getString(R.string.unable_to_save_later),
          null,
          true);
      StatisticsAgent.logEvent("save_storage_alert_imp", "来源", "自拍");
      return;
    }
    reportArStatistics();

    // Any filter-download step is added before the save step, and nothing runs until start() is
    // called.
    DelayedAction delayedAction = new DelayedAction();
    applyFilterIfNeeded(delayedAction);
    runSaveAndBackTask(delayedAction);
    delayedAction.start();
  }

  private void saveAndShare() {
    if (!MemoryUtils.hasEnoughSpace(50)) {
      AlertDialogUtils.show(ResourceUtils.getString(R.string.unable_to_save),
          ResourceUtils.getString(R.string.unable_to_save_explain),
          ResourceUtils.getString(R.string.clean_now),
          dialog -> {
            StorageUtils.openCleaner(this);
            StatisticsAgent.logEvent("save_storage_alert_clean", "来源", "自拍");
            dialog.dismiss();
          },
          ResourceUtils.getString(R.string.unable_to_save_later),
          null,
          true);
      StatisticsAgent.logEvent("save_storage_alert_imp", "来源", "自拍");
      return;
    }
    reportArStatistics();

    DelayedAction delayedAction = new DelayedAction();
    applyFilterIfNeeded(delayedAction);
    runSaveAndShareTask(delayedAction);
    delayedAction.start();
  }

  private void convertToGif() {
    // The GIF action is skipped while gifBusy is set. onCreate clears the flag.
    if (gifBusy) {
      return;
    }
    StatisticsAgent.logEvent("video_savepage_gif_clk",
        "icon状态",
        isGifDurationOutOfRange() ? "不可点击" : "可点击");
    if (isGifDurationOutOfRange()) {
      // While a limit tip is visible, further taps do nothing. Only the too-long case shows a tip.
      if (tipShowing) {
        return;
      }
      if (gifLimitState == DURATION_TOO_LONG) {
        showGifLimitTip(R.string.gif_duration_exceed_limit);
      }
    } else {
      DelayedAction delayedAction = new DelayedAction();
      applyFilterIfNeeded(delayedAction);

      delayedAction.addStep(action -> {
        final int gifWidth = 240;
        // The GIF is 240 px wide and keeps the video ratio. For 480x640, that gives
        // 240*640/480=320 px high.
        int gifHeight = (int) ((float) (videoHeight * gifWidth) / videoWidth);

        // The button switches to a placeholder icon, a loading bar and loading text before the
        // conversion task is queued on TaskExecutor.
        gifButton.setCompoundDrawablesWithIntrinsicBounds(null,
            ResourceUtils.getDrawable(R.drawable.ic_arvideo_gif_placeholder), null, null);
        loadingBar.setVisibility(View.VISIBLE);
        gifButton.setText(ResourceUtils.getString(R.string.gif_loading));
        TaskExecutor.execute(new VideoToGifTask(this,
            "Video2Gif",
            gifWidth,
            gifHeight));
      });
      delayedAction.start();
    }
  }

  private void clearGifBusy() {
    gifBusy = false;
  }

  private void reportVideoSaveStatistics() {
    if (AppFeatureFlags.isNewUser(this)) {
      AdStatistics.logEvent(this, "new_user_take_video_save");
    }
    FacebookEventTracker.logEvent(this, "camera save");
    FacebookEventTracker.logEvent(this, "project save");
    // Calls the base class's save reporting after the new-user event and the two save events.
    reportSaveStatistics();

  }

  @Override
  public boolean isShareFragmentShown() {
    return shareFragmentShown;
  }

  @Override
  public void onSaveStart() {
  }

  @Override
  public void onVideoPrepared() {
    if (videoFragment != null && !isFinishing()) {
      videoFragment.startPlayback();
    }
  }

  @Override
  public void onSaveCancel() {

  }

  @Override
  public void checkPendingFinish() {
    // Finishes at most once per setting, because the flag is cleared after finish().
    if (finishOnResume) {
      finish();
      finishOnResume = false;
    }
  }

  @Override
  public void onShareFragmentClosed() {
    super.onShareFragmentClosed();
    if (videoFragment != null) {
      // Toggles playback: a paused video resumes, and a playing one is paused.
      if (videoFragment.isPaused()) {
        videoFragment.resume();
      } else {
        videoFragment.pause();
      }
    }
    if (shareMask != null) {
      shareMask.setVisibility(View.GONE);
    }
  }

  @Override
  public void onVideoSaved() {
    ToastUtils.show("视频录制保存完成");

    // Marking the page saved makes further save taps finish instead of writing again, and makes
    // finish() return RESULT_OK.
    saveable = false;
    saveButton.setImageResource(R.drawable.camera_confirm_save_ic_normal_in_b);

    // Registers the new file with the duration from the fragment and the intent size, and then
    // scans it so it shows up in media queries.
    MediaUtils.saveVideo(savedFilePath, (int) videoFragment.getVideoDuration(), new int[]{videoWidth, videoHeight}, this);
    MediaUtils.scanFile(savedFilePath, AppContextHolder.getApplication());
    // The third argument is true for the save-and-share path and false for the save-and-back path.
    ArAnalyAgent.reportSaveVideo(getApplication(), videoInfo, !needsRewardCheck, multiRecord);

    AnalyticsTracker.trackEvent(this, "video_save");
    if (needsRewardCheck) {
      ExitManager.getInstance().clear();
      // Any old callback is cleared first. On the exit result, quitting finishes the page, and
      // staying resets the video unless sharing is open.
      ExitManager.getInstance().setCallback(new ExitManager.Callback() {
        @Override
        public void onResult(boolean quit) {
          if (quit) {
            finish();
          } else if (!shareFragmentShown) {
            videoFragment.reset();
          }
        }
      });

      // When the exit manager handles the exit itself, the page waits for the callback above
      // instead of finishing here.
      if (ExitManager.getInstance().tryExit(this)) {
        return;
      }

      // For a paid AR with an existing saved file, closing the material prompt finishes the page.
      // A granted reward finishes it later, in onStop. Other videos finish at once.
      if (videoInfo != null && beautyController.isPaidAr(videoInfo.getArMaterialId())) {
        if (!TextUtils.isEmpty(savedFilePath) && com.renvozo.library.l.g.FileChecker.exists(savedFilePath)) {
          beautyController.prepareMaterial(savedFilePath, false, new BeautyController.Callback() {
            @Override
            public void onRewardGranted() {
              rewardGranted = true;
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onClosed() {
              finish();
            }
          });
        }
      } else {
        finish();
      }
    } else {
      // The share path passes needSavePic as true together with the new file path.
      showShareFragment(true, savedFilePath, true);
    }
  }

  @Override
  public void finish() {
    // RESULT_OK is sent only after a successful save, so the caller can tell a save from a plain
    // back.
    if (!saveable) {
      setResult(RESULT_OK);
    }
    // Clears the global video path and source type that onCreate and onResume set, so later
    // screens don't see this video.
    AppFeatureFlags.setVideoPath((String) null);
    AppFeatureFlags.setSourceType(0);
    super.finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A request code 0 result while no share fragment is open ends the page.
    if (requestCode == 0
        // 分享页关闭
        && !shareFragmentShown) {
      finish();
    }
  }

  @Override
  public void onClick(View view) {
    // Fast repeat clicks and a set actionLocked flag are ignored before any view-specific work.
    if(ClickThrottle.isFastClick()){
      return;
    }
    if (actionLocked) {
      return;
    }
    // Any accepted click dismisses the story-share tip first.
    if(storyShareTip != null && storyShareTip.getVisibility() == View.VISIBLE){
      storyShareTip.setVisibility(View.GONE);
    }
    switch (view.getId()) {
      case R.id.btn_back:
        StatisticsAgent.logEvent("video_savepage_back");
        finish();
        break;
      case R.id.btn_save_and_back:
        saveAndBack();
        break;
      case R.id.btn_save_and_share:
        saveAndShare();
        break;
      case R.id.ps_gif:
        convertToGif();
        break;
      default:
        break;
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Page-time statistics are paused while the share fragment covers the page. onResume applies
    // the same rule.
    if (!shareFragmentShown) {
      StatisticsAgent.onPageEnd("confirmpage_video");
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // A reward flag from an earlier pause is discarded whenever the page comes back to the
    // foreground.
    rewardGranted = false;
    if (!shareFragmentShown) {
      StatisticsAgent.onPageStart("confirmpage_video");
    }
    // Restores source type 2 every time the page resumes. finish() resets it to 0.
    AppFeatureFlags.setSourceType(2);
  }

  @Override
  protected void onStop() {
    // The player is stopped before super.onStop(). A reward granted during the paid-material
    // prompt then closes the page.
    if (videoFragment != null) {
      stopVideoPlayer();
    }
    super.onStop();
    if (rewardGranted) {
      finish();
      rewardGranted = false;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    ExitManager.getInstance().release();
    // Removes pending posts such as the delayed tip fade, so they don't run after destroy.
    mainHandler.removeCallbacksAndMessages(null);
  }

  private void runSaveAndBackTask(DelayedAction delayedAction) {
    delayedAction.addStep(action -> {
      // Initialises the two material managers with the application context before the save.
      FilterGroupManager.getInstance().init(getApplicationContext());
      MaterialPayManager.getInstance().init(getApplicationContext());

      ArAnalyAgent.clearPaidArCache();
      // The first save creates a new path and asks the fragment to write to it. onVideoSaved
      // finishes the flow. If the video was already saved, the page finishes right away.
      // Statistics are reported in both cases.
      if(saveable){
        if(videoFragment != null){
          needsRewardCheck = true;
          savedFilePath = PathUtils.createVideoSavePath();
          videoFragment.saveTo(savedFilePath);
        }
      }else {
        finish();
      }
      reportVideoSaveStatistics();
    });
  }

  private void runSaveAndShareTask(DelayedAction delayedAction) {
    delayedAction.addStep(action -> {
      // The first share tap saves and logs the events. Later taps, after a save and while sharing
      // is closed, pause playback and reopen sharing on the same file without saving again.
      if(saveable){
        if(videoFragment != null){
          needsRewardCheck = false;
          savedFilePath = PathUtils.createVideoSavePath();
          videoFragment.saveTo(savedFilePath);
        }
        FacebookEventTracker.logEvent(this, "camera save");
        FacebookEventTracker.logEvent(this, "project save");
        if (AppFeatureFlags.isNewUser(this)) {
          AdStatistics.logEvent(this, "new_user_take_video_save");
        }
      }else if(!shareFragmentShown){
        if(videoFragment != null){
          videoFragment.pause();
        }
        showShareFragment(false,savedFilePath,true);
      }
    });
  }

  /**
   * Saving is never locked on this page.
   */
  @Override public boolean isSaveLocked() {
    return false;
  }

  /**
   * Like the other one- and two-letter overrides below, this has an empty body, so the page takes
   * no action on these callbacks.
   */
  @Override
  public void a(final MTMVPlayer p1) {}

  @Override
  public void a(final long l, final long l1) {

  }

  @Override
  public void h(final int state) {

  }



  /**
   * Playback is never locked on this page.
   */
  public boolean isPlaybackLocked() {
    return false;
  }



  @Override
  public void s() {

  }

  @Override
  public void v() {

  }

  @Override
  public void m() {

  }

  @Override
  public void Q() {

  }

  @Override public void E1() {
  }

  /**
   * Start and pause notifications have empty bodies, so the page takes no action on them.
   */
  @Override
  public void onVideoStart() {

  }

  @Override
  public void onVideoPause() {

  }

  @Override public void r0() {

  }

  /**
   * Only logs the event.
   */
  @Override public void c() {
    Log.e("debug log", "exit");
  }


  final void showGifLimitTip(@StringRes final int tip) {
    // Sets tipShowing before showing the text. The tip stays visible for 3000 ms and then fades
    // over 300 ms.
    tipShowing = true;
    tipView.setVisibility(View.VISIBLE);
    tipView.setText(tip);
    mainHandler.postDelayed(() -> fadeOutView(tipView, 0.0f, 300), 3000);
  }

  @Override
  public void stopVideoPlayer() {
    if (videoFragment != null) {
      videoFragment.stopPlayer();
    }
  }

  private void applyFilterIfNeeded(DelayedAction delayedAction) {
    // A download step is added only when a filter was found and its group is supported. The step's
    // own action is passed to FilterDownloadTask.
    if (filter != null && FilterUtils.isGroupSupported(filter.getGroupNumber())) {
      delayedAction.addStep(
          action -> new FilterDownloader(this).download(
              new FilterDownloadTask(ArVideoConfirmActivity.this,
                  filter.getFilterIdNotNull(),
                  action)));
    }
  }

  // 记录视频用到的第一个可用滤镜
  private boolean hasSupportedFilter(ArAnalyAgent.ArVideoInfo info) {
    if (info != null && info.getUseFilters() != null) {
      for (Filter useFilter : info.getUseFilters()) {
        // The check here is group availability, while applyFilterIfNeeded also checks group
        // support before downloading.
        if (useFilter != null && FilterUtils.isGroupAvailable(this, useFilter.getGroupNumber())) {
          filter = useFilter;
          return true;
        }
      }
    }
    return false;
  }

  private void reportFilterStatistics(FilterGroup group, String event) {
    // Sends the same three parameters to both statistics trackers. A group must be given whenever
    // a filter is set.
    if (filter != null) {
      Map<String, String> parameter = new HashMap<>(16);
      parameter.put("filter_pkg_id", "" + group.getId());
      parameter.put("filter_id", "" + filter.getFilterIdNotNull());
      parameter.put("source", "selfie");
      StatisticsAgent.logEventWithMap(event, parameter);

      HashMap<String,String> params = new HashMap<>(2*2);
      params.put("filter_pkg_id", "" + group.getId());
      params.put("filter_id", "" + filter.getFilterIdNotNull());
      params.put("source", "selfie");
      AdStatistics.logEvent(this, event, params);
    }
  }

  private void showShareFragment(boolean needSavePic, String savePicPath, boolean savePicSuccessful) {
    // Switches camera mode to 0 for sharing, where onCreate set it to 1.
    AppFeatureFlags.setCameraMode(this, 0);
    Bundle args = new Bundle();
    args.putBoolean("EXTRA_NEED_SAVE_PIC", needSavePic);

    // The share fragment gets the source code 9, the file path and its Uri, the save flags and,
    // when available, the selfie statistics.
    args.putInt("EXTRA_SHARE_PIC_FROM", 9);
    args.putString("EXTRA_SAVE_PIC_PATH", savePicPath);
    args.putParcelable("EXTRA_SAVE_PIC_PATH_URI",
      MediaUtils.getFileUri(savePicPath, AppContextHolder.getApplication().getApplicationContext()));
    args.putBoolean("EXTRA_NEED_SAVE_PIC", needSavePic);
    args.putBoolean("EXTRA_SAVE_PIC_SUCCESSFUL", savePicSuccessful);
    if (videoInfo != null) {
      args.putSerializable("EXTRA_SELFIE_STATISTICS", videoInfo.getStatisticBean());
    }

    // Replacing by tag keeps only one share fragment. commitAllowingStateLoss lets this run from
    // save callbacks even after the state has been saved.
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.fragment_save_share,
            ShareFragment.newInstance(args),
            "BaseShareFragment")
        .commitAllowingStateLoss();
    shareMask.setVisibility(View.VISIBLE);

    // Setting this flag changes how clicks, pause/resume statistics, exit results and
    // onActivityResult behave until the fragment closes.
    shareFragmentShown = true;
  }

  private void fadeOutView(View view, float toAlpha, long duration) {
    ViewPropertyAnimator animator = view.animate().alpha(toAlpha).setListener(
        new Animator.AnimatorListener() {
          @Override
          public void onAnimationStart(Animator animation) {

          }

          @Override
          public void onAnimationEnd(Animator animation) {
            // Resets alpha to 1, hides the tip and clears tipShowing, so the next GIF tap can show
            // a fully opaque tip again.
            view.setAlpha(1.0f);
            tipShowing = false;
            tipView.setVisibility(View.GONE);
          }

          @Override
          public void onAnimationCancel(Animator animation) {

          }

          @Override
          public void onAnimationRepeat(Animator animation) {

          }
        });

    animator.setDuration(duration).start();
  }

  private final CheckStrokeTextView.OnCheckChangedListener soundToggleListener = new CheckStrokeTextView.OnCheckChangedListener() {

    @Override
    public void onCheckChanged(TextView checkTextView, boolean checked) {
      if (actionLocked) {
        return;
      }
      // Any sound change re-enables saving and restores the save icon, so the next save writes a
      // new file with the current sound setting.
      saveable = true;
      saveButton.setImageResource(R.drawable.download_video);

      if (checked) {
        ToastUtils.show(getString(R.string.open_original_sound));
      } else {
        ToastUtils.show(getString(R.string.close_original_sound));
      }
      StatisticsAgent.logEvent("video_savepage_sound",
          "原声开关",
          checked ? "开启" : "关闭");

      // The fragment applies the sound setting. The toast and the event only report it.
      if (videoFragment != null) {
        videoFragment.setSoundEnabled(checked);
      }
    }
  };
}
