/*
 * Starts DownloadManager downloads, APKs into the public Downloads directory and images to a path
 * from SavePathUtils, recording each enqueued id in pendingUrls and pendingPaths.
 * DownloadCompletedReceiver drains both maps by that id, so the recorded path must match the
 * request's destination. Each start method returns false on an empty URL, unwritable storage or an
 * exception while enqueuing, and a failure toast is shown in the last case.
 */
package com.renvozo.webview.download;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.utils.CommonUtils;
import com.renvozo.webview.utils.SavePathUtils;

import lib.common.util.tools.file.CameraUtils;
import lib.shared.webview.WebViewResources;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用来处理文件下载的工具方法，现在支持两种特定的情形：
 * 1、下载apk文件到下载目录，下载完毕之后自动安装；
 * 2、保存图片到本地。
 */
public class DownloadHelper{
	private static final String TAG = "DownloadHelper";

	//记录正在进行中的下载任务：下载id对应的下载地址
	protected static ConcurrentHashMap<Long, String> pendingUrls = new ConcurrentHashMap<Long, String>();

	//用来记录正在进行的下载任务的本地文件路径
	protected static ConcurrentHashMap<Long, String> pendingPaths = new ConcurrentHashMap<Long, String>();

	//生成apk文件名称，同时清空旧的文件
	private static String resolveApkFileName(Context context, String url){
		// The name is guessed from the URL alone, with no content disposition or MIME type.
		String fileName = URLUtil.guessFileName(url, null, null);
		if(fileName == null){
			fileName = "application.apk";
		}
		String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + fileName;
		//如果文件已经存在，就删除，覆盖式
		File file = new File(path);
		// An existing file with that name is deleted so the new download can take its place; the
		// delete result is only logged.
		if(file.exists()){
			CommonUtils.logError(TAG, fileName + " apk file exist, delete it, result: " + file.delete());
		}
		return fileName;
	}

	/**
	 * 使用系统的DownloadManager下载apk文件到公共下载目录。
	 *
	 * @param url
	 * @return 是否成功开始下载
	 */
	public static boolean downloadApk(String url){
		if(TextUtils.isEmpty(url)){
			CommonUtils.logError(TAG, "download url is null or length = 0");
			return false;
		}

		//如果已经在下载列表中，就忽略
		if(pendingUrls.containsValue(url)){
			// The check scans map values, so a URL enqueued and not yet completed is refused.
			CommonUtils.logError(TAG, "file is downloading! so return. " + url);
			return false;
		}

		//下载目录不可用，就不下载
		if(!ensureDownloadDir(Environment.DIRECTORY_DOWNLOADS)) return false;

		Application app = BaseApplication.getApplication();
		final String fileName = resolveApkFileName(app, url);

		try{
			DownloadManager dm = (DownloadManager)app.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
			request.setTitle(fileName);
			request.setMimeType("application/vnd.android.package-archive");
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			long id = dm.enqueue(request);
			// The recorded path is rebuilt from the same directory and file name as the
			// destination set above.
			pendingUrls.put(id, url);
			pendingPaths.put(id, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()
					+ File.separator + fileName);

			CommonUtils.logInfo(TAG, "start download app: " + url);
			CommonUtils.showToast(app.getString(WebViewResources.StringResources.meitu_webview_start_download) + fileName);
		} catch(Exception e){
			e.printStackTrace();
			CommonUtils.showToast(app.getString(WebViewResources.StringResources.meitu_webview_download_failed));
			return false;
		}
		return true;
	}

	/**
	 * @deprecated 直接使用 {@link #downloadApk(String)}
	 */
	@Deprecated
	public static boolean downloadApkCompat(String url){
		return downloadApk(url);
	}

	/**
	 * 保存图片到本地指定路径
	 *
	 * @param url
	 * @return 是否成功开始下载
	 */
	public static boolean saveImage(String url){
		if(TextUtils.isEmpty(url)){
			CommonUtils.logError(TAG, "download url is null or length = 0");
			return false;
		}

		if(!CameraUtils.isSdCardWritable()){
			CommonUtils.logError(TAG, "SD Card can not Write");
			return false;
		}

		Application app = BaseApplication.getApplication();
		File filePic;
		try{
			DownloadManager dm = (DownloadManager)app.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

			filePic = new File(SavePathUtils.buildNamedImagePath(url));
			request.setDestinationUri(Uri.fromFile(filePic));
			//不显示在系统的下载列表中
			request.setVisibleInDownloadsUi(false);
			//根据url的扩展名设置mime类型
			MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
			// For example, a URL ending in .png gives png and image/png; an unknown extension
			// yields null, which is set as is.
			String extension = MimeTypeMap.getFileExtensionFromUrl(url);
			String mimeType = mimeTypeMap.getMimeTypeFromExtension(extension);
			request.setMimeType(mimeType);
			//允许媒体扫描器扫描这个文件
			request.allowScanningByMediaScanner();
			long id = dm.enqueue(request);
			pendingUrls.put(id, url);
			// This is the request's destination, so the receiver scans the same file and names it
			// in its toast.
			pendingPaths.put(id, filePic.getPath());

			CommonUtils.logInfo(TAG, "start save image: " + url);
			CommonUtils.showToast(app.getString(WebViewResources.StringResources.meitu_webview_saving));
		} catch(Exception e){
			e.printStackTrace();
			CommonUtils.showToast(app.getString(WebViewResources.StringResources.meitu_webview_download_failed));
			return false;
		}
		return true;
	}

	public static boolean isDownloading(String url){
		// True from enqueue until the completion broadcast reaches the receiver.
		return pendingUrls != null && pendingUrls.containsValue(url);
	}

	/**
	 * 确认SD卡可写，并且指定的公共目录存在或者可以创建
	 *
	 * @return 目录是否可用
	 */
	private static boolean ensureDownloadDir(String dirType){
		if(!CameraUtils.isSdCardWritable()){
			return false;
		}

		File testDir = Environment.getExternalStoragePublicDirectory(dirType);
		// A plain file already at that path makes mkdirs fail, giving false.
		return (testDir.exists() && testDir.isDirectory()) || testDir.mkdirs();
	}
}
