/*
 * Decides what happens when the web view starts a download: APK links are refused while the view's
 * canDownloadApk flag is false, then the view's listener may claim the download, and any URL left
 * over goes to DownloadHelper.downloadApk.
 */
package com.renvozo.webview.core;

import com.renvozo.webview.download.DownloadHelper;
import com.renvozo.webview.utils.CommonUtils;
import com.tencent.smtt.sdk.DownloadListener;

class CommonDownloadListener implements DownloadListener{
	final CommonWebView webView;

	CommonDownloadListener(CommonWebView wv){
		this.webView = wv;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength){
		if(webView.canDownloadApk == false && CommonUtils.isApkUrl(url)){
			CommonUtils.logError("CommonWebView", "current can not download apk file!");
			return;
		}
		// A listener returning true owns the download and the default path is skipped.
		if(webView.commonWebViewListener != null &&
				webView.commonWebViewListener.handleDownload(url, userAgent, contentDisposition, mimeType, contentLength)){
			return;
		}
		DownloadHelper.downloadApk(url);
	}
}
