/*
 * Stand-in for the cross-promotion store SDK that StoreActivity belongs to (not available here):
 * the ad list the store shows. No ad server is reached, so it stays empty unless a caller fills it.
 */
package com.evlara.android;

import java.util.ArrayList;
import java.util.List;

public class EvlaraStoreAd {

    public static List adList = new ArrayList();

    public static void recycle() {
        adList = new ArrayList();
    }
}
