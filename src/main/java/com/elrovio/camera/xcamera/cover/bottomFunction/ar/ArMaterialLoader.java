package com.elrovio.camera.xcamera.cover.bottomFunction.ar;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.template.bean.ArMaterial;

import core.framework.app.AppContextHolder;

/**
 * Loads the camera's AR materials and keeps which materials have shown their video guide.
 */
public class ArMaterialLoader {

    private static final String PREFS = "ar_video_guide";
    private static final ArMaterialLoader INSTANCE = new ArMaterialLoader();

    public static ArMaterialLoader getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The video guide shows once per material number, unless this session already checked it. */
    public boolean isNeedShowArGuide(ArMaterial material) {
        return material != null && !material.isHasCheckPopArVideoGuide()
                && !prefs().getBoolean(String.valueOf(material.getNumber()), false);
    }

    public void markVideoGuideShown(ArMaterial material) {
        prefs().edit().putBoolean(String.valueOf(material.getNumber()), true).apply();
    }

    // camera2x: the AR materials known in this run, by id (the confirm screens and their
    // statistics look a shot's material up)

    private final java.util.Map<Integer, ArMaterial> materials = new java.util.concurrent.ConcurrentHashMap<>();

    public ArMaterial getMaterial(int materialId) {
        return materials.get(materialId);
    }

    /** Answers on the main thread with the material, or null when it is not known. */
    public void loadMaterial(int materialId, MaterialCallback callback) {
        ArMaterial material = getMaterial(materialId);
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> callback.onMaterial(material));
    }

    public void getMaterialAsync(int materialId, MaterialCallback callback) {
        loadMaterial(materialId, callback);
    }

    public interface MaterialCallback {
        void onMaterial(ArMaterial material);
    }

    /** Downloads a material that is not on the device yet (the AR material download server). */
    public void download(ArMaterial material) {
        if (material != null) {
            materials.put(material.getNumber(), material);
            android.content.Context context = AppContextHolder.getContext();
            String directory = com.elrovio.beautyplus.util.ArDownloadChecker.getMaterialDirectory(context);
            com.elrovio.download.DownloadManagerClient.getInstance().addDownload2(context,
                    new com.elrovio.download.model.DownloadFileBean(material.getNumber(), material.getNumber() + ".zip",
                            directory + java.io.File.separator + material.getNumber() + ".zip", material.getFileUrl(), 30000));
        }
    }

    /** Makes the folder the materials are downloaded to. */
    public void init() {
        new java.io.File(com.elrovio.beautyplus.util.ArDownloadChecker.getMaterialDirectory(AppContextHolder.getContext())).mkdirs();
    }
}
