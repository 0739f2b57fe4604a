/*
 * WebView subclass that configures itself at construction. Each constructor calls init, which
 * applies the settings and then installs a CommonDownloadListener, a CommonWebViewClient and a
 * CommonWebChromeClient. The client setters refuse any other client type. Static fields hold
 * environment flags shared by every instance. Pages load through loadUrlWithExtra, which records
 * redirectUrl and the extras first. The load then goes either to PageLoader, with this view as its
 * NativeCallTarget, or straight to reloadCurrentUrl. onModularReady later reloads redirectUrl.
 * Activity results must be forwarded through onActivityResult to reach the chrome client.
 */
package com.renvozo.webview.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import com.renvozo.webcore.MTWebConst;
import com.renvozo.webcore.MTWebView;
import com.renvozo.webcore.WebCoreManager;
import com.renvozo.webcore.WebInitListener;
import com.renvozo.webview.mtscript.CommandPayload;
import com.renvozo.webview.mtscript.MTCommandDispatcher;
import com.renvozo.webview.mtscript.MTCommandSharePhotoScript;
import com.renvozo.webview.mtscript.WebScripts;
import com.renvozo.webview.utils.CommonUtils;
import com.renvozo.webview.utils.PageLoader;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import com.renvozo.beautyplusme.common.utils.NetworkUtils;
import lib.common.webview.R;
import com.renvozo.webview.listener.CommonWebViewListener;
import com.renvozo.webview.listener.MTCommandScriptListener;

/**
 * CommonWebView
 * 1. 自动新增通用WebViewClient、WebChromeClient、DownloadListener
 * 2. 新增初始化方法，内部自动设置常用属性
 * 3. 新增MTScript指令的回调
 * 4. 新增坑处理方法
 */
public class CommonWebView extends MTWebView implements PageLoader.NativeCallTarget {

    private static final String logTag = "CommonWebView";
    /**
     * These static flags are process-wide. They are written only by the static setters and are
     * shared by every CommonWebView.
     */
    private static boolean writeLog; // 是否写日志
    private static boolean isForTest;  // 是否为测试环境
    private static boolean isForDeveloper;  // 是否为 isForDeveloper 环境
    private static int softId;

    /**
     * Shared by all instances. getWebH5Config creates an empty one if none was set.
     */
    private static CommandPayload webH5Config;

    CommonWebViewListener commonWebViewListener;
    MTCommandScriptListener mtCommandScriptListener;
    private CommonWebViewClient commonWebViewClient;
    private CommonWebChromeClient chromeClient;
    private boolean paused;
    boolean canDownloadApk = true; //是否允许webview下载apk
    private boolean canSaveImageOnLongPress=false;
    /**
     * Lets onResume skip the resume script on the first resume after construction.
     */
    private boolean firstResume = true;

    /**
     * redirectUrl and these two extras are overwritten together by each loadUrlWithExtra or
     * loadUrlWithHeaders call. They are read back by the getters and by reloadCurrentUrl.
     */
    private Map<String, String> extraJsInitParams;
    private String extraData;
    private String redirectUrl;

