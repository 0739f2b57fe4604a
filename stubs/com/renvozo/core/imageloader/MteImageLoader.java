// Stand-in for the native image-processing library's image loader: decodes and saves with
// BitmapFactory and Bitmap.compress.
package com.renvozo.core.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renvozo.core.types.NativeBitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class MteImageLoader {
    /** Decodes path with its longer side at most maxSize; an empty NativeBitmap when it can't. */
    public static NativeBitmap loadImageFromFileToNativeBitmap(String path, int maxSize) {
        NativeBitmap nativeBitmap = NativeBitmap.createBitmap();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        int sample = 1;
        while (maxSize > 0 && Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap image = decode(path, options);
        if (image != null && maxSize > 0 && Math.max(image.getWidth(), image.getHeight()) > maxSize) {
            float k = maxSize / (float) Math.max(image.getWidth(), image.getHeight());
            image = Bitmap.createScaledBitmap(image, Math.max(1, (int) (image.getWidth() * k)), Math.max(1, (int) (image.getHeight() * k)), true);
        }
        if (image != null) {
            nativeBitmap.setImage(image);
        }
        return nativeBitmap;
    }

    /** Decodes JPEG/PNG bytes with the longer side at most maxSize; null when they don't decode. */
    public static NativeBitmap loadImageFromMemoryToNativeBitmap(byte[] data, int maxSize, boolean applyExif, boolean useCache) {
        if (data == null || data.length == 0) {
            return null;
        }
        Bitmap image = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (image == null) {
            return null;
        }
        if (maxSize > 0 && Math.max(image.getWidth(), image.getHeight()) > maxSize) {
            float k = maxSize / (float) Math.max(image.getWidth(), image.getHeight());
            image = Bitmap.createScaledBitmap(image, Math.max(1, (int) (image.getWidth() * k)), Math.max(1, (int) (image.getHeight() * k)), true);
        }
        return NativeBitmap.createBitmap(image);
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        if (path == null || !new java.io.File(path).isFile()) {
            return null;
        }
        try (java.io.InputStream in = new java.io.FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean saveImageToDisk(NativeBitmap bitmap, String path, int quality) {
        if (bitmap == null || bitmap.bitmap() == null || path == null) {
            return false;
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.bitmap().compress(format, quality, out);
        } catch (IOException e) {
            return false;
        }
    }
}
