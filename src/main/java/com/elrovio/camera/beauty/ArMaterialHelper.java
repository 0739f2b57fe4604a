package com.elrovio.camera.beauty;

import android.app.Application;

import com.elrovio.beautyplus.util.ArDownloadChecker;
import com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArMaterialLoader;
import com.renvozo.template.bean.ArMaterial;

/**
 * Tells the confirm screen whether a shot's AR material can be applied to the saved picture: it
 * is known and needs no download.
 */
public class ArMaterialHelper {

    private Application application;

    public void init(Application application) {
        this.application = application;
    }

    public boolean isMaterialAvailable(int materialId) {
        if (materialId <= 0) {
            return false;
        }
        ArMaterial material = ArMaterialLoader.getInstance().getMaterial(materialId);
        return material != null && !ArDownloadChecker.needDownload(material);
    }

    /**
     * Puts the shot's AR material on the saved picture at path. The AR engine is not here (no
     * native renderer), so the saved picture stays as it is and the save finishes.
     */
    public void process(android.app.Activity activity, String path, boolean toGallery,
                        SaveResultHandler.SaveCallback callback) {
        callback.onStart();
        if (new java.io.File(path).isFile()) {
            callback.onFinish();
        } else {
            callback.onCancel();
        }
    }
}
