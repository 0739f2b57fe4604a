/*
 * Base class for camera screens: it binds a layout with data binding and hands the camera to a
 * view model whose class is read from the subclass's type arguments. onCreate runs window setup,
 * binding, the initViews hook, view model setup and then initData. Subclasses therefore have
 * binding ready in initViews, and both binding and viewModel ready in initData. The view model
 * requests permissions, starts the camera and restores state, and its permission requests come
 * back through LiveData as dialogs. Activity lifecycle callbacks are passed on to the view model
 * to start, pause, resume, stop and release the preview.
 */
package com.elrovio.autocamera;

import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProviders;

import com.elrovio.beautyplus.BaseActivity;
import com.elrovio.camera.mvp.BottomBarSizes;
import com.elrovio.widget.dialog.alert.AlertDialogUtils;
import com.renvozo.library.util.display.DensityUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class SimpleCameraActivity<A extends ViewDataBinding, T extends SimpleCameraViewModel> extends BaseActivity {

    protected A binding;

    protected T viewModel;

    public abstract int getCameraLayoutId();

    public abstract int getFocusViewId();

    @LayoutRes
    public abstract int getLayoutId();

    public abstract boolean hasPermissionCheck();

    public abstract boolean shouldResumeCamera();

    public abstract void initData();

    protected abstract boolean isShortcutMode();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen setup is added on top of the normal window setup, only on devices that
        // report a full-screen display.
        super.setupWindow();
        if (DensityUtil.isFullScreenDevice()) {
            super.setupFullScreenWindow();
        }
        binding = DataBindingUtil.setContentView(this, getLayoutId());
        initViews();
        initViewModel(savedInstanceState);
        initData();
    }

    private void initViewModel(Bundle savedInstanceState) {
        try {
            // The view model class is the second type argument of this generic superclass
            Type superClass = this.getClass().getGenericSuperclass();
            Type type = ((ParameterizedType) superClass).getActualTypeArguments()[1];
            Class clazz = (Class) type;
            viewModel = (T) ViewModelProviders.of(this).get(clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registering as an observer lets the view model follow this activity's lifecycle events
        // itself.
        getLifecycle().addObserver(viewModel);
        viewModel.requestCameraPermissions(this, hasPermissionCheck());
        viewModel.startCamera(this, getFocusViewId(), getCameraLayoutId());
        viewModel.restoreCameraState(savedInstanceState);
        // Mode 2 uses a square preview; any other mode uses 4:3.
        float ratio = viewModel.getCameraMode() == 2 ? 1 : 4 / 3f;
        // Posted so the root has been laid out and reports a real height.
        binding.getRoot().post(() -> {
            // Space left below a full-width preview. Example: root 2000 px high and screen 1080 px
            // wide. 4:3 gives 2000 - 1440 = 560; mode 2 gives 920. The value goes negative when
            // the preview is taller than the root.
            int height = (int) (binding.getRoot().getHeight() - DensityUtil.getScreenWidth() * ratio);
            onPreviewSizeChanged(viewModel.getCameraMode(), height);
        });
        viewModel.getPermissionLiveData().observe(this, permissionRequest -> {
            // Null values are ignored.
            if (permissionRequest == null) {
                return;
            }
            handlePermissionRequest(permissionRequest);
        });
    }

    public void onPreviewSizeChanged(int cameraMode, int previewSize) {

    }

    protected void initViews() {

    }

    /**
     * Codes 3 to 5 ask for permissions, all with request code 3. Codes 6 and 7 show the settings
     * dialog, 8 shows the storage dialog, and any other code does nothing.
     */
    public void handlePermissionRequest(@BottomBarSizes.CameraState int typePermission) {
        switch (typePermission) {
            case 3:
                AlertDialogUtils.showPermissionDialog(this, 3, new String[]{"android.permission.CAMERA"});
                break;
            case 4:
                AlertDialogUtils.showPermissionDialog(this, 3, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                break;
            case 5:
                AlertDialogUtils.showPermissionDialog(this, 3, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"});
                break;
            case 6:
            case 7:
                AlertDialogUtils.showSettingsDialog(this);
                break;
            case 8:
                AlertDialogUtils.showStorageDialog(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // All results go to the view model unchanged.
        viewModel.onPermissionResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subclasses can keep the camera from restarting on resume.
        if (shouldResumeCamera()) {
            viewModel.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        viewModel.startPreview();
    }

    @Override
    protected void onStop() {
        super.onStop();
        viewModel.onStop();
    }

    @Override
    protected void onPause() {
        // The preview is paused before the activity's own pause runs.
        viewModel.pausePreview();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // viewModel.onDestroy runs after the activity's own teardown.
        super.onDestroy();
        viewModel.onDestroy();
    }
}
