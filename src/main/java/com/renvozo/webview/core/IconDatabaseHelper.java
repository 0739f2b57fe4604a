/*
 * Lazily creates one process-wide wrapper around the engine's WebIconDatabase, which is fetched
 * once in the constructor, and forwards each call to it. Request callbacks are wrapped in
 * IconForwarder or BulkIconForwarder before they are handed over.
 */
package com.renvozo.webview.core;

import android.content.ContentResolver;
import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebIconDatabase;

/**
 * WebIconDatabase的单例封装。
 */
public class IconDatabaseHelper{
	private static IconDatabaseHelper instance;
	private WebIconDatabase iconDatabase;

	private IconDatabaseHelper(){
		iconDatabase = WebIconDatabase.getInstance();
	}

	/**
	 * synchronized keeps two threads from each building an instance on the first call.
	 */
	public static synchronized IconDatabaseHelper getInstance(){
		if(instance == null) instance = new IconDatabaseHelper();
		return instance;
	}

	public void close(){
		iconDatabase.close();
	}

	public void bulkRequestIcons(ContentResolver resolver, String where, final IconCallback callback){
		iconDatabase.bulkRequestIconForPageUrl(resolver, where, new BulkIconForwarder(this, callback));
	}

	public void open(String path){
		iconDatabase.open(path);
	}

	public void requestIcon(String url, IconCallback callback){
		iconDatabase.requestIconForPageUrl(url, new IconForwarder(this, callback));
	}

	public void releaseIcon(String url){
		iconDatabase.releaseIconForPageUrl(url);
	}

	public void removeAllIcons(){
		iconDatabase.removeAllIcons();
	}

	public void retainIcon(String url){
		iconDatabase.retainIconForPageUrl(url);
	}

	/**
	 * Implemented by callers to receive a page URL's icon bitmap.
	 */
	public static interface IconCallback{
		void onReceivedIcon(String url, Bitmap icon);
	}
}
