package com.renvozo.beautyplusme.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.renvozo.beautyplusme.R;
import com.renvozo.webview.core.CommonWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The web screens load the page they are given; page links and game prompts reach their handlers. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private static String lastUrl(CommonWebView webView) {
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl();
    }

    @Test
    public void pageLoadsAndLinksAreHandled() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(WebConstants.URL_KEY, "https://pages.test/promo.html")
                .putExtra(WebConstants.TITLE_EXTRA_KEY, "Promo");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        BeautyPlusWebView webView = activity.findViewById(R.id.advert_web);
        assertEquals("https://pages.test/promo.html", lastUrl(webView));

        // the page's selfie link returns to the camera and closes the web screen
        webView.getWebViewClient().shouldOverrideUrlLoading(webView, "beautyplusme://zipai");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gamePromptReachesGameRouter() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(WebConstants.URL_KEY, "file:///android_asset/games/airfight/index.html")
                .putExtra(WebConstants.PLATFORM_EXTRA_KEY, "game")
                .putExtra(WebConstants.PLATFORM_GAME_KEY, "AirFight");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertTrue(PlusMeCommandFilter.getInstance().handleCommand("PlusMe:game/AirFight/retry", ""));
        assertEquals(false, PlusMeCommandFilter.getInstance().handleCommand("Other:game/AirFight/retry", ""));
        activity.finish();
    }
}
