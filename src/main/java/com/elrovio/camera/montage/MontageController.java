package com.elrovio.camera.montage;

import android.content.Context;
import android.content.Intent;

import com.elrovio.materialmanager.ImageSegmentExecutor;
import com.elrovio.materialmanager.SegmentListener;
import com.elrovio.materialmanager.download.SegmentModel;
import com.renvozo.template.bean.ArMaterial;

/**
 * The montage mode's resources: it needs the 3D face model, downloaded on demand.
 */
public class MontageController {

    public interface ResourceCallback {
        void onResult(boolean granted);
    }

    private ArMaterial material;

    /** The 3D face model is not on the device yet. */
    public static boolean needsResources() {
        return !ImageSegmentExecutor.isFace3DModelReady();
    }

    /** Downloads the 3D face model; the callback hears whether it arrived (on success or failure). */
    public void downloadResources(Context context, ResourceCallback callback) {
        ImageSegmentExecutor.getInstance().addListener(new SegmentListener<ImageSegmentExecutor.ProgressEntity>() {
            @Override
            public void onSegmentProgress(ImageSegmentExecutor.ProgressEntity entity, int progress) {
            }

            @Override
            public void onSegmentProgress(ImageSegmentExecutor.ProgressEntity entity, int state, String message) {
                if (entity == null || entity.getModel() != SegmentModel.Face3D) {
                    return;
                }
                // 1 success, 2 failure, 3 cancel.
                if (state == 1 || state == 2 || state == 3) {
                    ImageSegmentExecutor.getInstance().removeListener(this);
                    callback.onResult(state == 1);
                }
            }
        });
        ImageSegmentExecutor.getInstance().downloadModel(SegmentModel.Face3D, "Montage");
    }

    /** The AR material the montage runs on (null when it is left). */
    public void setMaterial(ArMaterial arMaterial) {
        material = arMaterial;
    }

    /** The montage's page results arrive through the screen's own handlers; none is kept here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
