/*
 * Opens a link requested by the page, either as a new in-app page through the listener or in an
 * external app via ACTION_VIEW. openLink treats any type other than 1 or 2 as 1 and copies the
 * share and header flags into ToggleOptions. Whatever it opens, it then posts a reply to the page.
 * That reply is error code 110 when a local page was requested with a non-local url, and the
 * standard callback script otherwise.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;
import lib.common.util.tools.file.FileUtil;
import com.renvozo.webview.listener.MTCommandScriptListener;

import java.util.HashMap;

/**
 * 从当前页面打开一个新的页面.
 */
public class MTCommandOpenWebViewScript extends ScriptCommand {

    public static final String actionName = "link";

    private static final int TYPE_PAGE = 1;
    private static final int TYPE_EXTERNAL = 2;

    public MTCommandOpenWebViewScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean isSync() {
        return true;
    }

    @Override
    public boolean execute() {
        requestParams(new OpenWebViewHandler(this, Model.class));
        return true;
    }

    protected void openLink(final Model model) {
        final String url = model.url;
        int type = model.type;

        // Unknown types fall back to an in-app page; for example type 0 becomes TYPE_PAGE.
        if (type != TYPE_PAGE && type != TYPE_EXTERNAL) {
            type = TYPE_PAGE;
        }
        if (type == TYPE_PAGE) {
            ToggleOptions options = new ToggleOptions();
            options.enabled = model.show_shareButton;
            // hideHeader is carried in the options' animated flag.
            options.animated = model.hideHeader;
            openWebView(model.islocal, url, toJson(model.data), options);
        } else if (type == TYPE_EXTERNAL) {
            Activity activity = getActivity();
            if (activity != null && !TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // A url that no app can open only prints the exception; the page still receives
                // the callback below.
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        // The reply is sent even when nothing was opened. For example, islocal true with a remote
        // url still calls openWebView first and then reports 110.
        boolean isRestrictedError = model.islocal && !FileUtil.isLocalUrl(model.url);
        evaluateScript(isRestrictedError ? WebScripts.postCodeMessage(getHandler(), 110) : buildCallbackScript());
    }

    public static class Model implements UnProguard {
        public boolean islocal;
        public int type;
        public String url;
        public boolean show_shareButton;
        public HashMap data;
        public boolean hideHeader;
    }

    /**
     * Without a listener, the in-app page request is dropped silently.
     */
    public void openWebView(boolean islocal, String url, String data, ToggleOptions options) {
        MTCommandScriptListener listener = this.listener;
        if (listener != null) {
            listener.openWebView(getActivity(), islocal, url, data, options);
        }
    }
}
