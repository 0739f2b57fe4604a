package com.elrovio.camera.montage.bean;

/**
 * How a montage material's long id is written in reports.
 */
public class ArMaterialIdFormatter {

    public static String format(long materialId) {
        return String.valueOf(materialId);
    }
}
