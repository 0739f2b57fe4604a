/*
 * Writes the model's key and value to local storage and then evaluates the script's standard
 * callback. The callback runs only after the write call returns, so the page hears back after the
 * write.
 */
package com.renvozo.webview.mtscript;

import com.renvozo.webview.utils.PageLoader;

class StorageSetRunnable implements Runnable {
    final MTCommandStorageScript.Model model;
    final MTCommandStorageScript script;

    StorageSetRunnable(MTCommandStorageScript script, MTCommandStorageScript.Model model) {
        this.script = script;
        this.model = model;
    }

    @Override // java.lang.Runnable
    public void run() {
        PageLoader.setLocalStorage(this.model.key, this.model.value);
        this.script.evaluateScript(this.script.buildCallbackScript());
    }
}
