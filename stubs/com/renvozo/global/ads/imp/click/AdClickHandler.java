/*
 * Stand-in for the in-house ad exchange SDK's click handler (that SDK's core is not in the project): opens the ad's package link in a browser.
 */
package com.renvozo.global.ads.imp.click;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.global.ads.imp.internal.loader.Ad;
import com.renvozo.global.ads.util.AdLogger;

public class AdClickHandler {

    public static void handleClick(Context context, String posId, Ad ad, String extra, Object listener, String from) {
        String url = ad == null ? null : ad.getPkgUrl();
        AdLogger.debug("AdClickHandler", from + " " + posId + " " + url);
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            AdLogger.warn("AdClickHandler", "cannot open " + url);
        }
    }
}
