/*
 * Collects capture parameters as strings in one Bundle under fixed keys; each setter overwrites
 * any earlier value for its key, and getBundle hands out that same Bundle.
 */
package com.renvozo.beautyplusme.camera.data;

import android.os.Bundle;

/**
 * 拍照时的参数
 */

public class CaptureParams {
    /**
     * Nine keys, one per setter; every value, including flags such as night mode, is stored as a
     * String.
     */
    private static final String KEY_DELAY = "delay";
    private static final String KEY_NIGHT_MODE = "nightmode";
    private static final String KEY_FLASH = "flash";
    private static final String KEY_METHOD = "method";
    private static final String KEY_SCALE = "scale";
    private static final String KEY_AUTO_BEAUTIFY = "auto_beautify";
    private static final String KEY_TOUCH_SCREEN = "touch_screen";
    private static final String KEY_CAMERA = "camera";
    private static final String KEY_SERIES = "series";

    private Bundle bundle;

    public CaptureParams() {
        bundle = new Bundle();
    }

    public Bundle getBundle() {
        if (bundle == null) {
            bundle = new Bundle();
        }

        // Returns the live Bundle rather than a copy, so setters called afterwards change what the
        // caller already holds.
        return bundle;
    }

    public void setCamera(String camera) {
        // putString replaces an existing value for the key, so the last call wins; passing null
        // stores a null entry.
        bundle.putString(KEY_CAMERA, camera);
    }

    public void setAutoBeautify(String autoBeautify) {
        bundle.putString(KEY_AUTO_BEAUTIFY, autoBeautify);
    }

    public void setDelay(String delay) {
        bundle.putString(KEY_DELAY, delay);
    }

    public void setFlash(String flash) {
        bundle.putString(KEY_FLASH, flash);
    }

    public void setMethod(String method) {
        bundle.putString(KEY_METHOD, method);
    }

    public void setNightMode(String isOpen) {
        bundle.putString(KEY_NIGHT_MODE, isOpen);
    }

    public void setScale(String scale) {
        bundle.putString(KEY_SCALE, scale);
    }

    /**
     * 系列名
     *
     * @param series String
     */
    public void setSeries(String series) {
        bundle.putString(KEY_SERIES, series);
    }

    //点屏幕拍照
    public void setTouchScreen(String touchScreen) {
        bundle.putString(KEY_TOUCH_SCREEN, touchScreen);
    }
}
