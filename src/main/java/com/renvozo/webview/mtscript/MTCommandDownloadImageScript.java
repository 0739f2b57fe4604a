/*
 * Bridge command that saves an image named by the page and reports the result. execute passes a
 * Model holding the URL to a DownloadImageHandler. handleSaveImage saves the URL through
 * DownloadHelper, then posts either the saved path or code 110 back to the page's handler.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.download.DownloadHelper;
import com.renvozo.webview.utils.SavePathUtils;
import com.renvozo.webview.utils.UnProguard;

@SuppressWarnings("unused")
public class MTCommandDownloadImageScript extends ScriptCommand {

    public static final String COMMAND_NAME = "saveImage";

    public MTCommandDownloadImageScript(Activity activity, CommonWebView webView, Uri data) {
        super(activity, webView, data);
    }

    protected void handleSaveImage(Model model) {
        String script;
        final String url = model.url;

        // Only this boolean decides which of the two replies below is sent.
        boolean result = DownloadHelper.saveImage(url);

        if (result) {
            // The reported path is derived from the URL alone, not returned by the save call.
            String path = SavePathUtils.buildNamedImagePath(url);
            // The path sits unescaped inside single quotes, e.g. {code:0, path:'/pics/a.jpg'}.
            final String data = "{code:0, path:'" + path + "'}";
            script = WebScripts.buildPostMessage(getHandler(), data);
        } else {
            // On failure the page gets only code 110, with no path.
            script = WebScripts.postCodeMessage(getHandler(), 110);
        }

        evaluateScript(script);
    }

    @Override
    public boolean execute() {
        requestParams(new DownloadImageHandler(this, Model.class));
        return true;
    }

    @Override
    public boolean isSync() {
        return true;
    }

    public static class Model implements UnProguard {
        public String url;
    }

}
