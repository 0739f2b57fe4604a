package com.elrovio.camera.xcamera.cover.bottomFunction.material;

import android.util.SparseArray;

import com.renvozo.template.bean.ArMaterial;

/**
 * The AR materials the camera has loaded, by number.
 */
public class ArMaterialRepository {

    private static final ArMaterialRepository INSTANCE = new ArMaterialRepository();

    private final SparseArray<ArMaterial> materials = new SparseArray<>();

    public interface Callback {
        /** The material, or null when none with that number is loaded. */
        void onMaterial(ArMaterial material);
    }

    public static ArMaterialRepository getInstance() {
        return INSTANCE;
    }

    public void findMaterialById(int id, Callback callback) {
        ArMaterial material;
        synchronized (materials) {
            material = materials.get(id);
        }
        callback.onMaterial(material);
    }
}
