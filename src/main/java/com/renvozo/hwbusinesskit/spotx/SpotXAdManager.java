/*
 * Loads and shows video ads through the SpotX player classes on top of BaseAdManager, using two
 * paths that share one SpotXContainer held in mNativeAd. The in-view path builds a tagged
 * FrameLayout inside the ad view, wraps it in an f_2 observed by mVideoObserver, and calls s().
 * The interstitial path creates a d_2 observed by mInterstitialObserver. Each observer's
 * onLoadedAds stores the delivered SpotXAdPlayer in the container, and both show methods need that
 * player before they call i() on it.
 */
package com.renvozo.hwbusinesskit.spotx;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;
import com.brarevio.v4.SpotXAdPlayer;
import com.brarevio.v4.d_2;
import com.brarevio.v4.e_2;
import com.brarevio.v4.f_2;
import com.brarevio.v4.h.b_2;
import com.brarevio.v4.h.c_2;

public class SpotXAdManager extends BaseAdManager<SpotXContainer, d_2> {

    /**
     * Observer for the in-view path: user close and completion both end in onAdClosed, and a
     * non-empty loaded group is reported through onAdLoadSuccess with the shared container.
     */
    private SpotXAdPlayer.d_2 mVideoObserver = new SpotXAdPlayer.d_2() {
        @Override
        public void onUserClose(b_2 ev) {
            onAdClosed();
        }

        @Override
        public void onComplete(b_2 ev) {
            onAdClosed();
        }

        @Override
        public void onClick(b_2 event) {
            onAdClick();
        }

        @Override
        public e_2 requestForPlayer(@NonNull SpotXAdPlayer spotXAdPlayer) {
            com.brarevio.v4.b_2 adRequest = new com.brarevio.v4.b_2("YOUR_SPOTX_VIDEO_CHANNEL_ID");
            adRequest.f = getAdvertId();
            return adRequest;
        }

        @Override
        public void onLoadedAds(SpotXAdPlayer player, c_2 adGroup, Exception exception) {
            // A null group, or one whose list a has no entries, counts as a load failure with code
            // 1202, and no player is stored.
            if (adGroup == null || adGroup.a.size() <= 0) {
                onAdLoadFail(1202, "SpotX load video error: group is empty.");
                return;
            }

            // The container may already exist because doLoadAdvert put the resizable player there,
            // so reusing it keeps both players in one object.
            if (mNativeAd == null) {
                mNativeAd = new SpotXContainer();
            }
            mNativeAd.setSpotXAdPlayer(player);
            onAdLoadSuccess(mNativeAd);
        }

        @Override
        public void onError(b_2 ev, Exception exception) {
            onAdLoadFail(1202, "SpotX load video error: " + exception.getMessage());
        }

        @Override
        public void onStart(b_2 ev) {

        }

        @Override
        public void onPlay(b_2 ev) {

        }

        @Override
        public void onPause(b_2 ev) {

        }

        @Override
        public void onTimeUpdate(b_2 adEvent, double v) {

        }

        @Override
        public void onSkip(b_2 adEvent) {

        }

        @Override
        public void onGroupStart(c_2 adGroup) {
        }

        @Override
        public void onGroupComplete(c_2 adGroup) {
        }
    };

    /**
     * Follows the same flow as mVideoObserver, except that a successful load is reported through
     * onInterstitialAdLoadSuccess without the container, so the show step reads the player back
     * from mNativeAd.
     */
    private SpotXAdPlayer.d_2 mInterstitialObserver = new SpotXAdPlayer.d_2() {
        @Override
        public void onUserClose(b_2 ev) {
            onAdClosed();
        }

        @Override
        public void onComplete(b_2 ev) {
            onAdClosed();
        }

        @Override
        public void onClick(b_2 event) {
            onAdClick();
        }

        @Override
        public e_2 requestForPlayer(@NonNull SpotXAdPlayer spotXAdPlayer) {
            final com.brarevio.v4.b_2 adRequest = new com.brarevio.v4.b_2("YOUR_SPOTX_INTERSTITIAL_CHANNEL_ID");
            adRequest.f = getAdvertId();
            return adRequest;
        }

        @Override
        public void onLoadedAds(SpotXAdPlayer spotXAdPlayer, c_2 adGroup, Exception exception) {
            if (adGroup == null || adGroup.a.size() <= 0) {
                onAdLoadFail(1202, "SpotX load interstitial error: group is empty.");
                return;
            }

            // This observer shares mNativeAd with the in-view path, so a load here replaces any
            // player already stored there.
            if (mNativeAd == null) {
                mNativeAd = new SpotXContainer();
            }
            mNativeAd.setSpotXAdPlayer(spotXAdPlayer);
            onInterstitialAdLoadSuccess();
        }

        @Override
        public void onError(b_2 ev, Exception exception) {
            onAdLoadFail(1202, "SpotX load interstitial error: " + exception.getMessage());
        }

        @Override
        public void onStart(b_2 ev) {

        }

        @Override
        public void onPlay(b_2 ev) {

        }

        @Override
        public void onPause(b_2 ev) {

        }

        @Override
        public void onTimeUpdate(b_2 adEvent, double v) {

        }

        @Override
        public void onSkip(b_2 adEvent) {

        }

        @Override
        public void onGroupStart(c_2 adGroup) {

        }

        @Override
        public void onGroupComplete(c_2 adGroup) {

        }
    };

