package com.elrovio.util;

/**
 * Loader of the app-wall ad. No ad network is joined to this build, so there is never an ad to
 * show (no fill).
 */
public class AdLoader {

    public static AdLoader create() {
        return new AdLoader();
    }

    /** Shows the loaded ad; false when there is none. */
    public boolean show() {
        return false;
    }
}
