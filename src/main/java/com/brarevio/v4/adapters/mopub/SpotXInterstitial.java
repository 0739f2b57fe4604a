/*
 * Adapts an ad player to MoPub's custom interstitial interface. loadInterstitial checks the merged
 * extras, builds a request, creates the player and starts loading. The player takes that request
 * once through requestForPlayer and reports back through observer callbacks, which become listener
 * calls for loaded, shown, clicked, dismissed and failed. Callbacks made while no listener is set
 * are dropped, and showInterstitial does nothing until a load has created the player.
 */
package com.brarevio.v4.adapters.mopub;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.brarevio.common.util.ContextHelper;
import com.brarevio.common.util.SdkVerifier;
import com.brarevio.v4.AdPlayer;
import com.brarevio.v4.AdRequest;
import com.brarevio.v4.SpotXAdPlayer;
import com.brarevio.v4.exceptions.SPXNoAdsException;
import com.brarevio.v4.model.AdEvent;
import com.brarevio.v4.model.AdGroup;

import java.util.Map;

public class SpotXInterstitial extends CustomEventInterstitial implements SpotXAdPlayer.Observer2 {
   private static final String TAG = "SpotXInterstitial";
   /**
    * Set by loadInterstitial and cleared on the first handoff in requestForPlayer, so a second
    * pull by the player yields null.
    */
   private AdRequest request;
   private AdPlayer player;
   private CustomEventInterstitialListener listener;

   @Override
   public void onLoadedAds(SpotXAdPlayer adPlayer, AdGroup group, Exception error) {
      if (error != null) {
         // A no-ads exception maps to NETWORK_NO_FILL; any other non-null error maps to
         // UNSPECIFIED.
         if (error instanceof SPXNoAdsException) {
            this.notifyFailed(MoPubErrorCode.NETWORK_NO_FILL);
         } else {
            this.notifyFailed(MoPubErrorCode.UNSPECIFIED);
         }
      } else if (this.listener != null) {
         this.listener.onInterstitialLoaded();
      }

   }

   // Hands the pending request to the player once; later calls get null.
   @Override
   public AdRequest requestForPlayer(@NonNull SpotXAdPlayer adPlayer) {
      AdRequest pending = this.request;
      this.request = null;
      return pending;
   }

   @Override
   public void onStart(AdEvent event) {
   }

   @Override
   public void onTimeUpdate(AdEvent event, double time) {
   }

   @Override
   public void onPause(AdEvent event) {
   }

   @Override
   public void onPlay(AdEvent event) {
   }

   @Override
   public void onComplete(AdEvent event) {
   }

   @Override
   public void onSkip(AdEvent event) {
   }

   @Override
   public void onError(AdEvent event, Exception error) {
      // Every playback error is reported through the failure callback, whether or not the ad has
      // already been shown.
      this.notifyFailed(MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
   }

   @Override
   public void onUserClose(AdEvent event) {
   }

   @Override
   public void onClick(AdEvent event) {
      if (this.listener != null) {
         this.listener.onInterstitialClicked();
      }

   }

   /**
    * Common failure path; without a listener the error code is discarded.
    */
   private void notifyFailed(MoPubErrorCode errorCode) {
      if (this.listener != null) {
         this.listener.onInterstitialFailed(errorCode);
      }

   }

   @Override
   public void onGroupStart(AdGroup group) {
      // The start of an ad group counts as the interstitial being shown.
      if (this.listener != null) {
         this.listener.onInterstitialShown();
      }

   }

   @Override
   public void onGroupComplete(AdGroup group) {
      // Completion of the group counts as dismissal; onUserClose itself reports nothing.
      if (this.listener != null) {
         this.listener.onInterstitialDismissed();
      }

   }

   @Override
   protected void loadInterstitial(Context context, CustomEventInterstitialListener interstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
      this.listener = interstitialListener;
      // Local and server extras are combined into one string map before the required keys are
      // read.
      Map<String, String> params = ParamMerger.merge(localExtras, serverExtras);
      // An empty or missing apikey, or a missing channel_id, fails with
      // ADAPTER_CONFIGURATION_ERROR, and no player is created.
      if (!TextUtils.isEmpty(params.get("apikey"))) {
         this.request = new AdRequest(params.get("apikey"));
         if (!TextUtils.isEmpty(params.get("channel_id"))) {
            this.request.channelId = params.get("channel_id");
            // The remaining params are applied only after both required keys have passed.
            ParamMerger.applyParams(this.request, params);
            this.player = new AdPlayer();
            // The adapter registers as observer before load starts, so load results and the
            // request pull reach this instance.
            this.player.registerObserver(this);
            this.player.load(ContextHelper.resolve(context));
         } else {
            this.notifyFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
         }

      } else {
         this.notifyFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
      }
   }

   @Override
   protected void showInterstitial() {
      if (this.player != null) {
         this.player.show();
      }

   }

   @Override
   protected void onInvalidate() {
      // Only the player is released; the listener and any unclaimed request stay referenced.
      this.player = null;
   }

   // Fails early when the MoPub SDK is not on the classpath.
   static {
      SdkVerifier.verifyClass("com.mopub.mobileads.CustomEventInterstitial", "Unable to locate MoPub SDK");
   }
}
