package com.elrovio.album.provider;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the media store's images: the folders (buckets) that hold them, newest first, and the
 * images of one folder (or of all folders when the folder id is empty).
 */
public class AlbumProvider {

    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final String[] COLUMNS = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT};
    private static final String ORDER = MediaStore.Images.Media.DATE_MODIFIED + " DESC";

    /** The folders with images, the folder of the newest image first. */
    public static List<BucketInfo> queryBuckets(Context context) {
        Map<String, BucketInfo> buckets = new LinkedHashMap<>();
        try (Cursor cursor = context.getContentResolver().query(IMAGES, COLUMNS, null, null, ORDER)) {
            while (cursor != null && cursor.moveToNext()) {
                String bucketId = cursor.getString(2);
                String path = cursor.getString(1);
                BucketInfo bucket = buckets.get(bucketId);
                if (bucket == null) {
                    bucket = new BucketInfo();
                    bucket.setDirID(bucketId);
                    bucket.setDirName(cursor.getString(3));
                    bucket.setPicPath(path);
                    bucket.setLastModified(cursor.getLong(4));
                    if (path != null && path.lastIndexOf('/') > 0) {
                        bucket.setDirPath(path.substring(0, path.lastIndexOf('/')));
                    }
                    buckets.put(bucketId, bucket);
                }
                bucket.setDirItemNum(bucket.getDirItemNum() + 1);
                if (bucket.getThreePicPath().size() < 3) {
                    bucket.addThreePicPath(path);
                }
            }
        }
        return new ArrayList<>(buckets.values());
    }

    /** The images of the folder, newest first; all images when the folder id is empty. */
    public static List<ImageInfo> queryImages(Context context, String bucketId) {
        List<ImageInfo> images = new ArrayList<>();
        boolean all = bucketId == null || bucketId.isEmpty();
        String selection = all ? null : MediaStore.Images.Media.BUCKET_ID + " = ?";
        String[] args = all ? null : new String[]{bucketId};
        try (Cursor cursor = context.getContentResolver().query(IMAGES, COLUMNS, selection, args, ORDER)) {
            while (cursor != null && cursor.moveToNext()) {
                ImageInfo image = new ImageInfo();
                long id = cursor.getLong(0);
                image.setImageId(String.valueOf(id));
                image.setImagePath(cursor.getString(1));
                image.setImageUri(ContentUris.withAppendedId(IMAGES, id));
                image.setModifyDate(String.valueOf(cursor.getLong(4)));
                image.setWidth(cursor.getInt(5));
                image.setHeight(cursor.getInt(6));
                images.add(image);
            }
        }
        return images;
    }

    /** Whether the media store holds any image. */
    public static boolean hasImages(Context context) {
        try (Cursor cursor = context.getContentResolver().query(IMAGES, new String[]{MediaStore.Images.Media._ID},
                null, null, null)) {
            return cursor != null && cursor.getCount() > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
