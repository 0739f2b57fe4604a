package com.renvozo.beautyplusme.camera.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrovio.utils.ToastUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.camera.activity.PictureEffectActivity;
import com.renvozo.beautyplusme.camera.data.PictureEntity;
import com.renvozo.beautyplusme.camera.render.BaseNodesRenderer;
import com.renvozo.beautyplusme.common.utils.ImageSaver;
import com.renvozo.beautyplusme.common.utils.StoragePaths;
import com.renvozo.core.imageloader.MteImageLoader;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.c.a.TakePictureListener;

import app.settings.CameraConfig;
import app.settings.PictureQualitySettings;

/**
 * The camera of CameraActivity: the device camera through MTCamera, its preview on a surface in the
 * fragment's view; the shutter saves the picture to the temporary image folder and opens it in
 * PictureEffectActivity.
 */
public class CameraFragment extends Fragment {
    public static final String TAG = "CameraFragment";

    private MTCamera camera;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        camera = new MTCamera.Builder(this).addNode(new PictureCallback())
                .addNode(new com.renvozo.library.camera.component.preview.PreviewComponent.Builder(this, R.id.camera_layout, null).setKeepScreenOn(true).build())
                .build();
        camera.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera, container, false);
        camera.onViewCreated(view, savedInstanceState);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        camera.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        camera.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        camera.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        camera.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        camera.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        camera.onSaveInstanceState(outState);
    }

    /**
     * The back key is not used by the camera itself.
     */
    public boolean handleBackPressed() {
        return false;
    }

    public void takePicture() {
        if (camera != null && isResumed()) {
            camera.takePicture(CameraConfig.isSoundTakePicture(getActivity()), false);
        }
    }

    private class PictureCallback extends BaseNodesRenderer implements TakePictureListener {
        @Override
        public void onBeforeTakePicture(@NonNull MTCamera camera) {
        }

        @Override
        public void onPictureCaptured(@NonNull MTCamera camera, MTCamera.CapturedPicture frameInfo) {
            if (getActivity() == null) {
                return;
            }
            NativeBitmap picture = MteImageLoader.loadImageFromMemoryToNativeBitmap(frameInfo.jpegData,
                    PictureQualitySettings.getPictureSize(getActivity()), false, true);
            String imageDir = StoragePaths.getImageTempPath(getActivity());
            if (picture == null || !ImageSaver.saveNativeBitmapPlain(picture, imageDir)) {
                ToastUtils.showToast(getActivity(), R.string.save_image_failure);
                return;
            }
            PictureEntity entity = new PictureEntity();
            entity.setFront("1".equals(camera.getCameraInfo().getCameraId()));
            entity.setExif(frameInfo.exifOrientation);
            entity.setScreenOrientation(frameInfo.displayRotation);
            entity.setWidth(picture.getWidth());
            entity.setHeight(picture.getHeight());
            Intent intent = new Intent(getActivity(), PictureEffectActivity.class);
            intent.putExtra(PictureEffectActivity.PICTURE_ENTITY_KEY, entity);
            startActivity(intent);
        }

        @Override
        public void onAfterTakePicture(@NonNull MTCamera camera) {
        }

        @Override
        public void onTakePictureFailed(@NonNull MTCamera camera) {
            ToastUtils.showToast(getActivity(), R.string.save_image_failure);
        }
    }
}
