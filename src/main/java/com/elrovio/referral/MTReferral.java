/*
 * Web-view script command that shares a referral from a WebActivity. execute asks the base
 * MTScript to parse the request parameters into Model. It hands them to ShareAction, which shares
 * on the named platform.
 */
package com.elrovio.referral;

import android.net.Uri;

import com.elrovio.beautyplus.web.WebActivity;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTScript;
import com.renvozo.webview.utils.UnProguard;

public class MTReferral extends MTScript {

    WebActivity activity;

    public MTReferral(WebActivity webActivity, CommonWebView webView, Uri uri) {
        super(webActivity, webView, uri);

        // Kept so that ShareAction and TwitterShareTask can reach the activity for starting
        // intents, system services and the loading indicator.
        activity = webActivity;

        scriptListener = webView.getMTCommandScriptListener();
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean execute() {

        requestParams(new ShareAction(this, Model.class));

        return true;
    }

    /**
     * Fields are filled by name from the web request parameters; platform chooses the branch in
     * ShareAction.
     */
    public static class Model implements UnProguard {
        public String platform;
        public String description;
        public String image;
        public String link;
        public String title;
    }

}
