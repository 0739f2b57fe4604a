package com.elrovio.camera.mvp.helper;

/**
 * Whether the device runs ARCore-style (world-tracking) materials: the host device does not.
 */
public class DeviceArSupport {

    public static boolean isSupported() {
        return false;
    }
}
