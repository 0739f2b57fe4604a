/*
 * Adapts a JavaScript result callback to a command's model callback: each result string is passed
 * unchanged to parseModel, and the stored command is never read here.
 */
package com.renvozo.webview.mtscript;

import com.renvozo.webview.core.JsResultCallback;

class CallbackAdapter implements JsResultCallback {
    final ScriptCommand script;
    final ScriptCommand.ModelCallback callback;

    CallbackAdapter(ScriptCommand script, ScriptCommand.ModelCallback callback) {
        this.script = script;
        this.callback = callback;
    }

    @Override
    public void onResult(String result) {
        callback.parseModel(result);
    }
}
