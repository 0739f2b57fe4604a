/*
 * Shows a BeautyPlusWebView that loads the URL from the starting intent, together with a publisher
 * ad view, a home button and an optional follow button. initFromIntent creates a WebLinkHandler as
 * the presenter and attaches its JsCallback and WebViewCallback to the web view. The activity
 * implements the WebActivityView methods through which a presenter can load pages, open other apps
 * or links, show the share popup or return a result. Launches marked with platform "game" are
 * recorded with GameManager in onCreate and reported in onDestroy. Pause, resume, the back key and
 * teardown are forwarded to the web view.
 */
package com.renvozo.beautyplusme.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.game.GameManager;
import com.elrovio.utils.ToastUtils;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.common.activity.BaseActivity;
import com.renvozo.beautyplusme.common.widget.CommonProgressDialog;
import com.renvozo.beautyplusme.home.activity.HomeActivity;

import java.net.URISyntaxException;

public class WebActivity extends BaseActivity implements View.OnClickListener, WebContract.WebActivityView {


    /**
     * 布局中的webview
     */
    private BeautyPlusWebView webView;
    /**
     * dialog
     */
    protected CommonProgressDialog loadingDialog = null;
    /**
     * 分享Popup
     */
    private SharePopupWindow popupWindow = null;
    /**
     * 核心控制对象
     */
    WebContract.Presenter presenter;

    /**
     * 广告标志
     */
    private PublisherAdView adView;

    /**
     * 控制是否是游戏打点
     */
    private boolean isGame;


    /**
     * Read from the intent only when the platform extra is exactly "game". GameManager receives it
     * at start and at destroy.
     */
    private String platformGameId;
    /**
     * 缓存要做操作的url
     */
    String pendingUrl = null;

    private void loadAd() {
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

        // WebAdListener's callbacks are empty, so the result of the load does not change this
        // screen.
        adView.setAdListener(new WebAdListener(this));
        adView.loadAd(adRequest);
    }

    /**
     * 初始化加载项
     */
    private void initFromIntent() {
        Intent intent = getIntent();
        String url = intent.getStringExtra(WebConstants.URL_KEY);
        // With no URL, nothing below runs: presenter, webView and adView stay null, and isGame
        // stays false. This is why the lifecycle and key handlers check webView for null.
        if (TextUtils.isEmpty(url)) {
            return;
        } else {
            String platform = intent.getStringExtra(WebConstants.PLATFORM_EXTRA_KEY);
            // Matches only the exact lowercase string "game".
            if (!TextUtils.isEmpty(platform) && platform.equals("game")) {
                isGame = true;
                platformGameId = intent.getStringExtra(WebConstants.PLATFORM_GAME_KEY);
            }
        }
        findViewById(R.id.ibtn_go_home).setOnClickListener(this);

        String from = intent.getStringExtra(WebConstants.FROM_KEY);
        // The follow button is shown and wired only for launches whose from extra equals
        // HOME_AD_SOURCE.
        if (!TextUtils.isEmpty(from) && from.equals(WebConstants.HOME_AD_SOURCE)) {
            findViewById(R.id.tv_follow_us_on_facebook).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_follow_us_on_facebook).setOnClickListener(this);
        }

