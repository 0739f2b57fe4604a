package com.elrovio.album.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.elrovio.album.provider.ImageInfo;
import com.elrovio.camera.beauty.SelfieCaptureManager;
import com.elrovio.camera.fastcapture.SelfiePhotoData;
import com.elrovio.camera.mvp.CameraParamsModel;
import com.elrovio.camera.mvp.FilterParamsModel;

/**
 * The album's in-screen preview when it was opened from the selfie camera: coming back to the
 * screen reloads it, and a confirmed picture goes on to the selfie confirm screen.
 */
public class PreviewViewModel extends AndroidViewModel {

    private final MutableLiveData<Boolean> reloadBucketsData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> refreshImagesData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> resumeData = new MutableLiveData<>();
    private final MutableLiveData<CameraParamsModel> selfieConfirmData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> finishData = new MutableLiveData<>();
    private final MutableLiveData<SelfiePhotoData> photoSavedData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> imageDeletedData = new MutableLiveData<>();
    private boolean paused;

    public PreviewViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Boolean> getReloadBucketsData() {
        return reloadBucketsData;
    }

    public MutableLiveData<Boolean> getRefreshImagesData() {
        return refreshImagesData;
    }

    public MutableLiveData<Boolean> getResumeData() {
        return resumeData;
    }

    public MutableLiveData<CameraParamsModel> getSelfieConfirmData() {
        return selfieConfirmData;
    }

    public MutableLiveData<Boolean> getFinishData() {
        return finishData;
    }

    public MutableLiveData<SelfiePhotoData> getPhotoSavedData() {
        return photoSavedData;
    }

    public MutableLiveData<Boolean> getImageDeletedData() {
        return imageDeletedData;
    }

    public void onPause(int fromType) {
        paused = true;
    }

    /** Coming back after a pause reloads the album (the pictures may have changed meanwhile). */
    public void onResume(int albumState, int fromType, CameraParamsModel cameraParams) {
        if (paused) {
            paused = false;
            resumeData.setValue(true);
        }
    }

    /**
     * A picture confirmed in the selfie preview goes on to the selfie confirm screen, which reads it
     * from the capture processor; the album then closes as saved. Opened without the camera's state,
     * the picture takes the camera's defaults.
     */
    public void processImage(ImageInfo imageInfo, CameraParamsModel cameraParams, FilterParamsModel filterParams) {
        CameraParamsModel params = cameraParams != null ? cameraParams : new CameraParamsModel();
        SelfiePhotoData photoData = SelfiePhotoData.createSelfieData(imageInfo.getImagePath(), params,
                filterParams != null ? filterParams : new FilterParamsModel(), true);
        SelfieCaptureManager.get(true).prepare(photoData, null);
        selfieConfirmData.setValue(params);
        photoSavedData.setValue(photoData);
    }
}
