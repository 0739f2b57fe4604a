/*
 * Static helpers for local files and images: a filename filter, centre-cropping a Bitmap to a
 * square, emptying and removing directory trees, checking external storage state and free space,
 * registering saved images with the Android media store, and parsing integers with a zero
 * fallback. The members share no state beyond the log tag. clearDirectory and deleteDirectory call
 * each other, so a subdirectory is emptied before it is removed. deleteFileAndScan runs the
 * media-store insert before the scan broadcast, both with the application instance as context.
 */
package com.renvozo.beautyplusme.common.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;

import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;

import java.io.File;
import java.io.FilenameFilter;

public class FileUtils {
    /**
     * Accepts names that contain the keyword anywhere, matched case-sensitively; the keyword must
     * not be null, because indexOf(null) throws.
     */
    public static class ContainsNameFilter implements FilenameFilter {

        private String keyword;

        public ContainsNameFilter(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public boolean accept(File dir, String filename) {
            // Only the name part of filename is tested, and the dir argument is ignored.
            File file = new File(filename);
            if (file.getName().indexOf(keyword) != -1) {
                return true;
            }
            return false;
        }

    }

    private static final String TAG = "z";

    /**
     * 将给定Bitmap裁切到长宽相等
     */
    public static Bitmap cropToSquare(Bitmap src, boolean recycleSrc) {
        try {
            int width = src.getWidth();
            int height = src.getHeight();
            // A bitmap that is already square is returned as is and is not recycled, even when
            // recycleSrc is true.
            if (width == height) {
                return src;
            }
            // The longer side is trimmed equally from both ends. A 400x300 source gives cx=50 and
            // a 300x300 crop starting at x=50. With an odd difference such as 401x300, integer
            // division still gives cx=50, and the extra column stays on the right.
            int cx = 0, cy = 0;
            if (width > height) {
                cx = (width - height) / 2;
                width = height;
            } else {
                cy = (height - width) / 2;
                height = width;
            }
            Bitmap dest = Bitmap.createBitmap(src, cx, cy, width, height);
            // The source is recycled only when a new bitmap was produced, so in that case the
            // caller must not use src afterwards.
            if (dest != src && recycleSrc) {
                src.recycle();
            }
            return dest;
        } catch (Exception e) {
            Log.w(TAG, e);
            return null;
        }
    }

    /**
     * 清空文件夹
     */
    public static void clearDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (!file.isDirectory()) {
            return;
        }
        // Only direct children are listed. Files are deleted here and subdirectories are handled
        // recursively, while the directory at path itself is kept.
        String[] tempList = file.list();
        File temp;
        for (int i = 0; i < tempList.length; i++) {
            // A separator is added only when path lacks a trailing one, so both "a/b" and "a/b/"
            // resolve to the same child paths.
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            // deleteDirectory clears the directory again before removing it. Results of the
            // deletes are not checked, so entries that cannot be removed stay behind.
            if (temp.isDirectory()) {
                clearDirectory(path + "/" + tempList[i]);//先删除文件夹里面的文件
                deleteDirectory(path + "/" + tempList[i]);//再删除空文件夹
            }
        }
    }

    public static boolean isSdCardMounted() {
        // Only the fully mounted state counts; read-only and all other states give false.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            return true;
        return false;
    }

