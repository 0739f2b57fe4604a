package com.elrovio.camera.mvp;

import androidx.annotation.NonNull;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.renderarch.arch.input.camerainput.CameraInput;

/**
 * The camera settings of the single-page camera screens: the preview ratio of the camera mode
 * (2 is square, the others 4:3) and the largest preview size of that ratio.
 */
public class BaseCameraParamsProvider extends MTCamera.ParamsProvider {

    private CameraInput cameraInput;
    private MTCamera.Size previewSize;
    private MTCamera.AspectRatio ratio = MTCamera.AspectRatios.RATIO_4_3;

    /** Sets the preview ratio of the camera mode on the params and on the camera input. */
    public void applyCameraMode(MTCamera.PreviewParams params, int cameraMode) {
        ratio = cameraMode == 2 ? MTCamera.AspectRatios.RATIO_1_1 : MTCamera.AspectRatios.RATIO_4_3;
        params.aspectRatio = ratio;
        if (cameraInput != null) {
            cameraInput.setOutputRatio(ratio.getValue());
        }
    }

    public void bindCameraInput(CameraInput cameraInput) {
        this.cameraInput = cameraInput;
    }

    /** The preview size chosen for the open camera, or null before it opens. */
    public MTCamera.Size getPreviewSize() {
        return previewSize;
    }

    @Override
    protected MTCamera.Size choosePreviewSize(@NonNull MTCamera.CameraInfo info, MTCamera.Size picture) {
        // The preview frames are 4:3 in both modes; the square mode crops them.
        MTCamera.Size best = null;
        for (MTCamera.PreviewSize size : info.getPreviewSizes()) {
            if (size.width * 3 == size.height * 4
                    && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        previewSize = best;
        return best;
    }
}