    @Override
    public void destroyInterstitialAd() {
        // Calls j() on the stored player before dropping it. The container is then nulled too, so
        // anything the in-view path held in the same mNativeAd is discarded as well.
        if (mNativeAd != null && mNativeAd.getSpotXAdPlayer() != null) {
            mNativeAd.getSpotXAdPlayer().j();
            mNativeAd.setSpotXAdPlayer(null);
        }
        if (mInterstitialAd != null) {
            mInterstitialAd.unregisterObserver(mInterstitialObserver);
        }
        mNativeAd = null;
        mInterstitialAd = null;
    }

    /**
     * Runs the base cleanup first, then handles both players the container can hold: the
     * SpotXAdPlayer from onLoadedAds, and the f_2 from doLoadAdvert, whose observer is
     * unregistered before its reference is cleared.
     */
    @Override
    public void destroyNativeAd() {
        super.destroyNativeAd();
        if (mNativeAd != null && mNativeAd.getSpotXAdPlayer() != null) {
            mNativeAd.getSpotXAdPlayer().j();
            mNativeAd.setSpotXAdPlayer(null);
        }
        if (mNativeAd != null && mNativeAd.getSpotXResizableAdPlayer() != null) {
            mNativeAd.getSpotXResizableAdPlayer().unregisterObserver(mVideoObserver);
            mNativeAd.setSpotXResizableAdPlayer(null);
        }
        mNativeAd = null;
    }

    @Override
    public boolean canPreload() {
        return false;
    }

    @Override
    protected void doLoadAdvert(Context context) {
        // A missing id or a null context fails through the callback before the thread check, so
        // these cases never throw.
        if (TextUtils.isEmpty(getAdvertId()) || context == null) {
            onAdLoadFail(1202, "Advert id is empty.");
            return;
        }

        // Off the main thread this throws instead of reporting a failure, because the steps below
        // create and attach views.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("SpotXAdManager: please call on main thread.");
        }

        //view添加广告容器
        BaseAdView adView = null;
        if (mAdView != null && mAdView.get() != null) {
            adView = mAdView.get();
        }
        if (adView == null) {
            onAdLoadFail(1202, "Ad view is empty.");
            return;
        }
        // Resets the ad view before use: after its content setup, all children are removed, so the
        // new player frame becomes its only child.
        adView.inflateContentView();
        adView.addContentView();
        adView.removeOldAdContentView();
        adView.removeAllViews();
        RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        FrameLayout spotXPlayer = new FrameLayout(adView.getContext());
        //tag用于search
        spotXPlayer.setTag("spotXContainer");
        adView.addView(spotXPlayer, adViewParams);
        f_2 resizablePlayer = new f_2(spotXPlayer);
        // The video observer is attached before s() is called, so any callback raised once loading
        // starts reaches onLoadedAds or onError.
        resizablePlayer.registerObserver(mVideoObserver);
        if (mNativeAd == null) {
            mNativeAd = new SpotXContainer();
        }
        mNativeAd.setSpotXResizableAdPlayer(resizablePlayer);
        //加载
        resizablePlayer.s();
    }

    @Override
    protected void doLoadInterstitialAdvert(Context context) {
        if (mCurrentActivity == null || mCurrentActivity.get() == null) {
            onAdLoadFail(1202, "Activity is empty.");
            return;
        }

        Activity activity = mCurrentActivity.get();
        if (TextUtils.isEmpty(getAdvertId())) {
            onAdLoadFail(1202, "Advert id is empty.");
            return;
        }
        // A new d_2 is built on every load and kept in mInterstitialAd so that
        // destroyInterstitialAd can unregister the observer from it.
        mInterstitialAd = new d_2();
        mInterstitialAd.registerObserver(mInterstitialObserver);
        mInterstitialAd.a(activity);
    }

    @Override
    protected void doShowInterstitialAdvert() {
        // The player is set only by an onLoadedAds callback, so showing before a successful load
        // fails with code 1013.
        if (mNativeAd == null || mNativeAd.getSpotXAdPlayer() == null) {
            onAdShowFailed(1013, "\u63d2\u5c4f\u5e7f\u544a\u672a\u51c6\u5907\u597d");
            return;
        }

        mNativeAd.getSpotXAdPlayer().i();
        onAdShowSuccess(mInterstitialAd, null);
    }

    @Override
    protected boolean isInterstitialAdPrepared() {
        return mNativeAd != null && mNativeAd.getSpotXAdPlayer() != null;
    }

    @Override
    protected void doShowAdvert(Context context, BaseAdView baseAdView, SpotXContainer spotXContainer) {
        // A missing player here is reported through onAdLoadFail with code 1202, not through
        // onAdShowFailed.
        if (mNativeAd == null || mNativeAd.getSpotXAdPlayer() == null) {
            onAdLoadFail(1202, "Data or view is empty.");
            return;
        }
        mNativeAd.getSpotXAdPlayer().i();
        // Finds the player frame again by the tag set in doLoadAdvert; findViewWithTag yields null
        // if that frame is no longer in the view.
        onAdShowSuccess(spotXContainer, baseAdView, (FrameLayout) baseAdView.findViewWithTag("spotXContainer"));
    }
}
