package com.elrovio.materialmanager;

/**
 * Holds the AR material data the camera and editor read. reload() drops the held data so
 * that it is read again on next use.
 */
public class ArMaterialDataHelper {

    private static volatile ArMaterialDataHelper sInstance;

    public static ArMaterialDataHelper getInstance() {
        if (sInstance == null) {
            synchronized (ArMaterialDataHelper.class) {
                if (sInstance == null) {
                    sInstance = new ArMaterialDataHelper();
                }
            }
        }
        return sInstance;
    }

    /** The AR material groups the server offers, once loaded (null until then). */
    private volatile java.util.List<com.renvozo.template.bean.ArMaterialGroup> groups;

    public void reload() {
        groups = null;
    }

    public interface GroupsCallback {
        void onGroups(java.util.List<com.renvozo.template.bean.ArMaterialGroup> groups);
    }

    /**
     * Answers on the main thread with the AR material groups; they are read from the server
     * ("ar/list" under the app's server address) on first use and after reload(). Each material is
     * marked downloaded when its folder is on the device. An empty list when the server cannot be
     * reached.
     */
    public void loadGroups(GroupsCallback callback) {
        java.util.List<com.renvozo.template.bean.ArMaterialGroup> held = groups;
        if (held != null) {
            com.elrovio.util.ThreadUtils.postOnMain(() -> callback.onGroups(held));
            return;
        }
        com.elrovio.util.TaskExecutor.executeNetwork(() -> {
            java.util.List<com.renvozo.template.bean.ArMaterialGroup> loaded = fetchGroups();
            if (loaded != null) {
                groups = loaded;
            }
            com.elrovio.util.ThreadUtils.postOnMain(() -> callback.onGroups(
                    loaded != null ? loaded : new java.util.ArrayList<>()));
        });
    }

    private java.util.List<com.renvozo.template.bean.ArMaterialGroup> fetchGroups() {
        android.content.Context context = core.framework.app.AppContextHolder.getAppContext();
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(com.elrovio.util.ActivityUtils.getUrlPrefix(context) + "/ar/list").build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            com.google.gson.JsonObject root = new com.google.gson.JsonParser()
                    .parse(response.body().string()).getAsJsonObject();
            java.util.List<com.renvozo.template.bean.ArMaterialGroup> list = com.renvozo.webview.utils.GsonProvider.getGson()
                    .fromJson(root.get("data"), new com.google.gson.reflect.TypeToken<java.util.List<com.renvozo.template.bean.ArMaterialGroup>>() {
                    }.getType());
            if (list == null) {
                return null;
            }
            for (com.renvozo.template.bean.ArMaterialGroup group : list) {
                if (group.getMaterials() == null) {
                    continue;
                }
                for (com.renvozo.template.bean.ArMaterial material : group.getMaterials()) {
                    material.setIsDownload(com.elrovio.beautyplus.util.ArDownloadChecker.needDownload(material) ? 0 : 1);
                    com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArMaterialLoader.getInstance().putMaterial(material);
                }
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    // Personal recommendation of materials, and the makeup and shape sliders of a
    // material (-1: no slider)

    /** Materials are ordered for this user only when personal recommendation is on (off here). */
    public boolean isPersonalRecommend() {
        return false;
    }

    /** A material has sliders when it declares a makeup or beauty level. */
    public boolean isSlideEnabled(com.renvozo.template.bean.ArMaterial material) {
        return material != null && (material.getMakeLevel() >= 0 || material.getBeautyLevel() >= 0);
    }

    public int getMakeupSlide(com.renvozo.template.bean.ArMaterial material) {
        return material == null ? -1 : material.getMakeLevel();
    }

    public int getShapeSlide(com.renvozo.template.bean.ArMaterial material) {
        return material == null ? -1 : material.getBeautyLevel();
    }

    // The slider value a saved edit used with a material

    /** The material's makeup slider value, -1 when it has none or is not loaded. */
    public int getSlideValue(Integer materialId) {
        com.renvozo.template.bean.ArMaterial material = materialId == null ? null
                : com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArMaterialLoader.getInstance().getMaterial(materialId);
        return material != null && isSlideEnabled(material) ? getMakeupSlide(material) : -1;
    }
}
