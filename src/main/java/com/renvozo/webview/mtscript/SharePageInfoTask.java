/*
 * Receives the parsed page-share model and hands its image, title, description and link to the
 * listener's page-share hook, along with a SharePageInfoCallback that later reports the outcome to
 * the page. When the script has no listener, nothing is shared and the page gets no reply.
 */
package com.renvozo.webview.mtscript;

import com.renvozo.webview.utils.CommonUtils;
import com.renvozo.webview.listener.MTCommandScriptListener;

class SharePageInfoTask extends ScriptCommand.ModelCallback<MTCommandSharePageInfoScript.Model> {
    final MTCommandSharePageInfoScript script;

    SharePageInfoTask(MTCommandSharePageInfoScript script, Class modelClass) {
        // ModelCallback is an inner class of ScriptCommand, so this qualified super call makes the
        // script its enclosing instance.
        script.super(modelClass);
        this.script = script;
    }

    @Override
    public void onModelParsed(MTCommandSharePageInfoScript.Model model) {
        String shareContent = model.description;
        String shareImageUrl = model.image;
        String link = model.link;
        String title = model.title;
        // The page URL is read only for the log line below and is not passed to the listener.
        String localUri = this.script.getUrlString();
        CommonUtils.logInfo("MTScript", "title==" + title + "==localUri=" + localUri + " shareContent=" + shareContent + " shareImageUrl=" + shareImageUrl + " link:" + link);
        MTCommandScriptListener shareListener = this.script.listener;
        if (shareListener != null) {
            shareListener.onWebViewShare(this.script.getActivity(), shareImageUrl, title, shareContent, link, new SharePageInfoCallback(SharePageInfoTask.this));
        }
    }
}