    public CommonWebView(Context context) {
        super(context);
        init();
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public static void initEnvironment(Context context, WebInitListener listener) {
        // On the main thread, init runs on a new thread with the application Context, so the
        // caller's Activity is not held by that thread. On any other thread it runs inline, and
        // its exceptions are printed and swallowed.
        if (Looper.getMainLooper() == Looper.myLooper()) {//主线程需要异步初始化，非主线程需要同步初始化
            CommonUtils.logInfo(logTag, "initEnvironment async");
            Context appContext = context.getApplicationContext();
            Thread thread = new Thread(new WebCoreInitTask(appContext, listener),"CommonWebView-initEnvironment");
            thread.start();
        } else {
            CommonUtils.logInfo(logTag, "initEnvironment sync");
            try {
                WebCoreManager.init(context, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void addSaveImageMenuItem(ContextMenu menu) {
        // Off by default. The item is added only for image or image-anchor hits.
        if(!canSaveImageOnLongPress) return;
        WebView.HitTestResult hitTestResult = getHitTestResult();
        if (hitTestResult == null) {
            return;
        }
        int type = hitTestResult.getType();
        if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            // 长按图片弹出的菜单注册监听事件
            MenuItem.OnMenuItemClickListener listener = new ImageMenuClickListener(this, hitTestResult);
            String saveTip = getContext().getString(R.string.meitu_webview_pic_save_pop);
            // The item id is this view's own id, and clicks go to ImageMenuClickListener with the
            // hit result captured here.
            MenuItem item = menu.add(Menu.NONE, getId(), Menu.NONE, saveTip);
            item.setOnMenuItemClickListener(listener);
        }
    }

    private void reloadCurrentUrl(boolean clearCache) {
        // Does nothing when no URL has been recorded or the hosting Activity is finishing or
        // destroyed.
        if (!TextUtils.isEmpty(redirectUrl) && isActivityAlive()) {
            if (clearCache) {
                clearCache(false);
            }
            loadUrl(redirectUrl);
        }
    }

    /**
     * The page's module is unpacked (or was not found): the page is loaded now.
     */
    void onModularReady(boolean success) {
        CommonUtils.logInfo(logTag, "onModularReady " + success);
        // Passes false, so the cache is kept. success is only logged, so a failed or missing
        // module still loads redirectUrl.
        reloadCurrentUrl(false);
    }

    public static void initEnvironmentDefault(Context context) {
        initEnvironment(context, null);
    }

    /**
     * 强制使用系统WebView内核
     */
    public static void initEnvironmentWithSystemCore(Context context) {
        CommonUtils.logInfo(logTag, "initEnvironmentWithSystemCore");
        try {
            WebCoreManager.forceType(context, MTWebConst.WebType.SYSTEM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getIsForDeveloper() {
        return isForDeveloper;
    }

    public static boolean getIsForTest() {
        return isForTest;
    }

    public static int getSoftId() {
        return softId;
    }

    public static CommandPayload getWebH5Config() {
        if (webH5Config == null) {
            webH5Config = new CommandPayload();
        }
        return webH5Config;
    }

    public static boolean isWriteLog() {
        return writeLog;
    }

    private void initDownloadListener() {
        setDownloadListener(new CommonDownloadListener(this));
    }

    private void initChromeClient() {
        chromeClient = new CommonWebChromeClient();
        //必须传过去，方便相关操作，如onActivityResult
        chromeClient.setCommonWebView(this);
        setWebChromeClient(chromeClient);
    }

    private void configureSettings() {
        WebSettings settings = getSettings();
        // The engine's default agent is kept and the app's agent is appended after a space, using
        // getWebLanguage for the language.
        String userAgent = settings.getUserAgentString() + " " + CommonUtils.buildUserAgent(getContext(), getWebLanguage());
        settings.setUserAgentString(userAgent);
        CommonUtils.logWarning(logTag, "current userAgent is:" + userAgent);


        // A failure to enable JavaScript is ignored, so the remaining settings are still applied.
        try {
            settings.setJavaScriptEnabled(true);       //support javaScript
        } catch (Exception e) {
            //忽略异常
        }

        settings.setPluginState(WebSettings.PluginState.ON);    //support plugin

        settings.setSupportZoom(true);        //support zoom
        settings.setBuiltInZoomControls(true);  //display zoom control
        settings.setAllowFileAccess(true);      //set file access
        settings.setUseWideViewPort(true);     //support wide view port when meta tag said support.

        settings.setLoadWithOverviewMode(true);     //support fit screen.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);    //support multi window
        settings.setDatabaseEnabled(true);

        settings.setDomStorageEnabled(true);

        settings.setGeolocationEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setDisplayZoomControls(false); //hide zoom buttons
        settings.setTextZoom(100);              //always set Text Zoom to 100

        settings.setAppCacheEnabled(true);      //enable application cache
        // Checked only once, at construction. With no network, cached pages are used even if
        // stale; otherwise the engine's default cache mode stays.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        //混合型内容处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isSystemWebView()) {//仅Android5.0(api21)以上的系统WebView内核
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Lets media start without a user tap on API 17 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
    }

    private void init() {
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        // Any exception from the settings is printed. Setup continues, so the download listener
        // and both clients are still installed.
        try {
            configureSettings();
        } catch (Exception e) {
            e.printStackTrace();
        }

        initDownloadListener();
        initWebViewClient();
        // The chrome client comes last, and it goes through the overridden setWebChromeClient,
        // which checks its type and links it back to this view.
        initChromeClient();

        Log.e(logTag,"current web core: " + getWebCoreDes());
    }

    private void initWebViewClient() {
        commonWebViewClient = new CommonWebViewClient();
        //必须传过去，方便相关操作
        commonWebViewClient.setWebView(this);
        setWebViewClient(commonWebViewClient);
    }

    /**
     * 是否为开发环境
     */
    public static void setIsForDeveloper(boolean isForDeveloper) {
        CommonWebView.isForDeveloper = isForDeveloper;
    }

    public static void setIsForTest(boolean isForTest) {
        CommonWebView.isForTest = isForTest;
    }

    public static void setSoftId(int softId) {
        CommonWebView.softId = softId;
    }

    public static void setWebH5Config(CommandPayload temp) {
        webH5Config = temp;
    }

    public static void setWriteLog(boolean writeLog) {
        CommonWebView.writeLog = writeLog;
    }

    private boolean isActivityAlive() {
        // Any Context that is not an Activity counts as not alive. This blocks reloadCurrentUrl
        // and runOnUiThreadIfAlive.
        if (!(getContext() instanceof Activity)) {
            return false;
        }

        Activity activity = (Activity)getContext();
        // isDestroyed is only consulted on API 17 and above; below that, only isFinishing decides.
        return !(activity.isFinishing() ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (chromeClient != null) {
            CommonUtils.logInfo(logTag, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
            chromeClient.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void runOnUiThreadIfAlive(final int id, final boolean isFinal) {
        if (!isActivityAlive()) {
            return;
        }
        Activity activity = (Activity)getContext();
        activity.runOnUiThread(new ModularUncompressTask(this,id,isFinal));
    }

    public void executeJavascript(String jsMethod) {
        executeJavascriptWithCallback(jsMethod, (JsResultCallback)null);
    }

    public void executeJavascriptWithCallback(String jsMethod, JsResultCallback callback) {
        CommonUtils.logInfo(logTag, "executeJavascript: " + jsMethod);
        // On API 19 and above the result comes back through JsValueCallback, even when callback is
        // null. Below that, a callback needs JsCallbackManager, whose result returns through
        // onJsPrompt. With no callback, a javascript: URL is loaded instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(jsMethod, new JsValueCallback(this, callback));
        }
        else if (callback != null) {
            JsCallbackManager.getInstance().execute(this, jsMethod, callback);
        } else {
            loadUrl("javascript:" + jsMethod);
        }
    }

    public void loadUrlWithExtra(String url, String pageId, String refererId, String extra) {
        loadUrlWithExtra(url,pageId,refererId,extra,null);
    }

    public void loadUrlWithExtra(String url, String pageId, String refererId, String extra, Map<String, String> initParams) {
        // The fields are stored before the empty check. A null or empty url still replaces the
        // previous extra data and init params, and then loads nothing.
        redirectUrl = url;
        extraData = extra;
        extraJsInitParams = initParams;

        if (TextUtils.isEmpty(redirectUrl)) {
            return;
        }
        // With a pageId, PageLoader decides when loading happens. Without one, redirectUrl loads
        // at once, provided the Activity is alive.
        if(!TextUtils.isEmpty(pageId)){
            PageLoader.load(pageId, refererId, this);
        }else{
            reloadCurrentUrl(false);
        }
    }

    public void loadUrlWithHeaders(String url, Map<String, String> additionalHttpHeaders) {
        redirectUrl = url;
        // Clears any extras from an earlier loadUrlWithExtra. Unlike that path, it loads without
        // checking the Activity.
        extraData = null;
        extraJsInitParams = null;
        if (!TextUtils.isEmpty(redirectUrl)) {
            loadUrl(redirectUrl, additionalHttpHeaders);
        }
    }

    public void loadPage(String url) {
        loadUrlWithExtra(url, null, null, null);
    }


    @Override
    public boolean canGoBack() {
        if (commonWebViewClient != null) {
            // When the client reports a page error, going back is refused even if history exists.
            return !commonWebViewClient.hasPageError() && super.canGoBack();
        } else {
            return super.canGoBack();
        }
    }

    @Override
    public void destroy() {
        // Pending share state and queued JS callbacks are cleared, and the view is detached,
        // before the engine is destroyed.
        MTCommandSharePhotoScript.clearPending();
        releaseSystemCoreLeak();
        JsCallbackManager.getInstance().clear();
        super.destroy();
    }

    public CommonWebViewListener getCommonWebViewListener() {
        return commonWebViewListener;
    }

    public String getExtraData() {
        return extraData;
    }

    public Map<String, String> getExtraJsInitParams() {
        return extraJsInitParams;
    }

    public MTCommandScriptListener getMTCommandScriptListener() {
        return mtCommandScriptListener;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getWebLanguage() {
        return CommonUtils.getLanguageWithRegion();
    }

    public void configureVideo() {
        loadUrl(WebScripts.clearBodyScript());
    }

    public boolean isCanDownloadApk(){
        return canDownloadApk;
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public void loadUrl(String url) {
        try {
            CommonUtils.logInfo(logTag, "loadUrl : " + url);
            super.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        try {
            CommonUtils.logInfo(logTag, "loadUrl : " + url + "\nheaders : " + additionalHttpHeaders);
            super.loadUrl(url, additionalHttpHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从父布局移除自身，并在系统内核下清空 AccessibilityManager 持有的监听，避免内存泄漏
     */
    protected void releaseSystemCoreLeak() {
        CommonUtils.logInfo(logTag, "releaseSystemCoreLeak");
        try {
            // The view is removed from its parent before the accessibility cleanup. That part is
            // skipped on non-system cores.
            removeAllViews();
            ViewGroup parentWebViewContainer = (ViewGroup)getParent();
            if (parentWebViewContainer != null) {
                parentWebViewContainer.removeView(this);
            }

            //仅系统内核需要清理
            if (!isSystemWebView()) {
                return;
            }

            AccessibilityManager manager =
                    (AccessibilityManager)getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
            // Reads a private platform field by reflection. If the field is missing or
            // inaccessible, the exception is caught and logged, and destroy still goes on.
            Field m = manager.getClass().getDeclaredField("mAccessibilityStateChangeListeners");
            if (m != null) {
                m.setAccessible(true);
                Object obj = m.get(manager);
                if (obj != null) {
                    // The field may hold a List or a Map depending on the platform, so both are
                    // cleared. Any other type is left alone.
                    if (obj instanceof List) {
                        ((List)obj).clear();
                    } else if (obj instanceof Map) {
                        ((Map)obj).clear();
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logError(logTag, "releaseSystemCoreLeak interrupt\n" + e.toString());
        }

    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
        addSaveImageMenuItem(menu);
    }

    @Override
    public void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // The first resume only clears the flag. Later resumes run the resume script unless the
        // dispatcher throttles it.
        if (firstResume) {
            firstResume = false;
            return;
        }
        String resume = WebScripts.getResumeScript();
        if(!MTCommandDispatcher.isThrottled(resume)){
            executeJavascript(resume);
        }
    }

    @Override
    public void reload() {
        // With no network, reload does nothing at all.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            String url = getUrl();
            // On the system core, a real URL is loaded again with loadUrl instead of super.reload.
            // An empty URL or the string "null" falls back to super.reload.
            if (isSystemWebView() && !TextUtils.isEmpty(url) && !"null".equals(url)) {
                loadUrl(url);
            } else {
                super.reload();
            }
        }
    }

    public void setCommonWebViewListener(CommonWebViewListener commonWebViewListener) {
        this.commonWebViewListener = commonWebViewListener;
    }

    @Override
    public void setDrawingCacheEnabled(boolean enabled) {
        // On a non-system core, only enabling is dropped; disabling still reaches the base class.
        if (!isSystemWebView() && enabled) {
            CommonUtils.logError(logTag, "X5 CORE can not call webview.setDrawingCacheEnabled(true). Ignore this invoke.");
            return;
        }
        super.setDrawingCacheEnabled(enabled);
    }

    public void setIsCanDownloadApk(boolean canDownloadApk) {
        this.canDownloadApk = canDownloadApk;
    }

    public void setIsCanSaveImageOnLongPress(boolean canSaveImageOnLongPress) {
        this.canSaveImageOnLongPress = canSaveImageOnLongPress;
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {
        // On a non-system core, every layer type change is ignored and logged.
        if (isSystemWebView()) {
            super.setLayerType(layerType, paint);
        } else {
            CommonUtils.logError(logTag, "X5 CORE can not call webview.setLayerType(). Ignore this invoke.");
        }
    }

    public void setMTCommandScriptListener(MTCommandScriptListener mtCommandScriptListener){
        this.mtCommandScriptListener = mtCommandScriptListener;
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // A null or foreign client throws IllegalArgumentException. Accepted clients are linked to
        // this view before being installed.
        if (!(client instanceof CommonWebChromeClient)) {
            throw new IllegalArgumentException("client must instanceof CommonWebChromeClient");
        }

        chromeClient = (CommonWebChromeClient)client;
        chromeClient.setCommonWebView(this);
        super.setWebChromeClient(client);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Same rule as the chrome client: a null or non-CommonWebViewClient argument throws.
        if (!(client instanceof CommonWebViewClient)) {
            throw new IllegalArgumentException("client must instanceof CommonWebViewClient");
        }
        commonWebViewClient = (CommonWebViewClient)client;
        //必须传过去，方便相关操作
        commonWebViewClient.setWebView(this);
        super.setWebViewClient(client);
    }

}
