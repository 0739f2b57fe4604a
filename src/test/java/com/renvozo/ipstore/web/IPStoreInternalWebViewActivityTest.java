package com.renvozo.ipstore.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.renvozo.ipstore.IPStoreCallback;
import com.renvozo.ipstore.IPStoreManager;
import com.renvozo.webview.core.CommonWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

import core.framework.app.AppContextHolder;

/** Job 6: the store web screen loads the page it is started with and runs the store commands the page sends. */
@RunWith(RobolectricTestRunner.class)
public class IPStoreInternalWebViewActivityTest {

    private static String lastUrl(CommonWebView webView) {
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl();
    }

    @Test
    public void storePageLoadsAndPurchaseIsAnswered() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.attach(app);
        IPStoreManager.getInstance().setCallback(new IPStoreCallback() {
            public void onActivityCreate(Activity activity) {}
            public void onActivityDestroy(Activity activity) {}
            public void onStatistics(String event, Map<String, String> params) {}
            public boolean canPurchase(Activity activity, String materialId) {
                return !"locked".equals(materialId);
            }
            public void useMaterial(Activity activity, String materialId, Callback callback) {}
            public void showRewardVideo(Activity activity, List<String> materialIds, RewardVideoListener listener) {}
            public void callCustomerService(Activity activity) {}
        });
        assertTrue(IPStoreInternalWebViewActivity.start(app, "https://store.test/index.html"));
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        IPStoreInternalWebViewActivity activity =
                Robolectric.buildActivity(IPStoreInternalWebViewActivity.class, started).setup().get();
        CommonWebView webView = activity.findViewById(com.renvozo.ipstore.R.id.web_ip_store);
        assertEquals("https://store.test/index.html", lastUrl(webView));

        // no billing here: the purchase is answered "unavailable" (code 4)
        webView.getWebViewClient().shouldOverrideUrlLoading(webView, "mtcommand://purchase?materialId=m1&ipProductId=p1");
        assertEquals("javascript:MTJs.postMessage({handler: 0, data: {\"code\":4,\"message\":\"billing service unavailable\"}});",
                lastUrl(webView));

        // a material the host refuses is answered "not allowed" (code 2) without reaching billing
        webView.getWebViewClient().shouldOverrideUrlLoading(webView, "mtcommand://purchase?materialId=locked&ipProductId=p2");
        assertEquals("javascript:MTJs.postMessage({handler: 0, data: {\"code\":2,\"message\":\"\"}});", lastUrl(webView));
    }
}