    /**
     * 扫描出文件, 加入到媒体库中
     *
     * @param savePath
     * @param context
     */
    public static void scanMediaFile(String savePath, Context context) {
        try {
            // The path is appended to the file scheme as given, so savePath needs to be absolute
            // for the URI to name the file.
            Uri localUri = Uri.parse("file://" + savePath);
            Intent localIntent = new Intent(
                    "android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri);
            context.sendBroadcast(localIntent);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * 查看是否有足够的空间(needed 单位为 MB)
     */
    public static boolean hasEnoughSpace(String saveDir, int needed) {
        File dir = new File(saveDir);
        // A missing directory is created first, because StatFs needs an existing path; if creation
        // fails, the answer is false.
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return false;
            }
        }
        // available stays -1 if StatFs throws. In integer division -1 / 1024 is 0, so the method
        // then returns false for any non-negative needed.
        long available = -1;
        try {
            StatFs fs = new StatFs(dir.getPath());
            long blockSize = fs.getBlockSize();
            long totalBlocks = fs.getBlockCount();
            long blocks = fs.getAvailableBlocks();
            available = blocks * blockSize;// Byte;
            int blockToKb = 1024;
            Log.i(TAG, "block大小:" + blockSize + ",block数目:"
                    + totalBlocks + ",总大小:" + blockSize * totalBlocks / blockToKb
                    + "KB");
            Log.i(TAG, "可用的block数目：:" + blocks + ",剩余空间:"
                    + available / blockToKb + "KB");
        } catch (Exception e) {
            Log.i(TAG, "SD卡不可用");
            Log.w(TAG, e);
        }
        // Both sides are in kilobytes: needed=10 is compared as available KB > 10240, so exactly
        // 10 MB free is not enough.
        return ((available / 1024) > needed * 1024);
    }

    /**
     * 插入到手机数据库中
     */
    public static Uri insertImageToMediaStore(String imagePath, Context context) {
        Uri uri = null;
        try {
            // lastIndexOf gives -1 when there is no slash, so the whole path becomes the name.
            String fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, fileName);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            // The MIME type is fixed as image/jpg whatever the file extension.
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
            values.put(MediaStore.Images.Media.DATA, imagePath);
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            // Returns the URI the resolver gives for the new row; any exception gives null
            // instead.
            uri = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            return uri;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Empties sPath through clearDirectory, then deletes the directory itself. File.delete removes
     * only an empty directory, and its result is not checked.
     */
    public static void deleteDirectory(String sPath) {
        try {
            // 首先清空文件夹
            clearDirectory(sPath);
            // 删除完里面所有内容
            String filePath = sPath.toString();
            java.io.File myFilePath = new java.io.File(filePath);
            // 删除空文件夹
            myFilePath.delete();
        } catch (Exception e) {
            Log.e(TAG, "删除文件夹操作出错");
            e.printStackTrace();

        }
    }

    /**
     * Registers path as an image row in the media store, then broadcasts a scan for it, both with
     * the application instance as context.
     */
    public static void deleteFileAndScan(String path) {
        insertImageToMediaStore(path, BeautyPlusMeApplication.getInstance());
        scanMediaFile(path, BeautyPlusMeApplication.getInstance());
    }


    /**
     * 查看是否有足够的空间 10M
     */
    public static boolean hasTenMbFree(String saveDir) {
        // 10 MB expressed in kilobytes, to match the available / 1024 value it is compared with.
        long needed = 1024 * 10;// 10M;
        long available = -1;
        File dir = new File(saveDir);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return false;
            }
        }
        try {
            StatFs fs = new StatFs(dir.getPath());
            long blockSize = fs.getBlockSize();
            long totalBlocks = fs.getBlockCount();
            long blocks = fs.getAvailableBlocks();
            available = blocks * blockSize;// Byte;
            int blockToKb = 1024;
            Log.i(TAG, "block大小:" + blockSize + ",block数目:"
                    + totalBlocks + ",总大小:" + blockSize * totalBlocks / blockToKb
                    + "KB");
            Log.i(TAG, "可用的block数目：:" + blocks + ",剩余空间:"
                    + available / blockToKb + "KB");
        } catch (Exception e) {
            Log.i(TAG, "SD卡不可用");
            Log.w(TAG, e);
        }
        // Same rule as hasEnoughSpace with needed fixed at 10 MB; a StatFs failure leaves
        // available at -1 and gives false.
        return ((available / 1024) > needed);
    }

    /**
     * Returns 0 for null, empty or non-numeric input, so a parsed 0 and a failure look the same to
     * the caller.
     */
    public static int parseIntSafe(String intStr) {
        int intValue = 0;
        try {
            intValue = Integer.valueOf(intStr);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return intValue;
    }
}
