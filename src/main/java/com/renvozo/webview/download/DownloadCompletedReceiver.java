/*
 * Handles DownloadManager completion broadcasts for downloads started by DownloadHelper. The id is
 * removed from both pending maps. If a path was recorded and the system reports success, an APK
 * path is installed; any other file is media-scanned and its location is shown in a toast.
 */
package com.renvozo.webview.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.renvozo.webview.utils.CommonUtils;

import lib.common.util.tools.app.PackageUtils;
import lib.shared.webview.WebViewResources;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 用来处理下载完成事件的接收器
 */
public class DownloadCompletedReceiver extends BroadcastReceiver{
	private static boolean isDownloadSuccessful(Context context, long downloadId){
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		if(dm == null){
			return false;
		}
		Cursor c = dm.query(new DownloadManager.Query().setFilterById(downloadId));
		if(c == null){
			return false;
		}
		try{
			// True only when a row exists for the id with a successful status; the cursor is
			// closed on every path.
			return c.moveToFirst() && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
		} finally{
			c.close();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent){
		if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())){
			// A missing extra gives -1; ids absent from pendingUrls, such as downloads started
			// elsewhere, are ignored.
			long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

			ConcurrentHashMap<Long, String> pendingUrls = DownloadHelper.pendingUrls;
			if(pendingUrls != null){
				if(pendingUrls.containsKey(downloadId)){
					DownloadHelper.pendingUrls.remove(downloadId);
					ConcurrentHashMap<Long, String> pendingPaths = DownloadHelper.pendingPaths;
					if(pendingPaths != null){
						String filePath = DownloadHelper.pendingPaths.get(downloadId);
						// The entry is removed before the success check, so a failed download is
						// forgotten and downloadApk accepts its URL again.
						DownloadHelper.pendingPaths.remove(downloadId);
						if(filePath != null && isDownloadSuccessful(context, downloadId)){
							//apk文件直接安装，否则扫描文件并提示用户保存的位置
							if(CommonUtils.isApkUrl(filePath)){
								PackageUtils.installApk(filePath);
							} else{
								CommonUtils.scanMediaFile(filePath);
								CommonUtils.showToast(context.getString(WebViewResources.StringResources.meitu_webview_pic_save_at) + " " + filePath);
							}
						}
					}
				}
			}
		}
	}
}
