/*
 * Opens another app, a market page or a link for the page. When a package name is given but not
 * installed, openApp falls back in order. It loads a non-APK url in the same web view, downloads
 * an APK url if the web view allows it, or else opens the market for the package. Otherwise a
 * scheme, if present, is opened with ACTION_VIEW, or else an installed package is launched. Every
 * path returns true except a missing web view.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.download.DownloadHelper;
import com.renvozo.webview.utils.CommonUtils;
import com.renvozo.webview.utils.UnProguard;
import lib.common.util.tools.app.PackageUtils;

/**
 * 打开第三方应用、启动外部浏览器打开网页.
 * 逻辑:
 * 若应用已安装,则打开该应用,如果有传递Scheme则按照Scheme打开.
 * 若应用未安装,如果传递了Url,如果为apk,判断webview是否支持下载,如果支持则下载Apk;
 * 如果不为apk则直接打开;否则打开对应市场.
 */
public class MTCommandOpenAppScript extends ScriptCommand {

    public static final String actionName = "openapp";

    public MTCommandOpenAppScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean isSync() {
        return true;
    }

    @Override
    public boolean execute() {
        requestParams(new OpenAppHandler(this, Model.class));
        return true;
    }

    protected boolean openApp(Model model) {
        String packageName = model.packageName;
        String scheme = model.scheme;
        String url = model.url;
        // 如果传递了packageName,且该Package未安装,则判断传递的其他参数,进行打开相应的页面或链接.
        if (!TextUtils.isEmpty(packageName) && !PackageUtils.isPackageInstalled(packageName)) {
            CommonWebView webView = getWebView();
            if (webView == null) {
                return false;
            }
            if (!TextUtils.isEmpty(url)) {
                // 如果传递了打开链接
                if (!CommonUtils.isApkUrl(url)) {//判断url是否为Apk
                    // 不是 Apk 打开该 Url
                    loadPage(webView, url);
                    return true;
                } else if (webView.isCanDownloadApk()) {//判断是否可以下载Apk
                    // 可下载 Apk
                    DownloadHelper.downloadApk(url);
                    return true;
                } else {
                    // 如果不能下载Apk,则按照Package打开Market
                    CommonUtils.openMarket(webView.getContext(), packageName);
                    return true;
                }
            } else {
                // 打开 应用对应的 Market
                CommonUtils.openMarket(webView.getContext(), packageName);
                return true;
            }
        } else {
            // Reached when no package name was given or the package is installed; activity may be
            // null here.
            Activity activity = getActivity();
            // 在Activity没有回收的情况下
            // 如果传递了Scheme,则按照Scheme打开.
            if (activity != null && !TextUtils.isEmpty(scheme)) {
                // Any failure to start the intent, such as no app handling the scheme, is only
                // printed, and true is still returned.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(scheme));
                    activity.startActivity(intent);
                } catch (Exception t) {
                    t.printStackTrace();
                }
                return true;
            } else if (!TextUtils.isEmpty(packageName) && PackageUtils.isPackageInstalled(packageName)) {
                // 如果没有传递Scheme,打开对应应用.
                PackageUtils.launchPackage(activity, packageName);
                return true;
            } else {
                // With neither a usable scheme nor an installed package, nothing is opened, yet
                // the request counts as handled.
                return true;
            }
        }
    }

    /**
     * Protected, so a subclass can replace how a non-APK url is shown; by default it loads the url
     * into the current web view.
     */
    protected void loadPage(CommonWebView webView, String url) {
        webView.loadUrl(url);
    }

    public static class Model implements UnProguard {
        /**
         * The request key is "package", a Java keyword, so SerializedName maps it to packageName.
         */
        @SerializedName("package")
        public String packageName;
        public String scheme;
        public String url;
    }
}
