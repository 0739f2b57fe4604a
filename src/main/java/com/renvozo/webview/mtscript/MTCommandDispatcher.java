/*
 * Turns "mtcommand" URIs from a web page into command objects and runs them. handleUriString
 * parses a string, and handleUri builds a command through createScript, which checks the scheme
 * and then matches the host against a fixed list. Commands whose isSync is true are throttled per
 * class name through a shared map of last call times. A throttled call is skipped but still
 * reported as handled.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.MTCommandScriptListener;

import java.util.HashMap;
import java.util.Map;

public class MTCommandDispatcher {
    public static final String SCHEME = "mtcommand";
    /**
     * Keyed by command class name and touched only inside the synchronized isThrottled; entries
     * are added or overwritten but never removed, one per sync command class that has run.
     */
    private static Map<String, Long> lastCallTimes = new HashMap<>();

    /**
     * Returns null for a null URI, for any other scheme, or for a host with no matching command;
     * the scheme is compared exactly against SCHEME.
     */
    public static ScriptCommand createScript(Activity activity, CommonWebView webView, Uri uri) {
        String scheme = uri == null ? null : uri.getScheme();
        if (scheme == null || !SCHEME.equals(scheme)) {
            return null;
        }
        return createScriptForHost(activity, webView, uri);
    }

    /**
     * Returns false only when no command could be built; otherwise it returns execute's result, or
     * true for a throttled sync command that is not run. Example: two sync commands of one class
     * 200 ms apart, where the second is skipped and still returns true.
     */
    public static boolean handleUri(Activity activity, CommonWebView webView, Uri uri, MTCommandScriptListener listener) {
        ScriptCommand script = createScript(activity, webView, uri);
        if (script != null) {
            script.setListener(listener);
            // Short-circuit order matters: isThrottled runs only for sync commands, so async
            // commands are never throttled and never record a call time.
            if (!script.isSync() || !isThrottled(script.getClass().getName())) {
                return script.execute();
            }
            return true;
        }
        return false;
    }

    public static boolean handleUriString(Activity activity, CommonWebView webView, String string, MTCommandScriptListener listener) {
        if (!TextUtils.isEmpty(string)) {
            // A null or empty string returns false above without parsing.
            return handleUri(activity, webView, Uri.parse(string), listener);
        }
        return false;
    }

    public static boolean handleUriFromPage(Activity activity, String url, MTCommandScriptListener listener) {
        // No web view is passed, so the command is built with a null CommonWebView.
        return handleUriString(activity, null, url, listener);
    }

    public static boolean isMtCommand(String url) {
        // A plain prefix test on the raw string without parsing; createScript still checks the
        // parsed scheme exactly.
        return !TextUtils.isEmpty(url) && url.startsWith(SCHEME);
    }

    /**
     * Hosts are compared case-insensitively in a fixed order, and the first match wins; "getproxy"
     * and "postproxy" map to one class, as do the two local-storage hosts. A missing or empty host
     * gives null.
     */
    private static ScriptCommand createScriptForHost(Activity activity, CommonWebView webView, Uri uri) {
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        if (host.equalsIgnoreCase("closeWebview")) {
            return new CloseWebviewScript(activity, webView, uri);
        }
        if (host.equalsIgnoreCase("getNetwork")) {
            return new GetNetworkScript(activity, webView, uri);
        }
        if (host.equalsIgnoreCase("getproxy") || host.equalsIgnoreCase("postproxy")) {
            return new MTCommandRequestProxyScript(activity, webView, uri);
        }
        if (host.equalsIgnoreCase("localstorageget") || host.equalsIgnoreCase("localstorageset")) {
            return new MTCommandStorageScript(activity, webView, uri);
        }
        if (host.equalsIgnoreCase("openapp")) {
            return new MTCommandOpenAppScript(activity, webView, uri);
        }
        if (host.equalsIgnoreCase("isappinstalled")) {
            return new MTCommandCheckAppInstalledScript(activity, webView, uri);
        }
        if (host.equalsIgnoreCase("link")) {
            return new MTCommandOpenWebViewScript(activity, webView, uri);
        }
        if (host.equalsIgnoreCase("count")) {
            return new MTCommandCountScript(activity, webView, uri);
        }
        if (host.equalsIgnoreCase("sharePageInfo")) {
            return new MTCommandSharePageInfoScript(activity, webView, uri);
        }
        if (host.equalsIgnoreCase("saveImage")) {
            return new MTCommandDownloadImageScript(activity, webView, uri);
        }
        if (host.equalsIgnoreCase("downloadmodule")) {
            return new MTCommandDownloadModularScript(activity, webView, uri);
        }
        if (host.equalsIgnoreCase("loading")) {
            return new MTCommandLoadingScript(activity, webView, uri);
        }
        if (host.equalsIgnoreCase("goBack")) {
            return new GoBackScript(activity, webView, uri);
        }
        if (host.equalsIgnoreCase("getImageBase64")) {
            return new MTCommandImageBase64GetScript(activity, webView, uri);
        }
        if (host.equalsIgnoreCase("openPhotoLibrary")) {
            return new MTCommandOpenAlbumScript(activity, webView, uri);
        }
        if (host.equalsIgnoreCase("openCamera")) {
            return new MTCommandOpenCameraScript(activity, webView, uri);
        }
        if (host.equalsIgnoreCase("sharePhoto")) {
            return new MTCommandSharePhotoScript(activity, webView, uri);
        }
        if (host.equalsIgnoreCase("setWebViewBouncesEnabled")) {
            return new MTCommandBouncesEnabledScript(activity, webView, uri);
        }
        if (host.equalsIgnoreCase("drawImage")) {
            return new MTCommandDrawImageScript(activity, webView, uri);
        }
        return null;
    }

    // True when the same key was seen less than 500 ms ago; the call time is recorded either way.
    public static synchronized boolean isThrottled(String key) {
        boolean throttled = false;
        Long lastTime = lastCallTimes.get(key);
        if (lastTime != null) {
            // A negative elapsed time, from a clock that moved backwards, is never throttled.
            // Example: a last call at 1000 and now 1400 gives 400, which is throttled; now 1500
            // gives 500, which is not.
            long elapsed = System.currentTimeMillis() - lastTime;
            if (elapsed >= 0L && elapsed < 500L) {
                throttled = true;
            }
        }
        // Recorded even when throttled, so each call is measured against the previous call rather
        // than the last executed one. With calls at 0, 300 and 600 ms, the calls at 300 and 600
        // are both throttled.
        lastCallTimes.put(key, System.currentTimeMillis());
        return throttled;
    }
}
