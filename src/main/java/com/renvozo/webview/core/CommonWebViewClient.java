/*
 * Routes page-load events and load errors of a CommonWebView to its listeners, and injects the JS
 * bridge once per page load. onPageStarted records the URL without its fragment, and
 * onPageFinished consumes that entry before injecting. pageError is set by unhandled errors and
 * suppresses the listener's onPageFinished. URLs the engine cannot load go through handleScheme.
 * setWebView must be called before a page finishes, since initJsPage uses the field directly.
 */
package com.renvozo.webview.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.URLUtil;

import com.renvozo.webview.mtscript.ExternalUrlOpener;
import com.renvozo.webview.mtscript.MTCommandDispatcher;
import com.renvozo.webview.mtscript.WebScripts;
import com.renvozo.webview.utils.CommonUtils;
import com.renvozo.webview.utils.PageLoader;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import com.renvozo.webview.listener.CommonWebViewListener;
import com.renvozo.webview.listener.MTCommandScriptListener;

import java.util.HashSet;

public class CommonWebViewClient extends WebViewClient{
	private static final String LOG_TAG = "CommonWebViewClient";
	/**
	 * Reset only when a network, file or content page starts, so errors on other schemes keep it
	 * set.
	 */
	private boolean pageError = false;

	private CommonWebView webView;
	//每一个webPage加载完成之后只允许初始化一次js，一个webPage的定义忽略页面参数#后面的部分
	private HashSet<String> initializedPages = new HashSet<String>();

	public CommonWebViewClient(){}

	private String stripFragment(String url){
		String noFragment = url;
		try{
			noFragment = url.split("#")[0];
		} catch(Exception e){
			e.printStackTrace();
		}
		return noFragment;
	}

	/**
	 * 尝试调用客户端自己的协议处理
	 *
	 * @return 是否处理了
	 */
	private boolean handleByListener(CommonWebView webView, Uri uri){
		if(getCommonWebViewListener() != null && getCommonWebViewListener().interceptUri(webView, uri)){
			return true;
		}
		return false;
	}

	/**
	 * 处理来自JS侧发起的协议
	 *
	 * @return 是否处理了
	 */
	private boolean handleScheme(WebView view, String url){
		// For any other view false is returned, so the caller falls back to default handling.
		if(view instanceof CommonWebView && view.getContext() instanceof Activity){
			boolean handled = ExternalUrlOpener.openUrl(view.getContext(), url);
			if(handled){ return true; }

			// Tried in order: ExternalUrlOpener, the listener's interceptUri, the MT command
			// dispatcher, the listener's handleUri, then startViewIntent, which is skipped for MT
			// command URLs the dispatcher declined.
			Uri uri = Uri.parse(url);
			CommonWebView webTabView = (CommonWebView)view;

			//优先让客户端自己处理
			if(!handleByListener(webTabView, uri)){
				//交给mtcommand执行
				if(MTCommandDispatcher.isMtCommand(url) &&
						MTCommandDispatcher.handleUri((Activity)view.getContext(), webTabView, uri, getCommandScriptListener())){
				} else if(!handleByCommonListener(webTabView, uri)){
					if(!MTCommandDispatcher.isMtCommand(url)){
						//仍然不能处理，尝试系统分发
						ExternalUrlOpener.startViewIntent(view.getContext(), url);
					}
				}
			}
			// True is returned once this branch is entered, even if no step took the URL, so
			// callers treat it as consumed.
			return true;
		}
		return false;
	}

	/**
	 * 尝试调用客户端自己的协议处理
	 *
	 * @return 是否处理了
	 */
	private boolean handleByCommonListener(CommonWebView webView, Uri uri){
		if(getCommonWebViewListener() != null && getCommonWebViewListener().handleUri(webView, uri)){
			return true;
		}
		return false;
	}

	private void initJsPage(){
		CommonUtils.logWarning(LOG_TAG, "doInitJsWebPage");
		// The bridge script is always loaded; the init script is loaded only when PageLoader
		// accepts the stored view's current URL.
		webView.loadUrl(WebScripts.getJsBridgeScript());
		String url = webView.getUrl();
		if(PageLoader.isJsInitPage(url)){
			webView.loadUrl(WebScripts.getWebViewInitScript(webView));
		}
	}

