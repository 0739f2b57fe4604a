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

    // The AR materials known in this run, by id (the confirm screens and their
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

    /** A material the server offers (known from then on). */
    public void putMaterial(ArMaterial material) {
        materials.put(material.getNumber(), material);
    }

    /** Downloads a material that is not on the device yet (the AR material download server). */
    public void download(ArMaterial material) {
        download(material, null);
    }

    /** Told on the main thread how a material's download goes. */
    public interface DownloadCallback {
        void onProgress(ArMaterial material, int progress);

        void onSuccess(ArMaterial material);

        void onFailure(ArMaterial material);
    }

    private final java.util.Map<Integer, com.elrovio.materialmanager.DownloadTask> downloads = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Downloads the material's package (its file url) through the app's download service and
     * unpacks it into its folder; the material is then marked downloaded.
     */
    public void download(ArMaterial material, DownloadCallback callback) {
        if (material == null || downloads.containsKey(material.getNumber())) {
            return;
        }
        materials.put(material.getNumber(), material);
        String directory = com.elrovio.beautyplus.util.ArDownloadChecker.getMaterialDirectory(AppContextHolder.getContext());
        java.io.File folder = new java.io.File(directory, String.valueOf(material.getNumber()));
        com.elrovio.materialmanager.DownloadTask task = com.elrovio.materialmanager.DownloadTask.create(material.getFileUrl(),
                folder.getAbsolutePath() + ".zip");
        downloads.put(material.getNumber(), task);
        material.setIsDownloading(1);
        task.onProgress((t, current, max) -> {
            material.setDownloadProgress((int) (current * 100 / Math.max(max, 1)));
            if (callback != null) {
                com.elrovio.util.ThreadUtils.postOnMain(() -> callback.onProgress(material, material.getDownloadProgress()));
            }
        });
        com.elrovio.util.TaskExecutor.executeNetwork(() -> {
            boolean done = task.download();
            java.io.File zip = new java.io.File(task.getPath());
            if (done) {
                try {
                    com.elrovio.materialmanager.download.task.ModelDownloadTaskImpl.unzip(zip, folder);
                } catch (java.io.IOException e) {
                    done = false;
                }
            }
            zip.delete();
            downloads.remove(material.getNumber());
            material.setIsDownloading(0);
            material.setIsDownload(done ? 1 : 0);
            final boolean success = done;
            if (callback != null) {
                com.elrovio.util.ThreadUtils.postOnMain(() -> {
                    if (success) {
                        callback.onSuccess(material);
                    } else {
                        callback.onFailure(material);
                    }
                });
            }
        });
    }

    /** Makes the folder the materials are downloaded to. */
    public void init() {
        new java.io.File(com.elrovio.beautyplus.util.ArDownloadChecker.getMaterialDirectory(AppContextHolder.getContext())).mkdirs();
    }

    // The selfie camera's material selection, groups and video guides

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
        com.elrovio.materialmanager.DownloadTask task = downloads.get(materialNumber);
        if (task != null) {
            task.cancel();
        }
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
