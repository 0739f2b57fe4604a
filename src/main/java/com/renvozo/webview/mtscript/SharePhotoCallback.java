/*
 * Reports a photo-share outcome back to the page through the owning runnable's script. Success
 * evaluates the script's standard callback, error posts code 110 to the script's handler, and a
 * chosen share type is posted as an object holding that name.
 */
package com.renvozo.webview.mtscript;

import com.renvozo.webview.listener.MTCommandScriptListener;

class SharePhotoCallback implements MTCommandScriptListener.ShareCallback {
    final SharePhotoRunnable owner;

    SharePhotoCallback(SharePhotoRunnable owner) {
        this.owner = owner;
    }

    @Override // sdk.common.web.listener.MTCommandScriptListener.ShareCallback
    public void onSuccess() {
        ScriptCommand script = this.owner.script;
        script.evaluateScript(script.buildCallbackScript());
    }

    @Override // sdk.common.web.listener.MTCommandScriptListener.ShareCallback
    public void onError() {
        ScriptCommand script = this.owner.script;
        script.evaluateScript(WebScripts.postCodeMessage(script.getHandler(), 110));
    }

    @Override // sdk.common.web.listener.MTCommandScriptListener.ShareCallback
    public void onSelected(String shareTypeName) {
        ScriptCommand script = this.owner.script;
        // The name goes unescaped between single quotes, so a type named foo posts the JavaScript
        // object literal {type:'foo'} to the handler.
        script.evaluateScript(WebScripts.buildPostMessage(script.getHandler(), "{type:'" + shareTypeName + "'}"));
    }
}
