// Stand-in for the Tencent X5 WebSettings: hands each setting on to the platform WebView's
// settings. Settings the platform no longer has (plugins, app cache) are kept here only.
package com.tencent.smtt.sdk;

public class WebSettings {
    public static final int LOAD_DEFAULT = android.webkit.WebSettings.LOAD_DEFAULT;
    public static final int LOAD_CACHE_ELSE_NETWORK = android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK;
    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;

    public enum PluginState { ON, ON_DEMAND, OFF }

    public enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS }

    private final android.webkit.WebSettings sys;
    private PluginState pluginState = PluginState.OFF;
    private boolean appCacheEnabled;

    WebSettings(android.webkit.WebSettings sys) {
        this.sys = sys;
    }

    public String getUserAgentString() {
        return sys.getUserAgentString();
    }

    public void setUserAgentString(String ua) {
        sys.setUserAgentString(ua);
    }

    public void setJavaScriptEnabled(boolean flag) {
        sys.setJavaScriptEnabled(flag);
    }

    public boolean getJavaScriptEnabled() {
        return sys.getJavaScriptEnabled();
    }

    public void setPluginState(PluginState state) {
        pluginState = state;
    }

    public PluginState getPluginState() {
        return pluginState;
    }

    public void setSupportZoom(boolean support) {
        sys.setSupportZoom(support);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        sys.setBuiltInZoomControls(enabled);
    }

    public void setDisplayZoomControls(boolean enabled) {
        sys.setDisplayZoomControls(enabled);
    }

    public void setAllowFileAccess(boolean allow) {
        sys.setAllowFileAccess(allow);
    }

    public boolean getAllowFileAccess() {
        return sys.getAllowFileAccess();
    }

    public void setAllowFileAccessFromFileURLs(boolean flag) {
        sys.setAllowFileAccessFromFileURLs(flag);
    }

    public void setAllowUniversalAccessFromFileURLs(boolean flag) {
        sys.setAllowUniversalAccessFromFileURLs(flag);
    }

    public void setUseWideViewPort(boolean use) {
        sys.setUseWideViewPort(use);
    }

    public void setLoadWithOverviewMode(boolean overview) {
        sys.setLoadWithOverviewMode(overview);
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        sys.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    public void setDatabaseEnabled(boolean flag) {
        sys.setDatabaseEnabled(flag);
    }

    public void setDomStorageEnabled(boolean flag) {
        sys.setDomStorageEnabled(flag);
    }

    public void setGeolocationEnabled(boolean flag) {
        sys.setGeolocationEnabled(flag);
    }

    public void setLayoutAlgorithm(LayoutAlgorithm l) {
        sys.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(l.name()));
    }

    public void setTextZoom(int textZoom) {
        sys.setTextZoom(textZoom);
    }

    public void setAppCacheEnabled(boolean flag) {
        appCacheEnabled = flag;
    }

    public void setCacheMode(int mode) {
        sys.setCacheMode(mode);
    }

    public int getCacheMode() {
        return sys.getCacheMode();
    }

    public void setMixedContentMode(int mode) {
        sys.setMixedContentMode(mode);
    }

    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        sys.setMediaPlaybackRequiresUserGesture(require);
    }
}
