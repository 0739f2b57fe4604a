/*
 * Tracks MoPub SDK startup in a singleton, using three state constants and two fields. mState
 * covers the general SDK, and mRewardedVideo covers the rewarded-video path. Each init method acts
 * only from its uninitialized state and marks INITIALIZING before calling MoPub.initializeSdk. The
 * completion callback applies GDPR consent, marks INITIALIZED and posts MoPubSdkInitializedEvent
 * on the default EventBus. AppMonet is initialised right after initializeSdk is called, without
 * waiting for that callback.
 */
package com.renvozo.hwbusinesskit.mopub;

import android.app.Activity;
import android.content.Context;

import com.renvozo.hwbusinesskit.core.MTHWBusinessConfig;
import com.renvozo.library.application.BaseApplication;
import com.solberen.bidder.AppMonet;
import com.solberen.bidder.AppMonetConfiguration;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.common.privacy.PersonalInfoManager;

import org.greenrobot.eventbus.EventBus;

/**
 * MoPub Sdk Initializer.
 */
public class MoPubInitializer {

    /**
     * States only move forward, 0 to 1 to 2; no code in this class resets them.
     */
    public static final int STATE_UNINITIALIZED = 0;
    public static final int STATE_INITIALIZING = 1;
    public static final int STATE_INITIALIZED = 2;

    /**
     * Empty marker event; subscribers learn that initialisation finished from its type alone.
     */
    public static class MoPubSdkInitializedEvent {

    }

    private static final MoPubInitializer INSTANCE = new MoPubInitializer();

    private int mState = STATE_UNINITIALIZED;
    /**
     * Advanced only by initRewardedVideo.
     */
    private int mRewardedVideo = STATE_UNINITIALIZED;

    public static MoPubInitializer getInstance() {
        return INSTANCE;
    }

    private MoPubInitializer() {
    }

    /**
     * Verbose logging follows the kit's debug flag; this runs while MoPub initialisation may still
     * be pending.
     */
    private void initAppMonet() {
        AppMonet.enableVerboseLogging(MTHWBusinessConfig.isDebug());
        AppMonetConfiguration configuration = new AppMonetConfiguration.Builder()
                .applicationId("YOUR_APPMONET_APP_ID")
                .disableBannerListener(true)
                .build();
        AppMonet.init(BaseApplication.getApplication(), configuration);
    }

    public int getRewardedVideoState() {
        return mRewardedVideo;
    }


    public int getSdkState() {
        return mState;
    }

    public void initRewardedVideo(Activity activity, String adUnitId) {
        // Only mRewardedVideo is checked, so this path also runs after initSdk has started, and it
        // sets both state fields.
        if (mRewardedVideo == STATE_UNINITIALIZED && activity instanceof Activity) {
            mRewardedVideo = STATE_INITIALIZING;
            mState = STATE_INITIALIZING;
            SdkConfiguration configuration = new SdkConfiguration.Builder(adUnitId)
                    .withLogLevel(MoPubLog.LogLevel.DEBUG)
                    .build();

            // This path passes an Activity to MoPub, whereas initSdk accepts any Context.
            MoPub.initializeSdk(activity, configuration, new SdkInitializationListener() {
                @Override
                public void onInitializationFinished() {
                    PersonalInfoManager infoManager = MoPub.getPersonalInformationManager();
                    if (infoManager != null) {
                        // Consent follows the kit's GDPR agreement flag; if the manager is null,
                        // no consent call is made, but the state still becomes INITIALIZED.
                        if (MTHWBusinessConfig.isAgreeGDPRProtocol()) {
                            infoManager.grantConsent();
                        } else {
                            infoManager.revokeConsent();
                        }
                    }

                    mState = STATE_INITIALIZED;
                    // Both fields become INITIALIZED here, so later calls to either init method do
                    // nothing.
                    mRewardedVideo = STATE_INITIALIZED;
                    EventBus.getDefault().post(
                            new MoPubSdkInitializedEvent()
                    );
                }
            });

            initAppMonet();
        }
    }

    public void initSdk(Context context, String adUnitId) {
        // Calls made while initializing or after initialisation has finished are ignored, so only
        // the first call's ad unit id is used.
        if (mState == STATE_UNINITIALIZED) {
            mState = STATE_INITIALIZING;
            SdkConfiguration configuration = new SdkConfiguration.Builder(adUnitId)
                    .withLogLevel(MoPubLog.LogLevel.DEBUG)
                    .build();

            MoPub.initializeSdk(context, configuration, new SdkInitializationListener() {
                @Override
                public void onInitializationFinished() {
                    PersonalInfoManager infoManager = MoPub.getPersonalInformationManager();
                    if (infoManager != null) {
                        if (MTHWBusinessConfig.isAgreeGDPRProtocol()) {
                            infoManager.grantConsent();
                        } else {
                            infoManager.revokeConsent();
                        }
                    }

                    // Only mState advances here; mRewardedVideo stays unchanged, so a later
                    // initRewardedVideo still starts its own initialisation.
                    mState = STATE_INITIALIZED;
                    EventBus.getDefault().post(
                            new MoPubSdkInitializedEvent()
                    );
                }
            });

            initAppMonet();
        }
    }

}
