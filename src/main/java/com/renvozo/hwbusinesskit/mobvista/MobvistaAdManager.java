/*
 * Adapts Mintegral native ads and the app wall to the BaseAdManager load/show contract.
 * doLoadAdvert builds a native handler that requests one campaign and stores it in mNativeHandle.
 * When a campaign arrives, its text is copied into mAdData and it is passed to onAdLoadSuccess.
 * doShowAdvert later binds that campaign into the view's widgets and registers the view with the
 * same handler, so a load must come before a show. The app wall is preloaded, then opened on tap
 * or at once. Interstitials always report failure, and destroyNativeAd releases the handler and
 * media view.
 */
package com.renvozo.hwbusinesskit.mobvista;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.utils.GlideUtil;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;
import com.renvozo.hwbusinesskit.core.widget.NativeAdView;
import com.renvozo.library.application.BaseApplication;
import com.mintegral.msdk.nativex.view.MTGMediaView;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.MtgWallHandler;
import com.mintegral.msdk.out.NativeListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Campaign is the advert type that flows from onAdLoadSuccess into doShowAdvert.
 */
public class MobvistaAdManager extends BaseAdManager<Campaign, Object> {

    /**
     * When non-null, doShowAdvert binds the campaign to it, and destroyMediaView detaches and
     * destroys it.
     */
    private MTGMediaView mMVMediaView = null;
    /**
     * Replaced on each doLoadAdvert, used by doShowAdvert to register the view, and cleared by
     * destroyNativeAd.
     */
    private MtgNativeHandler mNativeHandle;

    @Override
    protected void doLoadAdvert(Context context) {
        final String advertId = getAdvertId();
        // A missing unit id ends the load silently, with neither a success nor a failure callback.
        if (TextUtils.isEmpty(advertId)) {
            return;
        }

        // Starts from the SDK's default native properties for this unit id; the first argument is
        // passed as an empty string.
        Map<String, Object> adProperties = MtgNativeHandler.getNativeProperties(
                "", advertId);
        // 请求广告的数量设定为1
        adProperties.put("ad_num", 1);
        // 设置视频高宽
        adProperties.put("native_video_width", 720);
        adProperties.put("native_video_height", 480);

        MtgNativeHandler nativeHandle = new MtgNativeHandler(adProperties, context);
        // Kept in a field so that the later show can register its view and destroy can release the
        // handler.
        mNativeHandle = nativeHandle;
        nativeHandle.setAdListener(new NativeListener.NativeAdListener() {
            @Override
            public void onAdLoaded(List<Campaign> list, int i) {
                // A null or empty list raises no callback, so this outcome reports neither success
                // nor failure.
                if (null != list && list.size() > 0) {
                    // Only the first campaign is used, which matches the ad_num of 1 requested
                    // above.
                    Campaign campaign = list.get(0);

                    // mAdData is filled before onAdLoadSuccess, so the title, description and
                    // button text are already set when success is reported.
                    mAdData.setTitle(campaign.getAppName());
                    mAdData.setContent(campaign.getAppDesc());
                    mAdData.setBtnText(campaign.getAdCall());

                    onAdLoadSuccess(campaign);
                }
            }

            @Override
            public void onAdLoadError(String errStm) {
                // Every load error is reported as code 1202, with the SDK's message passed
                // through.
                onAdLoadFail(1202, errStm);
            }

            @Override
            public void onAdClick(Campaign campaign) {
                // The qualified call reaches the manager's onAdClick rather than recursing into
                // this listener method of the same name.
                MobvistaAdManager.this.onAdClick();
            }

            @Override
            public void onAdFramesLoaded(List<Frame> frames) {

            }

            @Override
            public void onLoggingImpression(int i) {

            }
        });

        // Every tracking callback is a no-op; returning false from onInterceptDefaultLoadingDialog
        // declines to intercept the default loading dialog.
        nativeHandle.setTrackingListener(new NativeListener.NativeTrackingListener() {
            @Override
            public void onDismissLoading(Campaign campaign) {

            }

            @Override
            public void onDownloadFinish(Campaign campaign) {

            }

            @Override
            public void onDownloadProgress(int i) {

            }

            @Override
            public void onDownloadStart(Campaign campaign) {

            }

            @Override
            public void onFinishRedirection(Campaign campaign, String s) {

            }


            @Override
            public boolean onInterceptDefaultLoadingDialog() {
                return false;
            }

            @Override
            public void onRedirectionFailed(Campaign campaign, String s) {

            }

            @Override
            public void onShowLoading(Campaign campaign) {

            }

            @Override
            public void onStartRedirection(Campaign campaign, String s) {

            }
        });
        // Asynchronous; results arrive later through the listener set above.
        nativeHandle.load();
    }

