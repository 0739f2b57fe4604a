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

    public void reload() {
        // No material data is held here yet: the parts that read it add it with its loading.
    }

    // camera2x: personal recommendation of materials, and the makeup and shape sliders of a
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

    // editor2: the slider value a saved edit used with a material

    /** The material's makeup slider value, -1 when it has none or is not loaded. */
    public int getSlideValue(Integer materialId) {
        com.renvozo.template.bean.ArMaterial material = materialId == null ? null
                : com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArMaterialLoader.getInstance().getMaterial(materialId);
        return material != null && isSlideEnabled(material) ? getMakeupSlide(material) : -1;
    }
}
