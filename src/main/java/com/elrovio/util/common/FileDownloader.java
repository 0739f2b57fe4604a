/*
 * Downloads files in two ways. downloadFile fetches a URL synchronously with OkHttp into a
 * temporary bak file beside the target, then renames it into place, so an unfinished download
 * never sits under the final name. buildFilePath names the file from the URL and delegates to it.
 * enqueueDownload instead hands the job to the system DownloadManager and can register a
 * completion receiver. DownloadInStallBroadcastReceiver is such a receiver: it opens a finished
 * download as an APK install.
 */
package com.elrovio.util.common;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.renvozo.library.util.Debug.Debug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <p>
 * 文件下载器
 */
@SuppressLint("InlinedApi")
public class FileDownloader {
    /**
     * 下载文件到指定目录，文件名由url推测得到。
     *
     * @param urlStr 下载文件的url
     * @param dir    下载保存的目录
     * @return 下载好的文件的路径，可能返回null
     */
    public static String buildFilePath(String urlStr, String dir) {
        // Both inputs must be non-empty, otherwise it returns null with no network access. The
        // name is guessed from the URL alone, since no content disposition or MIME type is given.
        if (!TextUtils.isEmpty(urlStr) && !TextUtils.isEmpty(dir)) {
            return downloadFile(urlStr, dir, URLUtil.guessFileName(urlStr, null, null));
        }
        return null;
    }

    /**
     * 得到路径字符串所对应的目录地址字符串
     * 如 /sdcard/test/temp.png   返回：/sdcard/test/
     *
     * @param path 文件路径
     * @return 目录地址
     */
    public static String getParentDir(String path) {
        if (!TextUtils.isEmpty(path)) {
            // Keeps everything up to and including the last slash. For a path with no slash,
            // lastIndexOf is -1 and the result is an empty string.
            return path.substring(0, path.lastIndexOf("/") + 1);
        }
        return null;
    }

    /**
     * 指定文件名下载文件，目标文件路径=dir+fileName
     *
     * @param urlStr   下载的路径
     * @param dir      目录
     * @param fileName 文件名
     * @return 目标文件路径
     */
    public static String downloadFile(String urlStr, String dir, String fileName) {
        if (TextUtils.isEmpty(urlStr) || TextUtils.isEmpty(dir) || TextUtils.isEmpty(fileName)) {
            return null;
        }

        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            // If the directory can't be made, ensureFileExists below fails and the method returns
            // null.
            dirFile.mkdirs();
        }

