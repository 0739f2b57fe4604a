/*
 * Static helpers for images: an aspect-ratio check from EXIF dimensions, a bounds-only size probe
 * for an app asset, and a file-extension test.
 */
package com.renvozo.beautyplusme.album.image;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
    /**
     * 判断一个图片的长宽比例是否正常
     */
    public static boolean isNormalRatio(String filePath){
        File file = new File(filePath);
        // A missing file counts as an abnormal ratio.
        if(!file.exists()){
            return false;
        }
        ExifInterface exifInterface;
        String imageWidthStr;
        String imageLenthStr;
        int imageWidth;
        int imageLenth;

        try {
            // Width and length come from EXIF tags. A missing tag makes parseInt throw
            // NumberFormatException, and that, like an I/O error, reads as abnormal.
            exifInterface = new ExifInterface(filePath);
            imageWidthStr = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
            imageLenthStr = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);

            imageWidth = Integer.parseInt(imageWidthStr);
            imageLenth = Integer.parseInt(imageLenthStr);

        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
            return false;
        }

        // A side more than three times the other fails: 3000x1000 passes, while 3001x1000 does
        // not.
        if(imageWidth > imageLenth * 3 || imageLenth > imageWidth * 3){
            return false;
        }
        return true;
    }

    public static int[] getImageSize(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixel memory is allocated; the path is opened from
        // the app's assets, not the file system.
        options.inJustDecodeBounds = true;
        AssetManager assets = context.getResources().getAssets();
        InputStream open = null;
        try {
            open = assets.open(path);
            BitmapFactory.decodeStream(open, null, options);
            open.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (open != null) {
                try {
                    open.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        // Only an empty or null path returns null; if the asset cannot be opened, an array is
        // still returned with the option fields left unset.
        return new int[]{options.outWidth, options.outHeight};
    }

    public static boolean isImageFile(String filePath) {
        // Takes the text after the last dot and lowercases it, so photo.JPG gives jpg; a path with
        // no dot makes lastIndexOf return -1, so the whole path is compared.
        String mExt = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length()).toLowerCase();
        if (mExt.equals("jpg") || mExt.equals("gif") || mExt.equals("png") || mExt.equals("jpeg") || mExt.equals("bmp")) {
            return true;
        }
        return false;
    }
}
