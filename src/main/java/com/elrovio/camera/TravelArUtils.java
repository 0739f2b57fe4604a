package com.elrovio.camera;

import com.renvozo.template.bean.ArMaterial;

/**
 * Travel AR materials: the ones placed in the world around the back camera (AR core materials),
 * whose first use is recorded.
 */
class TravelArUtils {

    static boolean isTravelAr(ArMaterial material) {
        return material != null && material.getArCoreType() != 0;
    }
}