        // A slash is added only when dir lacks one, so "/a/b" with "c.zip" gives "/a/b/c.zip".
        String targetFilePath = (dir.endsWith("/") ? dir : (dir + "/")) + fileName;
        // Canonical paths are compared, so a fileName holding ".." can't escape dir. For example,
        // dir /a/b with "../c.zip" resolves to /a/c.zip and is refused.
        if (!isInsideDir(dirFile, new File(targetFilePath))) {
            return null;
        }
        //先下载到tempFile·即以bak为后缀的临时文件路径
        String tempFilePath = targetFilePath + "bak";
        // The suffix is appended without a dot, so c.zip downloads into c.zipbak.
        File tempFile = new File(tempFilePath);
        // A leftover temp file is deleted first; if that fails, the method gives up before any
        // network call.
        if (tempFile.exists()) {
            boolean deleted = tempFile.delete();
            if (!deleted) {
                return null;
            }
        }
        if (!ensureFileExists(tempFilePath)) {
            return null;
        }
        // A new client is built for each call. The 5-second read timeout applies to each read, not
        // to the whole transfer.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder().url(urlStr).build();
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            // execute() blocks until the response arrives, so callers must not run this on the
            // main thread.
            Response response = httpClient.newCall(request).execute();
            if (!response.isSuccessful()) {
                // The body is closed before returning so the connection is released.
                response.body().close();
                return null;
            }
            is = response.body().byteStream();
            fos = new FileOutputStream(tempFile);
            byte[] buf = new byte[1024];
            int ch;
            // Copies in 1 KB chunks until read signals the end of the stream.
            while ((ch = is.read(buf)) > 0) {
                fos.write(buf, 0, ch);
            }
            // Streams are closed before the rename so all bytes are written; the finally block
            // covers the error paths.
            fos.close();
            is.close();
            // If renameTo fails, the method returns null and the finished data stays in the bak
            // file.
            boolean result = tempFile.renameTo(new File(targetFilePath));
            return result ? targetFilePath : null;
        } catch (IOException e) {
            Debug.printError(e);
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Debug.printError(e);
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Debug.printError(e);
                }
            }
        }
    }

    /**
     * Adding the separator to the prefix stops a sibling such as /a/bc from matching dir /a/b. Any
     * IOException while resolving paths counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            Debug.printError(e);
            return false;
        }
    }

    /**
     * 确保存在该文件
     *
     * @param fileName 文件路径
     * @return 该文件是否存在/创建是否成功
     */
    public static boolean ensureFileExists(String fileName) {
        // Returns true for any existing path, directories included. Otherwise it creates missing
        // parent directories and then the empty file.
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(fileName);
            if (file.exists()) {
                return true;
            } else if (file.isDirectory()) {
                return file.mkdirs();
            }

            String parentPath = getParentDir(fileName);
            File parentFile = new File(parentPath);
            if (parentFile.exists()) {
                try {
                    return file.createNewFile();
                } catch (IOException e) {
                    // An IOException falls through to the final false.
                    Debug.printException(e);
                }
            } else if (parentFile.mkdirs()) {
                try {
                    return file.createNewFile();
                } catch (IOException e) {
                    Debug.printException(e);
                }
            }
        }
        return false;
    }

    /**
     * 添加下载任务
     *
     * @param context
     * @param url             下载链接
     * @param fileName        文件名
     * @param onDownloadEnded 该文件下载结束后的回调，如果不在乎可以传null
     */
    public static void enqueueDownload(Context context, String url, String fileName,
                                       final BroadcastReceiver onDownloadEnded) {
        // Bad input is ignored silently: no download is started and no receiver is registered.
        if (context == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)) {
            //参数不正确
            return;
        }

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        // Wi-Fi and mobile data are both allowed, but not while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);

        //设置文件类型
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The MIME type is guessed from the URL's extension and is null for an unknown one; it is
        // passed to setMimeType as is.
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        request.setMimeType(mimeString);
        request.setShowRunningNotification(true);
        request.setVisibleInDownloadsUi(true);
        // The file lands in the shared Downloads folder under fileName, and the notification title
        // shows the same name.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        request.setTitle(fileName);

        //监听
        if (onDownloadEnded != null) {
            // The receiver is registered on the given context and is not tied to this request,
            // whose id from enqueue is discarded. Nothing here unregisters it.
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            context.registerReceiver(onDownloadEnded, intentFilter);
        }
        downloadManager.enqueue(request);
    }

    /**
     * Looks up the row of the completed download id. Only when its status is successful does it
     * start a view intent with the APK MIME type on the file's local URI.
     */
    public static class DownloadInStallBroadcastReceiver extends BroadcastReceiver {
        @Override
        @SuppressLint("InlinedApi")
        public void onReceive(Context context, Intent broadcast) {
            try {
                long downloadId = broadcast.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // -1 is the default when the extra is missing, and such broadcasts are ignored.
                if (downloadId <= 0) {
                    return;
                }
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                DownloadManager downloadManger = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Cursor cursor = downloadManger.query(query);
                try {
                // An empty cursor or an unsuccessful status does nothing.
                if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                    //本地文件路径
                    String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    Intent apkInStallIntent = new Intent(Intent.ACTION_VIEW);
                    apkInStallIntent.setDataAndType(Uri.parse(localUri), "application/vnd.android.package-archive");
                    // Uses the receiver's context. Any exception, including one from starting the
                    // activity, is caught below and logged, so onReceive does not throw.
                    context.startActivity(apkInStallIntent);
                }
                } finally {
                    // Closed in finally so the cursor is released on every path through the block.
                    cursor.close();
                }
            } catch (Exception e) {
                Debug.printException(e);
            }
        }
    }
}
