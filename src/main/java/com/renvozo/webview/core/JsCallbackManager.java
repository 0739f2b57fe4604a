/*
 * Runs scripts in a CommonWebView and routes their results back through a JS prompt. execute
 * stores the callback under a new numeric id and wraps the script so that its value becomes the
 * prompt's default text. handleJsResult, given that prompt message, removes the id's callback and
 * runs it asynchronously.
 */
package com.renvozo.webview.core;

import android.text.TextUtils;

import com.renvozo.webview.utils.CommonUtils;
import com.renvozo.webview.utils.WebViewUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JsCallbackManager{
	private static JsCallbackManager instance;

	public static JsCallbackManager getInstance(){
		if(instance == null){
			synchronized(JsCallbackManager.class){
				if(instance == null) instance = new JsCallbackManager();
			}
		}
		return instance;
	}

	public static final String PREFIX = "MTJs:commonJsExecute";

	private Map<String, JsResultCallback> callbacks = new ConcurrentHashMap<String, JsResultCallback>();

	private long callbackId = 0;

	public void clear(){
		callbacks.clear();
		callbackId = 0;
	}

	public void execute(CommonWebView webView, String script, JsResultCallback callback){
		// Ids start at 1 after construction or clear(); for example, the third call sends the
		// message "MTJs:commonJsExecute#3".
		String msgId = String.valueOf(++callbackId);
		callbacks.put(msgId, callback);
		//通过prompt回传执行结果，消息里带上id用来找到对应的回调
		script = "javascript:prompt('" + PREFIX + "#" + msgId + "'," + script + ")";
		webView.loadUrl(script);
	}

	public boolean handleJsResult(String msg, String defaultValue){
		if(TextUtils.isEmpty(msg)) return false;
		if(msg.startsWith(PREFIX)){
			String[] strArray = msg.split("#");
			// A message with any split other than prefix and id returns false; an id with no
			// stored callback still returns true.
			if(strArray.length != 2) return false;
			String sessionId = strArray[1];
			final String returnValue = CommonUtils.decodeUnicodeEscapes(defaultValue);

			{
				CommonUtils.logWarning("CommonWebView", "onReceiveValue:" + returnValue);
			}

			JsResultCallback callback = callbacks.remove(sessionId);
			if(callback != null){
				WebViewUtils.runAsync(new JsCallbackRunnable(this, callback, returnValue));
			}
		} else{
			return false;
		}
		return true;
	}
}
