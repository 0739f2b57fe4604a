package com.elrovio.camera.beauty;

import com.elrovio.comic.entity.WaterEntity;

/**
 * Makes the watermark entity of the watermark id chosen in the settings (0: no watermark).
 */
public class WaterEntityHelper {

    public static WaterEntity createWaterEntity(int waterMarkId) {
        WaterEntity entity = new WaterEntity();
        entity.setId(waterMarkId);
        return entity;
    }
}
