/*
 * Holds the album screen's state as LiveData: the bucket list, the open bucket's state and images,
 * title, selected image, and delete and share counts. Bucket lists arrive from the
 * AlbumBucketLiveData singleton through a mediator; each new list chooses a bucket, and loadAlbum
 * queries its images on a TaskExecutor thread, publishes them on the main thread, then copies edit
 * records onto them. Deletion also runs in the background and posts its results. currentState is
 * shared by the main thread and these tasks, and resuming the observed lifecycle reloads the
 * buckets, restarting the chain.
 */
package com.elrovio.mypage;

import android.app.Application;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import core.base.helper.AppFeatureFlags;

import com.elrovio.album.provider.AlbumProvider;
import com.elrovio.album.provider.BucketInfo;
import com.elrovio.beautyplus.effect.EffectManager;
import com.elrovio.beautyplus.util.PathUtils;
import com.elrovio.cloudalbum.bean.CAImageInfo;
import com.elrovio.mypage.album.AlbumImageUtils;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.task.NamedTask;
import com.elrovio.util.TaskExecutor;
import com.elrovio.util.PressTimer;
import com.elrovio.util.ThreadUtils;
import com.elrovio.util.common.ImagePathUtils;
import com.renvozo.library.util.Debug.Debug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MyPageAlbumModel extends AndroidViewModel implements LifecycleObserver {

    /**
     * Sharing helper used by onShareClick and released by clearSharer.
     */
    private EffectManager sharer = new EffectManager();

    private MediatorLiveData<List<BucketInfo>> bucketsLiveData;
    // 相册/图片列表状态
    private MutableLiveData<AlbumState> bucketStateLiveData = new MutableLiveData<>();
    private MutableLiveData<List<CAImageInfo>> imagesLiveData = new MutableLiveData<>();

    /**
     * Current bucket and its image list; loadAlbum and deleteImages write into whichever object is
     * here when they run, and setCurrentState can swap it.
     */
    private AlbumState currentState = new AlbumState();
    private BucketInfo currentBucket;
    private MutableLiveData<String> titleLiveData = new MutableLiveData<>();
    /**
     * Comparison list passed to decorateEditRecords as the source of edit records; while it is
     * null or empty, decoration does nothing.
     */
    private List<CAImageInfo> allImages;

    protected MutableLiveData<Integer> deleteCountLiveData = new MutableLiveData<>();
    protected MutableLiveData<Integer> shareCountLiveData = new MutableLiveData<>();

    private MutableLiveData<CAImageInfo> selectedImageLiveData = new MutableLiveData<>();
    private boolean copyEffectEnabled;

    public MyPageAlbumModel(@NonNull Application application) {
        super(application);
        // Read once per model; when off, decorateEditRecords returns at once.
        copyEffectEnabled = AppFeatureFlags.isEnabled(application, "copy_effect_switch");
    }

    public MutableLiveData<CAImageInfo> getSelectedImageLive(){
        return selectedImageLiveData;
    }

    public MutableLiveData<Integer> getDeleteCountLive() {
        return deleteCountLiveData;
    }

    public MutableLiveData<AlbumState> getBucketStateLive() {
        return bucketStateLiveData;
    }

    public MutableLiveData<Integer> getShareCountLive() {
        return shareCountLiveData;
    }

    public LiveData<List<BucketInfo>> getBucketsLive() {
        // The source is attached only on the first call, so repeated calls share one mediator and
        // one subscription.
        if (bucketsLiveData == null) {
            // MediatorLiveData可以监听另一个LivData，另一个LiveData发生变化后，MediatorLiveData同步变化
            //相册列表观察 第一次加载
            bucketsLiveData = new MediatorLiveData<>();
            bucketsLiveData.addSource(AlbumBucketLiveData.getInstance(), bucketInfos -> {
                bucketsLiveData.setValue(bucketInfos);
                // With no buckets or no state, the image list is cleared by a task posted with a
                // delay of 20 instead of inside this callback.
                if (bucketInfos == null || bucketInfos.isEmpty() || currentState == null) {
                    ThreadUtils.postDelayed(() -> {
                        getImagesLive().setValue(null);
                    }, 20L);
                    return;
                }
                //当前浏览位置的相册还存在，就打开这个相册；否则打开第一个相册
                BucketInfo currentBucket = currentState.bucket;
                // The element from the new list replaces the stored bucket, so the same album
                // reopens using the fresh instance's values.
                if (currentBucket != null && bucketInfos.contains(currentBucket)) {
                    int index = bucketInfos.indexOf(currentState.bucket);
                    if (index <= -1) {
                        index = 0;
                    }
                    currentState.bucket = bucketInfos.get(index);
                    loadAlbum(currentState.bucket);
                    return;
                }
                this.currentBucket = bucketInfos.get(0);
                loadAlbum(this.currentBucket);
            });
        }


        return bucketsLiveData;
    }

    public MutableLiveData<String> getTitleLive() {
        return titleLiveData;
    }

    public void reportShareIconClick() {
        // Logs a fixed event name with one fixed parameter key and value.
        StatisticsAgent.logEvent("HDshare_icon", "\u6765\u6e90", "\u4eba\u50cf\u7f8e\u989c\u76f8\u518c\u9875");
    }

    public void clearSharer() {
        sharer.clear();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Fires on every resume of the lifecycle this model observes, refreshing the bucket list
        // and, through the mediator, the open album.
        AlbumBucketLiveData.getInstance().reload(false);
    }

    public MutableLiveData<List<CAImageInfo>> getImagesLive() {
        return imagesLiveData;
    }

    public void postShareCount(int size) {
        getShareCountLive().postValue(size);
    }

    public void reportChoosePage(int page) {
        // Pages 1 to 4 each map to a fixed label; any other value logs an empty string.
        StatisticsAgent.logEvent("HDshare_choosepage_imp", "\u6765\u6e90", page == 4 ? "\u4eba\u50cf\u7f8e\u989c\u76f8\u518c\u9875" :
                page == 3 ? "\u5927\u56fe\u9884\u89c8\u9875" :
                        page == 1 ? "\u81ea\u62cd\u4fdd\u5b58\u5206\u4eab\u9875" :
                                page == 2 ? "\u7f8e\u989c\u4fdd\u5b58\u5206\u4eab\u9875" :
                                        "");
    }

    public void setCurrentState(AlbumState currentState) {
        this.currentState = currentState;
    }

    public void deleteImages(@NonNull List<CAImageInfo> images, final boolean isAuto) {
        TaskExecutor.submit(new NamedTask("MyPageAlbumDelete") {
            @Override
            public void execute() {
                // An empty request returns before posting a delete count.
                if (images == null || images.isEmpty()) {
                    return;
                }
                if (currentState != null && currentState.images != null) {
                    // Removal works on a copy that then replaces currentState.images, so a list
                    // already posted to observers is not changed by it.
                    final CopyOnWriteArrayList<CAImageInfo> resInfos = new CopyOnWriteArrayList<>(currentState.images);
                    AlbumBucketLiveData.getInstance().deleteImages(images);
                    // removeAll matches by equals; for example, deleting 3 of 10 shown images
                    // leaves 7, which are posted and set as the bucket count, with the first as
                    // the new cover.
                    resInfos.removeAll(images);
                    currentState.images = resInfos;


                    getImagesLive().postValue(currentState.images);
                    // An emptied album triggers a full bucket reload, which may then open another
                    // bucket through getBucketsLive.
                    if (currentState.images.isEmpty()) {
                        AlbumBucketLiveData.getInstance().reload(true);
                    } else {
                        currentState.bucket.setPicPath(currentState.images.get(0).getImagePath());
                        currentState.bucket.setDirItemNum(currentState.images.size());
                    }
                }
                // Posted for every non-empty request, even when no current state holds images.
                getDeleteCountLive().postValue(images.size());
            }
        });
    }

    public void loadAlbum(@NonNull final BucketInfo bucket) {
        //bucket就是每个相册
        currentState.bucket = bucket;
        TaskExecutor.submit(new NamedTask("loadAlbumData") {
            @Override
            public void execute() {
                List<CAImageInfo> imageInfos = CAImageInfo.transform(AlbumProvider.queryImages(getApplication(), bucket.getDirID()));
                // A null query result keeps the previous image list in currentState.
                if (imageInfos != null) {
                    AlbumImageUtils.filterImages(imageInfos);
                    currentState.images = imageInfos;
                }
                //再回到主线程更新数据
                ThreadUtils.runOnUiThread(() -> {
                    getBucketStateLive().setValue(currentState);
                    getImagesLive().setValue(currentState.images);
                    AlbumBucketLiveData.getInstance().setCurrentState(currentState);
                });
                // Runs on the worker after the UI update is queued, and edits the same CAImageInfo
                // objects that were just published, since the list copies below are shallow.
                decorateEditRecords(currentState.images, allImages);
            }
        });
    }

    /**
     * Keeps images under the album path whose path compares lexicographically at or after
     * startImageStamp; null or empty input gives a new empty list.
     */
    public List<CAImageInfo> filterImagesSince(List<CAImageInfo> source, String startImageStamp) {

        List<CAImageInfo> resImages = new ArrayList<>();
        if (source == null || source.size() <= 0 || startImageStamp == null) {
            return resImages;
        }
        for (CAImageInfo i : source) {
            //只保留我的相册目录下、且路径不早于起始路径的图片
            if (i.getImagePath().startsWith(PathUtils.getAlbumPath()) &&
                    i.getImagePath().compareTo(startImageStamp) >= 0) {
                resImages.add(i);
            }
        }
        return resImages;
    }

    @WorkerThread
    private synchronized void decorateEditRecords(List<CAImageInfo> images, List<CAImageInfo> allImages) {
        if (!copyEffectEnabled) {
            return;
        }
        if (images == null || images.isEmpty() || allImages == null || allImages.isEmpty()) {
            return;
        }

        PressTimer timer = PressTimer.create();
        //局部图片信息，选定范围匹配
        List<CAImageInfo> targetList = new ArrayList<>(images);
        //对比的全部图片信息
        List<CAImageInfo> allList = new ArrayList<>(allImages);
        //对图片按创建时间从新到旧排列
        Collections.sort(allList, (image, image2) -> {
            long imageTime = AlbumImageUtils.parseDate(image.getImageDate());
            long imageTime2 = AlbumImageUtils.parseDate(image2.getImageDate());
            if (imageTime == imageTime2) {
                return image.getImagePath().compareTo(image2.getImagePath());
            } else {
                return (imageTime > imageTime2) ? -1 : 1;
            }
        });
        //续点记录，避免二次遍历
        int hitIndex = 0;
        for (CAImageInfo ti : targetList) {
            //如果当前ti已经匹配到editRecord（将其记录了，则跳过）
            if (!TextUtils.isEmpty(ti.getImageEditRecord())) {
                continue;
            }

            for (; hitIndex < allList.size(); hitIndex++) {
                CAImageInfo ci = allList.get(hitIndex);
                long cit = AlbumImageUtils.parseDate(ci.getImageDate());
                long tit = AlbumImageUtils.parseDate(ti.getImageDate());
                //证明已经不会有相同的文件
                if (cit < tit || cit > tit + 1) {
                    break;
                }
                //如果当前对比项为空，则继续查找对比下一项
                if (TextUtils.isEmpty(ci.getImagePath())) {
                    // continue still advances hitIndex, so entries without a path are skipped for
                    // good.
                    continue;
                }
                //利用时间和地址特征寻找对应项
                if (ImagePathUtils.getPathKey(ci.getImagePath()).equals(ImagePathUtils.getPathKey(ti.getImagePath()))) {
                    ti.setImageId(ci.getImageId());
                    ti.setImageEditRecord(ci.getImageEditRecord());
                    //命中，开始值增加+1
                    hitIndex++;
                    break;
                }
            }
        }
        Debug.logDebug("xyz", "decorate:" + timer.getElapsedTime());
    }

    public void onShareClick(View v) {
        sharer.share(v);
    }


}
