/*
 * Adapts the engine's ValueCallback to a JsResultCallback, decoding escapes and unwrapping quoted
 * string results.
 */
package com.renvozo.webview.core;

import com.renvozo.webview.utils.CommonUtils;
import com.tencent.smtt.sdk.ValueCallback;

/**
 * 接收js执行的返回值，去掉首尾的引号和反斜杠之后交给回调。
 */
class JsValueCallback implements ValueCallback<String>{
	final CommonWebView webView;
	final JsResultCallback callback;

	JsValueCallback(CommonWebView webView, JsResultCallback callback){
		this.webView = webView;
		this.callback = callback;
	}

	@Override
	public void onReceiveValue(String value){
		// With no callback, the value is dropped without decoding.
		if(callback != null){
			value = CommonUtils.decodeUnicodeEscapes(value);
			if(value != null){
				// For example, the text "a\"b", including its quotes, becomes a"b; unquoted values
				// pass through unchanged.
				if(value.startsWith("\"") && value.endsWith("\"")){
					value = value.substring(1, value.length() - 1).replaceAll("\\\\", "");
				}
			}
			{
				CommonUtils.logInfo("CommonWebView", "onReceiveValue: " + value);
			}
			callback.onResult(value);
		}
	}
}
