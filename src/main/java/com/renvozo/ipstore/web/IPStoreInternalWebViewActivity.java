/*
 * Shows one web page inside a CommonWebView built on the Tencent WebView SDK, with a loading
 * overlay, a progress bar and an error layout. The static start methods first check that a WebView
 * is available. They then put the URL and an exit-animation resource id into the intent and pass
 * it to ActivityHooks.hookStartActivity. onCreate inflates the layout and calls initViews, which
 * wires the listeners and loads the URL only when the network is available. Back requests from the
 * page step through WebView history before closing. Pause, resume and destroy are forwarded to the
 * WebView, and the host IPStoreCallback is told about create and destroy.
 */
package com.renvozo.ipstore.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.renvozo.ipstore.IPStoreCallback;
import com.renvozo.ipstore.IPStoreManager;
import com.renvozo.ipstore.R;
import com.renvozo.ipstore.utils.ActivityHooks;
import com.renvozo.ipstore.utils.AppInfo;
import com.renvozo.ipstore.utils.Logger;
import com.renvozo.ipstore.utils.WebViewChecker;
import com.renvozo.ipstore.web.scripts.WebNavigationHelper;
import com.renvozo.webview.core.BackRequestListener;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.core.DefaultWebChromeClient;
import com.renvozo.webview.listener.DefaultWebViewListener;

public class IPStoreInternalWebViewActivity extends AppCompatActivity implements BackRequestListener {
    private static final String TAG = IPStoreInternalWebViewActivity.class.getSimpleName();

    /**
     * Carries an animation resource id, not a flag; 0 (also the default when the extra is missing)
     * means finish keeps the default transition.
     */
    private static final String EXTRA_USE_SCROLL_DOWN = "use_scroll_down";
    private static final String EXTRA_WEB_URL         = "web_url";

    private CommonWebView webView;

    /**
     * webContainer is made visible when a page starts or a load begins, and hidden when a page
     * finishes or any error is reported.
     */
    private FrameLayout webContainer;
    private ProgressBar progressBar;

    private void initViews() {

        webView = (CommonWebView) findViewById(R.id.web_ip_store);
        webContainer = (FrameLayout) findViewById(R.id.fl_ip_store);
        progressBar = (ProgressBar) findViewById(R.id.pb_ip_store);

        webView.setIsCanDownloadApk(false);
        webView.setIsCanSaveImageOnLongPress(true);

        findViewById(R.id.web_error_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebSettings settings = webView.getSettings();
        // The suffix is concatenated with no separator, so any space must already be part of the
        // suffix; an empty or null suffix leaves the agent untouched.
        if (settings != null && !TextUtils.isEmpty(AppInfo.getUserAgentSuffix())) {

            settings.setUserAgentString(settings.getUserAgentString() + AppInfo.getUserAgentSuffix());
        }
        webView.setCommonWebViewListener(new DefaultWebViewListener() {
            @Override
            public boolean interceptWebView(CommonWebView webView) {

                return super.interceptWebView(webView);
            }

            @Override
            public boolean onInterceptUri(CommonWebView webView, Uri uri) {

                // WebNavigationHelper gets the first chance at every URI; true means it consumed
                // it and the default listener handling is skipped.
                if (WebNavigationHelper.handleUri(IPStoreInternalWebViewActivity.this, webView, uri)) {

                    return true;
                }
                return super.onInterceptUri(webView, uri);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);

                webContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);

                webContainer.setVisibility(View.GONE);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                super.onReceivedError(view, errorCode, description, failingUrl);

                webContainer.setVisibility(View.GONE);

                Logger.warn(TAG, "errorCode:" + errorCode + "," + description + " at " + failingUrl);

                // only show error page for loading failed of main page,
                // not for resource loading failed!
                if (TextUtils.equals(failingUrl, getIntent().getStringExtra(EXTRA_WEB_URL))) {

                    findViewById(R.id.fl_ip_store_error).setVisibility(View.VISIBLE);
                }
            }
        });

        webView.setWebChromeClient(new DefaultWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                super.onProgressChanged(view, newProgress);

                if (progressBar != null) {

                    progressBar.setProgress(newProgress);
                }
            }
        });

        // Without a network the URL is never loaded and the error layout is shown at once; the
        // quit button wired above is then the way out.
        if (AppInfo.isNetworkAvailable(this)) {

            webView.loadPage(getIntent().getStringExtra(EXTRA_WEB_URL));
            webContainer.setVisibility(View.VISIBLE);

        } else {

            findViewById(R.id.fl_ip_store_error).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void finish() {

        // The transition override runs after super.finish; it uses no enter animation (0) and the
        // exit animation from the extra.
        super.finish();

        int animationOutId = getIntent().getIntExtra(EXTRA_USE_SCROLL_DOWN, 0);
        if (animationOutId != 0) {
            overridePendingTransition(0, animationOutId);
        }
    }

    @Override
    public void onBackRequested(String webViewUrl) {

        // The literal string "true" makes the request a no-op, leaving both history and the
        // activity untouched.
        if (webViewUrl != null && TextUtils.equals(webViewUrl, "true")) {
            return;
        }

        if (isFinishing()) {
            return;
        }
        // isDestroyed only exists from API 17, hence the version check; on older devices only the
        // isFinishing guard applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            return;
        }

        // Steps back through WebView history first; the activity's own back handling runs only
        // when there is no history left or the WebView is already destroyed.
        if (webView != null && webView.canGoBack()) {

            webView.goBack();

        } else {

            // Any exception from the default back handling is logged instead of propagated.
            try {
                super.onBackPressed();
            } catch (Exception e) {
                Logger.error(TAG, "onBackPressed", e);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Calls only the superclass; no WebView history check happens on this path.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ActivityHooks.hookActivityCreate(this);

        setContentView(R.layout.activity_ipstore_webview);

        initViews();

        final IPStoreCallback callback = IPStoreManager.getInstance().getCallback();
        if (callback != null) {

            callback.onActivityCreate(this);
        }
    }

    @Override
    protected void onDestroy() {

        final IPStoreCallback callback = IPStoreManager.getInstance().getCallback();
        if (callback != null) {

            callback.onActivityDestroy(this);
        }

        // The WebView's parent is emptied before destroy; removeAllViews removes every child of
        // that parent, not just the WebView.
        if (webView != null) {

            if (webView.getParent() instanceof ViewGroup) {

                ((ViewGroup) webView.getParent()).removeAllViews();
            }

            webView.destroy();
            // Nulling the field makes the null guards in onPause, onResume and onBackRequested
            // skip the destroyed view.
            webView = null;
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {

        super.onPause();

        if (webView != null) {

            webView.onPause();
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        if (webView != null) {

            webView.onResume();
        }
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    /**
     * Uses 0 as the animation id, so finish keeps the default transition.
     */
    public static boolean start(Context context, String url) {

        return start(context, url, 0);
    }

    /**
     * Returns false without launching anything when no WebView is available; true only means the
     * intent was handed to ActivityHooks.hookStartActivity.
     */
    public static boolean start(Context context, String url, int animationOutId) {

        if (!WebViewChecker.isWebViewAvailable()) {

            Logger.warn(TAG, "can't get CommonWebView!");

            return false;
        }

        Intent intent = new Intent(context, IPStoreInternalWebViewActivity.class);
        intent.putExtra(EXTRA_WEB_URL, url);
        intent.putExtra(EXTRA_USE_SCROLL_DOWN, animationOutId);
        ActivityHooks.hookStartActivity(context, intent);

        return true;
    }
}
