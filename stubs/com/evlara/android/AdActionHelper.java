/*
 * Stand-in for the cross-promotion store SDK that StoreActivity belongs to (not available here):
 * reports are logged instead of sent; opening an ad views its link.
 */
package com.evlara.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

public class AdActionHelper {

    public static void report(Context context, List ads, String ids, int type) {
        Logger.log("report type " + type + " ids " + ids + " count " + (ads == null ? 0 : ads.size()));
    }

    public static String joinIds(List ads, boolean all) {
        StringBuilder sb = new StringBuilder();
        for (Object o : ads) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(((AdData) o).getId());
        }
        return sb.toString();
    }

    public static void openAd(Activity activity, AdData ad, AdClickCallback callback) {
        callback.onStart();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getUrl())));
        } catch (Exception e) {
            Logger.log("cannot open " + ad.getUrl());
        }
        callback.onFinish();
    }
}
