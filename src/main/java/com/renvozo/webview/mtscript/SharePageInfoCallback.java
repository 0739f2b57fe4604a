/*
 * Reports a page-share outcome back to the page through the owning task's script. Success
 * evaluates the script's standard callback, error posts code 110 to the script's handler, and a
 * chosen network is posted as an object whose type is its name.
 */
package com.renvozo.webview.mtscript;

import com.renvozo.webview.listener.MTCommandScriptListener;

class SharePageInfoCallback implements MTCommandScriptListener.ShareCallback {
    final SharePageInfoTask owner;

    SharePageInfoCallback(SharePageInfoTask owner) {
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
    public void onSelected(String networkName) {
        ScriptCommand script = this.owner.script;
        // The name goes unescaped between single quotes, so a network named foo posts the
        // JavaScript object literal {type:'foo'}.
        script.evaluateScript(WebScripts.buildPostMessage(script.getHandler(), "{type:'" + networkName + "'}"));
    }
}
