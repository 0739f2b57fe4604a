package com.renvozo.beautyplusme.album.provider;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.elrovio.album.provider.BucketInfo;

import library.base.framework.util.storage.UriUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's images from the media store: the folders (buckets) that hold them, newest
 * first, and the images of one bucket.
 */
public class MediaStoreHelper {

    public interface BucketLoadCallback {
        void onBucketsLoaded(List<BucketInfo> list);

        /**
         * @param isFinished true when loading ended without finding any bucket
         */
        void onLoadFinished(boolean isFinished);

        boolean isCancelled();
    }

    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    private static final String[] COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};

    private static final String ORDER = MediaStore.Images.Media.DATE_MODIFIED + " DESC";

    public static String getImagePathFromUri(Context context, Uri uri) {
        return UriUtils.getPathFromUri(context, uri);
    }

    /**
     * Groups all images by bucket, in the order of each bucket's newest image, and hands the list
     * to the callback; then reports the end of loading.
     */
    public static void loadBuckets(Context context, BucketLoadCallback callback) {
        Map<String, BucketInfo> buckets = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(IMAGES, COLUMNS, null, null, ORDER);
        if (cursor != null) {
            try {
                while (cursor.moveToNext() && !callback.isCancelled()) {
                    String path = cursor.getString(1);
                    String dirId = cursor.getString(2);
                    if (path == null || dirId == null) {
                        continue;
                    }
                    BucketInfo bucket = buckets.get(dirId);
                    if (bucket == null) {
                        bucket = new BucketInfo();
                        bucket.setDirID(dirId);
                        bucket.setDirName(cursor.getString(3));
                        bucket.setPicPath(path);
                        bucket.setLastModified(cursor.getLong(4));
                        File parent = new File(path).getParentFile();
                        if (parent != null) {
                            bucket.setDirPath(parent.getAbsolutePath());
                        }
                        buckets.put(dirId, bucket);
                    }
                    if (bucket.getThreePicPath().size() < 3) {
                        bucket.addThreePicPath(path);
                    }
                    bucket.setDirItemNum(bucket.getDirItemNum() + 1);
                }
            } finally {
                cursor.close();
            }
        }
        List<BucketInfo> list = new ArrayList<>(buckets.values());
        if (!list.isEmpty()) {
            callback.onBucketsLoaded(list);
        }
        callback.onLoadFinished(list.isEmpty());
    }

    public static List<ImageItem> getImagesInBucket(Context context, String bucketId) {
        List<ImageItem> images = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(IMAGES, COLUMNS,
                MediaStore.Images.Media.BUCKET_ID + " = ?", new String[]{bucketId}, ORDER);
        if (cursor == null) {
            return images;
        }
        try {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                long id = cursor.getLong(0);
                item.setImageId(String.valueOf(id));
                item.setImagePath(cursor.getString(1));
                item.setImageUri(ContentUris.withAppendedId(IMAGES, id));
                item.setModifyDate(cursor.getString(4));
                item.setWidth(cursor.getInt(5));
                item.setHeight(cursor.getInt(6));
                images.add(item);
            }
        } finally {
            cursor.close();
        }
        return images;
    }
}