        String title = intent.getStringExtra(WebConstants.TITLE_EXTRA_KEY);
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.advert_title)).setText(title);
        }
        // The id defaults to 0 when the extra is missing.
        int id = intent.getIntExtra(WebConstants.ID_KEY, 0);
        presenter = new WebLinkHandler(this, this, id, from);

        webView = (BeautyPlusWebView) findViewById(R.id.advert_web);

        // The inner-class callbacks are bound to this presenter instance. The casts depend on
        // presenter being the WebLinkHandler created just above.
        webView.setMTCommandScriptListener(((WebLinkHandler) presenter).new JsCallback());
        webView.setCommonWebViewListener(((WebLinkHandler) presenter).new WebViewCallback(0));
        // Set before loadUrl so that the first page load already goes through the logging client.
        webView.setWebViewClient(new LoggingWebViewClient(this));
        webView.loadUrl(url);

        adView = (PublisherAdView) findViewById(R.id.web_publisherAdView);
        loadAd();
    }


    /**
     * Package-private for LoadingCallback. It builds a dialog the user cannot cancel, and does so
     * only once; each call shows it again.
     */
    final void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new CommonProgressDialog.CommonProgressDialogBuilder(this).setThemeResId(R.style
                    .waitingDialog).setCancelable(false)
                    .setCanceledOnTouchOutside(false).create();
        }

        loadingDialog.show();
    }

    private void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    @Override
    public void returnResult(int requestCode, Uri uri, WebEntity entity) {
        // WebUriDispatcher handles the route first, then this activity finishes in every case.
        WebUriDispatcher.dispatchRoute(this, requestCode, uri, entity);
        finish();
    }

    @Override
    public void openExternal(Uri uri) {
        // Any exception while starting the view intent, such as no app to handle it, shows
        // open_failed.
        Intent external = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(external);
        } catch (Exception e) {
            ToastUtils.show(this, R.string.open_failed);
        }
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void openPackage(String pkg, Uri uri, String url) {
        // The intent is limited to pkg. If starting it throws, for example because the package is
        // not installed, the fallback url is loaded in the web view.
        Intent pkgIntent = new Intent(Intent.ACTION_VIEW, uri);
        pkgIntent.setPackage(pkg);
        try {
            startActivity(pkgIntent);
        } catch (Exception e) {
            loadUrl(url);
        }
    }

    @Override
    public void onShareResult(String uri, String copyWriting) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void openIntentUri(Uri uri) {
        try {
            // Parses the URI string into an Intent. Adding BROWSABLE and clearing the component
            // and selector means the target is resolved from the action, data and categories, not
            // from a component named in the URI.
            Intent intent = Intent.getIntent(uri.toString());
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            ToastUtils.show(this, R.string.open_failed);
        } catch (ActivityNotFoundException e) {
            if (uri.toString().contains(WebConstants.INSTAGRAM_NAME)
                    || uri.toString().contains(WebConstants.INSTAGRAM_LOWER)) {
                ToastUtils.show(this, R.string.open_failed);
            } else {
                ToastUtils.show(this, R.string.open_failed);
            }
        }
    }

    @Override
    public void showPopup() {
        if (popupWindow == null) {
            popupWindow = new SharePopupWindow(WebActivity.this, new LoadingCallback(this));
        }
        // Shown at the bottom of the root layout, with no offset.
        popupWindow.showAtLocation((View) findViewById(R.id.rl_advert_web),
                Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void loadUri(Uri uri) {
        webView.loadUrl(uri.toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_go_home:
                // When the activity was opened with a data URI, HomeActivity is started with
                // CLEAR_TOP and SINGLE_TOP, so an existing home instance is brought forward and
                // activities above it are cleared. The activity finishes either way.
                if (!TextUtils.isEmpty(getIntent().getDataString())) {
                    Intent homeIntent = new Intent(this, HomeActivity.class);
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(homeIntent);
                }
                finish();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert_web);
        // Must run after setContentView because it looks up views, and isGame is only set inside
        // it.
        initFromIntent();
        if (isGame) {
            GameManager.getInstance().recordStart(platformGameId);
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is removed from its parent layout and its child views are removed before
        // destroy() is called.
        if (webView != null) {
            ((RelativeLayout) this.findViewById(R.id.rl_advert_web)).removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
        dismissDialog();
        // Reports play time for game launches, using the same platformGameId that was recorded in
        // onCreate.
        if (isGame) {
            GameManager.getInstance().reportAirFightTime(platformGameId);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first steps back through the web view history. Only when there is no
        // history does the activity's default back handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回webView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pauses and resumes the web view together with the activity.
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (webView != null) {
            webView.onResume();
        }
    }
}
