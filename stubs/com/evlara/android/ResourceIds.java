/*
 * Stand-in for the cross-promotion store SDK that StoreActivity belongs to (not available here):
 * the ids of the views LayoutBuilder makes.
 */
package com.evlara.android;

public class ResourceIds {

    public static class Id {
        public static final int headFrame = 0x0e570001;
        public static final int headLayout = 0x0e570002;
        public static final int headBanner = 0x0e570003;
        public static final int adImageContainer = 0x0e570004;
        public static final int headClickView = 0x0e570005;
        public static final int showMore = 0x0e570006;
        public static final int topRecycler = 0x0e570007;
        public static final int moreAdsRecycler = 0x0e570008;
        public static final int loadingLayout = 0x0e570009;
        public static final int toolbar = 0x0e57000a;
        public static final int backButton = 0x0e57000b;
        public static final int titleText = 0x0e57000c;
        public static final int moreContainer = 0x0e57000d;
    }
}
