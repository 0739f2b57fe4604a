package com.elrovio.album.viewmodel;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

/**
 * The album's storage permission: whether it is held, and what to do when it is refused (ask
 * again while the system would still ask, else tell the user it was rejected).
 */
public class PermissionViewModel extends AndroidViewModel {

    private final MutableLiveData<Boolean> storagePermissionData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> permissionDeniedData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> permissionGrantedData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showGuideDialogData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showSettingsDialogData = new MutableLiveData<>();

    public PermissionViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Boolean> getStoragePermissionData() {
        return storagePermissionData;
    }

    /** true: refused for good (rejected dialog); false: refused once (ask again). */
    public MutableLiveData<Boolean> getPermissionDeniedData() {
        return permissionDeniedData;
    }

    public MutableLiveData<Boolean> getPermissionGrantedData() {
        return permissionGrantedData;
    }

    public MutableLiveData<Boolean> getShowGuideDialogData() {
        return showGuideDialogData;
    }

    public MutableLiveData<Boolean> getShowSettingsDialogData() {
        return showSettingsDialogData;
    }

    public void checkStoragePermission() {
        storagePermissionData.setValue(ContextCompat.checkSelfPermission(getApplication(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    public void onRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionGrantedData.setValue(true);
        } else {
            boolean askAgain = permissions.length > 0
                    && ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0]);
            permissionDeniedData.setValue(!askAgain);
        }
    }
}
