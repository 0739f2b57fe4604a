/*
 * Stores or reads a key-value pair for trusted pages. execute parses the request only for trusted
 * page URLs. handleStorage chooses get when the command Uri host is "localstorageget" and set for
 * any other host. It then runs the matching runnable on a new named thread, so storage access
 * stays off the calling thread.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.CommonUtils;
import com.renvozo.webview.utils.UnProguard;

/**
 * 向客户端存储对应的数据,或从客户端获取之前存储的数据.
 */
public class MTCommandStorageScript extends ScriptCommand {

    public static final String setAction = "localstorageset";
    public static final String getAction = "localstorageget";

    public MTCommandStorageScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean isSync() {
        return false;
    }

    @Override
    public boolean execute() {
        // An untrusted URL is logged and true is still returned, with no reply to the page.
        if (isUrlTrusted()) {
            requestParams(new StorageGetTask(this, Model.class));
            return true;
        } else {
            CommonUtils.logError("MTScript", "current url is not in WHITE LIST.");
            return true;
        }
    }

    protected boolean handleStorage(Model model) {
        Uri uri = getUri();
        if (uri == null) {
            return false;
        }

        String host = uri.getHost();
        Thread thread;
        // For example, host localstorageset, or any unknown host, runs the set runnable with the
        // whole model; only the get host reads, passing just the key.
        if (host != null && getAction.equals(host)) {
            String key = model.key;
            thread = new Thread(new StorageGetRunnable(this, key), "CommonWebView-MTCommandStorageScript-get");
        } else {
            thread = new Thread(new StorageSetRunnable(this, model), "CommonWebView-MTCommandStorageScript-set");
        }
        thread.start();
        return true;
    }

    public static class Model implements UnProguard {
        public String key;
        public String value;
    }
}