    @Override
    protected void doLoadAppWall(Context context) {
        final String advertId = getAdvertId();
        if (TextUtils.isEmpty(advertId)) {
            return;
        }

        // Any exception from preload is caught and reported as code 1209 instead of propagating to
        // the caller.
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("layout_type", 3);

            params.put("unit_id", advertId);
            MIntegralSDKFactory.getMIntegralSDK().preload(params);

            // Success is reported as soon as preload returns without throwing; no SDK callback is
            // awaited.
            onAppWallLoadSuccess();
        } catch (Exception e) {
            onAdLoadFail(1209, e.getMessage());
        }
    }

    @Override
    protected boolean isInterstitialAdPrepared() {
        // Always false because interstitials are unsupported; both the interstitial load and show
        // paths report code 1209.
        return false;
    }

    @Override
    protected void doLoadInterstitialAdvert(Context context) {
        onAdLoadFail(1209, "未支持插屏广告");
    }

    @Override
    protected void doShowAppWall(final BaseAdView adView) {
        final String advertId = getAdvertId();
        if (TextUtils.isEmpty(advertId)) {
            return;
        }

        // With a view, the wall opens only when the view is tapped, and each tap also counts as an
        // ad click; without a view, the wall opens immediately.
        if (adView != null) {
            adView.inflateContentView();
            adView.addContentView();
            adView.removeOldAdContentView();
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Failures while opening the wall are only logged, so an exception cannot
                    // escape the click handler.
                    try {
                        showAppWall(advertId);
                        onAdClick();
                    } catch (Exception e) {
                        TestLog.log(e);
                    }
                }
            });
        } else {
            showAppWall(advertId);
        }

        // Reported in both branches, including for a null adView, and in the view case before any
        // tap has happened.
        onAppWallShowSuccess(adView);
    }

    private void showAppWall(String advertId) {
        // A fresh property map is built each time; the title background and the tab line use the
        // same colour resource.
        Map<String, Object> properties = MtgWallHandler.getWallProperties("", advertId);

        properties.put("wall_title_background_color", R.color.color_fb5986);
        properties.put("wall_tab_line_background_id", R.color.color_fb5986);

        // Uses the application context rather than the adView's context.
        MtgWallHandler wallHandler = new MtgWallHandler(properties, BaseApplication.getApplication());
        wallHandler.startWall();
    }

    @Override
    protected void doShowInterstitialAdvert() {
        onAdShowFailed(1209, "未支持插屏广告");
    }


    @Override
    protected void doShowAdvert(Context context, BaseAdView adView, Campaign advert) {
        // Any null argument returns without calling onAdShowFailed, so the caller gets no show
        // callback at all.
        if (context == null || adView == null || advert == null) {
            return;
        }

        // Only NativeAdView has a cover image; other BaseAdView types get just the title, content,
        // icon and button.
        NativeAdView nativeAdView = null;
        if (adView instanceof NativeAdView) {
            nativeAdView = (NativeAdView) adView;
        }
        // Same inflate, add, remove sequence that doShowAppWall uses before binding content.
        adView.inflateContentView();
        adView.addContentView();
        adView.removeOldAdContentView();

        TextView tvTitle = adView.getTvTitle();
        TextView tvContent = adView.getTvContent();
        TextView tvButton = adView.getTvButton();
        ImageView ivIcon = adView.getIvIcon();
        ImageView ivCover = null;
        if (nativeAdView != null) {
            ivCover = nativeAdView.getIvCover();
        }

        View viewPlatformAdChoices = adView.getViewPlatformAdChoices();
        ImageView ivAdChoices = adView.getIvAdChoices();


        boolean isRelativeLayout = false;
        if (nativeAdView != null && nativeAdView.getIvCover() != null) {
            isRelativeLayout = nativeAdView.getIvCover().getParent() instanceof RelativeLayout;
        }


        if (tvTitle != null) {
            tvTitle.setText(advert.getAppName());
            tvTitle.setVisibility(View.VISIBLE);
        }

        if (tvContent != null) {
            tvContent.setText(advert.getAppDesc());
            tvContent.setVisibility(View.VISIBLE);
        }

        // The icon is only loaded when its URL is non-empty; otherwise the view keeps whatever
        // visibility the layout gave it.
        if (ivIcon != null && !TextUtils.isEmpty(advert.getIconUrl())) {
            GlideUtil.show(context, advert.getIconUrl(), ivIcon, null);
            ivIcon.setVisibility(View.VISIBLE);
        }

        if (tvButton != null) {
            tvButton.setText(advert.getAdCall());
            tvButton.setVisibility(View.VISIBLE);
        }

        // The kit's own AdChoices image is shown, while the platform AdChoices view is hidden
        // below.
        if (ivAdChoices != null) {
            ivAdChoices.setVisibility(View.VISIBLE);
        }

        if (viewPlatformAdChoices != null) {
            viewPlatformAdChoices.setVisibility(View.GONE);
        }

        if (ivCover != null) {
            GlideUtil.show(context, advert.getImageUrl(), ivCover, null);
            ivCover.setVisibility(View.VISIBLE);
        }

        if (mMVMediaView != null) {
            mMVMediaView.setNativeAd(advert);
            mMVMediaView.setVisibility(View.VISIBLE);
        }

        // 广告view和Campaign对象注册
        mNativeHandle.registerView(adView, advert);
        // Success is reported only after the view has been registered with the handler from the
        // load.
        onAdShowSuccess(advert, adView);
    }

    /**
     * Nothing is created for interstitials, so there is nothing to release.
     */
    @Override
    public void destroyInterstitialAd() {

    }

    @Override
    public void destroyNativeAd() {
        // Releases the handler through a local copy and then clears the field, so a second call
        // skips this block.
        MtgNativeHandler h = mNativeHandle;
        if (h != null) {

            h.release();

            mNativeHandle = null;
        }

        destroyMediaView();

        // The base class is called only after this manager's SDK objects have been released.
        super.destroyNativeAd();
    }

    private void destroyMediaView() {
        if (mMVMediaView != null) {
            // The view is detached from its parent before destruction, so no destroyed view stays
            // in the layout.
            ViewGroup vg = (ViewGroup) mMVMediaView.getParent();
            if (vg != null) {
                vg.removeView(mMVMediaView);
            }
            mMVMediaView.destory();

            mMVMediaView = null;
        }
    }


}
