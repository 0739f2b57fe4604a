package com.elrovio.mypage;

import androidx.lifecycle.LiveData;

import com.elrovio.album.provider.AlbumProvider;
import com.elrovio.album.provider.BucketInfo;
import com.elrovio.beautyplus.util.PathUtils;
import com.elrovio.cloudalbum.bean.CAImageInfo;
import com.elrovio.util.ThreadUtils;

import core.framework.app.AppContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The folders that hold the app's saved works (the album folder and those under it), shared by the
 * my-page screens. reload reads them again off the main thread; without force it reads only once.
 */
public class AlbumBucketLiveData extends LiveData<List<BucketInfo>> {

    private static final AlbumBucketLiveData INSTANCE = new AlbumBucketLiveData();

    private AlbumState currentState;
    private boolean loaded;

    public static AlbumBucketLiveData getInstance() {
        return INSTANCE;
    }

    public void reload(boolean force) {
        if (loaded && !force) {
            return;
        }
        loaded = true;
        ThreadUtils.runInBackground(() -> {
            String albumPath = PathUtils.getAlbumPath();
            List<BucketInfo> works = new ArrayList<>();
            for (BucketInfo bucket : AlbumProvider.queryBuckets(AppContextHolder.getContext())) {
                String dir = bucket.getDirPath();
                if (dir != null && albumPath != null && dir.startsWith(albumPath)) {
                    works.add(bucket);
                }
            }
            postValue(works);
        });
    }

    /** Deletes the images' files and drops them from the media store. */
    public void deleteImages(List<CAImageInfo> images) {
        for (CAImageInfo image : images) {
            String path = image.getImagePath();
            if (path != null && new File(path).delete()) {
                try {
                    AppContextHolder.getContext().getContentResolver().delete(
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            android.provider.MediaStore.Images.Media.DATA + " = ?", new String[]{path});
                } catch (SecurityException e) {
                    // the entry cannot be dropped directly: have the scanner notice the file is gone
                    android.media.MediaScannerConnection.scanFile(AppContextHolder.getContext(),
                            new String[]{path}, null, null);
                }
            }
        }
    }

    public AlbumState getCurrentState() {
        return currentState;
    }

    public void setCurrentState(AlbumState currentState) {
        this.currentState = currentState;
    }
}
