package com.elrovio.album.viewmodel;

import android.app.Application;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.elrovio.album.provider.ImageInfo;
import com.elrovio.util.ThreadUtils;

import java.io.File;

/**
 * Checks a picked image before it is handed on: a missing file is invalid, a file that can't be
 * decoded is damaged, an image more than three times as long as it is wide (either way) is too
 * thin; anything else is selected.
 */
public class ImageViewModel extends AndroidViewModel {

    private static final float MAX_ASPECT_RATIO = 3f;

    private final MutableLiveData<Boolean> imageBadData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> imageDamagedData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> imageInvalidData = new MutableLiveData<>();
    private final MutableLiveData<ImageInfo> imageSelectedData = new MutableLiveData<>();
    private final MutableLiveData<ImageInfo> aspectRatioTooBigData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> storagePermissionTipData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadingData = new MutableLiveData<>();

    public ImageViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Boolean> getImageBadData() {
        return imageBadData;
    }

    public MutableLiveData<Boolean> getImageDamagedData() {
        return imageDamagedData;
    }

    public MutableLiveData<Boolean> getImageInvalidData() {
        return imageInvalidData;
    }

    public MutableLiveData<ImageInfo> getImageSelectedData() {
        return imageSelectedData;
    }

    public MutableLiveData<ImageInfo> getAspectRatioTooBigData() {
        return aspectRatioTooBigData;
    }

    public MutableLiveData<Boolean> getStoragePermissionTipData() {
        return storagePermissionTipData;
    }

    public MutableLiveData<Boolean> getLoadingData() {
        return loadingData;
    }

    public void checkImage(ImageInfo imageInfo, int fromType) {
        if (imageInfo == null || imageInfo.getImagePath() == null) {
            imageBadData.setValue(true);
            return;
        }
        loadingData.setValue(true);
        ThreadUtils.runInBackground(() -> {
            File file = new File(imageInfo.getImagePath());
            if (!file.isFile()) {
                loadingData.postValue(false);
                imageInvalidData.postValue(true);
                return;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            int width = options.outWidth;
            int height = options.outHeight;
            if (width <= 0 || height <= 0) {
                // the loading dialog stays up: the damaged-image message replaces it
                imageDamagedData.postValue(true);
                return;
            }
            imageInfo.setWidth(width);
            imageInfo.setHeight(height);
            loadingData.postValue(false);
            float ratio = Math.max(width, height) / (float) Math.min(width, height);
            if (ratio > MAX_ASPECT_RATIO) {
                aspectRatioTooBigData.postValue(imageInfo);
            } else {
                imageSelectedData.postValue(imageInfo);
            }
        });
    }
}
