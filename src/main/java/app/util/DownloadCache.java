/*
 * Downloads a URL synchronously with OkHttp into a hidden folder on external storage and returns
 * the local path, or null on failure. buildCachePath picks the folder from subDir and the file
 * name from the URL. If a file already exists at that path, its path is returned without any
 * network call. pendingDownloads holds a path only for the length of one call, since finally
 * removes it.
 */
package app.util;

import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.renvozo.library.util.Debug.Debug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadCache {
	private static final String CACHE_DIR = Environment.getExternalStorageDirectory() + "/.beautyplus/";

	private static final int TIMEOUT_SECONDS = 10;

	private static Map<String, Boolean> pendingDownloads = new HashMap<>();

	/**
	 * 下载文件到指定路径
	 */
	public static String download(String url, String subDir) {
		String resultPath = null;
		InputStream is = null;
		FileOutputStream out = null;
		try {
			resultPath = buildCachePath(url, subDir);
			markPending(resultPath);

			// the file already exists in the cache
			if (pendingDownloads.get(resultPath))
				return resultPath;

			// The result is ignored; when this creates no file, the FileOutputStream below creates
			// it.
			createFile(resultPath);

			OkHttpClient client = new OkHttpClient.Builder()
					.connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
					.readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
					.writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
					.build();

			Request request = new Request.Builder()
					.url(url)
					.build();
			// execute blocks the calling thread for up to the 10-second timeouts, so download must
			// run off the main thread.
			Response response = client.newCall(request).execute();
			is = response.body().byteStream();
			if (!response.isSuccessful())
				throw new IOException("HTTP " + response.code());

			File file = new File(resultPath);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = is.read(buffer)) > 0)
				out.write(buffer, 0, len);

			out.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			try {
				if (is != null)
					is.close();
				if (out != null)
					out.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// Deletes any partly written file so a later call does not take it for a cached copy.
			new File(resultPath).delete();

			return null;
		} finally {
			if (!TextUtils.isEmpty(resultPath) && pendingDownloads != null)
				pendingDownloads.remove(resultPath);
		}

		return resultPath;
	}

	public static boolean createFile(String path) {
		File file = null;
		try {
			file = new File(path);
			// mkdirs returns false when the folder already exists, and in that case no file is
			// created and false is returned.
			if (!file.getParentFile().mkdirs())
				return false;
			return file.createNewFile();
		} catch (IOException e) {
			Debug.logException(e);
			return false;
		}
	}

	/**
	 * 下载文件到默认的缓存目录
	 */
	public static String downloadDefault(String url) {
		return download(url, null);
	}

	private static String buildCachePath(String url, String subDir) {
		String cachePath = null;
		// For a URL whose guessed name is a.png: a null subDir gives .beautyplus/.cache/a.png,
		// "img" gives .beautyplus/.img/a.png, and ".img" gives the same path.
		if (TextUtils.isEmpty(subDir))
			cachePath = CACHE_DIR + ".cache/" + URLUtil.guessFileName(url, null, null);
		else if (subDir.startsWith("."))
			cachePath = CACHE_DIR + subDir + "/" + URLUtil.guessFileName(url, null, null);
		else
			cachePath = CACHE_DIR + "." + subDir + "/" + URLUtil.guessFileName(url, null, null);
		return cachePath;
	}

	private static void markPending(String path) {
		// Records whether the file already exists; download reads this back at once as its
		// cache-hit test.
		pendingDownloads.put(path, new File(path).exists() ? true : false);
	}

}
