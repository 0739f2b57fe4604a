package com.elrovio.puzzle.patchedworld.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The collage's pictures, read from their files no larger than the configured size. A file that
 * is no picture leaves its place empty (null).
 */
public class ImageStore {

    /** Told once every picture has been read. */
    public interface Callback {
        void onReady(ImageStore imageStore);
    }

    private final List<Bitmap> bitmaps = new ArrayList<>();
    private final int maxSize;

    public ImageStore(int maxSize) {
        this.maxSize = maxSize;
    }

    public void load(List<String> paths) {
        for (String path : paths) {
            bitmaps.add(decode(path));
        }
    }

    /** The picture at that place, or null where none could be read. */
    public synchronized Bitmap get(int index) {
        return bitmaps.isEmpty() ? null : bitmaps.get(index % bitmaps.size());
    }

    public synchronized int size() {
        return bitmaps.size();
    }

    /** Puts the picture read from path at that place; false when path is no picture. */
    public boolean replace(int index, String path) {
        Bitmap bitmap = decode(path);
        if (bitmap == null || bitmaps.isEmpty()) {
            return false;
        }
        synchronized (this) {
            bitmaps.set(index % bitmaps.size(), bitmap);
        }
        return true;
    }

    public synchronized void release() {
        bitmaps.clear();
    }

    /** Reads the picture, halving its size while its longer side is over maxSize. */
    private Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
