/*
 * Stand-in for the in-house ad exchange SDK's request result (that SDK's core is not in the project): the ads served (none here) and the error code.
 */
package com.renvozo.global.ads.imp.request;

import com.renvozo.global.ads.imp.internal.loader.Ad;

import java.util.ArrayList;
import java.util.List;

public class AdRequestResult {

    public static final int ERROR_NO_FILL = 3;

    private final int errorCode;
    private final List<Ad> ads;

    public AdRequestResult(int errorCode, List<Ad> ads) {
        this.errorCode = errorCode;
        this.ads = ads == null ? new ArrayList<>() : ads;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<Ad> getAds() {
        return ads;
    }

    public List<Ad> getAdList() {
        return ads;
    }
}
