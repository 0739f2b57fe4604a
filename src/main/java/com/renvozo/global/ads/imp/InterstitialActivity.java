/*
 * Shows an interstitial CommonAdView full screen, with an optional countdown before the close
 * button appears. start stores the ad view, listener, countdown seconds and background colour in
 * static fields, then launches the activity. onCreate reads them, forwards impression and click
 * events to the listener, and adds the ad view, or a banner view if one was set, to the container.
 * dismiss reports onAdDismissed at most once, whether called from the close button, from onResume
 * after an ad click, or from onDestroy. onDestroy also clears the static fields, so the next start
 * must supply them again.
 */
package com.renvozo.global.ads.imp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.content.pm.ActivityInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.renvozo.global.ads.R;
import com.renvozo.global.ads.api.CommonAdView;
import com.renvozo.global.ads.api.InternalAdError;
import com.renvozo.global.ads.api.InterstitialAdListener;
import com.renvozo.global.ads.imp.image.ImageLoader;
import com.renvozo.global.ads.util.AdLogger;
import com.renvozo.global.ads.util.DimenUtils;
import com.renvozo.global.ads.util.TaskRunner;

import java.util.Timer;
import java.util.TimerTask;

public class InterstitialActivity extends Activity {
  public static final int DEFAULT_TIMEOUT = 8;
  private static final String TAG = "PicksInterstitialActivity";
  private static View bannerView = null;
  /**
   * A value of 0 is treated as unset and replaced by the resource default in onCreate.
   */
  private static int backgroundColor = Color.WHITE;
  private static InterstitialAdListener adListener;
  private static CommonAdView adView;
  /**
   * Guards dismiss so the listener hears onAdDismissed only once.
   */
  private volatile boolean dismissed;
  /**
   * Set by the ad click callback; onResume checks it to close the interstitial when the user comes
   * back.
   */
  private volatile boolean clicked;
  private RelativeLayout adContainer;
  /**
   * Copied into remainingSeconds in onCreate; a value of 0 or less means no countdown and an
   * immediately visible close button.
   */
  private static int countdownSeconds;
  private RelativeLayout adBodyInner;
  private ImageView closeButton;
  private TextView secondsView;
  private int remainingSeconds = 3;
  private Timer countdownTimer;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTheme(R.style.interstital);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_interstitial_new);
    if (backgroundColor == 0) {
      // The two-argument getColor exists only from API 23.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        backgroundColor = getResources().getColor(R.color.common_ad_default_bg, null);
      } else {
        backgroundColor = getResources().getColor(R.color.common_ad_default_bg);
      }
    }
    ViewGroup adBodyInner = (ViewGroup) findViewById(R.id.ll_ad_body_inner);
    adBodyInner.setBackgroundColor(backgroundColor);

    // Without an ad view, the activity closes at once and the listener receives no callbacks.
    if (adView == null) {
      finish();
      return;
    }
    adView.setCommonAdLoadListener(new CommonAdView.CommonAdLoadListener() {
      @Override
      public void onAdLoadFailed(CommonAdView v, int error) {

      }

      @Override
      public void onAdLoaded(CommonAdView adView) {

      }

      @Override
      public void onAdImpression() {
        if (adListener != null) {
          adListener.onAdDisplayed();
        }

      }

      @Override
      public void onAdClicked() {
        clicked = true;
        if (adListener != null) {
          adListener.onAdClicked();
        }
      }
    });

    //start count down if need
    remainingSeconds = countdownSeconds;
    bindViews();
    showAd();
    // addBannerView empties the container, so a banner replaces the ad view added by showAd.
    if (bannerView != null) {
      addBannerView();
    }


  }

  private void dismiss() {
    if (!dismissed) {
      dismissed = true;
      if (adView != null) {
        adView.pauseAds();
      }


      if (adListener != null) {
        adListener.onAdDismissed();
      }
    }

  }

  /**
   * Calling dismiss here makes sure onAdDismissed fires however the activity ends. stopCountdown
   * cancels the timer before it can touch views. The static fields are cleared for the next start.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    dismiss();
    stopCountdown();
    bannerView = null;
    adView = null;
    adListener = null;
  }

  @Override
  protected void onPause() {
    super.onPause();

    if (adView != null) {
      adView.pauseAds();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The user came back after clicking the ad, so the body is hidden and the interstitial closes.
    if (clicked) {
      if (null != adBodyInner) {
        adBodyInner.setVisibility(View.GONE);
      }
      finish();
      dismiss();
    } else {
      // keep portrait
      if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }

      if (adView != null) {
        adView.resumeAds();
      }
    }
  }

  @Override
  public void setRequestedOrientation(int requestedOrientation) {
    // On API 26 exactly, every orientation request is skipped, including the portrait request in
    // onResume.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
      return;
    }
    super.setRequestedOrientation(requestedOrientation);
  }

  private void showCloseButton() {
    closeButton.setVisibility(View.VISIBLE);
    secondsView.setVisibility(View.GONE);
  }

  /**
   * Does nothing when there is no countdown or a timer already exists. After a one-second delay it
   * ticks every second on the UI thread: 3 shows 3s, then 2s, 1s and 0s, then stops and reveals
   * the close button.
   */
  private synchronized void startCountdown() {
    if (remainingSeconds <= 0) {
      return;
    }
    if (countdownTimer == null) {
      // The timer thread is not a daemon, so it runs until stopCountdown cancels it.
      countdownTimer = new Timer("native interstitial time count", false);

      countdownTimer.scheduleAtFixedRate(new TimerTask() {
        @Override
        public void run() {
          TaskRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              remainingSeconds--;
              if (secondsView != null) {
                secondsView.setVisibility(View.VISIBLE);
                secondsView.setText(String.format("%ds", remainingSeconds));
              }
              if (remainingSeconds <= 0) {
                stopCountdown();
                showCloseButton();
              }
            }
          });
        }
      }, 1000, 1000);
      // Shows the starting value at once, before the first tick.
      if (secondsView != null) {
        secondsView.setVisibility(View.VISIBLE);
        secondsView.setText(String.format("%ds", remainingSeconds));
      }
    }
  }

  /**
   * Synchronized with startCountdown. Nulling the field lets a later startCountdown create a new
   * timer.
   */
  private synchronized void stopCountdown() {
    if (countdownTimer != null) {
      countdownTimer.purge();
      countdownTimer.cancel();
      countdownTimer = null;
    }
  }

  private void addBannerView() {
    adContainer.removeAllViews();
    // Fixed 320x480 dp size, converted to pixels for this screen.
    adContainer.addView(bannerView, new ViewGroup.LayoutParams(
        DimenUtils.dpToPx(320.0F, this),
        DimenUtils.dpToPx(480.0F, this))
    );
  }

  public static void setBannerView(View bannerView) {
    InterstitialActivity.bannerView = bannerView;
  }

  public void bindViews() {
    adBodyInner = (RelativeLayout) findViewById(R.id.ll_ad_body_inner);
    adContainer = (RelativeLayout) findViewById(R.id.ll_ad_container);

    closeButton = (ImageView) findViewById(R.id.iv_close);
    // Dismisses before finishing, so the listener is told even if the activity is later destroyed.
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
        finish();
      }
    });

    // With no countdown, secondsView stays unbound and the close button keeps its layout
    // visibility.
    if (remainingSeconds > 0) {
      secondsView = (TextView) findViewById(R.id.seconds_view);
      secondsView.setText(remainingSeconds + "s");
      closeButton.setVisibility(View.GONE);
      startCountdown();
    }
  }

  /**
   * A null context is only logged, and no listener is notified. Each call overwrites all four
   * static fields.
   */
  public static void start(Context context, CommonAdView adView, InterstitialAdListener listener,
                           int seconds, @ColorInt int bgColor) {
    if (context == null) {
      AdLogger.debug(TAG, "context should not be null");
      return;
    }
    countdownSeconds = seconds;
    InterstitialActivity.adView = adView;
    backgroundColor = bgColor;
    adListener = listener;

    Intent intent = new Intent(context, InterstitialActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  public void showAd() {
    if (adView != null) {
      adContainer.removeAllViews();
      adContainer.addView(adView);
      // The ad's default mute is turned off, so it plays with sound.
      adView.setDefaultMute(false);
    } else {
      finish();
    }
  }

  /**
   * Returns silently on an empty URL or null view. On success it decodes the cached file and shows
   * the view; failure leaves the view untouched.
   */
  public void loadImage(Context context, final ImageView imageView, final String url) {
    if (TextUtils.isEmpty(url) || imageView == null) return;

    ImageLoader.loadImage(context, url, false, new ImageLoader.ImageLoadCallback() {
      @Override
      public void onLoaded(String url, String imagePath, boolean isCache) {
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
      }

      @Override
      public void onFailed(String url, InternalAdError adError) {
      }
    });
  }
}
