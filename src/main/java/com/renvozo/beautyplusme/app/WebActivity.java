/*
 * Shows a web page in an in-app WebView. The address comes from the url extra, or, when the launch
 * intent carries data containing "deeplink", from the text after that marker. onCreate sets the
 * layout, then initViews wires the home button, then initWebView fills the webView field, which
 * back-key handling and the pause/resume hooks use later. A launch with intent data counts as an
 * outside entry, so leaving by the home button, or by back with no web history, goes to
 * HomeActivity. openCamera and openAlbum clear other activities through ActivityClearer and then
 * replace this screen.
 */
package com.renvozo.beautyplusme.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.album.AlbumActivity;
import com.renvozo.beautyplusme.camera.activity.CameraActivity;
import com.renvozo.beautyplusme.common.activity.BaseActivity;
import com.renvozo.beautyplusme.common.utils.ActivityClearer;
import com.renvozo.beautyplusme.common.utils.ActivityGuard;
import com.renvozo.beautyplusme.common.widget.InteriorWebView;
import com.renvozo.beautyplusme.home.activity.HomeActivity;

public class WebActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 标题
     */
    public static final String EXTRA_TITLE = "title";

    /**
     * 链接地址
     */
    public static final String EXTRA_URL = "url";

    /**
     * 统计使用
     */
    public static final String EXTRA_FROM = "from";

    /**
     * 当前显示的广告ID
     */
    public static final String EXTRA_ID = "id";


    private InteriorWebView webView;
    /**
     * Acts only when ActivityGuard.canProceed allows. It clears other activities, starts the
     * camera with CLEAR_TOP so an existing camera instance in the task is brought forward with
     * anything above it closed, and then finishes this screen.
     */
    final void openCamera() {
        if (ActivityGuard.canProceed(this)) {
            ActivityClearer.clear(this);
            Intent intent = new Intent(WebActivity.this, CameraActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Same flow as openCamera but for the album, passing extra_from = 1 and turning off the
     * transition animation.
     */
    final void openAlbum() {
        if (ActivityGuard.canProceed(this)) {
            ActivityClearer.clear(this);
            Intent intent = new Intent(WebActivity.this, AlbumActivity.class);
            intent.putExtra("extra_from", 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            overridePendingTransition(0, 0);
            startActivity(intent);
            finish();
        }
    }
    protected void initViews() {
        findViewById(R.id.btn_go_home).setOnClickListener(this);
    }

    protected void initWebView() {

        Intent intent = getIntent();
        String url = intent.getStringExtra(EXTRA_URL);
        // Non-empty only when the launch intent carries data; that case overrides the url extra
        // below.
        String dataString = intent.getDataString();
        int id = intent.getIntExtra(EXTRA_ID, 0);
        webView = (InteriorWebView) findViewById(R.id.advert_web);
        webView.setWebViewClient(new AdvertWebViewClient(this));

        if (!TextUtils.isEmpty(dataString)) {
            // The url begins one character after the last "deeplink", skipping a separator. If
            // "deeplink" starts at index 10 of a 30-character string, the url starts at 10+8+1 =
            // 19. If the string ends with "deeplink", Math.min clamps the start to 30, giving an
            // empty url that is not loaded.
            if (dataString.contains("deeplink")) {
                //通过dp直接启动
                url = dataString.substring(Math.min(dataString.lastIndexOf("deeplink") + "deeplink".length() + 1, dataString.length()));
            }
        }

        // With an empty url, nothing is loaded and no title or script bridge is set. An empty
        // title extra leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(url)) {
            String from = intent.getStringExtra(EXTRA_FROM);
            String title = intent.getStringExtra(EXTRA_TITLE);
            if (!TextUtils.isEmpty(title)) {
                TextView advert_title = ((TextView) findViewById(R.id.advert_title));
                advert_title.setText(title);
            }
            webView.loadUrl(url);
            // Exposes this activity to page scripts under the name js_share_to_facebook.
            webView.addJavascriptInterface(this, "js_share_to_facebook");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_go_home:
                // Only a data launch opens HomeActivity, where SINGLE_TOP with CLEAR_TOP reuses an
                // existing home instance in the task. Either way this screen finishes.
                if (!TextUtils.isEmpty(getIntent().getDataString())) {
                    Intent intent = new Intent(this, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                WebActivity.this.finish();

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interior_web);

        initViews();
        initWebView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back first steps through the WebView's own history and leaves the page only when
            // none is left.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            // A data launch clears other activities and goes home. Any other launch falls through
            // to the superclass's back handling.
            if (!TextUtils.isEmpty(getIntent().getDataString())) {
                ActivityClearer.clear(this);
                Intent intent = new Intent(this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // webView was set in onCreate, so it exists here. It pauses before the activity does, and
        // onResume restores them in reverse order.
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

}
