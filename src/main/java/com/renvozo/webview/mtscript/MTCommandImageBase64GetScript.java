/*
 * Returns a Base64 encoding of an image to the page. execute hands parsing of the request into
 * Model to an ImageBase64GetHandler. loadBase64 runs an ImageBase64GetTask for the given model on
 * a new named thread, so the calling thread is not blocked by the encoding.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

/**
 * 获取图片的Base64编码
 */
public class MTCommandImageBase64GetScript extends ScriptCommand {

    public static final String actionName = "getImageBase64";
    private static final int ERROR_CODE = 110;

    public MTCommandImageBase64GetScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean isSync() {
        return false;
    }

    @Override
    public boolean execute() {
        requestParams(new ImageBase64GetHandler(this, Model.class));
        return true;
    }

    void loadBase64(final Model model) {
        Thread thread = new Thread(new ImageBase64GetTask(this, model), "CommonWebView-MTCommandImageBase64GetScript");
        thread.start();
    }

    public static class Model implements UnProguard {
        public String pic;
    }
}
