/*
 * Writes a Bitmap or NativeBitmap to a file path, optionally followed by EXIF updates. The EXIF
 * variants set the orientation tag and stamp the software tag through writeGpsLocation. They
 * re-save the image if the file has vanished and then pass the path to
 * FileUtils.deleteFileAndScan. The plain variants stop once the image is written.
 */
package com.renvozo.beautyplusme.common.utils;

import android.graphics.Bitmap;

import com.renvozo.core.imageloader.MteImageLoader;
import com.renvozo.core.types.NativeBitmap;

import java.io.File;

import com.elrovio.utils.BitmapUtils;
import lib.common.util.tools.file.FileUtil;

/**
 * Each method makes sure StoragePaths.cameraDir exists before writing to path. If mkdirs fails,
 * it returns false and writes nothing.
 */
public class ImageSaver {

    /**
     * 以JPG格式保存到指定路径.
     *
     * @param path     文件路径.
     * @return 是否保存成功
     */
    public static boolean saveBitmapToDir(Bitmap bitmap, int rotation, String path) {

        if (bitmap == null) {
            return false;
        }

        boolean isSave = false;

        File eternalDir = new File(StoragePaths.cameraDir);
        if (!eternalDir.exists()) {
            isSave = eternalDir.mkdirs();
        } else {
            isSave = true;
        }
        if (isSave) {
            // JPEG is fixed and no EXIF is written, unlike saveBitmapJpeg, which goes through
            // saveBitmapWithFormat.
            isSave = BitmapUtils.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG);
        }

        return isSave;
    }

    public static boolean saveBitmapJpeg(Bitmap bitmap, int rotation, String path) {
        return saveBitmapWithFormat(bitmap, rotation, path, Bitmap.CompressFormat.JPEG);
    }

    /**
     * 以指定格式保存到指定路径，并写入EXIF信息.
     *
     * @param path     文件路径.
     * @return 是否保存成功
     */
    public static boolean saveBitmapWithFormat(Bitmap bitmap, int rotation, String path,
                                               Bitmap.CompressFormat format) {

        if (bitmap == null) {
            return false;
        }

        boolean isSave;

        File eternalDir = new File(StoragePaths.cameraDir);
        if (!eternalDir.exists()) {
            isSave = eternalDir.mkdirs();
        } else {
            isSave = true;
        }
        if (isSave) {
            isSave = BitmapUtils.saveBitmap(bitmap, path, format);
        }

        if (isSave) {
            // EXIF is written only after a successful save, since ExifInterface works on an
            // existing file.
            ExifUtils.setExifOrientation(path, rotation);
            ExifUtils.writeGpsLocation(path);

            // If the file is missing after the EXIF writes, the image is saved again. That re-save
            // carries no EXIF, and its result replaces isSave.
            if (!FileUtil.isFileExists(path)) {
                isSave = BitmapUtils.saveBitmap(bitmap, path, format);
            }

            // deleteFileAndScan runs whenever the first save succeeded, even if the re-save
            // failed; saveNativeBitmap calls it only while isSave is still true.
            FileUtils.deleteFileAndScan(path);
        }

        return isSave;
    }

    public static boolean saveNativeBitmap(NativeBitmap nativeBitmap, int rotation, String path) {

        if (nativeBitmap == null) {
            return false;
        }

        boolean isSave;

        File eternalDir = new File(StoragePaths.cameraDir);
        if (!eternalDir.exists()) {
            isSave = eternalDir.mkdirs();
        } else {
            isSave = true;
        }
        if (isSave) {
            // Quality 100 is passed to saveImageToDisk, and the output format is not chosen here.
            isSave = MteImageLoader.saveImageToDisk(nativeBitmap, path, 100);
        }

        if (isSave) {
            ExifUtils.setExifOrientation(path, rotation);
            ExifUtils.writeGpsLocation(path);

            if (!FileUtil.isFileExists(path)) {
                isSave = MteImageLoader.saveImageToDisk(nativeBitmap, path, 100);
            }
            if (isSave) {
                FileUtils.deleteFileAndScan(path);
            }
        }
        return isSave;
    }



    public static boolean saveNativeBitmapPlain(NativeBitmap nativeBitmap, String path) {

        if (nativeBitmap == null) {
            return false;
        }

        boolean isSave;
        File eternalDir = new File(StoragePaths.cameraDir);
        if (!eternalDir.exists()) {
            isSave = eternalDir.mkdirs();
        } else {
            isSave = true;
        }
        if (!isSave) {
            return false;
        }
        // There is no EXIF write, re-save or deleteFileAndScan here; the result is that of
        // saveImageToDisk.
        return MteImageLoader.saveImageToDisk(nativeBitmap, path, 100);

    }
}
