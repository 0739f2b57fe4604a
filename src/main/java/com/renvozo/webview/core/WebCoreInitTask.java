/*
 * A Runnable that starts WebCoreManager with a context and listener; exceptions from init are
 * printed and swallowed, so they never escape run.
 */
package com.renvozo.webview.core;

import android.content.Context;

import com.renvozo.webcore.WebCoreManager;
import com.renvozo.webcore.WebInitListener;

/**
 * 执行Web内核初始化的任务
 */
final class WebCoreInitTask implements Runnable{
	final Context context;
	final WebInitListener listener;

	WebCoreInitTask(Context context, WebInitListener listener){
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void run(){
		try{
			WebCoreManager.init(context, listener);
		} catch(Exception e){
			e.printStackTrace();
		}
	}
}
