/*
 * Full-screen activity that plays a rewarded video card ad handed over through static fields, then
 * moves to a detail screen when playback finishes. launch parks the ad in pendingAd, chooses
 * landscape when the ad view is a VCViewL and portrait otherwise, and starts this activity in a
 * new task. onCreate takes the ad out of pendingAd, wires the event listener, starts or pauses the
 * view according to the muted extra, and hosts the ad view. If no usable ad is pending, it reports
 * an error to the show listener and finishes. The show and click listeners are static and are
 * passed to VideoAdDetailActivity when the video ends.
 */
package com.renvozo.global.ads.imp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.renvozo.global.ads.R;
import com.renvozo.global.ads.api.IncentiveVideoAd;
import com.renvozo.global.ads.api.VideoCardAd;
import com.renvozo.global.ads.util.AdLogger;
import com.renvozo.global.ads.util.TaskRunner;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class IncentiveVideoPlayActivity extends Activity {
  public static final String TAG = "IncentiveVideoPlayActivity";
  private static final String KEY_ORIENTATION = "key_orientation";
  private static final String KEY_MUTED = "key_muted";
  /**
   * Hand-off slot between launch and onCreate. onCreate clears it once taken, so any later
   * onCreate without a new launch finds it null and takes the error path.
   */
  private static IncentiveVideoAd pendingAd;
  private static IncentiveVideoAd.FullScreenCloseListener adShowListener;
  private static IncentiveVideoAd.AdClickListener clickListener;
  /**
   * Static, so when the ad has no view it keeps the value from the previous launch.
   */
  private static boolean useVcViewLayout;
  private VastModel vastModel;
  private VastAgent vastAgent;
  private boolean muted = false;
  private VideoCardAd videoCardAd;
  private RelativeLayout fullScreenRoot;
  /**
   * Only onFinished and onImpression act. The impression is posted through TaskRunner to
   * adShowListener.
   */
  private VideoCardAd.VideoEventListener videoListener = new VideoCardAd.VideoEventListener() {
    @Override
    public void onStart() {

    }

    @Override
    public void onFinished() {
      onVideoFinished();
    }

    @Override
    public void onImpression() {
      if (adShowListener != null) {
        TaskRunner.post(new Runnable() {
          @Override
          public void run() {
            adShowListener.onAdShow();
          }
        });
      }
    }

    @Override
    public void onSkip() {

    }

    @Override
    public void onPlay() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onReplay() {

    }

    @Override
    public void onKeyPercentProgress(float percent) {

    }

    @Override
    public void onMediaPlayerError(int what, int extra) {

    }

    @Override
    public void onLearnMore(String vastLearnMoreUrl) {

    }
  };

  /**
   * Returns false only for a null context or ad. The model and agent checks happen later in
   * onCreate, so true does not mean the video will play.
   */
  public static boolean launch(Context context, IncentiveVideoAd ad, boolean muted) {
    if (context == null || ad == null) {
      return false;
    }
    pendingAd = ad;
    if (pendingAd != null &&
        pendingAd.getVideoCardAd() != null && pendingAd.getVideoCardAd().getView() != null) {
      if (pendingAd.getVideoCardAd().getView() instanceof VCViewL) {
        useVcViewLayout = true;
      } else {
        useVcViewLayout = false;
      }
    }
    Intent intent = new Intent(context, IncentiveVideoPlayActivity.class);
    intent.putExtra(KEY_MUTED, muted);
    intent.putExtra(KEY_ORIENTATION,
        useVcViewLayout ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    // Required because the context may not be an Activity.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
    return true;
  }

  /**
   * Clears the root before adding the ad view and forwards view clicks to the static click
   * listener. The aspect ratio is width over height; for example, 1280x720 gives about 1.78. When
   * no best media file exists, the error is reported to the model instead.
   */
  private void setupBrandView() {
    fullScreenRoot = (RelativeLayout) findViewById(R.id.full_screen_brand_root_view);
    fullScreenRoot.removeAllViews();
    VCViewBase vcView = (VCViewBase) videoCardAd.getView();
    vcView.setOnViewClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (clickListener != null) {
          clickListener.onAdClick();
        }
      }
    });
    fullScreenRoot.addView(vcView);

    // Set the video aspect ratio from the best media file
    if (vastModel != null) {
      VastModel.MediaFile mediaFile = vastModel.getBestMediaFile(this);
      if (mediaFile != null) {
        int width = mediaFile.getVideoWidth();
        int height = mediaFile.getVideoHeight();
        float videoAspectRatio = (float) width / height;
        videoCardAd.setVideoAspectRatio(videoAspectRatio);
      } else {
        VastAgent.reportErrors(vastModel, 403);
      }
    }
  }

  /**
   * Does nothing without an agent. The listeners are handed over before the detail activity
   * starts, and this activity finishes afterward.
   */
  private void onVideoFinished() {
    // Go to the detail page once the video has finished.
    if (vastAgent != null) {
      VideoAdDetailActivity.setCallbacks(adShowListener, clickListener);
      VideoAdDetailActivity.start(this, vastAgent, useVcViewLayout);
      finish();
    }
  }

  @Override
  public void finish() {
    AdLogger.debug(TAG, "video activity:finish");
    super.finish();
  }


  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AdLogger.debug(TAG, "video activity:onCreate");
    // Orientation comes from the launch extra; a missing extra falls back to portrait.
    setRequestedOrientation(getIntent().getIntExtra(KEY_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
    setContentView(R.layout.activity_incentive_video);

    // All four parts are required: vastModel feeds setupBrandView and vastAgent feeds
    // onVideoFinished.
    if (pendingAd != null && pendingAd.getVideoCardAd() != null && pendingAd.getVideoCardAd().getVastModel() != null &&
        pendingAd.getVideoCardAd().getVastAgent() != null) {
      Intent intent = getIntent();
      if (intent != null && intent.hasExtra(KEY_MUTED)) {
        muted = intent.getBooleanExtra(KEY_MUTED, false);
      }
      videoCardAd = pendingAd.getVideoCardAd();
      clickListener = pendingAd.getClickListener();
      pendingAd = null;
      // The listener is attached before the view is started or paused, so the first events reach
      // it.
      videoCardAd.setEventListener(videoListener);
      if (muted) {
        videoCardAd.pauseView();
      } else {
        videoCardAd.startView();
      }
      vastModel = videoCardAd.getVastModel();
      vastAgent = videoCardAd.getVastAgent();
      WindowManager.LayoutParams params = getWindow().getAttributes();
      // Hides the status bar for full-screen playback.
      params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
      getWindow().setAttributes(params);
      setupBrandView();
    } else {
      // The error is posted through TaskRunner, and the activity closes without showing anything.
      if (adShowListener != null) {
        TaskRunner.post(new Runnable() {
          @Override
          public void run() {
            adShowListener.onError("no cache ad");
          }
        });
      }
      finish();
    }
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
    AdLogger.debug(TAG, "video activity:onDestroy");
    if (videoCardAd != null) {
      // The video card is released with the activity; pendingAd was already cleared in onCreate.
      videoCardAd.destroy();
    }
  }

  /**
   * Ignores the back key while the video is shown.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    if (keyCode == KeyEvent.KEYCODE_BACK) {
      return false;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onPause() {
    super.onPause();
    AdLogger.debug(TAG, "video activity: onPause");
    if (videoCardAd != null) {
      videoCardAd.resumeView();
    }
  }


  @Override
  protected void onResume() {
    super.onResume();
    AdLogger.debug(TAG, "video activity:onResume");
    if (videoCardAd != null) {
      videoCardAd.stopView();
    }
  }

  public static void setAdShowListener(IncentiveVideoAd.FullScreenCloseListener adShowListener) {
    // Static and kept across launches until it is replaced.
    IncentiveVideoPlayActivity.adShowListener = adShowListener;
  }
}
