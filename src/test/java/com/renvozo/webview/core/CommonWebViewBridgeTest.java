package com.renvozo.webview.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.utils.PageLoader;
import com.renvozo.webview.utils.SavePathUtils;
import com.tencent.smtt.sdk.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

import core.framework.app.AppContextHolder;

/** A page's mtcommand links reach their script and the host's listener through the web view. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewBridgeTest {
    private CommonWebView webView;
    private WebViewClient client;
    private final HashMap<String, Object> counted = new HashMap<>();

    @Before
    public void setUp() {
        AppContextHolder.attach(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.setupActivity(Activity.class);
        webView = new CommonWebView(activity);
        webView.setMTCommandScriptListener(new MTCommandScriptListener() {
            @Override
            public void onCountEvent(Context context, String eventId, HashMap<String, String> attributes) {
                counted.put(eventId, attributes);
            }
        });
        client = webView.getWebViewClient();
    }

    private String lastScript() {
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl();
    }

    @Test
    public void countCommandWithoutHandlerUsesQuery() {
        webView.loadPage("https://pages.test/event.html");
        client.shouldOverrideUrlLoading(webView, "mtcommand://count?eventId=share_click");
        assertTrue(counted.containsKey("share_click"));
        assertEquals("javascript:MTJs.postMessage({handler: 0});", lastScript());
        // with a handler the params are asked of the page first
        client.shouldOverrideUrlLoading(webView, "mtcommand://count?eventId=other&handler=7");
        assertEquals("MTJs.getParams(7)", Shadows.shadowOf((android.webkit.WebView) webView.getView()).getLastEvaluatedJavascript());
    }

    @Test
    public void unknownCommandIsSwallowed() {
        webView.loadPage("https://pages.test/event.html");
        assertTrue(client.shouldOverrideUrlLoading(webView, "mtcommand://nosuchcommand?x=1"));
        assertTrue(counted.isEmpty());
        assertEquals("https://pages.test/event.html", lastScript());
    }

    @Test
    public void storageOnlyFromTrustedPages() throws Exception {
        webView.loadPage("http://plain.test/page.html");
        client.shouldOverrideUrlLoading(webView, "mtcommand://localstorageset?key=k1&value=v1");
        Thread.sleep(300);
        assertNull(PageLoader.getLocalStorage("k1"));

        webView.loadPage("https://pages.test/page.html");
        client.shouldOverrideUrlLoading(webView, "mtcommand://localstorageset?key=k1&value=v1");
        for (int i = 0; i < 400 && PageLoader.getLocalStorage("k1") == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("v1", PageLoader.getLocalStorage("k1"));
    }

    @Test
    public void storedTextWithLeadingZeroReadsBackAsText() throws Exception {
        PageLoader.setLocalStorage("zip", "01234");
        webView.loadPage("https://pages.test/page.html");
        client.shouldOverrideUrlLoading(webView, "mtcommand://localstorageget?key=zip");
        String posted = lastScript();
        for (int i = 0; i < 400 && !posted.contains("data"); i++) {
            Thread.sleep(50);
            posted = lastScript();
        }
        assertEquals("javascript:MTJs.postMessage({handler: 0, data: \"01234\"});", posted);
    }

    @Test
    public void savedImagePathIsPostedAsAString() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        webView.loadPage("https://pages.test/page.html");
        client.shouldOverrideUrlLoading(webView, "mtcommand://saveImage?url=http%3A%2F%2F127.0.0.1%3A9%2Fpic.jpg");
        String path = SavePathUtils.buildNamedImagePath("http://127.0.0.1:9/pic.jpg");
        assertEquals("javascript:MTJs.postMessage({handler: 0, data: {code:0, path:'" + path + "'}});", lastScript());
    }

    @Test
    public void externalLinkNoAppHandlesStillAnswers() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        webView.loadPage("https://pages.test/page.html");
        client.shouldOverrideUrlLoading(webView, "mtcommand://link?type=2&url=nosuchapp%3A%2F%2Fopen");
        assertEquals("javascript:MTJs.postMessage({handler: 0});", lastScript());
    }
}
