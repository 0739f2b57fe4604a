/*
 * Supplies the camera with setup choices drawn from saved settings: preview layout (aspect ratio
 * and margins), picture and preview sizes, flash mode and facing. Chosen sizes are stored in the
 * public pictureSize and previewSize fields. Choosing the preview size also pushes the matching
 * output ratio to the camera input given at construction.
 */
package d.f.a.c.camera;

import android.content.Context;
import android.hardware.Camera;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.renderarch.arch.input.camerainput.RatioInput;
import com.renvozo.library.renderarch.arch.input.camerainput.CameraInput;

import com.renvozo.hwbusinesskit.core.utils.DimensionUtils;
import app.camera.util.CameraSizeUtils;
import app.settings.CameraConfig;

import java.util.ArrayList;

/**
 * 相机基础配置设置（预览大小，照片大小等）
 */

public class FilterCameraConfig extends MTCamera.ParamsProvider
{

    private static final String TAG = "FilterCameraConfig";

    private CameraInput cameraInput;
    Context context;
    public MTCamera.Size pictureSize;
    public MTCamera.Size previewSize;

    public FilterCameraConfig(Context context, CameraInput cameraInput)
    {
        super();
        this.context = context;
        this.cameraInput = cameraInput;

    }


    /**
     * The saved ratio setting 1 selects 4:3, 2 selects 1:1 and 3 selects full screen, and any
     * other value falls back to 4:3. The same params object is filled in and returned.
     */
    @Override
    protected MTCamera.PreviewParams configurePreviewParams(@NonNull MTCamera.PreviewParams params) {
        //设置照片比例
        int ratio = CameraConfig.getPictureRatio(BeautyPlusMeApplication.getInstance());
        MTCamera.AspectRatio aspectRatio;
        switch (ratio)
        {
            case 1:
                aspectRatio = MTCamera.AspectRatios.RATIO_4_3;
                updatePreviewParams(params, aspectRatio);
                break;
            case 2:
                aspectRatio = MTCamera.AspectRatios.RATIO_1_1;
                updatePreviewParams(params, aspectRatio);
                break;
            case 3:
                aspectRatio = MTCamera.AspectRatios.FULL_SCREEN;
                updatePreviewParams(params, aspectRatio);
                break;
            default:
                updatePreviewParams(params, MTCamera.AspectRatios.RATIO_4_3);
        }
        return params;
    }

    /**
     * The target ratio is picture width over height, for example 4000×3000 gives 1.333, or 4/3
     * when no picture size is given. The size is picked from the camera's picture-size list. When
     * one is found, the default preview size for that ratio sets the camera input's output ratio.
     * The local previewSize shadows the field, and the method returns the field.
     */
    @Override
    protected MTCamera.Size choosePreviewSize(@NonNull MTCamera.CameraInfo cameraInfo, @Nullable MTCamera.Size picture) {
        float outputRatio;
        if (picture != null) {
            outputRatio = (float) picture.a / picture.b;
        } else {
            outputRatio = 4f / 3f;
        }

        previewSize = CameraSizeUtils.pickPictureSize(new ArrayList<>(cameraInfo.getPictureSizes()), outputRatio, 1);

        if (previewSize != null) {
            MTCamera.Size previewSize = app.util.CameraSizeUtils.getDefaultPreviewSize(this.previewSize.a * 1.0f / this.previewSize.b);
            RatioInput cameraInputEngine = cameraInput;
            if (previewSize != null && cameraInputEngine != null) {
                cameraInputEngine.setOutputRatio(previewSize.a * 1.0f / previewSize.b);
            }
        }

        return previewSize;
    }

    /**
     * "on", "off" and "torch" pass through unchanged; any other saved value becomes "auto".
     */
    @Override
    protected String chooseFlashMode(@NonNull MTCamera.CameraInfo cameraInfo) {
        String flashMode = CameraConfig.getCameraFlashMode(context);
        if (flashMode.equals("on")) {
            return "on";
        } else if (flashMode.equals("off")) {
            return "off";
        } else if (flashMode.equals("torch")) {
            return "torch";
        } else return "auto";
    }

