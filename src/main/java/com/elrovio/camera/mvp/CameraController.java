package com.elrovio.camera.mvp;

import android.app.Activity;
import android.view.View;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.c.a.CameraStatusListener;
import com.renvozo.library.camera.c.a.TakePictureListener;

/**
 * The selfie camera's device camera: an {@link MTCamera} made for the attached screen, with the
 * presenter's state and picture listeners, opened while the screen is resumed.
 */
public class CameraController {

    private final CameraStatusListener stateListener;
    private final TakePictureListener pictureListener;
    private final boolean frontFacing;
    private Activity activity;
    private MTCamera camera;

    public CameraController(CameraStatusListener stateListener, TakePictureListener pictureListener, boolean frontFacing) {
        this.stateListener = stateListener;
        this.pictureListener = pictureListener;
        this.frontFacing = frontFacing;
    }

    /**
     * Makes the camera for this screen (once; a later call for the same screen keeps it).
     */
    public void attach(Activity activity) {
        if (this.activity == activity && camera != null) {
            return;
        }
        this.activity = activity;
        camera = new MTCamera.Builder(activity).addNode(stateListener).addNode(pictureListener).setParamsProvider(new MTCamera.ParamsProvider() {
            @Override
            protected String chooseFacing(boolean isLaunchFacingFront, boolean isLaunchFacingRear) {
                return frontFacing ? "FRONT_FACING" : "BACK_FACING";
            }
        }).build();
        camera.onCreate(null);
    }

    public MTCamera getCamera() {
        return camera;
    }

    public void bindView(View cameraView) {
        if (camera != null) {
            camera.onViewCreated(cameraView, null);
        }
    }

    public void open() {
        if (camera != null) {
            camera.onResume();
        }
    }

    public void close() {
        if (camera != null) {
            camera.onPause();
        }
    }

    public void release() {
        if (camera != null) {
            camera.onDestroy();
            camera = null;
        }
    }

    public boolean isFrontFacing() {
        MTCamera.CameraInfo info = camera == null ? null : camera.getCameraInfo();
        return info != null ? "1".equals(info.getCameraId()) : frontFacing;
    }

    public boolean isOpened() {
        return camera != null && camera.getCameraInfo() != null;
    }
}
