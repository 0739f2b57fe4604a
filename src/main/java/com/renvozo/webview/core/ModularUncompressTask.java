/*
 * Reports a module unpacking state to a CommonWebView's script listener. Action 1003 calls
 * onModularUncompress with true. Action 1004 first calls onModularReady with the success flag,
 * then calls the listener with false. Action 1005 only calls the listener with false. Any other
 * action does nothing, and success is read only for 1004.
 */
package com.renvozo.webview.core;

import com.renvozo.webview.utils.CommonUtils;

/**
 * 处理模块解压状态的任务
 */
class ModularUncompressTask implements Runnable{
	final CommonWebView webView;
	final int action;
	final boolean success;

	ModularUncompressTask(CommonWebView webView, int action, boolean success){
		this.webView = webView;
		this.action = action;
		this.success = success;
	}

	@Override
	public void run(){
		switch(action){
			case 1003: {
				CommonUtils.logInfo("CommonWebView", "MODULAR_UNCOMPRESS_ZIPPING");
				if(webView.mtCommandScriptListener != null){
					webView.mtCommandScriptListener.onModularUncompress(webView.getContext(), true);
				}
				break;
			}
			case 1004: {
				CommonUtils.logWarning("CommonWebView", "MODULAR_UNCOMPRESS_SUCCESS");
				webView.onModularReady(success);
				if(webView.mtCommandScriptListener != null){
					webView.mtCommandScriptListener.onModularUncompress(webView.getContext(), false);
				}
				break;
			}
			case 1005: {
				CommonUtils.logDebug("CommonWebView", "MODULAR_UNCOMPRESS_FAILED");
				if(webView.mtCommandScriptListener != null){
					webView.mtCommandScriptListener.onModularUncompress(webView.getContext(), false);
				}
				break;
			}
		}
	}
}
