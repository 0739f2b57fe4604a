/*
 * Bridge command that tells the page which apps are installed. execute hands a Model of schemes
 * and packages to a CheckAppInstalledHandler. checkInstalled turns a scheme list into 1/0 flags,
 * and buildResultScript wraps those flags in a javascript: call to MTJs.postMessage. isSync
 * returns false, so the answer travels back as a script rather than as execute's result.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import lib.common.util.tools.app.PackageUtils;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("unused")
public class MTCommandCheckAppInstalledScript extends ScriptCommand {

    public static final String COMMAND_NAME = "isappinstalled";

    public MTCommandCheckAppInstalledScript(Activity activity, CommonWebView webView, Uri data) {
        super(activity, webView, data);
    }

    @Override
    public boolean execute() {
        requestParams(new CheckAppInstalledHandler(this, Model.class));
        return true;
    }


    @Override
    public boolean isSync() {
        return false;
    }

    final String buildResultScript(String handler, ArrayList<Integer> platforms) {
        // Example: handler 3 with flags [1, 0] gives
        // javascript:MTJs.postMessage({handler:3,result:{platform:'android',apps:[1, 0]}}); the
        // handler is inserted without quotes.
        return "javascript:MTJs.postMessage("
                + "{handler:" + handler
                + ",result:{" + "platform:'android',"
                + "apps:" + ( Arrays.toString(platforms.toArray()) )
                + "}});";
    }

    ArrayList<Integer> checkInstalled(List<String> schemes) {
        ArrayList<Integer> platforms = new ArrayList<>();
        for (String scheme : schemes) {
            boolean installed = PackageUtils.isAppInstalled(scheme);
            // There is one flag per input scheme, in input order, so index i answers
            // schemes.get(i); repeated schemes are checked and reported again.
            int result = installed ? 1 : 0;
            platforms.add(result);
        }
        return platforms;
    }


    public static class Model implements UnProguard {
        public List<String> schemes;
        public List<String> packages;
    }

}
