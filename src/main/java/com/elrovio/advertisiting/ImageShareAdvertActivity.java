/*
 * Shows one interstitial ad over an animated loading image and closes itself once the ad is
 * closed, fails or is abandoned. onCreate checks the network type and the stored show count, then
 * loadInterstitialAd preloads the ad and posts a 5-second timeout on handler. Loading, failing,
 * showing, going back or being destroyed each remove that timeout. An ad that loads while the
 * activity is paused is shown later from onResume, and adShown keeps it from being shown twice.
 * Each exit path calls releaseAd before finishing.
 */
package com.elrovio.advertisiting;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import core.base.helper.AppInitUtil;

import com.elrovio.beautyplus.BaseActivity;
import com.elrovio.widget.dialog.alert.AlertDialogUtils;
import com.elrovio.widget.dialog.alert.OnDialogClickListener;
import com.renvozo.beautyplusme.R;
import com.renvozo.hwbusinesskit.core.HWBusinessSDK;
import com.renvozo.hwbusinesskit.core.ad.InterstitialAd;
import com.renvozo.hwbusinesskit.core.bean.AdData;
import com.renvozo.hwbusinesskit.core.listener.OnAdListener;
import com.renvozo.library.tools.net.NetworkUtil;

public class ImageShareAdvertActivity extends BaseActivity {

    private final static long   AD_TIMEOUT_MS =  5000; // 广告超时时间
    /**
     * Created while the activity is constructed on the main thread, so the timeout runnable runs
     * on the main looper and may open a dialog.
     */
    private Handler             handler       = new Handler();
    /**
     * Holds the timeout from the latest load and stays null until loadInterstitialAd runs, which
     * is why every removal checks for null first.
     */
    private Runnable            timeoutRunnable;
    /**
     * Set just before each show call, so onResume does not show an ad that onLoaded already
     * showed.
     */
    private boolean             adShown;
    private ImageView           loadingView;
    private InterstitialAd interstitialAd;

    private void initViews() {
        loadingView = findViewById(R.id.iv_loading);
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            if (timeoutRunnable != null) {
                handler.removeCallbacks(timeoutRunnable);
            }
            releaseAd();
            finish();
        });
    }

    /**
     * Clears the reference after destroying, so onResume sees no ad and a second call does
     * nothing.
     */
    private void releaseAd(){
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
    private void showAdIfNeeded() {
        // 仅在网络类型为 1 时加载广告
        if (NetworkUtil.getNetworkType(this) != 1) {
            showFailedDialog();
            return;
        }
        // Only counts of -1, 0 and 1 load an ad, and each resets the stored count to 0; any other
        // value loads nothing and posts no timeout, so only the loading image shows.
        int showAdTimes = AppInitUtil.getShowAdTimes(this);
        if (showAdTimes == -1 || showAdTimes == 0) {
            AppInitUtil.setShowAdTimes(getApplicationContext(), 0);
            loadInterstitialAd();
        } else if (showAdTimes == 1) {
            AppInitUtil.setShowAdTimes(this, 0);
            loadInterstitialAd();
        }
    }

    private void showFailedDialog(){
        // Skips the dialog when AlertDialogUtils reports the activity invalid; OK releases the ad
        // and finishes, while cancelling the dialog leaves the screen open.
        if (!AlertDialogUtils.isActivityInvalid((Context) this)) {
            new AlertDialogUtils.Builder()
                    .setContent(getString(R.string.failed_to_load))
                    .setPositiveText(getString(R.string.ok))
                    .setCancelable(true)
                    .setPositiveListener((OnDialogClickListener) dialog -> {
                        releaseAd();
                        finish();
                    })
                    .build()
                    .show();
        }
    }

    private void loadInterstitialAd() {
        interstitialAd  = HWBusinessSDK.getInterstitialAd(getString(R.string.ad_slot_selfie_save_icon));
        interstitialAd.setOnAdListener(new OnAdListener() {
            @Override
            public void onLoaded(String adId) {
                if (timeoutRunnable != null) {
                    handler.removeCallbacks(timeoutRunnable);
                }
                // When paused but not finishing, the loaded ad is kept so onResume can show it
                // once the activity returns.
                if (isResumed()) {
                    adShown = true;
                    interstitialAd.show();
                } else if(isFinishing()){
                    releaseAd();
                }
            }

            @Override
            public void onFailed(int code) {
                if (timeoutRunnable != null) {
                    handler.removeCallbacks(timeoutRunnable);
                }
                showFailedDialog();
            }

            @Override
            public void onShowed(AdData adData) {
                if (timeoutRunnable != null) {
                    handler.removeCallbacks(timeoutRunnable);
                }
            }

            @Override
            public void onClick(AdData adData) {

            }

            @Override
            public void onClosed(String adId) {
                releaseAd();
                finish();
            }
        });
        interstitialAd.preload(true);

        // Posted only after preload starts; if it fires first, the pending ad is destroyed and the
        // failure dialog offers the way out.
        timeoutRunnable = () -> {
            releaseAd();
            showFailedDialog();
        };
        handler.postDelayed(timeoutRunnable, AD_TIMEOUT_MS);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        releaseAd();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advert_image_share_activity_layout);
        initViews();
        showAdIfNeeded();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((AnimationDrawable) loadingView.getBackground()).stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Handles an ad that finished loading while the activity was paused; otherwise the loading
        // animation restarts, undoing its stop in onPause.
        if (!adShown && interstitialAd != null && interstitialAd.isPrepared()) {
            adShown = true;
            interstitialAd.show();
        } else {
            ((AnimationDrawable) loadingView.getBackground()).start();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the timeout so it cannot try to open a dialog after the activity is gone.
        if (timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        releaseAd();
        super.onDestroy();
    }
}
