/*
 * When its menu item is tapped, saves the image under a hit-test result through
 * DownloadHelper.saveImage.
 */
package com.renvozo.webview.core;

import android.view.MenuItem;

import com.renvozo.webview.download.DownloadHelper;
import com.tencent.smtt.sdk.WebView;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 点击菜单项之后保存图片。
 */
class ImageMenuClickListener implements MenuItem.OnMenuItemClickListener{
	final CommonWebView webView;
	final WebView.HitTestResult hitTestResult;

	ImageMenuClickListener(CommonWebView wv, WebView.HitTestResult hr){
		this.webView = wv;
		this.hitTestResult = hr;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item){
		try{
			// Parsing rejects a malformed extra, which is only logged; the click is consumed
			// either way.
			DownloadHelper.saveImage((new URL(hitTestResult.getExtra())).toString());
		} catch(MalformedURLException e){
			e.printStackTrace();
		}
		return true;
	}
}
