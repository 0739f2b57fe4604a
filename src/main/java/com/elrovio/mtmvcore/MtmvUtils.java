package com.elrovio.mtmvcore;

/**
 * What the video/effect engine supports on this device.
 */
public class MtmvUtils {

    /** Skeletal (body) effects stay enabled. */
    public static boolean isSkeletalDisabled() {
        return false;
    }

    // camera2: the selfie camera's video modes

    private static boolean initialized;

    /** Makes the video engine ready; the camera does it when it opens. */
    public static void init() {
        initialized = true;
    }

    /** Video capture is offered once the engine is ready. */
    public static boolean isSupported() {
        return initialized;
    }
}
