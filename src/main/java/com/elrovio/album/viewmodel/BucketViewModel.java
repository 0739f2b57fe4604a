package com.elrovio.album.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.elrovio.album.provider.AlbumProvider;
import com.elrovio.album.provider.BucketInfo;
import com.elrovio.album.provider.ImageInfo;
import com.elrovio.util.ThreadUtils;

import java.util.List;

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
            List<BucketInfo> buckets = AlbumProvider.queryBuckets(getApplication());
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
        ThreadUtils.runInBackground(() -> imageListData.postValue(AlbumProvider.queryImages(getApplication(), bucketId)));
    }
}
