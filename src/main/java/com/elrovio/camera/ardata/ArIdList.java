package com.elrovio.camera.ardata;

/**
 * AR material numbers that the camera leaves out of its lists. None are listed.
 */
public class ArIdList {

    private static final int[] IGNORE_AR_IDS = new int[0];

    public static int[] getIgnoreArIds() {
        return IGNORE_AR_IDS;
    }
}
