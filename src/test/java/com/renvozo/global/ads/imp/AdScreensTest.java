package com.renvozo.global.ads.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.global.ads.R;
import com.renvozo.global.ads.api.CommonAdView;
import com.renvozo.global.ads.api.IncentiveVideoAd;
import com.renvozo.global.ads.api.InterstitialAdListener;
import com.renvozo.global.ads.api.VideoCardAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The in-house ad screens open from their own start methods with the state and extras their
 * code reads; without an ad to show they close (and report it) at once.
 */
@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {

    private final List<String> events = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void interstitialShowsItsAdWithACountdownAndCloses() {
        CommonAdView adView = new CommonAdView(app);
        InterstitialActivity.start(app, adView, new InterstitialAdListener() {
            @Override
            public void onAdDisplayed() {
                events.add("displayed");
            }

            @Override
            public void onAdClicked() {
                events.add("clicked");
            }

            @Override
            public void onAdDismissed() {
                events.add("dismissed");
            }
        }, 3, Color.WHITE);
        InterstitialActivity activity = Robolectric.buildActivity(InterstitialActivity.class, nextStarted()).setup().get();

        RelativeLayout container = activity.findViewById(R.id.ll_ad_container);
        assertEquals(adView, container.getChildAt(0));
        assertEquals("3s", ((TextView) activity.findViewById(R.id.seconds_view)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_close).getVisibility());
        activity.findViewById(R.id.iv_close).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("dismissed", events.get(events.size() - 1));
    }

    @Test
    public void interstitialShowsTheCallersOpaqueBackgroundColour() {
        InterstitialActivity.start(app, new CommonAdView(app), null, 0, Color.BLACK);
        InterstitialActivity activity = Robolectric.buildActivity(InterstitialActivity.class, nextStarted()).setup().get();
        ColorDrawable background = (ColorDrawable) activity.findViewById(R.id.ll_ad_body_inner).getBackground();
        assertEquals(Color.BLACK, background.getColor());
    }

    @Test
    public void anAdViewLoadsAgainAfterItsFirstRequestAnswered() {
        List<Integer> errors = new ArrayList<>();
        CommonAdView adView = new CommonAdView(app);
        adView.setPosId("1");
        adView.setCommonAdLoadListener(new CommonAdView.CommonAdLoadListener() {
            @Override
            public void onAdLoaded(CommonAdView view) {
            }

            @Override
            public void onAdLoadFailed(CommonAdView view, int errorCode) {
                errors.add(errorCode);
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdImpression() {
            }
        });
        adView.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        adView.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        // the stand-in server has no ad to give: both requests answer "no fill", none is refused as busy (119)
        assertEquals(2, errors.size());
        assertEquals(errors.get(0), errors.get(1));
    }

    @Test
    public void aVideoCardAdIsNotReadyWhileItsLoadIsUnanswered() {
        VideoCardAd ad = new VideoCardAd(app, "1", null);
        assertFalse(ad.isReady());
        ad.loadAd(new VideoCardAd.LoadListener() {
            @Override
            public void onLoadSuccess(View view, int orientation, int pCache) {
            }

            @Override
            public void onFailed(int errorCode) {
            }
        });
        // the stand-in server answers on the main looper, which has not run yet: the ad is loading
        assertFalse(ad.isReady());
    }

    @Test
    public void interstitialWithoutAnAdCloses() {
        InterstitialActivity.start(app, null, null, 0, Color.WHITE);
        InterstitialActivity activity = Robolectric.buildActivity(InterstitialActivity.class, nextStarted()).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoDetailOpensLandscapeForCardLayoutsAndClosesOnClose() {
        assertFalse(VideoAdDetailActivity.start(app, null, true));
        VideoAdDetailActivity.setCallbacks(() -> events.add("finished"), () -> events.add("clicked"));
        assertTrue(VideoAdDetailActivity.start(app, new VastAgent(new VastModel()), true));
        Intent intent = nextStarted();
        assertEquals(VideoAdDetailLandscapeActivity.class.getName(), intent.getComponent().getClassName());
        VideoAdDetailActivity activity = Robolectric.buildActivity(VideoAdDetailLandscapeActivity.class, intent).setup().get();
        activity.findViewById(R.id.close_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals("finished", events.get(0));
    }

    @Test
    public void videoDetailShowsTheCoverOnceItLoads() throws Exception {
        File png = File.createTempFile("cover", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(300, 250, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        VastModel.CompanionAds companion = new VastModel.CompanionAds() {
            @Override
            public int getAdWidth() {
                return 300;
            }

            @Override
            public int getAdHeight() {
                return 250;
            }
        };
        companion.getStaticResourceList().add(png.getAbsolutePath());
        VastModel model = new VastModel();
        model.getCompanionAds().add(companion);
        assertTrue(VideoAdDetailActivity.start(app, new VastAgent(model), false));
        VideoAdDetailActivity activity = Robolectric.buildActivity(VideoAdDetailActivity.class, nextStarted()).setup().get();
        ImageView cover = activity.findViewById(R.id.iv_cover_image);
        // the image loads on a worker thread and answers on the main looper, after the first resume
        for (int i = 0; i < 100 && cover.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(cover.getDrawable());
    }

    @Test
    public void rewardedVideoWithoutACachedVideoReportsAndCloses() {
        IncentiveVideoPlayActivity.setAdShowListener(new IncentiveVideoAd.FullScreenCloseListener() {
            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onError(String message) {
                events.add(message);
            }

            @Override
            public void onFinished() {
                events.add("finished");
            }
        });
        assertTrue(IncentiveVideoPlayActivity.launch(app, new IncentiveVideoAd(), true));
        Intent intent = nextStarted();
        assertNotNull(intent);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, intent.getIntExtra("key_orientation", -1));
        assertTrue(intent.getBooleanExtra("key_muted", false));
        IncentiveVideoPlayActivity activity = Robolectric.buildActivity(IncentiveVideoPlayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals("no cache ad", events.get(0));
        assertFalse(IncentiveVideoPlayActivity.launch(app, null, false));
    }
}
