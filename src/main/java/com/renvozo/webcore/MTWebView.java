/*
 * WebView subclass whose constructors all route through initView, which hides scrollbars and, when
 * the X5 core is active, sets video params. It tells the engine in use by whether an X5 extension
 * exists. It sets or reverts an HTTP proxy through one of three paths: ProxyHelper on the
 * underlying webkit view, ProxyHelper on the application context above KitKat, or the extension's
 * setHttpSystemProxy. The proxy methods catch errors and return false instead of throwing.
 */
package com.renvozo.webcore;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.webcore.log.LogUtil;
import com.renvozo.webcore.util.ProxyHelper;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;

public class MTWebView extends WebView {
    public MTWebView(Context context) {
        this(context, null);
    }

    public MTWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        initView(context, attributeSet);
    }

    public MTWebView(Context context, AttributeSet attributeSet, int def) {
        super(context, attributeSet, def);
        initView(context, attributeSet);
    }

    public MTWebView(Context context, AttributeSet attributeSet, int def, boolean flag) {
        super(context, attributeSet, def, flag);
        initView(context, attributeSet);
    }

    public MTWebView(Context context, AttributeSet attributeSet, int def, Map<String, Object> map, boolean flag) {
        super(context, attributeSet, def, map, flag);
        initView(context, attributeSet);
    }


    /**
     * 将Activity窗口格式设置为半透明
     */
    public static void setTransparent(Activity activity) {
        activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    private void initView(Context context, AttributeSet attributeSet) {
        // Scrollbars are set on the view returned by getView, the one that actually draws content.
        View view = getView();
        view.setVerticalScrollBarEnabled(false);
        view.setHorizontalScrollBarEnabled(false);
        configureVideo();
    }


    private void configureVideo() {
        IX5WebViewExtension extension = getX5WebViewExtension();
        // A null extension means the system WebView is in use, so no video params are sent.
        if (extension == null) {
            return;
        }
        Bundle data = new Bundle();
        data.putBoolean("standardFullScreen", false);
        data.putInt("DefaultVideoScreen", 1);

        extension.invokeMiscMethod("setVideoParams", data);
    }

    public String getWebCoreDes() {
        String des = "TBS-SYSTEM";
        if (!isSystemWebView()) {
            // Only X5 mode appends the SDK's TBS version to the fixed prefix.
            des = "TBS-X5_36840_" + QbSdk.getTbsVersion(getContext());
        }
        return des;
    }

    public boolean isSystemWebView() {

        // The X5 extension exists only when the X5 core backs this view, so its absence is taken
        // as the system WebView.
        return getX5WebViewExtension() == null;
    }

    /**
     * 设置 webview 的 http 代理，host 为空或端口小于 0 时返回 false
     */
    public boolean setHttpProxy(String proxyHost, int proxyPort) {
        LogUtil.debug("set http proxy : " + proxyHost + ":" + proxyPort);
        // Example: host "" or port -1 fails here before any proxy code runs; port 0 passes.
        if (TextUtils.isEmpty(proxyHost) || proxyPort < 0) {
            LogUtil.error("http proxy is invalid: " + proxyHost + ":" + proxyPort);
            return false;
        }
        try {
            // System core with a plain webkit view: the proxy is set on that view, passing the
            // application class name from its app info.
            if (isSystemWebView() && getView() instanceof android.webkit.WebView) {
                return ProxyHelper.setProxy((android.webkit.WebView) getView(), proxyHost, proxyPort, ((android.webkit.WebView) getView()).getContext().getApplicationContext()
                        .getApplicationInfo().className);
            }

            // Reached only when the first branch did not apply; above KitKat the proxy goes
            // through the application context instead of this view.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                return ProxyHelper.setProxy(getContext().getApplicationContext(), proxyHost, proxyPort, getContext().getApplicationInfo().className);
            }

            // On KitKat and below only the X5 extension path remains; without an extension the
            // result is false.
            IX5WebViewExtension webViewExtension = getX5WebViewExtension();
            if (webViewExtension == null) {
                return false;
            }
            Bundle bundle = new Bundle();
            // Example: host h and port 8080 become the address h:8080.
            bundle.putString("address", proxyHost + ":" + proxyPort);
            webViewExtension.invokeMiscMethod("setHttpSystemProxy", bundle);
            return true;
        } catch (Throwable throwable) {
            // Any error from ProxyHelper or the extension is logged, and the method falls through
            // to false.
            LogUtil.error(throwable, "set tbs http proxy error!");
        }
        return false;
    }


    /**
     * 还原 webview 代理
     *
     * @return true表示还原 false表示 fail
     */
    public boolean revertHttpProxy() {
        try {
            // Checks run in the same order as in setHttpProxy, so the path that set the proxy
            // undoes it as long as the core and SDK level are unchanged.
            if (isSystemWebView() && getView() instanceof android.webkit.WebView) {
                return ProxyHelper.revertProxy((android.webkit.WebView) getView(), ((android.webkit.WebView) getView()).getContext().getApplicationContext().getApplicationInfo().className);
            }

            // This branch starts above KitKat (>), like the matching branch in setHttpProxy.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                Context context = getContext().getApplicationContext();
                return ProxyHelper.revertProxy(context, context.getApplicationInfo().className);
            }

            IX5WebViewExtension webViewExtension = getX5WebViewExtension();
            if (webViewExtension == null) {
                return false;
            }
            Bundle bundle = new Bundle();
            // The revert sends the fixed address :-1 through the same setHttpSystemProxy call used
            // to set the proxy.
            bundle.putString("address", ":-1");
            webViewExtension.invokeMiscMethod("setHttpSystemProxy", bundle);
            return true;
        } catch (Throwable throwable) {
            LogUtil.error(throwable, "revert http proxy error.");
        }
        return false;
    }



}
