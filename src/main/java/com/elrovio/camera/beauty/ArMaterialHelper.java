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
}
