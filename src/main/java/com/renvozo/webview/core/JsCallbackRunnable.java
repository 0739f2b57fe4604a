/*
 * Delivers a JS result to its callback; it is posted by handleJsResult through
 * WebViewUtils.runAsync.
 */
package com.renvozo.webview.core;

class JsCallbackRunnable implements Runnable{
	final JsCallbackManager manager;
	final JsResultCallback callback;
	final String result;

	JsCallbackRunnable(JsCallbackManager manager, JsResultCallback callback, String result){
		this.manager = manager;
		this.callback = callback;
		this.result = result;
	}

	@Override
	public void run(){
		callback.onResult(result);
	}
}
