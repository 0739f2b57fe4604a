package com.elrovio.album.viewmodel;

import android.app.Application;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.elrovio.album.provider.BucketInfo;
import com.elrovio.album.provider.ImageInfo;
import com.elrovio.util.ThreadUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The album's folders and the images of the current folder, read from the media store off the
 * main thread. The current folder starts as the folder of the newest image; a folder picked in the
 * selector becomes current.
 */
public class BucketViewModel extends AndroidViewModel {

    private final MutableLiveData<Integer> toastData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> bucketEmptyData = new MutableLiveData<>();
    private final MutableLiveData<BucketInfo> currentBucketData = new MutableLiveData<>();
    private final MutableLiveData<List<BucketInfo>> bucketListData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> previewStateData = new MutableLiveData<>();
    private final MutableLiveData<List<ImageInfo>> imageListData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadingData = new MutableLiveData<>();
    private BucketInfo selectedBucket;

    public BucketViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Integer> getToastData() {
        return toastData;
    }

    public MutableLiveData<Boolean> getBucketEmptyData() {
        return bucketEmptyData;
    }

    public MutableLiveData<BucketInfo> getCurrentBucketData() {
        return currentBucketData;
    }

    public MutableLiveData<List<BucketInfo>> getBucketListData() {
        return bucketListData;
    }

    public MutableLiveData<Boolean> getPreviewStateData() {
        return previewStateData;
    }

    public MutableLiveData<List<ImageInfo>> getImageListData() {
        return imageListData;
    }

    public MutableLiveData<Boolean> getLoadingData() {
        return loadingData;
    }

    public void setSelectedBucket(BucketInfo bucket) {
        selectedBucket = bucket;
    }

    public void resetBucketSelection() {
        selectedBucket = null;
    }

    /** Makes the folder current (its images are then loaded by the screen). */
    public void updateBucket(BucketInfo bucket) {
        currentBucketData.setValue(bucket);
    }

    /** Reads the folders; none at all posts the empty state. */
    public void loadBucketInfos() {
        ThreadUtils.runInBackground(() -> {
            List<BucketInfo> buckets = queryBuckets(getApplication());
            if (buckets.isEmpty()) {
                bucketEmptyData.postValue(true);
                return;
            }
            bucketListData.postValue(buckets);
            BucketInfo current = selectedBucket != null ? selectedBucket : currentBucketData.getValue();
            if (current == null || !buckets.contains(current)) {
                currentBucketData.postValue(buckets.get(0));
            }
        });
    }

    /** Reads the images of the current folder. */
    public void loadImageInfos() {
        BucketInfo bucket = currentBucketData.getValue();
        final String bucketId = bucket == null ? null : bucket.getDirID();
        loadingData.setValue(true);
        ThreadUtils.runInBackground(() -> imageListData.postValue(queryImages(getApplication(), bucketId)));
    }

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
    static List<BucketInfo> queryBuckets(Context context) {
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
    static List<ImageInfo> queryImages(Context context, String bucketId) {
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
}
