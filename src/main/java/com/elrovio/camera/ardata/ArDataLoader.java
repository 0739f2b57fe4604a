package com.elrovio.camera.ardata;

import android.content.Context;

import com.elrovio.materialmanager.ArMaterialDataHelper;

/**
 * Loads the AR material data for the camera. update() drops what is held so that the
 * material lists are read again.
 */
public class ArDataLoader {

    public ArDataLoader(Context context) {
    }

    public void update() {
        ArMaterialDataHelper.getInstance().reload();
    }
}
