/*
 * Adapts server-to-server native ads to BaseAdManager: loading is delegated to S2sAdController,
 * whose listener copies the ad's title, body and button text into the shared mAdData before
 * reporting success. Showing binds the ad into a NativeAdView or MultiNativeAdView according to
 * its ad_type, loads the cover image with Glide and reports success only when that image arrives,
 * or at once for a banner with no cover view. Impression trackers fire on that success, and every
 * bound view gets one click handler that fires the click trackers and opens call_url. Interstitial
 * loading and showing always report failure.
 */
package com.renvozo.hwbusinesskit.core.s2s;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.s2s.bean.S2sAd;
import com.renvozo.hwbusinesskit.core.utils.DiskCacheUtil;
import com.renvozo.hwbusinesskit.core.utils.GlideUtil;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;
import com.renvozo.hwbusinesskit.core.widget.MultiNativeAdView;
import com.renvozo.hwbusinesskit.core.widget.NativeAdView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class S2sAdManager extends BaseAdManager<S2sAd, Object> {

    /**
     * Always false, matching doLoadInterstitialAdvert, which reports failure instead of loading
     * anything.
     */
    @Override
    protected boolean isInterstitialAdPrepared() {
        return false;
    }

    @Override
    protected void setExpirationTime() {
        // Without a loaded ad, mExpirationTime keeps its previous value.
        if (mNativeAd != null) {
            mExpirationTime = mNativeAd.getExpiration_time();
        }
    }

    @Override
    protected void doLoadAdvert(Context context) {
        // The result arrives only through this listener; on success the text fields are written to
        // mAdData before onAdLoadSuccess runs, so they are already set when it does.
        S2sAdController.loadAd(mAdSlot, new S2sAdListener() {
            @Override
            public void onFailed(String error) {
                // Every s2s load error is reported with code 1202, passing the controller's
                // message through.
                onAdLoadFail(1202, error);
            }

            @Override
            public void onLoaded(S2sAd s2sAd) {
                mAdData.setTitle(s2sAd.getTitle());
                mAdData.setContent(s2sAd.getBody());
                mAdData.setBtnText(s2sAd.getCall_title());
                onAdLoadSuccess(s2sAd);
            }
        });
    }

    @Override
    protected void doShowAdvert(final Context context, final BaseAdView baseAdView, final S2sAd s2sAd) {
        // Missing arguments end the call silently, with no show-failure report.
        if (context == null || baseAdView == null || s2sAd == null) {
            return;
        }

        // Set before the ad_type check, so a show that later fails still carries the id,
        // sub-platform and type.
        mAdData.setAdId(s2sAd.getAd_id());
        mAdData.setSubPlatform(s2sAd.getPlatform());
        mAdData.setAdType(s2sAd.getAd_type());

        NativeAdView nativeAdView = null;
        MultiNativeAdView multiNativeAdView = null;
        // Any view that is not a NativeAdView is treated as a MultiNativeAdView, so exactly one of
        // the two locals is non-null from here on.
        if (baseAdView instanceof NativeAdView) {
            nativeAdView = (NativeAdView) baseAdView;
        } else {
            multiNativeAdView = (MultiNativeAdView) baseAdView;
        }

        // Prefers the weakly held current activity while it is still alive, falling back to the
        // passed context; this context is used for the cover image load.
        Context adContext = context;
        if (mCurrentActivity != null && mCurrentActivity.get() != null) {
            adContext = mCurrentActivity.get();
        }

        // The show is recorded before the type check, so it is recorded even when the show then
        // fails.
        S2sAdController.recordAdShowed(mAdSlotId, s2sAd);
        baseAdView.inflateContentView();
        baseAdView.addContentView();
        baseAdView.removeOldAdContentView();

        // Collects every view that gets filled in; all of them receive the same click listener at
        // the end.
        List<View> clickViews = new ArrayList<>();

        ImageView ivCover = null;
        // Native, banner and video share text and icon binding; brand binds only an image; any
        // other type fails with 1005 and returns before trackers or click listeners are set.
        if ("native".equals(s2sAd.getAd_type()) || "banner".equals(s2sAd.getAd_type()) || "video".equals(s2sAd.getAd_type())) {
            baseAdView.setVisibility(View.VISIBLE);
            TextView tvTitle = baseAdView.getTvTitle();
            TextView tvContent = baseAdView.getTvContent();
            TextView tvButton = baseAdView.getTvButton();
            ImageView ivIcon = baseAdView.getIvIcon();

            if (nativeAdView != null) {
                ivCover = nativeAdView.getIvCover();
            }

            // Neighbouring ad text is filled only when both the previous and the next ad data
            // exist.
            if (multiNativeAdView != null && mPreviousAdData != null && mNextAdData != null) {
                TextView tvPreviousTitle = multiNativeAdView.getPreviousTvTitle();
                TextView tvPreviousContent = multiNativeAdView.getPreviousTvContent();
                TextView tvNextTitle = multiNativeAdView.getTvNextTitle();
                TextView tvNextContent = multiNativeAdView.getTvNextContent();
                tvPreviousTitle.setText(mPreviousAdData.getTitle());
                tvPreviousContent.setText(mPreviousAdData.getContent());
                tvNextTitle.setText(mNextAdData.getTitle());
                tvNextContent.setText(mNextAdData.getContent());
            }

            if (tvTitle != null) {// 广告标题
                tvTitle.setText(s2sAd.getTitle());
                clickViews.add(tvTitle);
                tvTitle.setVisibility(View.VISIBLE);
            }

            if (tvButton != null) {// 立即下载or立刻体验
                tvButton.setText(s2sAd.getCall_title());
                clickViews.add(tvButton);
                tvButton.setVisibility(View.VISIBLE);
            }

            if (tvContent != null) {// 广告描述
                tvContent.setText(s2sAd.getBody());
                clickViews.add(tvContent);
                tvContent.setVisibility(View.VISIBLE);
            }

            if (ivIcon != null) {// 应用图片
                Context showIconContext = (mCurrentActivity != null && mCurrentActivity.get() != null) ? mCurrentActivity.get() : context;
                GlideUtil.show(showIconContext, s2sAd.getLogo_url(), ivIcon, null);
                clickViews.add(ivIcon);
                ivIcon.setVisibility(View.VISIBLE);
            }
        } else if ("brand".equals(s2sAd.getAd_type()) && nativeAdView != null) {
            baseAdView.setVisibility(View.VISIBLE);
            // The background image view is preferred as the cover target, and the regular cover
            // view is used only when there is no background view.
            ImageView ivBackground = nativeAdView.getIvBackground();
            if (ivBackground != null) {
                ivCover = ivBackground;
            }

            if (ivCover == null && nativeAdView != null) {
                ivCover = nativeAdView.getIvCover();
            }
        } else {
            onAdShowFailed(1005, "s2s广告类型不匹配");
            return;
        }

        ImageView ivBottom = null;
        if (nativeAdView != null) {
            ivBottom = nativeAdView.getIvBottom();
        }

        if (ivBottom != null) {
            ivBottom.setVisibility(View.VISIBLE);
        }

        ImageView ivAdChoices = baseAdView.getIvAdChoices();
        if (ivAdChoices != null) {
            ivAdChoices.setVisibility(View.VISIBLE);
        }

        // Success is reported only in onResourceReady, and a failed load reports 1010; both
        // callbacks return false so Glide still applies its normal handling to the target.
        if (ivCover != null) {
            baseAdView.setVisibility(View.VISIBLE);
            GlideUtil.show(adContext, s2sAd.getImage_url(), ivCover, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    TestLog.logGlide("S2sAdManager", "doShowAdvert()->onLoadFailed(): e = " + e);
                    onAdShowFailed(1010, "图片加载失败");
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    TestLog.logGlide("S2sAdManager", "doShowAdvert()->onResourceReady():drawable = " + resource);
                    onAdShowSuccess(s2sAd, baseAdView);
                    accessTrackerUrls(s2sAd.getImpression_urls());
                    // Video playback starts only after the cover image is ready, with the disk
                    // cache listener attached to the same view first.
                    if ("video".equals(s2sAd.getAd_type())) {
                        NativeAdView videoView = (NativeAdView) baseAdView;
                        DiskCacheUtil.setUrlCacheListener(videoView);
                        videoView.startPlayVideo(s2sAd.getVideo_url());
                    }
                    return false;
                }
            });
            // The cover is made visible and clickable immediately, before the image finishes
            // loading.
            ivCover.setVisibility(View.VISIBLE);
            clickViews.add(ivCover);
        } else if ("banner".equals(s2sAd.getAd_type())) {
            baseAdView.setVisibility(View.VISIBLE);
            onAdShowSuccess(s2sAd, baseAdView);
            accessTrackerUrls(s2sAd.getImpression_urls());
        } else {
            onAdShowFailed(1006, "图片控件不存在");
        }

        // On click the click trackers fire and the base class is notified before the VIEW intent
        // opens call_url; NEW_TASK lets the passed context start it even when that context is not
        // an activity, and any exception, such as no app handling the URL, is only printed.
        registerViewForClick(clickViews, v -> {
            accessTrackerUrls(s2sAd.getClick_urls());
            onAdClick();
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(s2sAd.getCall_url()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void registerViewForClick(List<View> views, View.OnClickListener clickListener) {
        // A null or empty list, or a null listener, leaves every view untouched.
        if (views == null || views.isEmpty() || clickListener == null) {
            return;
        }

        for (View v : views) {
            v.setOnClickListener(clickListener);
        }
    }

    private void accessTrackerUrls(ArrayList<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        // A new client is built for each batch; each non-empty URL is requested asynchronously as
        // fire-and-forget, failures are ignored, and the response body is closed to release the
        // connection.
        OkHttpClient okHttpClient = new OkHttpClient();
        for (String url : urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            Request urlRequest = new Request.Builder().url(url).build();
            okHttpClient.newCall(urlRequest).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) {
                    response.body().close();

                }
            });
        }
    }

    @Override
    protected void doLoadInterstitialAdvert(Activity activity) {
        // Interstitials are unsupported: loading reports 1209.
        onAdLoadFail(1209, "未支持插屏广告");
    }

    @Override
    protected void doShowInterstitialAdvert() {
        // Showing reports 1012, since nothing can have been loaded.
        onAdShowFailed(1012, "未支持插屏广告");
    }

    /**
     * No interstitial resources exist, so there is nothing to release.
     */
    @Override
    public void destroyInterstitialAd() {

    }

}
