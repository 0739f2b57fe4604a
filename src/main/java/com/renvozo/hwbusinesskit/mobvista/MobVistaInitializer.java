/*
 * Configures and starts the Mintegral SDK from settings gathered through a builder. Builder
 * collects appId, appKey and three flags, and build copies them into the final fields of an
 * initializer. init validates the id pair and writes the debug and preload flags into the SDK's
 * static constants. It then sets the user info permission, initialises the SDK with a map derived
 * from the id pair, and registers "mobvista" with PlatformUtil. setId must be called before init,
 * or init throws.
 */
package com.renvozo.hwbusinesskit.mobvista;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.hwbusinesskit.core.utils.PlatformUtil;
import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;

public class MobVistaInitializer {
    private final String appId;
    private final String appKey;

    private final boolean allowCollectInfo;  //是否允许收集信息
    private final boolean preloadResultInSubThread; //预加载结果是否放在子线程
    private final boolean debugMode; //debug模式

    public static final class Builder {
        String appId;
        String appKey;

        /**
         * Defaults to true, so information collection stays enabled unless setCollectInfo(false)
         * is called; the other two flags default to false.
         */
        boolean allowCollectInfo = true;
        boolean preloadResultInSubThread;  //预加载结果是否放在子线程
        boolean debugMode;  //debug模式


        public MobVistaInitializer build() {
            return new MobVistaInitializer(this);
        }

        /**
         * 设置是否允许采集信息
         */
        public Builder setCollectInfo(boolean allowCollectInfo) {
            this.allowCollectInfo = allowCollectInfo;
            return this;
        }

        /**
         * 设置debug模式
         */
        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        /**
         * 设置id
         */
        public Builder setId(String appId, String appKey) {
            // Neither value is validated here; emptiness is only checked when init runs.
            this.appId = appId;
            this.appKey = appKey;
            return this;
        }

        /**
         * 预加载结果放在子线程
         */
        public Builder setPreloadResultInSubThread() {
            // A one-way switch: no builder method sets the flag back to false.
            preloadResultInSubThread = true;
            return this;
        }
    }

    /**
     * Package-private, so code outside this package can only obtain an instance through
     * Builder.build.
     */
    MobVistaInitializer(Builder builder) {
        appId = builder.appId;
        appKey = builder.appKey;

        allowCollectInfo = builder.allowCollectInfo;
        preloadResultInSubThread = builder.preloadResultInSubThread;
        debugMode = builder.debugMode;
    }

    public void init(Context context) {
        // TextUtils.isEmpty treats null and "" alike, so a builder that never called setId fails
        // here before any SDK state is touched.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            throw new IllegalStateException("AppId/AppKey is empty, init failed");
        }

        //debug模式
        MIntegralConstans.DEBUG = debugMode;
        //预加载结果是否放在子线程
        MIntegralConstans.PRELOAD_RESULT_IN_SUBTHREAD = preloadResultInSubThread;

        // The static constants are assigned before the SDK instance is fetched and initialised, so
        // they are already in place when init runs.
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        //用户权限设置
        sdk.setUserPrivateInfoType(context, "authority_all_info", allowCollectInfo ? 1 : 0);
        sdk.init(sdk.getMTGConfigurationMap(appId, appKey),
                context);

        // Reached only if sdk.init returns without throwing.
        PlatformUtil.addInitializedPlatform("mobvista");
    }
}