	private MTCommandScriptListener getCommandScriptListener(){
		return webView != null ? webView.getMTCommandScriptListener() : null;
	}

	private CommonWebViewListener getCommonWebViewListener(){
		return webView != null ? webView.getCommonWebViewListener() : null;
	}

	public CommonWebView getWebView(){
		return webView;
	}

	public void setWebView(CommonWebView webView){
		this.webView = webView;
	}

	/**
	 * 当页面载入出错的时候调用。
	 *
	 * @return 是否已经处理了
	 */
	protected boolean handleReceivedError(WebView view, int errorCode, String description, String failingUrl){
		CommonUtils.logDebug(LOG_TAG, "onReceivedError[code:" + errorCode + "]:" + failingUrl);
		//拦截通信协议（不支持的scheme）
		if(errorCode == android.webkit.WebViewClient.ERROR_UNSUPPORTED_SCHEME){
			// A custom-scheme URL surfaces as an unsupported-scheme error; if handleScheme takes
			// it, pageError stays unchanged and the listener is not told.
			boolean progressed = handleScheme(view, failingUrl);
			if(progressed){
				CommonUtils.logInfo(LOG_TAG, "progressJS success");
				return true;
			}
		}
		
		pageError = true;

		if(getCommonWebViewListener() != null) getCommonWebViewListener().onReceivedError(view, errorCode, description, failingUrl);
		return false;
	}

	public boolean hasPageError(){
		return pageError;
	}

	@Override
	public void onPageFinished(WebView view, String url){
		CommonUtils.logInfo(LOG_TAG, "onPageFinished:" + url);

		String baseUrl = stripFragment(url);
		//注入js
		if(initializedPages.contains(baseUrl)){
			// Removing the entry means a second finish without a new start logs an error instead
			// of injecting again.
			initializedPages.remove(baseUrl);
			// A listener whose onInitJs returns true replaces the default injection.
			if(getCommonWebViewListener() == null || !getCommonWebViewListener().onInitJs(webView)){
				initJsPage();
			}
		} else{
			CommonUtils.logError(LOG_TAG, "This page already init js:" + url);
		}

		if(!pageError && getCommonWebViewListener() != null) getCommonWebViewListener().onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon){
		CommonUtils.logInfo(LOG_TAG, "onPageStarted:" + url);

		String baseUrl = stripFragment(url);
		// The page is added for every scheme, before the check below.
		initializedPages.add(baseUrl);		//每次新的page都允许初始化一次js

		if(URLUtil.isNetworkUrl(url) || URLUtil.isFileUrl(url) || URLUtil.isContentUrl(url)){
			pageError = false;
			if(getCommonWebViewListener() != null) getCommonWebViewListener().onPageStarted(view, url, favicon);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
		CommonUtils.logInfo(LOG_TAG, "onReceivedError 6.0-");
		// From Android M on, the request-based overload below handles errors instead.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
			boolean handled = handleReceivedError(view, errorCode, description, failingUrl);
			if(handled) return;
		}
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error){
		CommonUtils.logInfo(LOG_TAG, "onReceivedError 6.0+");
		//拦截通信协议
		if(request != null && request.isForMainFrame()){
			// Without an error object, the code is -1 and the description is empty, so the scheme
			// check cannot match.
			int errorCode = -1;
			String description = "";
			if(error != null){
				errorCode = error.getErrorCode();
				description = String.valueOf(error.getDescription());
			}

			Uri reqUri = request.getUrl();
			// Falls back to the stored view's URL; only main-frame failures reach
			// handleReceivedError.
			String url = reqUri != null ? reqUri.toString() : webView.getUrl();

			boolean handled = handleReceivedError(view, errorCode, description, url);
			if(handled) return;
		}

		super.onReceivedError(view, request, error);
	}

	@Override
	public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError e){
		super.onReceivedSslError(view, handler, e);
		Log.e(LOG_TAG, "call WebViewClient#onReceivedSslError; Current WebPage SSL has error. Don't ignore the problem by handler.proceed()");
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url){
		CommonUtils.logWarning(LOG_TAG, "shouldOverrideUrlLoading:" + url);
		//拦截通信协议
		if(!URLUtil.isValidUrl(url) && handleScheme(view, url)){
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}
}
