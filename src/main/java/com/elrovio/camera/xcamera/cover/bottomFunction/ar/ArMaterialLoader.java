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

    // camera2: the selfie camera's material selection, groups and video guides

    private ArMaterial selectedMaterial;

    /** The material the camera has on now (known from then on). */
    public void setSelectedMaterial(ArMaterial material) {
        selectedMaterial = material;
        if (material != null) {
            materials.put(material.getNumber(), material);
        }
    }

    /** Answers on the main thread with the known materials of a group, or null when none is known. */
    public void loadGroup(int groupNumber, GroupCallback callback) {
        java.util.List<ArMaterial> list = new java.util.ArrayList<>();
        for (ArMaterial material : materials.values()) {
            if (material.getGroupNumber() == groupNumber) {
                list.add(material);
            }
        }
        com.renvozo.template.bean.ArMaterialGroup group = null;
        if (!list.isEmpty()) {
            group = new com.renvozo.template.bean.ArMaterialGroup(groupNumber, 0);
            group.setMaterials(list);
        }
        final com.renvozo.template.bean.ArMaterialGroup result = group;
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> callback.onGroup(result));
    }

    public interface GroupCallback {
        void onGroup(com.renvozo.template.bean.ArMaterialGroup group);
    }

    /** Stops a material's download (by its number). */
    public void cancelDownload(int materialNumber) {
        com.elrovio.download.DownloadManagerClient.getInstance().cancelDownload(AppContextHolder.getContext(), materialNumber);
    }

    /**
     * The video guide of a material that has one and has not shown it, on the screen in front;
     * null otherwise.
     */
    public com.elrovio.widget.dialog.alert.ArVideoGuideDialog createVideoGuideDialog(ArMaterial material) {
        android.app.Activity activity = com.renvozo.beautyplusme.app.ActivityStackManager.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing() || !isNeedShowArGuide(material)
                || android.text.TextUtils.isEmpty(material.getArHelpUrl())) {
            return null;
        }
        return new com.elrovio.widget.dialog.alert.ArVideoGuideDialog(activity, material);
    }

    /** The user tries the material from its video guide: it is downloaded when it is not here yet. */
    public void onTryVideoGuide(ArMaterial material) {
        if (material != null && !material.isDownload()) {
            download(material);
        }
    }

    /** Asks for a material's guide video; answers on the main thread whether there is one. */
    public void requestVideoGuide(ArMaterial material, VideoGuideCallback callback) {
        boolean found = material != null && !android.text.TextUtils.isEmpty(material.getArHelpUrl());
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> callback.onVideoGuide(found));
    }

    public interface VideoGuideCallback {
        void onVideoGuide(boolean found);
    }
}