    /**
     * Starts from the saved camera id, front or else back. Launch flags override it, and front
     * wins when both flags are set.
     */
    @Override
    protected String chooseFacing(boolean isLaunchFacingFront, boolean isLaunchFacingRear) {
        String cameraId = "BACK_FACING";
        int savedCameraId = CameraConfig.getCameraId(context);
        if (savedCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            cameraId = "FRONT_FACING";
        }
        if (isLaunchFacingFront) {
            cameraId = "FRONT_FACING";
        } else if (isLaunchFacingRear) {
            cameraId = "BACK_FACING";
        }
        return cameraId;
    }

    /**
     * Full screen uses zero margins with alignment 0. 4:3 puts the top margin at the top bar
     * height, and 1:1 adds half the space left below the square preview. Any other mode leaves
     * params untouched.
     */
    public void updatePreviewParams(MTCamera.PreviewParams params, MTCamera.AspectRatio mode) {

        int topMargin = 0;
        if (mode == MTCamera.AspectRatios.FULL_SCREEN) {
            params.aspectRatio = MTCamera.AspectRatios.FULL_SCREEN;
            params.topMargin = 0;
            params.bottomMargin = 0;
            params.alignment = 0;
            // Mode a returns early so it skips the shared assignments below; alignment stays 0 here
            // instead of 1.
            return;
        } else if (mode == MTCamera.AspectRatios.RATIO_4_3) {
            Log.e("csm", "updatePreviewParams: 4:3");
            int topBarHeight = BeautyPlusMeApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.camera_top_bar_height);
            topMargin = topBarHeight;
            params.aspectRatio = MTCamera.AspectRatios.RATIO_4_3;
        } else if (mode == MTCamera.AspectRatios.RATIO_1_1) {
            int topBarHeight = BeautyPlusMeApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.camera_top_bar_height);
            int bottomMinHeight = BeautyPlusMeApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.camera_bottom_min_height);
            // centers the square preview vertically between the top and bottom bars
            int space1 = (DimensionUtils.getScreenHeight() - DimensionUtils.getScreenWidth() - bottomMinHeight - topBarHeight) / 2;
            // Example: screen 1920 high and 1080 wide, bottom bar 300 and top bar 120 give (1920 -
            // 1080 - 300 - 120) / 2 = 210, so topMargin is 330.
            topMargin = topBarHeight + space1;
            params.aspectRatio = MTCamera.AspectRatios.RATIO_1_1;
        } else {
            return;
        }
        params.topMargin = topMargin;
        params.bottomMargin = 0;
        params.alignment = 1;
    }

    /**
     * Full screen targets screen height over width, for example 2160 / 1080 = 2.0; any other
     * aspect uses the 4:3 value. For 1:1 only the preview ratio becomes 1 while the output ratio
     * stays 4:3. The result, chosen from both size lists, is also stored in pictureSize.
     */
    @Override
    protected MTCamera.Size choosePictureSize(@NonNull MTCamera.CameraInfo cameraInfo) {
        MTCamera.AspectRatio aspectRatio = cameraInfo.getAspectRatio();
        float outputRatio;
        //ratio
        if (aspectRatio == MTCamera.AspectRatios.FULL_SCREEN) {
            outputRatio = (float) DimensionUtils.getScreenHeight() / DimensionUtils.getScreenWidth();
        } else {
            outputRatio = MTCamera.AspectRatios.RATIO_4_3.getValue();
        }

        float previewRatio = outputRatio;
        if (aspectRatio == MTCamera.AspectRatios.RATIO_1_1) {
            previewRatio = 1f;
        }

        pictureSize = CameraSizeUtils.chooseBestPreview(new ArrayList<>(cameraInfo.getPreviewSizes()),
                new ArrayList<>(cameraInfo.getPictureSizes()), outputRatio, previewRatio,
                0);

        return pictureSize;
    }

}
