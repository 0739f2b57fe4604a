package com.elrovio.widget;

import com.elrovio.camera.mvp.helper.DeviceArSupport;
import com.renvozo.template.bean.ArMaterial;

/**
 * Whether the device runs the AR engine's world tracking (ARCore), and whether a material needs it
 * (its ARCore type is set).
 */
public class ArCoreSupport {

    public static boolean isSupported() {
        return DeviceArSupport.isSupported();
    }

    public static boolean isArCoreMaterial(ArMaterial material) {
        return material != null && material.getArCoreType() > 0;
    }
}
