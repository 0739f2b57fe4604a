package com.elrovio.mtmvcore;

/**
 * What the video/effect engine supports on this device.
 */
public class MtmvUtils {

    /** Skeletal (body) effects stay enabled. */
    public static boolean isSkeletalDisabled() {
        return false;
    }

    /** Whether the video engine runs on this device; its native library is not here. */
    public static boolean isSupported() {
        return false;
    }

    /** Sets the video engine up; its native library is not here, so there is nothing to start. */
    public static void init() {
    }
}
